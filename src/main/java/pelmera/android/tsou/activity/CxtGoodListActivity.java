/*
 * Shows a paged list of trial goods under a grid of promotional banner entries, both loaded by
 * POST requests from the same server. onCreate binds the views, then starts the banner request and
 * the first goods request on a shared Volley queue, each tagged with TAG so onDestroy can cancel
 * whatever is still pending. The goods callback parses the response into data_list, hands it to
 * mAdapter and advances datapage; pull-to-refresh resets to page 1, and load-more asks for the
 * next page. The banner callback flattens a nested list into pinpai_data_list, and clicking a grid
 * cell opens a screen chosen by the entry's ad type.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AdvertiseInfo;
import cn.sylavik.entity.SaleGood;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.zszpw_9.widget.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.R;
import pelmera.android.tsou.adapter.CxtStaggereAdapter;
import pelmera.android.tsou.adapter.PinpaiAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * 尝鲜团商品列表
 */
public class CxtGoodListActivity extends Activity implements
		View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener {

	/**
	 * Serves as both the log tag and the Volley request tag, which is what lets onDestroy cancel
	 * both requests with one call.
	 */
	private static final String TAG = "CxtGoodListActivity";
	private XListView mAdapterView;
	private ImageButton back_img;
	private CxtStaggereAdapter mAdapter;
	private RelativeLayout progress_bar_layout,no_data_layout;
	private TextView no_data_text,top_title;
	/**
	 * Not sent to the server; it is only used to work out where to scroll after a page has loaded.
	 */
	private static final int PAGESIZE = 6;//单页加载的商品数
	//对应接口里面的pagenum,我们自己后台的页数应该是datapage-1
	private int datapage = 1;//当前加载的页数
	
	/**
	 * Cleared at the start of every SetGoodData call and refilled from the response, then passed
	 * to mAdapter.
	 */
	private List<SaleGood> data_list = new ArrayList<SaleGood>(); //商品数据集合
	private String good_all_data_str= "";//商品列表接口返回的原始数据
	private String good_list_data_str= "";
	private String good_list_code ="";
	private String good_list_message ="";
	private MyGridView pinpai_gridview;
	private RelativeLayout pinpai_layout;
	private PinpaiAdapter adapter;
	private String adv_all_data_str= "";
	private String adv_all_data_code = "";
	private String adv_all_data_message = "";
	private String adv_data_str = "";
	private List<List<AdvertiseInfo>> all_adv_list = new ArrayList<List<AdvertiseInfo>>();
	private List<AdvertiseInfo> pinpai_data_list = new ArrayList<AdvertiseInfo>();
	private int has_next = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or Android throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cxt_good_list);
		adapter = new PinpaiAdapter(CxtGoodListActivity.this);
		mAdapter = new CxtStaggereAdapter(CxtGoodListActivity.this);
		// InitView has to run before either request starts, because the callbacks write to the
		// views it looks up.
		InitView();
		SetAdvData();
		SetGoodData();
	}
	/**
	 * 获取商品列表数据
	 */
	private void SetGoodData() {
		if(data_list != null && data_list.size() > 0)
		{
			data_list.clear();
		}
		
		//商品列表url
		String cxt_good_url = "";
		cxt_good_url = "http://mall.example/App/fresh-1.html?act=getPage";
		
		//  发起请求
		StringRequest mStringRequest = new StringRequest(Request.Method.POST, cxt_good_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				good_all_data_str = response.toString();
				Log.e(TAG, "*****good_all_data_str="+good_all_data_str);
				MakeCxtGoodListDataAndView();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error="+error.getMessage());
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
					// For example, the first load (datapage 1) sends pagenum 0, and the next
					// load-more (datapage 2) sends pagenum 1.
					int local_page = datapage - 1;//后台的页数从0开始，我们从1开始而已
					map.put("pagenum", local_page+"");
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did",  AdvDataShare.DEVICE_ID);
					// Sends an MD5 of the device id joined to a fixed suffix, alongside the plain
					// device id.
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"DEVICE_ID_SALT"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					map = null;
					Log.e(TAG, "抛出异常...");
				}
				
				return map;
			}
		};
		// The tag is what lets VolleyRequestUtil.cancelRequest(TAG) in onDestroy drop this request
		// if it is still queued.
		mStringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(CxtGoodListActivity.this).addToRequestQueue(mStringRequest);
	}
	/**
	 * 解析商品数据
	 */
	protected void MakeCxtGoodListDataAndView() {
		progress_bar_layout.setVisibility(View.GONE);
		// An empty body, the text "null" or an empty JSON array all count as failure and show a
		// retry prompt that can be clicked.
		if(good_all_data_str.equals("")||good_all_data_str.equals("null")||good_all_data_str.equals("[]"))
		{
			
			no_data_text.setText("尝鲜团加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
		else {
			try {
				JSONObject obj = new JSONObject(good_all_data_str);
				// getString throws JSONException when the key is missing, so a reply without code
				// or message falls into the catch block below.
				good_list_code = obj.getString("code");
				good_list_message = obj.getString("message");
				Log.e(TAG, "good_list_code=" + good_list_code);
				Log.e(TAG, "good_list_message=" + good_list_message);
				// Only the string "200" counts as success; any other code is treated as "no data"
				// on the first page and as "no more pages" on later ones.
				if (good_list_code.equals("200")) {
					 good_list_data_str = obj.getString("freshProductData");
					Log.e(TAG, "good_list_data_str=" + good_list_data_str);
					Gson gson = new Gson();
					Type listtype = new TypeToken<ArrayList<SaleGood>>() {
					}.getType();
					// freshProductData must be a JSON array of SaleGood objects; Gson fills one
					// ArrayList and all of it is appended to data_list.
					data_list.addAll(gson.<ArrayList<SaleGood>> fromJson(
									good_list_data_str, listtype));
					Log.e(TAG, "当前data_list长度是" + data_list.size());
					
					no_data_layout.setVisibility(View.GONE);
					
					mAdapterView.stopLoadMore();
					mAdapterView.stopRefresh();
					mAdapter.SetDataList(data_list);
					mAdapterView.setAdapter(mAdapter);
					mAdapterView.requestFocus();
					// Scrolls to the first item of the page just loaded, before datapage advances;
					// for example, with datapage 2 and PAGESIZE 6 it scrolls to position 6.
					mAdapterView.smoothScrollToPosition(((datapage-1)*PAGESIZE));
					Log.e(TAG, "---mAdapterView.getHeaderViewsCount()="+mAdapterView.getHeaderViewsCount());
					// Advanced only on success, so a failed load-more or a retry asks for the same
					// page again.
					datapage = datapage+1;
					
				} else {
					// On page 1 a non-200 reply means the list is empty, and the message is made
					// unclickable; on later pages it ends paging by turning off pull-to-load.
					if(datapage == 1)
					{
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("暂无任何商品");
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}
					else {
						
						mAdapterView.stopLoadMore();
						mAdapterView.LoadFinish();
						mAdapterView.setPullLoadEnable(false);
						
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				no_data_text.setText("尝鲜团加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}
		
	}
	// 获取广告位数据
	private void SetAdvData() {
		// Emptied before the request so that the parsed banners are not added on top of an older
		// set.
		if (pinpai_data_list != null && pinpai_data_list.size() > 0) {
			pinpai_data_list.clear();
		}
		String adv_url = "";
		adv_url = "http://mall.example/App/fresh-1.html";
		// 发起网络请求
		StringRequest mStringRequest = new StringRequest(Request.Method.POST,
				adv_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						adv_all_data_str = response.toString();
						Log.e(TAG, "*****adv_all_data_str=" + adv_all_data_str);
						MakeCxtAdvDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						ToastShow.getInstance(CxtGoodListActivity.this).show(
								"广告位加载网络超时");
					}
				}) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
				
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did",
							MD5Tools.toMD5(AdvDataShare.DEVICE_ID
									+ "DEVICE_ID_SALT"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					map = null;
					Log.e(TAG, "抛出异常...");
				}
				return map;
			}
		};
		mStringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(CxtGoodListActivity.this)
				.addToRequestQueue(mStringRequest);
	}
	// 解析广告位数据，并且加载广告位视图
	protected void MakeCxtAdvDataAndView() {

		// Banner failures only show a toast; the goods list does not depend on this request.
		if (adv_all_data_str.equals("") || adv_all_data_str.equals("null")|| adv_all_data_str.equals("[]")) {
			ToastShow.getInstance(CxtGoodListActivity.this).show("广告位加载失败");
		} else {
			try {
				JSONObject obj = new JSONObject(adv_all_data_str);
				adv_all_data_code = obj.getString("code");
				adv_all_data_message = obj.getString("message");
				Log.e(TAG, "adv_all_data_code=" + adv_all_data_code);
				Log.e(TAG, "adv_all_data_message=" + adv_all_data_message);
				if (adv_all_data_code.equals("200")) {
					// The "data" value is read as a string and parsed again, because bannerPicData
					// sits one object deeper.
					String str = obj.getString("data");
					JSONObject gerobj = new JSONObject(str);
					adv_data_str = gerobj.getString("bannerPicData");
					Log.e(TAG, "adv_data_str=" + adv_data_str);
					Gson gson = new Gson();
					// bannerPicData is an array of arrays; the loop below flattens it, so
					// [[a,b],[c]] becomes three grid entries a, b, c.
					Type listtype1 = new TypeToken<List<List<AdvertiseInfo>>>() {
					}.getType();
					all_adv_list.addAll(gson
									.<List<List<AdvertiseInfo>>> fromJson(
											adv_data_str, listtype1));
					Log.e(TAG, "all_adv_list.size()=" + all_adv_list.size());
					for (int i = 0; i < all_adv_list.size(); i++) {

						pinpai_data_list.addAll(all_adv_list.get(i));
					}
					// The grid layout is made visible and given an adapter only when at least one
					// banner entry was parsed.
					if (pinpai_data_list.size() > 0) {
						pinpai_layout.setVisibility(View.VISIBLE);
						Log.e(TAG, "pinpai_data_list.size()="
								+ pinpai_data_list.size());
						adapter.SetAdvList(pinpai_data_list);
						pinpai_gridview.setAdapter(adapter);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(CxtGoodListActivity.this).show("广告位加载失败");
			}
		}
	}
	
	
	
	/**
	 * 初始化布局
	 */
	private void InitView() {
		
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		pinpai_layout = (RelativeLayout) findViewById(R.id.pinpai_layout);
		
		mAdapterView = (XListView) findViewById(R.id.list);
		// Pull-to-load starts enabled; MakeCxtGoodListDataAndView turns it off once a later page
		// returns a non-200 code.
		mAdapterView.setPullLoadEnable(true);//能提上拉加载更多
		mAdapterView.setIs_pull(true);
		// Makes this activity receive onRefresh and onLoadMore from the list.
		mAdapterView.setXListViewListener(this);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("尝鲜团");
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		
		pinpai_gridview = (MyGridView) findViewById(R.id.pinpai_gridview);
		pinpai_gridview.setOnItemClickListener(this);
	}
	@Override
	public void onRefresh() { // 下拉刷新
		
		// Refresh goes back to the first page and turns pull-to-load back on, since it may have
		// been disabled after the last page.
		mAdapter.ClearDataList();
		datapage = 1;
		SetGoodData();
		mAdapterView.setPullLoadEnable(true);
		
	}
	
	@Override
	public void onLoadMore() {//加载更多商品数据
		// Loads whatever page datapage currently points to; it was already advanced by the last
		// successful load.
		SetGoodData();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels pending requests first, so their callbacks do not touch the views of a destroyed
		// activity.
		VolleyRequestUtil.getInstance(CxtGoodListActivity.this).cancelRequest(TAG);
		data_list.clear();
		pinpai_data_list.clear();
		super.onDestroy();
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The no-data text only takes clicks while it shows a retry message; a retry hides the
		// message, shows the spinner and asks for the current datapage again.
		case R.id.no_data_text:

			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetGoodData();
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
		// The position is taken modulo the banner count to get an index into the adapter's list;
		// for example, position 7 with 3 entries gives index 1. An ad type that is null, the text
		// "null" or empty shows a configuration-error toast.
		if (adapter.getDataList().get(arg2 % pinpai_data_list.size()).getAdtype() == null|| adapter.getDataList().get(arg2 % pinpai_data_list.size())
				.getAdtype().equals("null")|| adapter.getDataList().get(arg2 % pinpai_data_list.size())
				.getAdtype().equals("")) {
			ToastShow.getInstance(CxtGoodListActivity.this).show("后台广告位配置错误");
		} else {
			Intent intent3 = new Intent();
			// For "product" and "activity", getParameters must be a decimal integer string, or
			// Integer.parseInt throws NumberFormatException; it is passed as good_id with
			// detail_type 0.
			if (adapter.getDataList().get(arg2 % pinpai_data_list.size())
					.getAdtype().equals("product")) {

				Log.e(TAG, "商品详情执行");
				intent3.setClass(CxtGoodListActivity.this,
						GoodDetailActivity.class);
				intent3.putExtra("detail_type", 0);
				intent3.putExtra("good_id", Integer.parseInt(adapter.getDataList()
						.get(arg2 % pinpai_data_list.size()).getParameters()));
				startActivity(intent3);
			} else if (adapter.getDataList().get(arg2 % pinpai_data_list.size())
					.getAdtype().equals("activity")) {
				Log.e(TAG, "活动详情执行");
				intent3.setClass(CxtGoodListActivity.this,
						GoodDetailActivity.class);
				// Opens the same detail screen as a product, but with detail_type 1 and the parsed
				// number under the "id" extra.
				intent3.putExtra("detail_type", 1);
				intent3.putExtra("id", Integer.parseInt(adapter.getDataList()
						.get(arg2 % pinpai_data_list.size()).getParameters()));
				startActivity(intent3);
			} else if (adapter.getDataList().get(arg2 % pinpai_data_list.size())
					.getAdtype().equals("helpArticleDetails")) {
				Log.e(TAG, "文章详情执行");
				intent3.setClass(CxtGoodListActivity.this,
						ContentDetailActivity.class);
				// For article entries the parameter is parsed as an integer content id for
				// ContentDetailActivity.
				intent3.putExtra("content_id", Integer.parseInt(adapter
						.getDataList().get(arg2 % pinpai_data_list.size())
						.getParameters()));
				startActivity(intent3);
			} else if (adapter.getDataList().get(arg2 % pinpai_data_list.size())
					.getAdtype().equals("list")) {

				intent3.setClass(CxtGoodListActivity.this,
						HuoDongGoodListActivity.class);
				// For "list" entries the parameter is passed through as a string tag, without
				// parsing.
				intent3.putExtra("tag", adapter.getDataList()
						.get(arg2 % pinpai_data_list.size()).getParameters());
				startActivity(intent3);
			} else {
				// Any other ad type shows the same configuration-error toast as a missing one.
				ToastShow.getInstance(CxtGoodListActivity.this).show(
						"后台广告位配置错误");
			}
		}
	
		
	}
}
