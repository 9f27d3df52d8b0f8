/*
 * Shows the signed-in user's shop: a header with logo and item count, a paged pull-to-refresh list
 * of SaleGood items, and a share button. Every load posts the page number plus app, version,
 * device and user parameters to one shop endpoint. A 200 JSON reply installs share content for six
 * channels on the ShareUtil controller, sets the count text and parses shopProductData with Gson
 * into good_data_list, a scratch list that each request clears before posting. AddItemToContainer
 * serves the first load, refresh (type 1) and load-more (type 2), while the tap-to-retry text goes
 * through SetData and MakeMyShopGoodListDataAndView instead. onDestroy cancels tagged requests,
 * unregisters the logo broadcast receiver and drops view references.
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
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.SaleGood;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.R;
import pelmera.android.tsou.adapter.StaggereAdapter2;
import pelmera.android.tsou.tuils.ShareUtil;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class MyShopActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	/**
	 * Used both as the log tag and as the Volley request tag, so onDestroy can cancel every
	 * request queued here by this one string.
	 */
	private static final String TAG="MyShopActivity";
	/**
	 * Expected items per page: AddItemToContainer treats a reply with fewer than 6 parsed items as
	 * the last page, and MakeMyShopGoodListDataAndView uses it to pick a scroll position.
	 */
	private static final int PAGESIZE=6;
	private ImageView user_logo;
	private TextView good_count;
	private ImageButton share_button;
	private ImageButton back_img;
	
	private RelativeLayout progress_bar_layout;
	
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	
	
	private XListView mAdapterView;
	private StaggereAdapter2 adapter2;
	/**
	 * Page number sent as pagenum; starts at 0, is reset to 0 by onRefresh and the logo broadcast,
	 * and is incremented by onLoadMore before its request.
	 */
	private int datapage=0;
	/**
	 * Set only by MakeMyShopGoodListDataAndView from the reply; 0 there closes the footer and
	 * turns load-more off.
	 */
	private int has_next=0;
	
	private String shop_logo;
	
	/**
	 * Share helper whose controller receives per-channel content on each 200 reply; share_button
	 * opens its panel.
	 */
	private ShareUtil su;
	/*分享数据源*/
	private String share_title="";
	private String share_url="";
	private String share_image_url="";
	private String share_content="";
	/**
	 * Holds the type of the latest AddItemToContainer call; its response listener reads this field
	 * rather than the argument to choose top (1) or bottom (2) insertion.
	 */
	private int local_type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content view is set, so this
		// must stay above setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shop);
		// The adapter must exist before InitView registers the receiver, because the receiver
		// clears it when the broadcast arrives.
		adapter2=new StaggereAdapter2(MyShopActivity.this);
		su=ShareUtil.getInstance(MyShopActivity.this);
		InitView();
		mAdapterView.setTag("shop");
		mAdapterView.setAdapter(adapter2);
		// The first page goes through the type 2 path, so it is appended with addItemLast and ends
		// the load-more footer rather than the refresh header.
		AddItemToContainer(datapage, 2);
	}
	/**
	 * Retry loader. It posts the same request as AddItemToContainer (pagenum datapage) and hands
	 * the response to MakeMyShopGoodListDataAndView.
	 */
	private void SetData() {
		// Clearing first means the list holds only the items parsed from this reply once the
		// parser appends them.
		if(good_data_list!=null&&good_data_list.size()>0){
			good_data_list.clear();
		}
		String my_good_list_url="http://mall.shop.example/App/shop-1.html?act=getPage";
		StringRequest request = new StringRequest(Method.POST, my_good_list_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The body is kept in a field that MakeMyShopGoodListDataAndView reads,
						// rather than passed as an argument.
						all_good_data_str=response.toString();
						Log.e(TAG,"*****all_good_data_str="+all_good_data_str);
						MakeMyShopGoodListDataAndView();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG,"*****error="+error.getMessage());
						// Hides the spinner and dialog and re-shows the tap-to-retry text
						// ("network timeout, tap to retry"), so another tap reaches SetData again
						// through onClick.
						Utils.onfinishDialog();
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("网络超时,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=null;
				try {
					/*post数据*/
					map=new HashMap<String,String>();
					// Volley calls getParams when it builds the POST body, so pagenum is whatever
					// datapage holds at that moment. If building throws, null is returned and
					// Volley then sends no form body.
					map.put("pagenum", datapage+"");
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// MD5 hash of the device id joined with a fixed suffix, sent next to the raw
					// id.
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);
				}catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG,"抛出异常...");
					map=null;
				}
				return map;
			}
		};
		// The tag lets onDestroy's cancelRequest(TAG) reach this request.
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(MyShopActivity.this).addToRequestQueue(request);
	
	}
	/**
	 * Raw body of the latest reply, written by the response listeners and read by the parsers; "",
	 * "null" and "[]" count as no data.
	 */
	private String all_good_data_str="";
	/**
	 * Server result code, compared as a string; only "200" is treated as success.
	 */
	private String good_data_code="";
	private String good_data_message="";
	private String good_data_str="";
	/**
	 * Shown unchanged in the good_count header text.
	 */
	private String statistics;
	private String shopName;
	/**
	 * This parses the response stored by SetData. On code 200 it sets up every share channel,
	 * appends the page to good_data_list. datapage stays the page loaded, as AddItemToContainer
	 * keeps it, so the next load-more asks for the page after it.
	 */
	protected void MakeMyShopGoodListDataAndView() {
		// The spinner is hidden first, whatever the reply turns out to be.
		progress_bar_layout.setVisibility(View.GONE);
		// Any body other than the three sentinels is parsed; one that is not a JSON object throws
		// JSONException and lands in the catch below.
		if(!all_good_data_str.equals("")&&!all_good_data_str.equals("null")&&!all_good_data_str.equals("[]")){
			try {
				JSONObject obj=new JSONObject(all_good_data_str);
				good_data_code=obj.getString("code");
				good_data_message=obj.getString("message");
				// getString and getInt throw when a key is missing, so a 200 reply lacking any
				// field jumps to the catch, keeping whatever share fields were already set.
				if(good_data_code.equals("200")){
					share_title=obj.getString("shopTitle");
					share_image_url=obj.getString("shareImg");
					share_url=obj.getString("shareLink");
					share_content=obj.getString("shareDesc");
					// One image from shareImg serves WeChat, Tencent Weibo, Sina and Moments; the
					// QQ and Qzone contents below get no image.
					UMImage image=new UMImage(MyShopActivity.this, share_image_url);
					su.getUMController().setShareContent(share_content);
					
					WeiXinShareContent weixinContent=new WeiXinShareContent();
					weixinContent.setShareContent(share_content);
					weixinContent.setTitle(share_title);
					weixinContent.setTargetUrl(share_url);
					weixinContent.setShareImage(image);
					su.getUMController().setShareMedia(weixinContent);
					
					TencentWbShareContent wb_content=new TencentWbShareContent();
					wb_content.setShareImage(image);
					// The Weibo channels append the link to the text body as well as setting it as
					// the target URL.
					wb_content.setShareContent(share_content+share_url);
					wb_content.setTitle(share_title);
					wb_content.setTargetUrl(share_url);
					wb_content.setShareImage(image);
					su.getUMController().setShareMedia(wb_content);
					
					SinaShareContent sl_content=new SinaShareContent();
					sl_content.setShareImage(image);
					sl_content.setShareContent(share_content+share_url);
					sl_content.setTitle(share_title);
					sl_content.setTargetUrl(share_url);
					sl_content.setShareImage(image);
					su.getUMController().setShareMedia(sl_content);
					
					CircleShareContent circleMedia=new CircleShareContent();
					circleMedia.setShareContent(share_content);
					circleMedia.setTitle(share_title);
					circleMedia.setTargetUrl(share_url);
					circleMedia.setShareImage(image);
					su.getUMController().setShareMedia(circleMedia);
					
					QQShareContent qqShareContent=new QQShareContent();
					qqShareContent.setShareContent(share_content);
					qqShareContent.setTitle(share_title);
					qqShareContent.setTargetUrl(share_url);
					su.getUMController().setShareMedia(qqShareContent);
					
					QZoneShareContent qZoneShareContent=new QZoneShareContent();
					qZoneShareContent.setShareContent(share_content);
					qZoneShareContent.setTitle(share_title);
					qZoneShareContent.setTargetUrl(share_url);
					su.getUMController().setShareMedia(qZoneShareContent);
					
					statistics=obj.getString("statistics");
					shopName=obj.getString("shopName");
					good_count.setText(statistics);
					good_data_str=obj.getString("shopProductData");
					has_next=obj.getInt("has_next");
					Log.e(TAG,"has_next="+has_next);
					Log.e(TAG,"good_data_str="+good_data_str);
					// An empty product array leaves the list and adapter untouched; only the
					// header and share data change.
					if(!good_data_str.equals("")&&!good_data_str.equals("[]")&&!good_data_str.equals("null")){
						Gson gson=new Gson();
						Type listtype1 = new TypeToken<ArrayList<SaleGood>>() { }.getType();
						// Gson builds an ArrayList<SaleGood> from the JSON array; since SetData
						// cleared the list, it now holds just this reply's items.
						good_data_list.addAll(gson.fromJson(good_data_str, listtype1));
						Log.e(TAG,"good_data_list.size()="+good_data_list.size());
						Log.e(TAG,"***mAdapterView.getHeaderViewsCount()="+mAdapterView.getHeaderViewsCount());
						no_data_layout.setVisibility(View.GONE);
						mAdapterView.stopLoadMore();
						mAdapterView.stopRefresh();
						mAdapterView.setPullLoadEnable(true);
						adapter2.SetDataList(good_data_list);
						mAdapterView.setAdapter(adapter2);
						mAdapterView.setVisibility(View.VISIBLE);
						mAdapterView.requestFocus();
						// Scrolls to the first row of the current page counted from page 1, e.g.
						// datapage 3 gives (3-1)*6 = 12.
						mAdapterView.smoothScrollToPosition( (datapage-1)*PAGESIZE );
						// has_next 0 means no further pages, so the footer is finished and
						// pull-to-load is disabled.
						if(has_next==0){
							mAdapterView.stopLoadMore();
							mAdapterView.LoadFinish();
							mAdapterView.setPullLoadEnable(false);
						}
					}
				}else{
					/*店铺内没有商品*/
					if(datapage==1){
						// A non-200 code on page 1 shows the clickable "you have not listed any
						// goods yet" panel; on other pages it ends the list with a "goods loaded"
						// toast.
						no_data_text.setText("您还没有上架任何商品");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}else{
						mAdapterView.stopLoadMore();
						mAdapterView.LoadFinish();
						mAdapterView.setPullLoadEnable(false);
						ToastShow.getInstance(MyShopActivity.this).show("商品加载完毕");
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				// Parse failures show the clickable retry panel only when datapage is not 1.
				if(datapage!=1){
					no_data_text.setText("店铺商品数据加载失败,点击重试");
					no_data_text.setClickable(true);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			}
		}else{
			// An empty-sentinel body follows the same rule as a parse failure.
			if(datapage!=1){
				no_data_text.setText("店铺商品数据加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Binds the header, retry and list views, routes their clicks to onClick, enables
	 * pull-to-refresh and load-more, and registers the logo receiver that onDestroy unregisters.
	 */
	private void InitView() {
		user_logo=(ImageView) findViewById(R.id.user_logo);
		user_logo.setOnClickListener(this);
		good_count=(TextView) findViewById(R.id.good_count);
		share_button=(ImageButton) findViewById(R.id.share_button);
		share_button.setOnClickListener(this);
		back_img=(ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		no_data_layout=(RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text=(TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout=(RelativeLayout) findViewById(R.id.progress_bar_layout);
		mAdapterView=(XListView) findViewById(R.id.list);
		
		mAdapterView.setPullRefreshEnable(true);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		IntentFilter filter=new IntentFilter("USER_LOGO_CHANGE");
		// Field initializers run before onCreate, so receiver is already built when it is
		// registered here.
		registerReceiver(receiver, filter);
	}
	/**
	 * On "USER_LOGO_CHANGE" it empties the adapter, resets to page 0, shows the spinner and
	 * reloads through the type 2 path, which also refreshes AdvDataShare.user_logo from the
	 * reply's shopLogo.
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(arg1.getAction().equals("USER_LOGO_CHANGE")){
				Log.e(TAG,"头像改变的广播消息到了");
				adapter2.ClearDataList();
				datapage=0;
				progress_bar_layout.setVisibility(View.VISIBLE);
				no_data_layout.setVisibility(View.GONE);
				AddItemToContainer(datapage, 2);
			}
		}
	};
	/**
	 * Scratch list shared by both loaders: each request clears it before posting and its parser
	 * appends the reply's items.
	 */
	private List<SaleGood> good_data_list=new ArrayList<SaleGood>();
	
	@Override
	protected void onDestroy() {
		// Pending requests are cancelled before the views are nulled below, so no listener
		// delivered afterwards reaches them.
		VolleyRequestUtil.getInstance(MyShopActivity.this).cancelRequest(TAG);
		if(receiver!=null){
			unregisterReceiver(receiver);
			receiver=null;
		}
		if(good_data_list!=null&&good_data_list.size()>0){
			good_data_list.clear();
			good_data_list=null;
		}
		user_logo=null;
		good_count=null;
		mAdapterView.setAdapter(null);
		adapter2.ClearDataList();
		adapter2=null;mAdapterView=null;share_button=null;back_img=null;progress_bar_layout=null;
		no_data_layout=null;no_data_text=null;
		// After releasing references, the content is swapped for an empty layout before the
		// superclass teardown.
		setContentView(R.layout.activity_emp);
		super.onDestroy();
	}
	
	/**
	 * Loads AdvDataShare.user_logo into the header through Glide with a placeholder, then inserts
	 * the list by mode: 1 ends the refresh header and prepends with addItemTop, 2 ends the footer
	 * and appends with addItemLast; any other value only hides the spinner and dialog.
	 */
	protected void MakeGoodListDataAndView(int mType, List<SaleGood> result) {
		Glide.with(MyShopActivity.this).load(AdvDataShare.user_logo).placeholder(R.drawable.default_image).into(user_logo);
		progress_bar_layout.setVisibility(View.GONE);
		Utils.onfinishDialog();
		if(mType==1){
			mAdapterView.stopRefresh();
			adapter2.addItemTop(result);
			adapter2.setIs_init(true);
			adapter2.notifyDataSetChanged();
		}else if(mType==2){
			mAdapterView.stopLoadMore();
			adapter2.addItemLast(result);//增加下一页数据
			adapter2.setIs_init(true);
			adapter2.notifyDataSetChanged();
		}
	}
	/**
	 * The page sent is read from datapage inside getParams, not from pageindex; type is stored in
	 * local_type for the response listener.
	 */
	private void AddItemToContainer(final int pageindex,final int type) {
		if(good_data_list!=null&&good_data_list.size()>0){
			good_data_list.clear();
		}
		String single_shichang_url="http://mall.shop.example/App/shop-1.html?act=getPage";
		String data_url=single_shichang_url;
		local_type=type;
		StringRequest request = new StringRequest(Method.POST, data_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_good_data_str=response.toString();
						Log.e(TAG,"*****all_good_data_str="+all_good_data_str);
						// Same sentinel check as MakeMyShopGoodListDataAndView: "", "null" and
						// "[]" take the failure branch below.
						if(!all_good_data_str.equals("")&&!all_good_data_str.equals("null")&&!all_good_data_str.equals("[]")){
							/*从服务端获取数据成功*/
							try {
								JSONObject obj=new JSONObject(all_good_data_str);
								good_data_code=obj.getString("code");
								good_data_message=obj.getString("message");
								Log.e(TAG,"good_data_code="+good_data_code);
								Log.e(TAG,"good_data_message="+good_data_message);
								if(good_data_code.equals("200")){
									// The shop logo is written to the shared static that
									// MakeGoodListDataAndView then loads into the header.
									AdvDataShare.user_logo=obj.getString("shopLogo");
									share_title=obj.getString("shopTitle");
									share_image_url=obj.getString("shareImg");
									share_url=obj.getString("shareLink");
									share_content=obj.getString("shareDesc");
									UMImage image=new UMImage(MyShopActivity.this,share_image_url);
									su.getUMController().setShareContent(share_content);
									Log.e(TAG,"shop_logo="+shop_logo);
									WeiXinShareContent weixinContent=new WeiXinShareContent();
									weixinContent.setShareContent(share_content);
									weixinContent.setTitle(share_title);
									weixinContent.setTargetUrl(share_url);
									weixinContent.setShareImage(image);
									su.getUMController().setShareMedia(weixinContent);
									
									TencentWbShareContent wb_content=new TencentWbShareContent();
									wb_content.setShareImage(image);
									wb_content.setShareContent(share_content+share_url);
									wb_content.setTitle(share_title);
									wb_content.setTargetUrl(share_url);
									wb_content.setShareImage(image);
									su.getUMController().setShareMedia(wb_content);
									
									SinaShareContent sl_content=new SinaShareContent();
									sl_content.setShareImage(image);
									sl_content.setShareContent(share_content+share_url);
									sl_content.setTitle(share_title);
									sl_content.setTargetUrl(share_url);
									sl_content.setShareImage(image);
									su.getUMController().setShareMedia(sl_content);
									
									CircleShareContent circleMedia=new CircleShareContent();
									circleMedia.setShareContent(share_content);
									circleMedia.setTitle(share_title);
									circleMedia.setTargetUrl(share_url);
									circleMedia.setShareImage(image);
									su.getUMController().setShareMedia(circleMedia);
									
									QQShareContent qqShareContent=new QQShareContent();
									qqShareContent.setShareContent(share_content);
									qqShareContent.setTitle(share_title);
									qqShareContent.setTargetUrl(share_url);
									su.getUMController().setShareMedia(qqShareContent);
									
									QZoneShareContent qZoneShareContent=new QZoneShareContent();
									qZoneShareContent.setShareContent(share_content);
									qZoneShareContent.setTitle(share_title);
									qZoneShareContent.setTargetUrl(share_url);
									su.getUMController().setShareMedia(qZoneShareContent);
									statistics=obj.getString("statistics");
									shopName=obj.getString("shopName");
									good_count.setText(statistics);
									good_data_str=obj.getString("shopProductData");
									Log.e(TAG,"good_data_str="+good_data_str);
									Gson gson=new Gson();
									Type listtype = new TypeToken<ArrayList<SaleGood>>() { }.getType();
									// Gson returns null for a "null" array, so the null check
									// keeps addAll from being called with null.
									List<SaleGood> parsed_list=gson.fromJson(good_data_str, listtype);
									if(parsed_list!=null){
										good_data_list.addAll(parsed_list);
									}
									Log.e(TAG,"当前good_data_list长度是"+good_data_list.size());
									// A short page marks the end: for example 4 parsed items
									// finish the footer and disable load-more, while exactly 6
									// leave data_finish false so another load-more can run.
									if(good_data_list.size()<PAGESIZE){
										/*没有更多商品的情况*/
										mAdapterView.stopLoadMore();
										mAdapterView.LoadFinish();
										mAdapterView.setData_finish(true);
										mAdapterView.setPullLoadEnable(false);
									}else{
										mAdapterView.setData_finish(false);
									}
									// The mode stored in local_type decides whether the items go
									// to the top or the bottom of the adapter.
									MakeGoodListDataAndView(local_type,good_data_list);
								}else{
									/*服务端获取数据失败,提示客户端重新获取*/
									if(datapage==0){
										// On page 0 a non-200 code shows a non-clickable "no data
										// yet" panel; later pages just close the footer without a
										// toast.
										progress_bar_layout.setVisibility(View.GONE);
										no_data_text.setText("当前暂无任何数据");
										no_data_text.setClickable(false);
										no_data_layout.setVisibility(View.VISIBLE);
									}else{
										mAdapterView.stopLoadMore();
										mAdapterView.LoadFinish();
										mAdapterView.setPullLoadEnable(false);
										mAdapterView.setData_finish(true);
									}
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
								/*从服务端获取数据失败,提示客户端重新获取*/
								if(datapage==0){
									// On page 0 a parse failure shows the clickable retry text,
									// which routes to SetData; later pages close the footer and
									// toast "load failed".
									progress_bar_layout.setVisibility(View.GONE);
									no_data_text.setText("数据加载失败,点击重试");
									no_data_text.setClickable(true);
									no_data_layout.setVisibility(View.VISIBLE);
								}else{
									mAdapterView.stopLoadMore();
									mAdapterView.LoadFinish();
									mAdapterView.setPullLoadEnable(false);
									mAdapterView.setData_finish(true);
									ToastShow.getInstance(MyShopActivity.this).show("数据加载失败");
								}
							}
						}else{
							/*从服务端获取数据失败,提示客户端重新获取*/
							if(datapage==0){
								// An empty body is handled exactly like a parse failure.
								progress_bar_layout.setVisibility(View.GONE);
								no_data_text.setText("数据加载失败,点击重试");
								no_data_text.setClickable(true);
								no_data_layout.setVisibility(View.VISIBLE);
							}else{
								mAdapterView.stopLoadMore();
								mAdapterView.LoadFinish();
								mAdapterView.setPullLoadEnable(false);
								mAdapterView.setData_finish(true);
								ToastShow.getInstance(MyShopActivity.this).show("数据加载失败");
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure stops the header and footer and marks data
						// finished. On the first page the retry panel is shown.
						Log.e(TAG,"*****error="+error.getMessage());
						mAdapterView.stopLoadMore();
						mAdapterView.stopRefresh();
						mAdapterView.setData_finish(true);
						if(datapage==0){
							progress_bar_layout.setVisibility(View.GONE);
							no_data_text.setText("数据加载失败,点击重试");
							no_data_text.setClickable(true);
							no_data_layout.setVisibility(View.VISIBLE);
						}
						// The "load failed" toast appears on every network error, in addition to
						// the panel on page 0.
						ToastShow.getInstance(MyShopActivity.this).show("数据加载失败");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=null;
				try {
					/*post数据*/
					map=new HashMap<String,String>();
					// Reads the field, so the value is whatever onRefresh, onLoadMore or the
					// receiver last stored.
					map.put("pagenum", datapage+"");
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);
				}catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG,"抛出异常...");
					map=null;
				}
				return map;
			}
		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(MyShopActivity.this).addToRequestQueue(request);
	}
	
	@Override
	public void onRefresh() {
		// Empties the adapter, clears the finished flag and re-enables load-more that a short page
		// had disabled, then requests page 0 in mode 1 so the reply is prepended into the emptied
		// adapter.
		adapter2.ClearDataList();
		mAdapterView.setData_finish(false);
		datapage=0;
		mAdapterView.setPullLoadEnable(true);
		AddItemToContainer(datapage,1);
	}
	@Override
	public void onLoadMore() {
		// Incremented before the request so getParams sends the next page; the counter stays
		// advanced whatever the reply.
		datapage++;
		adapter2.setIs_init(true);
		AddItemToContainer(datapage,2);
	}
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.user_logo:
			Intent update_intent=new Intent(MyShopActivity.this,UserInfoActivity.class);
			startActivity(update_intent);
			break;
		// The retry text reloads through SetData, so its reply is parsed by
		// MakeMyShopGoodListDataAndView and given to the adapter with SetDataList.
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetData();
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.share_button:
			// Opens the share panel with the per-channel content installed by the most recent 200
			// reply.
			su.getUMController().openShare(MyShopActivity.this, false);
			break;
		}
	}
}
