/*
 * Runs a withdrawal-request screen: it loads the user's balance, the minimum withdrawal amount, a
 * page title and a list of payout ways, then lets the user pick a way, enter an amount and a
 * remark, and submit them. SetData posts the load request, and its response goes through
 * all_data_str to MakeShenQingTiXianDataAndView, which fills type_list and the limits before
 * FillLocalView shows them. A tap on the submit button runs checkinformation, then TiXianTask,
 * whose response goes through add_data_str to MakeAddDataAndView. Each request carries TAG, so
 * onDestroy can cancel whatever is still pending. The receiver and a tap on the retry text both
 * re-run SetData.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import cn.sylavik.entity.PayType;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class ShenQingTiXianActivity extends Activity implements View.OnClickListener {

	private static final String TAG="ShenQingTiXianActivity";
	private ImageButton back_img;
	private RelativeLayout no_data_layout,progress_bar_layout,
	tixian_type_select_layout;
	private TextView no_data_text,tixian_type_name,total_money,
	goto_tixian_manage,top_title,tixian_tishi_text;
	private Button tixian_button;
	private EditText tixian_money_edit,tixian_beizhu_edit;
	/**
	 * Payout ways in server order; index positions here match the dialog items in
	 * ShowChooseTiXianTypeDialog.
	 */
	private List<PayType> type_list=new ArrayList<PayType>();
	private String all_data_str="",data_code="",data_message="",data_str="",
			type_data_str="",add_data_str="",add_data_code="",add_data_message="",
			top_title_value="";
	/**
	 * Balance and lower limit from the last good load; they stay 0.00 until one arrives, and
	 * checkinformation compares entered amounts against them.
	 */
	private Double total_money_value=0.00,min_tixian_money=0.00;
	/**
	 * Id of the chosen payout way, sent as "way"; -1 marks that no usable way exists and blocks
	 * both submitting and the chooser.
	 */
	private int local_tixian_type_id;
	private String local_tixian_name="",local_tixian_money_value="",local_beizhu_value="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shen_qing_ti_xian);
		InitView();
		SetData();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling by tag stops pending Volley callbacks from touching this activity's views
		// after it is gone.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG); 
		if(receiver!=null){
			unregisterReceiver(receiver);
			// Nulling the field keeps a second onDestroy pass from unregistering twice.
			receiver = null;
		}
		super.onDestroy();
	}

	/**
	 * 获取申请提现页面的数据
	 */
	private void SetData() {
		// Clearing first keeps a reload, from retry or the broadcast, from appending duplicate
		// ways.
		type_list.clear();
		String load_url="http://mall.example/App/withdraw-1.html";
		StringRequest request = new StringRequest(Method.POST,load_url,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str="+all_data_str);
						MakeShenQingTiXianDataAndView();
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error="+error.getMessage());
						// A network failure leaves clickable retry text, so tapping it calls
						// SetData again through onClick.
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("网络超时,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// The device id is sent both plain and as an MD5 of the id joined with a fixed
					// string.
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
		request.setTag(TAG);
	    VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}
	/**
	 * 处理获取申请提现页面的数据并更新界面
	 */
	protected void MakeShenQingTiXianDataAndView() {
		// Success requires a JSON object with code "200"; anything else lands in one of three
		// no-data states.
		progress_bar_layout.setVisibility(View.GONE);
		if (all_data_str.equals("") || all_data_str.equals("null")
				|| all_data_str.equals("[]")) {
			no_data_text.setText("提现方式列表加载失败,点击重试");
			// Only the clickable states let a tap on no_data_text retry; the "no ways" states
			// below are set unclickable.
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
			return;
		}
		try {
			JSONObject obj = new JSONObject(all_data_str);
			data_code = obj.getString("code");
			data_message = obj.getString("message");
			if(data_code.equals("200")){
				data_str=obj.getString("data");
				Log.e(TAG, "data_str="+data_str);
				if(data_str.equals("") || data_str.equals("[]") || data_str.equals("null")){
					no_data_text.setText("当前暂无任何提现方式");
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
					return;
				}
				JSONObject data_obj=new JSONObject(data_str);
				type_data_str=data_obj.getString("way_array");
				Log.e(TAG, "type_data_str="+type_data_str);
				Gson gson = new Gson();
				Type list_type = new TypeToken<ArrayList<PayType>>() {}.getType();
				// A JSON null way_array gives the text "null", which leaves type_list empty;
				// FillLocalView then shows that no way exists.
				if(type_data_str !=null && !type_data_str.equals("null")){
				  type_list.addAll((List<PayType>) gson.fromJson(type_data_str, list_type));
				}
				Log.e(TAG, "type_list.size()="+type_list.size());
				// getDouble throws JSONException when a key is missing or not numeric, which falls
				// into the retry branch below.
				total_money_value=data_obj.getDouble("user_money");
				min_tixian_money=data_obj.getDouble("withdraw_lower_limit");
				top_title_value=data_obj.getString("webTitle");
					FillLocalView();
			}
			else{
				no_data_text.setText("当前暂无任何提现方式");
				no_data_text.setClickable(false);
				no_data_layout.setVisibility(View.VISIBLE);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			no_data_text.setText("提现方式列表加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
			return;
		}
	}
	
	/**
	 * 填充数据到界面
	 */
	private void FillLocalView() {
		top_title.setText(top_title_value);
		tixian_tishi_text.setText("提示:提现到账时间为一个工作日 提现金额不得小于"+min_tixian_money+"元");
		tixian_tishi_text.setVisibility(View.VISIBLE);
		total_money.setText("￥ "+total_money_value);
		// Only the first way is picked by default; if its name is empty, id becomes -1 even when
		// later entries exist.
		if(type_list.size()>0 && !type_list.get(0).getName().equals("") ){
			tixian_type_name.setText(local_tixian_name=type_list.get(0).getName());
			local_tixian_type_id=type_list.get(0).getId();
		}
		else{
			tixian_type_name.setText("尚未创建任何提现方式");
			local_tixian_type_id=-1;
		}
		
	}
	
	/**
	 * 初始化界面控件
	 */
	private void InitView() {
		tixian_tishi_text=(TextView) findViewById(R.id.tixian_tishi_text);
		top_title=(TextView) findViewById(R.id.top_title);
		back_img=(ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		no_data_layout=(RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text=(TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout=(RelativeLayout) findViewById(R.id.progress_bar_layout);
		total_money=(TextView) findViewById(R.id.total_money);
		tixian_money_edit=(EditText) findViewById(R.id.tixian_money_edit);
		tixian_type_select_layout=(RelativeLayout) findViewById(R.id.tixian_type_select_layout);
		tixian_type_select_layout.setOnClickListener(this);
		tixian_type_name=(TextView) findViewById(R.id.tixian_type_name);
		tixian_beizhu_edit=(EditText) findViewById(R.id.tixian_beizhu_edit);
		goto_tixian_manage=(TextView) findViewById(R.id.goto_tixian_manage);
		goto_tixian_manage.setOnClickListener(this);
		tixian_button=(Button) findViewById(R.id.tixian_button);
		tixian_button.setOnClickListener(this);
		
		IntentFilter filter = new IntentFilter("TIXIAN_TYPE_PLUS");
		// The receiver field is built by its initializer before onCreate runs, so it is non-null
		// here and is unregistered in onDestroy.
		registerReceiver(receiver, filter);
	}


	@Override
	public void onClick(View v) {
		// One listener serves every clickable view, dispatched by view id.
		switch (v.getId()) {
		case R.id.tixian_button:
			if(checkinformation()){
				if(local_tixian_type_id!=-1){
					// The progress dialog opened here is closed in MakeAddDataAndView or in
					// TiXianTask's error listener.
					Utils.onCreateDialog(ShenQingTiXianActivity.this,"正在提交...");
					TiXianTask();
				}
				else{
					ToastShow.getInstance(ShenQingTiXianActivity.this).show("您尚未创建任何提现方式");
				}
			}
			
			break;
		case R.id.tixian_type_select_layout:
			if(local_tixian_type_id!=-1){
				ShowChooseTiXianTypeDialog();
			}
			else{
				ToastShow.getInstance(ShenQingTiXianActivity.this).show("您尚未创建任何提现方式");
			}
			
			break;
		case R.id.goto_tixian_manage:
			Intent intent = new Intent(
					ShenQingTiXianActivity.this,
					TiXianManageActivity.class);
			startActivity(intent);
			break;
		case R.id.no_data_text:
			// Hides the message and shows the spinner before reloading, the same sequence the
			// receiver uses.
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetData();
			break;
		case R.id.back_img:
			finish();
			break;
		}
	}
	
	/**
	 * 选择提现方式
	 */
	public void ShowChooseTiXianTypeDialog() {
		if(type_list!=null && type_list.size()>0){
		  AlertDialog.Builder builder = new AlertDialog.Builder(ShenQingTiXianActivity.this);
		  // Names are copied in type_list order, so the index `which` later maps back to the same
		  // PayType.
		  String[] tixian_style=new String[type_list.size()];
		  for(int x=0;x<type_list.size();x++){
		  tixian_style[x]=type_list.get(x).getName();
		  }
		  final CharSequence[] tixian_items = tixian_style;
		  for (int i = 0; i < tixian_items.length; i++) {
		  // Preselects the entry whose name equals the label shown now; if none matches, nothing
		  // is marked.
		  if (tixian_type_name.getText().toString().equals(tixian_items[i])) {
		  builder.setSingleChoiceItems(tixian_items, i, null);
		  }
		 }
		  builder.setTitle("请选择收款方式");
		  builder.setItems(tixian_items, new DialogInterface.OnClickListener() {
		  @Override
		  public void onClick(DialogInterface dialog, int which) {
		  tixian_type_name.setText(tixian_items[which]);
		  // Updates the id together with the label so the submission uses the way the user sees.
		  local_tixian_type_id=type_list.get(which).getId();
		  dialog.cancel();
		  Log.e(TAG,"选中的收款方式是"+String.valueOf(tixian_items[which]));
		  }
		 }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
		  @Override
		  public void onClick(DialogInterface dialog, int which) {
		  dialog.cancel();
		  }
		 }).create().show();
		}
	}
	
	/**
	 * 检查提交信息
	 */
	private boolean checkinformation() {
		// Returns true only when the trimmed amount is non-empty, numeric, at least
		// min_tixian_money and at most total_money_value; each failure sets an error on the amount
		// field.
		boolean flag=false;
		local_tixian_money_value=tixian_money_edit.getText().toString().trim();
		// The remark is sent as typed, untrimmed, and may be empty.
		local_beizhu_value=tixian_beizhu_edit.getText().toString();
		// Accepts digits with an optional point and fraction, or a leading point: "12.5", "12."
		// and ".5" pass, while "-3", "1e3" and "1,000" fail.
		Pattern p = Pattern.compile("^([0-9]+\\.?[0-9]*|\\.[0-9]+)$");//设置纯数字认证规则
		if(local_tixian_money_value.equals("")){
			tixian_money_edit.requestFocus();
			tixian_money_edit.setFocusable(true);
			tixian_money_edit.setError("提现金额不能为空");
		}
		else{
			Matcher m = p.matcher(local_tixian_money_value);
	        boolean result=m.matches();
		    if(result==false){
			  tixian_money_edit.requestFocus();
			  tixian_money_edit.setFocusable(true);
			  tixian_money_edit.setError("提现金额必须是数字");
		    }
		    else{
		    	Log.e(TAG, "local_tixian_money_value="+Double.parseDouble(local_tixian_money_value));
		    	Log.e(TAG, "min_tixian_money="+min_tixian_money);
		    	// Example: with a lower limit of 10.0 and a balance of 50.0, "5" fails here, "60"
		    	// fails the next check and "20" sets flag to true.
		    	if(Double.parseDouble(local_tixian_money_value)<min_tixian_money){
		    		tixian_money_edit.requestFocus();
					tixian_money_edit.setFocusable(true);
					tixian_money_edit.setError("提现金额不能小于最小提现金额");
		    	}
		    	else if(Double.parseDouble(local_tixian_money_value)>total_money_value){
		    		tixian_money_edit.requestFocus();
					tixian_money_edit.setFocusable(true);
					tixian_money_edit.setError("提现金额不能超过总金额");
		    	}
		    	else{
		    	flag=true;
		    	}
		    }
		}
		return flag;
	}
	
	/**
	 * 提交服务器申请提现
	 */
	public void TiXianTask() {
		// Reuses the load address with an action parameter; the form values come from the fields
		// that checkinformation has just set.
		String tixian_submit_url="http://mall.example/App/withdraw-1.html?action=submit";
		StringRequest request = new StringRequest(Method.POST,tixian_submit_url,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						add_data_str = response.toString();
						Log.e(TAG, "*****add_data_str="+add_data_str);
						MakeAddDataAndView();
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error="+error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(ShenQingTiXianActivity.this).show("网络超时,请稍后再试");
					}
				}) {
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					// The amount goes out as the trimmed text the user typed, not as a reformatted
					// number.
					map.put("money", local_tixian_money_value);
					map.put("way", local_tixian_type_id+"");
					map.put("remark", local_beizhu_value);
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
		request.setTag(TAG);
	    VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}
	
	/**
	 * 处理提交的数据并更新界面
	 */
	protected void MakeAddDataAndView() {
		// The progress dialog is closed before every outcome, including parse failures.
		Utils.onfinishDialog();
		if (add_data_str.equals("") || add_data_str.equals("null")
				|| add_data_str.equals("[]")) {
			ToastShow.getInstance(this).show("提现申请提交失败,请稍后再试");
			return;
		}
		try {
			JSONObject obj = new JSONObject(add_data_str);
			add_data_code = obj.getString("code");
			add_data_message = obj.getString("message");
			Log.e(TAG, "add_data_message="+add_data_message);
			// Only code "300" counts as an accepted request; the server's message is shown, and
			// this screen is replaced by TiXianRecordListActivity.
			if(add_data_code.equals("300")){
				ToastShow.getInstance(this).show(add_data_message);
				finish();
				Intent intent=new Intent(ShenQingTiXianActivity.this,TiXianRecordListActivity.class); 
				startActivity(intent); 
			}
			else{
				// Any other code shows a generic failure, and the server message is logged but not
				// shown.
				ToastShow.getInstance(this).show("提现申请提交失败,请稍后再试");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(this).show("提现申请提交失败,请稍后再试");
		}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// On the "TIXIAN_TYPE_PLUS" action the whole page reloads, so the way list, the
			// balance and the limit are all fetched again.
			if (arg1.getAction().equals("TIXIAN_TYPE_PLUS")){
				no_data_layout.setVisibility(View.GONE);
				progress_bar_layout.setVisibility(View.VISIBLE);
				SetData();
			}
		}
	};

}
