/*
 * Shows a paged list of ShouRuDetailInfo entries for the "brokerage_level" extra of the launching
 * intent, loaded by POST through the shared Volley queue. SetData builds one request; its listener
 * stores the body and calls MakeShouRuDetailListDataAndView, which parses the JSON, fills
 * data_list, binds the adapter and advances datapage. Refresh resets datapage to 1, load-more
 * reuses the current datapage, and the retry text reloads after failures. isFirst and datapage
 * decide whether pull gestures are finished and which empty or end-of-list state is shown.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.ShouRuDetailInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.adapter.ShouRuDetailListAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class SingleShouruListActivity extends Activity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener {

	private final static String TAG = "SingleShouruListActivity";

	/**
	 * Cleared at the start of every SetData call and refilled with the page just parsed before it
	 * is passed to the adapter.
	 */
	private List<ShouRuDetailInfo> data_list = new ArrayList<ShouRuDetailInfo>();

	private String all_data_str = "";
	private String order_data_code = "", order_data_message = "", order_data_str = "";

	/**
	 * datapage starts at 1 and is sent minus one as pagenum. brokerage_level comes from the intent
	 * extra, and getInt gives 0 when the extra is missing.
	 */
	private int datapage = 1, brokerage_level ;
	/**
	 * Rows per page assumed when scrolling. Loading page 3 scrolls to row (3-1)*6 = 12.
	 */
	private static final int PAGESIZE = 6;
	
	private boolean isfinish = false ;

	private ShouRuDetailListAdapter adapter;

	private RelativeLayout no_data_layout, progress_bar_layout;
	private TextView no_data_text;
	
	/**
	 * Stays true until the first page with data is bound. That first load was not started by a
	 * pull, so no gesture is finished for it.
	 */
	private boolean isFirst = true;
	
	private PullableListView contact_listview;

	private PullToRefreshLayout ptrl;
	/**
	 * The title bar must be removed before setContentView. The adapter exists before the first
	 * request so the response and refresh handlers can use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_shouru_list);
		brokerage_level = getIntent().getExtras().getInt("brokerage_level");
		Log.e(TAG, "接收到的brokerage_level=" + brokerage_level);

		adapter = new ShouRuDetailListAdapter(SingleShouruListActivity.this);
		InitView();
		SetData();
	}

	/**
	 * Queues the request and returns at once. data_list is only repopulated later, in the success
	 * listener.
	 */
	private void SetData() {
		if (data_list != null && data_list.size() > 0)
			data_list.clear();

		String order_list_url = "http://mall.shop.example/App/income-1.html"
				+ "?act=container";

		Log.e(TAG, "当前datapage=" + datapage);
		Log.e(TAG, "order_list_url=" + order_list_url);

		StringRequest get_goodslist_Request = new StringRequest(Request.Method.POST,
				order_list_url, new Response.Listener<String>() {

			// The body is kept in all_data_str, which the parse method reads instead of taking a
			// parameter.
			@Override
			public void onResponse(String response) {
				all_data_str = response.toString();
				Log.e(TAG, "*****all_data_str=" + all_data_str);
				MakeShouRuDetailListDataAndView();
			}
		}, new Response.ErrorListener() {

			// Unlike the success path, this finishes both pull states as failed without checking
			// isFirst, then shows a tappable timeout-and-retry message.
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error=" + error.getMessage());
				ptrl.refreshFinish(PullToRefreshLayout.FAIL);
				ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("网络超时,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}) {
			// Volley calls this when it encodes the body, so the values, including datapage,
			// reflect the moment the request is sent.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
			
				Map<String, String> params = new HashMap<String, String>();
				try {
					params.put("brokerage_level", brokerage_level + "");
					// The server's page index is 0-based: datapage 1 sends "0".
					int local_page = datapage - 1;
					params.put("pagenum", local_page + "");
					params.put("app_id", "5");
					params.put("version_id", AdvDataShare.version_id);
					params.put("version_mini", AdvDataShare.version_mini);
					params.put("did", AdvDataShare.DEVICE_ID);

					// The MD5Tools hash of the device id plus a fixed suffix is sent as
					// encrypt_did next to the plain did.
					String encrypt_did = AdvDataShare.DEVICE_ID
							+ "ENCRYPT_SALT_PLACEHOLDER";
					encrypt_did = MD5Tools.toMD5(encrypt_did);
					params.put("encrypt_did", encrypt_did);
					params.put("mid", AdvDataShare.userId);
				
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					params = null;
				}

				return params;
			}
		};

		// Tagging lets onDestroy cancel this request if it is still queued.
		get_goodslist_Request.setTag(TAG);
		VolleyRequestUtil.getInstance(SingleShouruListActivity.this).addToRequestQueue(
				get_goodslist_Request);
	}

	/**
	 * Outcomes of parsing all_data_str: a blank, "null" or "[]" body, or a JSONException, shows a
	 * tappable load-failure message. Code "200" with rows appends and binds them and advances
	 * datapage. Code "200" without rows shows a non-tappable empty message. Any other code is
	 * treated as "no rows here".
	 */
	protected void MakeShouRuDetailListDataAndView() {
		progress_bar_layout.setVisibility(View.GONE);
		if (!all_data_str.equals("") && !all_data_str.equals("null")
				&& !all_data_str.equals("[]")) {
			try {
				JSONObject obj = new JSONObject(all_data_str);
				order_data_code = obj.getString("code");
				order_data_message = obj.getString("message");
				if (order_data_code.equals("200")) {
					order_data_str = obj.getString("data");
					Log.e(TAG, "order_data_str=" + order_data_str);
					if (!order_data_str.equals("")
							&& !order_data_str.equals("[]")
							&& !order_data_str.equals("null")) {

						Gson gson = new Gson();
						// The TypeToken subclass captures ArrayList<ShouRuDetailInfo>, so Gson
						// deserializes each element into that class.
						Type listtype1 = new TypeToken<ArrayList<ShouRuDetailInfo>>() {
						}.getType();

						data_list.addAll((List<ShouRuDetailInfo>) gson.fromJson(
								order_data_str, listtype1));
						Log.e(TAG, "data_list.size()=" + data_list.size());
						no_data_layout.setVisibility(View.GONE);
						if (!isFirst){
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
							ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}else{
							isFirst = false;
						}
						
						ptrl.setVisibility(View.VISIBLE);
						
						adapter.SetDataList(data_list);
						contact_listview.setAdapter(adapter);
						// Jumps to the first row of the page just bound; for example, datapage 2
						// selects row 6.
						contact_listview.setSelection((datapage-1)*PAGESIZE);
						// Only incremented here, so load-more after an error or an empty response
						// asks for the same page again.
						datapage += 1;
					} else {
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("当前暂无任何明细记录");
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				} else {

					// If datapage is still 1, nothing has loaded since the last refresh, so the
					// empty message is shown instead of the end-of-list toast.
					if (datapage==1){
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("当前暂无任何明细记录");
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}else{
						// Later pages close both gestures as successful and show a toast that
						// there is no more data.
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						ToastShow.getInstance(SingleShouruListActivity.this).show("没有更多数据了");
					}
					
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("收入明细记录加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		} else {
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("收入明细记录加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The views looked up here are used by every callback, so this must run before SetData. It
	 * also registers the retry-text click and refresh listeners.
	 */
	private void InitView() {

		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);

		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);

		contact_listview = (PullableListView) findViewById(R.id.contact_listview);
		
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-down restarts from page 1 after the adapter's rows are cleared.
		datapage = 1 ;
		adapter.ClearList();
		
		SetData();
	}

	@Override
	protected void onDestroy() {
		// Pending requests tagged TAG are cancelled so their callbacks do not run against a
		// destroyed screen.
		VolleyRequestUtil.getInstance(SingleShouruListActivity.this).cancelRequest(TAG);
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-up loads datapage, which already points past the last shown page.
		SetData();
	}

	@Override
	public void onClick(View arg0) {
		// Only the retry text reacts: the spinner replaces the message and the current page is
		// requested again.
		switch (arg0.getId()) {
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetData();
			break;
		default:
			break;
		}
	}

}
