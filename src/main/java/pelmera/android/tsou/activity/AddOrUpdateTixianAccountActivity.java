/*
 * Shows a form with an account number and an account name, in add mode when the intent extra
 * "type" is 0 and in edit mode when it is 1. In edit mode it also reads "id", fetches that account
 * with a POST and fills the form. On confirm it validates both fields and POSTs them, adding id
 * only when editing. Both requests are tagged with TAG so onDestroy can cancel them. Their raw
 * responses are stored in fields and parsed by the Make... methods, which also close the progress
 * dialog opened before each request.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.QdTixianType;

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

import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class AddOrUpdateTixianAccountActivity extends Activity implements OnClickListener{
	/**
	 * 0 means add and 1 means edit; any other value gets no title and loads nothing.
	 */
	private int type;
	/**
	 * Read only when type is 1; otherwise it stays 0 and is never sent.
	 */
	private int id;
	private ImageButton back_img;
	private TextView top_title;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private EditText account_edit;
	private EditText name_edit;
	private Button sure_button;
	private Button cancel_button;
	/**
	 * Holds the parsed account. It has at most one entry, because the response's data object is
	 * wrapped as a one-element array before parsing.
	 */
	private List<QdTixianType> data_list= new ArrayList<QdTixianType>();
	private String add_or_update_data_str = "";
	private String add_or_update_data_code = "";
	private String add_or_update_data_message = "";
	private String all_tixian_data_str = "";
	private String single_tixian_data_code = "";
	private String single_tixian_data_message = "";
	private String single_tixian_data_str = "";
	private String account_value  = "";
	private String name_value  = "";
	private static final String TAG = "AddOrUpdateTixianAccountActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_or_update_tixian_account);
		// getInt returns 0 when "type" is absent, so a missing extra opens the screen in add mode.
		type = getIntent().getExtras().getInt("type");
		Log.e(TAG, "修改提现账户接收到的type="+type);
		if(type == 1)
		{
			id = getIntent().getExtras().getInt("id");
			Log.e(TAG, "修改提现账户接收到的id="+id);
		}
	    // Must come before the load: the response handlers write into views that InitView looks
	    // up, and in edit mode InitView opens the action dialog that the handlers close.
	    InitView();
		if(type == 1)
		{
			LoadLocalTixianAccountData();
		}
	}
	private void LoadLocalTixianAccountData()
	{
		String tixian_single_url = "https://mall.shop.example/App/getAccountInfo.html";		
		// Clearing first keeps a retry from no_data_text from adding a second entry.
		if(data_list!=null && data_list.size()>0){
			data_list.clear();
		}
	    StringRequest request = new StringRequest(
	    		Request.Method.POST,
	    		tixian_single_url,
				new Response.Listener<String>() {
					// 成功时执行的回调函数
					@Override
					public void onResponse(String response) {
						String jsondata = response.toString();
						all_tixian_data_str = jsondata;
						Log.e(TAG, "*****all_tixian_data_str="+all_tixian_data_str);
						MakeSingleTiXianTypeDataAndView();
					}
				},
				new Response.ErrorListener() {
					// 失败, 即服务器端出错的时候, 则执行回调函数
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error="+error.getMessage());
						// Closes the action dialog and shows a clickable retry message; onClick
						// then calls this method again.
						Utils.onfinishActionDialog();
						no_data_text.setText("加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					// The id is sent as a decimal string, e.g. 42 becomes "42".
					map.put("id", new StringBuilder(String.valueOf(id)).toString());
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// encrypt_did is the MD5 of the device id joined to a fixed suffix; the save
					// request builds it the same way.
					map.put("encrypt_did",
							MD5Tools.toMD5(AdvDataShare.DEVICE_ID
									+ "YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					return null;
				}
				return map;
			}
		};
		// The shared tag lets onDestroy cancel both the load and the save request with one
		// cancelRequest(TAG) call.
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);    
	}
	public void AddOrUpdateTask()
	{
		String tixian_single_url = "https://mall.shop.example/App/addAccount.html";		
	    StringRequest request = new StringRequest(
	    		Request.Method.POST,
	    		tixian_single_url,
				new Response.Listener<String>() {
					// 成功时执行的回调函数
					@Override
					public void onResponse(String response) {
						String jsondata = response.toString();
						add_or_update_data_str = jsondata;
						Log.e(TAG, "*****add_or_update_data_str="+add_or_update_data_str);
						MakeAddOrUpdateTiXianTypeDataAndView();
					}
				},
				new Response.ErrorListener() {
					// 失败, 即服务器端出错的时候, 则执行回调函数
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error="+error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(AddOrUpdateTixianAccountActivity.this).show("操作失败,请稍后再试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					// Only the edit case sends id. An add request carries just the two field
					// values and the device parameters.
					if(type == 1)
					{
						map.put("id", new StringBuilder(String.valueOf(id)).toString());
					}
					// These are the values checkinformation captured when the button was clicked,
					// not the fields' current text.
					map.put("account_number", account_value);
					map.put("account_name", name_value);
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did",
							MD5Tools.toMD5(AdvDataShare.DEVICE_ID
									+ "YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					return null;
				}
				return map;
			}
		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);    
	}
	protected void MakeAddOrUpdateTiXianTypeDataAndView() 
	{
		Utils.onfinishDialog();
		// Empty, "null" and "[]" bodies count as failure before any JSON parsing is tried.
		if (add_or_update_data_str.equals("") || add_or_update_data_str.equals("null") || add_or_update_data_str.equals("[]")) {
			ToastShow.getInstance(this).show("操作失败,请稍后再试");
		} else {
			try {
				JSONObject obj = new JSONObject(add_or_update_data_str);
				add_or_update_data_code = obj.getString("code");
				add_or_update_data_message = obj.getString("msg");
				// The server's msg is toasted in both branches. Only code "200" sends the
				// broadcast and closes the screen.
				if (add_or_update_data_code.equals("200")) {
					ToastShow.getInstance(this).show(add_or_update_data_message);
					// Receivers registered for the "TIXIAN_FRESH" action get this before the
					// screen finishes.
					Intent intent = new Intent("TIXIAN_FRESH");
					sendBroadcast(intent);
					finish();
				} else {
					ToastShow.getInstance(this).show(add_or_update_data_message);
				} 
			} catch (JSONException e) {
				e.printStackTrace(); 
				ToastShow.getInstance(this).show("操作失败,请稍后再试");
			}
		}
	}
	protected void MakeSingleTiXianTypeDataAndView() 
	{
		// Closes the action dialog opened by InitView or by a retry in onClick.
		Utils.onfinishActionDialog();
		if (all_tixian_data_str.equals("") || all_tixian_data_str.equals("null") || all_tixian_data_str.equals("[]")) {
			no_data_text.setText("地址信息加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		} else {
			try {
				JSONObject obj = new JSONObject(all_tixian_data_str);
				single_tixian_data_code = obj.getString("code");
				single_tixian_data_message = obj.getString("msg");
				// The msg of a non-200 reply is shown without a retry option, because the text is
				// made unclickable.
				if (single_tixian_data_code.equals("200")) {
					single_tixian_data_str = obj.getString("data");
					Log.e(TAG, "single_tixian_data_str="+single_tixian_data_str);
					Gson gson = new Gson();
					Type listtype = new TypeToken<List<QdTixianType>>() {
					}.getType();
					// 单个账户对象包成数组后按列表解析
					data_list.addAll((List<QdTixianType>) gson.fromJson("["
							+ single_tixian_data_str + "]", listtype));
					Log.e(TAG, "data_list.size()="+data_list.size());
					// Fills the form from the first entry; the user can then edit it before
					// saving.
					if(data_list.size()>0)
					{
						account_edit.setText(data_list.get(0).getAccount_number());
						name_edit.setText(data_list.get(0).getAccount_name());
					}
				} else {
					no_data_text.setText(single_tixian_data_message);
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();  
				// A malformed reply gets the same clickable retry message as an empty one.
				no_data_text.setText("地址信息加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}
	}
	private void InitView()
	{
		top_title = (TextView) findViewById(R.id.top_title);
		// The title is set only for types 0 and 1.
		if(type == 0)
		{
			top_title.setText("添加提现账户");
		}else if(type == 1)
		{
			top_title.setText("修改提现账户");
		}
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		account_edit = (EditText) findViewById(R.id.account_edit);
		name_edit = (EditText) findViewById(R.id.name_edit);
		sure_button = (Button) findViewById(R.id.sure_button);
		sure_button.setOnClickListener(this);
		cancel_button = (Button) findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(this);
		if(type == 1)
		{
			// In edit mode the dialog opens here, because onCreate starts the load right after
			// InitView returns.
			Utils.onCreateActionDialog(this);
		}
	}
	@Override
	protected void onDestroy() {
		// Cancelled Volley requests deliver no callbacks, so no handler touches this finished
		// activity.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		if(data_list!=null && data_list.size()>0){
			data_list.clear();
			data_list = null;
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId())
		{
		case R.id.back_img:
			finish();
			break;
		case R.id.cancel_button:
			finish();
			break;
		case R.id.no_data_text:
			// Retry applies only in edit mode, the only mode in which the shown code reveals
			// no_data_layout.
			if(type == 1)
			{
				no_data_layout.setVisibility(View.GONE);
				Utils.onCreateActionDialog(this);
				LoadLocalTixianAccountData();
			}
			break;
		case R.id.sure_button:
			// The submit dialog opens only after validation passes. It is closed by
			// MakeAddOrUpdateTiXianTypeDataAndView or by the save request's error listener.
			if(checkinformation())
			{
				Utils.onCreateDialog(this, "正在提交...");
				AddOrUpdateTask();
			}
			break;
		}
			
	}
	private boolean checkinformation()
	{
		boolean flag = true;
		account_value = account_edit.getText().toString();
		name_value = name_edit.getText().toString();
		// The account is checked first, so when both fields are blank only the account field shows
		// an error. Whitespace-only input fails the check, but a value that passes is sent
		// untrimmed.
		if(account_value.trim().equals(""))
		{
			account_edit.requestFocus();
			account_edit.setFocusable(true);
			account_edit.setError("账户不能为空");
			flag = false;
		}else if (name_value.trim().equals("")){
			name_edit.requestFocus();
			name_edit.setFocusable(true);
			name_edit.setError("收款人姓名不能为空");
			flag = false;
		}
		return flag;
	}
}
