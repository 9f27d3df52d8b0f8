/*
 * Shows one product's detail screen: onCreate reads the extras and binds the views in InitView,
 * then LoadGoodData posts a request whose reply MakeGoodDetailDataAndView parses into local_good
 * and uses to fill prices, gallery, share content, collect icon and purchase buttons. For an
 * activity product, UpdateDataAndTime drives a countdown: a Timer fires MyTask every second,
 * MyTask posts a message to handle, and handle calls UpdateDataAndTime again on the main thread.
 * The collect toggle (CollectTask) and the add-to-store request (SubmitGoodToShop) each store the
 * raw reply in a field and hand it to a matching Make...DataAndView method. Views must be bound
 * before any request returns, and local_good stays null until a detail reply parses, so the
 * purchase, shop and collect handlers all depend on a successful load. onDestroy cancels pending
 * requests by TAG and stops the countdown before it clears the views.
 */
package pelmera.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.GoodDetailInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.example.zszpw_9.widget.BannerGallery;
import com.example.zszpw_9.widget.SelectPicPopupWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.adapter.GoodDetailGalleryAdapter;
import pelmera.android.tsou.tuils.FormatDate;
import pelmera.android.tsou.tuils.NetUtils;
import pelmera.android.tsou.tuils.ShareUtil;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * The activity is the click listener for all of its own buttons. It is also the gallery's
 * item-selected listener, which it uses to keep the "n/total" image label current.
 */
@SuppressLint("NewApi")
public class GoodDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	/**
	 * Serves both as the log tag and as the Volley request tag, so onDestroy can cancel every
	 * request this screen queued with a single call.
	 */
	private static final String TAG = "GoodDetailActivity";
	
	private BannerGallery gallery;
	
	private FrameLayout gallery_layout;
	private RelativeLayout good_image_position_layout;
	private TextView good_image_local_position;
	
	private ImageView left_right_line;
	
	private TextView good_name;
	private TextView true_price;
	private TextView old_price;
	private TextView lirun_price;
	private TextView share_person_num;
	private TextView wuliu;
	private TextView xiaoliang;
	private TextView kucun;
	private RelativeLayout goto_pinglun_layout;
	
	private RelativeLayout dianpu_layout;
	private ImageView logo;
	private TextView dianpu_name;
	private ImageButton goto_dianpu_button;
	private WebView wv_web;
	
	private RelativeLayout good_bottom_layout;
	private LinearLayout hhr_goumai_layout;
	private ImageButton good_shangjia_button;
	private ImageButton good_goumai_button;
	private ImageButton goumai_button;
	
	private GoodDetailGalleryAdapter adapter;
	
	/**
	 * For a regular product this comes from the intent. For an activity product it is replaced by
	 * the product id from the reply, so the comment, gift and add-to-store actions always get a
	 * product id.
	 */
	private int good_id;
	
	//活动的ID
	private int id;
	/**
	 * 0 means a regular product and any other value an activity product. Only 1 and 2 also show
	 * the limit rows and the countdown.
	 */
	private int detail_type;
	/**
	 * Only UpdateDataAndTime sets this, and it gates the buy button for activity products. If the
	 * reply has no start or end time it is never set and keeps its default false.
	 */
	private boolean huodong_is_start;
	
	/**
	 * The product id is appended directly, e.g. id 42 gives "...?id=42".
	 */
	private static final String good_detail_url = "http://shop.example/App/product-1.html?id=";
	
	private static final String good_collect_url = "http://shop.example/App/productAjax.html?act=favorites";
	
	private int shopmid;
	
	/**
	 * The raw reply of the last collect request and the parts parsed from it.
	 * MakeCollectGoodDataAndView reads them.
	 */
	private String collect_data = "";
	private String collect_code = "";
	private String collect_message = "";
	private String collect_success_data = "";
	private String collect_success_type_data = "";
	
	/**
	 * Each successful parse appends to this list, and local_good is always taken from index 0.
	 */
	private List<GoodDetailInfo> data_list = new ArrayList<GoodDetailInfo>();
	
	//购买数量
	private int goumai_count = 1;
	
	/**
	 * The raw detail reply and its parsed code, message and data parts, filled by the LoadGoodData
	 * callback.
	 */
	private String all_data_str = "";
	private String all_data_code = "";
	private String all_data_message = "";
	private String single_good_data_str = "";
	
	/**
	 * The raw add-to-store reply and its code and message. The message field keeps its last value,
	 * which matters when a later reply cannot be parsed.
	 */
	private String shangjia_all_data_str = "";
	private String shangjia_data_code = "";
	private String shangjia_data_message = "";
	
	private RelativeLayout progress_bar_layout;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	
	private RelativeLayout good_detail_top_layout;
	private ImageButton back_img;
	private ImageButton goto_cart_button;
	private ImageButton collect_button;
	private ImageButton share_button;
	
	/**
	 * Null until a detail reply parses with code "200" and non-empty data. The popup, shop link,
	 * collect handlers and onItemSelected all dereference it.
	 */
	private GoodDetailInfo local_good;
	
	private ScrollView scrollview01;
	
	/**
	 * Created lazily on the first buy tap and reused afterwards. It holds the local_good it was
	 * given at that time.
	 */
	private SelectPicPopupWindow menuWindow;
	
	private ShareUtil su;
	
	private LinearLayout lirun_layout;
	private RelativeLayout wuliu_layout;
	private LinearLayout msq_kc_layout;
	private TextView msq_kc;
	
	private LinearLayout cxt_xianliang_layout;
	private TextView cxt_xianliang;
	
	private LinearLayout cxt_xiangou_layout;
	private TextView cxt_xiangou;
	
	private TextView huodong_jifen;
	
	/**
	 * Taken from the product's services_code. They decide whether the customer-service icon shows
	 * and which QQ account it opens.
	 */
	private String qq_on;
	private String qq_num;
	
	private ImageButton top_share_button;
	
	private ImageView bottom_image;
	
	private ImageView kefu_image;
	
	private ImageView zs_image;
	
	private LinearLayout djs_layout;
	private TextView djs;
	/**
	 * task doubles as the "countdown already started" flag. UpdateDataAndTime creates the Timer
	 * only while task is null.
	 */
	private TimerTask task;
    private Timer timer;
	/**
	 * The message MyTask sends each second. handle answers it by recomputing the countdown text.
	 */
	private static final int DAOJISHI_TIME_SUCCESS = 3001;
	private static final int DAOJISHI_TIME_FINISH = 3002;
	
	private TextView top_title;
	
	private int is_show_give;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this call comes ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_detail);
		
		su = ShareUtil.getInstance(this);
		
		adapter = new GoodDetailGalleryAdapter(getApplicationContext());
		
		// Assumes the intent carries extras. An absent int extra reads as 0, which selects the
		// regular-product path.
		detail_type = getIntent().getExtras().getInt("detail_type");
		Log.e(TAG, "接收到的detail_type="+detail_type);
		
		// Views are bound before the request is queued, so the response callbacks can always find
		// them.
		InitView();
		
		// A regular product is keyed by good_id and an activity product by its activity id. Only
		// the matching field is filled here.
		if(detail_type == 0){
			//0表示普通商品
			good_id = getIntent().getExtras().getInt("good_id");
			Log.e(TAG, "good_id="+good_id);
		}else{
			//否则表示活动商品
			id = getIntent().getExtras().getInt("id");
			Log.e(TAG, "接收到的活动id="+id);
		}
		shopmid = getIntent().getExtras().getInt("shopmid");
		Log.e(TAG, "***shopmid="+shopmid);
		
		LoadGoodData();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling by tag keeps a late reply from reaching MakeGoodDetailDataAndView after the
		// list and views below are nulled.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		
		data_list.clear();
		data_list = null;
		
		// Cancels the task and then the timer, so no more ticks are scheduled. Ticks already
		// queued are dropped at removeCallbacksAndMessages below.
		if(task != null){
			task.cancel();
			task = null;
		}
		if(timer != null){
			timer.cancel();
		}
		
		good_detail_top_layout = null;
		back_img = null;
		goto_cart_button = null;
		collect_button = null;
		share_button = null;
		
		scrollview01 = null;
		
		gallery = null;
		adapter.ClearDataList();
		adapter = null;
		gallery_layout = null;
		good_image_position_layout = null;
		good_image_local_position = null;
		good_name = null;
		true_price = null;
		old_price = null;
		lirun_price = null;
		share_person_num = null;
		wuliu = null;
		xiaoliang = null;
		kucun = null;
		goto_pinglun_layout = null;
		dianpu_layout = null;
		logo = null;
		dianpu_name = null;
		goto_dianpu_button = null;
		wv_web = null;
		good_bottom_layout = null;
		hhr_goumai_layout = null;
		good_shangjia_button = null;
		good_goumai_button = null;
		goumai_button = null;
		
		progress_bar_layout = null;
		no_data_layout = null;
		no_data_text = null;
		left_right_line = null;
		msq_kc_layout = null;
		msq_kc = null;
		lirun_layout = null;
		wuliu_layout = null;
		cxt_xianliang_layout = null;
		cxt_xianliang = null;
		cxt_xiangou_layout = null;
		cxt_xiangou = null;
		djs_layout = null;
		djs = null;
		menuWindow = null;
		// Drops any countdown messages still queued. handle also checks djs for null, which covers
		// a message that slips through.
		handle.removeCallbacksAndMessages(null);
		huodong_jifen = null;
		top_share_button = null;
		bottom_image = null;
		kefu_image = null;
		// Swaps in an empty layout before super.onDestroy, so the detail layout's views are
		// detached.
		setContentView(R.layout.activity_emp);
		super.onDestroy();
	}

	/**
	 * Picks the endpoint from detail_type and posts the common form parameters. Volley delivers
	 * the reply on the main thread, so the callbacks may touch views directly.
	 */
	private void LoadGoodData(){
		String local_url;
		if(detail_type == 0){
			//普通商品
			local_url = good_detail_url+good_id;
		}else{
			//活动商品
			local_url = "http://shop.example/App/activity-1.html?id="+id;
		}
		
		Log.e(TAG, "local_url="+local_url);
		StringRequest stringRequest = new StringRequest(Method.POST, local_url,new Response.Listener<String>() {

	    	@Override
	    	public void onResponse(String arg0) {
	    		all_data_str = arg0.toString();
	    		Log.e(TAG, "*****all_data_str="+all_data_str);
	    		
	    		MakeGoodDetailDataAndView();
	    	}
	    },new Response.ErrorListener() {

	    	@Override
	    	public void onErrorResponse(VolleyError arg0) {
	    		// On a network failure, closes any open wait dialog and shows a clickable retry
	    		// text. Tapping it calls LoadGoodData again through onClick.
	    		Log.e(TAG, "*****error="+arg0.getMessage());
	    		
	    		Utils.onfinishDialog();
	    		progress_bar_layout.setVisibility(View.GONE);
	    		no_data_text.setText("商品详情加载失败,点击重试");
		    	no_data_text.setClickable(true);
		    	no_data_layout.setVisibility(View.VISIBLE);
	    	}
	    }){
		    @Override    
		    protected Map<String, String> getParams() throws AuthFailureError {
			      Map<String, String> map = new HashMap<String, String>();
		    	  try{
		    		  map.put("app_id", "5");
				      map.put("version_id", AdvDataShare.version_id);
				      map.put("version_mini", AdvDataShare.version_mini);
				      map.put("did", AdvDataShare.DEVICE_ID);
				      map.put("encrypt_did", MD5Tools.toMD5(new StringBuilder().append(AdvDataShare.DEVICE_ID).append("YOUR_DID_SALT").toString()));
				      map.put("mid", AdvDataShare.userId);
		    	  }catch(Exception e){
		    		  e.printStackTrace();
		    		  Log.e(TAG, "抛出异常...");
		    		  // If building the map throws, null is returned, and the request then goes
		    		  // out without form parameters.
		    		  map = null;
		    	  }
			      
			      return map;
		    }
	    };
	    stringRequest.setTag(TAG);
	    VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);
	    
	}
	
	/**
	 * Parses the detail reply and fills the screen. Each failure path hides the spinner and
	 * chooses whether the error text can be tapped to retry.
	 */
	protected void MakeGoodDetailDataAndView(){
		progress_bar_layout.setVisibility(View.GONE);
		no_data_layout.setVisibility(View.GONE);
		
		// Bodies that are empty, the text "null" or "[]" skip parsing and show a non-retryable
		// failure text.
		if(!all_data_str.equals("") && !all_data_str.equals("null") && !all_data_str.equals("[]")){
			
			try {
				JSONObject local_jsonobject=new JSONObject(all_data_str);
				
				all_data_code = local_jsonobject.getString("code");
				all_data_message = local_jsonobject.getString("message");
				
				// "200" is the success code for this endpoint. Any other code shows the "removed
				// from sale" text, which cannot be tapped.
				if(all_data_code.equals("200")){
					single_good_data_str = local_jsonobject.getString("data");
					Log.e(TAG, "***single_good_data_str="+single_good_data_str);
					
					Gson gson = new Gson();
		        	Type listtype1 = new TypeToken<ArrayList<GoodDetailInfo>>(){}.getType();
					
					if(!single_good_data_str.equals("") && !single_good_data_str.equals("[]") && !single_good_data_str.equals("null")){
						//加上[]
						data_list.addAll((List<GoodDetailInfo>)gson.fromJson("["+single_good_data_str+"]", listtype1));
						Log.e(TAG, "data_list.size()="+data_list.size());
						
						local_good = data_list.get(0);
						
						// Regular products get the intent id stored on the model. Activity
						// products store the activity id and switch good_id to the product id for
						// the later actions.
						if(detail_type == 0){
							//0表示普通商品
							local_good.setId(good_id);
							Log.e(TAG, "-----当前普通商品的product_id="+local_good.getId());
						}else{
							local_good.setActivity_id(id);
							good_id = local_good.getProduct_id();
							Log.e(TAG, "-----当前活动商品的product_id="+local_good.getProduct_id());
							Log.e(TAG, "-----当前活动商品的activity_id="+local_good.getActivity_id());
						}
						
						Log.e(TAG, "****local_good.getServices_code()="+local_good.getServices_code());
						
						// The service icon shows only when qq_on is "1" and qq_num is non-empty.
						// If services_code is null, the icon keeps its layout visibility.
						if(local_good.getServices_code() != null){
							qq_on = local_good.getServices_code().getQq_on();
							qq_num = local_good.getServices_code().getQq_num();
							
							Log.e(TAG, "当前商品的qq_on="+qq_on);
							Log.e(TAG, "当前商品的qq_num="+qq_num);
							
							if("1".equals(qq_on) && qq_num != null && !qq_num.equals("")){
								kefu_image.setVisibility(View.VISIBLE);
							}else{
								kefu_image.setVisibility(View.GONE);
							}
						}
						
						// The gift icon shows only for is_show_give equal to 1. A null value
						// leaves the layout default.
						if(local_good.getIs_show_give() != null){
							if(local_good.getIs_show_give() == 1){
								//显示赠送
								zs_image.setVisibility(View.VISIBLE);
							}else{
								zs_image.setVisibility(View.GONE);
							}
						}
						
						//设置分享的内容
						UMImage image = new UMImage(this, local_good.getShareimg());
						String share_content = local_good.getSharedesc();
						String share_title = local_good.getSharetitle();
						String share_url = local_good.getShareLink();
						
						//默认分享文字
						su.getUMController().setShareContent(share_content);
						
						//微信好友
						WeiXinShareContent weixinContent = new WeiXinShareContent();
						weixinContent.setShareContent(share_content);
						weixinContent.setTitle(share_title);
						weixinContent.setTargetUrl(share_url);
						weixinContent.setShareImage(image);
						su.getUMController().setShareMedia(weixinContent);
						
						// 腾讯微博
						TencentWbShareContent wb_content = new TencentWbShareContent();
						wb_content.setShareImage(image);
						// The Weibo-style entries append the link to the text itself, e.g. "desc"
						// + url.
						wb_content.setShareContent(share_content+share_url);
						wb_content.setTitle(share_title);
						wb_content.setTargetUrl(share_url);
						wb_content.setShareImage(image);
						su.getUMController().setShareMedia(wb_content);
						
						//新浪
						SinaShareContent sl_content = new SinaShareContent();
						sl_content.setShareImage(image);
						sl_content.setShareContent(share_content+share_url);
						sl_content.setTitle(share_title);
						sl_content.setTargetUrl(share_url);
						sl_content.setShareImage(image);
						su.getUMController().setShareMedia(sl_content);
						
						//朋友圈
						CircleShareContent circleMedia = new CircleShareContent();
						circleMedia.setShareContent(share_content);
						circleMedia.setTitle(share_title);
						circleMedia.setTargetUrl(share_url);
						circleMedia.setShareImage(image);
						su.getUMController().setShareMedia(circleMedia);
						
						//设置QQ好友分享内容
				        QQShareContent qqShareContent = new QQShareContent();
				        qqShareContent.setShareContent(share_content);
				        qqShareContent.setTitle(share_title);
				        qqShareContent.setTargetUrl(share_url);
				        su.getUMController().setShareMedia(qqShareContent);
						
						//设置QQ空间分享内容
				        QZoneShareContent qZoneShareContent = new QZoneShareContent();
				        qZoneShareContent.setShareContent(share_content);
				        qZoneShareContent.setTitle(share_title);
				        qZoneShareContent.setTargetUrl(share_url);
				        su.getUMController().setShareMedia(qZoneShareContent);
						
						// Picks the icon for 0 (not collected) or 1 (collected). Any other value
						// leaves the button as the layout defines it.
						if(local_good.getIs_collect().intValue() == 0){
							//未收藏设置背景
							Log.e(TAG, "未收藏执行");
							collect_button.setImageResource(R.drawable.classify126);
							collect_button.setVisibility(View.VISIBLE);
						}else if(local_good.getIs_collect().intValue() == 1){
							//已经收藏了
							Log.e(TAG, "已收藏执行");
							collect_button.setImageResource(R.drawable.classify123);
							collect_button.setVisibility(View.VISIBLE);
						}
						
						// Sets the gallery only when the reply has images. The label starts at
						// "1/N" from initGalleryPoint.
						if(local_good.getImg() != null && local_good.getImg().size() >0){
							//显示好了设置数据
							initGalleryPoint();
							adapter.SetAdvList(local_good.getImg());
							gallery.setAutoScroll(false);
							gallery.setAdapter(adapter);
							// Starts far from position 0 so there is room to scroll backward.
							// onItemSelected maps any position back modulo the image count; for
							// example, 4 images start at 4000, which maps to image 1.
							gallery.setSelection(local_good.getImg().size() * 1000);
							gallery.setOnItemSelectedListener(this);
						}
						
						Log.e(TAG, "当前detail_type="+detail_type);
						Log.e(TAG, "local_good.getShow_add_store()="+local_good.getShow_add_store());
						// For a regular product, show_add_store 0 shows the plain buy button and 1
						// shows the partner add-to-store and buy pair. Activity products always
						// get the plain buy button.
						if(detail_type == 0){
							//显示店铺
							dianpu_layout.setVisibility(View.VISIBLE);
							if(local_good.getShow_add_store().intValue() == 0){
								//显示普通购买按钮
								goumai_button.setVisibility(View.VISIBLE);
							}else if(local_good.getShow_add_store().intValue() == 1){
								//显示合伙人购买按钮
								hhr_goumai_layout.setVisibility(View.VISIBLE);
							}
						}else{
							goumai_button.setVisibility(View.VISIBLE);
						}
						
						// Profit, share count and freight rows are for regular products only.
						// Activity types 1 and 2 instead show the quantity from getKc() and the
						// per-user limit from getXg().
						if(detail_type == 0){
							lirun_layout.setVisibility(View.VISIBLE);
							share_person_num.setVisibility(View.VISIBLE);
							left_right_line.setVisibility(View.VISIBLE);
							wuliu_layout.setVisibility(View.VISIBLE);
							left_right_line.setVisibility(View.VISIBLE);
						}
						
						else if(detail_type == 1 || detail_type == 2){
							Log.e(TAG, "当前的毫秒数是:"+(System.currentTimeMillis()/1000));
							Log.e(TAG, "local_good.getStart_time()="+local_good.getStart_time());
							Log.e(TAG, "local_good.getEnd_time()="+local_good.getEnd_time());
							//显示限量和限购
							cxt_xianliang_layout.setVisibility(View.VISIBLE);
							cxt_xianliang.setText(""+local_good.getKc());
							cxt_xiangou_layout.setVisibility(View.VISIBLE);
							cxt_xiangou.setText(""+local_good.getXg());
							left_right_line.setVisibility(View.VISIBLE);
							
							//判断活动是否已经开始了，结束
							if( local_good.getStart_time() != null && local_good.getStart_time() != 0 && local_good.getEnd_time() != null && local_good.getEnd_time() != 0){
								UpdateDataAndTime();
							
								djs_layout.setVisibility(View.VISIBLE);
							}
						}
						
						
						// A non-zero score is shown as "need <score><points word>".
						if(local_good.getScore() != null && local_good.getScore() != 0){
							huodong_jifen.setText("需"+local_good.getScore()+AdvDataShare.JIFEN_WORD);
							huodong_jifen.setVisibility(View.VISIBLE);
						}
						
						// Regular products carry their title in product_name and activity products
						// in name.
						if(detail_type == 0){
							good_name.setText(local_good.getProduct_name());
						}else{
							good_name.setText(local_good.getName());
						}
						true_price.setText(""+local_good.getPrice());
						old_price.setText("￥ "+local_good.getOld_price());
						lirun_price.setText(""+local_good.getLr());
						share_person_num.setText(local_good.getShare_num()+"人正在分享");
						
						if(detail_type == 0){
							Log.e(TAG, "local_good.getFreight()="+local_good.getFreight());
							String temp_freight = local_good.getFreight();
							// The freight comes as HTML text, so the yen entity is swapped for the
							// symbol. For example "&yen;10" becomes "￥ 10".
							String temp_reel_freight = temp_freight.replace("&yen;", "￥ ");
							wuliu.setText("快递 "+temp_reel_freight);
							xiaoliang.setText("销量  "+local_good.getSaleNumber());
							kucun.setText("库存  "+local_good.getKc());
						}
						
						// The logo path is relative and gets the shop host prepended. The
						// placeholder shows while Glide loads it or if loading fails.
						Glide.with(this).load("http://shop.example"+local_good.getLogo()).placeholder(R.drawable.default_image).into(logo);
						dianpu_name.setText(local_good.getStoreName());
						
						// The description HTML loads only when a network is available. With
						// about:blank as the base URL, relative links have no site to resolve
						// against.
						if(NetUtils.isConnect(this)){
							wv_web.setVisibility(View.VISIBLE);
							wv_web.loadDataWithBaseURL("about:blank", local_good.getMs(),"text/html", "utf-8", null);
						}
					}else {
						// Code 200 but empty data is treated as a load failure that can be
						// retried.
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("商品详情加载失败,点击重试");
				    	no_data_text.setClickable(true);
				    	no_data_layout.setVisibility(View.VISIBLE);
					}
					
				}else{
					no_data_text.setText("当前商品已下架");
			    	no_data_text.setClickable(false);
			    	no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				// Malformed JSON is also offered as a retry.
				e.printStackTrace();
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("商品详情加载失败,点击重试");
		    	no_data_text.setClickable(true);
		    	no_data_layout.setVisibility(View.VISIBLE);
			}
		}else{
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("商品详情加载失败");
	    	no_data_text.setClickable(false);
	    	no_data_layout.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Classifies now against the activity window, in seconds: before start, strictly between start
	 * and end, or anything else, which counts as ended. For example, now 100 and start 160 shows
	 * about a minute until start. Because each timer tick re-enters this method, the text and
	 * huodong_is_start move from one state to the next without any other trigger.
	 */
	public void UpdateDataAndTime() {
		long current_time = System.currentTimeMillis()/1000;
		if(current_time < local_good.getStart_time()){
			Log.e(TAG, "活动未开始执行");
			//活动未开始
			huodong_is_start = false;
			// Times are stored in seconds, so they are scaled by 1000 for SimpleDateFormat. The
			// earlier time is passed first to examRemainTime.
			String time1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(local_good.getStart_time()*1000);
			String time2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
			try {
				String data_and_time = FormatDate.examRemainTime(time2,time1);
				
				djs.setText("当前活动将于"+data_and_time+"后开始");
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			// The timer is created once and then keeps ticking every second. In the ended state it
			// only rewrites the same text until onDestroy cancels it.
			if(task == null){
				task = new MyTask();  
				timer = new Timer();
				timer.schedule(task, 0, 1000);
			}
		}else if(current_time > local_good.getStart_time() && current_time < local_good.getEnd_time()){
			huodong_is_start = true;
			//活动开始
			String time1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
			String time2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(local_good.getEnd_time()*1000);
			try {
				String data_and_time = FormatDate.examRemainTime(time1,time2);
				djs.setText("距离结束时间:"+data_and_time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			if(task == null){
				task = new MyTask();  
				timer = new Timer();
				timer.schedule(task, 0, 1000);
			}
		}else{
			//活动结束
			huodong_is_start = false;
			djs.setText("当前活动已结束,请下次再来吧");
			
			if(task == null){
				task = new MyTask();  
				timer = new Timer();
				timer.schedule(task, 0, 1000);
			}
		}
	}
	
	/**
	 * Built as a field, so it is tied to the thread that creates the activity, the main thread.
	 * Timer ticks therefore update views where that is allowed.
	 */
	Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DAOJISHI_TIME_SUCCESS:
                // After onDestroy nulls djs, any late tick is ignored instead of touching views.
                if(djs != null){
                    UpdateDataAndTime();
                }
            	break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves all view work to
     * handle.
     */
    class MyTask extends TimerTask {
    	@Override
    	public void run() {
    		handle.sendEmptyMessage(DAOJISHI_TIME_SUCCESS);
    	}
    }
	
	/**
	 * Resets the label to the first image. Called before the adapter is set, and onItemSelected
	 * takes over from there.
	 */
	public void initGalleryPoint(){
		good_image_local_position.setText("1/"+local_good.getImg().size());
	}

	
	/**
	 * Binds every view and registers the listeners. It must run before any request callback or
	 * click reaches the fields.
	 */
	private void InitView(){
		kefu_image = (ImageView) findViewById(R.id.kefu_image);
		kefu_image.setOnClickListener(this);
		
		zs_image = (ImageView) findViewById(R.id.zs_image);
		zs_image.setOnClickListener(this);
		
		bottom_image = (ImageView) findViewById(R.id.bottom_image);
		bottom_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		huodong_jifen = (TextView) findViewById(R.id.huodong_jifen);
		
		djs_layout = (LinearLayout) findViewById(R.id.djs_layout);
		
		djs = (TextView) findViewById(R.id.djs);
		
		top_share_button = (ImageButton) findViewById(R.id.top_share_button);
		top_share_button.setOnClickListener(this);
		
		msq_kc_layout = (LinearLayout) findViewById(R.id.msq_kc_layout);
		msq_kc = (TextView) findViewById(R.id.msq_kc);
		
		lirun_layout = (LinearLayout) findViewById(R.id.lirun_layout);
		wuliu_layout = (RelativeLayout) findViewById(R.id.wuliu_layout);
		
		cxt_xianliang_layout = (LinearLayout) findViewById(R.id.cxt_xianliang_layout);
		cxt_xianliang = (TextView) findViewById(R.id.cxt_xianliang);
		
		cxt_xiangou_layout = (LinearLayout) findViewById(R.id.cxt_xiangou_layout);
		cxt_xiangou = (TextView) findViewById(R.id.cxt_xiangou);
		
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		
		top_title = (TextView) findViewById(R.id.top_title);
		
		good_detail_top_layout = (RelativeLayout) findViewById(R.id.good_detail_top_layout);
		// Gives the top bar a mostly transparent grey tint (alpha 50 of 255) over the gallery.
		good_detail_top_layout.setBackgroundColor(Color.argb(50, 135, 135, 152));
		
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		goto_cart_button = (ImageButton) findViewById(R.id.goto_cart_button);
		goto_cart_button.setOnClickListener(this);
		collect_button = (ImageButton) findViewById(R.id.collect_button);
		collect_button.setOnClickListener(this);
		share_button = (ImageButton) findViewById(R.id.share_button);
		share_button.setOnClickListener(this);
		
		scrollview01 = (ScrollView) findViewById(R.id.scrollview01);
		
		gallery = (BannerGallery) findViewById(R.id.gallery);
		gallery_layout = (FrameLayout) findViewById(R.id.gallery_layout);
        good_image_position_layout = (RelativeLayout) findViewById(R.id.good_image_position_layout);
        good_image_local_position = (TextView) findViewById(R.id.good_image_local_position);
        
        left_right_line = (ImageView) findViewById(R.id.left_right_line);
        
        good_name = (TextView) findViewById(R.id.good_name);
        true_price = (TextView) findViewById(R.id.true_price);
        old_price = (TextView) findViewById(R.id.old_price);
        // Draws the original price with a strike-through, which sets it apart from the selling
        // price.
        old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        lirun_price = (TextView) findViewById(R.id.lirun_price);
        share_person_num = (TextView) findViewById(R.id.share_person_num);
        wuliu = (TextView) findViewById(R.id.wuliu);
        xiaoliang = (TextView) findViewById(R.id.xiaoliang);
        kucun = (TextView) findViewById(R.id.kucun);
        
        goto_pinglun_layout = (RelativeLayout) findViewById(R.id.goto_pinglun_layout);
        goto_pinglun_layout.setOnClickListener(this);
        
        dianpu_layout = (RelativeLayout) findViewById(R.id.dianpu_layout);
        logo = (ImageView) findViewById(R.id.logo);
        dianpu_name = (TextView) findViewById(R.id.dianpu_name);
        goto_dianpu_button = (ImageButton) findViewById(R.id.goto_dianpu_button);
        goto_dianpu_button.setOnClickListener(this);
        
        wv_web = (WebView) findViewById(R.id.wv_web);
        // A colour of 0 is fully transparent, so the page background shows through the
        // description.
        wv_web.setBackgroundColor(0);
        wv_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        WebSettings webSettings = wv_web.getSettings();
        // JavaScript is on for the description HTML, while file access, universal file-URL access
        // and saved passwords are turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(false);
        
        good_bottom_layout = (RelativeLayout) findViewById(R.id.good_bottom_layout);
        hhr_goumai_layout = (LinearLayout) findViewById(R.id.hhr_goumai_layout);
        good_shangjia_button = (ImageButton) findViewById(R.id.good_shangjia_button);
        good_shangjia_button.setOnClickListener(this);
        good_goumai_button = (ImageButton) findViewById(R.id.good_goumai_button);
        good_goumai_button.setOnClickListener(this);
        
        goumai_button = (ImageButton) findViewById(R.id.goumai_button);
        goumai_button.setOnClickListener(this);
	}
	
	/**
	 * Posts the product id to the favourites endpoint. The server decides whether this adds or
	 * removes the favourite, and the reply goes to MakeCollectGoodDataAndView.
	 */
	public void CollectTask(){
		Log.e(TAG, "good_collect_url="+good_collect_url);
		StringRequest stringRequest = new StringRequest(Method.POST, good_collect_url,new Response.Listener<String>() {

	    	@Override
	    	public void onResponse(String arg0) {
	    		collect_data = arg0.toString();
	    		Log.e(TAG, "*****collect_data="+collect_data);
	    		
	    		MakeCollectGoodDataAndView();
	    	}
	    },new Response.ErrorListener() {

	    	@Override
	    	public void onErrorResponse(VolleyError arg0) {
	    		Log.e(TAG, "*****error="+arg0.getMessage());
	    		
	    		Utils.onfinishDialog();
	    		// The failure text is chosen from is_collect as loaded with the detail. Nothing
	    		// here updates that value after a toggle.
	    		if(local_good.getIs_collect().intValue() == 0){
					//未收藏,上去吧就是收藏
		    		ToastShow.getInstance(GoodDetailActivity.this).show("收藏商品失败,请稍后再试");
				}else if(local_good.getIs_collect().intValue() == 1){
					//已经收藏了
		    		ToastShow.getInstance(GoodDetailActivity.this).show("取消收藏失败,请稍后再试");
				}
	    	}
	    }){
		    @Override    
		    protected Map<String, String> getParams() throws AuthFailureError {
			      Map<String, String> map = new HashMap<String, String>();
		    	  try{
		    		  // Both branches send the same product id once the detail has loaded, because
		    		  // good_id was set from the product id for activity products.
		    		  if(detail_type == 0){
		    			  //普通商品
		    			  map.put("product_id", new StringBuilder().append(good_id).toString());
		    		  }else{
		    			  map.put("product_id", ""+local_good.getProduct_id());
		    		  }
		    		  map.put("app_id", "5");
				      map.put("version_id", AdvDataShare.version_id);
				      map.put("version_mini", AdvDataShare.version_mini);
				      map.put("did", AdvDataShare.DEVICE_ID);
				      map.put("encrypt_did", MD5Tools.toMD5(new StringBuilder().append(AdvDataShare.DEVICE_ID).append("YOUR_DID_SALT").toString()));
				      map.put("mid", AdvDataShare.userId);
				      // A normal return happens here inside the try. The return after the catch is
				      // reached only when building the map threw.
				      return map;
		    	  }catch(Exception e){
		    		  e.printStackTrace();
		    		  Log.e(TAG, "抛出异常...");
		    		  map = null;
		    	  }
		    	  
		    	  return map;
		    }
	    };
	    stringRequest.setTag(TAG);
	    VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);
	}
	
	/**
	 * Closes the wait dialog opened in onClick, then applies the toggle result.
	 */
	protected void MakeCollectGoodDataAndView(){
		Utils.onfinishDialog();
		
		if(!collect_data.equals("") && !collect_data.equals("null") && !collect_data.equals("[]")){
			
			try {
				JSONObject local_jsonobject=new JSONObject(collect_data);
				
				collect_code = local_jsonobject.getString("code");
				collect_message = local_jsonobject.getString("message");
				
				// This endpoint reports success as "300". Its data.status is 0 when the product is
				// now uncollected and 1 when it is collected.
				if(collect_code.equals("300")){
					collect_success_data = local_jsonobject.getString("data");
					Log.e(TAG, "collect_success_data=");
					
					JSONObject local_jsonobject_data=new JSONObject(collect_success_data);
					// The integer status is turned into text so it can be compared with "0" and
					// "1". Any other status changes nothing.
					collect_success_type_data = new StringBuilder().append(local_jsonobject_data.getInt("status")).toString();
					Log.e(TAG, "***collect_success_type_data="+collect_success_type_data);
					
					if(collect_success_type_data.equals("0")){
						ToastShow.getInstance(this).show("取消收藏商品成功");
						collect_button.setImageResource(R.drawable.classify126);
					}else if(collect_success_type_data.equals("1")){
						ToastShow.getInstance(this).show("收藏商品成功");
						collect_button.setImageResource(R.drawable.classify123);
					}
				}else{
					// Non-success codes, parse errors and empty bodies all fall back to a failure
					// toast based on the loaded is_collect state.
					if(local_good.getIs_collect().intValue() == 0){
						//未收藏,上去吧就是收藏
			    		ToastShow.getInstance(this).show("收藏商品失败");
					}else if(local_good.getIs_collect().intValue() == 1){
						//已经收藏了
						ToastShow.getInstance(this).show("取消收藏商品失败");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if(local_good.getIs_collect().intValue() == 0){
		    		ToastShow.getInstance(this).show("收藏商品失败");
				}else if(local_good.getIs_collect().intValue() == 1){
					ToastShow.getInstance(this).show("取消收藏商品失败");
				}
			}
		}else{
			if(local_good.getIs_collect().intValue() == 0){
				//未收藏,上去吧就是收藏
	    		ToastShow.getInstance(this).show("收藏商品失败");
			}else if(local_good.getIs_collect().intValue() == 1){
				//已经收藏了
				ToastShow.getInstance(this).show("取消收藏商品失败");
			}
		}
		
	}

	/**
	 * Asks the server to add good_id to the user's store, using the same common parameters as the
	 * detail request. It is triggered from the partner button after a wait dialog opens.
	 */
	public void SubmitGoodToShop(){
		
		String shangjia_url = "http://shop.example/App/productAjax.html?act=addMystore";
		
		StringRequest stringRequest = new StringRequest(Method.POST, shangjia_url,new Response.Listener<String>() {

	    	@Override
	    	public void onResponse(String arg0) {
	    		shangjia_all_data_str = arg0.toString();
	    		Log.e(TAG, "*****shangjia_all_data_str="+shangjia_all_data_str);
	    		
	    		MakeShangjiaGoodDataAndView();
	    	}
	    },new Response.ErrorListener() {

	    	@Override
	    	public void onErrorResponse(VolleyError arg0) {
	    		Log.e(TAG, "*****error="+arg0.getMessage());
	    		
	    		Utils.onfinishDialog();
	    		ToastShow.getInstance(GoodDetailActivity.this).show("商品上架失败,请稍后再试");
	    	}
	    }){
		    @Override    
		    protected Map<String, String> getParams() throws AuthFailureError {
			      Map<String, String> map = new HashMap<String, String>();
		    	  try{
		    		  map.put("product_id", new StringBuilder().append(good_id).toString());
				      map.put("app_id", "5");
				      map.put("version_id", AdvDataShare.version_id);
				      map.put("version_mini", AdvDataShare.version_mini);
				      map.put("did", AdvDataShare.DEVICE_ID);
				      map.put("encrypt_did", MD5Tools.toMD5(new StringBuilder().append(AdvDataShare.DEVICE_ID).append("YOUR_DID_SALT").toString()));
				      map.put("mid", AdvDataShare.userId);
		    	  }catch(Exception e){
		    		  e.printStackTrace();
		    		  Log.e(TAG, "抛出异常...");
		    		  map = null;
		    	  }
			      return map;
		    }
	    };
	    stringRequest.setTag(TAG);
	    VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);
	}
	
	/**
	 * Closes the wait dialog and always shows the server's message. Codes 300 and other codes
	 * differ only in what is logged.
	 */
	protected void MakeShangjiaGoodDataAndView(){
		Utils.onfinishDialog();
		
		if(!shangjia_all_data_str.equals("") && !shangjia_all_data_str.equals("null") && !shangjia_all_data_str.equals("[]")){
			
			try {
				JSONObject local_jsonobject=new JSONObject(shangjia_all_data_str);
				
				shangjia_data_code = local_jsonobject.getString("code");
				Log.e(TAG, "********shangjia_data_code="+shangjia_data_code);
				shangjia_data_message = local_jsonobject.getString("message");
				
				if(shangjia_data_code.equals("300")){
					Log.e(TAG, "上架成功执行啦");
					
					ToastShow.getInstance(this).show(shangjia_data_message);
				}else{
					Log.e(TAG, "上架失败执行啦");
					
					ToastShow.getInstance(this).show(shangjia_data_message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse failure or an empty body, the toast shows whatever message the field
				// held from an earlier reply.
				ToastShow.getInstance(this).show(shangjia_data_message);
			}
		}else{
			ToastShow.getInstance(this).show(shangjia_data_message);
		}
		
	}
	
	/**
	 * Walks every installed package looking for the QQ client's package name. A null list returns
	 * false.
	 */
	public static boolean isQQClientAvailable(Context context) {  
	    final PackageManager packageManager = context.getPackageManager();  
	    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);  
	    if (pinfo != null) { 
	        for (int i = 0; i < pinfo.size(); i++) {  
	            String pn = pinfo.get(i).packageName;  
	            if (pn.equals("com.tencent.mobileqq")) {  
	                return true;  
	            }  
	        }  
	    }  
	    return false;  
	}
	
	/**
	 * Handles every button registered in InitView. The purchase, shop and collect cases read
	 * local_good and so assume the detail has loaded.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_data_text:
			//初始数据的点击
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			LoadGoodData();
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.goumai_button:
			//普通购买
			if(detail_type == 0){
				if (menuWindow == null) {
					//实例化SelectPicPopupWindow
					menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
					menuWindow.SetLocalGood(local_good,0);
					//关闭时恢复背景
					menuWindow.setOnDismissListener(new poponDismissListener());
				}
				
				// Refreshes the reused popup before each showing. The window is then dimmed to
				// half opacity, and poponDismissListener restores it.
				menuWindow.RefreshView();
				
				menuWindow.showAtLocation((View) GoodDetailActivity.this.findViewById(R.id.layout111),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0,0); //设置layout在PopupWindow中显示的位置
				backgroundAlpha(0.5f);
			}else{
				//普通活动商品购买,需要判断时间
				if(huodong_is_start){
					if (menuWindow == null) {
						//实例化SelectPicPopupWindow
						menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
						menuWindow.SetLocalGood(local_good,0);
						//关闭时恢复背景
						menuWindow.setOnDismissListener(new poponDismissListener());
					}
					
					menuWindow.RefreshView();
					
					menuWindow.showAtLocation((View) GoodDetailActivity.this.findViewById(R.id.layout111),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0,0); //设置layout在PopupWindow中显示的位置
					backgroundAlpha(0.5f);
				}else{
					ToastShow.getInstance(this).show("当前活动不在进行中");
				}
			}
			break;
		case R.id.share_button:
			//直接打开分享
			su.getUMController().openShare(this, false);
			break;
		case R.id.top_share_button:
			su.getUMController().openShare(this, false);
			break;
		case R.id.good_shangjia_button:
			//入店
			Utils.onCreateDialog(this, "请稍后...");
			SubmitGoodToShop();
			break;
		case R.id.good_goumai_button:
			//合伙人的购买
			if (menuWindow == null) {
				//实例化SelectPicPopupWindow
				menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
				menuWindow.SetLocalGood(local_good,0);
				//关闭时恢复背景
				menuWindow.setOnDismissListener(new poponDismissListener());
			}
			
			menuWindow.RefreshView();
			
			menuWindow.showAtLocation((View) GoodDetailActivity.this.findViewById(R.id.layout111),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0,0); //设置layout在PopupWindow中显示的位置
			backgroundAlpha(0.5f);
			break;
		case R.id.goto_pinglun_layout:
			//跳转到查看评论
			Intent good_comment_intent = new Intent(this,GoodCommentListActivity.class);
			good_comment_intent.putExtra("good_id", good_id);
			startActivity(good_comment_intent);
			break;
		case R.id.goto_dianpu_button:
			//跳转到店铺详情
			Intent goto_dianpu_intent = new Intent(this,ShopDetailActivity.class);
			goto_dianpu_intent.putExtra("shop_id", local_good.getStoresid());
			startActivity(goto_dianpu_intent);
			break;
		case R.id.kefu_image:
			//联系客服
			if(isQQClientAvailable(this)){
				// Builds a QQ chat URI from qq_num and hands it to whatever app handles that
				// scheme.
				String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qq_num;
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}else{
				ToastShow.getInstance(this).show("请安装手机QQ");
			}
			break;
		case R.id.zs_image:
			//跳转到赠送详情
			Intent zs_intent = new Intent(this,UserZengSongActivity.class);
			zs_intent.putExtra("product_id", good_id);
			startActivity(zs_intent);
			break;
		case R.id.goto_cart_button:
			//跳转到购物车
			Intent cart_intent = new Intent(this,CartActivity.class);
			// The cart screen is told to show its back button.
			cart_intent.putExtra("need_back_img", 1);
			startActivity(cart_intent);
			break;
		case R.id.collect_button:
			//收藏或者取消收藏
			Utils.onCreateDialog(this, "请稍后...");
			CollectTask();
			break;
		default:
			break;
		}
	}  
	
	//为弹出窗口实现监听类
	private View.OnClickListener  itemsOnClick = new View.OnClickListener(){

		// Only the popup's exit button is handled. Dismissing fires poponDismissListener, which
		// restores the window alpha.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.exit_button:
				//取消购买商品
				menuWindow.dismiss();
				break;
			default:
				break;
			}
			
		}
		
	};
	
	/**
     * 设置窗口背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // 0.5 dims the whole window behind the popup, and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0 完全透明,1.0完全不透明
        getWindow().setAttributes(lp);
    }
    //添加pop窗口关闭事件
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Restores full opacity whenever the popup closes, by the exit button or otherwise.
            backgroundAlpha(1f);
        }

    }

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The gallery position is reduced modulo the image count and made 1-based. For example, 4
		// images at position 4002 give 4002 % 4 = 2, shown as "3/4".
		good_image_local_position.setText(new StringBuilder().append(position%local_good.getImg().size()+1).append("/").append(local_good.getImg().size()).toString());
	}

	/**
	 * Nothing to update when no item is selected; the label keeps its last value.
	 */
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
