/*
 * Shows the current user's goods as a paged pull-to-refresh list loaded with a Volley POST.
 * SetData builds the request from datapage and the device and user fields in AdvDataShare. The
 * success callback stores the raw body in all_data_str, and MakeManagegoodListDataAndView parses
 * it, fills data_list and the adapter, and advances datapage. Pull-down refresh and the
 * MANAGE_GOOD_UPDATE broadcast reload from page 1, the retry text reloads the current page, and
 * load-more reuses the current datapage. Requests carry TAG, so onDestroy can cancel them before
 * it clears views and unregisters the receiver.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.SaleGood;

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

import pelmera.android.tsou.R;
import pelmera.android.tsou.adapter.ManageGoodListAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class MyGoodListManageActivity extends Activity implements OnClickListener, OnRefreshListener, OnItemClickListener {

	/**
	 * Used both as the log tag and as the Volley request tag that onDestroy cancels by.
	 */
	private static final String TAG="MyGoodListManageActivity";
	private List<SaleGood> data_list = new ArrayList<SaleGood>();// 主要显示的数据源
	/**
	 * Raw response body and the parsed code, message and goodsData strings; each response
	 * overwrites them, so only the latest is kept.
	 */
	private String all_data_str = "", all_data_code = "", all_data_message = "", data_str = "";
	private RelativeLayout good_list_manage_layout,progress_bar_layout;
	private TextView top_title, no_data_text;
	private ImageButton back_img;
	private RelativeLayout no_data_layout;
	private PullToRefreshLayout ptrl;
	private PullableListView contact_listview;
	private ManageGoodListAdapter adapter;
	// 一页显示多少条数据
	private static final int PAGESIZE = 6;
	// 显示的数据页，因为有分页，最初的时候，是第一页数据，即datapage = 1
	private int datapage =1;

	// 判断是否是最新的一页数据，默认是不是
	private boolean isfinish = false;

	/**
	 * True until the first response is handled. That load starts from onCreate, not from a pull
	 * gesture, so the first response skips the refreshFinish and loadmoreFinish calls and only
	 * clears this flag.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_good_list_manage);
		// Created before InitView, because the scroll listener and the refresh callbacks set up
		// there use this field.
		adapter = new ManageGoodListAdapter(MyGoodListManageActivity.this);
	
		InitView();
		SetData();
	}

	/**
	 * 从服务器加载后台的商品数据
	 */
	private void SetData() {
		// Clears the list before each request, so data_list holds only the goods from the page the
		// next response returns.
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
		}

		String manage_good_list_url = "http://mall.shop.example/App/goods-1.html?act=getPage";

		StringRequest request = new StringRequest(Method.POST,
				manage_good_list_url, new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						// 直接返回结果
						all_data_str = arg0.toString();
					
						Log.e(TAG, "*****all_data_str="
								+ all_data_str);
						MakeManagegoodListDataAndView();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e(TAG, "*****error=" + arg0.getMessage());
						Utils.onfinishActionDialog();
						// The first load has no pull gesture to finish; later failures end both
						// the refresh and the load-more states as failed.
						if (!isFirst) {
							ptrl.refreshFinish(PullToRefreshLayout.FAIL);
							ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
						} else {
							isFirst = false;
						}
						good_list_manage_layout.setVisibility(View.VISIBLE);
						// The empty-state text becomes a retry button, and onClick reloads the
						// current datapage.
						no_data_text.setText("网络超时,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// 传递参数到服务器
				Map<String, String> map = new HashMap<String, String>();
				try {
					// The server counts pages from zero while datapage starts at 1, so page 1 is
					// sent as pagenum 0 and page 3 as pagenum 2.
					map.put("pagenum", datapage - 1 + "");

					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// The device id is hashed with MD5Tools after a fixed suffix is appended, and
					// the hash is sent next to the plain id.
					String encrypt_did = MD5Tools.toMD5(AdvDataShare.DEVICE_ID
							+ "YOUR_DID_SALT");
					map.put("encrypt_did", encrypt_did);

					// 用户id
					map.put("mid", AdvDataShare.userId);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}

		};

		// 设置请求的TAG标签
		request.setTag(TAG);
		// Goes on the shared queue from VolleyRequestUtil; the tag set above lets onDestroy cancel
		// it.
		VolleyRequestUtil.getInstance(MyGoodListManageActivity.this)
				.addToRequestQueue(request);

	}
	
	protected void MakeManagegoodListDataAndView() {
		Utils.onfinishActionDialog();
		good_list_manage_layout.setVisibility(View.VISIBLE);
		// A body that is empty, the literal null or an empty array counts as a load failure. It
		// offers a retry and leaves datapage unchanged.
		if(all_data_str.equals("")||all_data_str.equals("null")||all_data_str.equals("[]")){
			no_data_text.setText("商品管理列表信息加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
			return;
		}
		try {
			// Expects an object with code, message and goodsData. A missing key or a non-JSON body
			// throws JSONException, which ends in the retry branch at the bottom.
			JSONObject obj = new JSONObject(all_data_str);
			all_data_code = obj.getString("code");
			all_data_message = obj.getString("message");
			if (all_data_code.equals("200")) {
				data_str = obj.getString("goodsData");
				Log.e(TAG,
						"data_str=" + data_str);
				// A 200 response with no goods shows the empty message, and datapage does not
				// advance.
				if(data_str.equals("")||data_str.equals("[]")||data_str.equals("null")){
					no_data_text.setText("当前暂无任何订单");
					no_data_text.setClickable(false);
					if (!isFirst) {
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					} else {
						isFirst = false;
					}
					no_data_layout.setVisibility(View.VISIBLE);
					return;
				}
				Gson gson = new Gson();
				Type listtype1 = new TypeToken<ArrayList<SaleGood>>() {
				}.getType();
				// Gson turns the goodsData array into SaleGood objects, which are appended to
				// data_list.
				data_list.addAll((List<SaleGood>) gson.fromJson(data_str, listtype1));
				Log.e(TAG,
						"data_list.size()=" + data_list.size());
				no_data_layout.setVisibility(View.GONE);
				if (!isFirst) {
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				} else {
					isFirst = false;
				}

				ptrl.setVisibility(View.VISIBLE);
				adapter.SetDataList(data_list);
				contact_listview.setAdapter(adapter);
				// Moves to the first row of the page just loaded. With datapage 2 the position is
				// (2-1)*6 = 6.
				contact_listview
						.setSelection((datapage - 1) * PAGESIZE);
				// Advanced only after a non-empty 200 response, so failures and empty pages ask
				// for the same page on the next load.
				datapage++;
			} else {// 非200：第一页显示无数据，其后的页提示没有更多数据
				// A non-200 code on page 1 means there is nothing to show. On later pages it ends
				// the pull and shows a toast saying no more data exists.
				if(datapage ==1){
					no_data_text.setText("当前暂无任何商品");
					no_data_text.setClickable(false);
					if (!isFirst) {
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					} else {
						isFirst = false;
					}
					no_data_layout.setVisibility(View.VISIBLE);
				}else{
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					ToastShow.getInstance(MyGoodListManageActivity.this).show("没有更多数据了");
				}
			}
		}catch (JSONException e1) {
			e1.printStackTrace();
			no_data_text.setText("商品管理列表信息加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * 初始化控件
	 */
	private void InitView() {
		good_list_manage_layout=(RelativeLayout) findViewById(R.id.good_list_manage_layout);
		top_title = (TextView) findViewById(R.id.top_title);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(MyGoodListManageActivity.this);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(MyGoodListManageActivity.this);
		progress_bar_layout=(RelativeLayout) findViewById(R.id.progress_bar_layout);

		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(MyGoodListManageActivity.this);
		contact_listview = (PullableListView) findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(this);
		contact_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// While the list scrolls, the adapter is flagged as scrolling. When scrolling
				// stops, the flag is cleared and notifyDataSetChanged redraws the rows once.
				if (scrollState == SCROLL_STATE_IDLE) {
					ManageGoodListAdapter adapter = (ManageGoodListAdapter) contact_listview.getAdapter();

					if (adapter != null && adapter.isScrollState()) {
						if (adapter.getDataList() != null) {
							adapter.setScrollState(false);
							adapter.notifyDataSetChanged();
						}
					}
				} else
					adapter.setScrollState(true);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// Called here so the dialog shows during the first SetData from onCreate; both response
		// paths call Utils.onfinishActionDialog.
		Utils.onCreateActionDialog(MyGoodListManageActivity.this);
		IntentFilter filter = new IntentFilter("MANAGE_GOOD_UPDATE");
		// Registered here and unregistered in onDestroy; onReceive acts only on the
		// MANAGE_GOOD_UPDATE action.
		registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_data_text:
			// Retry hides the empty state and shows the dialog, then reloads without resetting
			// datapage.
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(MyGoodListManageActivity.this);
			good_list_manage_layout.setVisibility(View.VISIBLE);
			SetData();
			break;
		case R.id.back_img:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Refresh goes back to page 1 and empties the adapter before it sends the request.
		datapage = 1;
		adapter.ClearList();
		SetData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Load-more asks for the current datapage, which the last successful response already
		// advanced.
		SetData();
	}

	/**
	 * 收到商品更新广播时，从第一页重新加载列表
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Same reset as onRefresh, and it also hides the empty state and shows the dialog,
			// because no pull gesture is running.
			if(arg1.getAction().equals("MANAGE_GOOD_UPDATE")){
				datapage = 1;
				adapter.ClearList();
				no_data_layout.setVisibility(View.GONE);
				Utils.onCreateActionDialog(MyGoodListManageActivity.this);
				SetData();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pending requests are cancelled first so their callbacks cannot reach the views that are
		// set to null below.
		VolleyRequestUtil.getInstance(MyGoodListManageActivity.this).cancelRequest(TAG);
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
			data_list = null;
		}
		back_img = null;
		top_title = null;
		progress_bar_layout=null;
		no_data_layout = null;
		no_data_text = null;
		contact_listview.setAdapter(null);
		contact_listview = null;
		adapter.ClearList();
		adapter = null;
		setContentView(R.layout.activity_emp);
		Log.e(TAG, "MyGoodListManageActivity"
				+"的onDestroy方法执行完毕");
		super.onDestroy();
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent good_detail_intent=new Intent(MyGoodListManageActivity.this,GoodDetailActivity.class);
		good_detail_intent.putExtra("detail_type", 0);
		// arg2 indexes the adapter's list directly; the goods id and detail_type 0 go to
		// GoodDetailActivity.
		good_detail_intent.putExtra("good_id", adapter.getDataList().get(arg2).getId());
		startActivity(good_detail_intent);
	}
}
