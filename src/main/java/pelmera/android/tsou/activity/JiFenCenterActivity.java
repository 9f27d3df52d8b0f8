/*
 * Submits a user-entered recharge code to the server and reports the result. A click on the search
 * button checks the input, shows a progress dialog and calls ChongZhiTask, which queues a Volley
 * POST. The response callback stores the reply in add_data_str and hands off to
 * MakeAddDataAndView, which closes the dialog, parses the JSON and shows a toast. The screen
 * closes only on success.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.sylavik.entity.AdvDataShare;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class JiFenCenterActivity extends Activity implements View.OnClickListener{
	private EditText search_edit;
	private ImageButton back_img;
	private static final String TAG="JiFenCenterActivity";
	private Button search_button;
	//接收提交数据服务端返回json
	private String add_data_str="",add_data_code="",add_data_message="",code_value="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ji_fen_center);
		InitView();
	}
	
	/**
	 * 初始化View
	 */
	private void InitView(){
		search_edit=(EditText)findViewById(R.id.search_edit);
		search_button=(Button)findViewById(R.id.search_button);		
		search_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.search_button:
			// A whitespace-only entry is rejected, but the untrimmed text is what gets stored and
			// sent.
			code_value=search_edit.getText().toString();
			if(!code_value.trim().equals("")){
				// The dialog opened here is closed by either the success path (MakeAddDataAndView)
				// or the error listener, so each outcome dismisses it.
				Utils.onCreateDialog(JiFenCenterActivity.this, "正在充值...");
				ChongZhiTask();				
			}else{
				ToastShow.getInstance(JiFenCenterActivity.this).show("输入充值码不能为空");
			}
			break;
		
		default:
			break;
		}
	}
	
	private void ChongZhiTask(){
		// 发送请求并解析返回数据
		
		String submit_url = "https://mall.shop.example/App/integRecharge-1.html?act=recharge";
		StringRequest myReq = new StringRequest(Request.Method.POST, submit_url,

		new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				add_data_str = response.toString();
				Log.e(TAG, "*****add_data_str=" + add_data_str);
				// Volley delivers listener callbacks on the main thread, which lets
				// MakeAddDataAndView touch views directly.
				MakeAddDataAndView();

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error=" + error.getMessage());
				Utils.onfinishDialog();
				ToastShow.getInstance(JiFenCenterActivity.this).show("网络超时,请稍后再试");
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when it builds the body, so the code_value from the
				// latest click is used.
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("code", code_value);
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// encrypt_did is the MD5 of the device id followed by a fixed suffix string.
					map.put("encrypt_did", MD5Tools
							.toMD5(AdvDataShare.DEVICE_ID
									+ "DID_SALT_PLACEHOLDER"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;// 如果有异常返回则将map置空
				}
				return map;
			}
		};
		// The tag lets queued requests for this screen be cancelled together by TAG.
		myReq.setTag(TAG);
		VolleyRequestUtil.getInstance(JiFenCenterActivity.this).addToRequestQueue(myReq);
	}
	
	/**
	 * 主线程更新UI,处理充值结果
	 */
	protected void MakeAddDataAndView() {
		Utils.onfinishDialog();
		// Empty, "null" and "[]" replies all count as failure without parsing.
		if (!add_data_str.equals("") && !add_data_str.equals("null")
				&& !add_data_str.equals("[]")) {
			JSONObject obj;
			try {
				obj = new JSONObject(add_data_str);
				// getString throws JSONException when a key is missing, which falls to the generic
				// failure toast below.
				add_data_code = obj.getString("code");
				add_data_message = obj.getString("message");

				// Only code "300" counts as success and closes the screen. Any other code shows
				// the server's message and keeps the screen open for another try.
				if (add_data_code.equals("300")) {
					// 充值成功
					ToastShow.getInstance(this).show(add_data_message);
					finish();
				} else {
					ToastShow.getInstance(this).show(add_data_message);
					
				}
			} catch (JSONException e) {

				e.printStackTrace();
				ToastShow.getInstance(this).show("操作失败,请稍后再试");
			}

		} else {
			ToastShow.getInstance(this).show("操作失败,请稍后再试");
		}
	}

}
