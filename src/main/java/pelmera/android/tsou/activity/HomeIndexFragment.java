/*
 * Builds the home screen of a shopping app as one scrolling list: a header with a title, a banner
 * gallery, a four-image promotion block, two activity galleries and product filter tabs, followed
 * by a paged product list. onCreateView binds views in InitView, submits a version-check task when
 * the network is up, requests the home data and loads the first product page. The home response
 * flows through MakeAdvDataAndView into the Fill methods, which parse JSON substrings with Gson
 * into list fields and bind adapters. Product pages come from AddItemToContainer, whose POST body
 * reads currentPage and list_good_type when it is sent, and results reach MakeGoodListDataAndView
 * in prepend or append mode. The update check and APK download run as Task objects off the UI
 * thread and report back through two Handlers, which show the dialogs and download progress.
 */
package pelmera.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AdvertiseInfo;
import cn.sylavik.entity.CxtGoodInfo;
import cn.sylavik.entity.SaleGood;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.zszpw_9.widget.BannerGallery;
import com.example.zszpw_9.widget.GalleryView;
import com.g2.thread.MyThread;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.adapter.BannerGalleryAdapter;
import pelmera.android.tsou.adapter.CxtGalleryAdapter;
import pelmera.android.tsou.adapter.ImageAdapter;
import pelmera.android.tsou.adapter.IndexStaggereAdapter;
import pelmera.android.tsou.tuils.NetUtils;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;

/**
 * The fragment is its own listener for the list's refresh and load-more callbacks, view clicks and
 * gallery clicks; onClick and onItemClick choose the action by the id of the view involved.
 */
@SuppressLint("NewApi") public class HomeIndexFragment extends Fragment implements XListView.IXListViewListener,View.OnClickListener,AdapterView.OnItemClickListener,
	AdapterView.OnItemSelectedListener{

	
	// 定义TAG标记
	private static final String TAG = "PullToRefreshSampleActivity3";
	// 创建一个上下文用于获取当前环境
	private Context mContext;
	
	private LayoutInflater mInflater;
	/**
	 * Root view returned by onCreateView; it holds the list, the title bar and the no-data and
	 * progress overlays.
	 */
	private View home_index_view;
	/**
	 * Inflated separately and added as the list's header view, so the banners and sections scroll
	 * together with the products.
	 */
	private View index_top_view;
	private TextView index_top_title;
	//标题栏顶部的设置页面按钮
	private ImageButton setting_button;
	/**
	 * download_pd is the horizontal progress dialog for the APK download; InitView configures it
	 * and downloadApkhandle feeds it.
	 */
	private ProgressDialog pd,download_pd;
	//文件下载结束的标识
	private Boolean download_flag=true;
	//用于创建文件，然后将值写到的一个类
	private FileOutputStream fileOutputStream=null;
	//定义单张图片
	private ImageView cover_image;
	
	//定义第一个可以装入顶部轮播头条的图片的类对象（完成）
	private BannerGallery gallery;
	//定义底部存放小圆点的LinearLayout
	private LinearLayout gallery_point_line;
	/**
	 * Adapter for the top banner gallery; onItemClick reads its data list back to route clicks.
	 */
	private BannerGalleryAdapter adapter;
	private boolean is_first_in=true;
	
	//定义底部搜索框查询按钮布局,以及搜索按钮
	private FrameLayout gallery_down_layout;
	private EditText search_edit;
	private ImageView search_button;
	
	//定义底部广告布局以及布局内的子控件
	private FrameLayout gallery_layout;
	/**
	 * no_data_layout and progress_bar_layout are overlays; the code shows the progress one while
	 * home data loads and the no-data one, with a retry text, when loading fails.
	 */
	private RelativeLayout fenlei_layout,yhjq_layout,cxt_layout,msq_layout,no_data_layout,progress_bar_layout;
	private TextView yhjq_more,cxt_more,msq_more,cxt_title;
	/**
	 * top_image is the back-to-top button; it becomes visible once a product page has been
	 * delivered.
	 */
	private ImageView yhjq_image_one,yhjq_image_two,yhjq_image_three,yhjq_image_four,top_image;
	//将底部的优惠金秋中子控件图片预先存放在一个集合中
	private List<ImageView> yhjq_image_list=new ArrayList<ImageView>();
	
	//促销活动轮播图片类对象（完成）
	private BannerGallery cxt_gallery;
	/**
	 * Adapter for the promotion gallery; onItemClick indexes into its data list.
	 */
	private CxtGalleryAdapter adapter2;

	//msq活动轮播图片的类对象
	private GalleryView msq_gallery;
	/**
	 * Created only when activity data arrives, with the list it displays.
	 */
	private ImageAdapter adapter3;
	
	private ScrollView scrollview01;
	
	//远程版本号
	private Integer  Serve_verCode;
	/**
	 * Message codes for handle: need update, download finished, no update needed.
	 */
	private final static int  APK_NEED_UPDATE  = 5001;
	private final static int DOWNLOAD_APK_SUCCESS = 5002;
	private final static int APK_NOT_NEED_UPDATE = 5003;
	 
	//下载的APK文件名
	private static final String FRIEND_APK_NAME = "ckb.apk";
	/**
	 * Running total of downloaded bytes, shared by the download task and the cancel button, which
	 * resets it to zero.
	 */
	private int count;
	
	//当前加载类型和下载进度
	private int local_type,local_progress;
	
	//第一个接口首页首次加载显示数据的接口地址
	private static final String index_first_data_url="http://mall.demo-shop.example/App/index-1.html";
	
	/**
	 * Raw response bodies; first_data_str is read by MakeAdvDataAndView.
	 */
	private String first_data_str="",second_data_str="";
	
	/**
	 * JSON text of each home section, taken from the home response and parsed later by the
	 * matching Fill method.
	 */
	private String main_title_str="",adv_date_str="",yhjq_data_str="",cxt_data_str="",msq_data_str="";
	
	/**
	 * The four section lists only grow through Gson addAll; setFirstIndexData clears them before
	 * each fetch so a retry does not append onto old data.
	 */
	private List<AdvertiseInfo> adv_data_list=new ArrayList<AdvertiseInfo> ();
	private List<AdvertiseInfo> yhjq_adv_data_list=new ArrayList<AdvertiseInfo>();
	private List<CxtGoodInfo> cxt_data_list=new ArrayList<CxtGoodInfo> ();
	private List<CxtGoodInfo> msq_data_list=new ArrayList<CxtGoodInfo> ();
	
	private IndexStaggereAdapter adapter4;
	
	//商品列表的接口地址
	private static final String index_second_data_url="http://mall.demo-shop.example/App/index-1.html?act=container";
	
	/**
	 * Raw body, code, message and data text of the latest product response.
	 */
	private String sale_good_str="",sale_good_code="",sale_good_message="",sale_good_data_str="";
	
	//商品集合
	private List<SaleGood> good_data_list=new ArrayList<SaleGood>();
	
	private TextView good_all,good_new,good_hot,good_choose;
	/**
	 * Product filter: 0 all, 1 new, 3 hot, 4 best. getParams maps 1, 3 and 4 to a recommen value
	 * and sends no filter for any other value.
	 */
	private int list_good_type=0;
	private TextView no_data_text;
	
	private String yhjq_title_str="";
	private TextView yhjq_title,msq_title;
	
	/**
	 * The paged product list; its header is index_top_view.
	 */
	private XListView mAdapterView = null;
	
	private IndexStaggereAdapter mAdapter = null;
	
    private ImageFetcher mImageFetcher;
    /**
     * Zero-based page number sent as pagenum; filter tabs reset it to 0, and refresh and load-more
     * increment it before requesting.
     */
    private int currentPage = 0;
	
	 /**
	  * Position 0 of the list is the header view, so selecting position 1 scrolls past the header
	  * to the first product.
	  */
	 private static final int index_top_item=1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The activity serves as the context for views, dialogs, toasts and request queues
		// throughout the fragment.
		mContext=getActivity();
		//使首页布局全部控件包括在一起;home_index_view
		home_index_view=inflater.inflate(R.layout.act_pull_to_refresh_sample, null);
		//使首页的滚动布局全部控件包括在一起;
		index_top_view=inflater.inflate(R.layout.index_scrollview3, null);
		index_top_view.setPadding(0, 0, 0, 0);
		// 初始化顶部大图的Adapter
		adapter=new BannerGalleryAdapter(mContext);
		//初始化促销活动的轮播图片适配器
		adapter2=new CxtGalleryAdapter(mContext);
		//初始化瀑布流适配器
		adapter4 = new IndexStaggereAdapter(mContext);
		/* 最大分配内存 */
		int memory = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);
		Log.e(TAG, "最大内存值" + memory + "byte");
		//设置界面上各控件的属性值和注册相应的监听器
		InitView();
		//检测当前应用有没有残留版本，如果有，进行清理                                                                                                      
        if(NetUtils.isConnect(mContext)){
    		// Removes any APK left on external storage under the download name before checking
    		// whether a newer version exists.
    		deleteFile(new File(Environment.getExternalStorageDirectory(), FRIEND_APK_NAME));
    		//当前版本不一样则提示更新APK
	        TaskManager.getInstance().submit(  
	        new updateApkTask(Task.TASK_PRIORITY_NORMAL));
		}else{
			// Without a network the version check is skipped, but the home data and product
			// requests below are still queued.
			ToastShow.getInstance(mContext).show("检测不到网络");
		                                                                                                                               }
        //设置后台首页广告相关数据
        setFirstIndexData();
        // The list is set up after the home request is queued; its results arrive later through
        // Volley callbacks, by which time the header views are bound.
        mAdapterView=(XListView)home_index_view.findViewById(R.id.list);
        mAdapterView.setTag("home_index");
        // Load-more is on and pull-to-refresh is off, so the gesture that pages the list is the
        // load-more at the bottom.
        mAdapterView.setPullLoadEnable(true);
        mAdapterView.setPullRefreshEnable(false);
        mAdapterView.setXListViewListener(this);
        mAdapterView.setIs_pull(false);
        // The header must be added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        mAdapterView.addHeaderView(index_top_view);
        mAdapter = new IndexStaggereAdapter(mContext);
        mImageFetcher = new ImageFetcher(mContext, 240);
        mImageFetcher.setLoadingImage(R.drawable.empty_photo);
        mImageFetcher.setExitTasksEarly(false);
        mAdapterView.setAdapter(mAdapter);
        // The first page loads in append mode (type 2), so its products go into the still-empty
        // adapter.
        AddItemToContainer(currentPage,2);
		return home_index_view;
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment, so the
	 * background tasks can post here and the dialogs are built on that thread.
	 */
	@SuppressLint("HandlerLeak") Handler handle=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			//明确本地软件比服务端APK版本号低，更新弹框
			case APK_NEED_UPDATE:
				Utils.onfinishDialog();
				try {
					// Shows the upgrade dialog after the server reports a higher version code than
					// the installed one.
					showUpdateDialog();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			    break;
			//文件下载结束
			case DOWNLOAD_APK_SUCCESS:
			    // Asks whether to install the file the download task just wrote.
			    Dialog installDialog=new AlertDialog.Builder(mContext)
			    .setTitle("新版本下载完成").setMessage("是否安装")
			    .setPositiveButton("确定",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent();
						// A new task flag is set because the installer is started as its own
						// activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction("android.intent.action.VIEW");
				//传送过来一个在SD的卡路径下要安装的APK文件
						intent.setDataAndType(Uri.fromFile(new File(
				Environment.getExternalStorageDirectory(),FRIEND_APK_NAME)), "application/vnd.android.package-archive");
						startActivity(intent);
					}
			    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();	
					}
				})
			    .create();
			    installDialog.show();
			    break;
			// The check found no newer version, so only the pending dialog is finished.
			case APK_NOT_NEED_UPDATE:
				Utils.onfinishDialog();
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	

		
	
	/**
	 * Shows the description stored in MyThread by updateApkTask. Confirming opens the progress
	 * dialog and submits the download at low priority, but only if the network is up at that
	 * moment.
	 */
	public void showUpdateDialog()throws PackageManager.NameNotFoundException {
		Dialog dialog=new AlertDialog.Builder(mContext)
		.setTitle("软件升级").setMessage(MyThread.getMyThread().apk_update_desc)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				download_pd.show();
				if(NetUtils.isConnect(mContext)){
		              TaskManager.getInstance().submit(new downLoadApp(Task.TASK_PRIORITY_LOW,FRIEND_APK_NAME));
		    	}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();

	}
	
	
    //mType为1时在顶部添加数据，为2时在底部追加数据
    protected void MakeGoodListDataAndView(int mType,List<SaleGood> result) {
    	// Called from the product response handler on the UI thread; result is the list of
    	// products just parsed.
    	Utils.onfinishDialog();
    	top_image.setVisibility(View.VISIBLE);
    	// Type 1 prepends through addItemTop and ends the refresh animation; type 2 ends the
    	// load-more animation, then appends.
    	if (mType == 1) {
		  mAdapter.addItemTop(result);
		  mAdapter.setIs_init(true);
		  mAdapter.notifyDataSetChanged();
		  mAdapterView.stopRefresh();
		  // After a filter tab resets currentPage to 0, this jumps the list to index_top_item so
		  // the new products show instead of the header.
		  if(currentPage==0){
				mAdapterView.requestFocus();
				mAdapterView.setSelection(index_top_item);
		  }
		} else if (mType == 2) {
		  mAdapterView.stopLoadMore();
		  mAdapter.addItemLast(result);
		  mAdapter.setIs_init(true);
		  mAdapter.notifyDataSetChanged();
		}
    }
    


    
	/**
	 * Queues a Volley POST for one page of products. The page number is taken from currentPage
	 * when getParams builds the body, and type selects prepend (1) or append (2) in
	 * MakeGoodListDataAndView.
	 */
	private void AddItemToContainer(final int  pageindex,final int type) {
    	// Clears the shared list so that the response adds only the new page before it is handed
    	// to the adapter.
    	if(good_data_list != null && good_data_list.size()>0){
    		good_data_list.clear();
    	}
    	String data_url = "";
    	data_url=index_second_data_url;
		// Stored in a field because the response callback below reads it back.
		local_type=type;
		StringRequest stringRequest=new StringRequest(Request.Method.POST,data_url,new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			sale_good_str=response.toString();
			Log.e(TAG, "*****sale_good_str="+sale_good_str);
			// An empty body, the text "null" or an empty array is taken as the end of the data:
			// load-more stops and is turned off until a filter tab turns it on again.
			if(!sale_good_str.equals("")&&!sale_good_str.equals("null")&&!sale_good_str.equals("[]")){
				JSONObject obj;
				try {
					obj = new JSONObject(sale_good_str);
					sale_good_code=obj.getString("code");
					sale_good_message=obj.getString("message");
					Log.e(TAG, "sale_good_code="+sale_good_code);
					Log.e(TAG, "sale_good_message="+sale_good_message);
					// The code is compared as a string, so only the exact text "200" counts as
					// success.
					if(sale_good_code.equals("200")){
					   sale_good_data_str=obj.getString("data");
					   Log.e(TAG, "sale_good_data_str="+sale_good_data_str);
					   Gson gson=new Gson();
					   Type listtype=new TypeToken<ArrayList<SaleGood>>(){}.getType();
					   // Gson turns the data array into SaleGood objects; for example, a data
					   // array of 10 objects adds 10 products, and all 10 go to the adapter.
					   good_data_list.addAll(gson.<List<SaleGood>>fromJson(sale_good_data_str, listtype));
					   Log.e(TAG, "当前good_data_list长度是"+good_data_list.size());
					   MakeGoodListDataAndView(local_type,good_data_list);
					}else{
						// Any other code ends paging the same way as an empty body.
						mAdapterView.stopLoadMore();
						mAdapterView.LoadFinish();
						mAdapterView.setPullLoadEnable(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				mAdapterView.stopLoadMore();
				mAdapterView.LoadFinish();
				mAdapterView.setPullLoadEnable(false);
			}	
		  }
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network or server error, load-more stops, the adapter's products are
				// cleared and a failure toast is shown.
				Log.e(TAG, "*****error="+error.getMessage());
				Utils.onfinishDialog();
				mAdapterView.stopLoadMore();
				mAdapter.ClearDataList();
				mAdapter.notifyDataSetChanged();
				ToastShow.getInstance(mContext).show("数据加载失败");
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Log.e(TAG, "执行开始");
				Map<String,String> map=new HashMap<String,String>();
				map.put("pagenum", currentPage+"");
				if(list_good_type==1){
					map.put("recommen", "is_new");
				}else if(list_good_type==3){
					map.put("recommen", "is_hot");
				}else if(list_good_type==4){
					map.put("recommen", "is_best");
				}
				Log.e(TAG, "执行完毕");
				return map;			
			}
		};
		// The tag lets onDestroy cancel this request together with the home request.
		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(mContext).addToRequestQueue(stringRequest);
		
	}
	
	//向轮播图片下的LinearLayout添加小圆点的方法
	public void initGalleryPoint(){
		// Adds one indicator dot per banner, each with a 20px left margin; the first dot uses the
		// highlighted drawable.
		for(int i=0;i<adv_data_list.size();i++){
			ImageView point=new ImageView(mContext);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(20, 0, 0, 0);
			point.setLayoutParams(lp);
			if(i==0){
				point.setImageResource(R.drawable.bt_roll2);
			}else{
				point.setImageResource(R.drawable.bt_roll);
			}
			gallery_point_line.addView(point);
		}
	}

   //填充JSON格式的后台广告商品数据到首页广告位展示
   public void FillAdvDataAndView(){
	   Gson gson=new Gson();
	   Type listtype=new TypeToken<ArrayList<AdvertiseInfo>>(){}.getType();
	   // The ad JSON text is parsed into AdvertiseInfo objects and appended to the list cleared by
	   // setFirstIndexData.
	   adv_data_list.addAll(gson.<List<AdvertiseInfo>>fromJson(adv_date_str, listtype));
	   Log.e(TAG, "***adv_data_list.size="+adv_data_list.size());
	   // Once home data arrives, both overlays are hidden, whether or not there are banners.
	   progress_bar_layout.setVisibility(View.GONE);
	   no_data_layout.setVisibility(View.GONE);
	   if(adv_data_list.size()>0){
		   initGalleryPoint();
		   adapter.SetAdvList(adv_data_list);
		   gallery.setAutoScroll(true);
		   gallery.setAdapter(adapter);
		   // The start position is size*1000 so the looping gallery can scroll both ways; with 4
		   // banners it starts at 4000, and 4000 % 4 = 0 is the first banner, which matches the
		   // highlighted first dot. onItemClick maps positions back with % size.
		   gallery.setSelection(adv_data_list.size()*1000);
		   gallery.setOnItemSelectedListener(HomeIndexFragment.this);
	   }
   }
   
   //填充优惠金秋后台JSON格式数据到页面
   private void FillYhjqDataAndView(){
	   //首先填充优惠金秋标题
	   yhjq_title.setText(yhjq_title_str);
	   Gson gson=new Gson();
	   Type listtype=new TypeToken<ArrayList<AdvertiseInfo>>(){}.getType();
	   yhjq_adv_data_list.addAll(gson.<List<AdvertiseInfo>>fromJson(yhjq_data_str, listtype));	 
	   Log.e(TAG, "***yhjq_adv_data_list.size="+yhjq_adv_data_list.size());
	   // The block is shown only when the server returned at least one item.
	   if(yhjq_adv_data_list.size()>0){
		   yhjq_layout.setVisibility(View.VISIBLE);
		   // Each item needs its own image view, so the list must hold no more items than the four
		   // views in yhjq_image_list.
		   for(int i=0;i<yhjq_adv_data_list.size();i++){
			   Log.e(TAG, "约会金秋第一张图片全路径:http://mall.demo-shop.example"+yhjq_adv_data_list.get(i).getSrc());
			   // The image URL is the shop host followed by the item's src path; Glide shows
			   // default_image until the download finishes.
			   Glide.with(mContext).load("http://mall.demo-shop.example"+yhjq_adv_data_list.get(i).getSrc())
			   .placeholder(R.drawable.default_image).into(yhjq_image_list.get(i));
			   // The ad is stored as the view's tag so the shared click listener can read it back.
			   yhjq_image_list.get(i).setTag(yhjq_adv_data_list.get(i));
			   yhjq_image_list.get(i).setVisibility(View.VISIBLE);
			   yhjq_image_list.get(i).setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View arg0) {
					// The ad type chooses the target: product opens goods detail mode 0 with
					// good_id, activity opens mode 1 with id, helpArticleDetails opens the content
					// screen, and list opens the activity goods list with the raw parameters as
					// tag.
					AdvertiseInfo local_advertise=(AdvertiseInfo)arg0.getTag();
					if (local_advertise.getAdtype() != null
							&& !local_advertise.getAdtype().equals("null")
							&& !local_advertise.getAdtype().equals("")) {
						Intent intent = new Intent();
						if (local_advertise.getAdtype().equals("product")) {
							Log.e(TAG, "商品详情执行");
							//创建intent
							intent.setClass(mContext,GoodDetailActivity.class);
							intent.putExtra("detail_type", 0);
							// Here parameters must be a decimal integer string, or
							// Integer.parseInt throws NumberFormatException.
							intent.putExtra("good_id", Integer.parseInt(local_advertise.getParameters()));
							startActivity(intent);
						} else if (local_advertise.getAdtype().equals("activity")
								&& local_advertise.getParameters() != null
								&& !local_advertise.getParameters().equals("")) {
							Log.e(TAG, "活动详情执行");
							intent.setClass(mContext,GoodDetailActivity.class);
							intent.putExtra("detail_type", 1);
							intent.putExtra("id", Integer.parseInt(local_advertise.getParameters()));
							startActivity(intent);
						} else if (local_advertise.getAdtype().equals("helpArticleDetails")) {
							Log.e(TAG, "文章详情执行");
							intent.setClass(mContext,ContentDetailActivity.class);
							intent.putExtra("content_id", Integer.parseInt(local_advertise.getParameters()));
							startActivity(intent);
						}else if(local_advertise.getAdtype().equals("list")){
							intent.setClass(mContext, HuoDongGoodListActivity.class);
							intent.putExtra("tag", local_advertise.getParameters());
							startActivity(intent);
						} else {
							// A type that is set but not recognised gets a different toast from a
							// missing type.
							ToastShow.getInstance(mContext).show("后台广告位配置有误");
						}
					} else {
						ToastShow.getInstance(mContext).show("后台广告位配置错误");
					}
				}
			});
		   }
	   }
   }
   
   //填充msq活动数据到页面
   private void FillMsqDataAndView(){
	   Gson gson=new Gson();
	   Type listtype4=new TypeToken<ArrayList<CxtGoodInfo>>(){}.getType();
	   // Parses the activity JSON into CxtGoodInfo objects appended to msq_data_list.
	   msq_data_list.addAll(gson.<List<CxtGoodInfo>>fromJson(msq_data_str, listtype4));
	   Log.e(TAG, "msq_data_list.size="+msq_data_list.size());
	   if(msq_data_list.size()>0){
		   //不足三项时用第一项补足
		   if(msq_data_list.size()<3){
			   if(msq_data_list.size()==1){
				   msq_data_list.add(msq_data_list.get(0));
				   msq_data_list.add(msq_data_list.get(0));
			   }else if(msq_data_list.size()==2){
				   msq_data_list.add(msq_data_list.get(0));
			   }
		   }
		    // A new adapter is created on each fill; createReflectedImages is called before the
		    // adapter is set on the gallery.
		    adapter3=new ImageAdapter(mContext,msq_data_list);
		    adapter3.createReflectedImages();
		    msq_gallery.setAdapter(adapter3);
		    msq_layout.setVisibility(View.VISIBLE);
		    // The start position size*1000+1 lands on the second entry; with 3 items, 3001 % 3 =
		    // 1.
		    msq_gallery.setSelection(msq_data_list.size() * 1000 + 1);
		    msq_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		    // This listener handles clicks on this gallery, so onItemClick leaves the msq_gallery
		    // case empty.
		    msq_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The gallery position is mapped back to an item with % size; for example,
					// position 3004 with 3 items opens item 1 in detail mode 1.
					Intent intent1=new Intent(mContext,GoodDetailActivity.class);
					intent1.putExtra("id", msq_data_list.get(
								position % msq_data_list.size()
							).getId());
					intent1.putExtra("detail_type", 1);
					startActivity(intent1);
				}
			});
	   }

   }
   
   //填充促销活动的数据到页面
   private void FillCxtDataAndView(){
	   Gson gson=new Gson();
	   Type listtype2=new TypeToken<ArrayList<CxtGoodInfo>>(){}.getType();
	   Log.e(TAG, "");
	   cxt_data_list.addAll(gson.<List<CxtGoodInfo>>fromJson(cxt_data_str, listtype2));
	   // The section is shown only when the list is non-empty; an empty list leaves it as the
	   // layout set it.
	   if(cxt_data_list.size()>0){
		   cxt_layout.setVisibility(View.VISIBLE);
		   adapter2.SetAdvList(cxt_data_list);
		   cxt_gallery.setAdapter(adapter2);
		   // Unlike the top banner, this gallery does not auto-scroll.
		   cxt_gallery.setAutoScroll(false);
		   // The start position is (size-1)*1000; with 3 items that is 2000, and 2000 % 3 = 2, the
		   // last item. With one item it is 0.
		   cxt_gallery.setSelection(((cxt_data_list.size())-1)*1000);
	   }
   }


    
    //处理第一次加载首页的广告的信息
    protected void MakeAdvDataAndView() {
    	// Uses the same empty, "null" and "[]" checks as the product response; any of them shows
    	// the retry layout.
    	if(!first_data_str.equals("")&&!first_data_str.equals("null")&&!first_data_str.equals("[]")){
    		try {
				JSONObject all_obj=new JSONObject(first_data_str);
				// getString returns the nested object's JSON text, which is parsed again into its
				// own object.
				JSONObject data_obj=new JSONObject(all_obj.getString("data"));
				main_title_str=data_obj.getString("subTitle");
				// The subtitle is also stored in AdvDataShare.app_name, a static field.
				AdvDataShare.app_name=main_title_str;
				Log.e(TAG, "main_title_str="+main_title_str);
				index_top_title.setText(main_title_str);
				yhjq_title_str=data_obj.getString("yhjqTitle");
				// Sections are kept as JSON text and parsed by the Fill methods below. A missing
				// key throws JSONException before any section is filled.
				adv_date_str=data_obj.getString("ad");
				Log.e(TAG, "adv_date_str="+adv_date_str);
				yhjq_data_str=data_obj.getString("yhjq_ad");
				Log.e(TAG, "***yhjq_data_str="+yhjq_data_str);
				cxt_data_str=data_obj.getString("cxt_activity");
				Log.e(TAG, "***cxt_data_str="+cxt_data_str);
				msq_data_str=data_obj.getString("msq_activity");
				Log.e(TAG, "***msq_data_str="+msq_data_str);
				// The name used for points is taken from score_othername and kept in
				// AdvDataShare.JIFEN_WORD.
				AdvDataShare.JIFEN_WORD=data_obj.getString("score_othername");
				Log.e(TAG, "***AdvDataShare.JIFEN_WORD="+AdvDataShare.JIFEN_WORD);
				//填充JSON格式的后台广告商品数据到首页广告位展示
				FillAdvDataAndView();
				//填充优惠金秋后台JSON格式数据到页面
				FillYhjqDataAndView();
				//填充促销活动的数据到页面
				FillCxtDataAndView();
				// The sections are filled in order: banner, promotion block, promotion gallery,
				// then activity gallery.
				FillMsqDataAndView();
			} catch (JSONException e) {
				e.printStackTrace();
				// The catch covers key lookups and JSON parsing: it hides the spinner and makes
				// the retry text clickable, and onClick handles that click by fetching again.
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("首页数据加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
    	}else{
    		progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("首页数据加载失败,点击重试");
			no_data_text.setClickable(true);
    		no_data_layout.setVisibility(View.VISIBLE);
    	}
    }

	//设置首页初始化获取保存的后台信息和数据
    private void setFirstIndexData(){
    	//清空首页四个广告位的数据
		if(adv_data_list!=null && adv_data_list.size()>0){
			adv_data_list.clear();
		} 
		if(yhjq_adv_data_list!=null && yhjq_adv_data_list.size()>0){
			yhjq_adv_data_list.clear();
		}
		if(cxt_data_list!=null && cxt_data_list.size()>0){
			cxt_data_list.clear();
		}
		if(msq_data_list!=null && msq_data_list.size()>0){
			msq_data_list.clear();
		}
    	// This constructor without a method argument sends a GET; the response is parsed on
    	// arrival by MakeAdvDataAndView.
    	StringRequest stringRequest2=new StringRequest(index_first_data_url,new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				first_data_str=response.toString();
				Log.e(TAG, "*****first_data_str="+first_data_str);
				//查询一级数据接口
				MakeAdvDataAndView();
			}
		},new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error="+error.getMessage());
				// On a request failure the retry layout is shown, as for a bad body.
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("首页数据加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		});
		stringRequest2.setTag(TAG);
	    VolleyRequestUtil.getInstance(mContext).addToRequestQueue(stringRequest2);
	}
    
    /**
     * 删除残留文件
     * @param file
     */
	public void deleteFile(File file){
		if(file.exists()){
				if(file.isFile()){
					file.delete();
					Log.e(TAG, "删除残留文件执行啦");
				}else if(file.isDirectory()){
					File files[]=file.listFiles();
					for(int i=0;i<files.length;i++){
						deleteFile(files[i]);
					}
				}
				// For a directory this removes it once its children are gone.
				file.delete();
		}else{
			Log.e(TAG, "当前文件不存在");
		}
	}
    
	private void InitView(){
		download_pd=new ProgressDialog(mContext);
        download_pd.setTitle("下载进度显示");
        // The cancel button closes the open output stream, deletes the partial file, resets
        // progress, clears download_flag so the loop stops, and zeroes count and local_progress.
        download_pd.setButton("取消下载", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
	             try {
					if(fileOutputStream!=null){
						fileOutputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}             
				deleteFile(new File(Environment.getExternalStorageDirectory(), FRIEND_APK_NAME));
				download_pd.setProgress(0);
				download_pd.dismiss();
				download_flag=false;
				count=0;
				local_progress=0;
				Toast.makeText(mContext, "当前下载任务被取消", Toast.LENGTH_SHORT).show();
			}
		});
		download_pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		download_pd.setMax(100);
		// The dialog is not cancelable, so it closes through the cancel button or when
		// downloadApkhandle sees progress reach the maximum of 100.
		download_pd.setCancelable(false);
		
		
        no_data_layout=(RelativeLayout)home_index_view.findViewById(R.id.no_data_layout);
        no_data_text=(TextView)home_index_view.findViewById(R.id.no_data_text);
        // The retry text uses the fragment's onClick, which fetches the home data again.
        no_data_text.setOnClickListener(this);
        progress_bar_layout=(RelativeLayout)home_index_view.findViewById(R.id.progress_bar_layout);
        //回到顶部按钮
        top_image=(ImageView)home_index_view.findViewById(R.id.top_image);
        top_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The scroll is posted to the list so it runs after any pending layout pass.
				mAdapterView.post(new Runnable(){

					@Override
					public void run() {
						mAdapterView.requestFocus();
						mAdapterView.smoothScrollToPosition(0);
					}
					
				});
				
			}
		});
	
        scrollview01=(ScrollView)index_top_view.findViewById(R.id.scrollview01);
        
		//得到底部四个布局中的子控件的实例对象
        
        index_top_title=(TextView)home_index_view.findViewById(R.id.index_top_title);
        setting_button=(ImageButton)home_index_view.findViewById(R.id.setting_button);
        setting_button.setOnClickListener(this);
        
		//获得自定义AutoScroll对象Gallery实例
		//定义第一个可以装入顶部轮播头条的图片的类对象
		gallery=(BannerGallery)index_top_view.findViewById(R.id.gallery);
		gallery.setSoundEffectsEnabled(false);
		// Banner clicks go to the fragment's onItemClick.
		gallery.setOnItemClickListener(this);
		gallery_point_line=(LinearLayout)index_top_view.findViewById(R.id.gallery_point_line);
		gallery_down_layout=(FrameLayout)index_top_view.findViewById(R.id.gallery_down_layout);
        gallery_layout=(FrameLayout)index_top_view.findViewById(R.id.gallery_layout);
		//定义底部搜索框查询按钮布局
		search_edit=(EditText)index_top_view.findViewById(R.id.search_edit);
		search_button=(ImageView)index_top_view.findViewById(R.id.search_button);
		search_button.setOnClickListener(this);
		
		//第二部分 的综合分类小方块布局实例
		fenlei_layout=(RelativeLayout)index_top_view.findViewById(R.id.fenlei_layout);
		fenlei_layout.setOnClickListener(this);
		//底部布局中的子控件实例对象
      //优惠金秋的布局四个广告和更多
	    yhjq_layout=(RelativeLayout)index_top_view.findViewById(R.id.yhjq_layout);
		yhjq_title=(TextView)index_top_view.findViewById(R.id.yhjq_title);
	    yhjq_more=(TextView)index_top_view.findViewById(R.id.yhjq_more);
	    yhjq_more.setOnClickListener(this);
	    yhjq_image_one=(ImageView)index_top_view.findViewById(R.id.yhjq_image_one);
	    // Widths are parts of AdvDataShare.SCREEN_WIDTH minus SCREEN_DENSITY_DPI*10/160, split
	    // into 640 units: 280, 180, 180 and 360. For example, 720 and 320 give (720-20)*280/640 =
	    // 306 wide, and the height is 306*348/256 = 415 after int truncation.
	    android.widget.LinearLayout.LayoutParams lps=(android.widget.LinearLayout.LayoutParams)yhjq_image_one.getLayoutParams();
	    lps.width=(int) ((AdvDataShare.SCREEN_WIDTH-AdvDataShare.SCREEN_DENSITY_DPI*10/160.0)*280/640.0);
	    lps.height=(int) (((lps.width)*348)/256.0);
	    yhjq_image_two=(ImageView)index_top_view.findViewById(R.id.yhjq_image_two);
	    android.widget.LinearLayout.LayoutParams lp2=(android.widget.LinearLayout.LayoutParams)yhjq_image_two.getLayoutParams();
	    // Images two and three each take 180/640 of the width, with height in the ratio 213/155.
	    lp2.width=(int) ((AdvDataShare.SCREEN_WIDTH-AdvDataShare.SCREEN_DENSITY_DPI*10/160.0)*180/640.0);
	    lp2.height=(int) (((lp2.width)*213)/155.0);
	    yhjq_image_three=(ImageView)index_top_view.findViewById(R.id.yhjq_image_three);
	    android.widget.LinearLayout.LayoutParams lp3=(android.widget.LinearLayout.LayoutParams)yhjq_image_three.getLayoutParams();
	    lp3.width=(int) ((AdvDataShare.SCREEN_WIDTH-AdvDataShare.SCREEN_DENSITY_DPI*10/160.0)*180/640.0);
	    lp3.height=(int) (((lp3.width)*213)/155.0);
	    yhjq_image_four=(ImageView)index_top_view.findViewById(R.id.yhjq_image_four);
	    android.widget.LinearLayout.LayoutParams lp4=(android.widget.LinearLayout.LayoutParams)yhjq_image_four.getLayoutParams();
	    // Image four takes 360/640 of the width, with height in the ratio 135/337.
	    lp4.width=(int) ((AdvDataShare.SCREEN_WIDTH-AdvDataShare.SCREEN_DENSITY_DPI*10/160.0)*360/640.0);
	    lp4.height=(int) (((lp4.width)*135)/337.0);
	  //将四个广告图片事先填入集合中
	    yhjq_image_list.add(yhjq_image_one);
	    yhjq_image_list.add(yhjq_image_two);
	    yhjq_image_list.add(yhjq_image_three);
	    yhjq_image_list.add(yhjq_image_four);
	    //底部布局中的促销活动
	    cxt_layout=(RelativeLayout)index_top_view.findViewById(R.id.cxt_layout);
	    cxt_title=(TextView)index_top_view.findViewById(R.id.cxt_title);
	    cxt_more=(TextView)index_top_view.findViewById(R.id.cxt_more);
	    cxt_more.setOnClickListener(this);
	    cxt_gallery=(BannerGallery)index_top_view.findViewById(R.id.cxt_gallery);
	    // Clicks on this gallery also go to onItemClick, which opens goods detail mode 2.
	    cxt_gallery.setOnItemClickListener(this);
	    cxt_gallery.clearFocus();
	    cxt_layout.clearFocus();
	    //底部布局中的精选活动
	    msq_layout=(RelativeLayout)index_top_view.findViewById(R.id.msq_layout);
	    msq_title=(TextView)index_top_view.findViewById(R.id.msq_title);
	    msq_more=(TextView)index_top_view.findViewById(R.id.msq_more);
	    msq_more.setOnClickListener(this);
	    // This gallery's listeners are set in FillMsqDataAndView once its data arrives.
	    msq_gallery=(GalleryView)index_top_view.findViewById(R.id.msq_gallery);
	    //底部布局中的商品列表的几个按钮
	    good_all=(TextView)index_top_view.findViewById(R.id.good_all);
	    good_all.setOnClickListener(this);
	    good_new=(TextView)index_top_view.findViewById(R.id.good_new);
	    good_new.setOnClickListener(this);
	    good_hot=(TextView)index_top_view.findViewById(R.id.good_hot);
	    good_hot.setOnClickListener(this);
	    good_choose=(TextView)index_top_view.findViewById(R.id.good_choose);
	    good_choose.setOnClickListener(this);
	}
		
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}	
	
	//轮播图片的点击监听器
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if(arg0.getId()==R.id.msq_gallery){
			//msq_gallery的点击由其单独的监听器处理
		}else if(arg0.getId()==R.id.cxt_gallery){
			Intent intent2=new Intent(mContext,GoodDetailActivity.class);
			// The position is mapped back with % size; for example, position 2001 with 3 items
			// opens item 0.
			intent2.putExtra("id", adapter2.getDataList().get((arg2)%adapter2.getDataList().size()).getId());
			intent2.putExtra("detail_type",2);
			startActivity(intent2);
		}else if(arg0.getId()==R.id.gallery){
			// A banner routes only when both its type and its parameters are non-empty; unlike the
			// promotion images, an unknown type does nothing and shows no toast.
			if(adapter.getDataList().get((arg2)%adapter.getDataList().size()).getAdtype()!=null&&
					!adapter.getDataList().get((arg2)%adapter.getDataList().size()).getAdtype().equals("null")&&
					!adapter.getDataList().get((arg2)%adapter.getDataList().size()).getAdtype().equals("")&&
					adapter.getDataList().get((arg2)%adapter.getDataList().size()).getParameters()!=null&&!adapter.getDataList().get((arg2)%adapter.getDataList().size()).getParameters().equals("")){
				Log.e(TAG, "adapter.getDataList().get(arg2%adapter.getDataList().size()).getAdtype()="+adapter.getDataList().get((arg2)%adapter.getDataList().size()).getAdtype());
				//创建intent
				Intent intent = new Intent();
				if(adapter.getDataList().get((arg2)%adapter.getDataList().size()).getAdtype().equals("product")){
					Log.e(TAG, "商品详情执行");
					intent.setClass(mContext,GoodDetailActivity.class);
					intent.putExtra("detail_type", 0);
					// parameters must parse as an int for the product, activity and article types.
					intent.putExtra("good_id", Integer.parseInt(adapter.getDataList().get((arg2)%adapter.getDataList().size()).getParameters()));
					startActivity(intent);
		    	}else if(adapter.getDataList().get((arg2)%adapter.getDataList().size()).getAdtype().equals("activity")){
		    		Log.e(TAG, "活动详情执行");
		    		intent.setClass(mContext,GoodDetailActivity.class);
		    		intent.putExtra("detail_type", 1);
					intent.putExtra("id", Integer.parseInt(adapter.getDataList().get((arg2)%adapter.getDataList().size()).getParameters()));
					startActivity(intent);
		    	}else if(adapter.getDataList().get((arg2)%adapter.getDataList().size()).getAdtype().equals("helpArticleDetails")){
		    		Log.e(TAG, "文章详情执行");
		    		intent.setClass(mContext,ContentDetailActivity.class);
		    		intent.putExtra("content_id", Integer.parseInt(adapter.getDataList().get((arg2)%adapter.getDataList().size()).getParameters()));
					startActivity(intent);
		    	}else if(adapter.getDataList().get((arg2)%adapter.getDataList().size()).getAdtype().equals("list")){
		    		intent.setClass(mContext,HuoDongGoodListActivity.class);
		    		// The list type passes parameters through as a string, without parsing it.
		    		intent.putExtra("tag", adapter.getDataList().get((arg2)%adapter.getDataList().size()).getParameters());
		    		startActivity(intent);
		    	}
		    }
		}	  
	}
	
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.no_data_text:
			// Retry: swaps the error layout for the spinner and requests the home data again.
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			setFirstIndexData();
			break;
		case R.id.setting_button:
			Intent setting_center_intent=new Intent(mContext,SettingCenterActivity.class);
			startActivity(setting_center_intent);
			break;
		case R.id.search_button:
			Intent search_intent=new Intent(mContext,SearchGoodListActivity.class);
			// The trimmed search text is passed as search_word and may be empty.
			search_intent.putExtra("search_word", search_edit.getText().toString().trim());
			startActivity(search_intent);
			break;
		case R.id.fenlei_layout:
			Intent intent=new Intent(mContext,CategoryListActivity.class);
			startActivity(intent);
			break;
		case R.id.yhjq_more:
			Intent zhuti_intent=new Intent(mContext,YhJqIndexActivity.class);
			startActivity(zhuti_intent);
			break;
		case R.id.msq_more:
			Intent msq_intent=new Intent(mContext,MsqGoodListActivity.class);
			// The same list screen serves both sections: list_type 0 for the activity section and
			// 1 for the promotion section.
			msq_intent.putExtra("list_type", 0);
			startActivity(msq_intent);
			break;
		case R.id.cxt_more:
			Intent cxt_intent=new Intent(mContext,MsqGoodListActivity.class);
			cxt_intent.putExtra("list_type", 1);
			startActivity(cxt_intent);
			break;
		// Each filter tab shows a wait dialog, turns load-more back on, sets the filter,
		// highlights its own tab, resets to page 0, clears the adapter and requests in prepend
		// mode 1.
		case R.id.good_all:
			Utils.onCreateDialog(mContext,"请稍后...");
			mAdapterView.setPullLoadEnable(true);
			list_good_type=0;
			good_all.setTextColor(getResources().getColor(R.color.light_red2));
			good_new.setTextColor(getResources().getColor(R.color.grey_text));
			good_hot.setTextColor(getResources().getColor(R.color.grey_text));
			good_choose.setTextColor(getResources().getColor(R.color.grey_text));
			ToastShow.getInstance(mContext);
			currentPage = 0;
			mAdapter.ClearDataList();
			mAdapter.setIs_init(true);
			AddItemToContainer(currentPage,1);
			break;
		case R.id.good_new:
			Utils.onCreateDialog(mContext,"请稍后...");
			mAdapterView.setPullLoadEnable(true);
			list_good_type=1;
			good_new.setTextColor(getResources().getColor(R.color.light_red2));
			good_all.setTextColor(getResources().getColor(R.color.grey_text));
			good_hot.setTextColor(getResources().getColor(R.color.grey_text));
			good_choose.setTextColor(getResources().getColor(R.color.grey_text));
			currentPage = 0;
			mAdapter.ClearDataList();
			mAdapter.setIs_init(true);
			AddItemToContainer(currentPage,1);
			break;
		case R.id.good_hot:
			Utils.onCreateDialog(mContext, "请稍后...");
			mAdapterView.setPullLoadEnable(true);
			list_good_type=3;
			good_hot.setTextColor(getResources().getColor(R.color.light_red2));
			good_new.setTextColor(getResources().getColor(R.color.grey_text));
			good_all.setTextColor(getResources().getColor(R.color.grey_text));
			good_choose.setTextColor(getResources().getColor(R.color.grey_text));
			currentPage=0;
			mAdapter.ClearDataList();
			mAdapter.setIs_init(true);
			AddItemToContainer(currentPage,1);
			break;
		case R.id.good_choose:
			Utils.onCreateDialog(mContext,"请稍后...");
			mAdapterView.setPullLoadEnable(true);
			list_good_type=4;
			good_choose.setTextColor(getResources().getColor(R.color.light_red2));
			good_hot.setTextColor(getResources().getColor(R.color.grey_text));
			good_new.setTextColor(getResources().getColor(R.color.grey_text));
			good_all.setTextColor(getResources().getColor(R.color.grey_text));
			currentPage=0;
			mAdapter.ClearDataList();
			mAdapter.setIs_init(true);
			AddItemToContainer(currentPage,1);
			break;
		}
		
	}
	
	@Override
	public void onDestroy(){
		// Pending requests are cancelled first so their callbacks are not delivered after the
		// fragment is destroyed.
		VolleyRequestUtil.getInstance(mContext).cancelRequest(TAG);
		adv_data_list.clear();
		yhjq_adv_data_list.clear();
		cxt_data_list.clear();
		msq_data_list.clear();
		good_data_list.clear();
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Moves to the next page and prepends its products.
		AddItemToContainer(++currentPage,1);
	}

	@Override
	public void onLoadMore() {
    	// Pre-increment: after the initial page 0, the first load-more requests page 1.
    	AddItemToContainer(++currentPage,2);
	}

	/**
	 * Background task that streams apk_name over HTTP into external storage, reporting progress as
	 * a percentage after each chunk and sending DOWNLOAD_APK_SUCCESS at the end unless cancelled.
	 */
	class downLoadApp extends Task{
		String apk_name;
		public downLoadApp(int priority,String apk_name) {
			super(priority);
			this.apk_name=apk_name;
		}
		@Override
		protected void doTask() {
			Log.e(TAG, "-----下载国际皮革商城APK任务开始执行");
			HttpClient client=new DefaultHttpClient();
			Log.e(TAG, "当前版本号:"+MyThread.getMyThread().g2UpdateName);
			// The file is fetched from a fixed download path with the given name appended.
			HttpGet get=new HttpGet("http://apps.builder-host.example/3gbuilder/apk/"+apk_name);
			try {
				HttpResponse response=client.execute(get);	
					HttpEntity entity=response.getEntity();
					// The content length is the denominator for the progress percentage below.
					long length=entity.getContentLength();
					Log.e(TAG, "length="+length);
					Log.isLoggable("DownTag", (int) length);
					InputStream is=entity.getContent();
					if(is!=null){
						File file=new File(Environment.getExternalStorageDirectory(),apk_name);	
						// Stored in the field so the cancel button can close it from the UI
						// thread.
						fileOutputStream=new FileOutputStream(file);
 
						byte[] buf=new byte[1024];
						Message download_msg;
						int ch;
						
						while(true){
							ch=is.read(buf);
							
							// read returns -1 at end of stream; any value of zero or less ends the
							// loop.
							if(ch<=0){
								break;
							}
							fileOutputStream.write(buf, 0, ch);	
							count+=ch;
							Log.e(TAG, "count="+count);
							Log.e(TAG, "length="+length);
							// The percentage is computed in float and truncated; for example,
							// 51200 of 204800 bytes gives 25.
							local_progress=(int)((float)count/length*100);
							Log.e(TAG, "子线程中下载进度="+local_progress);
				            download_msg=handle.obtainMessage();
				            Bundle bundle=new Bundle();
				            bundle.putInt("download_progress", local_progress);
				            download_msg.setData(bundle);
				            // Progress is delivered through downloadApkhandle, which updates the
				            // dialog on its looper thread.
				            downloadApkhandle.sendMessage(download_msg);
						    //如果用户不点击取消下载的按钮，则一直下载到文件结束
				            if(!download_flag){
				            	break;
				            }
						}
						Log.e(TAG, "下载结束");
						fileOutputStream.close();
						Log.e(TAG, "fileOutputStream.close()执行完毕");
						Log.e(TAG, "is.close()执行完毕");
						// The install prompt is requested only when the loop ended without a
						// cancel.
						if(download_flag){
							handle.sendEmptyMessage(DOWNLOAD_APK_SUCCESS);
						}
					}else{
						// A null content stream raises a RuntimeException, which neither catch
						// below handles.
						throw new RuntimeException("isStream is null");
					}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
	}
	
	
		/**
		 * Reads the download_progress value from the message bundle into the dialog and closes the
		 * dialog when it reaches its maximum of 100.
		 */
		@SuppressLint("HandlerLeak") Handler downloadApkhandle=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				int local_progress=msg.getData().getInt("download_progress");
				Log.e(TAG, "主线程中下载进度2="+local_progress);
				download_pd.setProgress(local_progress);
				if(download_pd.getProgress()==download_pd.getMax()){
					download_pd.dismiss();
				}
			   super.handleMessage(msg);
			}
			
		};
	
	/**
	 * Background task that fetches the app info JSON, stores the server version, download path and
	 * description, and posts APK_NEED_UPDATE or APK_NOT_NEED_UPDATE to handle.
	 */
	class updateApkTask extends Task{
		public updateApkTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			Log.e(TAG, "自动检测版本任务开始执行");
			String update_apk_result=NetUtils.getJsonByUrl("http://apps.builder-host.example/3gbuilder_Wap_new/getAppInfo?app_id=APP_ID_PLACEHOLDER",TAG);
			Log.e(TAG,"----update_apk_result="+update_apk_result);
			// The comparison runs only when a non-empty body came back; otherwise nothing is
			// posted.
			if(update_apk_result!=null && !update_apk_result.equals(null) && !update_apk_result.equals("")){
				try {
					JSONObject version_obj=new JSONObject(update_apk_result);
				    // The server sends appVersion as a string, which is parsed into an integer
				    // version code.
				    Serve_verCode=Integer.parseInt(version_obj.getString("appVersion"));
				    MyThread myt=MyThread.getMyThread();
				    // The download path and the description are shared through the MyThread
				    // singleton; showUpdateDialog reads the description.
				    myt.g2UpdateName=version_obj.getString("appDownloadPath");
					myt.apk_update_desc=version_obj.getString("appDes");
				    Log.e(TAG, "软件当前最新的版本="+String.valueOf(Serve_verCode));
				    Log.e(TAG, "当前软件的APP文件名:"+myt.g2UpdateName);
				    Log.e(TAG, "当前版本的APP升级说明:"+myt.apk_update_desc);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				int  local_verCode= NetUtils.getlocalApkSerNum(mContext);//获取到当前软件的版本号
				Log.e(TAG, "软件当前的版本号是:"+local_verCode);
				Log.e(TAG, "软件当前的最新版本号是:"+String.valueOf(Serve_verCode));
				// An update is offered only when the installed code is lower; for example, local 3
				// and server 4 posts APK_NEED_UPDATE, while 4 and 4 posts APK_NOT_NEED_UPDATE.
				if(local_verCode<Serve_verCode){
					handle.sendEmptyMessage(APK_NEED_UPDATE);
				}else{
					handle.sendEmptyMessage(APK_NOT_NEED_UPDATE);
				}
			}
		}
	}





}
