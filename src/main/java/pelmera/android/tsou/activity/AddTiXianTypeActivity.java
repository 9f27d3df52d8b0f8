/*
 * Lets the user add a new withdrawal method or edit an existing one by choosing a method type from
 * a list sent by the server and entering a custom name, an account holder and an account number.
 * onCreate reads the mode from the intent extras. In edit mode it posts LoadUpdateDataTask at
 * once, and MakeGoToUpdateDataAndView parses the reply and copies the record into the form.
 * Tapping the type row fetches the list through GetTiXianTypeTask and MakeTypeListDataAndView and
 * then opens a chooser dialog. Tapping submit runs checkinformation and then posts
 * SubmitUserTiXian. Each request opens a progress dialog first and keeps the raw reply in a field;
 * a Make... method then closes the dialog, parses the JSON and checks for code "200".
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.PayType;
import cn.sylavik.entity.TiXianType;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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

import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * The activity is its own click listener, so InitView registers it on the back button, the type
 * row and the submit button, and onClick dispatches by view id.
 */
public class AddTiXianTypeActivity extends Activity implements OnClickListener {
	private static final String TAG = "AddTiXianTypeActivity";
	
	private TextView top_title;//显示title的textview
	private ImageButton back_img;//返回按钮
	private RelativeLayout type_select_layout;//选择列表网络条目
	private TextView type_name;//类型名称
	private EditText type_desc_edit;//描述输入框
	private EditText zhanghu_edit;//账户
	private EditText zhanghao_edit;//账号
	private Button tijiao_button;//提交按钮
	private LinearLayout main_layout;
	
	/**
	 * Filled only in edit mode, and the record being edited is its first element. Items are
	 * appended with addAll and the list is never cleared.
	 */
	private List<TiXianType> tixian_data_list = new ArrayList<TiXianType>();//显示的数据
	private String all_data_str = "";//后台返回的所有数据
	private String all_data_code = "";//后台返回的code值
	private String all_data_message = "";//后台返回的message值
	private String data_str = "";//具体的数据
	private String add_data_str="";//后台返回的操作数据
	private String add_data_code="";//后台返回的操作code
	private String add_data_message="";//后台返回的操作信息
	private String update_all_data_str="";//后台返回的更新所有数据
	private String update_data_code="";//后台返回的更新code
	private String update_data_message="";//后台返回的更新提示信息
	private String update_data_str="";//后台返回的更新数据
	/**
	 * Cleared at the start of each GetTiXianTypeTask so that repeated taps do not append
	 * duplicates. Its order matches the dialog items, so a dialog index maps straight to an entry.
	 */
	private List<PayType> type_list = new ArrayList<PayType>();//提现类型列表
	
	private int type=0;//0为默认,是添加;1为编辑
	/**
	 * Read from the intent only when type is 1, and sent back as the id parameter on submit.
	 */
	private int update_id;//被编辑的ID
	private TiXianType local_tixian;//编辑时的绑定数据
	
	/**
	 * Both are set from the type-list reply and copied into the account fields when autowxpay is
	 * chosen. They stay null until that reply arrives.
	 */
	private String local_nickname;//微信号昵称
	private String local_openid;//微信号Openid
	
	/**
	 * Sent as pay_code. It stays empty until a type is chosen or an edit record is loaded, and
	 * checkinformation rejects it while it is empty.
	 */
	private String type_name_value="";//类型名称
	private String type_desc_value="";//描述
	private String zhanghu_value="";//账户
	private String zhanghao_value="";//账号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// getExtras() must not be null, so the starting intent has to carry the type extra. A
		// missing key yields 0, which means add mode.
		type = this.getIntent().getExtras().getInt("type");
		Log.e(TAG, "接收到的type值是:"+type);
		this.setContentView(R.layout.activity_add_ti_xian_type);
		
		// Must run after setContentView and before LoadUpdateDataTask, because the response
		// handlers write to the views looked up here.
		InitView();
		if(type==1){
			update_id = this.getIntent().getExtras().getInt("update_id");
			Log.e(TAG, "接收到的update_id值是:"+update_id);
			// This dialog is closed either by MakeGoToUpdateDataAndView on success or by the error
			// listener.
			Utils.onCreateDialog(AddTiXianTypeActivity.this, "请稍后...");
			LoadUpdateDataTask();
		}
	}

	/**
	 * 根据update_id获取update_data_str
	 * */
	public void LoadUpdateDataTask(){
		// The id goes in the query string, while the common parameters go in the POST body from
		// getParams.
		String goto_update_url = "https://shop.example/App/Pay-1.html?id="+update_id;
		
		StringRequest Str = new StringRequest(Method.POST,
				goto_update_url, new Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						update_all_data_str = arg0.toString();
						Log.e(TAG, "*****update_all_data_str="+update_all_data_str);
						MakeGoToUpdateDataAndView();
						}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e(TAG, "*****error="+arg0.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(AddTiXianTypeActivity.this).show("网络超时,请稍后再试");
						// Hiding main_layout removes the form, so nothing can be submitted against
						// a record that never loaded.
						main_layout.setVisibility(View.GONE);
					}
				}) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// These common parameters are shared by all three requests: a fixed app_id, the
				// version fields, the device id, an MD5 digest of the device id joined with a salt
				// string, and the member id. If anything throws while the map is built, it is
				// returned as null.
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id );
					map.put("version_mini", AdvDataShare.version_mini );
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_MD5_SALT"));
					
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}
		};
		// The tag marks the request as belonging to this screen inside the shared queue held by
		// VolleyRequestUtil.
		Str.setTag("AddTiXianTypeActivity");
		VolleyRequestUtil.getInstance(AddTiXianTypeActivity.this)
				.addToRequestQueue(Str);
	}
	
	protected void MakeGoToUpdateDataAndView(){
		Utils.onfinishDialog();
		// Three forms of empty reply are treated as failure before any JSON parsing.
		if (update_all_data_str.equals("") || update_all_data_str.equals("null")
				|| update_all_data_str.equals("[]")) {

			ToastShow.getInstance(AddTiXianTypeActivity.this).show("返回数据失败,请稍后再试");
			main_layout.setVisibility(View.GONE);
		} else {
			try {
				JSONObject jobj = new JSONObject(update_all_data_str);
				update_data_code = jobj.getString("code");
				update_data_message = jobj.getString("message");
				// Any code other than "200" shows the same failure text and hides the form, and
				// the server message is ignored.
				if (update_data_code.equals("200")) {
					
					// myPayData holds a single object, not an array.
					update_data_str = jobj.getString("myPayData");
					
					Log.e(TAG, "update_data_str="+update_data_str);
					if (update_data_str.equals("") || update_data_str.equals("[]")
							|| update_data_str.equals("null")) {

						ToastShow.getInstance(AddTiXianTypeActivity.this).show("返回数据失败,请稍后再试");
						main_layout.setVisibility(View.GONE);
					} else {
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<TiXianType>>() {}.getType();
						// The object is wrapped in brackets so Gson can parse it as a one-element
						// list. For {"id":3} the parsed text is [{"id":3}], and local_tixian then
						// takes element 0.
						tixian_data_list.addAll((List<TiXianType>) gson.fromJson(
								"[" + update_data_str + "]", type));
						
						Log.e(TAG, "tixian_data_list.size()="+tixian_data_list.size());
						
						local_tixian = tixian_data_list.get(0);
						fillSingleView();
					}
				}else{
					
					ToastShow.getInstance(AddTiXianTypeActivity.this).show("返回数据失败,请稍后再试");
					main_layout.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(AddTiXianTypeActivity.this).show("返回数据失败,请稍后再试");
				main_layout.setVisibility(View.GONE);
			}
		}
	}

	
	private void fillSingleView(){
		// The pay code, not the display name, goes into type_name_value, so resubmitting without
		// changing the type sends the same pay_code.
		type_name_value=local_tixian.getPay_code();
		type_name.setText(local_tixian.getChinese_name());
		type_desc_edit.setText(local_tixian.getName());
		zhanghu_edit.setText(local_tixian.getAccount_name());
		zhanghao_edit.setText(local_tixian.getAccount_number());
		// For autowxpay the account fields are shown read-only; any other code leaves them
		// editable.
		if(local_tixian.getPay_code().equals("autowxpay")){
			zhanghu_edit.setEnabled(false);
			zhanghao_edit.setEnabled(false);
		}else{
			zhanghu_edit.setEnabled(true);
			zhanghao_edit.setEnabled(true);
		}
	}
	
	/**
	 * 选择提现方式的单选对话框
	 * */
	public void ShowChooseTiXianTypeDialog(){
		if(type_list!=null&&type_list.size()>0){
			AlertDialog.Builder builder = new AlertDialog.Builder(AddTiXianTypeActivity.this);
			// items is built in step with type_list, one label per entry at the same index.
			final CharSequence[] items = new CharSequence[type_list.size()];
			for(int i=0;i<type_list.size();i++){
				items[i]=type_list.get(i).getChinese_name();
			}
			// Preselects the entry whose Chinese name equals the current label. If no entry
			// matches, no item is marked.
			for(int j=0;j<items.length;j++){
				 if(type_name.getText().toString().equals(items[j])){
					 builder.setSingleChoiceItems(items, j, null);
				 }
			}
			builder.setTitle("请选择提现类型");
			// The handler uses one index into both items and type_list, so the two must stay in
			// the same order.
			builder.setItems(items, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					type_name.setText(items[arg1]);
					// The entry's type name is checked against autowxpay just below and is later
					// sent as pay_code.
					type_name_value = type_list.get(arg1).getType_name();
					if(type_name_value.equals("autowxpay")){
						zhanghu_edit.setText(local_nickname);
						zhanghu_edit.setEnabled(false);
						zhanghao_edit.setText(local_openid);
						zhanghao_edit.setEnabled(false);
					}else{
						// Switching to any other type clears both account fields and makes them
						// editable again, so anything typed earlier is lost.
						zhanghu_edit.setText("");
						zhanghao_edit.setText("");
						zhanghu_edit.setEnabled(true);
						zhanghao_edit.setEnabled(true);
					}
					Log.e(TAG, "选中的省份type_name_value是"+type_name_value);
					arg0.cancel();
				}
			}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.cancel();
				}
			});
			builder.create().show();
		}
	}
	
	/**
	 * 获取提现方式列表
	 * */
	public void GetTiXianTypeTask(){
		if(type_list!=null&&type_list.size()>0){
			type_list.clear();
		}
		// This is the same endpoint as the edit lookup, but without an id in the query.
		String tixian_url = "https://shop.example/App/Pay-1.html";
		
		Log.e(TAG, "tixian_url="+tixian_url);
		
		StringRequest Str = new StringRequest(Method.POST,
				tixian_url, new Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						all_data_str = arg0.toString();
						Log.e(TAG, "*****all_data_str="+all_data_str);
						MakeTypeListDataAndView();
						}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e(TAG, "*****error="+arg0.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(AddTiXianTypeActivity.this).show("网络超时,请稍后再试");
					}
				}) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id );
					map.put("version_mini", AdvDataShare.version_mini );
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_MD5_SALT"));
					
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}
		};
		Str.setTag("AddTiXianTypeActivity");
		VolleyRequestUtil.getInstance(AddTiXianTypeActivity.this)
				.addToRequestQueue(Str);
	}
	
	protected void MakeTypeListDataAndView(){
		// The dialog opened in onClick is closed here, before any parsing, so every outcome below
		// leaves it closed.
		Utils.onfinishDialog();
		if (all_data_str.equals("") || all_data_str.equals("null")
				|| all_data_str.equals("[]")) {

			ToastShow.getInstance(AddTiXianTypeActivity.this).show("支付方式列表加载失败");
		} else {
			try {
				JSONObject jobj = new JSONObject(all_data_str);
				all_data_code = jobj.getString("code");
				all_data_message = jobj.getString("message");
				Log.e(TAG, "all_data_message="+all_data_message);
				if (all_data_code.equals("200")) {
					
					data_str = jobj.getString("allType");
					// A code-200 reply must include nickname and openid. If either is missing,
					// getString throws and the whole list load is reported as failed.
					local_nickname = jobj.getString("nickname");
					local_openid = jobj.getString("openid");
					Log.e(TAG, "local_nickname="+local_nickname);
					Log.e(TAG, "local_openid="+local_openid);
					Log.e(TAG, "data_str="+data_str);
					if (data_str.equals("") || data_str.equals("[]")
							|| data_str.equals("null")) {

						ToastShow.getInstance(AddTiXianTypeActivity.this).show("支付方式列表加载失败");
					} else {
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<PayType>>() {}.getType();
						// allType is already a JSON array, so unlike myPayData it is parsed
						// without wrapping.
						type_list.addAll((List<PayType>) gson.fromJson(data_str, type));
						
						Log.e(TAG, "type_list.size()="+type_list.size());
						
						// The chooser opens only after a successful load, so a failed load shows
						// just the toast.
						ShowChooseTiXianTypeDialog();
					}
				}else{
					ToastShow.getInstance(AddTiXianTypeActivity.this).show("支付方式列表加载失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(AddTiXianTypeActivity.this).show("支付方式列表加载失败");
			}
		}
	}
	
	/**
	 * 对添加或者编辑信息的合法性进行判断
	 * */
	private boolean checkinformation(){
		// Checks run in order: type, custom name, account holder, account number. Only the first
		// failing field gets focus and an error, and true comes back only when all four are
		// filled. The text entered here is stored in the *_value fields, which SubmitUserTiXian's
		// getParams reads later.
		boolean flag = false;
		type_desc_value = type_desc_edit.getText().toString();
		zhanghu_value = zhanghu_edit.getText().toString();
		zhanghao_value = zhanghao_edit.getText().toString();
		
		// The placeholder label text is rejected as well as an empty value.
		if(type_name_value.equals("点击选择提现方式")||(type_name_value.equals(""))){
			ToastShow.getInstance(AddTiXianTypeActivity.this).show("没有选择提现方式");
		}else{
			if(type_desc_value.equals("")){
				type_desc_edit.requestFocus();
				type_desc_edit.setFocusable(true);
				String error_msg = "请输入提现方式自定义名称";
				type_desc_edit.setError(error_msg);
			}else{
				if(zhanghu_value.equals("")){
					zhanghu_edit.requestFocus();
					zhanghu_edit.setFocusable(true);
					String error_msg = "账户名称不能为空";
					zhanghu_edit.setError(error_msg);
				}else{
					if(zhanghao_value.equals("")){
						zhanghao_edit.requestFocus();
						zhanghao_edit.setFocusable(true);
						String error_msg = "账号信息不能为空";
						zhanghao_edit.setError(error_msg);
					}else{
						flag = true;
					}
				}
			}
		}
		
		
		return flag;
	}
	
	/**
	 * 初始化控件值
	 * */
	private void InitView() {
		top_title = (TextView) findViewById(R.id.top_title);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		type_select_layout = (RelativeLayout) findViewById(R.id.type_select_layout);
		type_select_layout.setOnClickListener(this);
		type_name = (TextView) findViewById(R.id.type_name);
		type_desc_edit = (EditText) findViewById(R.id.type_desc_edit);
		zhanghu_edit = (EditText) findViewById(R.id.zhanghu_edit);
		zhanghao_edit = (EditText) findViewById(R.id.zhanghao_edit);
		tijiao_button = (Button) findViewById(R.id.tijiao_button);
		tijiao_button.setOnClickListener(this);
		main_layout = (LinearLayout) findViewById(R.id.main_layout);
	}
	
	/**
	 * 提交用户的添加/编辑请求
	 * */
	public void SubmitUserTiXian() {
		// method=submit travels in the query string, and the form fields travel in the POST body.
		String submit_url = "https://shop.example/App/Pay-1.html?method=submit";
		StringRequest Str = new StringRequest(Method.POST,
				submit_url, new Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						add_data_str = arg0.toString();
						Log.e(TAG, "*****add_data_str="+add_data_str);
						MakeAddDataAndView();
						}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e(TAG, "*****error="+arg0.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(AddTiXianTypeActivity.this).show("网络超时,请稍后再试");
					}
				}) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					// These values come from the last checkinformation call, so typing after
					// submit does not change what is sent.
					map.put("name", type_desc_value);
					map.put("pay_code", type_name_value);
					map.put("account_name", zhanghu_value);
					map.put("account_number", zhanghao_value);
					
					// type 0 sends act=add and type 1 sends act=edit together with the record id.
					// Any other value sends no act at all.
					if(type==0){
						map.put("act", "add");
					}else if(type==1){
						map.put("act", "edit");
						map.put("id", update_id+"");
					}
					
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id );
					map.put("version_mini", AdvDataShare.version_mini );
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_MD5_SALT"));
					
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}
		};
		Str.setTag("AddTiXianTypeActivity");
		VolleyRequestUtil.getInstance(AddTiXianTypeActivity.this)
				.addToRequestQueue(Str);
	}
	
	/**
	 * 此处理针对添加或者编辑的操作
	 * */
	protected void MakeAddDataAndView() {
		Utils.onfinishDialog();
		if (add_data_str.equals("") || add_data_str.equals("null")
				|| add_data_str.equals("[]")) {

			ToastShow.getInstance(AddTiXianTypeActivity.this).show("操作失败,请稍后再试");
		} else {
			try {
				JSONObject jobj = new JSONObject(add_data_str);
				add_data_code = jobj.getString("code");
				add_data_message = jobj.getString("message");
				if (add_data_code.equals("200")) {
					ToastShow.getInstance(AddTiXianTypeActivity.this).show(add_data_message);
					// Two broadcasts tell other screens about the change before this one finishes.
					sendBroadcast(new Intent("TIXIAN_DATA_CHANGE"));
					sendBroadcast(new Intent("TIXIAN_TYPE_PLUS"));
					AddTiXianTypeActivity.this.finish();
				}else{
					// On any code other than "200" the server message is ignored and a generic
					// failure text is shown.
					ToastShow.getInstance(AddTiXianTypeActivity.this).show("操作失败,请稍后再试");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(AddTiXianTypeActivity.this).show("操作失败,请稍后再试");
			}
		}
	}
	
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.back_img:
			AddTiXianTypeActivity.this.finish();
			break;
		case R.id.type_select_layout:
			// The dialog opened here is closed in MakeTypeListDataAndView or in the error
			// listener.
			Utils.onCreateDialog(AddTiXianTypeActivity.this, "请稍后...");
			GetTiXianTypeTask();
			break;
		case R.id.tijiao_button:
			// The progress dialog opens only after validation passes, so a rejected form shows
			// just the field error.
			if(checkinformation()){
				Utils.onCreateDialog(AddTiXianTypeActivity.this, "请稍后...");
				SubmitUserTiXian();
			}
			break;
		default:
			break;
		}
	}

}
