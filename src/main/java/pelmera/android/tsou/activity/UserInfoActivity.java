/*
 * Loads, shows and edits the signed-in member's profile. onCreate binds the views and POSTs the
 * shared device and member parameters to the member-settings endpoint, and the JSON reply is
 * parsed into local_user and written to the form. Asking for an SMS code checks the mobile number,
 * sends it, and on code "300" starts a one-second Timer whose MyTask posts messages to a Handler
 * that runs the resend countdown on the UI thread. A new avatar comes from the gallery or the
 * camera, goes through a system crop screen, and is kept as Base64 PNG in upload_image. Saving
 * checks the form, POSTs the edited fields, and on code "300" broadcasts USER_LOGO_CHANGE and
 * finishes.
 */
package pelmera.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.UserInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

@SuppressLint({ "NewApi", "InlinedApi" })
public class UserInfoActivity extends Activity implements View.OnClickListener{
	// Also used as the Volley tag on every request, so onDestroy can cancel all of this screen's
	// pending requests in one call.
	private static final String TAG = "UserInfoActivity";
	
	/**相机请求码*/ 
	private final int MEDIA_CAMERA_REQUEST_CODE = 203949;
	
	/**图库请求码*/
	private final int MEDIA_IMAGE_REQUEST_CODE = 203948;
	
	/**裁剪请求*/
	private final int MEDIA_CROP_REQUEST_CODE = 203947;
	
	// Set just before the camera starts, then read again when the camera result arrives to feed
	// the crop screen, so it must keep that value between the two calls.
	private Uri imageFilePath;    //图片路径 的uri
	
	private ImageButton back_img;    //返回按钮
	
	private ImageView  user_logo;    //用户头像
	
	private Button update_logo_button;    //更改头像
	
	private RelativeLayout no_data_layout;
	
	private TextView no_data_text;
	
	private RelativeLayout progress_bar_layout;
	
	private TextView username;    //用户名
	
	private TextView sickname;    //昵称
	
	private EditText mobile;    //手机号码
	
	private EditText yzm_edit;    //验证码
	
	private Button get_yzm_button;    //获取验证码
	
	private EditText password_edit;    //密码
	
	private EditText shop_title_edit;    //店铺名称
	
	private EditText share_title_edit;    //分享语
	
	private ImageButton save_button;    //保存按钮
	
	// Seconds left before another SMS code can be requested. MyTask lowers it on the Timer thread,
	// and the Handler resets it to 60 when the countdown ends.
	private int jg_time = 60;
	private String send_result = "";
	private String send_code = "";
	private String local_yanzheng_code = "";
	// Created together when a code is sent successfully. onDestroy cancels task so no more
	// countdown messages are posted.
	private TimerTask task;
	private Timer timer;
	
	// Filled by MakeUserInfoDataAndView and read by SetUserDataView. Mobile, shop title and shop
	// description are stored as "" rather than the text "null", because SetUserDataView calls
	// equals on them.
	private UserInfo local_user = new UserInfo();
	
	// These are fields rather than locals because the Volley listener stores the raw reply and the
	// parsing method reads it afterwards. The same holds for the SMS and save groups below.
	private String all_data_str = "";            //全局数据
	private String all_data_code = "";           //全局数据状态码
	private String all_data_message = "";        //全局数据状态信息
	private String user_data_str = "";           //用户信息数据
	
	private String send_data_str = "";           //发送短信数据
	private String send_data_code = "";          //发送短信数据状态码
	private String send_data_message = "";       //发送短信数据状态信息
	
	private String save_data_str = "";           //保存数据结果
	private String save_data_code = "";          //保存数据结果状态码
	private String save_data_message = "";       //保存数据结果状态信息
	
	
	// Snapshots of the form taken in CheckSaveInfo or CheckMobile. getParams reads them only when
	// Volley builds the request body, so they must be filled before the request is queued.
	private String sickname_value = "";
	private String mobile_value = "";            //手机号码
	private String yzm_value = "";               //验证码
	private String password_value = "";          //密码
	private String shop_title_value = "";        //店铺名称
	private String share_title_value = "";       //分享标语
	// Stays null until a crop or camera bitmap arrives. getParams sends it as headpic only when it
	// is non-empty.
	private String upload_image;                 //图片
	
	// What values posted from MyTask to the Handler: one means the countdown ticked, the other
	// means it finished.
	private final static int DAOJISHI_TIME_SUCCESS = 3001;      //倒计时的时候
	private final static int DAOJISHI_TIME_FINISH = 3002;       //倒计时结束的时候
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        // Must come before setContentView; Android rejects window features requested after
	        // content is set.
	        requestWindowFeature(Window.FEATURE_NO_TITLE); 
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_user_info);
	        
	        // The views must be bound before LoadData, because the response callbacks write to
	        // them.
	        InitView();
	        LoadData();
	    }
	 
	/**发送短信验证码*/ 
	 public void SendMms(){
		 // The reply goes to MakeSendMmsDataAndView. On a network error the progress dialog is
		 // closed and a timeout toast is shown.
		 final String send_url= "http://mall.shop.example/App/memberset-1.html?act=sendmessage";
		 Log.e(TAG, "send_url="+send_url);
		 StringRequest send_request = new StringRequest(Request.Method.POST, send_url,
		            new Response.Listener<String>() { 
		                @Override 
		                public void onResponse(String response) { 
		                	send_data_str = response.toString();
		                	Log.e(TAG, "*****send_data_str="+send_data_str);
		                	MakeSendMmsDataAndView();
		                } 
		            }, new Response.ErrorListener() { 
		                @Override 
		                public void onErrorResponse(VolleyError error) { 
		                	Log.e(TAG, "*****error="+error.getMessage());
		                	// Pairs with the Utils.onCreateDialog call made in onClick before
		                	// SendMms.
		                	Utils.onfinishDialog();
		                	ToastShow.getInstance(UserInfoActivity.this).show("网络超时,请稍后再试");
		                } 
		            }) { 
		                @Override 
		                protected Map<String, String> getParams() throws AuthFailureError { 
		                	// Built lazily by Volley. If any put throws, null is returned instead
		                	// of a partly filled map.
		                	Map<String, String> map = new HashMap<String, String>();
		                	try {
		                		Log.e(TAG, "mobile_value="+mobile_value);
		                		map.put("mobile", mobile_value);
		                		map.put("app_id", "5");
		                		map.put("version_id", AdvDataShare.version_id);
		                		map.put("version_mini", AdvDataShare.version_mini);
		                		map.put("did", AdvDataShare.DEVICE_ID);
		                		// MD5 of the device ID joined to a fixed suffix, computed again
		                		// for each request.
		                		map.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT"));
		                		map.put("mid", AdvDataShare.userId);
							} catch (Exception e) {
								e.printStackTrace();
								Log.e(TAG, "抛出异常...");
								map = null;
							}
		                	return map; 
		                } 
		            }; 
		    send_request.setTag(TAG);
		    VolleyRequestUtil.getInstance(this).addToRequestQueue(send_request);
	 }
	 
	 /**发送短信数据解析显示*/
	 protected void MakeSendMmsDataAndView() {
		// The dialog is closed first so it goes away on every branch below.
		Utils.onfinishDialog();
		// An empty body or the texts "null" or "[]" count as failure without parsing. Any other
		// text that is not a JSON object with code and message ends in the catch block, which
		// shows the same toast.
		if(send_data_str.equals("") || send_data_str.equals("null")
				|| send_data_str.equals("[]")){
			Toast.makeText(this, "验证码发送失败,请稍后再试", Toast.LENGTH_SHORT).show();
		}else{
			try {
				JSONObject obj = new JSONObject(send_data_str);
				send_data_code = obj.getString("code");
				send_data_message = obj.getString("message");
				
				Log.e(TAG, "send_data_code="+send_data_code);
				Log.e(TAG, "send_data_message="+send_data_message);
				
				// "300" starts the countdown: the task is scheduled with no delay and a 1000 ms
				// period. The label is set to 60s and the button disabled here; the first tick has
				// already posted 59, which the Handler shows right after this method returns.
				if(send_data_code.equals("300")){
					Toast.makeText(this, send_data_message, Toast.LENGTH_SHORT).show();
					task = new MyTask();
					timer = new Timer();
					timer.schedule(task, 0, 1000);
					get_yzm_button.setText("60s后重发");
					get_yzm_button.setEnabled(false);
				}else{
					Toast.makeText(this, send_data_message, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "验证码发送失败,请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	 
	 
	 /**加载用户信息*/
	 private void LoadData(){
		 // Uses the same shared parameters as the other requests, without mobile. The reply goes
		 // to MakeUserInfoDataAndView, and an error turns the no-data text into a retry link.
		 final String local_user_url= "http://mall.shop.example/App/memberset-1.html";
		 StringRequest all_request = new StringRequest(Request.Method.POST, local_user_url,
		            new Response.Listener<String>() { 
		                @Override 
		                public void onResponse(String response) { 
		                	
		                	all_data_str = response.toString();
		                	Log.e(TAG, "*****all_data_str="+all_data_str);
		                	MakeUserInfoDataAndView();
		                	
		                } 
		            }, new Response.ErrorListener() { 
		                @Override 
		                public void onErrorResponse(VolleyError error) { 
		                	Log.e(TAG, "*****error="+error.getMessage());
		                	progress_bar_layout.setVisibility(View.GONE);
		                	no_data_text.setText("内容加载失败,点击重试");
		                	// Making the text clickable lets the no_data_text case in onClick hide
		                	// it and call LoadData again.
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
		                		map.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT"));
		                		map.put("mid", AdvDataShare.userId);
							} catch (Exception e) {
								e.printStackTrace();
								Log.e(TAG, "抛出异常...");
								map = null;
							}
		                	return map; 
		                } 
		            }; 
		    all_request.setTag(TAG);
		    VolleyRequestUtil.getInstance(this).addToRequestQueue(all_request);
	 }
	 
	 @Override
	protected void onDestroy() {
		 // A cancelled Volley request delivers no callbacks, so no listener touches this
		 // activity's views after it is gone.
		 VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		 if(task != null){
			 task.cancel();
			 task = null;
		 }
		 
			super.onDestroy();
		}
	 
	 /**数据解析显示*/
	 protected void MakeUserInfoDataAndView() {
		// There are three outcomes: a bad or empty reply gives a clickable retry, code "200" with
		// data fills the form, and any other code shows the server message without retry.
		if(all_data_str.equals("") || all_data_str.equals("null") || all_data_str.equals("[]")){
			progress_bar_layout.setVisibility(View.GONE);
        	no_data_text.setText("用户信息获取失败,点击重试");
        	no_data_text.setClickable(true);
        	no_data_layout.setVisibility(View.VISIBLE);
		}else{
			try {
				JSONObject obj = new JSONObject(all_data_str);
				all_data_code = obj.getString("code");
				all_data_message = obj.getString("message");
				if(all_data_code.equals("200")){   //获取数据成功
	                user_data_str = obj.getString("data");
	                Log.e(TAG, "user_data_str="+user_data_str);
	                if(user_data_str.equals("") || user_data_str.equals("[]") || user_data_str.equals("null")){
	                	progress_bar_layout.setVisibility(View.GONE);
	                	// With code "200" but empty data, the status code itself ("200") is shown
	                	// and retry is disabled.
	                	no_data_text.setText(all_data_code);
	                	no_data_text.setClickable(false);
	                	no_data_layout.setVisibility(View.VISIBLE);
	                }else{
	                	// A missing key makes getString throw JSONException, which reaches the
	                	// outer catch and shows retry. A JSON null comes back as the text "null",
	                	// which is why the three fields below compare against it.
	                	JSONObject obj2 = new JSONObject(user_data_str);
	                	local_user.setUsername(obj2.getString("username"));
	                	// The nickname goes straight into the sickname view, not into local_user;
	                	// only an empty value is skipped.
	                	if(obj2.getString("nickname") != null && !obj2.getString("nickname").equals("")){
	                		sickname.setText(obj2.getString("nickname"));
	                	}
	                	local_user.setLogo(obj2.getString("logo"));
	                	if(obj2.getString("mobile") != null && !obj2.getString("mobile").equals("null")){
	                		local_user.setMobile(obj2.getString("mobile"));
	                	}else{
	                		local_user.setMobile("");
	                	}
	                	if(obj2.getString("shoptitle") != null && !obj2.getString("shoptitle").equals("null")){
	                		local_user.setShoptitle(obj2.getString("shoptitle"));
	                	}else{
	                		local_user.setShoptitle("");
	                	}
	                	if(obj2.getString("shopdesc") != null && !obj2.getString("shopdesc").equals("null")){
	                		local_user.setShopdesc(obj2.getString("shopdesc"));
	                	}else{
	                		local_user.setShopdesc("");
	                	}
	                	
	                	// Runs only after all four local_user fields are set, because it reads
	                	// each of them.
	                	SetUserDataView();
	                	
	                	progress_bar_layout.setVisibility(View.GONE);
	                	no_data_layout.setVisibility(View.GONE);
	                	
	                }
				}else{   //获取数据失败
					progress_bar_layout.setVisibility(View.GONE);
                	no_data_text.setText(all_data_message);
                	no_data_text.setClickable(false);
                	no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				progress_bar_layout.setVisibility(View.GONE);
	        	no_data_text.setText("用户信息获取失败,点击重试");
	        	no_data_text.setClickable(true);
	        	no_data_layout.setVisibility(View.VISIBLE);
			}
		}
	}
	 
	 /**填充用户信息到页面上*/
	 private void SetUserDataView(){
		 if(local_user.getLogo().contains("http://")){
			 Glide.with(this).load(local_user.getLogo()).placeholder(R.drawable.default_image).into(user_logo);
		 }else{
			 Glide.with(this).load("http://mall.shop.example"+local_user.getLogo()).placeholder(R.drawable.default_image).into(user_logo);
		 }
		 username.setText(local_user.getUsername());
		 // An empty mobile gets a hint and the field is enabled so it can be typed. A filled
		 // mobile leaves the field's enabled state as the layout set it.
		 if(!local_user.getMobile().equals("")){
			 mobile.setText(local_user.getMobile());
		 }else{
			 mobile.setHint("手机号未填写");
			 mobile.setEnabled(true);
		 }
		 Log.e(TAG, "local_user.getShoptitle()="+local_user.getShoptitle());
		 if(!local_user.getShoptitle().equals("")){
			 shop_title_edit.setText(local_user.getShoptitle());
		 }else{
			 shop_title_edit.setHint("未填写");
		 }
		 Log.e(TAG, "local_user.getShopdesc()="+local_user.getShopdesc());
		 if(!local_user.getShopdesc().equals("")){
			 share_title_edit.setText(local_user.getShopdesc());
		 }else{
			 share_title_edit.setHint("未填写");
		 }
		 
	 }
	 
	 
	/**初始化*/
	 private void InitView(){
		 // Every clickable view here routes to this activity's onClick, which switches on the view
		 // id.
		 back_img = (ImageButton) findViewById(R.id.back_img);
		 back_img.setOnClickListener(this);
		 user_logo = (ImageView) findViewById(R.id.user_logo);
		 update_logo_button = (Button) findViewById(R.id.update_logo_button);
		 update_logo_button.setOnClickListener(this);
		 no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		 no_data_text = (TextView) findViewById(R.id.no_data_text);
		 no_data_text.setOnClickListener(this);
		 progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		 username = (TextView) findViewById(R.id.username);
		 sickname = (TextView) findViewById(R.id.sickname);
		 mobile = (EditText) findViewById(R.id.mobile);
		 yzm_edit = (EditText) findViewById(R.id.yzm_edit);
		 get_yzm_button = (Button) findViewById(R.id.get_yzm_button);
		 get_yzm_button.setOnClickListener(this);
		 password_edit = (EditText) findViewById(R.id.password_edit);
		 shop_title_edit = (EditText) findViewById(R.id.shop_title_edit);
		 share_title_edit = (EditText) findViewById(R.id.share_title_edit);
		 save_button = (ImageButton) findViewById(R.id.save_button);
		 save_button.setOnClickListener(this);
	 }

	 /**检查提交信息*/
	 private boolean CheckSaveInfo(){
		 // Checks run in order and stop at the first failure: empty mobile, mobile format, then
		 // empty code. Each failure focuses the field and sets its error text. Password, shop
		 // title and share text are not checked; getParams leaves them out when blank.
		 boolean valid = false;
		 String errorText = "";
		 //获取页面上的数据
		 sickname_value = sickname.getText().toString();
		 mobile_value = mobile.getText().toString().trim();
		 yzm_value = yzm_edit.getText().toString().trim();
		 password_value = password_edit.getText().toString().trim();
		 shop_title_value = shop_title_edit.getText().toString();
		 share_title_value = share_title_edit.getText().toString();
		 
		//检测手机号
		 String mobile_regular = "^((13[0-9])|(15[0-9])|(14[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";
		 // The pattern needs 11 digits starting with 13, 14, 15, 17 or 18. For example,
		 // "13812345678" passes, "16012345678" fails on its prefix, and "1381234567" fails with
		 // only 10 digits.
		 Pattern phone_pattern = Pattern.compile(mobile_regular);
		 if(mobile_value.equals("")){
			 mobile.requestFocus();
			 mobile.setFocusable(true);
			 errorText = "手机号码不能为空";
			 mobile.setError(errorText);
		 }else{
			 Matcher phone_matcher = phone_pattern.matcher(mobile_value);
			 if(!phone_matcher.matches()){
				 mobile.requestFocus();
				 mobile.setFocusable(true);
				 errorText = "手机号码格式不合法";
				 mobile.setError(errorText);
			 }else{
				 if(yzm_value.equals("")){
					 yzm_edit.requestFocus();
					 yzm_edit.setFocusable(true);
					 errorText = "验证码不能为空";
					 yzm_edit.setError(errorText);
				 }else{
					 valid = true;
				 } 
			 }
		 }
		 
		 return valid;
	 }
	 
	 /**检查手机号码*/
	 private boolean CheckMobile(){
		 // Same mobile checks as CheckSaveInfo, used before sending an SMS code. Only mobile_value
		 // is refreshed.
		 boolean valid = false;
		 String errorText = "";
		//获取页面上的数据
		 mobile_value = mobile.getText().toString().trim();
		 //检测手机号
		 String mobile_regular = "^((13[0-9])|(15[0-9])|(14[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";
		 Pattern phone_pattern = Pattern.compile(mobile_regular);
		 if(mobile_value.equals("")){
			 mobile.requestFocus();
			 mobile.setFocusable(true);
			 errorText = "手机号码不能为空";
			 mobile.setError(errorText);
		 }else{
			 Matcher phone_matcher = phone_pattern.matcher(mobile_value);
			 if(!phone_matcher.matches()){
				 mobile.requestFocus();
				 mobile.setFocusable(true);
				 errorText = "手机号码格式不合法";
				 mobile.setError(errorText);
			 }else{
				 valid = true;
			 }
		 }
		 return valid;
	 }
	 
	 
	 
	 /**选择显示框*/
	 public void ShowChooseImageDialog(){
		 // The position in this array is the which value in the listener: 0 opens the gallery, 1
		 // the camera.
		 CharSequence[] items = new CharSequence[]{"相册","拍照"};
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle("选择照片")
		 .setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){   //相册
					Intent galleryintent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(galleryintent,MEDIA_IMAGE_REQUEST_CODE);
				}else if(which == 1){  //拍照
					Intent cameraintent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					 ContentValues values = new ContentValues();
					 values.put(MediaStore.Images.Media.DISPLAY_NAME,"testing");
					 values.put(MediaStore.Images.Media.DESCRIPTION, "this is description");
					 values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					 // A MediaStore row is created first and its Uri is passed as EXTRA_OUTPUT, so
					 // the camera writes the full image there. onActivityResult later hands the
					 // same Uri to the crop screen.
					 imageFilePath = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFilePath);
					startActivityForResult(cameraintent, MEDIA_CAMERA_REQUEST_CODE);
				}
			}
		}).create().show();
		 
	 }
	 
	 /**保存个人信息*/
	 public void SaveUserInfo(){
		 // The reply goes to MakeSaveUserInfoDataAndView. Errors close the dialog and show a
		 // timeout toast.
		 final String save_user_url= "https://mall.shop.example/App/memberset-1.html?act=save";
		 StringRequest save_request = new StringRequest(Request.Method.POST, save_user_url,
		            new Response.Listener<String>() { 
		                @Override 
		                public void onResponse(String response) { 
		                	
		                	save_data_str = response.toString();
		                	Log.e(TAG, "*****save_data_str="+save_data_str);
		                	MakeSaveUserInfoDataAndView();
		                	
		                } 
		            }, new Response.ErrorListener() { 
		                @Override 
		                public void onErrorResponse(VolleyError error) { 
		                	Log.e(TAG, "*****error="+error.getMessage());
		                	Utils.onfinishDialog();
		                	Toast.makeText(UserInfoActivity.this, "网络超时,请稍后再试", Toast.LENGTH_SHORT).show();
		                } 
		            }) { 
		                @Override 
		                protected Map<String, String> getParams() throws AuthFailureError { 
		                	Map<String, String> map = new HashMap<String, String>();
		                	try {
		                		// Nickname, mobile and code are always sent. headpic, password,
		                		// shoptitle and description are added only when non-empty, so a
		                		// blank field is left out rather than sent as "".
		                		map.put("customize_nickname", sickname_value);
		                		map.put("mobile", mobile_value);
		                		map.put("code", yzm_value);
		                		if(upload_image != null && !upload_image.equals(""))
		                		{
		                			map.put("headpic", upload_image);
		                		}
		                		if(!password_value.equals(""))
		                		{
		                			map.put("password", password_value);
		                		}
		                		if(!shop_title_value.equals(""))
		                		{
		                			map.put("shoptitle", shop_title_value);
		                		}
		                		if(!share_title_value.equals(""))
		                		{
		                			map.put("description", share_title_value);
		                		}
		                		
		                		map.put("app_id", "5");
		                		map.put("version_id", AdvDataShare.version_id);
		                		map.put("version_mini", AdvDataShare.version_mini);
		                		map.put("did", AdvDataShare.DEVICE_ID);
		                		map.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT"));
		                		map.put("mid", AdvDataShare.userId);
							} catch (Exception e) {
								e.printStackTrace();
								Log.e(TAG, "抛出异常...");
								map = null;
							}
		                	return map; 
		                } 
		            }; 
		    save_request.setTag(TAG);
		    VolleyRequestUtil.getInstance(this).addToRequestQueue(save_request);
	 }
	 
	 /**保存数据解析显示*/
	 protected void MakeSaveUserInfoDataAndView() {
		// The dialog is closed first, so it goes away whatever the reply is.
		Utils.onfinishDialog();
        if(save_data_str.equals("") || save_data_str.equals("null")
        		|| save_data_str.equals("[]")){
        	Toast.makeText(this, "提交失败,请稍后再试", Toast.LENGTH_SHORT).show();
        }else{
        	try {
				JSONObject obj = new JSONObject(save_data_str);
				save_data_code = obj.getString("code");
				save_data_message = obj.getString("message");
				
				Log.e(TAG, "save_data_code="+save_data_code);
				Log.e(TAG, "save_data_message="+save_data_message);
				// Only "300" closes the screen. Any other code keeps the form open and shows the
				// server's message.
				if(save_data_code.equals("300")){  //提交成功
					Toast.makeText(this, save_data_message, Toast.LENGTH_SHORT).show();
					// An implicit broadcast with this action string, so any receiver registered
					// for USER_LOGO_CHANGE can refresh after a save.
					Intent brodIntent = new Intent("USER_LOGO_CHANGE");
					sendBroadcast(brodIntent);
					finish();
				}else{
					Toast.makeText(this, save_data_message, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "提交失败,请稍后再试", Toast.LENGTH_SHORT).show();
			}
        }
	}
	
	 @Override
	public void onClick(View view) {
		// Each case matches a listener set in InitView.
		switch (view.getId()) {
		case R.id.no_data_text:
			 no_data_layout.setVisibility(View.GONE);
			 // Swaps the error panel for the progress panel before the reload, so the next
			 // callback's result replaces it.
			 progress_bar_layout.setVisibility(View.VISIBLE);
			 LoadData();
			break;
		case R.id.back_img:    //返回按钮
			 finish();
			break;
		case R.id.get_yzm_button:    //获取验证码
			 // Validation comes first, so the dialog opens only when a request is really queued,
			 // and that request's listener closes it.
			 if(CheckMobile()){
				Utils.onCreateDialog(this, "短信发送中...");
				SendMms();
			 }
			break;
		case R.id.update_logo_button:    //更改头像
			 ShowChooseImageDialog();
			break;
		case R.id.save_button:   //保存按钮
			 if(CheckSaveInfo()){
				 Utils.onCreateDialog(this, "正在保存...");
				 SaveUserInfo();
			 }
			break;

		default:
			break;
		}
	}
	 
	/**验证码倒计时显示的handler*/
	@SuppressLint("HandlerLeak")
	Handler handle = new Handler(){

		// MyTask calls this from the Timer thread, but the Handler belongs to the thread that
		// built the activity, so these button updates run on the UI thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DAOJISHI_TIME_SUCCESS:
				// For example, jg_time 59 gives "59s后重发".
				get_yzm_button.setText(jg_time + "s后重发");
				break;
			case DAOJISHI_TIME_FINISH:
				
				get_yzm_button.setText("获取验证码");
				get_yzm_button.setEnabled(true);
				// Reset so the next successful send counts down from 60 again.
				jg_time = 60;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * 监听返回结果的onactivityresult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Crop results are taken whenever they carry a "data" bitmap, which return-data asks for.
		// Camera results need RESULT_OK. Gallery results need only non-null data.
		if(requestCode == MEDIA_CROP_REQUEST_CODE){   //裁剪照片请求
			if(data != null && data.getParcelableExtra("data") != null){
				Bitmap bm = (Bitmap)data.getParcelableExtra("data");
				user_logo.setImageBitmap(bm);
				
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// PNG is lossless, so the quality of 100 has no effect. Base64.DEFAULT wraps its
				// output with line breaks.
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
				upload_image = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT).toString();
				Log.e(TAG, "upload_image="+upload_image);
			}
			
		}else if(requestCode == MEDIA_CAMERA_REQUEST_CODE && resultCode == RESULT_OK){     //拍照请求
			// The crop screen gets the camera's MediaStore Uri with a 1:1 aspect ratio and a 300 x
			// 300 output, and returns the bitmap in the result.
			try {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setData(imageFilePath);
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);   //输出是X方向的比例
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 300);  //输出X方向的像素
				intent.putExtra("outputY", 300);
				intent.putExtra("return-data", true);
				startActivityForResult(intent,MEDIA_CROP_REQUEST_CODE);
			} catch (ActivityNotFoundException e) {
				// Reached only when no activity handles the crop action. The camera's own "data"
				// bitmap, if any, is then used and encoded just as in the crop branch.
				if(data != null && data.getParcelableExtra("data") != null){   //没有裁剪程序时直接使用拍照返回的图片
					Bitmap bm = (Bitmap)data.getParcelableExtra("data");
				
					Log.e(TAG, "图片宽度="+bm.getWidth());
					Log.e(TAG, "图片高度="+bm.getHeight());
					
					user_logo.setImageBitmap(bm);
					
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.PNG, 100, out);
					upload_image = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT).toString();
					Log.e(TAG, "upload_image="+upload_image);
				}
			}
		}else if(requestCode == MEDIA_IMAGE_REQUEST_CODE){    //图库请求
			// The picked image's Uri goes to the crop screen with the same 1:1, 300 x 300
			// settings, so both sources end in the crop branch.
			if(data != null){
				Uri imageuri =data.getData();
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setData(imageuri);
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);   //输出是X方向的比例
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 300);  //输出X方向的像素
				intent.putExtra("outputY", 300);
				intent.putExtra("return-data", true);
				startActivityForResult(intent,MEDIA_CROP_REQUEST_CODE);
			}
		}
		
	}
	 
	/**计时器*/
	class MyTask extends TimerTask{
		/**
		 * Runs once a second on the Timer thread. Starting from 60, the tick at 0 s makes it 59,
		 * the tick at 59 s makes it 0, and the tick at 60 s finds 0, cancels the task and posts
		 * the finish message.
		 */
		@Override
		public void run() {
			if(0 == jg_time){
				task.cancel();
				handle.sendEmptyMessage(DAOJISHI_TIME_FINISH);
			}else{
				jg_time--;
				handle.sendEmptyMessage(DAOJISHI_TIME_SUCCESS);
			}
		}
	}

}
