/*
 * Shows the review screen for one order item. On creation it POSTs the order id, product id and
 * device/member fields to load any existing review, then fills the product image, the rating radio
 * buttons and the text box from the first parsed entry. If that entry's level is 0, the user can
 * pick a rating, type text and submit them with a second POST; otherwise the saved review is shown
 * read-only and the button just closes the screen. The level field carries the chosen rating from
 * the radio-group listener to the submit request, and is_pingjia decides which of the two actions
 * the button takes. Load failures show a retry panel; every request shares one tag so onDestroy
 * can cancel them all.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.OrderItem;
import cn.sylavik.entity.PingJiaInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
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

import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class GoodPingJiaActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Used both as the log tag and as the Volley request tag, so onDestroy's cancelRequest(TAG)
	 * covers every request this screen queued.
	 */
	private static final String TAG = "GoodPingJiaActivity";

	// 以下是通用功能模块===============================================================================
	
	//返回按钮
	private ImageButton back_img;	
	
	// 以下是评价数据处理模块===============================================================================
	
	//返回的评价数据的集合
	private List<PingJiaInfo> data_list = new ArrayList<PingJiaInfo>();
    
	// 以下是数据获取模块===============================================================================
	
	//订单数据变量区域===========================
	private int good_id;
	/**
	 * Read once from the launching Intent together with good_id; the two are sent as oid and pid
	 * in both the load and the submit request.
	 */
	private int order_id;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;//提示语view
	private RelativeLayout progress_bar_layout;
	/**
	 * Raw body of the load response; MakeOrderPingJiaDataAndView compares it with "", "null" and
	 * "[]" before parsing.
	 */
	private String all_data_str = "";
	private String order_data_code = "";
	private String order_data_message = "";
	/**
	 * Holds the "data" value, a single JSON object that is later wrapped in brackets so Gson can
	 * read it as a one-element list.
	 */
	private String order_data_str = "";
	
	//评价数据变量===============================
	private String pingjia_data_str = "";	
	private String pingjia_data_code = "";
	private String pingjia_data_message = "";
	private String content = "";
	
	// 以下是评价界面相关变量===============================================================================	
	
	//评论界面变量===============================
	private RadioGroup pingjia_radiogroup;
	private RadioButton haoping_button;
	private RadioButton zhongping_button;
	private RadioButton chaping_button;
	private EditText pingjia_edit;
	private Button pingjia_button;
	private ImageView good_image;
	private TextView good_name;
	private TextView good_attr;
	private TextView good_price;
	private TextView good_num;
	/**
	 * Rating sent on submit: 1, 2 or 3 for the haoping, zhongping and chaping buttons. It is
	 * preset to 1 for an unreviewed item, so a submit without touching the group still sends 1.
	 */
	private int level;
	private PingJiaInfo local_pingjia;
	private OrderItem local_item;
	/**
	 * True once the loaded entry already carries a rating; the bottom button then finishes the
	 * activity instead of submitting.
	 */
	private boolean is_pingjia = false;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be called before setContentView, which is why it precedes super.onCreate and the
		// layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除title bar
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_ping_jia);
		// The launching Intent must carry an extras Bundle; getInt returns 0 for a missing key.
		good_id = getIntent().getExtras().getInt("good_id");
		order_id = getIntent().getExtras().getInt("order_id");
		Log.e(TAG, "接收到的good_id=" + good_id);
		Log.e(TAG, "接收到的order_id=" + order_id);
		// Views are looked up before SetData because both of its callbacks touch them.
		InitView();
		SetData();
	}
	
	//请求服务器的数据并显示===============================================================================================================
	
		private void SetData(){

			String load_url = "http://shop.example/App/member/addComment.html";
	        StringRequest order_request = new StringRequest(Method.POST, load_url, new Response.Listener<String>() {

						public void onResponse(String response) {
							// Volley delivers this callback on the main thread, so the view
							// updates in MakeOrderPingJiaDataAndView can run directly.
							all_data_str = response.toString();
							Log.e(TAG, "*****all_data_str=" + all_data_str);
							MakeOrderPingJiaDataAndView();
							
						}
					}, new Response.ErrorListener() {

						public void onErrorResponse(VolleyError error) {
							Log.e(TAG, "*****error=" + error.getMessage());
							
							// On a network error the spinner is hidden and the timeout text is
							// made clickable, so a tap reaches onClick and reruns SetData.
							progress_bar_layout.setVisibility(View.GONE);
							no_data_text.setText("网络超时,点击重试");
							no_data_text.setClickable(true);
							no_data_layout.setVisibility(View.VISIBLE);						
						}
					}) {
						protected Map<String, String> getParams() throws AuthFailureError {
							// 请求参数
							Map<String, String> params = new HashMap<String, String>();
							try{
								params.put("oid",order_id+"");
								params.put("pid",good_id+"");
								
								params.put("app_id", "5");
								params.put("version_id",AdvDataShare.version_id);
								params.put("version_mini",AdvDataShare.version_mini);
								params.put("did",AdvDataShare.DEVICE_ID);
								// MD5 of the device id followed by a fixed suffix; PingJiaTask
								// builds the same identity fields so both requests match.
								params.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID+ "YOUR_ENCRYPT_SALT"));
								params.put("mid",AdvDataShare.userId);
						
						
							}catch(Exception e){
								e.printStackTrace();
								// A failure while building the map returns null instead of a
								// partial map.
								params = null;
								Log.e(TAG, "抛出异常...");			
							}
							return params;
						}
					};
					
			order_request.setTag(TAG);
			VolleyRequestUtil.getInstance(this).addToRequestQueue(order_request);
		}	
		
		protected void MakeOrderPingJiaDataAndView() {
			progress_bar_layout.setVisibility(View.GONE);
			
			// An empty body, a literal "null" or an empty array skips parsing and shows the retry
			// text.
			if(!all_data_str.equals("") && !all_data_str.equals("null") && !all_data_str.equals("[]")){
				try {
					JSONObject json = new JSONObject(all_data_str);
					
					order_data_code = json.getString("code");
					order_data_message = json.getString("msg");
					
					// Only code "200" counts as success. Any other code shows a non-clickable
					// message, so that state offers no retry, unlike parse failures and empty
					// bodies.
					if(order_data_code.equals("200")){
						order_data_str = json.getString("data");
						
						//解析得到的字符串
						Gson gson1 = new Gson();		
						Type listtype1 = new TypeToken<ArrayList<PingJiaInfo>>(){}.getType();	
						// Example: data {"level":0,...} becomes "[{"level":0,...}]", which parses
						// to a list of one PingJiaInfo.
						data_list.addAll((List<PingJiaInfo>) gson1.fromJson("["+order_data_str+"]", listtype1));
						Log.e(TAG, "data_list.size()=" + data_list.size());
						local_pingjia = data_list.get(0);
						FillPingJiaView();				
					}else{
						no_data_text.setText("评价界面加载失败");
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					no_data_text.setText("评价界面加载失败,点击重试");
					no_data_text.setClickable(true);
					no_data_layout.setVisibility(View.VISIBLE);		
				}
			}else{
				no_data_text.setText("评价界面加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);			
			}			

		}

		private void FillPingJiaView() {
			// The server returns a path that is appended to the host; the placeholder image shows
			// until loading finishes.
			com.bumptech.glide.Glide.with(this).load("http://shop.example"+local_pingjia.getPic())
					.placeholder(R.drawable.default_image).into(good_image);
			
			// Level 0 means not yet reviewed: all three radio buttons, the text box and the button
			// are enabled, and level defaults to 1.
			if(local_pingjia.getLevel() == 0){
				
				level = 1;
				
				chaping_button.setEnabled(true);
				zhongping_button.setEnabled(true);
				haoping_button.setEnabled(true);
				
				pingjia_edit.setEnabled(true);
				pingjia_button.setEnabled(true);
				
				is_pingjia = false;
				
			}else{
				// Levels 1 to 3 check the matching button and lock all three plus the text box,
				// leaving only the relabelled button active. Checking the button also fires the
				// group listener, which sets level to the same value.
				if(local_pingjia.getLevel() == 1){
					haoping_button.setChecked(true);
					haoping_button.setEnabled(false);
					
					chaping_button.setEnabled(false);
					zhongping_button.setEnabled(false);
					
					pingjia_button.setText("返回订单详情");
					is_pingjia = true;
					pingjia_edit.setEnabled(false);
					pingjia_button.setEnabled(true);
				}else if(local_pingjia.getLevel() == 2){
					zhongping_button.setChecked(true);
					zhongping_button.setEnabled(false);
					
					chaping_button.setEnabled(false);
					haoping_button.setEnabled(false);
					
					pingjia_button.setText("返回订单详情");
					is_pingjia = true;
					pingjia_edit.setEnabled(false);
					pingjia_button.setEnabled(true);
				}else if(local_pingjia.getLevel() == 3){
					chaping_button.setChecked(true);
					chaping_button.setEnabled(false);
					
					zhongping_button.setEnabled(false);
					haoping_button.setEnabled(false);
					
					pingjia_button.setText("返回订单详情");
					is_pingjia = true;
					pingjia_edit.setEnabled(false);
					pingjia_button.setEnabled(true);
				}
			}
			
			// In both branches any saved text is shown in the box; a null content leaves it as
			// laid out.
			if(local_pingjia.getContent() != null){
				pingjia_edit.setText(local_pingjia.getContent());
			}
			
		}		
	
	
	//初始化显示===============================================================================================================
	
	private void InitView() {
		
		// 以下是通用功能模块===============================================================================
		
	
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		
		// 以下是数据获取模块===============================================================================
		
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		
		// 以下是评价界面相关变量===============================================================================
		
		pingjia_radiogroup = (RadioGroup) findViewById(R.id.pingjia_radiogroup);
		pingjia_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Checked ids outside the three buttons, such as -1 after a cleared check, leave
				// level unchanged.
				if(arg1 == R.id.haoping_button){
					level = 1;
				}else if(arg1 == R.id.zhongping_button){
					level = 2;
				}else if(arg1 == R.id.chaping_button){
					level = 3;
				}
				
			}
		});
		
		haoping_button = (RadioButton) findViewById(R.id.haoping_button);
		zhongping_button = (RadioButton) findViewById(R.id.zhongping_button);
		chaping_button = (RadioButton) findViewById(R.id.chaping_button);
		pingjia_edit = (EditText) findViewById(R.id.pingjia_edit);
		pingjia_button = (Button) findViewById(R.id.pingjia_button);
		pingjia_button.setOnClickListener(this);
		
		good_image = (ImageView) findViewById(R.id.good_image);
		
		
	}
	/**
	 * Submits the chosen level and text. onClick calls it only while is_pingjia is false, after
	 * opening the progress dialog that MakePingJiaDataAndView or the error listener closes.
	 */
	public void PingJiaTask(){
		String pingjia_url = "https://shop.example/App/member/addComment.html?act=add";
        StringRequest order_request = new StringRequest(Method.POST, pingjia_url, new Response.Listener<String>() {

					public void onResponse(String response) {
						pingjia_data_str = response.toString();
						Log.e(TAG, "*****pingjia_data_str=" + pingjia_data_str);
						MakePingJiaDataAndView();
						
					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						// Only the dialog is closed; the controls stay enabled, so the user can
						// tap submit again.
						Utils.onfinishDialog();				
					}
				}) {
					protected Map<String, String> getParams() throws AuthFailureError {
						// 请求参数
						Map<String, String> params = new HashMap<String, String>();
						try{
							params.put("oid",order_id+"");
							params.put("pid",good_id+"");
							params.put("level",level+"");
							// Whitespace-only input sends the fixed "not filled in" text;
							// otherwise the untrimmed input is sent.
							if(pingjia_edit.getText().toString().trim().equals("")){
								params.put("comment","未填写");
							}else{
								params.put("comment",pingjia_edit.getText().toString());
							}
							
							params.put("app_id", "5");
							params.put("version_id",AdvDataShare.version_id);
							params.put("version_mini",AdvDataShare.version_mini);
							params.put("did",AdvDataShare.DEVICE_ID);
							params.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID+ "YOUR_ENCRYPT_SALT"));
							params.put("mid",AdvDataShare.userId);
					
					
						}catch(Exception e){
							e.printStackTrace();
							params = null;
							Log.e(TAG, "抛出异常...");			
						}
						return params;
					}
				};
				
		order_request.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(order_request);	
	}

	protected void MakePingJiaDataAndView() {
		// The dialog is closed first so every outcome below leaves no dialog open.
		Utils.onfinishDialog();
		
		if(!pingjia_data_str.equals("") && !pingjia_data_str.equals("null") && !pingjia_data_str.equals("[]")){
			try {
				JSONObject json = new JSONObject(pingjia_data_str);
				
				pingjia_data_code = json.getString("code");
				pingjia_data_message = json.getString("msg");
				
				// On success an intent with action ORDER_LIST_CHANGE is broadcast before the
				// screen closes.
				if(pingjia_data_code.equals("200")){
					ToastShow.getInstance(this).show("评价成功");
					
		            Intent intent = new Intent("ORDER_LIST_CHANGE");
		        	sendBroadcast(intent);
					this.finish();
				}else{
					ToastShow.getInstance(this).show("评价失败,请稍后再试");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				ToastShow.getInstance(this).show("评价失败,请稍后再试");		
			}
		}else{
			ToastShow.getInstance(this).show("评价失败,请稍后再试");		
		}
	
	}

	//系统方法，不用管=======================================================================================================

	@Override
	protected void onDestroy() {

		// Cancelling by tag stops callbacks from reaching views after destruction.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);

		if(data_list != null && data_list.size() > 0){
			data_list.clear();
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The retry text is clickable only in the states that set it so; a tap hides the panel,
		// shows the spinner and reloads.
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);	
			SetData();
			break;
		case R.id.back_img:
			this.finish();
			break;
		case R.id.pingjia_button:
			// An unreviewed item submits; an already reviewed item just returns to the previous
			// screen.
			if(!is_pingjia){
				Utils.onCreateDialog(this, "请稍后...");
				PingJiaTask();
				
			}else{
				this.finish();
			}
			
			break;
		default:
			break;
		}
	}
}
