/*
 * Shows one of two promotion pages, picked by the int "type" extra (0 or 1), which decides the
 * title, the visible container, the request URL and the JSON key that holds the main picture.
 * onCreate reads type, InitView binds views, and SetData posts device and user parameters with
 * Volley. The response goes to MakeFzhhrDataAndView, which loads the picture with Glide and
 * registers share content on the ShareUtil controller. The share button opens that controller's
 * share panel. On failure a clickable text re-runs SetData.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.ShareUtil;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * 当type=0，则为发展合伙人，type=1，则为推广小店
 * 
 *
 */

public class FaZhanHeHuoRenActivity extends Activity implements OnClickListener {
	/**
	 * Serves as both the log tag and the Volley request tag, so onDestroy can cancel this screen's
	 * pending request by it.
	 */
	private static final String TAG = "FaZhanHeHuoRenActivity";
	private ImageButton back_img,share_button;
	private TextView top_title;
	private ScrollView scrollview01;
	private RelativeLayout progress_bar_layout,fzhhr_layout,tgxd_layout;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	/**
	 * Raw response body and the fields parsed from it; main_picture_url may be absolute or a path
	 * relative to the mall host.
	 */
	private String all_data_str="",all_data_code="",all_data_message="",data_str="",main_picture_url="";
	/**
	 * 当type=0，则为发展合伙人，type=1，则为推广小店
	 */
	private int type;
	private ImageView imageview,imageview2;//imageview发展合伙人主图，imageview2推广小店主图
	private ShareUtil su;
	/** 分享的数据*/
	private String share_title="",share_url="",share_image_url="",share_content="";
	/**
	 * The launching intent must carry extras with an int "type". It is read before InitView and
	 * SetData because both branch on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, so this must
		// stay first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fa_zhan_he_huo_ren);
		type=getIntent().getExtras().getInt("type");
		Log.e(TAG, "接收到的type="+type);
		su=ShareUtil.getInstance(this);
		InitView();
		SetData();
	}

	@Override
	protected void onDestroy(){
		// Cancels the tagged request before the view fields are nulled, so its listeners do not
		// run against null views.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		back_img=null;
		top_title=null;
		share_button=null;
		imageview=null;
		imageview2=null;
		scrollview01=null;
		progress_bar_layout=null;
		no_data_layout=null;
		no_data_text=null;
		setContentView(R.layout.activity_emp);
		super.onDestroy();
	}
	
	/**
	 * Picks the URL by type and posts the parameters. Success hands the body to
	 * MakeFzhhrDataAndView; failure hides the progress view and shows a clickable retry text whose
	 * click calls this method again.
	 */
	@SuppressWarnings("deprecation")
	private void SetData(){
		String fzhhr_url="";
		if(type==0){
			fzhhr_url="http://mall.shop.example/App/spreadQrCode-1.html";
		}else if(type==1){
			fzhhr_url="http://mall.shop.example/App/shopQrCode-1.html";
		}
		StringRequest getRequest=new StringRequest(Method.POST,fzhhr_url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				all_data_str=response.toString();
				Log.e(TAG, "*****all_data_str="+all_data_str);
				MakeFzhhrDataAndView();
			}}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(TAG, "*****error="+error.getMessage());
					progress_bar_layout.setVisibility(View.GONE);
					no_data_text.setText("网络超时,点击重试");
					no_data_text.setClickable(true);
					no_data_layout.setVisibility(View.VISIBLE);
				}}){
					@Override 
					protected Map<String,String> getParams() throws AuthFailureError { 
						Map<String,String> map=new HashMap<String, String>();
						try{
							map.put("app_id", "5");
							map.put("version_id", AdvDataShare.version_id);
							map.put("version_mini", AdvDataShare.version_mini);
							map.put("did", AdvDataShare.DEVICE_ID);
							map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT"));
							map.put("mid",  AdvDataShare.userId);
						}catch(Exception ex){
							ex.printStackTrace();
							Log.e(TAG, "抛出异常...");
							map=null;
						}
						return map;
					}
		};
		// The tag must equal the one passed to cancelRequest in onDestroy.
		getRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(getRequest);
	}
	
	@SuppressWarnings("deprecation")
	protected void MakeFzhhrDataAndView(){
		progress_bar_layout.setVisibility(View.GONE);
		if(all_data_str.equals("")||all_data_str.equals("null")||all_data_str.equals("[]")){
			no_data_text.setText("界面加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}else{
			try {
				JSONObject all_obj=new JSONObject(all_data_str);
				// org.json getString throws JSONException when a key is absent, so a missing code,
				// message, picture or share field all end in the catch with the retry text.
				all_data_code=all_obj.getString("code");
				all_data_message=all_obj.getString("message");
				if(all_data_code.equals("200")){
					if(type==0){
						main_picture_url=all_obj.getString("spreadImgPath");
					}else if(type==1){
						main_picture_url=all_obj.getString("qrCodePath");
					}
					share_title=all_obj.getString("shareTitle");
					share_content=all_obj.getString("shareContent");
					share_url=all_obj.getString("shareLink");
					share_image_url=all_obj.getString("shareImg");
					Log.e(TAG, "***share_url="+share_url);
					Log.e(TAG, "***main_picture_url="+main_picture_url);
					if(type==0){
						Log.e(TAG, "发展合伙人图片路径是:http://mall.shop.example"+main_picture_url);
						if((main_picture_url!=null)&&(!main_picture_url.equals(""))){
							if(main_picture_url.contains("http://")){
								Glide.with(this).load(main_picture_url).into(imageview);
							}else{
								Glide.with(this).load("http://mall.shop.example"+main_picture_url).into(imageview);
							}
						}
						imageview.setVisibility(View.VISIBLE);
					}else if(type==1){
						if((main_picture_url!=null)&&(!main_picture_url.equals(""))){
							if(main_picture_url.contains("http://")){
								Glide.with(this).load(main_picture_url).into(imageview2);
							}else{
								Glide.with(this).load("http://mall.shop.example"+main_picture_url).into(imageview2);
							}
						}
						imageview2.setVisibility(View.VISIBLE);
					}
					// Registers one content object per platform (six in all) on the shared
					// controller that share_button opens. The two weibo variants carry the link
					// appended to the text, and the QQ and QZone objects get no image.
					UMImage image=new UMImage(this,share_image_url);
					su.getUMController().setShareContent(share_content);
					//微信
			        WeiXinShareContent weixinContent=new WeiXinShareContent();
			        weixinContent.setShareContent(share_content);
			        weixinContent.setTitle(share_title);
			        weixinContent.setTargetUrl(share_url);
			        weixinContent.setShareImage(image);
			        su.getUMController().setShareMedia(weixinContent);
			        //腾讯微博
			        TencentWbShareContent wb_content=new TencentWbShareContent();  
			        wb_content.setShareImage(image);
			        wb_content.setShareContent(share_content+share_url);
			        wb_content.setTitle(share_title);
			        wb_content.setTargetUrl(share_url);
			        wb_content.setShareImage(image);
			        su.getUMController().setShareMedia(wb_content);
			        //	新浪微博
			        SinaShareContent sl_content = new SinaShareContent();
			        sl_content.setShareImage(image);
			        sl_content.setShareContent(share_content+share_url);
			        sl_content.setTitle(share_title);
			        sl_content.setTargetUrl(share_url);
			        sl_content.setShareImage(image);
			        su.getUMController().setShareMedia(sl_content);
			        //微信朋友圈
			        CircleShareContent circleMedia =new CircleShareContent();
			        circleMedia.setShareContent(share_content);
			        circleMedia.setTitle(share_title);
			        circleMedia.setTargetUrl(share_url);
			        circleMedia.setShareImage(image);
			        su.getUMController().setShareMedia(circleMedia);
			        //QQ分享
			        QQShareContent qqShareContent = new QQShareContent();
		            qqShareContent.setShareContent(share_content);
		            qqShareContent.setTitle(share_title);
		            qqShareContent.setTargetUrl(share_url);
		            su.getUMController().setShareMedia(qqShareContent);
		            //qq空间
		            QZoneShareContent qZoneShareContent = new QZoneShareContent();
		            qZoneShareContent.setShareContent(share_content);
		            qZoneShareContent.setTitle(share_title);
		            qZoneShareContent.setTargetUrl(share_url);
		            su.getUMController().setShareMedia(qZoneShareContent);
				}else{
					no_data_text.setText("界面加载失败");
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				no_data_text.setText("界面加载失败，点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Binds views and reveals the container matching type. It must run before SetData, because the
	 * request callbacks use progress_bar_layout and the no-data views.
	 */
	private void InitView(){
		scrollview01=(ScrollView)findViewById(R.id.scrollview01);
		tgxd_layout=(RelativeLayout)findViewById(R.id.tgxd_layout);
		back_img=(ImageButton)findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_title=(TextView)findViewById(R.id.top_title);
		// For type 0, scrollview01 and fzhhr_layout are shown; for type 1, tgxd_layout is shown.
		// Any other value leaves the layout's default visibility.
		if(type==0){
			top_title.setText("发展合伙人");
			scrollview01.setVisibility(View.VISIBLE);
		}else if(type==1){
			top_title.setText("推广小店");
			tgxd_layout.setVisibility(View.VISIBLE);
		}
		no_data_layout=(RelativeLayout)findViewById(R.id.no_data_layout);
		no_data_text=(TextView)findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout=(RelativeLayout)findViewById(R.id.progress_bar_layout);
		fzhhr_layout=(RelativeLayout)findViewById(R.id.fzhhr_layout);
		tgxd_layout=(RelativeLayout)findViewById(R.id.tgxd_layout);
		if(type==0){
			fzhhr_layout.setVisibility(View.VISIBLE);
		}else if(type==1){
			tgxd_layout.setVisibility(View.VISIBLE);
		}
		imageview=(ImageView)findViewById(R.id.imageview);
		RelativeLayout.LayoutParams lps=(RelativeLayout.LayoutParams)imageview.getLayoutParams();
		lps.width=AdvDataShare.SCREEN_WIDTH;
		// Keeps a 326:579 width-to-height ratio from the screen width, e.g. width 1080 gives
		// 1080*579/326.0 = 1918.16, truncated to 1918.
		lps.height=(int)((lps.width*579)/326.0);
		imageview2=(ImageView)findViewById(R.id.imageview2);//无需限制高和宽
		share_button=(ImageButton)findViewById(R.id.share_button);
		share_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetData();
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.share_button:
			su.getUMController().openShare(this, false);
			break;
		default:
			break;
		}
	}
	
}
