/*
 * Runs the screen for requesting a cash withdrawal. On every resume it POSTs device and user
 * identifiers to the server and parses the JSON reply (code, msg, account_list, current_money)
 * into the balance label and a list of payout accounts, with the first account preselected. The
 * user can switch accounts through a dialog, then submit an amount; the amount is checked locally
 * and POSTed with the chosen account id. Both requests share the type_list and
 * local_tixian_type_id fields, where -1 means no account is available, so the load must finish
 * before selection or submission makes sense.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.QdTixianType;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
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

public class PelmeraApplyTixianActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "PelmeraApplyTixianActivity";
	/**
	 * Always two decimals, e.g. 1234.5 becomes "1234.50" and 0.5 becomes "0.50".
	 */
	private DecimalFormat fnum = new DecimalFormat ("##0.00");
	/**
	 * Raw reply body of the submit request and its parsed code and msg; the fields below hold the
	 * same for the account-list request.
	 */
	private String add_data_str = "",add_data_code="",add_data_message="";
	private String all_data_str = "",data_code="",data_message="",data_str="",type_data_str="";
	private ImageButton back_img,top_share_button;
	private TextView top_title;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout apply_tixian_layout;
	private RelativeLayout tixian_account_layout;
	private TextView account_money;
	private EditText tixian_money_edit;
	private TextView tixian_account_text;
	private ImageView tixian_account_jiantou;
	private TextView goto_manage_account_text;
	private Button tixian_submit_button;
	private String money_value;
	/**
	 * Id of the selected payout account; -1 means none, and onClick shows a toast instead of the
	 * dialog while it is -1.
	 */
	private int local_tixian_type_id = -1;
	private List<QdTixianType> type_list = new ArrayList<QdTixianType>();// 提现回调中的type
	/**
	 * Boxed balance taken from the load reply and formatted only by FillView.
	 */
	private Double current_money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pelmera_apply_tixian);
        // InitView also opens the loading dialog that MakeShenQingTiXianDataAndView or the load
        // error callback closes.
        InitView();
	}
	@Override
	protected void onResume() {
		// Reloading on every resume picks up accounts created on the management screen when the
		// user returns.
		SetData();
		super.onResume();
	}
	/**
	 * Labels are built as account name plus number, the same concatenation FillView writes, so the
	 * current label can be matched to an index below. Does nothing when type_list is empty.
	 */
	public void ShowChooseTiXianTypeDialog() {
		if (type_list != null && type_list.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final CharSequence[] accountItems = new CharSequence[type_list.size()];
			for (int i = 0; i < type_list.size(); i++) {
				accountItems[i] = type_list.get(i).getAccount_name()
						+ type_list.get(i).getAccount_number();
			}
			// Looks for the label currently shown so that entry is marked as the checked item.
			for (int i = 0; i < accountItems.length; i++) {
				if (tixian_account_text.getText().toString()
						.equals(accountItems[i])) {
					builder.setSingleChoiceItems(accountItems, i, null);
				}
			}
			builder.setTitle("请选择收款账户");
			builder.setItems(accountItems,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// accountItems and type_list share indexes, so which selects both the
							// label and the account id.
							tixian_account_text.setText(accountItems[which]);
							local_tixian_type_id = type_list.get(which)
									.getId();
							Log.e(TAG, "选中的收款方式是"
									+ accountItems[which]);
							dialog.cancel();
						}
					});
			// The positive button is labelled cancel and only closes the dialog.
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	 private void SetData() {//申请提现时，获取收款账户列表和当前余额
		 // Parsing appends with addAll, so the list is cleared first; otherwise each resume would
		 // duplicate the accounts.
		 type_list.clear();
		    final String load_url = "http://mall.example/App/applyWithdraw.html";  
		  
		    StringRequest stringRequest = new StringRequest(Method.POST, load_url,
		          new Response.Listener<String>() { 
		           @Override 
		           public void onResponse(String response) { 
		        	   all_data_str = response.toString();
		        	   Log.e(TAG, "*****all_data_str="+all_data_str);
		        	   MakeShenQingTiXianDataAndView();
		           } 
		         }, new Response.ErrorListener() { 
		           @Override 
		           public void onErrorResponse(VolleyError error) { 
		             Log.e(TAG, "*****error="+error.getMessage());
		               // Closes the loading dialog and shows a retry text whose click is handled
		               // by the no_data_text case in onClick.
		               Utils.onfinishActionDialog();
		              no_data_text.setText("网络超时,点击重试");
		              no_data_text.setClickable(true);
	 		          no_data_layout.setVisibility(View.VISIBLE);
		           } 
		         }){
		        	@Override
		        	protected Map<String, String> getParams() throws AuthFailureError {
		        		Map<String, String> params = new HashMap<String, String>();
		        		
		        		try {
		        			params.put("app_id","5");
		    				params.put("version_id",AdvDataShare.version_id);				
		    				params.put("version_mini",AdvDataShare.version_mini);
		    				params.put("did",AdvDataShare.DEVICE_ID);
		    				params.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"DID_SALT_PLACEHOLDER"));
		    				params.put("mid",AdvDataShare.userId);
						} catch (Exception e) {
							e.printStackTrace();
							params = null;
							Log.e(TAG, "抛出异常...");
						}
		        		
		        		return params;
		        	}
		        };
		        
		        stringRequest.setTag(TAG);
				VolleyRequestUtil.getInstance(PelmeraApplyTixianActivity.this).addToRequestQueue(stringRequest);
	 }
	 /**
	  * Bodies equal to "", "null" or "[]" count as a failed load. A code other than "200" leaves
	  * the account area disabled, while a missing key or malformed JSON throws JSONException and
	  * shows the retry text.
	  */
	 protected void MakeShenQingTiXianDataAndView() {//设置申请提现时显示的view
		 apply_tixian_layout.setVisibility(View.VISIBLE);
		 Utils.onfinishActionDialog();
		 if(!all_data_str.equals("")&&!all_data_str.equals("null")&&!all_data_str.equals("[]")){
			 try {
				JSONObject obj = new JSONObject(all_data_str);
				data_code = obj.getString("code");
				data_message = obj.getString("msg");
				if(data_code.equals("200")){
					type_data_str = obj.getString("account_list");
					Log.e(TAG, "type_data_str="+type_data_str);
					// getDouble throws if current_money is missing, which routes to the retry
					// branch.
					current_money = obj.getDouble("current_money");
					Log.e(TAG, "接收到的current_money="+current_money);
					// When the list is empty FillView is not called, so the balance label keeps
					// whatever the layout shows.
					if(!type_data_str.equals("")&&!type_data_str.equals("[]")&&!type_data_str.equals("null")){
					    Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<QdTixianType>>() {}.getType();
						if(type_data_str!=null&&!type_data_str.equals("null")){
							// Gson needs the TypeToken to know the element type; e.g. a two-object
							// JSON array yields two QdTixianType entries.
							type_list.addAll((ArrayList<QdTixianType>) gson.fromJson(type_data_str, type));
						}
						Log.e(TAG, "type_list.size="+type_list.size());
						FillView();
					}else{
						 local_tixian_type_id = -1;
						 tixian_account_text.setText("没有添加任何提现方式");
						 tixian_account_layout.setClickable(false);
					}
				}else{
					 local_tixian_type_id = -1;
					 tixian_account_text.setText("没有添加任何提现方式");
					 tixian_account_layout.setClickable(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				no_data_text.setText("加载失败,点击重试");
	            no_data_text.setClickable(true);
		        no_data_layout.setVisibility(View.VISIBLE);
			}
			 
		 }else{
			 no_data_text.setText("提现方式列表加载失败,点击重试");
	         no_data_text.setClickable(true);
	         no_data_layout.setVisibility(View.VISIBLE);
		 }
	}
	/**
	 * Shows the balance, e.g. current_money 12.3 appears as "￥ 12.30", and preselects the first
	 * account's id and label.
	 */
	private void FillView() {//填充view显示的内容
		tixian_account_layout.setClickable(true);
		account_money.setText("￥ "+fnum.format(current_money));
		if(type_list.size()>0){
			local_tixian_type_id = type_list.get(0).getId();
			tixian_account_text.setText(type_list.get(0).getAccount_name()+type_list.get(0).getAccount_number());
			tixian_account_layout.setClickable(true);
		}else{
			local_tixian_type_id = -1;
			tixian_account_text.setText("您当前还没有创建提现账户");
			tixian_account_layout.setClickable(false);
		}
	}
	private void InitView() {
		apply_tixian_layout = (RelativeLayout) findViewById(R.id.apply_tixian_layout);
		
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("提现");
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_share_button = (ImageButton) findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		tixian_account_layout = (RelativeLayout) findViewById(R.id.tixian_account_layout);
		tixian_account_layout.setOnClickListener(this);
		account_money = (TextView) findViewById(R.id.account_money);
		tixian_money_edit = (EditText) findViewById(R.id.tixian_money_edit);
		tixian_account_text = (TextView) findViewById(R.id.tixian_account_text);
		tixian_account_jiantou = (ImageView) findViewById(R.id.tixian_account_jiantou);
		goto_manage_account_text = (TextView) findViewById(R.id.goto_manage_account_text);
		goto_manage_account_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		goto_manage_account_text.setOnClickListener(this);
		tixian_submit_button = (Button) findViewById(R.id.tixian_submit_button);
		tixian_submit_button.setOnClickListener(this);
		// Opens the loading dialog that stays up until the first load answers.
		Utils.onCreateActionDialog(PelmeraApplyTixianActivity.this);
	}
	/**
	 * 检查提现申请填写的格式
	 */
	public boolean CheckTiXianInfo() {// 验证输入form表单的数据格式
		boolean checkInfo = true;
		Pattern number_pattern = Pattern.compile("^([0-9.]+)$");
		money_value = tixian_money_edit.getText().toString();
		Log.e(TAG, "提交表单时money_value=" + money_value);
		Log.e(TAG, "提交表单时local_tixian_type_id="
				+ local_tixian_type_id);
		Matcher number_matcher = number_pattern.matcher(money_value);
		if (!number_matcher.matches()) {
			checkInfo = false;
			tixian_money_edit.requestFocus();
			tixian_money_edit.setFocusable(true);
			tixian_money_edit.setError("提现金额必须是数字");
		}
		return checkInfo;
	}
	public void TiXianTask() {//提交提现申请
		// Sends money_value and local_tixian_type_id as they stand when Volley builds the request
		// body.
		final String url = "http://mall.example/App/applyWithdraw.html?act=apply";
		StringRequest addRequest = new StringRequest(Method.POST, url,new Response.Listener<String>() { 
           @Override 
           public void onResponse(String response) { 
             add_data_str = response.toString();
        	 Log.e(TAG, "*****add_data_str="+add_data_str);
        	 MakeAddDataAndView();
          } 
        }, new Response.ErrorListener() { 
          @Override 
          public void onErrorResponse(VolleyError error) { 
          Log.e(TAG, "*****error="+error.getMessage());
           // Closes the "please wait" dialog that onClick opened before this request.
           Utils.onfinishDialog();
           ToastShow.getInstance(PelmeraApplyTixianActivity.this).show("网络超时,请稍后再试");
       } 
     }){
      	@Override
      	protected Map<String, String> getParams() throws AuthFailureError {
      		Map<String, String> params = new HashMap<String, String>();
      		try {
    				params.put("money", money_value);
		    		params.put("account_id", local_tixian_type_id+"");
		    		params.put("app_id","5");
					params.put("version_id",AdvDataShare.version_id);				
					params.put("version_mini",AdvDataShare.version_mini);
					params.put("did",AdvDataShare.DEVICE_ID);
					params.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"DID_SALT_PLACEHOLDER"));
					params.put("mid",AdvDataShare.userId);
			} catch (Exception e) {
				e.printStackTrace();
				params = null;
				Log.e(TAG, "抛出异常...");
			}
      		
	         	return params;
      	}
      };
      addRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(this)
				.addToRequestQueue(addRequest);
	}
	/**
	 * On code "200" it shows the server message, closes this screen, broadcasts
	 * "TIXIAN_LIST_DATA_CHANGE" so receivers can refresh their withdrawal lists, and opens the
	 * record list. Any other code only shows the message, and an empty or malformed reply shows a
	 * generic failure toast.
	 */
	protected void MakeAddDataAndView() {//处理提现申请提交的结果
		Utils.onfinishDialog();
		if (!add_data_str.equals("") && !add_data_str.equals("null")
				&& !add_data_str.equals("[]")) {
			try {
				JSONObject obj = new JSONObject(add_data_str);
				add_data_code = obj.getString("code");
				add_data_message = obj.getString("msg");
				Log.e(TAG, "add_data_message=" + add_data_message);
				if (add_data_code.equals("200")) {
					ToastShow.getInstance(this).show(add_data_message);
					// The activity can still start another activity and send the broadcast after
					// finish(), because finishing only takes effect once this method returns.
					finish();
					sendBroadcast(new Intent(
					"TIXIAN_LIST_DATA_CHANGE"));// 通知更新提现列表
		
					Intent intent = new Intent(
							PelmeraApplyTixianActivity.this,
							PelmeraTiXianRecordListActivity.class);
					startActivity(intent);					
				} else {
					ToastShow.getInstance(this).show(add_data_message);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(this).show(
						"提现申请提交失败,请稍后再试");
			}
		} else {
			ToastShow.getInstance(this).show(
					"提现申请提交失败,请稍后再试");
		}
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Hides the error layout, reopens the loading dialog and repeats the load.
		case R.id.no_data_text://网络信息加载失败时，点击重新加载
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(PelmeraApplyTixianActivity.this);
			SetData();
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.tixian_account_layout:
			// A -1 id means the load found no accounts, so the dialog would have nothing to list.
			if(local_tixian_type_id != -1){
				ShowChooseTiXianTypeDialog();	
			}else{
				ToastShow.getInstance(PelmeraApplyTixianActivity.this).show("您尚未创建任何提现方式");
			}
			break;
		case R.id.goto_manage_account_text:
			Intent tixian_list_intent = new Intent(PelmeraApplyTixianActivity.this,PelmeraTixianManageActivity.class);
			startActivity(tixian_list_intent);
			break;
		case R.id.tixian_submit_button:
			// The wait dialog opens only when validation passes, and either callback of TiXianTask
			// closes it.
			if(CheckTiXianInfo()){
				Utils.onCreateDialog(this, "请稍后...");
				TiXianTask();
			}
			break;
		}
	}
}
