/*
 * Shows one store's page: a header with the store name, logo, goods and reseller counts, an HTML
 * bulletin and a looping advertisement banner, above a paged, pull-to-refresh list of the store's
 * goods. onCreate calls SetShopDetailData, which POSTs for the store details.
 * MakeShopDetailDataAndView parses them, attaches and fills the header once, sets the list
 * adapter, and then AddItemToContainer fetches goods pages indexed by the shared datapage field.
 * Refresh resets datapage to 0 and prepends the results, while load-more increments it and appends
 * them. A SHOP_DETAIL_UPDATE broadcast or a tap on the retry text restarts from the store details,
 * and every request carries TAG so onDestroy can cancel them before it nulls the fields that the
 * callbacks touch.
 */
package pelmera.android.tsou.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AdvertiseInfo;
import cn.sylavik.entity.SaleGood;
import cn.sylavik.entity.ShopInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.example.zszpw_9.widget.BannerGallery;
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

import pelmera.android.tsou.adapter.MarketGalleryAdapter;
import pelmera.android.tsou.adapter.ShopDetailStaggereAdapter;
import pelmera.android.tsou.tuils.AdvertiseSwitchUtil;
import pelmera.android.tsou.tuils.NetUtils;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * Acts as its own listener for banner clicks and selection, for the back and retry views, and for
 * the XListView pull-to-refresh and load-more events.
 */
@TargetApi(7)
public class ShopDetailActivity extends Activity implements AdapterView.OnItemClickListener ,
View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemSelectedListener{
	
	private static final String TAG="ShopDetailActivity";
	/**
	 * Used only to scroll to the first row of the newest page on the SetShopListData path, at
	 * (datapage-1)*PAGESIZE; for example, datapage 3 scrolls to row 12.
	 */
	private static final  int PAGESIZE=6;
	// salt appended to the device id before hashing it for encrypt_did
	private static final String DID_SALT="DID_SALT_PLACEHOLDER";
	
	private BannerGallery gallery;
	private LinearLayout gallery_point_line;
	private FrameLayout gallery_down_layout;
	private TextView gallery_text;
	
	private XListView mAdapterView;
	private ShopDetailStaggereAdapter adapter2;
	private MarketGalleryAdapter adapter1;
	

	private FrameLayout gallery_layout;
	private LinearLayout  advertise_layout;
	
	private ImageView cover_image;
	
	private ImageView logo;
	private TextView  name;
	
	private TextView good_count;
	
	private TextView good_fenxiao_count;
	private TextView ssn_detail;
	
	private LayoutInflater mInflater;
	private WebView wv_web;
	private ImageButton back_img;
	/**
	 * Holds the type of the most recent AddItemToContainer call: 1 prepends results (refresh) and
	 * 2 appends them (load more). The response listener reads this field and not the argument, so
	 * it sees whichever call came last when the response arrives.
	 */
	private int local_type;
	
	private RelativeLayout no_data_layout;
	private RelativeLayout progress_bar_layout;
	private TextView no_data_text;
	private List<ShopInfo> shop_info_list=new ArrayList<ShopInfo>();
	
	private int shop_id;
	
	/**
	 * Zero-based page index that AddItemToContainer sends as pagenum. The value 0 also marks the
	 * first page, whose failures show the full-screen retry layout instead of only a toast.
	 */
	private int  datapage=0;
	private ImageView goto_top_image;
	private int has_next=0;//获取商品下页是否有数据
	
	private String all_data_str="";
	private String all_data_code="";
	private String all_data_message="";
	private String shop_info_str="";
	private String shop_adv_str="";
	private String  all_good_data_str="";
	private String good_data_code="";
	private String good_data_message="";
	private String good_data_str="";
	private List<AdvertiseInfo> adv_list=new ArrayList<AdvertiseInfo>();
	
	/**
	 * The first parsed store entry; FillAdvDataAndView reads the name, logo and bulletin from it,
	 * so it must be set before the header is filled.
	 */
	private ShopInfo local_shop_info;
	
	/**
	 * Shared by both goods loaders and passed to the adapter. It is cleared before each request,
	 * so after a response it holds only that one page.
	 */
	private List<SaleGood> good_data_list =new ArrayList<SaleGood>();
	
	/**
	 * Both counts are read from the store-details response and shown in the header text.
	 */
	private Integer productSum;
	private Integer distributeSum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_shop_detail);
		 mInflater=LayoutInflater.from(this);
		 // The launching intent must carry extras; if the shop_id key is missing, getInt returns 0
		 // and that id is used in every request.
		 shop_id=this.getIntent().getExtras().getInt("shop_id");
		 Log.e(TAG, "***shop_id="+shop_id);
		 adapter1=new MarketGalleryAdapter(this);
		 adapter2=new ShopDetailStaggereAdapter(this,shop_id);
		 // Inflated with no parent here, but attached to the list only after the store details
		 // arrive. InitHeadView looks up the header's views inside it.
		 head_view=mInflater.inflate(R.layout.single_dianpou_detail_ang_head_view,null);
		 InitView();
		 SetShopDetailData();
	}
	
	@Override
	public void onRefresh() {
		// Drops the shown goods, goes back to page 0, re-enables load-more, and fetches with type
		// 1 so the results pass through addItemTop.
		adapter2.ClearDataList();
		datapage = 0;
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setData_finish(false);
		AddItemToContainer(datapage, 1);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request because getParams reads datapage when Volley
		// builds the body.
		datapage++;
		AddItemToContainer(datapage, 2);
	}
	
	/**
	 * Type 1 ends the refresh spinner and prepends; type 2 ends the load-more footer and appends.
	 * Any other value only hides the progress views and shows the scroll-to-top button.
	 */
	protected void MakeGoodListDataAndView(int mType,List<SaleGood> result) {
		progress_bar_layout.setVisibility(View.GONE);	
		Utils.onfinishDialog();
		goto_top_image.setVisibility(View.VISIBLE);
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
	 * POSTs for one goods page of this store. The response is judged by its body and JSON code,
	 * and pagination is switched off when a page looks like the last one. Errors on page 0 use the
	 * full-screen retry layout; later pages only stop the footer and show a toast.
	 */
	private void AddItemToContainer(int pageindex, int type) {
		if(good_data_list!=null&&good_data_list.size()>0)
		{
			good_data_list.clear();
		}
		String good_data_url="http://mall.shop.example/App/store-1.html?act=getPage";
		
		String data_url=good_data_url;
		// The listener below reads this field, not the type parameter.
		local_type = type;
		StringRequest request=new StringRequest(Request.Method.POST,data_url,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				all_good_data_str=response.toString();
				Log.e(TAG, "*****all_good_data_str="+all_good_data_str);
				// An empty body, "null" or "[]" is treated as a failure. On page 0 the message is
				// made clickable so onClick can retry; on later pages load-more is switched off.
				if (all_good_data_str.equals("") || all_good_data_str.equals("null")|| all_good_data_str.equals("[]")) {
					if (datapage == 0) {
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("数据加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					} else {
						mAdapterView.stopLoadMore();
						mAdapterView.LoadFinish();
						mAdapterView.setData_finish(true);
						mAdapterView.setPullLoadEnable(false);
						ToastShow.getInstance(ShopDetailActivity.this)
								.show("数据加载失败");
					}
				} else {
					try {
						JSONObject obj = new JSONObject(all_good_data_str);
						good_data_code = obj.getString("code");
						good_data_message = obj.getString("message");
						Log.e(TAG, "good_data_code="+ good_data_code);
						Log.e(TAG, "good_data_message="+ good_data_message);
						// Only code "200" means success. storeProductData is then parsed by Gson
						// into SaleGood objects.
						if(good_data_code.equals("200"))
						{
							good_data_str=obj.getString("storeProductData");
							Log.e(TAG, "good_data_str="+ good_data_str);
							Gson gson = new Gson();
							Type listtype = new TypeToken<ArrayList<SaleGood>>() {}.getType();
							good_data_list.addAll((List<SaleGood>) gson
									.fromJson(good_data_str, listtype));
							Log.e(TAG, "当前good_data_list长度是"+ good_data_list.size());
							// A page with fewer than 8 items is taken as the last one. For
							// example, 5 items switch off pull-load, while 8 keep it on; the items
							// are shown either way.
							if(good_data_list.size()<8)
							{
								mAdapterView.stopLoadMore();
								mAdapterView.LoadFinish();
								mAdapterView.setData_finish(true);
								mAdapterView.setPullLoadEnable(false);
							}else{
								mAdapterView.setData_finish(false);
							}
							MakeGoodListDataAndView(local_type,good_data_list);
						}else{
							// A non-200 code on page 0 shows a non-clickable empty message; on
							// later pages it silently ends load-more.
							if (datapage == 0) {
								progress_bar_layout.setVisibility(View.GONE);
								no_data_text.setText("当前暂无任何数据");
								no_data_text.setClickable(false);
								no_data_layout.setVisibility(View.VISIBLE);
							}else {
								mAdapterView.stopLoadMore();
								mAdapterView.LoadFinish();
								mAdapterView.setData_finish(true);
								mAdapterView.setPullLoadEnable(false);
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						if (datapage == 0) {
							progress_bar_layout.setVisibility(View.GONE);
							no_data_text.setText("数据加载失败,点击重试");
							no_data_text.setClickable(true);
							no_data_layout.setVisibility(View.VISIBLE);
						} else {
							mAdapterView.stopLoadMore();
							mAdapterView.LoadFinish();
							mAdapterView.setData_finish(true);
							mAdapterView.setPullLoadEnable(false);
							ToastShow.getInstance(ShopDetailActivity.this)
									.show("数据加载失败");
						}
					}
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error="+error.getMessage());
				// Either kind of request may be pending, so both the refresh and load-more
				// indicators are stopped. The toast appears for every page, and page 0 also shows
				// the retry layout.
				mAdapterView.stopLoadMore();
				mAdapterView.stopRefresh();
				mAdapterView.setData_finish(true);
				if (datapage == 0) {
					progress_bar_layout.setVisibility(View.GONE);
					no_data_text.setText("数据加载失败,点击重试");
					no_data_text.setClickable(true);
					no_data_layout.setVisibility(View.VISIBLE);
				}
				ToastShow.getInstance(ShopDetailActivity.this).show("数据加载失败");
			}})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String>map=new HashMap<String, String>();
				try{
					Log.e(TAG, "发送请求时pagenum="+datapage);
					map.put("pagenum",datapage+"");
					map.put("storesid",shop_id+"");
					map.put("app_id","5");
					map.put("version_id",AdvDataShare.version_id);
					map.put("version_mini",AdvDataShare.version_mini);
					map.put("did",AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+DID_SALT));
					map.put("mid",AdvDataShare.userId);
				}catch(Exception e)
				{
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map=null;
				}
				return map;
			}};
			request.setTag(TAG);
			VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}
	
	/**
	 * Fetches the store details. storesid goes in the query string, and the body carries only app,
	 * version, device and user identifiers. Success passes the body to MakeShopDetailDataAndView;
	 * failure shows a clickable retry message that onClick routes back here.
	 */
	private void SetShopDetailData() {
		String shop_detail_url="http://mall.shop.example/App/store-1.html?storesid="+shop_id;
		StringRequest request=new StringRequest(Request.Method.POST,shop_detail_url,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				all_data_str=response.toString();
				Log.e(TAG, "*****all_data_str="+all_data_str);
				MakeShopDetailDataAndView();
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error="+error.getMessage());
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("网络超时,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String>map=new HashMap<String, String>();
				try{
					map.put("app_id","5");
					map.put("version_id",AdvDataShare.version_id);
					map.put("version_mini",AdvDataShare.version_mini);
					map.put("did",AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+DID_SALT));
					map.put("mid",AdvDataShare.userId);
				}catch(Exception e)
				{
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map=null;
				}
				return map;
			}};
			request.setTag(TAG);
			VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}
	
	protected void MakeShopDetailDataAndView() {
		// An empty-looking body shows a toast and sets up neither the header nor the list.
		if ( all_data_str.equals("null")|| all_data_str.equals("")|| all_data_str.equals("[]")) {
		  ToastShow.getInstance(this).show("广告位数据加载失败");
		  SetData();
		} else {
			try {
				JSONObject obj = new JSONObject(all_data_str);
				all_data_code=obj.getString("code");
				all_data_message=obj.getString("message");
				// On code 200, storeData holds the store object and bannerData the banner list.
				if(all_data_code.equals("200"))
				{
					shop_info_str=obj.getString("storeData");
					Log.e(TAG, "***shop_info_str="+shop_info_str);
					shop_adv_str=obj.getString("bannerData");
					Log.e(TAG, "***shop_adv_str="+shop_adv_str);
					Gson gson = new Gson();
					adv_list.clear();
					// bannerData may be absent in value ("null" or empty). In that case adv_list
					// stays empty and FillAdvDataAndView skips the banner.
					if(shop_adv_str!=null&&!shop_adv_str.equals("null")&&!shop_adv_str.equals(""))
					{
						Type listtype1 = new TypeToken<ArrayList<AdvertiseInfo>>() {}.getType();
						adv_list.addAll((List<AdvertiseInfo>) gson.fromJson(shop_adv_str,  listtype1));
					}
					Log.e(TAG, "***adv_list.size="+adv_list.size());
					
					Type listtype2 = new TypeToken<ArrayList<ShopInfo>>() {}.getType();
					// storeData is a single JSON object, so it is wrapped in brackets to reuse the
					// list type, and get(0) takes it back out.
					shop_info_list.addAll((List<ShopInfo>) gson.fromJson("["+shop_info_str+"]", listtype2));
					Log.e(TAG, "***shop_info_list.size="+shop_info_list.size());
					local_shop_info=shop_info_list.get(0);
					// getInt throws JSONException if either count is missing, which ends in the
					// catch below before the list is set up.
					productSum=obj.getInt("productSum");
					distributeSum=obj.getInt("distributeSum");
					Log.e(TAG, "mAdapterView.getHeaderViewsCount()="+mAdapterView.getHeaderViewsCount());
					// While only one header exists, head_view is not attached yet. Adding it makes
					// the count 2, so later store reloads neither re-add the header nor refill it.
					if(mAdapterView.getHeaderViewsCount()==1)
					{
						InitHeadView();
						mAdapterView.addHeaderView(head_view);
						FillAdvDataAndView();
					}
					mAdapterView.setAdapter(adapter2);
					// Requests the current datapage (0 on first load and after a broadcast reset)
					// with type 2, so the first goods page is appended.
					AddItemToContainer(datapage, 2);
				}else{
					ToastShow.getInstance(ShopDetailActivity.this).show(all_data_message);
				}
				SetData();
			} catch (JSONException e1) {
				e1.printStackTrace();
				ToastShow.getInstance(this).show("广告位数据加载失败");
			}
		}
	}
	
	/**
	 * A second goods loader in which datapage counts from 1: it sends datapage-1 as pagenum and
	 * reads has_next. Its response handler advances datapage after each non-empty page.
	 */
	private void SetShopListData() {
		if(good_data_list!=null&&good_data_list.size()>0)
		{
			good_data_list.clear();
		}
		String good_data_url="http://mall.shop.example/App/store-1.html?act=getPage";
		StringRequest request=new StringRequest(Request.Method.POST,good_data_url,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				all_good_data_str=response.toString();
				Log.e(TAG, "*****all_good_data_str="+all_good_data_str);
				MakeShopGoodListDataAndView();
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error="+error.getMessage());
				Utils.onfinishDialog();
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("网络超时,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String>map=new HashMap<String, String>();
				try{
					// For example, datapage 1 requests server page 0.
					int local_page=datapage-1;
					map.put("pagenum",local_page+"");
					map.put("storesid",shop_id+"");
					map.put("app_id","5");
					map.put("version_id",AdvDataShare.version_id);
					map.put("version_mini",AdvDataShare.version_mini);
					map.put("did",AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+DID_SALT));
					map.put("mid",AdvDataShare.userId);
				}catch(Exception e)
				{
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map=null;
				}
				return map;
			}};
			request.setTag(TAG);
			VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}
	
	/**
	 * Parses a SetShopListData response. A non-empty page is shown through SetDataList and
	 * setAdapter, and has_next decides whether load-more stays on. A non-200 code on the first
	 * page fills the header from the activity layout instead.
	 */
	protected void MakeShopGoodListDataAndView() {
		progress_bar_layout.setVisibility(View.GONE);	
		Utils.onfinishDialog();
		if (all_good_data_str.equals("")|| all_good_data_str.equals("null") || all_good_data_str.equals("[]")) {
			// On datapage 1 an empty or unparsable body only hides the progress views; on other
			// pages it shows the clickable retry message.
			if (datapage != 1) {
				no_data_text.setText("店铺商品数据加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		} else {
			try {
				JSONObject obj = new JSONObject(all_good_data_str);
				good_data_code=obj.getString("code");
				good_data_message=obj.getString("message");
				if(good_data_code.equals("200"))
				{
					good_data_str=obj.getString("storeProductData");
					has_next=obj.getInt("has_next");
					Log.e(TAG, "has_next="+has_next);
					Log.e(TAG, "good_data_str="+good_data_str);
					// A 200 response whose storeProductData is empty, "[]" or "null" changes
					// nothing further, and datapage is not advanced.
					if(!good_data_str.equals("")&&!good_data_str.equals("[]")&&!good_data_str.equals("null"))
					{
						Gson gson = new Gson();
						Type listtype1 = new TypeToken<ArrayList<SaleGood>>() {}.getType();
						good_data_list.addAll((List<SaleGood>) gson.fromJson(good_data_str,  listtype1));
						Log.e(TAG, "good_data_list.size()="+good_data_list.size());
						Log.e(TAG, "***mAdapterView.getHeaderViewsCount()="+mAdapterView.getHeaderViewsCount());
						// Same once-only header attachment as in MakeShopDetailDataAndView.
						if(mAdapterView.getHeaderViewsCount()==1)
						{
							InitHeadView();
							mAdapterView.addHeaderView(head_view);
							FillAdvDataAndView();
						}
						no_data_layout.setVisibility(View.GONE);
						mAdapterView.stopLoadMore();
						mAdapterView.stopRefresh();
						mAdapterView.setPullLoadEnable(true);
						adapter2.SetDataList(good_data_list);
						mAdapterView.setAdapter(adapter2);
						mAdapterView.setVisibility(View.VISIBLE);
						mAdapterView.requestFocus();
						// Scrolls to the first row of the page just loaded; for example, datapage
						// 2 scrolls to row 6.
						mAdapterView.smoothScrollToPosition((datapage-1)*PAGESIZE);;
						// A has_next of 0 means no further pages, so the load-more footer is
						// closed and disabled.
						if(has_next==0)
						{
							mAdapterView.stopLoadMore();
							mAdapterView.LoadFinish();
							mAdapterView.setPullLoadEnable(false);
						}
						// Advanced only after a page is shown, so the next getParams sends the
						// following page.
						datapage++;
					}
				}else{
					// The header was never attached on this path, so InitLocalHeadView binds the
					// same view ids from the activity's own layout before filling them.
					if(datapage==1)
					{
						progress_bar_layout.setVisibility(View.GONE);	
						ToastShow.getInstance(ShopDetailActivity.this).show("当前暂无任何商品数据");
						InitLocalHeadView();
						Log.e(TAG, "***mAdapterView.getHeaderViewsCount()="+mAdapterView.getHeaderViewsCount());
						FillAdvDataAndView();
					}else{
						mAdapterView.stopLoadMore();
						mAdapterView.LoadFinish();
						mAdapterView.setPullLoadEnable(false);
						ToastShow.getInstance(ShopDetailActivity.this).show("商品加载完毕");
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				if (datapage != 1) {
					no_data_text.setText("店铺商品数据加载失败,点击重试");
					no_data_text.setClickable(true);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Adds one dot per ad with a 20 px left margin, and highlights the first. It appends without
	 * removing existing dots; onItemSelected rebuilds the row on each selection.
	 */
	public void initGalleryPoint() {
		for (int i = 0; i < adv_list.size(); i++) {
			ImageView point = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
	
	/**
	 * Requires the header views to be bound and local_shop_info, productSum and distributeSum to
	 * be set. The logo path from the server is appended to the mall host.
	 */
	private void FillAdvDataAndView() {
		name.setText(local_shop_info.getName());
		Glide.with(this).load("http://mall.shop.example"+local_shop_info.getLogo())
			.placeholder(R.drawable.default_image).into(logo);
		good_count.setText("共"+productSum+"个商品");
		good_fenxiao_count.setText(distributeSum+"人在分销");
		// The bulletin HTML is loaded only when NetUtils reports a connection; otherwise the
		// WebView keeps its layout visibility.
		if(NetUtils.isConnect(this)){
			wv_web.setVisibility(View.VISIBLE);
			wv_web.loadDataWithBaseURL("about:blank",local_shop_info.getBulletin(),  "text/html",  "utf-8", null);
		}
		if(adv_list.size()>0){
			initGalleryPoint();
			gallery_layout.setVisibility(View.VISIBLE);
			adapter1.SetAdvList(adv_list);
			gallery.setAutoScroll(false);
			gallery.setAdapter(adapter1);
			// Starts far into the banner so the user can also scroll backwards. The click and
			// selection handlers take the position modulo the ad count, so with 3 ads, position
			// 3000 maps to ad 0.
			gallery.setSelection(adv_list.size()*1000);
			gallery.setOnItemSelectedListener(this);
		}
	}
	
    private View head_view;
    /**
     * Binds the header fields from head_view and must run before FillAdvDataAndView. The bulletin
     * WebView gets a transparent background, JavaScript, file access and no zoom controls.
     */
    private void InitHeadView() {
    	gallery=(BannerGallery) head_view.findViewById(R.id.gallery);
    	gallery.setSoundEffectsEnabled(false);
    	gallery.setOnItemClickListener(this);
    	gallery_point_line=(LinearLayout) head_view.findViewById(R.id.gallery_point_line);
    	gallery_down_layout=(FrameLayout) head_view.findViewById(R.id.gallery_down_layout);
    	gallery_layout=(FrameLayout) head_view.findViewById(R.id.gallery_layout);
    	logo=(ImageView)head_view.findViewById(R.id.logo);
    	name=(TextView)head_view.findViewById(R.id.shop_name);
    	good_count=(TextView)head_view.findViewById(R.id.good_total_count);
    	good_fenxiao_count=(TextView)head_view.findViewById(R.id.good_fenxiao_count);
    	wv_web=(WebView)head_view.findViewById(R.id.wv_web);
    	wv_web.setBackgroundColor(0);
    	wv_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		wv_web.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = wv_web.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
    }
    
    /**
     * Binds the same ids as InitHeadView, but from the activity's content view. It is used when
     * the header was never attached to the list.
     */
    private void InitLocalHeadView() {
    	gallery=(BannerGallery) findViewById(R.id.gallery);
    	gallery.setSoundEffectsEnabled(false);
    	gallery.setOnItemClickListener(this);
    	gallery_point_line=(LinearLayout) findViewById(R.id.gallery_point_line);
    	gallery_down_layout=(FrameLayout)findViewById(R.id.gallery_down_layout);
    	gallery_layout=(FrameLayout) findViewById(R.id.gallery_layout);
    	logo=(ImageView)findViewById(R.id.logo);
    	name=(TextView)findViewById(R.id.shop_name);
    	good_count=(TextView)findViewById(R.id.good_total_count);
    	good_fenxiao_count=(TextView)findViewById(R.id.good_fenxiao_count);
    	wv_web=(WebView)findViewById(R.id.wv_web);
    	wv_web.setBackgroundColor(0);
    	wv_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		wv_web.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = wv_web.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
    }
    
	private void SetData() {
	}
    
	/**
	 * Requests are cancelled first, so no Volley callback runs after the fields below are nulled.
	 * The receiver is unregistered before it is dropped.
	 */
	@Override
	protected void onDestroy() {
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		// Each list is cleared and nulled only when it is non-empty; an empty list keeps its
		// reference.
		if (shop_info_list != null && shop_info_list.size() > 0) {
			shop_info_list.clear();
			shop_info_list = null;
		}
		if (good_data_list != null && good_data_list.size() > 0) {
			good_data_list.clear();
			good_data_list = null;
		}
		if (adv_list != null && adv_list.size() > 0) {
			adv_list.clear();
			adv_list = null;
		}
		gallery = null;
		// Both adapters are emptied, and the header and adapter are detached from the list before
		// the list reference is dropped.
		adapter1.ClearDataList();
		adapter1 = null;
		mAdapterView.removeHeaderView(head_view);
		mAdapterView.setAdapter(null);
		head_view=null;
		mAdapterView=null;
		adapter2.ClearDataList();
		adapter2=null;
		gallery_text = null;
		gallery_point_line = null;
		gallery_down_layout=null;
		gallery_layout=null;
		advertise_layout=null;
		cover_image=null;
		logo=null;
		name=null;
		good_count=null;
		good_fenxiao_count=null;
		ssn_detail=null;
		mInflater =null;
		wv_web=null;
		back_img=null;
		progress_bar_layout=null;
		no_data_layout=null;
		no_data_text=null;
		goto_top_image=null;
		setContentView(R.layout.activity_emp);
		super.onDestroy();
	}
	
	/**
	 * Binds the activity-level views and wires the XListView callbacks to this activity. The
	 * receiver field is already set here, because field initializers run at construction, before
	 * onCreate.
	 */
	private void InitView() {
		goto_top_image=(ImageView) findViewById(R.id.top_image);
		goto_top_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Posting runs the scroll on the list's message queue after pending layout work.
				mAdapterView.post(new Runnable() {
					@Override
					public void run() {
						mAdapterView.requestFocus();
						mAdapterView.smoothScrollToPosition(0);
					}
				});
			}
		});
		back_img=(ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		mAdapterView=(XListView) findViewById(R.id.list);
		mAdapterView.setTag("shopdetail");
		mAdapterView.setPullRefreshEnable(true);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		
		IntentFilter filter=new IntentFilter("SHOP_DETAIL_UPDATE");
		// Registered here and unregistered in onDestroy; it listens only for the
		// SHOP_DETAIL_UPDATE action.
		registerReceiver(receiver, filter);
	}
	
	/**
	 * On an update it shows a wait dialog, drops the shown goods, resets to page 0 and reloads the
	 * store details, which go on to reload the goods. MakeGoodListDataAndView dismisses the dialog
	 * once goods arrive.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("SHOP_DETAIL_UPDATE")) {
				Utils.onCreateDialog(ShopDetailActivity.this,"请稍后...");
				adapter2.ClearDataList();
				datapage = 0;
				SetShopDetailData();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		// The banner position is reduced modulo the ad count; for example, with 3 ads, position
		// 3004 opens ad 1. AdvertiseSwitchUtil picks the target screen from the ad's type and
		// parameters.
		AdvertiseSwitchUtil asu =new AdvertiseSwitchUtil(ShopDetailActivity.this, 
				adapter1.getDataList().get(position%adapter1.getDataList().size()).getAdtype(), 
				adapter1.getDataList().get(position%adapter1.getDataList().size()).getParameters());
		asu.SwitchActivity();
	}

	@Override
	public void onClick(View v) {
		// The retry text is clickable only when a failure message set it so. Tapping it restarts
		// from the store details, and the goods reload follows.
		switch (v.getId()) {
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetShopDetailData();
			break;
		case R.id.back_img:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, final int position,final long arg3) {
		gallery_point_line.removeAllViews();
		for (int j = 0; j < adv_list.size(); j++) {
			ImageView point2 = new ImageView(this);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp2.setMargins(20, 0, 0, 0);
			point2.setLayoutParams(lp2);
			if (j == (position % adv_list.size())) {
				point2.setImageResource(R.drawable.bt_roll2);
			} else {
				point2.setImageResource(R.drawable.bt_roll);
			}
			gallery_point_line.addView(point2);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
