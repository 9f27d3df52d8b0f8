/*
 * Handles phone-number sign-up in two server steps: request an SMS code, then register with that
 * code and a password. Each button click checks the form, opens a waiting dialog and queues a
 * tagged Volley POST. The POST's callback stores the raw body in a field and passes it to a parser
 * method, which closes the dialog and acts on the JSON "code". When the code request succeeds, a
 * Timer task counts down the shared jg_time field and posts to a main-thread Handler that relabels
 * and later re-enables the resend button. When registration succeeds, the returned member id is
 * saved, a popup is shown, and closing the popup leads to the main screen.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.locTest.Location;
import com.example.zszpw_9.widget.RegistSuccessWindow;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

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

public class UserRegistActivity extends Activity implements OnClickListener {
	
	/**
	 * Used as the log tag and as the Volley request tag, so onDestroy can cancel every request
	 * this screen queued.
	 */
	private static final String TAG = "UserRegistActivity";
	/**
	 * Message sent to the Handler on each countdown tick while seconds remain.
	 */
	private static final int DAOJISHI_TIME_SUCCESS = 3001;
	/**
	 * Message sent once the countdown has reached zero, to restore the resend button.
	 */
	private static final int DAOJISHI_TIME_FINISH = 3002;
	private TextView top_title;
	private ImageButton top_share_button;
	private ImageButton back_img;
	private Context mContext;
	private EditText phone_edit;
	private EditText yzm_edit;
	private TextView get_yzm_button;
	private EditText password_edit;
	private EditText sure_password_edit;
	private ImageButton regist_button;
	private TimerTask task;
	private Timer timer;
	private String send_data_str="";
	private String send_data_code="";
	private String send_data_message="";
	private String save_data_str="";
	private String save_data_code="";
	private String save_data_message="";
	private String mobile_value;
	/**
	 * Seconds left before another code can be requested. The Timer thread writes it and the
	 * Handler reads it; FINISH resets it to 60.
	 */
	private int jg_time = 60;
	private String send_result = "";
	private String send_code = "";
	private String local_yanzheng_code="";
	private String yzm_value="";
	private String password_value="";
	private String sure_password_value="";
	private RegistSuccessWindow menuWindow;
	
	/**
	 * Runs on the main thread, where the Activity creates it. This lets the Timer thread update
	 * get_yzm_button through messages instead of touching views directly.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DAOJISHI_TIME_SUCCESS:
				// Shows the value just decremented by MyTask. The first tick happens immediately,
				// so the label goes from 60s straight to 59s.
				get_yzm_button.setText(jg_time+"s后重发");

				break;
			case DAOJISHI_TIME_FINISH:
				get_yzm_button.setText("获取验证码");
				get_yzm_button.setEnabled(true);
				jg_time=60;
				
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * requestWindowFeature must come before setContentView, which is why it is the first step
	 * here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_regist);
		mContext=this;
		InitView();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling by TAG keeps late Volley responses from reaching parser methods of a
		// destroyed Activity. Cancelling the task stops further countdown messages.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		if(task != null){
			task.cancel();
			task = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Counts down one step per run. Timer.schedule(task, 0, 1000) makes it run at 0s, 1s and so
	 * on. The run at 59s takes jg_time from 1 to 0, and the run at 60s sees 0, cancels itself and
	 * sends FINISH.
	 */
	class MyTask extends TimerTask {

		@Override
		public void run() {
			if (jg_time == 0) {
				task.cancel();
				handle.sendEmptyMessage(DAOJISHI_TIME_FINISH);

			} else {
				jg_time = jg_time - 1;
				handle.sendEmptyMessage(DAOJISHI_TIME_SUCCESS);
			}
		}

	}
	
	/**
	 * Called from SendMms's success callback with the body in send_data_str. An empty body, "null"
	 * or "[]" counts as failure, as does malformed JSON. Only a "code" of "200" starts the
	 * countdown; any other code shows the server's "msg".
	 */
	protected void MakeSendMmsDataAndView() {
		// Closes the dialog opened in onClick before the code request, whatever the outcome.
		Utils.onfinishDialog();
		if (send_data_str.equals("") || send_data_str.equals("null")|| send_data_str.equals("[]")) {
			Toast.makeText(mContext, "验证码发送失败,请稍后再试", Toast.LENGTH_SHORT).show();
			
		} else {
			try {
				JSONObject obj = new JSONObject(send_data_str);
				send_data_code = obj.getString("code");
				send_data_message = obj.getString("msg");
				Log.e(TAG, "send_data_code=" + send_data_code);
				Log.e(TAG, "send_data_message=" + send_data_message);
				if (send_data_code.equals("200")) {
					Toast.makeText(UserRegistActivity.this, send_data_message,
							Toast.LENGTH_SHORT).show();
					// A new task and a new Timer are made for each successful request. The button
					// is disabled until FINISH, so a second countdown cannot be started while one
					// is running.
					task = new MyTask();
					timer = new Timer();
					timer.schedule(task, 0, 1000);
					get_yzm_button.setText("60s后重发");
					get_yzm_button.setEnabled(false);
					
				}else{
					Toast.makeText(mContext, send_data_message, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "验证码发送失败,请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Posts the phone number from CheckMobile, plus app and device identifiers, to request an SMS
	 * code. The result goes to MakeSendMmsDataAndView; a network error only closes the dialog and
	 * shows a toast.
	 */
	public void SendMms() {
		String send_url = "http://mall.shop.example/App/member/register-getcode.html";
		Log.e(TAG, "send_url=" + send_url);
		StringRequest request = new StringRequest(
				Request.Method.POST, send_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						send_data_str = response.toString();
						Log.e(TAG, "*****send_data_str=" + send_data_str);
						MakeSendMmsDataAndView();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(mContext).show("网络超时,请稍后再试");
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = null;
				try {
					map = new HashMap<String, String>();
					map.put("mobile", mobile_value);
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// The device id is sent twice: as plain text, and as the MD5 of the id
					// followed by a fixed suffix string.
					map.put("encrypt_did", MD5Tools.toMD5("" + AdvDataShare.DEVICE_ID + "DID_SALT_PLACEHOLDER"));
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}
		};
		
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
		
	}
	
	
	/**
	 * Looks up the views and sets the title. Only the code button and the register button get this
	 * Activity as click listener.
	 */
	private void InitView() {
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("新用户注册");
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setVisibility(View.GONE);
		top_share_button = (ImageButton) findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		yzm_edit = (EditText) findViewById(R.id.yzm_edit);
		get_yzm_button = (TextView) findViewById(R.id.get_yzm_button);
		get_yzm_button.setOnClickListener(this);
		password_edit = (EditText) findViewById(R.id.password_edit);
		sure_password_edit = (EditText) findViewById(R.id.sure_password_edit);
		regist_button = (ImageButton) findViewById(R.id.regist_button);
		regist_button.setOnClickListener(this);

	}
	
	/**
	 * Reads and trims the phone field into mobile_value, which SendMms later sends. It accepts 11
	 * digits starting with 13, 14, 15, 17 or 18, so "13812345678" passes and "16012345678" fails.
	 * A failure puts an error on the field and returns false.
	 */
	private boolean CheckMobile(){
		boolean result = false;
		mobile_value = phone_edit.getText().toString().trim();
		Pattern phone_pattern = Pattern.compile("^((13[0-9])|(15[0-9])|(14[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		if (mobile_value.equals("")) {
			phone_edit.requestFocus();
			phone_edit.setFocusable(true);
			String error_text = "手机号码不能为空";
			phone_edit.setError(error_text);
		} else {
			Matcher phone_matcher;
			phone_matcher = phone_pattern.matcher(mobile_value);
			if (!phone_matcher.matches()) {
				phone_edit.requestFocus();
				phone_edit.setFocusable(true);
				phone_edit.setError("手机号码格式不合法");
			} else {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Checks the fields in a fixed order and stops at the first problem: phone empty, phone
	 * format, code empty, password empty, password length, confirmation empty, then confirmation
	 * mismatch. Only that one field gets an error. The trimmed values are kept in fields for
	 * SaveUserInfo's request body.
	 */
	private boolean CheckSaveInfo(){
		boolean result = false;
		mobile_value = phone_edit.getText().toString().trim();
		yzm_value = yzm_edit.getText().toString().trim();
		password_value = password_edit.getText().toString().trim();
		sure_password_value = sure_password_edit.getText().toString().trim();
		Pattern phone_pattern = Pattern.compile("^((13[0-9])|(15[0-9])|(14[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		if (mobile_value.equals("")) {
			phone_edit.requestFocus();
			phone_edit.setFocusable(true);
			String error_text = "手机号码不能为空";
			phone_edit.setError(error_text);
		} else {
			Matcher phone_matcher;
			phone_matcher = phone_pattern.matcher(mobile_value);
			if (!phone_matcher.matches()) {
				phone_edit.requestFocus();
				phone_edit.setFocusable(true);
				phone_edit.setError("手机号码格式不合法");
			} else {
				if (yzm_value.equals("")) {
					yzm_edit.requestFocus();
					yzm_edit.setFocusable(true);
					yzm_edit.setError("验证码不能为空");
				} else {
					if (password_value.equals("")) {
						password_edit.requestFocus();
						password_edit.setFocusable(true);
						password_edit.setError("设置密码不能为空");
					} else {
						// Length is counted after trimming, so "  abc12 " has 5 characters and is
						// rejected.
						if(password_value.length()<6||password_value.length()>16){
							password_edit.requestFocus();
							password_edit.setFocusable(true);
							password_edit.setError("密码长度6-16位");
						}else{
							if (sure_password_value.equals("")) {
								sure_password_edit.requestFocus();
								sure_password_edit.setFocusable(true);
								sure_password_edit.setError("确认密码不能为空");
							} else {
								if(!sure_password_value.equals(password_value)){
									sure_password_edit.requestFocus();
									sure_password_edit.setFocusable(true);
									sure_password_edit.setError("确认密码和密码不一致");
								}else{
									result = true;
								}
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * The popup is built once, and its dismiss listener is attached only then. Every later call
	 * reuses it and dims the window behind it to half opacity.
	 */
	public void ShowRegistSuccessDialog() {
		if (menuWindow == null) {
			menuWindow = new RegistSuccessWindow(this,itemsOnClick);
			
			menuWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					// Restores full opacity before leaving, undoing the 0.5 set when the popup was
					// shown.
					backgroundAlpha(1f);
					GotoIndexAction();
				}
			});
		}
		menuWindow.showAtLocation((View) findViewById(R.id.user_regist_layout),
				Gravity.CENTER, 0, 0);
		backgroundAlpha(0.5f);
	}
	
	/**
	 * Changes the alpha of the whole Activity window, which dims all content behind the popup.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	
	// 为弹出窗口设置事件
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.regist_success_close_button:
				menuWindow.dismiss();
				break;
			case R.id.regist_success_button:
				menuWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Finishes this screen and broadcasts "REGIST_FINISH" to any registered receivers, then opens
	 * MainFrameActivity.
	 */
	public void GotoIndexAction(){
		menuWindow.dismiss();
		finish();
		sendBroadcast(new Intent("REGIST_FINISH"));
		Intent inteng = new Intent(this,MainFrameActivity.class);
		this.startActivity(inteng);
		
	}
	
	/**
	 * Called from SaveUserInfo's success callback. It uses the same empty/"null"/"[]" and "code"
	 * == "200" rules as the SMS parser. On success it copies "mid" and the phone number into
	 * AdvDataShare's static fields and the application's preferences before showing the success
	 * popup.
	 */
	protected void MakeSaveUserInfoDataAndView() {
		Utils.onfinishDialog();
		if (save_data_str.equals("") || save_data_str.equals("null")|| save_data_str.equals("[]")) {
			Toast.makeText(mContext, "注册失败,请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject obj = new JSONObject(save_data_str);
				save_data_code = obj.getString("code");
				save_data_message = obj.getString("msg");
				Log.e(TAG, "save_data_code=" + save_data_code);
				Log.e(TAG, "save_data_message=" + save_data_message);
				if (save_data_code.equals("200")) {
					Toast.makeText(mContext, save_data_message, Toast.LENGTH_SHORT).show();
					// Throws JSONException if "mid" is missing. The catch below then shows the
					// failure toast, and nothing is saved.
					AdvDataShare.userId = obj.getString("mid");
					AdvDataShare.userName =mobile_value;
					Log.e(TAG, "注册成功返回的mid值是:" + AdvDataShare.userId);
					((Location) (this.getApplication())).mPreference.editor.putString("userId", AdvDataShare.userId);
					((Location) (this.getApplication())).mPreference.editor.putString("userName", mobile_value);
					((Location) (this.getApplication())).mPreference.saveToPref();
					ShowRegistSuccessDialog();
				}else{
					Toast.makeText(mContext, save_data_message, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "注册失败,请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Posts the checked form values, together with the app and device fields also sent by SendMms,
	 * to create the account. The response goes to MakeSaveUserInfoDataAndView.
	 */
	public void SaveUserInfo() {
		String save_user_url = "https://mall.shop.example/App/member/register.html";
		StringRequest request = new StringRequest(
				Request.Method.POST, save_user_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						save_data_str = response.toString();
						Log.e(TAG, "*****save_data_str=" + save_data_str);
						MakeSaveUserInfoDataAndView();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						Toast.makeText(mContext, "网络超时,请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = null;
				try {
					map = new HashMap<String, String>();
					map.put("mobile", mobile_value);
					map.put("password", password_value);
					map.put("repassword", sure_password_value);
					map.put("code", yzm_value);
					// from_store_id is sent only when AdvDataShare holds a non-empty value;
					// otherwise the key is left out.
					if(AdvDataShare.from_store_id!=null&&!AdvDataShare.from_store_id.equals("")){
						map.put("from_store_id", AdvDataShare.from_store_id);
					}
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5("" + AdvDataShare.DEVICE_ID + "DID_SALT_PLACEHOLDER"));
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}
		};
		
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(mContext).addToRequestQueue(request);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_share_button:
			ShowRegistSuccessDialog();
			break;
		case R.id.get_yzm_button:
			if(CheckMobile()){
				Utils.onCreateDialog(mContext, "短信发送中...");
				SendMms();
			}
			
			break;
		case R.id.regist_button:
			if(CheckSaveInfo()){
				Utils.onCreateDialog(mContext, "正在保存...");
				SaveUserInfo();
			}
			break;
		}

	}

}
