/*
 * Shows one shop's details. onCreate reads shop_id from the intent, builds the views, and SetData
 * posts a Volley form request. The response body is stored in all_data_str, and
 * MakeCollectListDataAndView parses it into data_list and local_market_detail. FillMarketView then
 * fills the gallery, logo, text fields and WebView. Any failure shows no_data_layout, and tapping
 * its clickable text calls SetData again. The address, phone and gallery-selection handlers all
 * read local_market_detail once it has been set.
 */
package pelmera.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import cn.sylavik.entity.MarketDetailInfo;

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

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.adapter.GoodDetailGalleryAdapter;
import pelmera.android.tsou.tuils.NetUtils;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

//店铺详情页面

@SuppressLint("NewApi")
public class PelmeraMarketDetailActivity extends Activity implements View.OnClickListener ,AdapterView.OnItemSelectedListener {

 /**
  * Used both as the log tag and as the Volley request tag, so onDestroy can cancel this screen's
  * pending requests by it.
  */
 private static final String TAG = "PelmeraMarketDetailActivity";
 private TextView top_title;
 private ImageButton back_img;
 private ImageButton top_share_button;
 private WebView wv_web;
 
 private ImageView market_logo;
 private TextView market_name_one;
 private TextView market_name_two;
 private RelativeLayout market_address_main_layout;
 private TextView market_address;
 private RelativeLayout market_phone_main_layout;
 private TextView market_phone;
 
 private FrameLayout gallery_layout;

 private FrameLayout gallery_down_layout;
 private GoodDetailGalleryAdapter adapter;
 private BannerGallery gallery; 
 private LinearLayout gallery_point_line;

 private RelativeLayout no_data_layout;
 private TextView no_data_text;

 /**
  * Holds the parsed result; SetData clears it before each request, and only index 0 is used
  * afterwards.
  */
 private List<MarketDetailInfo> data_list =new ArrayList<MarketDetailInfo>();
 
 /**
  * Read from the "shop_id" extra and sent to the server as the "id" parameter.
  */
 private int shop_id;
 private String all_data_str ="";
 private String collect_data_code ="";
 private String collect_data_message ="";
 private String collect_data_str ="";
 
 /**
  * Stays null until a response parses successfully; the address and phone click handlers check for
  * null before using it.
  */
 private MarketDetailInfo local_market_detail;
 
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  // requestWindowFeature has to be called before setContentView, or the platform throws.
  requestWindowFeature(Window.FEATURE_NO_TITLE);
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_pelmera_market_detail);
  // The starting intent must carry extras; if the "shop_id" key is missing, getInt returns 0.
  Bundle bData= this.getIntent().getExtras();  
  shop_id= bData.getInt("shop_id");
  Log.e(TAG, "接收到的shop_id="+shop_id);
  // The adapter is created before SetData, so FillMarketView can hand it the image list when the
  // response arrives.
  adapter = new GoodDetailGalleryAdapter(this);
  
  InitView();
  // InitView must run first: it opens the loading dialog and finds the no_data views that both
  // response callbacks use.
  SetData();
 }
 
 // 请求店铺详情信息
 private void SetData() {
  // Clearing prevents a retry from appending to an earlier result, because the parse uses addAll
  // and then reads index 0.
  if (data_list != null && data_list.size() > 0) {
   data_list.clear();
  }
  String collect_list_url = "http://mall.example/App/shop/shopDetail.html";
  Log.e(TAG, "collect_list_url=" + collect_list_url);
  // A POST whose form fields come from getParams below; Volley delivers both callbacks on the main
  // thread, so they can touch views directly.
  StringRequest collect_request = new StringRequest(
    Request.Method.POST, collect_list_url, new Response.Listener<String>() {

     @Override
     public void onResponse(String response) {
      all_data_str = response.toString();
      Log.e(TAG, "*****all_data_str="+ all_data_str);
      MakeCollectListDataAndView();
     }
    }, new Response.ErrorListener() {

     @Override
     public void onErrorResponse(VolleyError error) {
     //网络连接错误处理
        Log.e(TAG, "*****error="+ error.getMessage());
        // The error path closes the loading dialog and shows the prompt as clickable, so tapping
        // it runs SetData again.
        Utils.onfinishActionDialog();
        no_data_text.setText("加载失败,点击重试");
        no_data_text.setClickable(true);
        no_data_layout.setVisibility(View.VISIBLE);
      
     }
    }) {
   @Override
   protected Map<String, String> getParams() throws AuthFailureError {
    Map<String, String> params = new HashMap<String, String>();
    try {  
     // The int is turned into a string by concatenation, e.g. 42 becomes "42".
     params.put("id",shop_id+"");
     params.put("app_id", "5");
     params.put("version_id",AdvDataShare.version_id);
     params.put("version_mini",AdvDataShare.version_mini);
     params.put("did",AdvDataShare.DEVICE_ID);
     // The value is an MD5 hex digest of the device ID with a fixed suffix appended.
     params.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"ENCRYPT_DID_SALT"));
     params.put("mid", AdvDataShare.userId);
      
    } catch (Exception e) {
     e.printStackTrace();
     Log.e(TAG, "抛出异常...");
     // Any exception while filling the map makes this method return null instead of a partial map.
     params = null;
    }
    return params;
   }
  };
  collect_request.setTag(TAG);
  VolleyRequestUtil.getInstance(this).addToRequestQueue(collect_request);
 }
 
 // 整理数据并显示
 @SuppressWarnings("unchecked")
 @SuppressLint("SimpleDateFormat")
 protected void MakeCollectListDataAndView() {
  Utils.onfinishActionDialog();
  // Rejects an empty body and the literal texts "null" and "[]" before JSON parsing; each of these
  // shows the clickable retry prompt.
  if (!all_data_str.equals("") && !all_data_str.equals("null") && !all_data_str.equals("[]")) {
   try {
    // 显示数据
    JSONObject data_json = new JSONObject(all_data_str);
    // getString throws JSONException when "code" or "msg" is missing, and that lands in the catch
    // below with the retry prompt.
    collect_data_code = data_json.getString("code");
    collect_data_message = data_json.getString("msg");
    // Only the string "200" counts as success; any other code shows a clickable retry prompt.
    if (collect_data_code.equals("200")) {
     // 按键 data ---内容
     collect_data_str = data_json.getString("data");
     Log.e(TAG, "collect_data_str="+collect_data_str);
     // If data is empty, "[]" or "null", the server's msg is shown as non-clickable text, so no
     // retry is offered.
     if (!collect_data_str.equals("") && !collect_data_str.equals("[]")
       && !collect_data_str.equals("null")) {
      //显示店铺详情
      Gson gson = new Gson();
      Type listtype1 = new TypeToken<ArrayList<MarketDetailInfo>>() {}.getType();
      // "data" holds a single object, so wrapping it in brackets turns {...} into [{...}], which
      // parses as a one-element list.
      data_list.addAll((List<MarketDetailInfo>) gson.fromJson("[" + collect_data_str + "]", listtype1));
      Log.e(TAG, "data_list.size()="+data_list.size());
      local_market_detail=data_list.get(0);
      FillMarketView();
     }
     
     else {
      no_data_text.setText(collect_data_message);
      no_data_text.setClickable(false);
      no_data_layout.setVisibility(View.VISIBLE);
     }
    }
    else {
     no_data_text.setText("收藏列表信息加载失败,点击重试");
     no_data_text.setClickable(true);
     no_data_layout.setVisibility(View.VISIBLE);
    }
   } catch (JSONException e1) {
    e1.printStackTrace();
    
    no_data_text.setText("加载失败,点击重试");
    no_data_text.setClickable(true);
    no_data_layout.setVisibility(View.VISIBLE);
   }
  }
  else {
   no_data_text.setText("加载失败,点击重试");
   no_data_text.setClickable(true);
   no_data_layout.setVisibility(View.VISIBLE);
  }
 }

 /**
  * Adds one indicator dot per merchant image, with the first one highlighted to match the
  * gallery's starting selection.
  */
 public void initGalleryPoint() {
  for (int x = 0; x < local_market_detail.getMerchant_image().size(); x++) {
   ImageView point = new ImageView(this);
   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
     LinearLayout.LayoutParams.WRAP_CONTENT,
     LinearLayout.LayoutParams.WRAP_CONTENT);
   // Left margin of 20 pixels between dots.
   params.setMargins(20, 0, 0, 0);
   point.setLayoutParams(params);
   if (x == 0) {
    point.setImageResource(R.drawable.bt_roll2);
   }
   else {
    point.setImageResource(R.drawable.bt_roll);
   }
   gallery_point_line.addView(point);
  }
 }
 
 @SuppressWarnings("deprecation")
 private void FillMarketView() {
  // The gallery and its dots are set up only when there is at least one merchant image; the rest
  // of the view is filled either way.
  if (local_market_detail.getMerchant_image() != null&& local_market_detail.getMerchant_image().size()>0){
   initGalleryPoint();
   adapter.SetAdvList(local_market_detail.getMerchant_image());
   gallery.setAutoScroll(false);//不会自动循环
   gallery.setAdapter(adapter);
   //起始位置放在中间,左右都可滑动
   gallery.setSelection(local_market_detail.getMerchant_image().size() * 1000);
   gallery.setOnItemSelectedListener(this);
   
  }
  
  // The logo path from the response is appended to the site host; the default image shows while
  // loading and stays if the load fails.
  Glide.with(this)
  .load("http://mall.example"+local_market_detail.getStore_logo())
  .placeholder(R.drawable.default_image)
  .into(market_logo);
  
  market_name_one.setText(local_market_detail.getMall_name());
  market_name_two.setText(local_market_detail.getStore_name());
  market_address.setText(local_market_detail.getAddress());
  market_phone.setText(local_market_detail.getMember_mobile());
  
  // The HTML description is loaded only when a network is available; otherwise the WebView keeps
  // whatever visibility the layout gives it.
  if (NetUtils.isConnect(this)) {
   wv_web.setVisibility(View.VISIBLE);
   wv_web.loadDataWithBaseURL("about:blank",
     local_market_detail.getStore_brief_description(),
     "text/html", "utf-8", null);
  }
 }

 // 初始化相关控件
 private void InitView() {
  top_title = (TextView) findViewById(R.id.top_title);
  top_title.setText("店铺详情");
  
  back_img = (ImageButton) findViewById(R.id.back_img);
  back_img.setOnClickListener(this);
  
  top_share_button = (ImageButton) findViewById(R.id.top_share_button);
  top_share_button.setVisibility(View.GONE);
  
  no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
  no_data_text = (TextView) findViewById(R.id.no_data_text);
  no_data_text.setOnClickListener(this);
  
  gallery = (BannerGallery) findViewById(R.id.gallery);
  gallery_layout = (FrameLayout) findViewById(R.id.gallery_layout);
  gallery_point_line = (LinearLayout) findViewById(R.id.gallery_point_line);
  
  gallery_down_layout = (FrameLayout) findViewById(R.id.gallery_down_layout);
  gallery_layout = (FrameLayout) findViewById(R.id.gallery_layout);

  market_logo = (ImageView) findViewById(R.id.market_logo);
  market_name_one = (TextView) findViewById(R.id.market_name_one);
  market_name_two = (TextView) findViewById(R.id.market_name_two);
  
  market_address_main_layout = (RelativeLayout) findViewById(R.id.market_address_main_layout);
  market_address_main_layout.setOnClickListener(this);
  market_address = (TextView) findViewById(R.id.market_address);
  
  market_phone_main_layout = (RelativeLayout) findViewById(R.id.market_phone_main_layout);
  market_phone_main_layout.setOnClickListener(this);
  market_phone = (TextView) findViewById(R.id.market_phone);

  wv_web = (WebView) findViewById(R.id.wv_web);
  // 0 is an ARGB value with zero alpha, so the WebView background is fully transparent.
  wv_web.setBackgroundColor(0); // 背景色透明
  wv_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
  WebSettings webSettings = wv_web.getSettings();
  webSettings.setJavaScriptEnabled(false);
  webSettings.setSavePassword(false);
  webSettings.setAllowFileAccess(false);
  webSettings.setBuiltInZoomControls(false);
  // 启用缓存

  Utils.onCreateActionDialog(this);
 }

 @Override
 protected void onDestroy() {
  // Cancelling by tag stops pending responses from reaching this activity's views after it is
  // destroyed.
  VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
  // data_list is set to null only when it had entries; an empty list is left in place.
  if (data_list != null && data_list.size() > 0) {
   data_list.clear();
   data_list = null;
  }
  super.onDestroy();
 } 
 
 @Override
 public void onClick(View v) {
  switch (v.getId()) {
   case R.id.no_data_text:
    // 重新加载
    no_data_layout.setVisibility(View.GONE);
    Utils.onCreateActionDialog(this);
    SetData();
    break;
   case R.id.back_img:
    // 退出
    finish();
    break;
    
   case R.id.market_address_main_layout:
    // 详情尚未加载
    if (local_market_detail == null) {
     break;
    }
    Intent ditu_intent = new Intent(this, RoutePlanDemo.class);
    // The map screen receives the shop's coordinates and address under these three extra keys.
    ditu_intent.putExtra("c_latitude", local_market_detail.getLatitude());
    ditu_intent.putExtra("c_longtitude", local_market_detail.getLongitude());
    ditu_intent.putExtra("location_address", local_market_detail.getAddress());
    
    startActivity(ditu_intent);
    break;
    
    
   case R.id.market_phone_main_layout:
	    // 详情尚未加载
	    if (local_market_detail == null) {
	    	break;
	    }
	    //商店客服电话
	    if(local_market_detail.getMember_mobile()!=null && !local_market_detail.getMember_mobile().equals("")){
            Intent intent = new Intent("android.intent.action.CALL",  
                    Uri.parse("tel:" +local_market_detail.getMember_mobile()));  
            startActivity(intent);
	    }
	    else {
	    	ToastShow.getInstance(this).show("当前店铺未设置客服电话");
	    }
	    break;   
   default:
    break;
  }
 }

 @Override
 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
  // Rebuilds every dot on each selection. position % size maps the large gallery position to an
  // image index, e.g. position 3001 with 3 images highlights dot 1.
  gallery_point_line.removeAllViews();
  for (int x = 0; x < local_market_detail.getMerchant_image().size(); x++) {
   ImageView point = new ImageView(this);
   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
     LinearLayout.LayoutParams.WRAP_CONTENT,
     LinearLayout.LayoutParams.WRAP_CONTENT);
   params.setMargins(20, 0, 0, 0);
   point.setLayoutParams(params);
   if (x == position
     % local_market_detail.getMerchant_image().size()) {
    point.setImageResource(R.drawable.bt_roll2);
   }
   else {
    point.setImageResource(R.drawable.bt_roll);
   }
   gallery_point_line.addView(point);
  }
 }

 /**
  * Nothing needs updating when the selection is cleared.
  */
 @Override
 public void onNothingSelected(AdapterView<?> parent) {
  
 }

}
