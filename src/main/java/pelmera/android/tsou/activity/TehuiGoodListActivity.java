/*
 * Shows one category of discounted products, chosen by the integer "id" in the starting intent, as
 * a paged pull-to-refresh list with an optional banner gallery header. onCreate builds the views
 * and sends a GET for banner data. Its handler parses the banners, sets the page title, adds the
 * header only when banners exist, and then issues the POST for product pages. A banner network
 * error or banner JSON error stops the chain until the retry text is tapped. Pull-down resets the
 * page counter, and pull-up asks for the next page. Both requests carry TAG, so onDestroy can
 * cancel them together.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AdvertiseInfo;
import cn.sylavik.entity.TeHuiGood;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.zszpw_9.widget.BannerGallery;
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

import pelmera.android.tsou.adapter.BannerGalleryAdapter;
import pelmera.android.tsou.adapter.TehuiGoodListAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class TehuiGoodListActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		AdapterView.OnItemSelectedListener,
		PullToRefreshLayout.OnRefreshListener {
	/**
	 * Serves as both the log tag and the Volley request tag that onDestroy cancels by.
	 */
	private static final String TAG = "TehuiGoodListActivity";
	private ImageButton back_img;
	private LayoutInflater mInflater;// xml转view类
	private PullToRefreshLayout ptrl;
	private PullableListView contact_listview;// listview列表
	private BannerGalleryAdapter adapter1;
	private BannerGallery gallery;// 广告位
	private TehuiGoodListAdapter adapter2;
	private RelativeLayout no_data_layout;// 无数据view
	private TextView no_data_text, top_title;
	private RelativeLayout progress_bar_layout;// 加载中view
	private int id;
	private FrameLayout gallery_down_layout, gallery_layout;
	private LinearLayout gallery_point_line, advertise_layout;
	private TextView gallery_text;
	private ImageView cover_image;
	// 接口数据
	private String all_adv_data_str = "", adv_data_code = "",
			adv_data_message = "", adv_data_str = "", all_data_str = "",
			good_data_code = "", good_data_message = "", good_data_str = "";
	// 列表数据
	private List<TeHuiGood> data_list = new ArrayList<TeHuiGood>();
	// 广告位数据
	private List<AdvertiseInfo> adv_list = new ArrayList<AdvertiseInfo>();
	/**
	 * Rows per page, used only to scroll to the start of a newly loaded page; it is not sent to
	 * the server.
	 */
	private static final int PAGESIZE = 6;
	private View head_view;
	/**
	 * The next page to request, counting from 1. The request sends datapage - 1, so the first page
	 * goes out as pagenum "0". It only advances after a non-empty page is parsed.
	 */
	private int datapage = 1;
	private boolean isfinish = false;
	/**
	 * Stays true until the first non-empty product page arrives. While it is true, finishPull does
	 * nothing, because no pull gesture started that load.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tehui_good_list);
		// 获取上一个页面传入的值
		id = getIntent().getExtras().getInt("id");
		Log.e(TAG, "接收到的特惠专场分类id=" + id);
		adapter1 = new BannerGalleryAdapter(TehuiGoodListActivity.this);
		adapter2 = new TehuiGoodListAdapter(TehuiGoodListActivity.this);
		// Must be set before InitHeadView, which inflates the header with it.
		mInflater = LayoutInflater.from(this);
		InitHeadView();
		InitView();
		// Starts the load chain. It must run after InitView, because the response handlers use
		// those views and close the dialog that InitView opened.
		SetAdvData();
	}

	@Override
	protected void onDestroy() {
		// Cancelling by tag stops pending responses from reaching views after the activity is
		// gone.
		VolleyRequestUtil.getInstance(TehuiGoodListActivity.this)
				.cancelRequest(TAG);
		adv_list.clear();
		data_list.clear();
		super.onDestroy();
	}

	// 初始化广告位点控件
	public void initGalleryPoint() {
		// Appends one dot per banner, with the first one highlighted. The caller clears the row
		// first, so repeated loads do not pile up dots.
		for (int i = 0; i < adv_list.size(); i++) {
			ImageView point = new ImageView(TehuiGoodListActivity.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(20, 0, 0, 0);
			point.setLayoutParams(lp);
			if (i == 0) {
				point.setImageResource(R.drawable.bt_roll2);
			} else {
				point.setImageResource(R.drawable.bt_roll);
			}
			gallery_point_line.addView(point);
		}
	}

	// 填充广告位数据和更新试图
	private void FillAdvDataAndView() {
		if (adv_list.size() > 0) {
			initGalleryPoint();
			adapter1.SetAdvList(adv_list);
			gallery.setAutoScroll(false);
			gallery.setAdapter(adapter1);
			// Starts far from position 0 so the gallery can move in both directions. With 3
			// banners it selects 3000, and onItemSelected maps that to 3000 % 3 = 0, the first
			// dot.
			gallery.setSelection(adv_list.size() * 1000);
			// Registered only when adv_list is non-empty, which keeps the modulo in onItemSelected
			// from dividing by zero.
			gallery.setOnItemSelectedListener(this);
		}
	}

	// 解析广告位数据
	protected void MakeMsqAdvDataAndView() {
		// Closes the loading dialog opened by InitView or by the retry click.
		Utils.onfinishActionDialog();
		// A body of "null", "" or "[]" counts as a failure, but products are still requested.
		if (!all_adv_data_str.equals("null") && !all_adv_data_str.equals("")
				&& !all_adv_data_str.equals("[]")) {
			try {
				JSONObject obj = new JSONObject(all_adv_data_str);
				adv_data_code = obj.getString("code");
				adv_data_message = obj.getString("message");
				// Any code other than "200" skips the banners and goes straight to loading
				// products.
				if (adv_data_code.equals("200")) {
					adv_data_str = obj.getString("top_picture");
					String top_str = obj.getString("special_activity_title");
					Log.e(TAG, "***adv_data_str=" + adv_data_str);
					Log.e(TAG, "***top_str=" + top_str);
					Gson gson = new Gson();
					Type listtype = new TypeToken<List<AdvertiseInfo>>() {
					}.getType();
					// Clearing both the list and the dots keeps a retry from duplicating banners.
					adv_list.clear();
					gallery_point_line.removeAllViews();
					adv_list.addAll((List<AdvertiseInfo>) gson.fromJson(
							adv_data_str, listtype));
					top_title.setText(top_str);
					// The header-count check adds the header at most once, and only when there are
					// banners to show.
					if (adv_list.size() > 0
							&& contact_listview.getHeaderViewsCount() == 0) {
						contact_listview.addHeaderView(head_view);
					}
					FillAdvDataAndView();
				}
				// Runs for any parsed code. A JSONException, such as a missing key, skips it and
				// no product request is made.
				SetGoodData();
			} catch (JSONException e1) {
				e1.printStackTrace();
				ToastShow.getInstance(TehuiGoodListActivity.this).show("广告位数据加载失败");
			}
		} else {
			ToastShow.getInstance(TehuiGoodListActivity.this).show("广告位数据加载失败");
			SetGoodData();
		}
	}

	// 商品数据获取
	private void SetGoodData() {
		String good_url = "http://shop-api.example/App/special-1.html?act=getPage";
		StringRequest request = new StringRequest(Request.Method.POST,
				good_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);
						MakeTehuiGoodListDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						// On failure the spinner is hidden, any pull indicator fails, and the
						// tap-to-retry text appears; the retry restarts from the banner request.
						progress_bar_layout.setVisibility(View.GONE);
						finishPull(PullToRefreshLayout.FAIL);
						no_data_text.setText("网络超时,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					// Converts the 1-based counter to the server's 0-based page: datapage 3 sends
					// "2".
					int local_page = datapage - 1;
					map.put("pagenum", local_page + "");
					map.put("id", id + "");
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools
							.toMD5((AdvDataShare.DEVICE_ID + "YOUR_DID_SALT")));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}
		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(TehuiGoodListActivity.this)
				.addToRequestQueue(request);
	}

	// 解析特惠商品数据
	protected void MakeTehuiGoodListDataAndView() {
		// data_list afterwards holds only the page parsed from this response.
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
		}
		if (!all_data_str.equals("null") && !all_data_str.equals("")
				&& !all_data_str.equals("[]")) {
			try {
				JSONObject obj = new JSONObject(all_data_str);
				good_data_code = obj.getString("code");
				good_data_message = obj.getString("message");
				if (good_data_code.equals("200")) {
					good_data_str = obj.getString("special_activity_product_data");
					Log.e(TAG, "***good_data_str=" + good_data_str);
					// An empty product list finishes any pull indicator and leaves the page
					// counter unchanged.
					if (good_data_str == null || good_data_str.equals("")
							|| good_data_str.equals("[]")
							|| good_data_str.equals("null")) {
						finishPull(PullToRefreshLayout.SUCCEED);
					} else {
						Gson gson = new Gson();
						Type listtype = new TypeToken<ArrayList<TeHuiGood>>() {
						}.getType();
						data_list.addAll((List<TeHuiGood>) gson.fromJson(
								good_data_str, listtype));
						Log.e(TAG, "***data_list.size=" + data_list.size());
						// The first load did not come from a gesture, so it only clears the flag
						// instead of finishing indicators.
						if (!isFirst) {
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
							ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							isFirst = false;
						}
						ptrl.setVisibility(View.VISIBLE);
						adapter2.SetDataList(data_list);
						contact_listview.setAdapter(adapter2);
						// Scrolls to the first row of the page just added before advancing: with
						// datapage 3 it selects 12, then datapage becomes 4.
						contact_listview
								.setSelection((datapage - 1) * PAGESIZE);
						datapage++;
					}

				} else {
					// A non-200 code on page 1 means the category has no products; on a later page
					// it means the end of the data. Neither case changes datapage.
					if (datapage == 1) {
						finishPull(PullToRefreshLayout.SUCCEED);
						ToastShow.getInstance(TehuiGoodListActivity.this).show(
								"当前没有商品数据");
					} else {
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						ToastShow.getInstance(TehuiGoodListActivity.this).show(
								"没有更多数据了");
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				finishPull(PullToRefreshLayout.FAIL);
				ToastShow.getInstance(TehuiGoodListActivity.this).show("特惠商品数据加载失败");
			}
		} else {
			// An empty, "null" or "[]" body is reported as a failed load.
			finishPull(PullToRefreshLayout.FAIL);
			ToastShow.getInstance(TehuiGoodListActivity.this).show("特惠商品数据加载失败");
		}
	}

	// 结束下拉刷新和上拉加载的指示
	private void finishPull(int result) {
		// Skips the calls until a gesture-driven load is possible, since the first load has no
		// indicator to finish.
		if (!isFirst) {
			ptrl.refreshFinish(result);
			ptrl.loadmoreFinish(result);
		}
	}

	// 广告数据获取
	private void SetAdvData() {
		// The category id travels in the query string of this GET.
		String tehui_adv_url = "http://shop-api.example/App/special-1.html?id=" + id;
		StringRequest request = new StringRequest(Request.Method.GET,
				tehui_adv_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_adv_data_str = response.toString();
						Log.e(TAG, "*****all_adv_data_str=" + all_adv_data_str);
						MakeMsqAdvDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						// Closes the dialog and offers retry; no product request follows this
						// error.
						Utils.onfinishActionDialog();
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
					map.put("encrypt_did", MD5Tools
							.toMD5((AdvDataShare.DEVICE_ID + "YOUR_DID_SALT")));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}
		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(TehuiGoodListActivity.this)
				.addToRequestQueue(request);
	}

	// 初始化控件
	private void InitView() {
		back_img = (ImageButton) this.findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		no_data_layout = (RelativeLayout) this
				.findViewById(R.id.no_data_layout);
		no_data_text = (TextView) this.findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) this
				.findViewById(R.id.progress_bar_layout);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);
		contact_listview = (PullableListView) this
				.findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(this);
		top_title = (TextView) this.findViewById(R.id.top_title);
		// The dialog stays up until the banner response or banner error handler closes it.
		Utils.onCreateActionDialog(TehuiGoodListActivity.this);
	}

	private void InitHeadView() {
		// Inflated without a parent and attached to the list only once banners arrive.
		head_view = mInflater.inflate(R.layout.single_tehui_head_view, null);
		gallery = (BannerGallery) head_view.findViewById(R.id.gallery);
		gallery.setSoundEffectsEnabled(false);
		// Gallery clicks reach onItemClick but fall to the default branch, which only logs.
		gallery.setOnItemClickListener(this);
		gallery_point_line = (LinearLayout) head_view
				.findViewById(R.id.gallery_point_line);
		gallery_down_layout = (FrameLayout) head_view
				.findViewById(R.id.gallery_down_layout);
		gallery_layout = (FrameLayout) head_view
				.findViewById(R.id.gallery_layout);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.contact_listview:
			// 头部广告位只在有广告时添加,需按实际头部数量换算下标
			int index = position - contact_listview.getHeaderViewsCount();
			// With the banner header present, position 1 maps to index 0. The bounds check ignores
			// header rows and any position outside the adapter's data.
			if (index < 0 || index >= adapter2.getDataList().size()) {
				break;
			}
			Intent goto_activity_detail_intent = new Intent(
					TehuiGoodListActivity.this, GoodDetailActivity.class);
			goto_activity_detail_intent.putExtra("detail_type", 1);
			goto_activity_detail_intent.putExtra("id",
					((TeHuiGood) adapter2.getDataList().get(index)).getId());
			startActivity(goto_activity_detail_intent);
			break;
		default:
			Log.e(TAG, "当前广告位不能点击");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry reloads banners and then products; datapage is not reset here.
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(TehuiGoodListActivity.this);
			SetAdvData();
			break;
		case R.id.back_img:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Rebuilds every dot on each selection. With 3 banners, position 3001 highlights dot 1.
		gallery_point_line.removeAllViews();
		for (int j = 0; j < adv_list.size(); j++) {
			ImageView point2 = new ImageView(TehuiGoodListActivity.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(20, 0, 0, 0);
			point2.setLayoutParams(lp);
			if (j == position % adv_list.size()) {
				point2.setImageResource(R.drawable.bt_roll2);
			} else {
				point2.setImageResource(R.drawable.bt_roll);
			}
			gallery_point_line.addView(point2);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Only the product list restarts from page 1; banners are not fetched again.
		datapage = 1;
		adapter2.ClearList();
		SetGoodData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Uses the datapage that was already advanced after the last non-empty page.
		SetGoodData();
	}

}
