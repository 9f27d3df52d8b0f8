/*
 * Shows one market screen: a row of category tabs, and under them a pull-to-refresh list of
 * products whose header holds a banner of ads and a block of recommended shops. Loading is a chain
 * of Volley POSTs. SetData fetches the categories, MakeProgramDataAndView rebuilds the tabs, and
 * InitPagerDta clicks the first tab. On tab 0 that click runs SetAdvData and then
 * MakeSingleMarketAdvDataAndView, which fills the header and then requests products; any other tab
 * requests products straight away through AddItemToContainer. The shared fields curCategoryId,
 * sort_id and datapage choose what each product request fetches, and a sort broadcast or a pull
 * gesture resets them and reloads.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AdvertiseInfo;
import cn.sylavik.entity.Category;
import cn.sylavik.entity.MarketShop;
import cn.sylavik.entity.MarketShopProduct;
import cn.sylavik.entity.SaleGood;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.zszpw_9.widget.BannerGallery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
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

public class NewTopMenuSingleMarketActivity extends Activity implements
		OnClickListener, OnItemClickListener, OnItemSelectedListener, IXListViewListener
{
	/**
	 * Used as the log tag and also as the Volley request tag, so cancelRequest(TAG) drops every
	 * pending request of this screen.
	 */
	private static final String TAG="NewTopMenuSingleMarketActivity";
	private LayoutInflater mInflater;
	/**
	 * Read from the launching intent; 1 shows the back button, any other value hides it.
	 */
	private int need_back_img;//是否需要显示返回按钮
	private ImageButton back_img;
	private HorizontalScrollView scrollview05;
	private RadioGroup radiogroup;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private XListView mAdapterView;
	private RelativeLayout top_layout;
	private MarketGalleryAdapter adapter1;
	private MarketStaggereAdapter adapter2;
	
	//头部广告所需控件
	private View head_view;//listview头
	private BannerGallery gallery;//头图广告
	private FrameLayout gallery_layout;
	private FrameLayout gallery_down_layout;
	private LinearLayout wp_content_layout;//网铺推荐容器
	private RelativeLayout wp_layout;//推荐网铺布局
	private RelativeLayout wp_top_layout;
	private TextView wp_title;
	private TextView wp_more;
	
	/**
	 * Stays null until an ad response carries isDistributor; a response without it keeps the
	 * previous value.
	 */
	private Integer isDistributor;
	private String buyLink="";
	
	private LinearLayout gallery_point_line;
	private List<MarketShop> shop_list= new ArrayList<MarketShop>();//市场中的网铺列表
	/**
	 * Set here and not changed by any method of this class.
	 */
	private boolean is_first_in=true;
	private LinearLayout advertise_layout;
	
	private String shop_data_str="";
	
	private String all_adv_data_str="";
	private String adv_data_code="";
	private String adv_data_message="";
	private String adv_data_str="";
	
	private String data_str="";
	
	
	
	private String good_data_code="";
	private String good_data_message="";
	private String good_data_str="";	
	/**
	 * Copied from each product response; 0 means the server reports no further page, and
	 * MakeGoodListDataAndView then turns off load-more.
	 */
	private int has_next=0;
	/**
	 * Banner ads. FillAdvDataAndView appends to this list, so SetAdvData empties it before each
	 * request.
	 */
	private List<AdvertiseInfo> adv_list=new ArrayList<AdvertiseInfo>();
	private List<SaleGood> good_data_list=new ArrayList<SaleGood>();
	
	
	/**
	 * Sort key sent as sortTypeId; the broadcast receiver maps 1, 2 and 3 to the three sort
	 * titles.
	 */
	private Integer sort_id=1;//排序参数
	/**
	 * Zero-based page number sent as pagenum; 0 also decides whether a failure shows the full
	 * retry panel or only ends load-more.
	 */
	private int datapage=0;//请求数据页的页码
	private String local_sort_title="最新推荐";//当前本地的排序条件
	
	
	/**
	 * Id of the selected tab; 0 is the recommendation tab that onCreate puts at index 0 of
	 * data_list.
	 */
	private int curCategoryId;//当前程序ID值
	private int local_type;//判断当前是刷新还是加载更多，1为刷新，2为加载更多
	/**
	 * Index 0 is always the local recommendation category with id 0; server categories follow it.
	 */
	private List<Category> data_list= new ArrayList<Category>();
	private String all_data_str="";
	private String all_data_code="";
	private String all_data_message="";
	private String program_data_str="";
	private ImageView goto_top_image;
	/**
	 * Header height in pixels, read on a tab click; it stays 0 until the header has been laid out.
	 */
	private int head_view_height;
	private boolean is_headview_height_init;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// A window feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_new_top_menu_single_market);
		mInflater = LayoutInflater.from(this);
		
		// getExtras() is dereferenced directly, so the launching intent must carry extras; a
		// missing key reads as 0, which hides the back button.
		need_back_img=getIntent().getExtras().getInt("need_back_img");
		Log.e(TAG,"接收到的need_back_img="+ need_back_img);
		// The local "recommend" tab with id 0 goes in first; MakeProgramDataAndView clears only
		// the entries after index 0, so this one survives each reload.
		Category tj_category=new Category();
		tj_category.setId(0);
		tj_category.setName("推荐");
		data_list.add(tj_category);
		InitView();
		adapter1= new MarketGalleryAdapter(NewTopMenuSingleMarketActivity.this);
		adapter2= new MarketStaggereAdapter(NewTopMenuSingleMarketActivity.this);
		// The header is inflated before InitHeadView and InitListView, because both use head_view.
		head_view=mInflater.inflate(R.layout.single_shichang_head_view, null);	
		InitHeadView();
		InitListView();
		// Starts the loading chain; the progress dialog shown in InitView stays up until a
		// response handler dismisses it.
		SetData();
	}
	
	@Override
	protected void onDestroy()
	{
		// Cancels pending requests by tag, so no response handler touches views after the activity
		// is gone.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		// receiver was registered in InitListView; it is set to null after unregistering so it
		// cannot be unregistered twice.
		if (receiver!=null)
		{
			unregisterReceiver(receiver);
			receiver=null;
		}
		if (good_data_list!=null&&good_data_list.size()>0)
		{
			good_data_list.clear();
		}
		if (adv_list!=null&&adv_list.size()>0)
		{
			adv_list.clear();
		}	
		super.onDestroy();
	}
	private void InitListView()
	{
		goto_top_image= (ImageView) findViewById(R.id.top_image);
		// Scrolls to the top twice: once at once, and again in a posted Runnable after the list
		// has focus, with adapter2 told the scroll state first.
		goto_top_image.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				((XListView)mAdapterView).smoothScrollToPosition(0);
				((XListView)mAdapterView).post(new Runnable()
				{  
				    @Override  
				    public void run() 
				    {  
				    	((XListView)mAdapterView).requestFocus();
				    	adapter2.setScrollState(true);
				    	((XListView)mAdapterView).smoothScrollToPosition(0);
				    }  
				});			
			}
		});
		no_data_layout= (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text= (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		mAdapterView = (XListView) findViewById(R.id.list);
		mAdapterView.setTag("market");
		
		mAdapterView.setPullRefreshEnable(true);
		mAdapterView.setPullLoadEnable(true);
	    mAdapterView.setXListViewListener(this);
	    mAdapterView.setIs_pull(false);
	   
		// The header is added before any adapter is set; adapter2 is attached only later, on a tab
		// click.
		mAdapterView.addHeaderView(head_view);
		
		// receiver is created by a field initializer, which runs before onCreate, so it is already
		// non-null when registered here.
		IntentFilter intentFilter = new IntentFilter("MARKET_PAIXU_CHANGE");  //新建IntentFilter  		
		this.registerReceiver(receiver, intentFilter);	
	}
	
	private void InitHeadView()
	{
		gallery = (BannerGallery)head_view. findViewById(R.id.gallery);
		gallery.setSoundEffectsEnabled(false);
		gallery.setOnItemClickListener(this);
		gallery_point_line=(LinearLayout) head_view.findViewById(R.id.gallery_point_line);
		gallery_down_layout=(FrameLayout) head_view.findViewById(R.id.gallery_down_layout);
		gallery_layout=(FrameLayout) head_view.findViewById(R.id.gallery_layout);
		wp_layout= (RelativeLayout) head_view.findViewById(R.id.wp_layout);
		wp_top_layout=(RelativeLayout) head_view.findViewById(R.id.wp_top_layout);
		wp_title= (TextView) head_view.findViewById(R.id.wp_title);
		wp_more= (TextView) head_view.findViewById(R.id.wp_more);
		wp_more.setOnClickListener(this);
		wp_content_layout=(LinearLayout) head_view.findViewById(R.id.wp_content_layout);
	}
	
	
	/**
	 * Builds one dot per ad with the first dot highlighted, matching the first ad shown at start;
	 * onItemSelected redraws the dots as the gallery moves.
	 */
	public void initGalleryPoint()
	{
		gallery_point_line.removeAllViews();
		for (int i = 0; i <adv_list.size(); i++)
		{

			ImageView point = new ImageView(NewTopMenuSingleMarketActivity.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(20, 0, 0, 0);
			point.setLayoutParams(lp);

			if (i == 0)
			{
				point.setImageResource(R.drawable.bt_roll2);
			} else
			{
				point.setImageResource(R.drawable.bt_roll);
			}

			gallery_point_line.addView(point);
		}
	}		
	//将头部广告的数据数据添加并展示
	public void FillAdvDataAndView()
	{
	    Gson gson=new Gson();
		Type listtype = new TypeToken<ArrayList<AdvertiseInfo>>(){}.getType();
		// Gson parses bannerData into AdvertiseInfo objects; a string that is not a JSON array
		// throws JsonSyntaxException, which the JSONException catch in the caller does not handle.
		adv_list.addAll((Collection<? extends AdvertiseInfo>) gson.fromJson(adv_data_str, listtype));	
		Log.e(TAG, "***adv_list.size="+adv_list.size());
		adapter1.ClearDataList();
		if (adv_list.size()>0)
		{
		   initGalleryPoint();
			adapter1.SetAdvList(adv_list);
			gallery.setAutoScroll(false);
			gallery.setAdapter(adapter1);
			// Starts far from position 0 so the gallery can be swiped both ways; with 4 ads it
			// starts at 4000, and 4000 % 4 = 0 shows the first ad.
			gallery.setSelection(adv_list.size()*1000);
			gallery.setOnItemSelectedListener(this);	
		}
	}	
	//显示推荐的网铺相关数据
	private void FillMarketShopListDataAndView()
	{
		// Old shop rows are removed first, because each load rebuilds the whole block from
		// shop_list.
		wp_content_layout.removeAllViews();
		Gson gson=new Gson();
		Type listtype = new TypeToken<ArrayList<MarketShop>>(){}.getType();
		shop_list.addAll((Collection<? extends MarketShop>) gson.fromJson(shop_data_str, listtype));	
		Log.e(TAG, "***shop_list.size="+shop_list.size());
		wp_layout.setVisibility(View.VISIBLE);
		if (shop_list.size()>0)
		{
			for (int i = 0; i < shop_list.size(); i++)
			{   
			    MarketShop shop=shop_list.get(i);
				View single_dianpu_view=mInflater.inflate(R.layout.wp_single_item, null);
				
				ImageView wp_logo= (ImageView) single_dianpu_view.findViewById(R.id.wp_logo);
				// The shop goes in the view tag, so every click listener reads the shop's sid from
				// the clicked view rather than from the loop variable.
				wp_logo.setTag(shop);
				wp_logo.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
					{
						MarketShop local_shop=(MarketShop) arg0.getTag();
						Intent intent = new Intent(NewTopMenuSingleMarketActivity.this,ShopDetailActivity.class);
						intent.putExtra("shop_id", local_shop.getSid());
						startActivity(intent);
					}
				});
				if (shop.getLogo()!=null&&!shop.getLogo().equals(""))
				{
				}
				
				//显示店铺名称
			     TextView wp_title=(TextView) single_dianpu_view.findViewById(R.id.wp_title);
			     wp_title.setText(shop.getName());
			     wp_title.setTag(shop);
			     wp_title.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
					{
						MarketShop local_shop=(MarketShop) arg0.getTag();
						Intent intent = new Intent(NewTopMenuSingleMarketActivity.this,ShopDetailActivity.class);
						intent.putExtra("shop_id", local_shop.getSid());
						startActivity(intent);
					}
				});
			     TextView wp_share_num=(TextView) single_dianpu_view.findViewById(R.id.wp_share_num);
			     // getSellcount() is joined straight into the label text.
			     wp_share_num.setText(shop.getSellcount()+"人正在分享");
			     
			     LinearLayout layout=(LinearLayout) single_dianpu_view.findViewById(R.id.wp_good_layout);
			     
			     ImageView wp_good_one=(ImageView) single_dianpu_view.findViewById(R.id.wp_good_one);
			     LinearLayout.LayoutParams lp1= (android.widget.LinearLayout.LayoutParams) wp_good_one.getLayoutParams();
			     // Each of the three thumbnails gets a third of the screen width after 20dp is
			     // taken off; 20dp is turned into pixels as dpi*20/160. With a width of 1080 and
			     // 480 dpi that is (1080 - 60) / 3 = 340 px, and height is set equal to give a
			     // square.
			     lp1.width=(int) (((AdvDataShare.SCREEN_WIDTH-AdvDataShare.SCREEN_DENSITY_DPI * 20 / 160.0) / 3));
			     lp1.height=lp1.width;
			     
			     ImageView wp_good_two=(ImageView) single_dianpu_view.findViewById(R.id.wp_good_two);
			     LinearLayout.LayoutParams lp2= (android.widget.LinearLayout.LayoutParams) wp_good_two.getLayoutParams();
			     lp2.width=(int) (((AdvDataShare.SCREEN_WIDTH-AdvDataShare.SCREEN_DENSITY_DPI * 20 / 160.0) / 3));
			     lp2.height=lp2.width;
			     
			     ImageView wp_good_three=(ImageView) single_dianpu_view.findViewById(R.id.wp_good_three);
			     LinearLayout.LayoutParams lp3= (android.widget.LinearLayout.LayoutParams) wp_good_three.getLayoutParams();
			     lp3.width=(int) (((AdvDataShare.SCREEN_WIDTH-AdvDataShare.SCREEN_DENSITY_DPI * 20 / 160.0) / 3));
			     lp3.height=lp3.width;
			     
			   //在此处动态添加商品数据
			     List<MarketShopProduct> good_list=shop.getProducts();
			     // Slot i is filled from product i only when the list has exactly 1, 2 or 3
			     // products and that product has a non-empty thumb_pic; any other case leaves the
			     // slots as the layout inflates them.
			     if (good_list!=null&&good_list.size()>0)
			     {
				if (good_list.size()==1)
				{
					if (good_list.get(0).getThumb_pic()!=null&&!good_list.get(0).getThumb_pic().equals(""))
					{
						// The product id is stored as the tag and cast back to Integer in the
						// listener as good_id, with detail_type 0.
						wp_good_one.setTag(good_list.get(0).getId());
						wp_good_one.setOnClickListener(new OnClickListener()
					{
						
						@Override
						public void onClick(View arg0)
						{
							Intent intent = new Intent(NewTopMenuSingleMarketActivity.this,GoodDetailActivity.class);
							intent.putExtra("detail_type", 0);
							intent.putExtra("good_id", (Integer)arg0.getTag());
							startActivity(intent);
						}
					});
					    wp_good_one.setVisibility(View.VISIBLE);		
					}
				}
				else if (good_list.size()==2)
				{
					if (good_list.get(0).getThumb_pic()!=null&&!good_list.get(0).getThumb_pic().equals(""))
					{
						wp_good_one.setTag(good_list.get(0).getId());
						wp_good_one.setOnClickListener(new OnClickListener()
					{
						
						@Override
						public void onClick(View arg0)
						{
							Intent intent = new Intent(NewTopMenuSingleMarketActivity.this,GoodDetailActivity.class);
							intent.putExtra("detail_type", 0);
							intent.putExtra("good_id", (Integer)arg0.getTag());
							startActivity(intent);
						}
					});
					    wp_good_one.setVisibility(View.VISIBLE);		
					}
					if (good_list.get(1).getThumb_pic()!=null&&!good_list.get(1).getThumb_pic().equals(""))
					{
						wp_good_two.setTag(good_list.get(1).getId());
						wp_good_two.setOnClickListener(new OnClickListener()
					{
						
						@Override
						public void onClick(View arg0)
						{
							Intent intent = new Intent(NewTopMenuSingleMarketActivity.this,GoodDetailActivity.class);
							intent.putExtra("detail_type", 0);
							intent.putExtra("good_id", (Integer)arg0.getTag());
							startActivity(intent);
						}
					});
					    wp_good_two.setVisibility(View.VISIBLE);		
					}
				}
				else if (good_list.size()==3)
				{
					if (good_list.get(0).getThumb_pic()!=null&&!good_list.get(0).getThumb_pic().equals(""))
					{
						
						wp_good_one.setTag(good_list.get(0).getId());
						wp_good_one.setOnClickListener(new OnClickListener()
					{
						
						@Override
						public void onClick(View arg0)
						{
							Intent intent = new Intent(NewTopMenuSingleMarketActivity.this,GoodDetailActivity.class);
							intent.putExtra("detail_type", 0);
							intent.putExtra("good_id", (Integer)arg0.getTag());
							startActivity(intent);
						}
					});
					    wp_good_one.setVisibility(View.VISIBLE);		
					}
					if (good_list.get(1).getThumb_pic()!=null&&!good_list.get(1).getThumb_pic().equals(""))
					{
						
						wp_good_two.setTag(good_list.get(1).getId());
						wp_good_two.setOnClickListener(new OnClickListener()
					{
						
						@Override
						public void onClick(View arg0)
						{
							Intent intent = new Intent(NewTopMenuSingleMarketActivity.this,GoodDetailActivity.class);
							intent.putExtra("detail_type", 0);
							intent.putExtra("good_id", (Integer)arg0.getTag());
							startActivity(intent);
						}
					});
					    wp_good_two.setVisibility(View.VISIBLE);		
					}
					if (good_list.get(2).getThumb_pic()!=null&&!good_list.get(2).getThumb_pic().equals(""))
					{
						wp_good_three.setTag(good_list.get(2).getId());
						wp_good_three.setOnClickListener(new OnClickListener()
					{
						
						@Override
						public void onClick(View arg0)
						{
							Intent intent = new Intent(NewTopMenuSingleMarketActivity.this,GoodDetailActivity.class);
							intent.putExtra("detail_type", 0);
							intent.putExtra("good_id", (Integer)arg0.getTag());
							startActivity(intent);
						}
					});
					    wp_good_three.setVisibility(View.VISIBLE);		
					}
				}
			     }				
				// A row is added even when no thumbnail slot was filled.
				wp_content_layout.addView(single_dianpu_view);				
			}
		}
		
	}
	
	//解析并展示市场广告及推荐网铺数据
	protected void MakeSingleMarketAdvDataAndView()
	{
		   // Closes the progress dialog opened by InitView, onClick or a tab click, whatever the
		   // outcome below.
		   Utils.onfinishActionDialog();
		   no_data_layout.setVisibility(View.GONE);			
			// The strings "null", "" and "[]" count as a failed load, which shows the retry panel.
			if (all_adv_data_str.equals("null")||all_adv_data_str.equals("")||all_adv_data_str.equals("[]"))
			{
				ToastShow.getInstance(NewTopMenuSingleMarketActivity.this).show("广告位数据加载失败");
				no_data_text.setText("广告位数据加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
			else
			{
				try {
					
					JSONObject obj = new JSONObject(all_adv_data_str);
					// getString throws JSONException when code or message is missing; the catch
					// below then shows a toast only, and no product request is made.
					adv_data_code=obj.getString("code");
					adv_data_message=obj.getString("message");
					isDistributor=obj.has("isDistributor")?obj.getInt("isDistributor"):isDistributor;
					// optString keeps the previous buyLink when the key is absent.
					buyLink=obj.optString("buyLink",buyLink);
					// The status is compared as the string "200"; any other code only shows the
					// server message as a toast.
					if (adv_data_code.equals("200"))
					{		
						
						adv_data_str=obj.getString("bannerData");
						shop_data_str=obj.getString("shopres");
						Log.e(TAG, "***adv_data_str="+adv_data_str);
						Log.e(TAG, "***shop_data_str="+shop_data_str);
						// Each part is parsed only when it is not null, "", "[]" or the text
						// "null", so an empty part leaves its header block untouched.
						if (adv_data_str!=null&&!adv_data_str.equals("")&&!adv_data_str.equals("[]")&&!adv_data_str.equals("null"))
						{
							FillAdvDataAndView();
							
						}
						if (shop_data_str!=null&&!shop_data_str.equals("")&&!shop_data_str.equals("[]")&&!shop_data_str.equals("null"))
						{
							FillMarketShopListDataAndView();
							
						}
						Log.e(TAG, "当前的headview高度="+head_view_height);
					}
					else
					{
						
						ToastShow.getInstance(NewTopMenuSingleMarketActivity.this).show(adv_data_message);
					}
					// Products are requested after any parsed response, even one whose code is not
					// 200; type 2 appends the results through addItemLast.
					AddItemToContainer(datapage,2);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastShow.getInstance(NewTopMenuSingleMarketActivity.this).show("广告位数据加载失败");
				}
			}	
	}
	 //post请求车单市场广告
		private void SetAdvData()
		{   
			// Both lists are emptied before the request, because the Fill methods append to them.
			if (shop_list!=null&&shop_list.size()>0)
			{
				shop_list.clear();
			}
			if (adv_list!=null&&adv_list.size()>0)
			{
				adv_list.clear();
			}	
			String shichang_adv_url="http://api.market.example/App/market-1.html";
			Log.e(TAG, "shichang_adv_url="+shichang_adv_url);
			StringRequest request = new StringRequest(StringRequest.Method.POST,shichang_adv_url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response)
						{
							all_adv_data_str=response.toString();
							Log.e(TAG, "*****all_adv_data_str="+all_adv_data_str);
							MakeSingleMarketAdvDataAndView();
						}
					}, new Response.ErrorListener()
					{

						@Override
						public void onErrorResponse(VolleyError error)
						{
							Log.e(TAG, "*****error="+error.getMessage());
							Utils.onfinishActionDialog();
							no_data_text.setText("网络超时,点击重试");
							no_data_text.setClickable(true);
							no_data_layout.setVisibility(View.VISIBLE);		
						}
					}) {
				// 在这里设置需要post的参数
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError
				{    
					Map<String, String> map = new HashMap<String, String>();
					try
					{
						map.put("app_id", "5");
						map.put("version_id", AdvDataShare.version_id);
						map.put("version_mini", AdvDataShare.version_mini);
						map.put("did", AdvDataShare.DEVICE_ID);
						// encrypt_did is the MD5 of the device id joined to a fixed suffix string.
						map.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "4545645641213787121"));
						map.put("mid", AdvDataShare.userId);
					} catch (Exception e)
					{
						e.printStackTrace();
						map = null;
						Log.e(TAG, "抛出异常...");
					}
					return map;
				}

			};
			// The tag lets onDestroy, the sort receiver and a tab click cancel this request.
			request.setTag(TAG);
			VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
		}
		
	/**
	 * mType 1 comes from a pull-to-refresh and puts results at the top after stopRefresh; mType 2
	 * comes from first loads and load-more and appends after stopLoadMore.
	 */
	protected void MakeGoodListDataAndView(int mType,List<SaleGood> result)
	{  
		Utils.onfinishActionDialog();
		no_data_layout.setVisibility(View.GONE);
		mAdapterView.setVisibility(View.VISIBLE);
		goto_top_image.setVisibility(View.VISIBLE);
		if (mType==1)
		{   	
			mAdapterView.stopRefresh();
			adapter2.addItemTop(result);
			adapter2.setIs_init(true);
			adapter2.notifyDataSetChanged();
			
		}
		else if (mType==2)			
		{
			mAdapterView.stopLoadMore();
			adapter2.addItemLast(result);
			adapter2.setIs_init(true);
			adapter2.notifyDataSetChanged();
			
		}
		// has_next holds the value parsed from the response just handled, so a final page turns
		// off load-more after its items are shown.
		if (has_next==0)
		{
			mAdapterView.stopLoadMore();
			mAdapterView.LoadFinish();//不再有下一页时设置数据加载完成状态
			mAdapterView.setPullLoadEnable(false);
		}

	}
	/**
	 * pageindex is not read; the page sent is whatever datapage holds when Volley builds the body,
	 * and type goes into local_type for the response handler.
	 */
	private void AddItemToContainer(int pageindex,int type)
	{    
		// Each response refills good_data_list from scratch; items that were already shown live in
		// adapter2, not here.
		if (good_data_list!=null&&good_data_list.size()>0)
		{
			good_data_list.clear();
		}
		String single_shichang_url="http://api.market.example/App/market-1.html?act=getPage";
		
		String data_url=single_shichang_url;
		local_type=type;
		
			StringRequest request = new StringRequest(StringRequest.Method.POST,data_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response)
					{
					  all_data_str=response.toString();
					  Log.e(TAG, "*****all_data_str="+all_data_str);
					  if (all_data_str.equals("")||all_data_str.equals("null")||all_data_str.equals("[]"))
					  {
						// The response handler reads datapage at response time: on page 0 a
						// failure shows the retry panel, and on later pages it only ends load-more
						// with a toast.
						if (datapage==0)
						{
							Utils.onfinishActionDialog();
							no_data_text.setText("数据加载失败,点击重试");
							no_data_text.setClickable(true);
							no_data_layout.setVisibility(View.VISIBLE);
						}
						else
						{
							mAdapterView.stopLoadMore();
							mAdapterView.LoadFinish();//不再有下一页时设置数据加载完成状态
							mAdapterView.setData_finish(true);
							mAdapterView.setPullLoadEnable(false);
							ToastShow.getInstance(NewTopMenuSingleMarketActivity.this).show("数据加载失败");
						}
					  }
					  else
					  {
					
						try {
							JSONObject obj = new JSONObject(all_data_str);
							good_data_code=obj.getString("code");
							good_data_message=obj.getString("message");
							// getInt throws when has_next is missing, which sends the response to
							// the same failure handling as bad JSON.
							has_next=obj.getInt("has_next");
							Log.e(TAG, "good_data_code="+good_data_code);
							Log.e(TAG, "good_data_message="+good_data_message);
							if (good_data_code.equals("200"))
							{
								good_data_str=obj.getString("productData");	
								Log.e(TAG, "good_data_str="+good_data_str);
								Gson gson=new Gson();
								Type listtype = new TypeToken<ArrayList<SaleGood>>(){}.getType();
								if (datapage==0)
								{
									// Page 0 gets an extra leading SaleGood with only program_id
									// set, so the first page passes one more entry to the adapter
									// than the server returned.
									SaleGood index_good=new SaleGood();
									index_good.setProgram_id(curCategoryId);
									good_data_list.add(index_good);
								}
								good_data_list.addAll((Collection<? extends SaleGood>) gson.fromJson(good_data_str, listtype));				
								for (int i = 0; i < good_data_list.size(); i++)
								{
									// Every item, the placeholder included, is stamped with the
									// current tab id and sort title, so the adapter sees them on
									// each row.
									good_data_list.get(i).setProgram_id(curCategoryId);
									good_data_list.get(i).setLocal_sort_title(local_sort_title);
								}
								Log.e(TAG, "当前good_data_list长度是"+good_data_list.size());
								// The count includes the page-0 placeholder. 49 products on page 0
								// make 50 entries and keep load-more on; 49 products on page 1
								// make 49 and turn it off.
								if (good_data_list.size()<50)
								{
									mAdapterView.stopLoadMore();
									mAdapterView.LoadFinish();//不再有下一页时设置数据加载完成状态
									mAdapterView.setData_finish(true);
									mAdapterView.setPullLoadEnable(false);
								}
								else
								{
									mAdapterView.setData_finish(false);
								}

							MakeGoodListDataAndView(local_type,good_data_list);
							}
							else
							{
								// A non-200 code on page 0 shows a panel that cannot be clicked,
								// so no retry is offered for an empty category.
								if (datapage==0)
								{
									Utils.onfinishActionDialog();
									no_data_text.setText("当前暂无任何数据");
									no_data_text.setClickable(false);
									no_data_layout.setVisibility(View.VISIBLE);
								}
								else
								{
									mAdapterView.stopLoadMore();
									mAdapterView.LoadFinish();//不再有下一页时设置数据加载完成状态
									mAdapterView.setData_finish(true);
									mAdapterView.setPullLoadEnable(false);
								}
							}
						}							
					 catch (JSONException e)
					 {
						e.printStackTrace();
						if (datapage==0)
						{
							Utils.onfinishActionDialog();
							no_data_text.setText("数据加载失败,点击重试");
							no_data_text.setClickable(true);
							no_data_layout.setVisibility(View.VISIBLE);
						}
						else
						{
							mAdapterView.stopLoadMore();
							mAdapterView.LoadFinish();//不再有下一页时设置数据加载完成状态
							mAdapterView.setData_finish(true);
							mAdapterView.setPullLoadEnable(false);
							ToastShow.getInstance(NewTopMenuSingleMarketActivity.this).show("数据加载失败");
						}
						
					 }
				 }
					
			}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					Log.e(TAG, "*****error="+error.getMessage());
					// Both stop calls run because this handler cannot tell whether a refresh or a
					// load-more was pending.
					mAdapterView.stopLoadMore();
					mAdapterView.stopRefresh();
					ToastShow.getInstance(NewTopMenuSingleMarketActivity.this).show("数据加载失败");
					if (datapage==0)
					{
						Utils.onfinishActionDialog();
						no_data_text.setText("网络超时,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}
			}) {
		// 在这里设置需要post的参数
		@Override
		protected Map<String, String> getParams()
				throws AuthFailureError
		{    
			Map<String, String> map = new HashMap<String, String>();
			try
			{   
				
				// Sort, category and page are read from the fields, so a receiver or tab change
				// made before sending changes what is fetched.
				map.put("sortTypeId", ""+String.valueOf(sort_id));
				Log.e(TAG, "发送请求时curCategoryId="+curCategoryId);
				map.put("curCategoryId", ""+curCategoryId);
				Log.e(TAG, "发送请求时pagenum="+datapage);
				map.put("pagenum", ""+datapage);
				map.put("app_id", "5");
				map.put("version_id", AdvDataShare.version_id);
				map.put("version_mini", AdvDataShare.version_mini);
				map.put("did", AdvDataShare.DEVICE_ID);
				map.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "4545645641213787121"));
				map.put("mid", AdvDataShare.userId);
			} catch (Exception e)
			{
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
		
	/**
	 * Handles sort changes broadcast as MARKET_PAIXU_CHANGE. It acts only when program_id equals
	 * the current tab; a missing program_id reads as 0 and so matches the recommendation tab.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
	
		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
			 if(arg1.getAction().equals("MARKET_PAIXU_CHANGE"))
			   {   
				 Log.e(TAG, "排序广播消息到了");
				 if (arg1.getExtras().getInt("program_id")==curCategoryId)
				 {
					 sort_id=arg1.getExtras().getInt("sort_id");
					 Log.e(TAG, "接收到的sort_id="+String.valueOf(sort_id));
					 datapage=0;
					 // Pending requests are cancelled and the adapter is cleared before reloading,
					 // so results from the old sort cannot mix into the new list.
					 VolleyRequestUtil.getInstance(NewTopMenuSingleMarketActivity.this).cancelRequest(TAG);
					 adapter2.ClearDataList();
					 // A sort_id other than 1, 2 or 3 keeps the previous title.
					 if (sort_id==1)
					 {
						 local_sort_title="最新推荐";
					 }
					 else if (sort_id==2)
					 {
						 local_sort_title="人气最高";
					 }
					 else if (sort_id==3)
					 {
						 local_sort_title="佣金最高";
					 }	
						no_data_layout.setVisibility(View.GONE);
						mAdapterView.setVisibility(View.GONE);
						Utils.onCreateActionDialog(NewTopMenuSingleMarketActivity.this);
						mAdapterView.setPullLoadEnable(true);
						// The reload uses type 2, so the new first page is appended to the adapter
						// that was just cleared.
						adapter2.setIs_open(false);
						AddItemToContainer(datapage,2);
				 }
			   }
		}
	};
	
	/**
	 * Builds one radio button per entry of data_list and then clicks the first one, which always
	 * exists because index 0 is the local recommendation category.
	 */
	public void InitPagerDta()
	{   
		for (int j = 0; j < data_list.size(); j++)
		{
			final RadioButton button = (RadioButton) (LayoutInflater
					.from(NewTopMenuSingleMarketActivity.this).inflate(
							R.layout.big_radio_button, null));
							button.setSoundEffectsEnabled(false);
			Log.e(TAG, "data_list.get(j).getName().length="+data_list.get(j).getName().length());
			// Labels are cut to two characters: a four-character name shows only its first two,
			// and a one-character name is kept as it is.
			if (data_list.get(j).getName().length()>1)
			{
				button.setText(data_list.get(j).getName().substring(0,2));
			}
			else
			{
				button.setText(data_list.get(j).getName());
			}
			
			// The tag is the index into data_list, read back on click to find the category id.
			button.setTag(j);
			button.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					Log.e(TAG, "5555555当前onClick被调用");
					int local_position=(Integer) arg0.getTag();
					curCategoryId=data_list.get(local_position).getId();
					Log.e(TAG, "当前curCategoryId="+curCategoryId);
					   Utils.onCreateActionDialog(NewTopMenuSingleMarketActivity.this);
					   datapage=0;
					   // Cancelling by tag drops requests of the previous tab before the new one
					   // loads from page 0.
					   VolleyRequestUtil.getInstance(NewTopMenuSingleMarketActivity.this).cancelRequest(TAG);
					   adapter2.ClearDataList();
					   mAdapterView.setPullLoadEnable(true);
					   mAdapterView.setVisibility(View.GONE);
					    // The height is read only while it is still 0; if the header has not been
					    // laid out yet, a later click reads it again.
					    if (head_view_height==0)
					    {
					      head_view_height=head_view.getHeight();
					      Log.e(TAG, "当前的headview高度="+head_view_height);
					    }
					   if (curCategoryId==0)
					   {
						    head_view.setVisibility(View.VISIBLE);
						    head_view.setPadding(0, 0, 0, 0);
						    adapter2.setChange_type(0);
						    // The adapter is set again on each tab switch; change_type 0 is used
						    // with the header and 1 without it.
						    mAdapterView.setAdapter(adapter2);	
						    SetAdvData();
					   }
					   else
					   {   
						    head_view.setVisibility(View.GONE);
						    // Besides GONE, a negative top padding equal to the header's height
						    // pulls the list content up so the hidden header leaves no gap.
						    head_view.setPadding(0, -1*head_view_height, 0, 0);
						    adapter2.setChange_type(1);
						    mAdapterView.setAdapter(adapter2);
							AddItemToContainer(datapage,2);
					   }
				
				}
			});
			// Adding the button makes RadioGroup give it RadioGroup.LayoutParams, which makes the
			// casts below valid.
			radiogroup.addView(button);
		   // Up to six tabs share the screen width equally; with more, each tab is one sixth wide
		   // and the row scrolls sideways. With a width of 1080, 4 tabs are 270 px each, and 9
		   // tabs are 180 px each, 1620 px in total.
		   if (data_list.size()<=6)
		   {
			   RadioGroup.LayoutParams lps = (RadioGroup.LayoutParams) button
						.getLayoutParams();
				lps.width=AdvDataShare.SCREEN_WIDTH/data_list.size();
				button.setLayoutParams(lps);
		   }
		   else
		   {
				RadioGroup.LayoutParams lps = (RadioGroup.LayoutParams) button
						.getLayoutParams();
				lps.width=(int) (AdvDataShare.SCREEN_WIDTH/6.0f);
				button.setLayoutParams(lps);
		   }
		}	
		// The click loads the recommendation tab: its header through SetAdvData, and then its
		// products.
		radiogroup.getChildAt(0).performClick();
	}
	//请求展示程序相关内容
	protected void MakeProgramDataAndView()
	{
		Utils.onfinishActionDialog();
		// Here all_data_str holds the category response set by SetData; the field is later
		// overwritten by product responses.
		if (all_data_str.equals("null")||all_data_str.equals("")||all_data_str.equals("[]"))
		{
			no_data_text.setText("市场栏目数据加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
		else
		{
			try {
				
				JSONObject obj = new JSONObject(all_data_str);
				all_data_code=obj.getString("code");
				all_data_message=obj.getString("message");
				if (all_data_code.equals("200"))
				{							
					program_data_str=obj.getString("categoryData");
					Log.e(TAG, "***program_data_str="+program_data_str);
					if (!program_data_str.equals("")&&!program_data_str.equals("[]"))
					{
						Gson gson=new Gson();
						Type listtype = new TypeToken<ArrayList<Category>>(){}.getType();
						// Everything after the local entry at index 0 is removed, and the old
						// buttons are dropped, so InitPagerDta rebuilds the tabs without
						// duplicates.
						data_list.subList(1, data_list.size()).clear();
						radiogroup.removeAllViews();
						data_list.addAll((Collection<? extends Category>) gson.fromJson(program_data_str, listtype));	
						Log.e(TAG, "***data_list.size="+data_list.size());
						InitPagerDta();						
					}
					else
					{
						no_data_text.setText("当前暂无任何市场栏目");
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}							
				else
				{
					no_data_text.setText("当前暂无任何市场栏目");
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				}
		 
				
			} catch (JSONException e) {
					e.printStackTrace();
					no_data_text.setText("市场栏目数据加载失败,点击重试");
					no_data_text.setClickable(true);
					no_data_layout.setVisibility(View.VISIBLE);
				}
		}	
		
	}
	
	
	/**
	 * Binds the top bar and the retry panel, and opens the progress dialog that the first response
	 * handler closes.
	 */
	private void InitView()
	{
		top_layout=(RelativeLayout) findViewById(R.id.top_layout);
		back_img=(ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		if (need_back_img==1)
		{
			back_img.setVisibility(View.VISIBLE);
		}
		else
		{
			back_img.setVisibility(View.INVISIBLE);
		}
		top_layout=(RelativeLayout) findViewById(R.id.top_layout);
		scrollview05=(HorizontalScrollView) findViewById(R.id.scrollview05);
		radiogroup=(RadioGroup) findViewById(R.id.radio_group);
		no_data_layout=(RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text=(TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		Utils.onCreateActionDialog(this);
	}
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// A retry restarts the whole chain from the category request, whichever request failed.
		case R.id.no_data_text:
			Utils.onCreateActionDialog(this);
			no_data_layout.setVisibility(View.GONE);
			SetData();
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.wp_more:
			Intent intent = new Intent(NewTopMenuSingleMarketActivity.this,WangPuListActivity.class);
			startActivity(intent);
			break;	
		default:
			break;
		}
	}
	
	
	 //post请求车单市场内容
	private void SetData()
	{
		
		String market_url="http://api.market.example/App/market-1.html";
		Log.e(TAG, "market_url="+market_url);
		StringRequest request = new StringRequest(StringRequest.Method.POST,market_url,
		new Response.Listener<String>() {

			@Override
			public void onResponse(String response)
			{
				all_data_str=response.toString();
				Log.e(TAG, "*****all_data_str="+all_data_str);
				MakeProgramDataAndView();
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				Log.e(TAG, "*****error="+error.getMessage());
				Utils.onfinishActionDialog();
				no_data_text.setText("网络超时,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);		
			}
		}) {
		// 在这里设置需要post的参数
		@Override
		protected Map<String, String> getParams()
		throws AuthFailureError
		{    
		Map<String, String> map = new HashMap<String, String>();
			try
			{
				map.put("app_id", "5");
				map.put("version_id", AdvDataShare.version_id);
				map.put("version_mini", AdvDataShare.version_mini);
				map.put("did", AdvDataShare.DEVICE_ID);
				map.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "4545645641213787121"));
				map.put("mid", AdvDataShare.userId);
			} catch (Exception e)
			{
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
	//    实现头部广告图的事件点击切换Activity的方法
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) 
	{
		// The gallery position is mapped back onto the gallery's own ads by modulo, because
		// positions start at size*1000 and go beyond the list size; adv_list is emptied while a
		// reload is on its way.
		AdvertiseSwitchUtil asu= new AdvertiseSwitchUtil(NewTopMenuSingleMarketActivity.this, ((AdvertiseInfo) adapter1.getDataList().get(arg2%adapter1.getDataList().size())).getAdtype(), ((AdvertiseInfo) adapter1.getDataList().get(arg2%adapter1.getDataList().size())).getParameters());
		// AdvertiseSwitchUtil chooses the screen to open from the ad's type and parameters.
		asu.SwitchActivity();
	}
	
	//切换头部广告图小园点
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long arg3)
	{
		// All dots are rebuilt on each selection; position % size picks the highlighted dot, so
		// position 4001 with 4 ads highlights the second dot.
		gallery_point_line.removeAllViews();
		for (int j = 0; j < adv_list.size(); j++)
		{
			ImageView point2 = new ImageView(NewTopMenuSingleMarketActivity.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(20, 0, 0, 0);
			point2.setLayoutParams(lp);

			if (j == position%adv_list.size())
			{
				point2.setImageResource(R.drawable.bt_roll2);
			} else
			{
				point2.setImageResource(R.drawable.bt_roll);
			}

			gallery_point_line.addView(point2);
		}		
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{
		
	}
	//下拉刷新，上拉加载
	@Override
	public void onRefresh()
	{
		 // A refresh clears shown items and restarts at page 0 with type 1, so results go in
		 // through addItemTop.
		 adapter2.ClearDataList();
		 datapage=0;
		 mAdapterView.setPullLoadEnable(true);
		 AddItemToContainer(datapage,1);
	}
	@Override
	public void onLoadMore()
	{
		// datapage is raised before the request is queued, because getParams reads it when the
		// request is sent.
		datapage++;
		AddItemToContainer(datapage,2);
	}
	
}
