/*
 * Loads and edits the complaint for one order, whose id arrives as the "order_id" int extra.
 * onCreate binds the views and fires a POST whose JSON reply, when its code is "200", fills the
 * name, phone and reason fields. Pressing submit copies the fields into the shared *_value strings
 * and checks them. It then shows a progress dialog and posts the values with device and user
 * parameters. The reply closes the dialog and either broadcasts the change and finishes, or shows
 * a failure toast. The load and submit replies are kept in the string fields so the Volley
 * callbacks can hand them to the parsing methods.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class TouSuCenterActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "TouSuCenterActivity";
	private ImageButton back_img;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout progress_bar_layout;
	
	private EditText name_edit,phone_edit;
	private EditText content_edit;
	private Button tijiao_button;
	
	/**
	 * Form values shared between methods: MakeTouSuDataAndView fills them from the server,
	 * checkTouSuinformation overwrites them from the edit fields, and AddTouSuTask reads them when
	 * Volley builds the request body.
	 */
	private String name_value="",phone_value="",content_value="";
	
	private String all_data_str = "";
	private String data_code = "";
	private String data_message = "";
	private String data_str = "";
	private int order_id;
	
	private String tousu_data_str = "",tousu_data_code = "",tousu_data_message = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or Android throws once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tou_su_center);
		// The starting Intent must carry extras because getExtras() is dereferenced directly; a
		// missing "order_id" key yields 0.
		order_id = getIntent().getExtras().getInt("order_id");
		Log.e(TAG, "接收到的order_id="+order_id);
		// Views are bound before SetData so the Volley callbacks always find them.
		InitView();
		SetData();
	}
	private void InitView() {
		back_img = (ImageButton)findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		
		no_data_layout = (RelativeLayout)findViewById(R.id.no_data_layout);
		no_data_text = (TextView)findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout)findViewById(R.id.progress_bar_layout);
		
		name_edit = (EditText)findViewById(R.id.name_edit);
		phone_edit = (EditText)findViewById(R.id.phone_edit);
		content_edit = (EditText)findViewById(R.id.content_edit);
		tijiao_button = (Button)findViewById(R.id.tijiao_button);
		tijiao_button.setOnClickListener(this);
	}
	private void SetData() {
		// Here the order id travels in the query string, while AddTouSuTask sends it as the "id"
		// form parameter.
		String load_url = "http://mall.shop.example/App/complain-1.html?id="+order_id;
		StringRequest stringrequest = new StringRequest(Request.Method.POST, load_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str="+all_data_str);
						MakeTouSuDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error="+error.getMessage());
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("网络超时,点击重试");
						 no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						try {						
							 Map<String,String> m=new HashMap<String,String>();
							 m.put("app_id","5");
							 m.put("version_id",AdvDataShare.version_id);
				    		   m.put("version_mini",AdvDataShare.version_mini);
				    		     m.put("did",AdvDataShare.DEVICE_ID);
				    		     m.put("encrypt_did", MD5Tools.toMD5(new StringBuilder().append(AdvDataShare.DEVICE_ID).append("YOUR_INTERFACE_KEY").toString()));	
				    		     m.put("mid", AdvDataShare.userId);				    		 
				               return m;
							
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, "抛出异常...");
							return null;
						}			
					}				
		};	
		// The tag groups this request under TAG so the queue can cancel it by tag.
		stringrequest.setTag(TAG);
		VolleyRequestUtil.getInstance(TouSuCenterActivity.this).addToRequestQueue(stringrequest);
	}
	protected void MakeTouSuDataAndView() {
		progress_bar_layout.setVisibility(View.GONE);
		// Empty text, the literal "null" and "[]" are treated as no data and get the retry prompt;
		// anything else goes to the JSON parser.
		if(!(all_data_str.equals(""))&&!(all_data_str.equals("null"))&&!(all_data_str.equals("[]"))){
			try {
				JSONObject all_jsonobj = new JSONObject(all_data_str);
				data_code = all_jsonobj.getString("code");
				// Only code "200" fills the form; for "500" or any other code the screen stays as
				// laid out and no retry prompt is shown.
				if(data_code.equals("500")){
					
				}else if(data_code.equals("200")){
					data_message = all_jsonobj.getString("message");
					// "data" is read as a string and parsed again; getString on a nested object
					// returns its JSON text, so this yields the inner object.
					data_str = all_jsonobj.getString("data");
					JSONObject data_jsonobj = new JSONObject(data_str);
					name_value = data_jsonobj.getString("true_name");
					phone_value = data_jsonobj.getString("mobile_phone");
					content_value = data_jsonobj.getString("reason");
					FillTouSuView();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				no_data_text.setText("投诉界面加载失败,点击重试");
	    		no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}else{
			no_data_text.setText("投诉界面加载失败,点击重试");
    		no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}
	private void FillTouSuView() {
		name_edit.setText(name_value);
		phone_edit.setText(phone_value);
		content_edit.setText(content_value);
		// Relabelling the button marks that an existing complaint is being shown rather than a
		// blank form.
		tijiao_button.setText("修改投诉");
	}
	
	/**
	 * Checks run in order and stop at the first failure, which gets focus and an inline error;
	 * true is returned only when all pass. The phone is trimmed before matching, but name and
	 * content are only trimmed for the emptiness test. The pattern accepts 11 digits starting 13,
	 * 14, 15, 17 or 18: "13812345678" passes, while "16612345678" and the 10-digit "1381234567"
	 * fail.
	 */
	private boolean checkTouSuinformation() {
		boolean b = false;
		name_value = name_edit.getText().toString();
		phone_value = phone_edit.getText().toString().trim();
		content_value = content_edit.getText().toString();
		Pattern phone_pattern = Pattern
				.compile("^((13[0-9])|(15[0-9])|(14[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		if (name_value.trim().equals("")) {
			name_edit.requestFocus();
			name_edit.setFocusable(true);
			name_edit.setError("投诉人姓名不能为空");
		} else if (phone_value.trim().equals("")) {
			phone_edit.requestFocus();
			phone_edit.setFocusable(true);
			phone_edit.setError("投诉人手机号码不能为空");
		} else if (!(phone_pattern.matcher(phone_value).matches())) {
			phone_edit.requestFocus();
			phone_edit.setFocusable(true);
			phone_edit.setError("手机号码输入不合法");
		} else if (content_value.trim().equals("")) {
			content_edit.requestFocus();
			content_edit.setFocusable(true);
			content_edit.setError("投诉内容不能为空");
		} else {
			b = true;
		}
		return b;
	}
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.back_img:
			finish();
			break;
		case R.id.no_data_text:
			// The retry prompt is clickable only after a failure; tapping it hides the prompt,
			// shows the spinner and repeats the load.
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetData();
			break;
		case R.id.tijiao_button:
			if(checkTouSuinformation()==true){
				// The dialog opened here is closed by Utils.onfinishDialog in both the success and
				// the error path of the request.
				Utils.onCreateDialog(TouSuCenterActivity.this, "正在提交...");
				AddTouSuTask();
			}
			break;
		}
	}
	private void AddTouSuTask(){ 
        String tijiao_tousu_url = "http://mall.shop.example/App/complain-1.html?act=add";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, tijiao_tousu_url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                    	tousu_data_str = response.toString();
                        Log.e(TAG, "*****tousu_data_str="+tousu_data_str);
                        MakeAddTouSuDataAndView();
                    }
                }, new Response.ErrorListener() {

            	@Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "*****error="+error.getMessage());
                        Utils.onfinishDialog();
                        ToastShow.getInstance(TouSuCenterActivity.this).show("提交投诉失败啦");
                    }
                }){
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            try {
                                 Map<String,String> m=new HashMap<String,String>();
                                  // The int order id is sent as decimal text, e.g. 42 becomes
                                  // "42".
                                  m.put("id", new StringBuilder().append(order_id).toString());
                                  m.put("true_name",name_value);
                                  m.put("mobile_phone",phone_value);
                                  m.put("reason",content_value);
                                 m.put("app_id", "5");
                                     m.put("version_id",AdvDataShare.version_id);
                                     m.put("version_mini",AdvDataShare.version_mini);
                                         m.put("did",AdvDataShare.DEVICE_ID);
                                         m.put("encrypt_did", MD5Tools.toMD5(new StringBuilder().append(AdvDataShare.DEVICE_ID).append("YOUR_INTERFACE_KEY").toString()));
                                         m.put("mid", AdvDataShare.userId);

                                return m;

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TAG, "抛出异常...");
                                return null;
                            }

                        }

                };

        stringRequest.setTag(TAG);
        VolleyRequestUtil.getInstance(TouSuCenterActivity.this).addToRequestQueue(stringRequest);
    }
	protected void MakeAddTouSuDataAndView() {
		Utils.onfinishDialog();
		// The same empty, "null" and "[]" guards as the load path apply before parsing.
		if(!(tousu_data_str.equals(""))&&!(tousu_data_str.equals("null"))&&!(tousu_data_str.equals("[]"))){
			try {
				JSONObject all_jsonobj = new JSONObject(tousu_data_str);
				tousu_data_code = all_jsonobj.getString("code");
				// "message" is read before the code test, so a reply without it throws
				// JSONException and shows the failure toast even when code is "200".
				tousu_data_message = all_jsonobj.getString("message");
				if(tousu_data_code.equals("200")){
					ToastShow.getInstance(TouSuCenterActivity.this).show("投诉申请发布成功");
					TouSuCenterActivity.this.sendBroadcast(new Intent("ORDER_LIST_CHANGE"));  //订单列表改变页面需要刷新
					TouSuCenterActivity.this.sendBroadcast(new Intent("TUIKUAN_DETAIL_FINISH")); //如果有退款界面同时退出
					// Only a "200" reply closes the screen; any failure keeps the form open so the
					// user can submit again.
					finish();
				}else{
					ToastShow.getInstance(TouSuCenterActivity.this).show("投诉申请发布失败,请稍后再试");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(TouSuCenterActivity.this).show("投诉申请发布失败,请稍后再试");
			} 
		}else{
			ToastShow.getInstance(TouSuCenterActivity.this).show("投诉申请发布失败");
		}
	}
}
