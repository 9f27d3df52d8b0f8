/*
 * Lists the member's withdrawal accounts and lets the user add one or reload the list. SetData
 * posts device and member identifiers, and MakeTixianListDataAndView parses the reply's data array
 * into QdTixianType rows for the adapter. A broadcast with action TIXIAN_FRESH clears the adapter
 * and reloads; it is registered in InitView and unregistered in onDestroy. The add button opens
 * AddOrUpdateTixianAccountActivity with type 0. Load failures show a clickable retry text that
 * calls SetData again.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.QdTixianType;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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

import pelmera.android.tsou.adapter.QdTixianListAdapter;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class PelmeraTixianManageActivity extends Activity implements OnClickListener,OnItemClickListener {
	private static final String TAG = "PelmeraTixianManageActivity";
	private ImageButton back_img,top_share_button,goto_add_tixian;
	private TextView top_title;
	private ListView listview01;
	private RelativeLayout pelmera_tixian_manage_layout;
	private QdTixianListAdapter adapter;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout goto_add_tixian_layout;

	private String all_data_str = "";
	private String all_data_code = "",all_data_message = "";
	private String tixian_data_str = "";
	
	/**
	 * Holds only the latest response's rows. It is cleared at the start of every SetData and again
	 * in onDestroy.
	 */
	private List<QdTixianType> data_list = new ArrayList<QdTixianType>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pelmera_tixian_manage);
		adapter = new QdTixianListAdapter(this);
		// InitView runs first because it registers the refresh receiver and opens the loading
		// dialog that the response closes.
		InitView();
		SetData();
	}
	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy方法执行");
		// Cancels by TAG, the same tag SetData puts on its request.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		data_list.clear();
		// receiver is set to null after unregistering, so this block unregisters at most once.
		if(receiver!=null){
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}
	private void SetData(){
		data_list.clear();
		String tixian_list_url = "http://api.example/App/accountList.html";//我的提现账户列表

		StringRequest request = new StringRequest(Request.Method.POST, tixian_list_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				all_data_str = response.toString();
				Log.e(TAG, "*****all_data_str="+all_data_str);
				MakeTixianListDataAndView();				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error="+error.getMessage());
				Utils.onfinishActionDialog();
				no_data_text.setText("提现方式列表加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}){  
			@Override  
			protected Map<String, String> getParams() throws AuthFailureError {  
				Map<String, String> map = null;
				try {
					map = new HashMap<String, String>();
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// The device id with a fixed suffix appended, MD5-hashed and sent alongside
					// the plain id.
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"DID_SALT_PLACEHOLDER"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}  
		};  
		// The tag lets onDestroy cancel the request. Nothing pending is cancelled before queuing
		// here.
		request.setTag(TAG);  
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}
	protected void MakeTixianListDataAndView() {
		Utils.onfinishActionDialog();
		// Here an empty, "null" or "[]" body shows a non-clickable "no accounts" text rather than
		// a retry prompt.
		if(!all_data_str.equals("") && !all_data_str.equals("null") && !all_data_str.equals("[]")){
			try {
				JSONObject obj = new JSONObject(all_data_str);
				all_data_code = obj.getString("code");
				all_data_message = obj.getString("msg");
				// For codes other than "200" only the dialog is closed, and the view is left as it
				// was.
				if(all_data_code.equals("200")){
					tixian_data_str = obj.getString("data");
					Gson gson = new Gson();
					Type listtype1 = new TypeToken<ArrayList<QdTixianType>>() {
					}.getType();
					// An empty data array shows the server's msg as non-clickable text in place of
					// the list.
					if (!tixian_data_str.equals("") && !tixian_data_str.equals("[]") && !tixian_data_str.equals("null")) {
						data_list.addAll((List<QdTixianType>)gson.fromJson(tixian_data_str, listtype1));
						Log.e(TAG, "data_list.size()="+data_list.size());
						adapter.SetDataList(data_list);
						listview01.setAdapter(adapter);
					}else{
						no_data_text.setText(all_data_message);
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				no_data_text.setText("提现列表加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}else{
			no_data_text.setText("没有创建任何提现方式");
			no_data_text.setClickable(false);
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}
	private void InitView() {
		pelmera_tixian_manage_layout = (RelativeLayout)findViewById(R.id.pelmera_tixian_manage_layout);
		top_share_button = (ImageButton)findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);

		top_title = (TextView)findViewById(R.id.top_title);
		top_title.setText("管理提现账户");

		back_img = (ImageButton)findViewById(R.id.back_img);
		back_img.setOnClickListener(this);

		goto_add_tixian_layout = (RelativeLayout)findViewById(R.id.goto_add_tixian_layout);

		goto_add_tixian = (ImageButton)findViewById(R.id.goto_add_tixian);
		goto_add_tixian.setOnClickListener(this);

		no_data_layout = (RelativeLayout)findViewById(R.id.no_data_layout);
		no_data_text = (TextView)findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);

		listview01 = (ListView)findViewById(R.id.listview01);
		listview01.setOnItemClickListener(this);

		// The receiver field's initializer runs before onCreate, so it already holds an object
		// here even though it is declared lower in the class.
		IntentFilter filter = new IntentFilter("TIXIAN_FRESH");//提现账户列表刷新通知
		registerReceiver(receiver, filter);

		Utils.onCreateActionDialog(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(this);
			SetData();
			break;
		case R.id.back_img:
			this.finish();
			break;
		case R.id.goto_add_tixian:
			Intent intent = new Intent(PelmeraTixianManageActivity.this, AddOrUpdateTixianAccountActivity.class);
			// Opens the account editor with the int extra type = 0. This screen reloads only on a
			// TIXIAN_FRESH broadcast, not on returning from the editor.
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The adapter is cleared before SetData so that stale rows do not stay on screen while
			// the new list loads.
			if(intent.getAction().equals("TIXIAN_FRESH")){
				no_data_layout.setVisibility(View.GONE);
				Utils.onCreateActionDialog(PelmeraTixianManageActivity.this);
				adapter.ClearList();
				SetData();
			}
		}
	};
}
