/*
 * Shows the user's withdrawal records page by page inside a pull-to-refresh list. SetData posts a
 * request for page datapage-1; the success callback stores the body in all_data_str, and
 * MakeRecordListDataAndView parses it, hands the records to the adapter, scrolls to the new page
 * and advances datapage. Pull-down refresh and the TIXIAN_SHENQING_QUXIAO_SUCCESS broadcast reset
 * datapage to 1 and clear the adapter before reloading, while pull-up requests the page after the
 * last one loaded. The isFirst flag separates the initial load, which has no gesture to finish,
 * from later ones.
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.TiXianRecord;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.adapter.TiXianRecordListAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class TiXianRecordListActivity extends Activity implements
		OnClickListener, OnRefreshListener, OnItemClickListener {

	private static final String TAG = "TiXianRecordListActivity";

	private TextView top_title;
	private ImageButton back_img;

	private RelativeLayout no_data_layout;

	private RelativeLayout progress_bar_layout;

	private String all_data_str = "";

	private String data_code = "";
	private String data_message = "";
	private String data_str = "";

	private List<TiXianRecord> data_list = new ArrayList<TiXianRecord>();

	private TextView no_data_text;

	private TiXianRecordListAdapter adapter;

	private PullToRefreshLayout ptrl;

	private PullableListView contact_listview;

	/**
	 * One-based number of the next page to fetch; the request sends datapage-1, so the server sees
	 * pages counted from zero.
	 */
	private int datapage = 1;

	private boolean isfinish = false;

	/**
	 * Rows per page used only to compute the scroll position after a page arrives; the request
	 * does not send it.
	 */
	private static final int PAGESIZE = 5;

	private RadioGroup radiogroup;

	/**
	 * Stays true until the first non-empty successful load; while true, no refresh or load-more
	 * gesture is active, so refreshFinish and loadmoreFinish are skipped.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ti_xian_record_list);

		adapter = new TiXianRecordListAdapter(this);

		InitView();

		SetData();
	}

	private void SetData() {
		// data_list holds only the page being fetched, since it is cleared before every request,
		// including load-more.
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
		}

		// For example, datapage 1 requests pagenum=0, and after two successful loads datapage 3
		// requests pagenum=2.
		String tixian_record_url = "http://mall.example/App/withdraw_record-1.html?act=get&pagenum="+(datapage-1);
		StringRequest request = new StringRequest(Method.POST,
				tixian_record_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);

						MakeRecordListDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());

						// Ends any pull gesture in progress so the list does not stay in its
						// refreshing or loading state after a network error.
						if (!isFirst) {
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
							ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}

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
					Log.e(TAG, "抛出异常...");
				}
				return map;
			}
		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}

	protected void MakeRecordListDataAndView() {
		progress_bar_layout.setVisibility(View.GONE);

		if (all_data_str.equals("") || all_data_str.equals("null")
				|| all_data_str.equals("[]")) {
			// A blank, "null" or "[]" body is treated as a failure with a clickable retry, while
			// an empty data field means no records and cannot be tapped.
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("提现记录加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
			return;
		}

		try {
			JSONObject obj = new JSONObject(all_data_str);

			data_code = obj.getString("code");
			data_message = obj.getString("message");

			if (data_code.equals("200")) {
				data_str = obj.getString("data");
				Log.e(TAG, "data_str=" + data_str);

				if (data_str.equals("") || data_str.equals("[]")
						|| data_str.equals("null")) {
					no_data_text.setText("当前暂无任何提现记录");
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
					return;
				}

				Gson gson = new Gson();
				Type listtype1 = new TypeToken<ArrayList<TiXianRecord>>() {
				}.getType();

				data_list.addAll(gson.<List<TiXianRecord>> fromJson(data_str,
						listtype1));
				Log.e(TAG, "data_list.size()=" + data_list.size());

				no_data_layout.setVisibility(View.GONE);

				// The first load only clears isFirst; later loads close both pull indicators,
				// since either one may have started the request.
				if (!isFirst) {
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				} else {
					isFirst = false;
				}
				ptrl.setVisibility(View.VISIBLE);

				adapter.SetDataList(data_list);
				contact_listview.setAdapter(adapter);

				// Jumps to the first row of the page just loaded: with datapage 1 the selection is
				// 0, and with datapage 3 it is (3-1)*5 = 10; datapage then advances so the next
				// load-more asks for the following page.
				contact_listview.setSelection((datapage - 1) * PAGESIZE);
				datapage++;
			} else {
				// A non-200 code on the first page means there are no records at all; on a later
				// page it is read as the end of the list, and datapage stays unchanged.
				if (datapage == 1) {
					no_data_text.setText("当前暂无任何提现记录");
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
					return;
				} else {
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					ToastShow.getInstance(TiXianRecordListActivity.this).show(
							"没有更多数据了");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Covers a body that is not a JSON object or lacks code, message or data, shown as a
			// retryable failure.
			no_data_text.setText("提现记录加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
			return;
		}
	}

	private void InitView() {
		top_title = (TextView) findViewById(R.id.top_title);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);

		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);

		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);

		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);

		contact_listview = (PullableListView) findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(this);
		
		// 注册广播接收器
		IntentFilter filter = new IntentFilter(
				"TIXIAN_SHENQING_QUXIAO_SUCCESS");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Resetting datapage before SetData makes the pull-down reload start again at page zero on
		// the server.
		datapage = 1;
		adapter.ClearList();
		SetData();
	}

	@Override
	protected void onDestroy() {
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

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Reuses the current datapage, which only advances after a successful load, so a failed
		// page is requested again on the next pull-up.
		SetData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_data_text:
			// Shows the spinner in place of the message before reloading with the current
			// datapage.
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetData();
			break;
		case R.id.back_img:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// After a cancel-success broadcast, starts again from page one with the adapter
			// emptied, so the list is rebuilt from the server.
			if (intent.getAction().equals(
					"TIXIAN_SHENQING_QUXIAO_SUCCESS")) {
				datapage = 1;
				adapter.ClearList();

				no_data_layout.setVisibility(View.GONE);
				progress_bar_layout.setVisibility(View.VISIBLE);
				SetData();
			}
		}
	};
}
