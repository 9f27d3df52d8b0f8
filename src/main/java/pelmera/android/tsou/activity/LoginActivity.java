/*
 * Shows a login screen and signs the user in either through WEIXIN authorization via the Umeng
 * controller or with a typed username and password. Both paths POST form fields with Volley to a
 * login URL, and each hands the reply to its own Make...DataAndView method for JSON parsing. A
 * progress dialog from Utils is opened before each request and closed by whichever callback ends
 * it. On a reply whose code is "300", the user id, name and avatar go into the static fields of
 * AdvDataShare and into the application's preferences. A USER_LOGO_CHANGE broadcast is then sent,
 * and the activity closes and opens MainFrameActivity.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.locTest.Location;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.OldShareUtil;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 *登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Supplies the Umeng controller used for WEIXIN authorization and for removing it.
	 */
	private OldShareUtil su;
	private ImageView weixin_image;
	/**
	 * Raw body of the WEIXIN quick-login reply. MakeLoginDataAndView reads this field rather than
	 * taking a parameter, so the response listener must assign it before calling that method.
	 */
	private String login_data_str="";
	private String login_data_code="";
	private String login_data_message="";
	
	/**
	 * The same three values for the username/password path, kept apart so the two replies share no
	 * state.
	 */
	private String pt_login_data_str="";
	private String pt_login_data_code="";
	private String pt_login_data_message="";
	
	private EditText username_edit,password_edit;
	private ImageButton login_button,back_img;
	
	private RelativeLayout top_layout;
	private int is_top_hidden; //1 顶部显示  0 顶部不显示
	
	private String username_value="",password_value="";
	
	private static final String CKB_LOGIN_URL="http://mall.shop.example/App/login-1.html";  //处女帐号快速登录
	private static final String TAG="LoginActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// getExtras() is used without a check, so the starting intent must carry extras. If the
		// "is_top_hidden" key is missing, getInt returns 0 and the top bar is not made visible.
		is_top_hidden=getIntent().getExtras().getInt("is_top_hidden");
		Log.e(TAG, "接收到的is_top_hidden="+is_top_hidden);
		
		su=OldShareUtil.getInstance(LoginActivity.this);
		
		// InitView reads is_top_hidden, so it has to run after the extra is read above.
		InitView();
	}
	

	@Override
	protected void onRestart() {
		// Closes any progress dialog still showing when the user returns to this screen, for
		// example from the authorization screen.
		Utils.onfinishDialog();
		super.onRestart();
	}


	/**
	 * Sends the WEIXIN profile already stored in AdvDataShare to the quick-login URL. It is called
	 * from the getPlatformInfo callback only after those fields are filled. The reply goes to
	 * MakeLoginDataAndView; a network failure closes the dialog and shows a toast.
	 */
	public void CkbLoginTask()
	{
		Log.e(TAG, "CKB_LOGIN_URL="+CKB_LOGIN_URL);
		StringRequest request = new StringRequest(
				Request.Method.POST, 
				CKB_LOGIN_URL, 
				new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				
				login_data_str=response.toString();
				Log.e(TAG, "*****login_data_str="+login_data_str);
				
				MakeLoginDataAndView();
			}
		}, 
		new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error="+error.getMessage());
				
				// Closes the dialog opened just before CkbLoginTask was called.
				Utils.onfinishDialog();
				
				ToastShow.getInstance(LoginActivity.this).show("登录失败,远程服务器无响应");
				
			}
		})
		{
			//重写getParams方法，传多个参
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when it builds the request body, so AdvDataShare values
				// are read at send time, not when the request is created.
				Map<String, String> map = new HashMap<String, String>();
				try
				{
					Log.e(TAG, "app_id="+"5");
					Log.e(TAG, "version_id="+"1");
					Log.e(TAG, "version_mini="+"1");
					Log.e(TAG, "did="+AdvDataShare.DEVICE_ID);
					Log.e(TAG, "encrypt_did="+MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"DID_SALT_PLACEHOLDER"));
					Log.e(TAG, "openid="+AdvDataShare.openId);
					Log.e(TAG, "nickname="+AdvDataShare.userName);
					Log.e(TAG, "headimgurl="+AdvDataShare.user_logo);
					Log.e(TAG, "country="+AdvDataShare.country);
					Log.e(TAG, "province="+AdvDataShare.province);
					Log.e(TAG, "city="+AdvDataShare.city);
					Log.e(TAG, "sex="+AdvDataShare.sex);
					
					map.put("appclientid", AdvDataShare.getui_client_id);
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// encrypt_did is the MD5 of DEVICE_ID followed by a fixed suffix.
					// PuTongLoginTask computes it the same way.
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"DID_SALT_PLACEHOLDER"));
					map.put("unionid", AdvDataShare.unionid);
					map.put("nickname", AdvDataShare.userName);
					
					map.put("headimgurl", AdvDataShare.user_logo);
					map.put("country", AdvDataShare.country);
					map.put("province", AdvDataShare.province);
					map.put("city", AdvDataShare.city);
					map.put("sex", AdvDataShare.sex);
					
				}catch(Exception e)
				{
					// Any exception while filling the map discards it, and null is returned
					// instead of a partly filled map.
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map=null;
				}
				
				return map;
			}
			
		};
		// Both login requests share this tag in the Volley queue.
		request.setTag(TAG);
		//Volley请求队列以队列形式管理
		VolleyRequestUtil.getInstance(LoginActivity.this).addToRequestQueue(request);
	}
	
	/**
	 * Closes the dialog first, so every outcome leaves none showing. A null, empty or "[]" body
	 * counts as no response. A missing "code" or "message" key throws JSONException, which is
	 * caught below.
	 */
	protected void MakeLoginDataAndView()
	{
		Utils.onfinishDialog();
		if(login_data_str!=null && !login_data_str.equals("") && !login_data_str.equals("[]"))
		{
			try
			{
				JSONObject j_data=new JSONObject(login_data_str);
				login_data_code=j_data.getString("code");
				login_data_message=j_data.getString("message");
				Log.e(TAG, "login_data_code="+login_data_code);
				Log.e(TAG, "login_data_message="+login_data_message);
				
				// Only code "300" means success. For example,
				// {"code":"300","message":"..","mid":"12","headpic":"..","username":".."} sets
				// userId to "12". The fields are assigned one at a time, so a missing later key
				// throws after the earlier fields have already changed.
				if(login_data_code.equals("300"))
				{
					AdvDataShare.userId=j_data.getString("mid");
					AdvDataShare.user_logo=j_data.getString("headpic");
					AdvDataShare.userName=j_data.getString("username");
					Log.e(TAG, "AdvDataShare.userId="+AdvDataShare.userId);
					Log.e(TAG, "AdvDataShare.user_logo="+AdvDataShare.user_logo);
					Log.e(TAG, "AdvDataShare.userName="+AdvDataShare.userName);
					
					((Location) getApplication()).mPreference.editor.putString("userId", AdvDataShare.userId);
					((Location) getApplication()).mPreference.editor.putString("userName", AdvDataShare.userName);
					((Location) getApplication()).mPreference.editor.putString("user_logo", AdvDataShare.user_logo);
					((Location) getApplication()).mPreference.saveToPref();
					
					
					// By this point the three values are also written to the application's
					// preferences through mPreference.
					ToastShow.getInstance(LoginActivity.this).show("登录成功");
					// Tells any listener registered for USER_LOGO_CHANGE that the user's avatar
					// and name may have changed.
					sendBroadcast(new Intent("USER_LOGO_CHANGE"));
					
					// finish() only marks the activity for closing, so the startActivity below
					// still runs.
					finish();
					Intent index_intent=new Intent(LoginActivity.this,MainFrameActivity.class);
					startActivity(index_intent);
				}
				else
				{
					// Any code other than "300" shows this fixed text, not the server's message.
					ToastShow.getInstance(LoginActivity.this).show("登录失败,请关注微信公众号再试");
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(LoginActivity.this).show("登录失败,请稍后再试");
			}
			
		}
		else
		{
			ToastShow.getInstance(LoginActivity.this).show("登录失败,远程服务器无响应");
		}
	}
	
	
	/**
	 * The top bar is only made visible when the flag is 1. Otherwise it keeps whatever visibility
	 * the layout gives it.
	 */
	private void InitView() {
		top_layout=(RelativeLayout)findViewById(R.id.top_layout);
		if(is_top_hidden==1)
		{
			top_layout.setVisibility(View.VISIBLE);
		}
		
		back_img=(ImageButton)findViewById(R.id.back_img);
		back_img.setOnClickListener(LoginActivity.this);
		
		weixin_image=(ImageView)findViewById(R.id.weixin_image);
		weixin_image.setOnClickListener(LoginActivity.this);
		
		username_edit=(EditText)findViewById(R.id.username_edit);
		password_edit=(EditText)findViewById(R.id.password_edit);
		
		login_button=(ImageButton)findViewById(R.id.login_button);
		login_button.setOnClickListener(LoginActivity.this);
		
	}
		
	
	//退出微信帐号
		public void ExitWeiXinlogin() {
			
			// Removes the WEIXIN authorization held by the Umeng controller. Status 200 is treated
			// as success, and any other status as failure.
			su.getUMController().deleteOauth(LoginActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SocializeClientListener(){
				
				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(int status, SocializeEntity entity) {
					if (status == 200) {
						
							Toast.makeText(LoginActivity.this, "删除成功.", Toast.LENGTH_SHORT).show();
							
					} else {
						Toast.makeText(LoginActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
					}
				}});
		}


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.weixin_image:
			// The WEIXIN path chains callbacks: doOauthVerify, then its onComplete, then
			// getPlatformInfo, then that onComplete, and finally CkbLoginTask. The dialog opened
			// in onStart is closed on error, cancel or completion.
			su.getUMController().doOauthVerify(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {

				@Override
				public void onStart(SHARE_MEDIA arg0) {
					Utils.onCreateDialog(LoginActivity.this, "授权开始,请稍后...");
				}

				@Override
				public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
					Utils.onfinishDialog();
					
					Toast.makeText(LoginActivity.this, "授权错误",
							Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onComplete(Bundle arg0, SHARE_MEDIA arg1) {
					Utils.onfinishDialog();
					
					Toast.makeText(LoginActivity.this, "授权完成",
							Toast.LENGTH_SHORT).show();
					//获取相关授权信息
					su.getUMController()
					.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
					
					@Override
					public void onStart() {
						// Closes any dialog still open before the platform data is fetched.
						Utils.onfinishDialog();
						Toast.makeText(LoginActivity.this, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
				
					}
					
					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Only status 200 with a non-null map goes on to log in. Anything else
						// just logs the status, with no toast and no request.
						if(status==200&&info!=null){
							StringBuilder sb=new StringBuilder();
							Set<String> keys=info.keySet();
							
						// Each recognized key copies its value into AdvDataShare, while other keys
						// only go into the local StringBuilder. info.get(key).toString() requires
						// every value in the map to be non-null.
						for(String key:keys)
						{		    	 
							    sb.append(key+"="+info.get(key).toString()+"\r\n");
							    if(key.equals("nickname"))
							    {
							    	AdvDataShare.userName=info.get(key).toString();
							    }
							    else if(key.equals("openid"))
							    {
							    	AdvDataShare.openId=info.get(key).toString();
							    }
							    else if(key.equals("headimgurl"))
							    {
							    	AdvDataShare.user_logo=info.get(key).toString();
							    }
							    else if(key.equals("country"))
								{
									AdvDataShare.country=info.get(key).toString();
								}
							    else if(key.equals("province"))
								{
									AdvDataShare.province=info.get(key).toString();
								}
							    else if(key.equals("city"))
								{
									AdvDataShare.city=info.get(key).toString();
								}
							    else if(key.equals("sex"))
								{
									AdvDataShare.sex=info.get(key).toString();
								}
							    else if(key.equals("unionid"))
								{
									AdvDataShare.unionid=info.get(key).toString();
								}
						}
						
						Log.e(TAG,"AdvDataShare.userName="+AdvDataShare.userName);
						Log.e(TAG,"AdvDataShare.openId="+AdvDataShare.openId);
						Log.e(TAG,"AdvDataShare.unionid="+AdvDataShare.unionid);
						Log.e(TAG,"AdvDataShare.user_logo="+AdvDataShare.user_logo);
						Log.e(TAG,"AdvDataShare.country="+AdvDataShare.country);
						Log.e(TAG,"AdvDataShare.province="+AdvDataShare.province);
						Log.e(TAG,"AdvDataShare.city="+AdvDataShare.city);
						Log.e(TAG,"AdvDataShare.sex="+AdvDataShare.sex);
						
						// The dialog opened here is closed by MakeLoginDataAndView or by the
						// request's error listener.
						Utils.onCreateDialog(LoginActivity.this, "授权完成,正在自动登录...");
							//快速登录
							CkbLoginTask();
						}
						else
						{
							Log.e("TestData","发生错误："+status);
						}
					}
				});
					
				}

				@Override
				public void onCancel(SHARE_MEDIA arg0) {
					Utils.onfinishDialog();
					Toast.makeText(LoginActivity.this, "授权取消",
							Toast.LENGTH_SHORT).show();
				}
			});
			
		break;
		case R.id.login_button:
			//普通登录
			if(CheckLoginInfo())
			{
				// The dialog and the request start only when both fields pass CheckLoginInfo.
				Utils.onCreateDialog(LoginActivity.this, "请稍后...");
			   PuTongLoginTask();
			}
			
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Copies the field text into username_value and password_value, which PuTongLoginTask's
	 * getParams reads later, so this must run first. The username is checked first, so only one
	 * field is flagged at a time. Whitespace-only text counts as empty, but the untrimmed text is
	 * what gets sent; for example, " bob " is sent as " bob ".
	 */
	public boolean CheckLoginInfo() {
		boolean is_ok=true;
		
		username_value =username_edit.getText().toString();
		password_value=password_edit.getText().toString();
		
		if (username_value.trim().equals("")) {
			is_ok = false;
			username_edit.requestFocus();
			username_edit.setFocusable(true);
			username_edit.setError("用户名不能为空");
		} else if (password_value.trim().equals("")) {
			is_ok = false;
			password_edit.requestFocus();
			password_edit.setFocusable(true);
			password_edit.setError("用户密码不能为空");
		}

		return is_ok;
	}

	//普通用户登录
	private void PuTongLoginTask() {
		// Unlike CkbLoginTask, this sends username and pwd instead of profile fields, and its
		// reply goes to MakePtLoginDataAndView.
		String pt_login_url="https://mall.shop.example/App/login-1.html";
		StringRequest request = new StringRequest(
				Request.Method.POST, 
				pt_login_url, 
				new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				
				pt_login_data_str=response.toString();
				Log.e(TAG, "*****pt_login_data_str="+pt_login_data_str);
				
				MakePtLoginDataAndView();
			}
		}, 
		new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error="+error.getMessage());
				
				Utils.onfinishDialog();
				
				ToastShow.getInstance(LoginActivity.this).show("登录失败,远程服务器无响应");
				
			}
		})
		{
			//重写getParams方法，传多个参
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Built at send time from the values CheckLoginInfo stored. Any exception returns
				// null.
				Map<String, String> map = new HashMap<String, String>();
				try
				{
					Log.e(TAG, "******AdvDataShare.getui_client_id="+AdvDataShare.getui_client_id);
					map.put("appclientid", AdvDataShare.getui_client_id);
					
					map.put("username",username_value);
					map.put("pwd", password_value);
					
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"DID_SALT_PLACEHOLDER"));
					
				}catch(Exception e)
				{
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map=null;
				}
				
				return map;
			}
			
		};
		request.setTag(TAG);
		//Volley请求队列以队列形式管理
		VolleyRequestUtil.getInstance(LoginActivity.this).addToRequestQueue(request);
	}
	
	/**
	 * Works like MakeLoginDataAndView, except that a non-"300" code shows the server's own message
	 * and an empty reply shows a different text.
	 */
	protected void MakePtLoginDataAndView()
	{
		Utils.onfinishDialog();
		if(pt_login_data_str!=null && !pt_login_data_str.equals("") && !pt_login_data_str.equals("[]"))
		{
			try
			{
				JSONObject j_data=new JSONObject(pt_login_data_str);
				pt_login_data_code=j_data.getString("code");
				pt_login_data_message=j_data.getString("message");
				Log.e(TAG, "login_data_code="+pt_login_data_code);
				Log.e(TAG, "login_data_message="+pt_login_data_message);
				
				if(pt_login_data_code.equals("300"))
				{
					// As in the WEIXIN path, a missing "headpic" or "username" key throws after
					// userId has already been replaced.
					AdvDataShare.userId=j_data.getString("mid");
					Log.e(TAG, "AdvDataShare.userId="+AdvDataShare.userId);
					
					AdvDataShare.user_logo=j_data.getString("headpic");
					Log.e(TAG, "AdvDataShare.user_logo="+AdvDataShare.user_logo);
					AdvDataShare.userName=j_data.getString("username");
					
					((Location) getApplication()).mPreference.editor.putString("userId", AdvDataShare.userId);
					((Location) getApplication()).mPreference.editor.putString("userName", AdvDataShare.userName);
					((Location) getApplication()).mPreference.editor.putString("user_logo", AdvDataShare.user_logo);
					((Location) getApplication()).mPreference.saveToPref();
					
					
					ToastShow.getInstance(LoginActivity.this).show("登录成功");
					sendBroadcast(new Intent("USER_LOGO_CHANGE"));
					finish();
					
					Log.e(TAG, "普通跳转执行啦");
					Intent index_intent=new Intent(LoginActivity.this,MainFrameActivity.class);
					startActivity(index_intent);
				}
				else
				{
					// The server's "message" text is shown exactly as received.
					ToastShow.getInstance(LoginActivity.this).show(pt_login_data_message);
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(LoginActivity.this).show("登录失败,请稍后再试");
			}
			
		}
		else
		{
			ToastShow.getInstance(LoginActivity.this).show("登录失败,请稍后再试");
		}
	}
}
