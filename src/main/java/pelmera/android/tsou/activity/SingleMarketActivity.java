/*
 * Shows a market screen as a pull-to-refresh product list, filled page by page from Volley POST
 * requests. When the category id passed in the launching intent is 0, a header with an ad banner
 * and a row of shops is fetched first, and the product request is sent from that response's
 * handler; for any other id the products load directly. Status fields are read with JSONObject and
 * item arrays are parsed with Gson, then handed to one shared list adapter. The page counter, sort
 * id and goods list are fields shared by the request builders, the response callbacks and a
 * broadcast receiver that restarts the list when the sort order changes.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AdvertiseInfo;
import cn.sylavik.entity.MarketShop;
import cn.sylavik.entity.MarketShopProduct;
import cn.sylavik.entity.SaleGood;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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
import me.maxwin.view.XListView.IXListViewListener;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.adapter.MarketGalleryAdapter;
import pelmera.android.tsou.adapter.MarketStaggereAdapter;
import pelmera.android.tsou.tuils.AdvertiseSwitchUtil;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * The activity is its own listener for four roles: list refresh and load-more callbacks from the
 * XListView, banner clicks and selection changes from the gallery, and clicks on the retry text
 * and the "more shops" link.
 */
public class SingleMarketActivity extends Activity implements IXListViewListener, OnItemClickListener, OnClickListener, OnItemSelectedListener {
	
	//全局参数
	private static final String TAG="SingleMarketActivity";
	/**
	 * Read once from the intent in onCreate; 0 selects the banner-and-shops layout, and any other
	 * value selects a plain product list. Every product request sends it, and the sort broadcast
	 * is matched against it.
	 */
	private int curCategoryId;
	private ImageView goto_top_image;
	private XListView mAdapterView;
	/**
	 * Only MakeSingleMarketDataAndView uses this, as the page length for its scroll target and for
	 * the short-last-page check.
	 */
	private static final int PAGESIZE = 6; // 每页6个
	private MarketGalleryAdapter adapter1;
	private MarketStaggereAdapter adapter2;
	private RelativeLayout progress_bar_layout;
	private TextView no_data_text;
	private RelativeLayout no_data_layout;
	
	//头部
	private LayoutInflater mInflater;
	private View head_view;
	private BannerGallery gallery;
	private LinearLayout gallery_point_line;
	private FrameLayout gallery_layout;
	private LinearLayout advertise_layout;
	private FrameLayout gallery_down_layout;
	private ImageView cover_image;
	private TextView gallery_text;
	private RelativeLayout wp_layout;
	private RelativeLayout wp_top_layout;
	private TextView wp_title;
	private TextView wp_more;
	private LinearLayout wp_content_layout;
	/**
	 * Appended to on each shop response and never cleared here.
	 */
	private List<MarketShop> shop_list=new ArrayList<MarketShop>();
	private String shop_data_str="";
	private String buyLink="";
	
	
	//相关数据
	private boolean is_first_in=true;
	private String all_adv_data_str="";
	private String adv_data_code="";
	private String adv_data_message="";
	private String adv_data_str="";
	private String all_data_str="";
	private String good_data_code="";
	private String good_data_message="";
	private String good_data_str="";
    /**
     * Copied from the server's has_next field; 0 makes the list stop offering load-more.
     */
    private int has_next=0;
    private List<AdvertiseInfo> adv_list=new ArrayList<AdvertiseInfo>();
    private List<SaleGood> good_data_list=new ArrayList<SaleGood>();
    private Integer isDistributor;
    /**
     * Sent as sortTypeId with every product request; the sort broadcast replaces it.
     */
    private Integer sort_id=1;
    /**
     * Zero-based page counter shared by every request builder and response handler. onRefresh and
     * the sort receiver reset it to 0, onLoadMore advances it before requesting, and
     * MakeSingleMarketDataAndView advances it after a successful page.
     */
    private int datapage=0;
    /**
     * Stores the last mode passed to AddItemToContainer. The response handler reads this field
     * rather than the parameter, so an answer that arrives late is merged using the mode of the
     * most recent call.
     */
    private int local_type;
    /**
     * Copied onto each parsed item; the sort receiver changes it to match sort_id.
     */
    private String local_sort_title="最新推荐";
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        
		// Window features must be requested before any content view is set, so this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        Log.e(TAG, "------onCreate方法被调用");
        setContentView(R.layout.activity_single_market);
        
        mInflater=LayoutInflater.from(this);
        // getExtras() is dereferenced directly, so the launching intent must carry extras with
        // this key.
        curCategoryId=this.getIntent().getExtras().getInt("curCategoryId");
        Log.e(TAG, "接收到的curCategoryId="+curCategoryId);
        adapter1=new MarketGalleryAdapter(this);
		adapter2=new MarketStaggereAdapter(this);
		// The header is inflated before InitHeadView, which looks up all of its child views inside
		// head_view.
		head_view=mInflater.inflate(R.layout.single_shichang_head_view, null);
		
        InitHeadView();       
		InitView();

        // Category 0 puts the banner header on the list and defers products until the ad response
        // arrives. Other categories skip the header and start the first product page at once, with
        // the load-more merge mode (2).
        if(curCategoryId==0)
        {
        	// The header is attached before the adapter is set.
        	mAdapterView.addHeaderView(head_view);
        	adapter2.setChange_type(0);
        	mAdapterView.setAdapter(adapter2);
        	SetAdvData();
        }
        else
        {
        	adapter2.setChange_type(1);
        	mAdapterView.setAdapter(adapter2);
        	AddItemToContainer(datapage, 2);

        }
    }
	
	@Override
	protected void onPause() {
		
		Log.e(TAG, "onPause方法执行");
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		
		Log.e(TAG, "onResume方法执行");
		
		super.onResume();
	}
	
	/**
	 * Merges one parsed page into adapter2 and ends the list's loading indicators. mType 1
	 * (pull-to-refresh) prepends with addItemTop; mType 2 (load more) appends with addItemLast.
	 * Any other value only shows the list and hides the spinner. Utils.onfinishDialog closes the
	 * "please wait" dialog that the sort receiver opens.
	 */
	protected void MakeGoodListDataAndView(int mType,
			final List<SaleGood> result) {

		progress_bar_layout.setVisibility(View.GONE);
		Utils.onfinishDialog();
		mAdapterView.setVisibility(View.VISIBLE);
		goto_top_image.setVisibility(View.VISIBLE);

		if (mType == 1) {// 下拉刷新
			mAdapterView.stopRefresh();
			adapter2.addItemTop(result);
			adapter2.setIs_init(true);
			adapter2.notifyDataSetChanged();
		} else if (mType == 2) {// 上拉加载更多
			mAdapterView.stopLoadMore();
			adapter2.addItemLast(result);
			adapter2.setIs_init(true);
			adapter2.notifyDataSetChanged();
		}
		
		// This runs after the merge, so a final page is still shown before load-more is turned
		// off.
		if (has_next == 0)
		{
			mAdapterView.stopLoadMore();
			mAdapterView.LoadFinish();
			mAdapterView.setPullLoadEnable(false);
		}
	}
	/**
	 * Posts a request for the product page numbered by datapage and merges the answer through
	 * MakeGoodListDataAndView. It is used by onRefresh, onLoadMore, the sort receiver and the
	 * startup paths. type selects how the page is merged: 1 prepends, 2 appends.
	 */
	private void AddItemToContainer(int pageindex, final int type) {

		// good_data_list only ever holds the page being parsed; it is cleared on every call,
		// including the startup one.
		if (good_data_list != null && good_data_list.size() > 0) good_data_list.clear();
		final String single_shichang_url = "http://shop.example/App/market-1.html?act=getPage";
		String data_url = single_shichang_url;
		local_type = type;
		StringRequest request = new StringRequest(Request.Method.POST, data_url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);
						// A body of "", "null" or "[]" counts as no data. On the first page this
						// shows a tappable retry message in place of the list. On later pages it
						// turns load-more off and shows a toast instead.
						if (all_data_str.equals("")|| all_data_str.equals("null")|| all_data_str.equals("[]")) 
						{
							if (datapage == 0) {
								progress_bar_layout.setVisibility(View.GONE);
								no_data_text.setText("数据加载失败,点击重试");
								no_data_text.setClickable(true);
								no_data_layout.setVisibility(View.VISIBLE);
							
							} else {// 加载更多
								mAdapterView.stopLoadMore();
								mAdapterView.LoadFinish();
								mAdapterView.setData_finish(true);
								mAdapterView.setPullLoadEnable(false);
								ToastShow.getInstance(SingleMarketActivity.this).show("数据加载失败");
							}
							return;
						}

						try {

							JSONObject obj = new JSONObject(all_data_str);
							good_data_code = obj.getString("code");
							good_data_message = obj.getString("message");
							// getInt throws if has_next is missing, so a response without it goes
							// to the JSONException branch even when code is 200.
							has_next=obj.getInt("has_next");
							Log.e(TAG, "good_data_code="+good_data_code);
							Log.e(TAG, "good_data_message="+good_data_message);
							if (good_data_code.equals("200")) {
								good_data_str = obj.getString("productData");
								Log.e(TAG, "good_data_str="+good_data_str);
								Gson gson=new Gson();
								Type listtype = new TypeToken<ArrayList<SaleGood>>(){}.getType();
			
								// Page 0 starts with an empty SaleGood placeholder, so page 0
								// carries one more row than the server sent.
								if (datapage == 0) // 只在此接口中显示，则为第一个
								{
									SaleGood index_good=new SaleGood();
									index_good.setProgram_id(curCategoryId);
									good_data_list.add(index_good);
								}
								good_data_list.addAll((List<SaleGood>)gson.fromJson(good_data_str,listtype));
								// Every row, the placeholder included, is stamped with the current
								// category and sort title, so the adapter can show them.
								for(int i=0;i<good_data_list.size();i++)
								{
									good_data_list.get(i).setProgram_id(curCategoryId);
									good_data_list.get(i).setLocal_sort_title(local_sort_title);

								}
								Log.e(TAG, "当前good_data_list长度是"+good_data_list.size());

								// The threshold counts the placeholder. For example, page 0 with 6
								// products gives 7 rows, which is under 50, so load-more is
								// switched off after that page.
								if(good_data_list.size()<50)
								{
									mAdapterView.stopLoadMore();
									mAdapterView.LoadFinish();
									mAdapterView.setData_finish(true);
									mAdapterView.setPullLoadEnable(false);
								}
								else
								{
									mAdapterView.setData_finish(false);						
								}
								// local_type is read from the field, so the merge mode is that of
								// the latest call.
								MakeGoodListDataAndView(local_type,good_data_list);
			
							} else {
								// 数据加载失败
								if (datapage == 0) {
									progress_bar_layout.setVisibility(View.GONE);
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
		
						} catch (JSONException e1) {
							
							e1.printStackTrace();
							if (datapage == 0) {
								progress_bar_layout.setVisibility(View.GONE);
								no_data_text.setText("数据加载失败,点击重试");
								no_data_text.setClickable(true);
								no_data_layout.setVisibility(View.VISIBLE);
								
							} else {// 加载更多
								mAdapterView.stopLoadMore();
								mAdapterView.LoadFinish();
								mAdapterView.setData_finish(true);
								mAdapterView.setPullLoadEnable(false);
								ToastShow.getInstance(SingleMarketActivity.this).show("数据加载失败");
							}
						}
			         }

			   	 	}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

					Log.e(TAG, "*****error=" + error.getMessage());
					// A network failure only stops the refresh and load-more indicators and shows
					// a toast; the progress layout and datapage are left as they are.
					mAdapterView.stopLoadMore();
					mAdapterView.stopRefresh();
					ToastShow.getInstance(SingleMarketActivity.this).show("数据加载失败");
			    	}
		    	}) {

			@Override
			protected Map<String, String> getParams()
					throws com.android.volley.AuthFailureError {
				
				Map<String, String> map =new HashMap<String, String>();
				try
				{
					
					map.put("sortTypeId", "" + String.valueOf(sort_id));
					Log.e(TAG, "发送请求时curCategoryId="+curCategoryId);
					map.put("curCategoryId", String.valueOf(curCategoryId));
					Log.e(TAG, "发送请求时pagenum="+datapage);
					map.put("pagenum", String.valueOf(datapage));
					map.put("app_id",	"5");
					map.put("version_id",	AdvDataShare.version_id);
					map.put("version_mini",	AdvDataShare.version_mini);
					map.put("did",	AdvDataShare.DEVICE_ID);
					// encrypt_did is the MD5 of the device id with a fixed suffix appended. did
					// and mid come from the static values in AdvDataShare.
					map.put("encrypt_did",	MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT"));
					map.put("mid",	AdvDataShare.userId);
			    } catch (Exception e) {
			           
			    	e.printStackTrace();
			    	Log.e(TAG, "抛出异常...");
			        // If building the map throws, a null map is returned, and Volley then sends
			        // the POST without a form body.
			        map = null;
			    } 
				
				return map;
			};
		};
		// The shared tag lets onDestroy cancel every request this screen has queued.
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(SingleMarketActivity.this).addToRequestQueue(request);
	}
	
	/**
	 * First step of the category-0 startup and of its retry. It asks for the banner and shop data,
	 * and its success handler goes on to load products. A network error shows a tappable retry
	 * message, and tapping it calls this method again.
	 */
	private void SetAdvData() {
		
		if(adv_list!=null&&adv_list.size()>0) adv_list.clear();
		final String shichang_adv_url = "http://shop.example/App/market-1.html";

		Log.e(TAG,"shichang_adv_url="+shichang_adv_url);
		StringRequest request = new StringRequest(Request.Method.POST,shichang_adv_url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						all_adv_data_str = response.toString();
						Log.e(TAG, "*****all_adv_data_str=" + all_adv_data_str);
						MakeSingleMarketAdvDataAndView();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Log.e(TAG, "*****error=" + error.getMessage());
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("网络超时,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {

			@Override
			protected Map<String, String> getParams()
					throws com.android.volley.AuthFailureError {
				
				Map<String, String> map =new HashMap<String, String>();
				try
				{
					
					map.put("app_id",	"5");
					map.put("version_id",	AdvDataShare.version_id);
					map.put("version_mini",	AdvDataShare.version_mini);
					map.put("did",	AdvDataShare.DEVICE_ID);
					map.put("encrypt_did",	MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT"));
					map.put("mid",	AdvDataShare.userId);
			    } catch (Exception e) {
			           
			    	e.printStackTrace();
			    	Log.e(TAG, "抛出异常...");
			        map = null;
			    } 
				
				return map;
			};
		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(SingleMarketActivity.this).addToRequestQueue(request);
	}		

	/**
	 * Parses the banner response, fills the banner and shop header, then starts the first product
	 * page.
	 */
	protected void MakeSingleMarketAdvDataAndView() {
		
		progress_bar_layout.setVisibility(View.GONE);
		no_data_layout.setVisibility(View.GONE);
		// When the ad data is missing, products are still fetched, but through SetData rather than
		// AddItemToContainer.
		if (all_adv_data_str.equals("null")|| all_adv_data_str.equals("") || all_adv_data_str.equals("[]")) 
		{
			// 数据加载失败了直接走
            ToastShow.getInstance(this).show("广告位数据加载失败");
            SetData();
			return;
		}

		try {
			   
			        JSONObject obj = new JSONObject(all_adv_data_str);

					adv_data_code = obj.getString("code");
					adv_data_message = obj.getString("message");
					// isDistributor and buyLink are only replaced when the response has those
					// keys; otherwise they keep their earlier values.
					isDistributor = obj.has("isDistributor") ? obj.getInt("isDistributor") : isDistributor;
					buyLink=obj.optString("buyLink", buyLink);

					if (adv_data_code.equals("200")) 
					{
						// getString throws when bannerData or shopres is missing. The catch block
						// then only shows a toast, and the product request below is never sent.
						adv_data_str = obj.getString("bannerData");
						shop_data_str=obj.getString("shopres");
						Log.e(TAG, "***adv_data_str=" + adv_data_str);
						Log.e(TAG, "***shop_data_str=" + shop_data_str);
						// Each part is filled only when its JSON text is not empty, "[]" or
						// "null", so one empty section does not hide the other.
						if (adv_data_str!=null&&!adv_data_str.equals("")&&!adv_data_str.equals("[]")&&!adv_data_str.equals("null")) 
						{
							FillAdvDataAndView();
						}
						if(shop_data_str!=null&&!shop_data_str.equals("")&&!shop_data_str.equals("[]")&&!shop_data_str.equals("null"))
						{
							FillMarketShopListDataAndView();
						}
					} 
					else 
					{
						ToastShow.getInstance(this).show(adv_data_message);
					}
					// The first product page is requested after a parsed ad response whether or
					// not code was 200; a non-200 code only adds a toast with the server message.
					AddItemToContainer(datapage, 2);
		
		    } 
			catch (JSONException e) 
			{
				e.printStackTrace();
				ToastShow.getInstance(SingleMarketActivity.this).show("广告位数据加载失败");
			    
			}

	}
	
	/**
	 * Turns shopres into one inflated row per shop inside wp_content_layout. Tapping a shop's logo
	 * or name opens ShopDetailActivity with its id, and up to three product thumbnails open
	 * GoodDetailActivity.
	 */
	private void FillMarketShopListDataAndView() {
		
		Gson gson=new Gson();
		Type listtype = new TypeToken<ArrayList<MarketShop>>(){}.getType();
		// Parsed shops are appended to shop_list, and each row is added to wp_content_layout
		// without removing earlier ones.
		shop_list.addAll((List<MarketShop>)gson.fromJson(shop_data_str,listtype));
		Log.e(TAG, "***shop_list.size="+shop_list.size());
		// The shop section is made visible before the size check, so it shows even when the parsed
		// list is empty.
		wp_layout.setVisibility(View.VISIBLE);
		
		if(shop_list.size()>0)
		{
			//取出店铺信息显示在最上层
			for(int i=0;i<shop_list.size();i++)
			{
				
				 final MarketShop shop=shop_list.get(i);
				 View single_dianpu_view=mInflater.inflate(R.layout.wp_single_item, null);
				 ImageView wp_logo=(ImageView)single_dianpu_view.findViewById(R.id.wp_logo);
				 // The shop is stored as the view's tag, so the shared click handler reads it back
				 // from the clicked view instead of capturing a loop variable.
				 wp_logo.setTag(shop);
				 
				 wp_logo.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						 MarketShop local_shop=(MarketShop)arg0.getTag();
						 Intent intent=new Intent(SingleMarketActivity.this,ShopDetailActivity.class);
						 intent.putExtra("shop_id",local_shop.getSid());
						 startActivity(intent);						
					}
				 });
				 if (shop.getLogo() != null) {
					 shop.getLogo().equals("");
				 }
				 
				 TextView wp_title=(TextView)single_dianpu_view.findViewById(R.id.wp_title);
				 wp_title.setText(shop.getName());
				 wp_title.setTag(shop);
					wp_title.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							MarketShop local_shop=(MarketShop)arg0.getTag();
							 Intent intent=new Intent(SingleMarketActivity.this,ShopDetailActivity.class);
							 intent.putExtra("shop_id",local_shop.getSid());
							 startActivity(intent);						
						}
					});
				 
				 TextView wp_share_num=(TextView)single_dianpu_view.findViewById(R.id.wp_share_num);
				 wp_share_num.setText(shop.getSellcount()+"人正在分享");
				 
				 LinearLayout layout=(LinearLayout)single_dianpu_view.findViewById(R.id.wp_good_layout);
				 ImageView wp_good_one=(ImageView)single_dianpu_view.findViewById(R.id.wp_good_one);
				 LinearLayout.LayoutParams lp1=(LinearLayout.LayoutParams)wp_good_one.getLayoutParams();
				 // Three square thumbnails share the screen width minus a 20dp margin, converted
				 // to pixels as dpi*20/160. For example, a width of 1080 at 480 dpi gives (1080 -
				 // 60) / 3 = 340 px per side.
				 lp1.width=(int)((AdvDataShare.SCREEN_WIDTH-AdvDataShare.SCREEN_DENSITY_DPI*20/160.0)/3.0);
				 lp1.height=lp1.width;
				 
				 ImageView wp_good_two=(ImageView)single_dianpu_view.findViewById(R.id.wp_good_two);
				 LinearLayout.LayoutParams lp2=(LinearLayout.LayoutParams)wp_good_two.getLayoutParams();
				 lp2.width=(int)((AdvDataShare.SCREEN_WIDTH-AdvDataShare.SCREEN_DENSITY_DPI*20/160.0)/3.0);
				 lp2.height=lp2.width;
				 
				 ImageView wp_good_three=(ImageView)single_dianpu_view.findViewById(R.id.wp_good_three);
				 LinearLayout.LayoutParams lp3=(LinearLayout.LayoutParams)wp_good_three.getLayoutParams();
				 lp3.width=(int)((AdvDataShare.SCREEN_WIDTH-AdvDataShare.SCREEN_DENSITY_DPI*20/160.0)/3.0);
				 lp3.height=lp3.width;
				 
				 // Only lists of one, two or three products match a branch. In each branch, a slot
				 // is set up and made visible only when its thumbnail URL is not null or empty. A
				 // list of four or more products matches no branch, so none of its slots are set
				 // up.
				 List<MarketShopProduct> good_list=shop.getProducts();
				 if(good_list!=null&&good_list.size()>0)
				 {
					 if(good_list.size()==1)
					 {
						 if(good_list.get(0).getThumb_pic()!=null&&(!good_list.get(0).getThumb_pic().equals("")))
						 {
							 // The product id is stored as the tag, and the click handler casts it
							 // back to Integer for the good_id extra. detail_type 0 goes with it
							 // to GoodDetailActivity.
							 wp_good_one.setTag(good_list.get(0).getId());
							 wp_good_one.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									
									 Intent intent=new Intent(SingleMarketActivity.this,GoodDetailActivity.class);
						             intent.putExtra("detail_type", 0);
						             intent.putExtra("good_id", (Integer)arg0.getTag());
						             startActivity(intent);
								}
							 });
							 wp_good_one.setVisibility(View.VISIBLE);
						 }
					 }
					 else if(good_list.size()==2)
					 {
						 if(good_list.get(0).getThumb_pic()!=null&&(!good_list.get(0).getThumb_pic().equals("")))
						 {
							 wp_good_one.setTag(good_list.get(0).getId());
							 wp_good_one.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									
									 Intent intent=new Intent(SingleMarketActivity.this,GoodDetailActivity.class);
						             intent.putExtra("detail_type", 0);
						             intent.putExtra("good_id", (Integer)arg0.getTag());
						             startActivity(intent);
								}
							 });
							 wp_good_one.setVisibility(View.VISIBLE);
						 }
						 
						 if(good_list.get(1).getThumb_pic()!=null&&(!good_list.get(1).getThumb_pic().equals("")))
						 {
							 wp_good_two.setTag(good_list.get(1).getId());
							 wp_good_two.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									
									 Intent intent=new Intent(SingleMarketActivity.this,GoodDetailActivity.class);
						             intent.putExtra("detail_type", 0);
						             intent.putExtra("good_id", (Integer)arg0.getTag());
						             startActivity(intent);
								}
							 });
							 wp_good_two.setVisibility(View.VISIBLE);
						 }
					 }
					 else if(good_list.size()==3)
					 {
						 if(good_list.get(0).getThumb_pic()!=null&&(!good_list.get(0).getThumb_pic().equals("")))
						 {
							 wp_good_one.setTag(good_list.get(0).getId());
							 wp_good_one.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									
									 Intent intent=new Intent(SingleMarketActivity.this,GoodDetailActivity.class);
						             intent.putExtra("detail_type", 0);
						             intent.putExtra("good_id", (Integer)arg0.getTag());
						             startActivity(intent);
								}
							 });
							 wp_good_one.setVisibility(View.VISIBLE);
						 }
						 
						 if(good_list.get(1).getThumb_pic()!=null&&(!good_list.get(1).getThumb_pic().equals("")))
						 {
							 wp_good_two.setTag(good_list.get(1).getId());
							 wp_good_two.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									
									 Intent intent=new Intent(SingleMarketActivity.this,GoodDetailActivity.class);
						             intent.putExtra("detail_type", 0);
						             intent.putExtra("good_id", (Integer)arg0.getTag());
						             startActivity(intent);
								}
							 });
							 wp_good_two.setVisibility(View.VISIBLE);
						 }
						 
						 if(good_list.get(2).getThumb_pic()!=null&&(!good_list.get(2).getThumb_pic().equals("")))
						 {
							 wp_good_three.setTag(good_list.get(2).getId());
							 wp_good_three.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									
									 Intent intent=new Intent(SingleMarketActivity.this,GoodDetailActivity.class);
						             intent.putExtra("detail_type", 0);
						             intent.putExtra("good_id", (Integer)arg0.getTag());
						             startActivity(intent);
								}
							 });
							 wp_good_three.setVisibility(View.VISIBLE);
						 }
					 }
					 
				 }

				 wp_content_layout.addView(single_dianpu_view);
			}
		}
		
		
	}

	//广告条切换用点
    public void initGalleryPoint() { 

   			for(int i=0;i<adv_list.size();i++)
   			{
   				ImageView point=new ImageView(this); 
   				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
   				lp.setMargins(20, 0, 0, 0);
   				point.setLayoutParams(lp);
   			
   				if(i==0)
   				{
   					point.setImageResource(R.drawable.bt_roll2);
   				}
   				else
   				{
   					point.setImageResource(R.drawable.bt_roll);
   				}
   				gallery_point_line.addView(point);
   			}
    }
	
	/**
	 * Parses bannerData into adv_list and, if it holds any ads, sets up the dots and the gallery
	 * adapter.
	 */
	public void FillAdvDataAndView() 
	{
		
		Gson gson=new Gson();
		Type listtype = new TypeToken<ArrayList<AdvertiseInfo>>(){}.getType();
		adv_list.addAll((List<AdvertiseInfo>)gson.fromJson(adv_data_str,listtype));
		Log.e(TAG, "***adv_list.size="+adv_list.size());
			
		if(adv_list.size()>0)
		{		
			initGalleryPoint();
			adapter1.SetAdvList(adv_list);
			gallery.setAutoScroll(false);
			gallery.setAdapter(adapter1);
			// The gallery starts at a position far from 0. Click and selection handlers reduce
			// positions modulo the ad count: with 4 ads the start is 4000, and 4000 % 4 = 0
			// selects the first ad and its dot.
			gallery.setSelection(adv_list.size()*1000);//不开启自动播放时
			gallery.setOnItemSelectedListener(this);
		}
	}
	
	/**
	 * Looks up the header's views inside head_view, which must already be inflated. It is called
	 * for every category, though the header is only attached to the list for category 0.
	 */
	private void InitHeadView() {
		
		gallery=(BannerGallery)head_view.findViewById(R.id.gallery);
		gallery.setSoundEffectsEnabled(false);
		gallery.setOnItemClickListener(this);
		
		gallery_point_line=(LinearLayout)head_view.findViewById(R.id.gallery_point_line);
		gallery_down_layout=(FrameLayout)head_view.findViewById(R.id.gallery_down_layout);
		gallery_layout=(FrameLayout)head_view.findViewById(R.id.gallery_layout);
		
		wp_layout=(RelativeLayout)head_view.findViewById(R.id.wp_layout);
		wp_top_layout=(RelativeLayout)head_view.findViewById(R.id.wp_top_layout);
		wp_title=(TextView)head_view.findViewById(R.id.wp_title);
		wp_more=(TextView)head_view.findViewById(R.id.wp_more);
		wp_more.setOnClickListener(this);
		
		wp_content_layout=(LinearLayout)head_view.findViewById(R.id.wp_content_layout);
	
	
	}

	/**
	 * Requests the first product page when the ad response is empty, or on a retry for a non-zero
	 * category. The response goes to MakeSingleMarketDataAndView, which replaces the adapter's
	 * whole list. Its parameters match AddItemToContainer's, and they are also read when Volley
	 * builds the body.
	 */
	private void SetData() {
		
		if(good_data_list!=null&&good_data_list.size()>0) good_data_list.clear();
		final String single_shichang_url = "http://shop.example/App/market-1.html?act=getPage";
		Log.e(TAG,"当前datapage=" +datapage);
		Log.e(TAG,"single_shichang_url="+single_shichang_url);
		StringRequest request = new StringRequest(Request.Method.POST, single_shichang_url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str="+ all_data_str);
						MakeSingleMarketDataAndView();
					}
		        	}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Log.e(TAG, "*****error=" + error.getMessage());
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("网络超时,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
		        	}) {

			@Override
			protected Map<String, String> getParams()throws com.android.volley.AuthFailureError {

				Map<String, String> map =new HashMap<String, String>();
				try
				{
					map.put("sortTypeId", "" + String.valueOf(sort_id));
					Log.e(TAG, "发送请求时curCategoryId="+curCategoryId);
					map.put("curCategoryId", String.valueOf(curCategoryId));
					map.put("pagenum", String.valueOf(datapage));
					Log.e(TAG, "发送请求时pagenum="+datapage);
					map.put("app_id",	"5");
					map.put("version_id",	AdvDataShare.version_id);
					map.put("version_mini",	AdvDataShare.version_mini);
					map.put("did",	AdvDataShare.DEVICE_ID);
					map.put("encrypt_did",	MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT"));
					map.put("mid",	AdvDataShare.userId);
			    } 
			    catch (Exception e) 
			    {
			    	e.printStackTrace();
			    	Log.e(TAG, "抛出异常...");
			        map = null;
			    } 
				return map;
			};
		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(SingleMarketActivity.this).addToRequestQueue(request);
	}
	
	/**
	 * Parses the product response. It replaces the adapter's data with this page, resets the
	 * adapter on the list and advances datapage. For category 0, an empty or failed result leaves
	 * the header in place instead of showing an error.
	 */
	protected void MakeSingleMarketDataAndView() {
		
		progress_bar_layout.setVisibility(View.GONE);
		no_data_layout.setVisibility(View.GONE);
		Utils.onfinishDialog();
		
		if (all_data_str.equals("")|| all_data_str.equals("null")|| all_data_str.equals("[]")) 
		{
			if (curCategoryId != 0) 
			{
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("市场商品数据加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
			return;
		}

		try {

			JSONObject obj = new JSONObject(all_data_str);
			good_data_code = obj.getString("code");
			good_data_message = obj.getString("message");
	
			if (good_data_code.equals("200")) {
				good_data_str = obj.getString("productData");
				// Unlike AddItemToContainer, has_next is only read when code is 200.
				has_next=obj.getInt("has_next");
				Log.e(TAG, "has_next="+has_next);
				Log.e(TAG, "good_data_str="+good_data_str);
	
				if (!good_data_str.equals("")&& !good_data_str.equals("[]")&& !good_data_str.equals("null")) {
		
					Gson gson=new Gson();
					Type listtype1 = new TypeToken<ArrayList<SaleGood>>(){}.getType();
					if (datapage == 0) good_data_list.add(new SaleGood()); // row 0 is drawn as the sort header
					good_data_list.addAll((List<SaleGood>)gson.fromJson(good_data_str,listtype1));
					
					Log.e(TAG, "good_data_list.size()="+good_data_list.size());
					
					for(int i=0;i<good_data_list.size();i++)
					{
						good_data_list.get(i).setProgram_id(curCategoryId);
						good_data_list.get(i).setLocal_sort_title(local_sort_title);

					}
			
					mAdapterView.stopLoadMore();
					mAdapterView.stopRefresh();
					mAdapterView.setPullLoadEnable(true);
					// SetDataList replaces the adapter's rows, and setAdapter is called again, so
					// this path shows only the rows parsed here.
					adapter2.SetDataList(good_data_list);
					mAdapterView.setAdapter(adapter2);
					mAdapterView.setVisibility(View.VISIBLE);
					mAdapterView.requestFocus();
					// The scroll target is one page back from datapage: for example, datapage 1
					// scrolls to row 0 and datapage 2 to row 6.
					mAdapterView.smoothScrollToPosition((datapage-1)*PAGESIZE);
					if (has_next == 0) 
					{
						mAdapterView.stopLoadMore();
						mAdapterView.LoadFinish();
						// On the last page, pull-to-load is disabled only when the rows,
						// placeholder included, number under six. For example, a page 0 with 3
						// products gives 4 rows.
						if(good_data_list.size()<PAGESIZE)
						{
							mAdapterView.setPullLoadEnable(false);
						}
					}
					// The page counter advances only after a non-empty 200 response, so
					// onLoadMore's next increment asks for the page after it.
					datapage++;
				} 
				else 
				{
					if(curCategoryId!=0)
					{
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("当前暂无任何商品");
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}
				
			} 
			else if(good_data_code.equals("250"))//都已经加载完毕
			{
				if (datapage == 1) {
					progress_bar_layout.setVisibility(View.GONE);
					no_data_text.setText("当前暂无任何商品");
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				} else {
					mAdapterView.stopLoadMore();
					mAdapterView.LoadFinish();
					mAdapterView.setPullLoadEnable(false);
					ToastShow.getInstance(SingleMarketActivity.this).show("商品加载完毕");
				}
			}
			else 
			{
				if(curCategoryId!=0)
				{
					// 数据加载失败
					progress_bar_layout.setVisibility(View.GONE);
					no_data_text.setText("市场商品数据加载失败,点击重试");
					no_data_text.setClickable(true);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			}

		} catch (JSONException e1) {
			
			e1.printStackTrace();
			if(curCategoryId!=0)
			{
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("市场商品数据加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);		
			}
		}

	}
	 
	@Override
	protected void onDestroy() {
		
		// Cancelling by tag keeps Volley from delivering late responses to this destroyed
		// activity's views.
		VolleyRequestUtil.getInstance(SingleMarketActivity.this).cancelRequest(TAG);
		if(receiver!=null)
		{
			unregisterReceiver(receiver);
			// The field is cleared after unregistering, so a second pass through this code cannot
			// unregister it again.
			receiver=null;
		}
		if(good_data_list!=null&&good_data_list.size()>0) good_data_list.clear();
		if(adv_list!=null&&adv_list.size()>0) adv_list.clear();
		super.onDestroy();
		
	}
	
	// 初始化view
	private void InitView() {
			
		goto_top_image=(ImageView)findViewById(R.id.top_image);
		// Scrolls to the top, then posts a second scroll after the current frame so that the list
		// takes focus and the scroll happens again.
		goto_top_image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			    mAdapterView.smoothScrollToPosition(0);
			    mAdapterView.post(new Runnable() {
			      @Override
			      public void run() {
			    	  mAdapterView.requestFocus();
			    	  if(curCategoryId!=0)
			    	  {
			    		  // For non-zero categories, is_init is set on the adapter before the
			    		  // second scroll.
			    		  adapter2.setIs_init(true);
			    	  }
			    	  mAdapterView.smoothScrollToPosition(0);
			      }
			    });				
			}
		});
		
		no_data_layout=(RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text=(TextView)findViewById(R.id.no_data_text);
		// Tapping no_data_text only retries while it is clickable; the "no data" states turn that
		// off.
		no_data_text.setOnClickListener(this);
		progress_bar_layout=(RelativeLayout)findViewById(R.id.progress_bar_layout);
		mAdapterView = (XListView) findViewById(R.id.list);	
		mAdapterView.setTag("market");  
		mAdapterView.setPullRefreshEnable(true);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		// These calls are made before setAdapter in onCreate.
		mAdapterView.setIs_pull(false);
		//注册监听广播
		IntentFilter filter=new IntentFilter("MARKET_PAIXU_CHANGE");
		// The receiver field is set by its initializer when the activity is constructed, so it is
		// not null here. onDestroy unregisters it.
		registerReceiver(receiver, filter);
		
	  }

		/**
		 * Pull-to-refresh empties the adapter, rewinds to page 0 and fetches that page with mode
		 * 1, which prepends it. Load-more is re-enabled because an earlier last page may have
		 * turned it off.
		 */
		@Override
		public void onRefresh() {
			
			
			adapter2.ClearDataList();  
			datapage = 0;  
			mAdapterView.setPullLoadEnable(true);
            AddItemToContainer(datapage, 1);
		}
		
		@Override
		public void onLoadMore() {

			// The counter is advanced before the request, because getParams reads datapage when
			// the body is built.
			datapage++;  
		    AddItemToContainer(datapage, 2); 
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Gallery positions run far past the ad count, so the index is taken modulo the
			// adapter's list size. For example, position 4001 with 4 ads opens ad 1, whose adtype
			// and parameters decide the target screen.
			AdvertiseSwitchUtil asu=new AdvertiseSwitchUtil(SingleMarketActivity.this,adapter1.getDataList().get(arg2%adapter1.getDataList().size()).getAdtype(),adapter1.getDataList().get(arg2%adapter1.getDataList().size()).getParameters());
			asu.SwitchActivity();
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) 
		{
			// A back key-down returns false without calling super, so Activity's default back
			// handling is skipped for that press.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) 
			{
				return false;
			}

			return super.onKeyDown(keyCode, event);
		}

		@Override
		public void onClick(View arg0)
		{
			switch(arg0.getId())
			{
				// Retry repeats the startup step that failed: the ad request for category 0, or
				// SetData for other categories.
				case R.id.no_data_text:
					no_data_layout.setVisibility(View.GONE);
					progress_bar_layout.setVisibility(View.VISIBLE);
					if(curCategoryId==0)
					{
			        	SetAdvData();
					}
					else
					{
			        	SetData();
					}
					break;
				case R.id.wp_more:
					
					Intent intent=new Intent(SingleMarketActivity.this,WangPuListActivity.class);
					startActivity(intent);
					
					break;
			}
		}
		
		/**
		 * Restarts the product list when a sort change is broadcast for this category. It resets
		 * the page, clears the adapter, sets the sort title, shows a blocking "please wait" dialog
		 * and requests page 0 in append mode. Broadcasts for other program ids are ignored.
		 */
		private BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0,Intent arg1) {
				
				if(arg1.getAction().equals("MARKET_PAIXU_CHANGE"))
				{
					Log.e(TAG, "排序广播消息到了");
					if(arg1.getExtras().getInt("program_id")==curCategoryId)
					{
						sort_id=arg1.getExtras().getInt("sort_id");
						Log.e(TAG,"接收到的sort_id="+String.valueOf(sort_id));
						datapage = 0;  
						adapter2.ClearDataList();  
						// Only sort ids 1, 2 and 3 have titles; any other id keeps the previous
						// title but is still sent as sortTypeId.
						if(sort_id==1)
						{
							local_sort_title="最新推荐";
						}
						else if(sort_id==2)
						{
							local_sort_title="人气最高";
						}
						else if(sort_id==3)
						{
							local_sort_title="佣金最高";
						}
                        progress_bar_layout.setVisibility(View.VISIBLE);
                        no_data_layout.setVisibility(View.GONE);
				        Utils.onCreateDialog(SingleMarketActivity.this,"请稍后...");
						mAdapterView.setPullLoadEnable(true);
						adapter2.setIs_open(false);
						AddItemToContainer(datapage, 2);
					}
				}
			}
		};

		/**
		 * Rebuilds all the dots on each selection and highlights the one at position modulo the ad
		 * count. For example, with 3 ads, position 3001 highlights the second dot.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			  
			gallery_point_line.removeAllViews();
			for(int j=0;j<adv_list.size();j++)
   			{
				ImageView point2=new ImageView(this); 
   				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
   				lp.setMargins(20, 0, 0, 0);
   				point2.setLayoutParams(lp);
   				if(j==(position%adv_list.size()))
   				{
   					point2.setImageResource(R.drawable.bt_roll2);
   				}
   				else
   				{
   					point2.setImageResource(R.drawable.bt_roll);
   				}
   				gallery_point_line.addView(point2);
   			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
}
