/*
 * Shows a trial-product application screen. On creation it posts the product id from the launching
 * intent, plus device fields, to the server. It parses the JSON reply into one AfxOrderSubmitInfo
 * and fills the product title, image and delivery address from it. While the screen is open, an
 * "AFX_ADDRESS_CHANGED" broadcast rebuilds local_info and redraws the address. Submitting posts
 * local_info's address fields with the same device fields; a reply code of "300" closes the screen
 * and opens PelmeraMyShiYongCenterActivity. Both requests carry the activity name as their Volley
 * tag, so onDestroy can cancel them, and the receiver is unregistered there.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AfxOrderSubmitInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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

import pelmera.android.tsou.R;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;
import welrono.protocol.constant.BroadCastReceiverConstant;

public class AfxOrderSubmitActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "AfxOrderSubmitActivity";
	
	private TextView top_title ;
	private ImageButton back_img;

	private ImageButton top_share_button;
	
	private LinearLayout phone_layout;
	
	private TextView location;
	private TextView address;
	private TextView consignee;
	private TextView phone;
	
	
	private ImageView afx_content_image;
	private TextView afx_content_title;
	
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	
	private RelativeLayout progress_bar_layout;
	
	private TextView no_location_text;
	
	private LinearLayout goto_update_button_layout;
	private TextView goto_update_button_text;
	
	private RelativeLayout afx_submit_layout;
	
	/**
	 * Raw reply text and parsed code and message of the submit request, kept in fields because the
	 * Volley listener stores them and MakeAfxSubmitDataAndView reads them afterwards.
	 */
	private String afx_submit_data_str = "";
	private String afx_submit_data_code = "";
	private String afx_submit_data_message = "";
	
	/**
	 * Product id read from the launching intent in onCreate and sent as "id" in both the load and
	 * the submit request.
	 */
	private int good_id;
	
	/**
	 * Filled from the load reply; only element 0 is used, and it becomes local_info.
	 */
	private List<AfxOrderSubmitInfo> data_list = new ArrayList<AfxOrderSubmitInfo>();
	
	/**
	 * Current product and address record, null until the load reply is parsed or an address
	 * broadcast arrives. A province, city or area id of 0 counts as no address chosen.
	 */
	private AfxOrderSubmitInfo local_info;
	
	/**
	 * Raw load reply followed by its parsed code, message and data string.
	 */
	private String all_data_str = "";
	private String afx_data_code = "";
	private String afx_data_message = "";
	private String afx_data_str = "";
	
	/**
	 * Replaces local_info with a fresh object holding only the address fields from the broadcast
	 * extras, so product name and image are not in it; the views already showing them are left
	 * unchanged.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {  
		@Override  
		public void onReceive(Context context, Intent intent) {  
			Log.e(TAG, "广播消息到了");
			if (intent.getAction().equals("AFX_ADDRESS_CHANGED")) {
				Log.e(TAG, "内层广播消息到了");
				Log.e(TAG, "广播接收到的province_id="+intent.getExtras().getInt("province_id"));
				Log.e(TAG, "广播接收到的city_id="+intent.getExtras().getInt("city_id"));
				Log.e(TAG, "广播接收到的area_id="+intent.getExtras().getInt("area_id"));
				
				local_info=new AfxOrderSubmitInfo();
	
				local_info.setProvince_id(intent.getExtras().getInt("province_id"));
				local_info.setCity_id(intent.getExtras().getInt("city_id"));
				local_info.setArea_id(intent.getExtras().getInt("area_id"));

				local_info.setProvince_name(intent.getExtras().getString("province_name"));
				local_info.setCity_name(intent.getExtras().getString("city_name"));
				local_info.setArea_name(intent.getExtras().getString("area_name"));
				
				local_info.setConsignee(intent.getExtras().getString("consignee"));
				local_info.setAddress(intent.getExtras().getString("address"));
				local_info.setMobile(intent.getExtras().getString("mobile"));
	
				// Switches the views to the same "address present" state FillAfxOrderSubmitView
				// uses. The ids are not checked here; the submit click still rejects any id of 0.
				goto_update_button_text.setText("编辑");
	
				no_location_text.setVisibility(View.GONE);
				location.setVisibility(View.VISIBLE);
				address.setVisibility(View.VISIBLE);
				phone_layout.setVisibility(View.VISIBLE);
	
				FillAddressView();
	
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//请求无标题(要放到setContentView()之前)
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_afx_order_submit);
		// The launching intent must carry extras; a missing good_id reads as 0.
		good_id=getIntent().getExtras().getInt("good_id");
		Log.e(TAG, "接收到的good_id="+good_id);
		// InitView must run before SetData because the response callbacks write to the views it
		// looks up.
		InitView();
		SetData();
	}

	/**
	 * 初始化View
	 */
	private void InitView(){
		top_title  = (TextView)findViewById(R.id.top_title);
		top_title.setText("试用中心");
		back_img = (ImageButton)findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		
		top_share_button  = (ImageButton)findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);
		
		no_data_layout = (RelativeLayout)findViewById(R.id.no_data_layout);
		no_data_text = (TextView)findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);	
		
		location = (TextView)findViewById(R.id.location);
		address=(TextView)findViewById(R.id.address);
		phone=(TextView)findViewById(R.id.phone);
		consignee=(TextView)findViewById(R.id.consignee);
		
		phone_layout=(LinearLayout)findViewById(R.id.phone_layout);
		
		goto_update_button_layout=(LinearLayout)findViewById(R.id.goto_update_button_layout);
		goto_update_button_layout.setOnClickListener(this);
		
		afx_content_image=(ImageView)findViewById(R.id.afx_content_image);
		afx_content_title=(TextView)findViewById(R.id.afx_content_title);
		
		no_location_text=(TextView)findViewById(R.id.no_location_text);
		
		goto_update_button_text=(TextView)findViewById(R.id.goto_update_button_text);
		
		afx_submit_layout=(RelativeLayout)findViewById(R.id.afx_submit_layout);
		afx_submit_layout.setOnClickListener(this);
		
		IntentFilter filter = new IntentFilter("AFX_ADDRESS_CHANGED");  
		// Passing a permission means only broadcasters holding
		// BroadCastReceiverConstant.ORDER_SUBMIT_PERMISSION are delivered to this receiver.
		registerReceiver(receiver, filter, BroadCastReceiverConstant.ORDER_SUBMIT_PERMISSION, null);
		
		// Loading dialog for the first request; it is closed by MakeAfxOrderDataAndView or by the
		// load error listener through Utils.onfinishActionDialog.
		Utils.onCreateActionDialog(this);
	}
	
	
	/**
	 * ondestroy
	 */
	@Override
	protected void onDestroy() {
		// Cancels every queued request with this tag, both the load and the submit request, so
		// their listeners are not called after the screen is gone.
		VolleyRequestUtil.getInstance(this).cancelRequest("AfxOrderSubmitActivity");
		
		if (null != data_list && data_list.size() > 0) {
			data_list.clear();
		}
		
		if (receiver!=null) {
			unregisterReceiver(receiver);  
			// Nulling the field makes any later pass through onDestroy skip unregisterReceiver.
			receiver=null;
		}
		
		super.onDestroy();
	}

	/**
	 * 设置数据
	 */
	private void SetData(){
		// Cleared so a retry from no_data_text does not add a second record behind an old one,
		// since local_info is taken from index 0.
		data_list.clear();
		String collect_list_url = "http://shop.example/App/trycenter/apply.html";
		Log.e(TAG, "collect_list_url="+collect_list_url);
		StringRequest collectList_stringRequest = new StringRequest(
				Request.Method.POST, collect_list_url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);
						
						MakeAfxOrderDataAndView();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						
						Utils.onfinishActionDialog();
						
						no_data_text.setText("加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}){
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						// Request body: product id, a fixed app id, version and device fields from
						// AdvDataShare, and the user id as mid. encrypt_did is the MD5 of the
						// device id with a fixed suffix appended.
						Map<String, String> map = null;
						try {
							map = new HashMap<String, String>();
							map.put("id", good_id+"");
							map.put("app_id", "5");
							map.put("version_id", AdvDataShare.version_id);
							map.put("version_mini", AdvDataShare.version_mini);
							map.put("did", AdvDataShare.DEVICE_ID);
							map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"DID_SALT_PLACEHOLDER"));
							map.put("mid", AdvDataShare.userId);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, "抛出异常...");
							map = null;
						}
						return map;
					}
		};
		
		// This tag must match the string passed to cancelRequest in onDestroy.
		collectList_stringRequest.setTag("AfxOrderSubmitActivity");
		
		VolleyRequestUtil.getInstance(this).addToRequestQueue(collectList_stringRequest);
		
	}
	
	
	@SuppressWarnings("unchecked")
	protected void MakeAfxOrderDataAndView() {
		// The loading dialog is closed first so that every branch below ends without it.
		Utils.onfinishActionDialog();
		
		// Empty, "null" or "[]" replies and JSON parse failures show a clickable retry text. A
		// code other than "200", or an empty data value, shows the server message and is made not
		// clickable, so tapping does not retry.
		if (all_data_str.equals("") || all_data_str.equals("null") || all_data_str.equals("[]")) {
			no_data_text.setText("加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		} else {
			try {
				
				JSONObject json_obj = new JSONObject(all_data_str);
				afx_data_code = json_obj.getString("code");
				afx_data_message = json_obj.getString("msg");
				
				if (afx_data_code.equals("200")) {
					afx_data_str = json_obj.getString("data");
					Log.e(TAG, "afx_data_str="+afx_data_str);
					
					if (afx_data_str.equals("") || afx_data_str.equals("[]")
							|| afx_data_str.equals("null")) {
						
						no_data_text.setText(afx_data_message);
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}else {
						Gson gson = new Gson();
						Type listtype1 = new TypeToken<ArrayList<AfxOrderSubmitInfo>>() {
						}.getType();
						// The data value is wrapped in brackets so Gson parses it as a list; an
						// object {...} becomes the one-element list [{...}].
						data_list.addAll((List<AfxOrderSubmitInfo>) gson.fromJson("[" + afx_data_str + "]", listtype1));
						Log.e(TAG, "data_list.size()="+data_list.size());
						
						local_info=data_list.get(0);
						
						FillAfxOrderSubmitView();
					}
				} else {
					no_data_text.setText(afx_data_message);
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				no_data_text.setText("加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	private void FillAfxOrderSubmitView(){
		// A zero in any of the three ids means no address. The address views are then hidden and
		// the button text changes to the create label. Title and image are filled in both cases.
		if ((local_info.getProvince_id()==0)||(local_info.getCity_id()==0)||(local_info.getArea_id()==0)) {
			//表明没有选择地址
			location.setVisibility(View.GONE);
			address.setVisibility(View.GONE);
			phone_layout.setVisibility(View.GONE);
			no_location_text.setVisibility(View.VISIBLE);
			goto_update_button_text.setText("创建地址");
		} else {
			location.setVisibility(View.VISIBLE);
			address.setVisibility(View.VISIBLE);
			phone_layout.setVisibility(View.VISIBLE);
			no_location_text.setVisibility(View.GONE);
			goto_update_button_text.setText("编辑");
			
			FillAddressView();
		}
		
		afx_content_title.setText(local_info.getProduct_name());
		
		// The image path from the reply is appended to the shop host; the default image shows
		// until loading finishes.
		Glide.with(AfxOrderSubmitActivity.this)
				.load("http://shop.example"+ local_info.getProduct_img())
				.placeholder(R.drawable.default_image)
				.into(afx_content_image);
		
	}
	
	
	private void FillAddressView(){
		Log.e(TAG, "手机号码="+local_info.getMobile());
		// Joins the three region names with single spaces; names A, B and C become "A B C".
		location.setText(local_info.getProvince_name()+" "+local_info.getCity_name()+" "+local_info.getArea_name());
		address.setText(local_info.getAddress());
		consignee.setText(local_info.getConsignee());
		phone.setText(local_info.getMobile());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goto_update_button_layout:
			Intent choose_address_intent=new Intent(AfxOrderSubmitActivity.this,UserAddressManageActivity.class);
			// No activity result is requested; the only code here that updates local_info
			// afterwards is the AFX_ADDRESS_CHANGED receiver.
			choose_address_intent.putExtra("is_choose_address", 1);
			startActivity(choose_address_intent);
			
			break;

		case R.id.afx_submit_layout:
			// Same no-address rule as FillAfxOrderSubmitView, plus a null check because submit can
			// be tapped before the load reply has set local_info.
			if ((local_info==null)||(local_info.getProvince_id()==0)||(local_info.getCity_id()==0)||(local_info.getArea_id()==0)) {
				ToastShow.getInstance(this).show("没有选择收货地址");
			} else {
				// This dialog is separate from the loading action dialog and is closed by
				// Utils.onfinishDialog in the submit error listener or in
				// MakeAfxSubmitDataAndView.
				Utils.onCreateDialog(this, "请稍后...");
				AfxSubmitTask();
			}
			break;
			
		case R.id.back_img:
			finish();
			break;
		
		case R.id.no_data_text:
			// Retry: hides the message, shows the loading dialog again and resends the load
			// request.
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(this);
			SetData();
			break;
			
		default:
			break;
		}
	}

	
	/**
	 * 试用中心提交申请任务
	 */
	public void AfxSubmitTask() {
		// Same path as the load request, with a query parameter selecting the apply action.
		String afx_submit_url = "http://shop.example/App/trycenter/apply.html?act=apply";
		StringRequest login_stringRequest = new StringRequest(Request.Method.POST,
				afx_submit_url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						afx_submit_data_str = response.toString();
						Log.e(TAG, "*****afx_submit_data_str=" + afx_submit_data_str);
						MakeAfxSubmitDataAndView();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(AfxOrderSubmitActivity.this).show("提交失败,请稍后再试");
					}
				}){
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						// Sends local_info's three region ids, consignee, address and mobile
						// together with the same app and device fields as SetData.
						Map<String, String> map = null;
						try {
							map = new HashMap<String, String>();
							map.put("id", good_id+"");
							map.put("province_id", local_info.getProvince_id()+"");
							map.put("city_id", local_info.getCity_id()+"");
							map.put("area_id", local_info.getArea_id()+"");
							map.put("consignee", local_info.getConsignee());
							map.put("address", local_info.getAddress());
							map.put("mobile", local_info.getMobile());
							map.put("app_id", "5");
							map.put("version_id", AdvDataShare.version_id);
							map.put("version_mini", AdvDataShare.version_mini);
							map.put("did", AdvDataShare.DEVICE_ID);
							map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"DID_SALT_PLACEHOLDER"));
							map.put("mid", AdvDataShare.userId);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, "抛出异常...");
							map = null;
						}
						return map;
					}
			};
		// Shares the tag with the load request, so one cancelRequest call in onDestroy covers
		// both.
		login_stringRequest.setTag("AfxOrderSubmitActivity");
		VolleyRequestUtil.getInstance(this).addToRequestQueue(login_stringRequest);
	}
		
		//处理试用提交的返回结果
		
			protected void MakeAfxSubmitDataAndView() {
				// Closes the submit dialog before any toast or navigation below.
				Utils.onfinishDialog();
				
				if (afx_submit_data_str.equals("") || afx_submit_data_str.equals("null") || afx_submit_data_str.equals("[]")) {
					ToastShow.getInstance(this).show("提交失败,请稍后再试");
				} else {
					try {
						
						JSONObject json_obj = new JSONObject(afx_submit_data_str);
						afx_submit_data_code = json_obj.getString("code");
						afx_submit_data_message = json_obj.getString("msg");
						
						// Only code "300" counts as success here, unlike the load reply, which
						// expects "200". Any other code shows the server's msg as a toast and
						// keeps the screen open.
						if (afx_submit_data_code.equals("300")) {//提交成功
							
							ToastShow.getInstance(this).show("提交成功");
							
							// The screen is finished and then the trial list screen is started, so
							// back navigation from that list does not return here.
							finish();
							
							Intent shiyong_list_intent = new Intent(AfxOrderSubmitActivity.this, PelmeraMyShiYongCenterActivity.class);
							startActivity(shiyong_list_intent);
							
						}else {
							ToastShow.getInstance(this).show(afx_submit_data_message);
						}
						
						
					} catch (JSONException e) {
						e.printStackTrace();
						ToastShow.getInstance(this).show("提交失败,请稍后再试");
					}
				}
			}
	
	
}
