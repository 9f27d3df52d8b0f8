/*
 * Shows the refund state of one order, fetched from a server. onCreate reads order_id, binds the
 * views, registers two broadcast receivers and calls SetData. SetData sends a Volley POST; its
 * response goes to MakeTuiKuanDetailDataAndView, which parses the current record into data_list
 * and the earlier records into lishi_record_list, and then to FillTuiKuanDetailView, which writes
 * the first current record into fixed views and adds one inflated row per history record. Network
 * errors, empty bodies, non-200 codes and JSON errors show a clickable retry text that calls
 * SetData again. A TUIKUAN_DETAIL_CHANGE broadcast also reloads, and a TUIKUAN_DETAIL_FINISH
 * broadcast closes the screen.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.TuiKuanInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class TuiKuanDetailActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "TuiKuanDetailActivity";
	private LayoutInflater mInflater;
	private ImageButton back_img;
	private TextView no_data_text;
	private RelativeLayout no_data_layout;
	private RelativeLayout progress_bar_layout;
	/**
	 * Raw response body, written in onResponse and read by MakeTuiKuanDetailDataAndView; the empty
	 * start value counts as "no data".
	 */
	private String all_data_str="";
	private String data_code="";
	private String data_message="";
	private String data_str="";
	/**
	 * Holds the parsed "data" object as a one-element list; its first entry becomes local_tuikuan.
	 */
	private List<TuiKuanInfo> data_list=new ArrayList<TuiKuanInfo>();
	/**
	 * Parsed "history_data" entries, each shown as one inflated row in lishi_record_layout.
	 */
	private List<TuiKuanInfo> lishi_record_list=new ArrayList<TuiKuanInfo>();
	private TuiKuanInfo local_tuikuan;
	
	private TextView tuikuan_status;
	private TextView tuikuan_beizhu;
	private TextView reason;
	private TextView money;
	private TextView beizhu;
	private TextView create_date;
	
	private Button update_tuikuan_button;
	private Button tuikuan_button;
	private Button tousu_button;
	private LinearLayout lishi_record_layout;
	/**
	 * Sent as the id query parameter and passed on to the refund and complaint screens opened from
	 * onClick.
	 */
	private int order_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tui_kuan_detail);
		mInflater = LayoutInflater.from(this);
		// Assumes the launching intent carries extras; Bundle.getInt returns 0 when the key is
		// absent.
		order_id=getIntent().getExtras().getInt("order_id");
		Log.e(TAG,"order_id="+order_id);
		// InitView must run before SetData because the request callbacks use the view fields it
		// assigns.
		InitView();
		SetData();
	}

	@Override
	protected void onDestroy() {
		// SetData tags every request with TAG, which is the key handed to cancelRequest here.
		VolleyRequestUtil.getInstance(TuiKuanDetailActivity.this).cancelRequest(TAG);
		// Both receivers were registered in InitView; each is unregistered and then nulled so the
		// null checks skip it afterwards.
		if(null!=receiver){
			unregisterReceiver(receiver);
			receiver=null;
		}
		if(null!=receiver2){
			unregisterReceiver(receiver2);
			receiver2=null;
		}
		if(null!=data_list&&data_list.size()>0){
			data_list.clear();
		}
		if(null!=lishi_record_list & lishi_record_list.size()>0){
			lishi_record_list.clear();
		}
		super.onDestroy();
	}
    /**
     * Both lists are emptied first because the parser only appends, so a retry or broadcast reload
     * would otherwise stack new records on top of old ones.
     */
    private void SetData(){
  	  if(lishi_record_list.size()>0){
    	  lishi_record_list.clear();
      }
  	  if(data_list.size()>0){
  		  data_list.clear();
  	  }
  	  String url="http://shop.example/App/refundState-1.html?id="+order_id;
      // POST with the order id in the query string and the identity fields from getParams in the
      // form body.
      StringRequest request=new StringRequest(Method.POST, url, new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			all_data_str=response.toString();
			Log.e(TAG,"*****all_data_str="+all_data_str);
			MakeTuiKuanDetailDataAndView();
		}
	}, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Log.e(TAG,"*****error="+error.getMessage());
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("网络超时,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}){
		// encrypt_did is the MD5 of the device id with a fixed salt appended; any exception while
		// building replaces the whole map with null rather than returning a partial set.
		protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> map = new HashMap<String, String>();
			try {
				map.put("app_id", "5");
				map.put("version_id", AdvDataShare.version_id);
				map.put("version_mini", AdvDataShare.version_mini);
				map.put("did", AdvDataShare.DEVICE_ID);
				map.put("encrypt_did",
						MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_DID_SALT"));
                map.put("mid", AdvDataShare.userId);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,"抛出异常...");
				map=null;
			}
			return map;
		};
	};
    // The tag is what lets onDestroy cancel this request if the screen closes first.
    request.setTag(TAG);
    VolleyRequestUtil.getInstance(TuiKuanDetailActivity.this).addToRequestQueue(request);
  	
    }
	 /**
	  * Turns all_data_str into the two lists. Example body
	  * {"code":"200","message":"ok","data":{…},"history_data":[{…},{…}]} gives data_list size 1
	  * and lishi_record_list size 2, then fills the views. A missing key makes getString throw,
	  * which lands in the JSONException branch and shows the retry text.
	  */
	 protected void MakeTuiKuanDetailDataAndView() {
		progress_bar_layout.setVisibility(View.GONE);
		// The empty string, the literal text "null" and an empty JSON array all count as no data.
		if(all_data_str.equals("")||all_data_str.equals("null")||all_data_str.equals("[]")){
		  no_data_text.setText("退款详情界面加载失败,点击重试");
		  no_data_text.setClickable(true);
		  no_data_layout.setVisibility(View.VISIBLE);
		    }else{
	    	try {
	    		JSONObject json_all=new JSONObject(all_data_str);
			    data_code=json_all.getString("code");
			    data_message=json_all.getString("message");
				// getString returns the text form of the code, so both "200" and 200 in the JSON
				// pass this check.
				if(data_code.equals("200")){
					String data=json_all.getString("data");
					Gson gson=new Gson();
			    	Type listtype=new TypeToken<ArrayList<TuiKuanInfo>>(){}.getType();
					// "data" is a single object; wrapping its JSON text in brackets makes it a
					// one-element array, so the same list TypeToken parses both fields.
					data_list.addAll((List<TuiKuanInfo>)gson.fromJson("["+data+"]", listtype));
					String lishi_data=json_all.getString("history_data");
					List<TuiKuanInfo> lishi_parsed=(List<TuiKuanInfo>)gson.fromJson(lishi_data, listtype);
					// Gson returns null for a JSON null, so history is only appended when
					// something was parsed.
					if(null!=lishi_parsed){
						lishi_record_list.addAll(lishi_parsed);
					}
					Log.e(TAG,"当前历史退款记录lishi_record_list长度是"+lishi_record_list.size());
					Log.e(TAG,"当前退款记录列表data_list长度是"+data_list.size());
					local_tuikuan=data_list.get(0);
					FillTuiKuanDetailView();
				}else{
				  no_data_text.setText("退款详情界面加载失败,点击重试");
				  no_data_text.setClickable(true);
				  no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			    no_data_text.setText("退款详情界面加载失败,点击重试");
			    no_data_text.setClickable(true);
			    no_data_layout.setVisibility(View.VISIBLE);
			}
		}
		
	}
	/**
	 * The top section shows only local_tuikuan. Status 0 (submitted) reveals the modify button, 1
	 * (refused by the merchant) reveals the re-apply and complaint buttons, 2 (completed) reveals
	 * none, and any other value leaves the status text unchanged. Buttons are only made visible
	 * here, never hidden.
	 */
	private void FillTuiKuanDetailView() {
		if(local_tuikuan.getRequest_status()==0){
			tuikuan_status.setText("退款申请已提交");
			update_tuikuan_button.setVisibility(View.VISIBLE);
		}else if(local_tuikuan.getRequest_status()==1){
			tuikuan_status.setText("商家拒绝退款");
			tuikuan_button.setVisibility(View.VISIBLE);
			tousu_button.setVisibility(View.VISIBLE);
		}else if(local_tuikuan.getRequest_status()==2){
			tuikuan_status.setText("退款已完成");
		}
		Log.e(TAG,"local_tuikuan.getHandle_remark()="+local_tuikuan.getHandle_remark());
		// A remark counts as missing when it is null, the text "null" or empty, and then shows
		// "-".
		if((null!=local_tuikuan.getHandle_remark())&&!((local_tuikuan.getHandle_remark()).equals("null"))&&!((local_tuikuan.getHandle_remark()).equals(""))){
			tuikuan_beizhu.setText("备注消息："+local_tuikuan.getHandle_remark());
		}else{
		    tuikuan_beizhu.setText("备注信息：-");
		}
		reason.setText("退款原因："+local_tuikuan.getReason());
		money.setText("退款金额：￥ "+local_tuikuan.getBack_money()+"元");
		Log.e(TAG,"***local_tuikuan.getBacK_remark()="+local_tuikuan.getBack_remark());
		Log.e(TAG,"***local_tuikuan.getHandle_remark()="+local_tuikuan.getHandle_remark());
		if((null!=local_tuikuan.getBack_remark())&&!((local_tuikuan.getBack_remark()).equals("null"))&&!((local_tuikuan.getBack_remark()).equals(""))){
			beizhu.setText("备注信息："+local_tuikuan.getBack_remark());
		}else{
		    beizhu.setText("备注信息：-");
		}
		// create_time is in seconds; multiplying by 1000L gives milliseconds as a long (e.g. 60
		// becomes 60000), formatted in the device's default time zone.
		create_date.setText("申请退款时间："+(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
		.format(local_tuikuan.getCreate_time()*1000L)));
		// drop rows from an earlier load before adding the current history
		lishi_record_layout.removeAllViews();
		// Each history record gets its own inflated row; the local TextViews shadow the same-named
		// fields and belong only to that row.
		if(lishi_record_list.size()>0){
			for(int i=0;i<lishi_record_list.size();i++){
				View single_view=mInflater.inflate(R.layout.single_lish_record_item, null);
				TextView chuli_status=(TextView) single_view.findViewById(R.id.chuli_status);
				TextView update_time=(TextView) single_view.findViewById(R.id.update_time);
				TextView chuli_beizhu=(TextView) single_view.findViewById(R.id.chuli_beizhu);
				TextView reason=(TextView) single_view.findViewById(R.id.reason);
				TextView money=(TextView) single_view.findViewById(R.id.money);
				TextView beizhu=(TextView) single_view.findViewById(R.id.beizhu);
				TextView create_date=(TextView) single_view.findViewById(R.id.create_date);
				if(lishi_record_list.get(i).getRequest_status()==0){
					chuli_status.setText("退款申请已提交");
				}else if(lishi_record_list.get(i).getRequest_status()==1){
					chuli_status.setText("商家拒绝退款");
				}else if(lishi_record_list.get(i).getRequest_status()==2){
					chuli_status.setText("退款已完成");
				}
				if((null!=lishi_record_list.get(i).getHandle_remark())&&!((lishi_record_list.get(i).getHandle_remark()).equals("null"))&&!((lishi_record_list.get(i).getHandle_remark()).equals(""))){
					chuli_beizhu.setText("备注消息："+lishi_record_list.get(i).getHandle_remark());
				}else{
				    // The fallback label here differs from the one used in the top section.
				    chuli_beizhu.setText("商家备注：-");
				}
				update_time.setText((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(lishi_record_list.get(i).getUpdate_time()*1000L)));
				reason.setText("退款原因："+lishi_record_list.get(i).getReason());
				money.setText("退款金额：￥ "+lishi_record_list.get(i).getBack_money()+"元");
				if((null!=lishi_record_list.get(i).getBack_remark())&&!((lishi_record_list.get(i).getBack_remark()).equals("null"))&&!((lishi_record_list.get(i).getBack_remark()).equals(""))){
					beizhu.setText("备注信息："+lishi_record_list.get(i).getBack_remark());
				}else{
				    beizhu.setText("备注信息：-");
				}
				create_date.setText("申请退款时间："+(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(lishi_record_list.get(i).getCreate_time()*1000L)));
				lishi_record_layout.addView(single_view);
				
			}
		}
	}
	/**
	 * Binds every view, routes clicks to onClick and registers the receivers. The receiver fields
	 * are set by their initializers when the object is built, so both are non-null here.
	 */
	private void InitView() {
		back_img=(ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		no_data_layout=(RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text=(TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout=(RelativeLayout) findViewById(R.id.progress_bar_layout);
		tuikuan_status=(TextView) findViewById(R.id.tuikuan_status);
		tuikuan_beizhu=(TextView) findViewById(R.id.tuikuan_beizhu);
		reason=(TextView) findViewById(R.id.reason);
		money=(TextView) findViewById(R.id.money);
		beizhu=(TextView) findViewById(R.id.beizhu);
		create_date=(TextView) findViewById(R.id.create_date);
		update_tuikuan_button=(Button) findViewById(R.id.update_tuikuan_button);
		update_tuikuan_button.setOnClickListener(this);
		tuikuan_button=(Button) findViewById(R.id.tuikuan_button);
		tuikuan_button.setOnClickListener(this);
		tousu_button=(Button) findViewById(R.id.tousu_button);
		tousu_button.setOnClickListener(this);
		lishi_record_layout=(LinearLayout) findViewById(R.id.lishi_record_layout);
		IntentFilter intent_filter=new IntentFilter("TUIKUAN_DETAIL_CHANGE");
		registerReceiver(receiver, intent_filter);
		IntentFilter intent_filter2=new IntentFilter("TUIKUAN_DETAIL_FINISH");
		registerReceiver(receiver2, intent_filter2);
	}
	@Override
	public void onClick(View arg0) {
		// Retry hides the error layer and shows the spinner before reloading. The re-apply and
		// modify buttons open the same refund screen with the same order_id.
		switch(arg0.getId()){
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetData();
		break;
		case R.id.back_img:
			finish();
			break;
		case R.id.tuikuan_button:
			Intent again_tuikuan_intent=new Intent(TuiKuanDetailActivity.this, TuiKuanFaBuActivity.class);
			again_tuikuan_intent.putExtra("order_id", order_id);
			startActivity(again_tuikuan_intent);
			break;
		case R.id.update_tuikuan_button:
			Intent update_tuikuan_intent=new Intent(TuiKuanDetailActivity.this, TuiKuanFaBuActivity.class);
			update_tuikuan_intent.putExtra("order_id", order_id);
			startActivity(update_tuikuan_intent);
			break;
		case R.id.tousu_button:
			Intent tousu_intent=new Intent(TuiKuanDetailActivity.this, TouSuCenterActivity.class);
			tousu_intent.putExtra("order_id", order_id);
			startActivity(tousu_intent);
			break;
		}

	}
    /**
     * Reloads the detail in place when another screen announces a refund change, with the same
     * view switching as the retry click.
     */
    private BroadcastReceiver receiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action=arg1.getAction();
			if(action.equals("TUIKUAN_DETAIL_CHANGE")){
				no_data_layout.setVisibility(View.GONE);
		    	progress_bar_layout.setVisibility(View.VISIBLE);
		    	SetData();
			}
		}
	};
	/**
	 * Closes this screen when another screen sends the finish broadcast.
	 */
	private BroadcastReceiver receiver2=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action=arg1.getAction();
			if(action.equals("TUIKUAN_DETAIL_FINISH")){
		    	finish();
			}
		}
	};
}
