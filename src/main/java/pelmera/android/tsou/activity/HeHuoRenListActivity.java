/*
 * Shows a paged list of partner records for the level passed in the launching intent, loaded by
 * POST through a shared Volley queue. SetData builds the request from the current page counter.
 * Its response handler, MakeHeHuoRenListDataAndView, parses the JSON, fills the adapter, scrolls
 * to the new rows and advances the counter. Pull-to-refresh resets the counter to 1 and clears the
 * adapter before fetching, while load-more fetches with the counter as it stands. Failures and
 * empty results show a message view that retries the fetch when tapped while clickable, and
 * tapping a row opens a detail screen for that record.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.HeHuoRenInfo;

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

import pelmera.android.tsou.adapter.HeHuoRenListAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class HeHuoRenListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
	private TextView top_title;
	private ImageButton back_img;
	private RelativeLayout no_data_layout;
	private RelativeLayout progress_bar_layout;
	private PullableListView contact_listview;
	private TextView no_data_text;
	private PullToRefreshLayout ptrl;

	private HeHuoRenListAdapter adapter;

	private static final String TAG = "HeHuoRenListActivity";
	/**
	 * Raw response body, kept so MakeHeHuoRenListDataAndView can parse it after the Volley
	 * callback stores it.
	 */
	private String all_data_str = "";
	private String data_code = "";
	private String data_message = "";
	private String data_str = "";

	/**
	 * 1-based number of the next page to fetch; it is sent as datapage - 1 and is incremented only
	 * after a page with data is shown.
	 */
	private int datapage = 1;
	private boolean isfinish = false;
	/**
	 * Stays true until the first page with data arrives; that first load skips refreshFinish and
	 * loadmoreFinish.
	 */
	private boolean isFirst = true;
	/**
	 * Holds only the page from the latest response, because SetData clears it before every
	 * request.
	 */
	private List<HeHuoRenInfo> data_list = new ArrayList<HeHuoRenInfo>();
	/**
	 * Rows per page, used only to compute the list position of the page just loaded.
	 */
	private static final int PAGESIZE = 6;
	private String level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, so it comes before the layout is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_he_huo_ren_list);
		// getExtras() is dereferenced directly, so an intent without extras throws here; level is
		// sent with every page request.
		level = getIntent().getExtras().getString("level");
		Log.e(TAG, "接收到的level=" + level);
		adapter = new HeHuoRenListAdapter(HeHuoRenListActivity.this);
		// InitView must run before SetData, because the response callbacks use the views it looks
		// up.
		InitView();
		SetData();
	}

	/* 联网获取并设置合伙人列表数据 */
	private void SetData() {
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
		}
		final String hehuoren_list_url = "http://shop.example/App/PartnerList-1.html?act=ajax";
		Log.e(TAG, "当前datapage=" + datapage);
		Log.e(TAG, "order_list_url=" + hehuoren_list_url);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				hehuoren_list_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						all_data_str = s.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);
						MakeHeHuoRenListDataAndView();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e(TAG, "*****error=" + volleyError.getMessage());

						// On a network error the progress view is hidden, both pull states end as
						// FAIL, and the message becomes a clickable retry prompt.
						progress_bar_layout.setVisibility(View.GONE);
						ptrl.refreshFinish(PullToRefreshLayout.FAIL);
						ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
						no_data_text.setText("网络超时,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					// The server pages from 0, so datapage 1 sends pageno 0 and datapage 3 sends
					// pageno 2.
					int local_page = datapage - 1;
					map.put("pageno", new StringBuilder(String.valueOf(local_page)).toString());
					map.put("level", new StringBuilder(String.valueOf(level))
							.toString());// 等级
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// encrypt_did is the MD5 of the device id followed by a fixed suffix string.
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID
							+ "YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					// If building any parameter throws, null is returned in place of the map.
					map = null;
				}
				return map;
			}
		};
		// The tag lets onDestroy cancel any request from this screen that is still pending.
		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);
	}

	protected void MakeHeHuoRenListDataAndView() {
		progress_bar_layout.setVisibility(View.GONE);
		// A body that is empty, the text null or an empty array is treated as a failed load and
		// shows a retry prompt.
		if (!all_data_str.equals("") && !all_data_str.equals("null")
				&& !all_data_str.equals("[]")) {
			try {
				JSONObject obj = new JSONObject(all_data_str);
				data_code = obj.getString("code");
				data_message = obj.getString("message");
				// Only code 200 carries list data; any other code is read as there being no more
				// records.
				if (data_code.equals("200")) {
					data_str = obj.getString("data");
					Log.e(TAG, "data_str=" + data_str);
					if (data_str.equals("") || data_str.equals("[]")
							|| data_str.equals("null")) {
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						no_data_text.setText("暂无任何合伙人");
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					} else {
						Gson gson = new Gson();
						Type listtype = new TypeToken<ArrayList<HeHuoRenInfo>>() {
						}.getType();
						data_list.addAll((List<HeHuoRenInfo>) gson.fromJson(
								data_str, listtype));
						Log.e(TAG, "data_list.size()=" + data_list.size());
						no_data_layout.setVisibility(View.GONE);
						// The first successful load comes before any pull, so it only clears
						// isFirst instead of finishing the pull states.
						if(!isFirst){
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
							ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}else{
							isFirst = false;
						}
						ptrl.setVisibility(View.VISIBLE);
						adapter.SetDataList(data_list);
						contact_listview.setAdapter(adapter);
						// Scrolls to the first row of the page just loaded, for example the second
						// load has datapage 2 and gives position (2 - 1) * 6 = 6.
						contact_listview.setSelection((datapage - 1) * PAGESIZE);
						datapage++;
					}
				} else {
					// On page 1 a non-200 code means there are no partners at all; on later pages
					// the list stays and only a toast says there is nothing more.
					if (datapage == 1) {
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						no_data_text.setText("暂无任何合伙人");
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					} else {
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						ToastShow.getInstance(HeHuoRenListActivity.this).show(
								"没有更多数据了");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed response shows the same clickable retry prompt as an empty body.
				no_data_text.setText("合伙人信息加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		} else {
			no_data_text.setText("合伙人信息加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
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
		contact_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// State 0 is SCROLL_STATE_IDLE. When scrolling stops, an adapter flagged as
				// scrolling is unflagged and redrawn, and any other state flags the field adapter
				// as scrolling.
				if (arg1 == 0) {
					HeHuoRenListAdapter adapter = (HeHuoRenListAdapter) contact_listview
							.getAdapter();
					if (adapter != null && adapter.isScrollState()
							&& adapter.getDataList() != null) {
						adapter.setScrollState(false);
						adapter.notifyDataSetChanged();
					}
				} else {
					adapter.setScrollState(true);
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent detail_intent = new Intent(HeHuoRenListActivity.this,
				HeHuoRenDetailActivity.class);
		// arg2 is the tapped row position; it indexes the adapter's data list to get the id and
		// distributor flag passed to the detail screen.
		detail_intent.putExtra("hehuoren_id", ((HeHuoRenInfo) adapter.getDataList().get(arg2))
				.getId());
		detail_intent.putExtra("is_hehuoren",
				((HeHuoRenInfo) adapter.getDataList().get(arg2)).getIs_distributor());
		startActivity(detail_intent);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.no_data_text:
			// Retry swaps the message for the progress view and refetches the current datapage.
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetData();
			break;
		case R.id.back_img:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Refresh restarts from page 1 and empties the adapter before fetching, so only the first
		// page is shown afterwards.
		datapage = 1;
		adapter.ClearList();
		SetData();
	}

	@Override
	protected void onDestroy() {
		// Cancels every pending request tagged with TAG, so no callback touches this activity's
		// views after it is destroyed.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);// 取消联网

		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Load-more fetches the current datapage, which the last successful load has already
		// advanced.
		SetData();
	}

}
