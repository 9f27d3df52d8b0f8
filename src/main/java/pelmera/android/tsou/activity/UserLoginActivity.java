/*
 * Shows a login form, checks the account and password fields, and posts them with version and
 * device data to a login URL through a shared Volley queue. The reply string is kept in a field
 * and parsed by MakePtLoginDataAndView. On code "200" it stores the returned member id and the
 * typed name in AdvDataShare and preferences, then opens MainFrameActivity. The progress dialog
 * opened in onClick is closed by both the success path and the error path. Requests are tagged
 * with TAG so onDestroy can cancel any that are still pending.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.locTest.Location;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.NetUtils;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * 用户登录界面
 */
public class UserLoginActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "UserLoginActivity";

	private TextView top_title;
	private ImageButton back_img, top_share_button;// 将分享按钮隐藏了

	private Button goto_regist_button;
	private EditText username_edit, password_edit;
	private ImageButton login_button;
	private String username_value, password_value;
	
	/**
	 * Raw server reply and its parsed code and message, filled by the response listener and read
	 * by MakePtLoginDataAndView.
	 */
	private String pt_login_data_str,pt_login_data_code,pt_login_data_message;
	
	private TextView wjmm_text;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Starting empty means a missing reply falls into the failure branch instead of being
		// parsed.
		pt_login_data_str = pt_login_data_code = pt_login_data_message = "";
		// requestWindowFeature has to run before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		InitView();
	}
	
	
	
	
	
	protected void MakePtLoginDataAndView() {
		Utils.onfinishDialog();
		// A null, empty or "[]" reply is treated as a failed login without any parsing.
		if(pt_login_data_str != null && !pt_login_data_str.equals("") && !pt_login_data_str.equals("[]")){
			try {
				JSONObject ptLoginObject = new JSONObject(pt_login_data_str);
				// getString throws JSONException when a key is absent, so a reply without "code"
				// or "msg" ends in the generic failure toast below.
				pt_login_data_code = ptLoginObject.getString("code");
				pt_login_data_message = ptLoginObject.getString("msg");
				Log.e(TAG, "pt_login_data_code=" + pt_login_data_code);
				Log.e(TAG, "pt_login_data_message=" + pt_login_data_message);
				if(pt_login_data_code.equals("200")){
					// "mid" is read only on success; if it is missing, the exception fires before
					// anything is written to AdvDataShare or preferences.
					AdvDataShare.userId = ptLoginObject.getString("mid");
					AdvDataShare.userName = username_value;
					Log.e(TAG, "AdvDataShare.userId=" + AdvDataShare.userId);
					((Location)getApplication()).mPreference.editor.putString("userId", AdvDataShare.userId);
					((Location)getApplication()).mPreference.editor.putString("userName", username_value);
					((Location)getApplication()).mPreference.saveToPref();
					ToastShow.getInstance(UserLoginActivity.this).show("登录成功");
					// Notifies any receiver registered for the "REGIST_FINISH" action that a user
					// is now logged in.
					sendBroadcast(new Intent("REGIST_FINISH"));
					// Finishing before starting the main screen keeps this screen out of the back
					// stack.
					finish();
					Intent index_intent = new Intent(UserLoginActivity.this,MainFrameActivity.class);
					startActivity(index_intent);
				}else{
					ToastShow.getInstance(UserLoginActivity.this).show(pt_login_data_message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(UserLoginActivity.this).show("登录失败,请稍后再试");
			}
		}else{
			ToastShow.getInstance(UserLoginActivity.this).show("登录失败,请稍后再试");
		}	
	}
	
	
	
	
	@Override
	protected void onDestroy() {
		// Cancels every queued request carrying TAG, so no listener runs against a destroyed
		// activity.
		VolleyRequestUtil.getInstance(UserLoginActivity.this).cancelRequest(TAG);
		super.onDestroy();
	}
	
	
	/**
	 * 向服务器发送请求
	 */
	private void PuTongLoginTask() {
		String pt_login_url = "https://www.store.example/App/member/login.html";
		StringRequest st_Request = new StringRequest(Request.Method.POST, pt_login_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Stored in a field because MakePtLoginDataAndView takes no arguments and
						// reads the reply from there.
						pt_login_data_str = response.toString();
						Log.e(TAG, "*****pt_login_data_str=" + pt_login_data_str);
						MakePtLoginDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						// The dialog must be closed here too; otherwise a failed request leaves it
						// on screen.
						Utils.onfinishDialog();
						ToastShow.getInstance(UserLoginActivity.this).show("登录失败,远程服务器无响应");
					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						// Volley calls this when it builds the POST body, so the values come from
						// the fields that onClick set just before queuing.
						Map<String, String> params = new HashMap<String, String>();
						try {
							Log.e(TAG,"******AdvDataShare.getui_client_id=" + AdvDataShare.getui_client_id);
							//客户号
							params.put("mobile", username_value);
							//密码
							params.put("password", password_value);
							//渠道
							params.put("app_id", "5");
							//版本编号
							params.put("version_id", AdvDataShare.version_id);
							//版本的小版本号
							params.put("version_mini", AdvDataShare.version_mini);
							//设备ID
							params.put("did", AdvDataShare.DEVICE_ID);
							//加密后的设备ID,用于请求验证
							params.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "ENCRYPT_DID_SALT_PLACEHOLDER"));
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, "抛出异常...");
							params = null;
						}
						return params;
					}
				};
		// The same tag that onDestroy passes to cancelRequest.
		st_Request.setTag(UserLoginActivity.TAG);
		VolleyRequestUtil.getInstance(UserLoginActivity.this).addToRequestQueue(st_Request);
	}

	private void InitView() {
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("注册/登录");
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setVisibility(View.GONE);
		top_share_button = (ImageButton) findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);

		username_edit = (EditText) findViewById(R.id.username_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		login_button = (ImageButton) findViewById(R.id.login_button);
		login_button.setOnClickListener(this);
		goto_regist_button = (Button) findViewById(R.id.goto_regist_button);
		goto_regist_button.setOnClickListener(this);
		
		wjmm_text = (TextView) findViewById(R.id.wjmm_text);
		// setFlags replaces all existing paint flags, leaving only the underline.
		wjmm_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		wjmm_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_button://登录
			// Trimming makes whitespace-only input count as empty. For example, "  " becomes ""
			// and triggers the error on the field.
			username_value = username_edit.getText().toString().trim();
			password_value = password_edit.getText().toString().trim();
			if(username_value.equals("")){
				username_edit.requestFocus();  
				username_edit.setFocusable(true);   
				username_edit.setError("用户名不能为空");
			}else if(password_value.equals("")){
				password_edit.requestFocus();  
				password_edit.setFocusable(true);   
				password_edit.setError("密码不能为空");
			}else{
				// The network check happens before the dialog opens, so no dialog is left open
				// when the device is offline.
				if (NetUtils.isConnect(UserLoginActivity.this)) {
					Utils.onCreateDialog(UserLoginActivity.this, "请稍后...");
					PuTongLoginTask();
				} else {
					ToastShow.getInstance(UserLoginActivity.this).show("检测不到网络");
				}
			}
			break;
		case R.id.goto_regist_button://去注册
			Intent regist_intent = new Intent(UserLoginActivity.this,UserRegistActivity.class);
			startActivity(regist_intent);
			break;
		case R.id.wjmm_text://忘记密码
			Intent find_password_intent = new Intent(UserLoginActivity.this,PelmeraFindPasswordActivity.class);
			startActivity(find_password_intent);
			break;
		}
	}

}
