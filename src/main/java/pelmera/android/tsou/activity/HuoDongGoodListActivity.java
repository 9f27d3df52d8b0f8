/*
 * Shows a paged list of sale goods for the activity tag passed in the launching intent. Each page
 * is fetched by POST from a list endpoint and shown in a pull-to-refresh XListView through a
 * StaggereAdapter. onCreate and onLoadMore append pages through AddItemToContainer, and onRefresh
 * resets to page 0 and prepends. Both paths parse a JSON envelope with code, message and data,
 * then use Gson to fill the shared good_data_list. The retry text goes through SetData and
 * MakeHuoDongGoodListDataAndView instead, which replace the adapter's contents. Every request
 * carries TAG so that onDestroy can cancel it.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.SaleGood;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.adapter.StaggereAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class HuoDongGoodListActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener {
	private static final String TAG = "HuoDongGoodListActivity";
	private RelativeLayout no_data_layout, progress_bar_layout,
			huodong_good_list;
	private ImageButton back_img;
	private TextView no_data_text, top_title;
	/**
	 * Activity label read from the intent extra "tag"; it is used both as the title and,
	 * URL-encoded, as the query parameter.
	 */
	private String tag = "";
	private XListView mAdapterView;// 商品列表展示
	private StaggereAdapter adapter2;
	/**
	 * datapage is sent as pagenum in every request; has_next is read only in SetData responses,
	 * where 0 means no more pages; local_type holds 1 (prepend) or 2 (append) for the pending
	 * AddItemToContainer response.
	 */
	private int datapage = 0, has_next = 0, local_type;
	/**
	 * Used only to pick the scroll target after a SetData response.
	 */
	private final static int PAGESIZE = 6;// 定义每页的图片个数
	// 接收商品列表json
	private String all_good_data_str = "", good_data_code = "",
			good_data_message = "", good_data_str = "";
	/**
	 * Reused buffer: cleared before each request, filled by Gson when the response arrives, then
	 * passed to the adapter.
	 */
	private List<SaleGood> good_data_list = new ArrayList<SaleGood>();// 商品列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView; Android throws if content is
		// already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huo_dong_good_list);
		// The launching intent must carry extras with a "tag" string, because getExtras() returns
		// null when there are none.
		tag = this.getIntent().getExtras().getString("tag");
		Log.e(TAG, "接收到的tag值是:" + tag);
		// 初始化adapter
		adapter2 = new StaggereAdapter(HuoDongGoodListActivity.this);
		// Must run before the adapter is set, because it assigns mAdapterView from the layout.
		InitView();
		// 设置标记和adapter
		mAdapterView.setTag("index");
		mAdapterView.setAdapter(adapter2);
		// The first load asks for page 0 with type 2, so the results are appended to the empty
		// adapter.
		AddItemToContainer(datapage, 2);

	}

	/**
	 * 网络请求活动商品展示
	 */
	private void SetData() {
		// Cleared so that a retry does not stack results onto those of an earlier request.
		if (good_data_list != null && good_data_list.size() > 0) {
			good_data_list.clear();
		}
		String local_tag = "";
		try {
			// Percent-encodes the tag as UTF-8 for the query string, e.g. a space becomes "+" and
			// each non-ASCII character becomes its %XX bytes.
			local_tag = URLEncoder.encode(tag, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String my_good_list_url = "http://mall.shop.example/App/list-1.html?act=container&tag="
				+ local_tag;

		// POST request: the tag travels in the URL query, and the remaining fields travel in the
		// form body built by getParams.
		StringRequest myReq = new StringRequest(Request.Method.POST, my_good_list_url,

		new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Volley delivers listener callbacks on the main thread, so views can be updated
				// directly here.
				all_good_data_str = response.toString();
				Log.e(TAG, "*****all_good_data_str=" + all_good_data_str);
				MakeHuoDongGoodListDataAndView();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error=" + error.getMessage());
				// On a network error, hides both dialogs and turns the empty-state text into a
				// clickable retry.
				Utils.onfinishDialog();
				Utils.onfinishActionDialog();
				huodong_good_list.setVisibility(View.VISIBLE);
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
					// datapage is read when Volley asks for the body, not when the request object
					// is built.
					map.put("pagenum", datapage + "");
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// encrypt_did is the MD5 digest of the device id followed by a fixed suffix,
					// sent alongside the plain did.
					map.put("encrypt_did", MD5Tools
							.toMD5(AdvDataShare.DEVICE_ID
									+ "DID_SALT_PLACEHOLDER"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;// 如果有异常返回则将map置空
				}
				return map;
			}
		};
		// The tag lets onDestroy drop this request with cancelRequest(TAG).
		myReq.setTag(TAG);
		VolleyRequestUtil.getInstance(HuoDongGoodListActivity.this)
				.addToRequestQueue(myReq);
	}

	/**
	 * Parses all_good_data_str from SetData and replaces the adapter's data rather than appending
	 * to it; a 200 reply whose data is "[]" leaves the list unchanged.
	 */
	protected void MakeHuoDongGoodListDataAndView() {
		progress_bar_layout.setVisibility(View.GONE);
		Utils.onfinishActionDialog();
		huodong_good_list.setVisibility(View.VISIBLE);
		// Screens out an empty body and the literal strings "null" and "[]" before JSON parsing.
		if (!all_good_data_str.equals("") && !all_good_data_str.equals("null")
				&& !all_good_data_str.equals("[]")) {
			JSONObject obj;
			try {
				obj = new JSONObject(all_good_data_str);
				// getString throws JSONException when a key is missing, which sends control to the
				// catch below.
				good_data_code = obj.getString("code");
				good_data_message = obj.getString("message");
				// 解析商品列表JSON字符串
				if (good_data_code.equals("200")) {
					good_data_str = obj.getString("data");
					// getInt accepts either a number or a numeric string.
					has_next = obj.getInt("has_next");
					Log.e(TAG, "has_next=" + has_next);
					Log.e(TAG, "good_data_str=" + good_data_str);
					if (!good_data_str.equals("") && !good_data_str.equals("[]")
							&& !good_data_str.equals("null")) {
						Gson gson = new Gson();
						Type listtype1 = new TypeToken<ArrayList<SaleGood>>() {
						}.getType();
						// good_data_list was cleared in SetData, so it now holds only this
						// response's goods.
						good_data_list.addAll((List<SaleGood>) gson.fromJson(
								good_data_str, listtype1));
						Log.e(TAG,
								"good_data_list.size()="
										+ good_data_list.size());
						Log.e(TAG,
								"***mAdapterView.getHeaderViewsCount()="
										+ mAdapterView.getHeaderViewsCount());

						no_data_layout.setVisibility(View.GONE);
						mAdapterView.stopLoadMore();
						mAdapterView.stopRefresh();
						mAdapterView.setPullLoadEnable(true);
						// The adapter's list is replaced and the adapter is re-attached, so the
						// view rebuilds from the new data.
						adapter2.SetDataList(good_data_list);
						mAdapterView.setAdapter(adapter2);
						mAdapterView.setVisibility(View.VISIBLE);
						mAdapterView.requestFocus();

						// Scrolls to the first item of the current page, e.g. datapage 2 gives (2
						// - 1) * 6 = 6.
						mAdapterView.smoothScrollToPosition(((datapage - 1)* PAGESIZE));
						// 判断是否请求完所有数据
						if (has_next == 0) {
							mAdapterView.stopLoadMore();
							mAdapterView.LoadFinish();
							mAdapterView.setPullLoadEnable(false);
						}

					}

				} else {
					// 服务端返回错误时的逻辑判断
					if (datapage == 1) {// 第一页全部上架商品没有数据
						no_data_text.setText("您还没有上架任何商品");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);

					} else {
						// On later pages a non-200 code is treated as the end of the list and
						// reported with a toast.
						mAdapterView.stopLoadMore();
						mAdapterView.LoadFinish();
						mAdapterView.setPullLoadEnable(false);
						ToastShow.getInstance(HuoDongGoodListActivity.this)
								.show("商品加载完毕");
					}

				}

			} catch (JSONException e1) {
				e1.printStackTrace();
				// Parse failures show the retry text only when datapage is not 1.
				if (datapage != 1) {
					no_data_text.setText("活动商品数据加载失败,点击重试");
					no_data_text.setClickable(true);
					no_data_layout.setVisibility(View.VISIBLE);

				}
			}

		} else {
			if (datapage != 1) {
				no_data_text.setText("店铺商品数据加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);

			}
		}
	}

	/**
	 * 初始化view
	 */
	private void InitView() {
		// Container that is hidden during a retry and shown again once the response is handled.
		huodong_good_list = (RelativeLayout) findViewById(R.id.huodong_good_list);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(tag);

		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		mAdapterView = (XListView) findViewById(R.id.list);
		// Both pull directions are enabled, and the listener routes them to onRefresh and
		// onLoadMore.
		mAdapterView.setPullRefreshEnable(true);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(HuoDongGoodListActivity.this);
		// 设置当前loading圈可见
		Utils.onCreateActionDialog(HuoDongGoodListActivity.this);

	}

	@Override
	public void onClick(View arg0) {
		// Only the retry text and the back button are handled; other ids fall through.
		switch (arg0.getId()) {
		case R.id.no_data_text:
			// Retry hides the message, shows the loading dialog and hides the content until
			// SetData's callbacks restore it.
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(HuoDongGoodListActivity.this);
			huodong_good_list.setVisibility(View.GONE);
			SetData();
			break;
		case R.id.back_img:
			HuoDongGoodListActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels pending requests so their callbacks do not reach the views of a destroyed
		// activity.
		VolleyRequestUtil.getInstance(HuoDongGoodListActivity.this)
				.cancelRequest(TAG);
		if (good_data_list != null && good_data_list.size() > 0) {
			good_data_list.clear();
		}
		super.onDestroy();
	}

	/**
	 * 主线程更新UI,展示商品
	 * 
	 * @param mType
	 *            1把得到的商品插入列表前端 2把商品插入后端
	 * @param result
	 */
	protected void MakeGoodListDataAndView(int mType, List<SaleGood> result) {
		// Both dialogs are closed for any mType; a value other than 1 or 2 changes nothing else.
		Utils.onfinishActionDialog();
		huodong_good_list.setVisibility(View.VISIBLE);
		Utils.onfinishDialog();
		// Type 1 comes from onRefresh, stops the header spinner and puts the goods on top; type 2
		// stops the footer and appends.
		if (mType == 1) {
			mAdapterView.stopRefresh();
			adapter2.addItemTop(result);
			adapter2.setIs_init(true);
			adapter2.notifyDataSetChanged();
		} else if (mType == 2) {
			mAdapterView.stopLoadMore();
			adapter2.addItemLast(result);
			adapter2.setIs_init(true);
			adapter2.notifyDataSetChanged();
		}

	}

	/**
	 * 添加商品到容器中
	 * 
	 * @param pageindex
	 * @param type
	 *            1把得到的商品插入列表前端 2把商品插入后端
	 */
	private void AddItemToContainer(int pageindex, final int type) {
		// 清空上次的商品数据
		if (good_data_list != null && good_data_list.size() > 0) {
			good_data_list.clear();
		}
		// 向服务器发出商品列表请求
		String local_tag = "";
		try {
			local_tag = URLEncoder.encode(tag, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String single_shichang_url = "http://mall.shop.example/App/list-1.html?act=container&tag="
				+ local_tag;
		String data_url = single_shichang_url;
		// The listener reads the field rather than the parameter, so it sees whichever type the
		// most recent call stored.
		local_type = type;
		StringRequest myReq = new StringRequest(Request.Method.POST, data_url,

		new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				all_good_data_str = response.toString();
				Log.e(TAG, "*****all_good_data_str=" + all_good_data_str);
				// 请求返回数据为空或者没有数据内容
				if (all_good_data_str.equals("")
						|| all_good_data_str.equals("null")
						|| all_good_data_str.equals("[]")) {
					// On page 0 a blank reply shows a full-screen retry; on later pages it ends
					// paging, marks the data finished and shows a toast.
					if (datapage == 0) {
						Utils.onfinishActionDialog();
						huodong_good_list.setVisibility(View.VISIBLE);
						no_data_text.setText("数据加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					} else {
						mAdapterView.stopLoadMore();
						mAdapterView.LoadFinish();
						mAdapterView.setData_finish(true);
						mAdapterView.setPullLoadEnable(false);
						ToastShow.getInstance(HuoDongGoodListActivity.this)
								.show("数据加载失败");
					}
				} else {
					// 解析商品列表JSON字符串
					try {
						JSONObject obj = new JSONObject(all_good_data_str);
						good_data_code = obj.getString("code");
						good_data_message = obj.getString("message");
						Log.e(TAG, "good_data_code=" + good_data_code);
						Log.e(TAG, "good_data_message=" + good_data_message);
						// On code "200" the data array is deserialized and added by local_type,
						// e.g. onRefresh's type 1 puts it at the top.
						if (good_data_code.equals("200")) {
							good_data_str = obj.getString("data");
							Log.e(TAG, "good_data_str=" + good_data_str);

							Gson gson = new Gson();
							Type listtype = new TypeToken<ArrayList<SaleGood>>() {
							}.getType();
							good_data_list.addAll((List<SaleGood>) gson
									.fromJson(good_data_str, listtype));
							Log.e(TAG, "当前good_data_list长度是"
									+ good_data_list.size());
							MakeGoodListDataAndView(local_type, good_data_list);
						} else {
							// A non-200 code on page 0 shows a non-clickable no-data message, so
							// no retry is offered; on later pages paging stops without a toast.
							if (datapage == 0) {
								Utils.onfinishActionDialog();
								huodong_good_list.setVisibility(View.VISIBLE);
								no_data_text.setText("当前暂无任何数据");
								no_data_text.setClickable(false);
								no_data_layout.setVisibility(View.VISIBLE);
							} else {
								mAdapterView.stopLoadMore();
								mAdapterView.LoadFinish();
								mAdapterView.setData_finish(true);
								mAdapterView.setPullLoadEnable(false);
							}
						}
					} catch (JSONException e) {

						e.printStackTrace();

						// JSON errors are handled the same way as a blank reply.
						if (datapage == 0) {
							Utils.onfinishActionDialog();
							huodong_good_list.setVisibility(View.VISIBLE);
							no_data_text.setText("数据加载失败,点击重试");
							no_data_text.setClickable(true);
							no_data_layout.setVisibility(View.VISIBLE);
						} else {
							mAdapterView.stopLoadMore();
							mAdapterView.LoadFinish();
							mAdapterView.setPullLoadEnable(false);
							mAdapterView.setData_finish(true);
							ToastShow.getInstance(HuoDongGoodListActivity.this)
									.show("数据加载失败");
						}

					}
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error=" + error.getMessage());
				// Every network error stops both indicators and marks the data finished; only page
				// 0 gets the retry view, but the toast always shows.
				mAdapterView.stopLoadMore();
				mAdapterView.stopRefresh();
				mAdapterView.setData_finish(true);
				if (datapage == 0) {
					Utils.onfinishActionDialog();
					huodong_good_list.setVisibility(View.VISIBLE);
					no_data_text.setText("数据加载失败,点击重试");
					no_data_text.setClickable(true);
					no_data_layout.setVisibility(View.VISIBLE);
				}
				ToastShow.getInstance(HuoDongGoodListActivity.this).show("数据加载失败");
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("pagenum", datapage + "");
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools
							.toMD5(AdvDataShare.DEVICE_ID
									+ "DID_SALT_PLACEHOLDER"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;// 如果有异常返回则将map置空
				}
				return map;
			}
		};
		myReq.setTag(TAG);
		VolleyRequestUtil.getInstance(HuoDongGoodListActivity.this)
				.addToRequestQueue(myReq);
	}

	@Override
	public void onRefresh() {
		// 下拉刷新前清空商品列表
		adapter2.ClearDataList();
		// Restarts at page 0 and re-enables loading, so paging can resume after an earlier end of
		// data.
		datapage = 0;
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setData_finish(false);
		AddItemToContainer(datapage, 1);
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request is sent, and no error path steps it back.
		datapage++;
		AddItemToContainer(datapage, 2);
	}
}
