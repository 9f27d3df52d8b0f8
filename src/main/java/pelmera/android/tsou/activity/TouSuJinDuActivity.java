/*
 * Shows the processing status of the complaint for one order, whose id arrives as the "order_id"
 * int extra. SetData posts the id with device and user parameters. MakeJinduDataAndView turns a
 * code "200" reply's "data" object into a JinDuInfo through Gson. FillJinDuView then picks an
 * image and note from its status and reveals each detail row that has a value. Network errors,
 * other codes and parse failures show a clickable prompt that hides itself and repeats the
 * request.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.JinDuInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class TouSuJinDuActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "TouSuJinDuActivity";
	private ImageButton back_img;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout progress_bar_layout;
	
	private String all_data_str = "",all_data_code = "",all_data_message="";
	/**
	 * Parsed entries are appended here, and local_jindu is the entry at index 0 that FillJinDuView
	 * reads.
	 */
	private List<JinDuInfo> jindu_list = new ArrayList<JinDuInfo>();
	private JinDuInfo local_jindu;
	
	/**
	 * Status from the server; FillJinDuView handles 0, 1 and 2.
	 */
	private int jindu_value;
	private ImageView jindu_image;
	private TextView chuli_status,chuli_beizhu;
	private TextView name,phone,content,create_date,success_date;
    
	private int order_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView, which adds the window content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tou_su_jin_du);
		
		// The starting Intent must carry extras, since getExtras() is dereferenced directly; a
		// missing "order_id" key gives 0.
		order_id = getIntent().getExtras().getInt("order_id");
		Log.e(TAG, "接收到的order_id="+order_id);
		
		InitView();
		// InitView runs first so the callbacks triggered by SetData find their views bound.
		SetData();
	}
	private void SetData() {
		String jindju_url = "http://mall.shop.example/App/complain-1.html?act=complainProcessDetail";
		StringRequest stringrequest = new StringRequest(Request.Method.POST, jindju_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str="+all_data_str);
						MakeJinduDataAndView();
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
							  // Unlike the load in TouSuCenterActivity, the order id goes in the
							  // form body as decimal text, e.g. 42 becomes "42".
							  m.put("id", new StringBuilder().append(order_id).toString());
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
		stringrequest.setTag(TAG);
		VolleyRequestUtil.getInstance(TouSuJinDuActivity.this).addToRequestQueue(stringrequest);
	}
	protected void MakeJinduDataAndView() {
		progress_bar_layout.setVisibility(View.GONE);
		if(!(all_data_str.equals(""))&&!(all_data_str.equals("null"))&&!(all_data_str.equals("[]"))){
			try {
				JSONObject jsonobject = new JSONObject(all_data_str);
				all_data_code = jsonobject.getString("code");
				all_data_message = jsonobject.getString("message");
				// Any code other than "200" gets the retry prompt, as does a reply missing "code"
				// or "message", which throws.
				if(all_data_code.equals("200")){
					String data = jsonobject.getString("data");
					Gson gson = new Gson();
                    Type listtype = new TypeToken<ArrayList<JinDuInfo>>() {}.getType();
                    // "data" holds one JSON object; wrapping it in brackets makes a one-element
                    // array that matches the list TypeToken. For example {"status":1} becomes
                    // [{"status":1}] and yields a list of one JinDuInfo.
                    jindu_list .addAll((ArrayList<JinDuInfo>)gson.fromJson("["+data+"]", listtype));
                    Log.e(TAG, "当前jindu_list长度是"+jindu_list.size());
                    local_jindu = jindu_list .get(0);
                    jindu_value = local_jindu.getStatus();
                    Log.e(TAG, "请求到的jindu_value值是:"+jindu_value);
                    FillJinDuView();
				}else{
					no_data_text.setText("投诉进度界面加载失败,点击重试");
		    		no_data_text.setClickable(true);
					no_data_layout.setVisibility(View.VISIBLE);
				} 
			} catch (Exception e) {
				e.printStackTrace();
				no_data_text.setText("投诉进度界面加载失败,点击重试");
	    		no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			} 
		}else{
			no_data_text.setText("投诉进度界面加载失败,点击重试");
    		no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}
	private void FillJinDuView() {
		// Status 0 sets the waiting image and the status text, 1 and 2 set their image and show a
		// note, and any other value leaves the image as laid out but still makes it visible.
		if(jindu_value==0){
			jindu_image.setImageResource(R.drawable.tousu_dengdai);
			chuli_status.setText("处理中...");
		}
		else if(jindu_value==1){
			jindu_image.setImageResource(R.drawable.tousu_chulizhong);
			chuli_beizhu.setText("请保持手机畅通以方便客服人员联系");
			chuli_beizhu.setVisibility(View.VISIBLE);
		}else if(jindu_value==2){
			jindu_image.setImageResource(R.drawable.tousu_wancheng);
			chuli_beizhu.setText("备注：感谢您提供宝贵意见");
			chuli_beizhu.setVisibility(View.VISIBLE);
		}
		jindu_image.setVisibility(View.VISIBLE);
		// Each row is shown only when its value is neither null nor the text "null", so both a
		// missing field and a literal null string leave the row hidden.
		if(!(local_jindu.getTrue_name()==null)&&!(local_jindu.getTrue_name().equals("null"))){
			name.setText("投诉人："+local_jindu.getTrue_name());
			name.setVisibility(View.VISIBLE);
		}
		if(!(local_jindu.getMobile_phone()==null)&&!(local_jindu.getMobile_phone().equals("null"))){
			phone.setText("联系电话："+local_jindu.getMobile_phone());
			phone.setVisibility(View.VISIBLE);
		}
		if(!(local_jindu.getReason()==null)&&!(local_jindu.getReason().equals("null"))){
			content.setText("投诉内容："+local_jindu.getReason());
			content.setVisibility(View.VISIBLE);
		}
		if(!(local_jindu.getCreate_time()==null)&&!(local_jindu.getCreate_time().equals("null"))){
			create_date.setText("投诉时间："+local_jindu.getCreate_time());
			create_date.setVisibility(View.VISIBLE);
		}
		if(!(local_jindu.getComplete_time()==null)&&!(local_jindu.getComplete_time().equals("null"))){
			success_date.setText("完成时间："+local_jindu.getComplete_time());
			success_date.setVisibility(View.VISIBLE);
		}
	}
	private void InitView() {
		back_img = (ImageButton)findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		
		no_data_layout = (RelativeLayout)findViewById(R.id.no_data_layout);
		no_data_text = (TextView)findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout)findViewById(R.id.progress_bar_layout);
		
		// Detail views are only bound for display; just back_img and no_data_text get click
		// listeners.
		jindu_image = (ImageView)findViewById(R.id.jindu_image);
    	
    	chuli_status = (TextView)findViewById(R.id.chuli_status);
    	chuli_beizhu = (TextView)findViewById(R.id.chuli_beizhu);
    	
    	name = (TextView)findViewById(R.id.name);
    	phone = (TextView)findViewById(R.id.phone);
    	content = (TextView)findViewById(R.id.content);
    	create_date = (TextView)findViewById(R.id.create_date);
    	success_date = (TextView)findViewById(R.id.success_date);
		
	}
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.back_img:
			finish();
			break;
		case R.id.no_data_text:
			// Reached only after a failure made the prompt clickable; it swaps the prompt for the
			// spinner and repeats the request.
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetData();
			break;
		}
	}
}
