/*
 * Shows the user's withdrawal methods loaded from the server and leads to the screens for adding a
 * method or applying for a withdrawal. onCreate builds the adapter, binds views and registers a
 * broadcast receiver in InitView, then calls SetData. SetData posts a Volley request whose success
 * callback stores the body in all_data_str and calls MakeTiXianListDataAndView, which parses it
 * and switches between the list, an empty message and a retry message. The same reload runs when
 * the retry text is tapped or a TIXIAN_DATA_CHANGE broadcast arrives, and onDestroy cancels
 * requests tagged with TAG and unregisters the receiver.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.TiXianType;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.adapter.TiXianTypeListAdapter;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

import welrono.protocol.constant.ToastShow;

public class TiXianManageActivity extends Activity implements
		OnClickListener {

	/**
	 * Serves as both the log tag and the Volley request tag, so cancelRequest(TAG) in onDestroy
	 * targets the requests this screen queued.
	 */
	private static final String TAG = "TiXianManageActivity";

	private TextView top_title;
	private ImageButton back_img;

	private RelativeLayout no_data_layout;

	private RelativeLayout progress_bar_layout;

	/**
	 * Raw body of the last successful response; it must be set before MakeTiXianListDataAndView
	 * runs, because that method reads only this field.
	 */
	private String all_data_str = "";

	private String data_code = "";
	private String data_message = "";
	private String data_str = "";

	/**
	 * Emptied at the start of each SetData and refilled by addAll on success, so a reload does not
	 * stack a second copy of the methods in this list.
	 */
	private List<TiXianType> data_list = new ArrayList<TiXianType>();

	private Button add_tixian_button;

	private Button goto_tixian_button;

	private TextView no_data_text;

	private ListView listview;

	private TiXianTypeListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since a window feature cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ti_xian_manage);

		// Created before InitView and SetData because both the click handler and the parse step
		// use it.
		adapter = new TiXianTypeListAdapter(this);
		
		// InitView registers the receiver field, which is already non-null because field
		// initializers run when the activity is constructed.
		InitView();
		
		SetData();
	}

	private void SetData() {
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
		}

		String tixianlist_url = "http://mall.example/App/PayList-1.html";
		Log.e(TAG, "tixianlist_url=" + tixianlist_url);

		StringRequest request = new StringRequest(Method.POST, tixianlist_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);

						MakeTiXianListDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());

						// Hides the spinner and shows a clickable timeout message; tapping it goes
						// through onClick's no_data_text case to retry.
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("网络超时,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID
							+ "YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					map = null;
					Log.e(TAG, "抛出异常..." );
				}
				return map;
			}
		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}

	protected void MakeTiXianListDataAndView() {
		progress_bar_layout.setVisibility(View.GONE);

		// An empty, literal "null" or "[]" body counts as a load failure and offers retry, unlike
		// an empty payMethodData, which shows a non-clickable empty message.
		if (all_data_str.equals("") || all_data_str.equals("null")
				|| all_data_str.equals("[]")) {
			no_data_text.setText("提现方式列表加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
			return;
		}

		try {
			JSONObject obj = new JSONObject(all_data_str);

			data_code = obj.getString("code");
			data_message = obj.getString("message");

			// Only code "200" leads to reading payMethodData; any other code is shown as "no
			// methods" with retry disabled.
			if (data_code.equals("200")) {
				data_str = obj.getString("payMethodData");
				Log.e(TAG, "data_str=" + data_str);

				if (data_str.equals("") || data_str.equals("[]")
						|| data_str.equals("null")) {
					no_data_text.setText("当前暂无任何提现方式");
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
					return;
				}

				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the generic element type so Gson builds
				// TiXianType objects rather than maps.
				Type listtype1 = new TypeToken<ArrayList<TiXianType>>() {
				}.getType();

				data_list.addAll(gson.<List<TiXianType>> fromJson(data_str,
						listtype1));
				Log.e(TAG, "data_list.size()=" + data_list.size());

				no_data_layout.setVisibility(View.GONE);

				adapter.SetDataList(data_list);
				listview.setAdapter(adapter);
			} else {
				no_data_text.setText("当前暂无任何提现方式");
				no_data_text.setClickable(false);
				no_data_layout.setVisibility(View.VISIBLE);
				return;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Reached when the body is not a JSON object or lacks code, message or payMethodData;
			// shown as a retryable failure.
			no_data_text.setText("提现方式列表加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
			return;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling first stops Volley from delivering callbacks that would touch this activity's
		// views after it is destroyed.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
		}
		
		super.onDestroy();
	}

	private void InitView() {
		goto_tixian_button = (Button) findViewById(R.id.goto_tixian_button);
		goto_tixian_button.setOnClickListener(this);
		
		add_tixian_button = (Button) findViewById(R.id.add_tixian_button);
		add_tixian_button.setOnClickListener(this);
		
		top_title = (TextView) findViewById(R.id.top_title);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);

		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);

		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);

		listview = (ListView) findViewById(R.id.listview);
		
		//注册广播接收器
		IntentFilter filter = new IntentFilter("TIXIAN_DATA_CHANGE");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_data_text:
			// Swaps the empty layout for the spinner before reloading, matching the state
			// SetData's callbacks expect to hide.
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetData();
			break;
		case R.id.back_img:
			finish();
			break;
			
		case R.id.goto_tixian_button:
			// Checks the adapter's list, not data_list, to decide whether any withdrawal method
			// exists before opening the application screen.
			if (adapter.getDataList() == null || adapter.getDataList().size() == 0) {
				ToastShow.getInstance(TiXianManageActivity.this).show("您还没有设置提现方式");
				return;
			}
			
			Intent shenqing_intent = new Intent(TiXianManageActivity.this, ShenQingTiXianActivity.class);
			startActivity(shenqing_intent);
			break;
			
		case R.id.add_tixian_button:
			Intent goto_add_tixian_intent = new Intent(TiXianManageActivity.this, AddTiXianTypeActivity.class);
			goto_add_tixian_intent.putExtra("type", 0);
			startActivity(goto_add_tixian_intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * On TIXIAN_DATA_CHANGE it shows the spinner, empties the adapter and reloads, so the list
	 * reflects the latest server data.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("TIXIAN_DATA_CHANGE")) {
				no_data_layout.setVisibility(View.GONE);
				progress_bar_layout.setVisibility(View.VISIBLE);
				
				adapter.ClearList();
				SetData();
			}
		}
	};
}
