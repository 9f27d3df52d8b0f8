/*
 * Lets a user reset a forgotten password by phone number: one button validates the number and
 * posts it to request an SMS code, and another validates the whole form and posts the number, code
 * and new password. Both requests go through a shared Volley queue under TAG. Their listeners
 * store the raw reply in a field, then call a parser that closes the progress dialog, reads code
 * and msg, and reacts to code "200". A successful code request starts a TimerTask that ticks once
 * a second and posts to a Handler, which updates the button text on the main thread and re-enables
 * the button when the count runs out.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

/**
 * Acts as the single click listener for the back button, the get-code button and the submit
 * button, dispatching on view id in onClick.
 */
public class PelmeraFindPasswordActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "PelmeraFindPasswordActivity";
	
	/**
	 * Handler message codes: 3001 means a second elapsed and the label must show the new count,
	 * 3002 means the count reached zero.
	 */
	private static final int DAOJISHI_TIME_SUCCESS = 3001;
	private static final int DAOJISHI_TIME_FINISH = 3002;
	
	private TextView top_title;
	private ImageButton top_share_button,back_img;
	private EditText phone_edit,yzm_edit,password_edit,sure_password_edit;
	private TextView get_yzm_button;
	private Button update_password_button;
	
	/**
	 * Trimmed form values captured by the check methods; getParams reads them later, when Volley
	 * builds the request body, so they must be set before a request is queued.
	 */
	private String mobile_value,yzm_value="",password_value="",sure_password_value="";
	/**
	 * Raw reply of the code request and its parsed code and msg fields.
	 */
	private String send_data_str="",send_data_code="",send_data_message="";
	/**
	 * Raw reply of the reset request and its parsed code and msg fields.
	 */
	private String save_data_str="",save_data_code="",save_data_message="";
	
	/**
	 * Seconds left before another code can be requested; decremented on the timer thread by MyTask
	 * and reset to 60 by the handler when the countdown ends.
	 */
	private int jg_time=60;
	private Timer timer;
	private TimerTask task;
	
	private String send_result = "";
	private String send_code="";
	
	private String local_yanzheng_code="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, or Android throws because
		// content was already added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pelmera_find_password);
		
		InitView();
		SetData();
	}
	
	@Override
    protected void onDestroy() {
        // Cancels requests carrying this screen's tag, which is set in SendMms and SaveUserInfo,
        // and stops the countdown task so it stops posting to the handler.
        VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
        if (task != null) {
        	task.cancel();
        	task = null;
        }
        super.onDestroy();
    }
	
	/**
	 * Binds views and wires the three clickable ones to this activity; this screen hides the share
	 * button and shows the back button.
	 */
	private void InitView(){
		top_title = (TextView)findViewById(R.id.top_title);
		top_title.setText("重置密码");
		
		back_img = (ImageButton)findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		
		top_share_button = (ImageButton)findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);
		
		phone_edit = (EditText)findViewById(R.id.phone_edit);
		
		yzm_edit = (EditText)findViewById(R.id.yzm_edit);
		get_yzm_button = (TextView)findViewById(R.id.get_yzm_button);
		get_yzm_button.setOnClickListener(this);
		
		password_edit = (EditText)findViewById(R.id.password_edit);
		sure_password_edit = (EditText)findViewById(R.id.sure_password_edit);
		
		update_password_button = (Button)findViewById(R.id.update_password_button);
		update_password_button.setOnClickListener(this);
	}
	
	private void SetData(){
		
	}
	
	/**
	 * Validates the whole form top to bottom and stops at the first failure, focusing that field
	 * and setting an error on it; returns true only when every check passes. Order: phone empty,
	 * phone format, code empty, password empty, password length, confirmation empty, confirmation
	 * match.
	 */
	private boolean CheckSaveInfo(){
		boolean bo=false;
		
		mobile_value = phone_edit.getText().toString().trim();
		yzm_value = yzm_edit.getText().toString().trim();
		password_value = password_edit.getText().toString().trim();
        sure_password_value = sure_password_edit.getText().toString().trim();
		
	    Pattern p_mobile=null;
		Matcher m_mobile=null;
		
		// Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18: "13812345678" matches,
		// while "16612345678" and the 10-digit "1381234567" do not.
		p_mobile=Pattern.compile("^((13[0-9])|(15[0-9])|(14[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		
		if(mobile_value.equals("")){
			phone_edit.requestFocus();
            phone_edit.setFocusable(true);
            phone_edit.setError("手机号码不能为空");
		}else{
			m_mobile = p_mobile.matcher(mobile_value);
			boolean rs_mobile = m_mobile.matches();
	        
	        if(!rs_mobile){
	        	phone_edit.requestFocus();
	    		phone_edit.setFocusable(true);
	    		phone_edit.setError("手机号码格式不合法");
	        }else{
	        	 if(yzm_value.equals("")){
	        		yzm_edit.requestFocus();
	     		    yzm_edit.setFocusable(true);
	     		    yzm_edit.setError("验证码不能为空");
	        	 }else{
	        		 if(password_value.equals("")){
	     		    	password_edit.requestFocus();
	     		    	password_edit.setFocusable(true);
	     		    	password_edit.setError("设置密码不能为空");
	     		    }else{
	     		    	// Length is taken from the trimmed text, so "  abc12 " counts as 5 and is
	     		    	// rejected; 6 through 16 pass.
	     		    	if(password_value.length()<6 || password_value.length()>16){
	     		    		password_edit.requestFocus();
	     		    		password_edit.setFocusable(true);
	     		    		password_edit.setError("密码长度6-16位");
	     		    	}else{
	     		    		if(sure_password_value.equals("")){
	     	     		    	sure_password_edit.requestFocus();
	     	     		    	sure_password_edit.setFocusable(true);
	     	     		    	sure_password_edit.setError("确认密码不能为空");
	     	     		    }else{
	     	     		    	// Both values were trimmed, so trailing spaces in either field do
	     	     		    	// not cause a mismatch.
	     	     		    	if(!sure_password_value.equals(password_value)){
	     	     		    		sure_password_edit.requestFocus();
	     	     		    		sure_password_edit.setFocusable(true);
	     	     		    		sure_password_edit.setError("确认密码和密码不一致");
	     	     		    	}else{
	     	     		    		bo=true;
	     	     		    	}
	     	     		    }
	     		    	}
	     		    }
	        	 }
	        }
		}
		
		return bo;
	}
	
	/**
	 * Runs the same phone checks as the start of CheckSaveInfo; used before requesting a code, so
	 * only the number has to be valid.
	 */
	private boolean CheckMobile(){
		boolean bo=false;
		
		mobile_value = phone_edit.getText().toString().trim();
		
	    Pattern p_mobile=null;
		Matcher m_mobile=null;
		
		p_mobile=Pattern.compile("^((13[0-9])|(15[0-9])|(14[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		
		if(mobile_value.equals("")){
			phone_edit.requestFocus();
            phone_edit.setFocusable(true);
            phone_edit.setError("手机号码不能为空");
		}else{
			m_mobile = p_mobile.matcher(mobile_value);
			boolean rs_mobile = m_mobile.matches();
	        
	        if(!rs_mobile){
	        	phone_edit.requestFocus();
	    		phone_edit.setFocusable(true);
	    		phone_edit.setError("手机号码格式不合法");
	        }else{
	        	bo=true;
	        }
		}
		
		return bo;
	}
	
	/**
	 * Runs from the Volley success listener. An empty reply, the literal "null" and "[]" count as
	 * a failed send. Otherwise the JSON must contain code and msg; a missing key or bad JSON lands
	 * in the catch and shows the same generic toast.
	 */
	protected void MakeSendMmsDataAndView(){
		Utils.onfinishDialog();
		if(send_data_str.equals("") || send_data_str.equals("null") || send_data_str.equals("[]")){
			Toast.makeText(PelmeraFindPasswordActivity.this, "验证码发送失败,请稍后再试", Toast.LENGTH_SHORT).show();
        }else{
        	JSONObject jo;
			try {
				jo = new JSONObject(send_data_str);
				send_data_code = jo.getString("code");
				send_data_message = jo.getString("msg");

				Log.e(TAG, "send_data_code="+send_data_code);
				Log.e(TAG, "send_data_message="+send_data_message);
				
				// Only code "200" starts the countdown; any other code just shows the server's
				// msg. getString turns a numeric 200 into "200", so either form matches.
				if(send_data_code.equals("200")){
					Toast.makeText(PelmeraFindPasswordActivity.this, send_data_message, Toast.LENGTH_SHORT).show();
					// The first run is immediate (delay 0), so the count drops to 59 at once and
					// the 60s label below is replaced almost right away. The button stays disabled
					// until the handler gets the finish message.
					task = new MyTask();
					timer = new Timer();
					timer.schedule(task, 0, 1000);
					get_yzm_button.setText("60s后重发");
					get_yzm_button.setEnabled(false);
				}else{
					Toast.makeText(PelmeraFindPasswordActivity.this, send_data_message, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(PelmeraFindPasswordActivity.this, "验证码发送失败,请稍后再试", Toast.LENGTH_SHORT).show();
			}
        }
	}
	
	/**
	 * Posts the phone number with app and device fields to request an SMS code. The reply goes to
	 * MakeSendMmsDataAndView, while a network error closes the dialog and shows a timeout toast.
	 */
	public void SendMms() {
		String send_url = "https://mall.shop.example/App/member/forgotpassword-getcode.html";
		Log.e(TAG, "send_url="+send_url);
		StringRequest request = new StringRequest(Request.Method.POST, send_url,  
                new Response.Listener<String>() {  
                    @Override  
                    public void onResponse(String result) {  
                        send_data_str = result.toString();
                        Log.e(TAG, "*****send_data_str="+send_data_str);
                        MakeSendMmsDataAndView();
                    }  
                },  
                new Response.ErrorListener() {  
                    @Override  
                    public void onErrorResponse(VolleyError error) {
                    	Log.e(TAG, "*****error="+error.getMessage());
                    	Utils.onfinishDialog();
                    	ToastShow.getInstance(PelmeraFindPasswordActivity.this).show("网络超时,请稍后再试");
                    }
                }) {  
                @Override  
                protected Map<String, String> getParams() throws AuthFailureError {  
                    Map<String, String> params = new HashMap<String, String>();  
                    try {
                    	params.put("mobile", mobile_value);
                    	params.put("app_id", "5");
                        params.put("version_id", AdvDataShare.version_id);
                        params.put("version_mini", AdvDataShare.version_mini);
                        params.put("did", AdvDataShare.DEVICE_ID);
                        params.put("encrypt_did", MD5Tools.toMD5(new StringBuilder(String.valueOf(AdvDataShare.DEVICE_ID)).append("ENCRYPT_DID_SALT").toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "抛出异常...");
                        params = null;
                    }
                    return params;  
                }            
        };  
        // The tag lets onDestroy cancel this request.
        request.setTag(TAG);
        VolleyRequestUtil.getInstance(PelmeraFindPasswordActivity.this).addToRequestQueue(request);
	}
	
	/**
	 * Parses the reset reply the same way as MakeSendMmsDataAndView. On code "200" it shows the
	 * message and closes the screen; otherwise it shows the server message and keeps the form for
	 * another try.
	 */
	protected void MakeSaveUserInfoDataAndView(){
		Utils.onfinishDialog();
		if(save_data_str.equals("") || save_data_str.equals("null") || save_data_str.equals("[]")){
			Toast.makeText(PelmeraFindPasswordActivity.this, "操作失败,请稍后再试", Toast.LENGTH_SHORT).show();
        }else{
        	JSONObject jo;
			try {
				jo = new JSONObject(save_data_str);
				save_data_code = jo.getString("code");
				save_data_message = jo.getString("msg");

				Log.e(TAG, "save_data_code="+save_data_code);
				Log.e(TAG, "save_data_message="+save_data_message);
				if(save_data_code.equals("200")){
					ToastShow.getInstance(PelmeraFindPasswordActivity.this).show(save_data_message);
					finish();
				}else{
					Toast.makeText(PelmeraFindPasswordActivity.this, save_data_message, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(PelmeraFindPasswordActivity.this, "操作失败,请稍后再试", Toast.LENGTH_SHORT).show();
			}
        }
	}
	
	/**
	 * Posts the number, new password, confirmation and SMS code with the same app and device
	 * fields as SendMms; the values come from the last successful CheckSaveInfo.
	 */
	public void SaveUserInfo() {
		String save_user_url = "https://mall.shop.example/App/member/forgotpassword.html";
		StringRequest request = new StringRequest(Request.Method.POST, save_user_url,  
                new Response.Listener<String>() {  
                    @Override  
                    public void onResponse(String result) {  
                        save_data_str = result.toString();
                        Log.e(TAG, "*****save_data_str="+save_data_str);
                        MakeSaveUserInfoDataAndView();
                    }  
                },  
                new Response.ErrorListener() {  
                    @Override  
                    public void onErrorResponse(VolleyError error) {
                    	Log.e(TAG, "*****error="+error.getMessage());
                    	Utils.onfinishDialog();
                    	Toast.makeText(PelmeraFindPasswordActivity.this, "网络超时,请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }) {  
                @Override  
                protected Map<String, String> getParams() throws AuthFailureError {  
                    Map<String, String> params = new HashMap<String, String>();  
                    try {
                    	params.put("mobile", mobile_value);
                    	params.put("password", password_value);
                    	params.put("repassword", sure_password_value);  
                    	params.put("code", yzm_value); 
                    	params.put("app_id", "5");
                        params.put("version_id", AdvDataShare.version_id);
                        params.put("version_mini", AdvDataShare.version_mini);
                        params.put("did", AdvDataShare.DEVICE_ID);
                        params.put("encrypt_did", MD5Tools.toMD5(new StringBuilder(String.valueOf(AdvDataShare.DEVICE_ID)).append("ENCRYPT_DID_SALT").toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "抛出异常...");
                        params = null;
                    }
                    return params;  
                }            
        };  
        request.setTag(TAG);
        VolleyRequestUtil.getInstance(PelmeraFindPasswordActivity.this).addToRequestQueue(request);
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.back_img:
			finish();
			break;
		case R.id.get_yzm_button:
			if(CheckMobile()){
				// The progress dialog is closed in the success-path handler and in the
				// network-error path, which also shows a toast.
				Utils.onCreateDialog(PelmeraFindPasswordActivity.this, "短信发送中...");
				SendMms();
			}
			break;
		case R.id.update_password_button:
			// The dialog shown here is closed by MakeSaveUserInfoDataAndView or by the error
			// listener in SaveUserInfo.
			if(CheckSaveInfo()){
				Utils.onCreateDialog(PelmeraFindPasswordActivity.this, "请稍后...");
				SaveUserInfo();
			}
			break;
		default:break;
		}
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so messages sent from the
	 * timer thread are handled on the UI thread, where the button may be changed.
	 */
	Handler handle = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
            case DAOJISHI_TIME_SUCCESS:
                get_yzm_button.setText(jg_time+"s后重发");
                break;
            // Resetting jg_time here readies the next countdown once the button is enabled again.
            case DAOJISHI_TIME_FINISH:
            	get_yzm_button.setText("获取验证码");
            	get_yzm_button.setEnabled(true);
            	jg_time=60;
            	break;
            }
            super.handleMessage(message);
        }
    };
   
    /**
     * Runs every second on the Timer thread. Starting from 60, ticks 1 to 60 count down to 0, each
     * posting the new value; tick 61 sees 0, cancels the task and posts the finish message, so the
     * button stays disabled for about 60 seconds.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
        	if(jg_time==0){
        		task.cancel();
        		handle.sendEmptyMessage(DAOJISHI_TIME_FINISH);
        	}else{
        		jg_time--;
        		handle.sendEmptyMessage(DAOJISHI_TIME_SUCCESS);
        	}
        }
    }
}
