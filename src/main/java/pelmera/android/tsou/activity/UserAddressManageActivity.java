/*
 * Shows the signed-in user's shipping addresses in a list and lets them add, edit, delete, set a
 * default or, in choose mode, pick one to send back to the order screen. Each server call is a
 * Volley form POST tagged with TAG. The call carries the same app, version and device fields and
 * stores the raw reply in a field. A matching Make...DataAndView method then parses it as JSON
 * with "code" and "msg". A successful delete or set-default sends the ADDRESS_ADD_SUCCESS
 * broadcast, and the activity's own receiver handles it by clearing the adapter and reloading the
 * list.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.Address;
import cn.sylavik.entity.AdvDataShare;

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

import pelmera.android.tsou.adapter.AddressListAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

import norvilia.android.tsou.listener.DeleteAddressListener;
import norvilia.android.tsou.listener.GotoUpdateAddressListener;
import norvilia.android.tsou.listener.SetMorenListener;
import welrono.protocol.constant.BroadCastReceiverConstant;

/**
 * Is also the listener for the adapter's per-row buttons: set default, update and delete. Each of
 * these gets the row position.
 */
public class UserAddressManageActivity extends Activity implements
		OnClickListener,SetMorenListener,OnItemClickListener,GotoUpdateAddressListener,DeleteAddressListener{

	private static final String TAG = "UserAddressManageActivity";
	//我的收货地址列表接口
	private static final String address_list_url = "http://shop.example/App/member/addrList.html";
	//删除一个收货地址接口
	private static final String delete_address_url = "http://shop.example/App/AddressList-1-del.html";
	
	private AddressListAdapter adapter;
	private TextView address,phone,top_title,no_data_text;
	private Button choose_button,goto_update_button,delete_button;
	private ImageButton top_share_button,back_img;
	private TextView location;
	private ListView listview01;
	private RelativeLayout user_address_layout,no_data_layout,
	progress_bar_layout;
	private Button goto_add_title;
	private View address_top_view;
	/**
	 * A value of 1 means choose mode. Any other value, including the 0 that getInt returns when
	 * the extra is absent, means plain management mode.
	 */
	private int is_choose_address;
	/**
	 * Stored in a field because Volley calls getParams later, when it builds the request body, and
	 * reads the row id from this index then.
	 */
	private int local_delete_position;
	private int local_moren_position;
	/**
	 * Each request type keeps its raw reply string plus the parsed "code" and "msg", so the parse
	 * method can read them after onResponse returns.
	 */
	private String delete_data_str="",delete_data_code="",delete_data_message="";
	private String set_moren_data_str="",set_moren_data_code="",set_moren_data_message="";
	private String all_data_str="",all_data_code="",all_data_message="";
	private String address_data_str="";
	/**
	 * Filled only by MakeAddressDataAndView and emptied at the start of every SetData call and in
	 * onDestroy.
	 */
	private List<Address> data_list = new ArrayList<Address>();
	private Address local_address = new Address();
	private LayoutInflater mInflater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_address_manage);
		// Requires the launching intent to carry an extras Bundle, because getExtras() is
		// dereferenced directly.
		is_choose_address = getIntent().getExtras().getInt("is_choose_address");
		Log.e(TAG,"接收到的is_choose_address="+is_choose_address);
		adapter = new AddressListAdapter(this);
		// Choose mode is passed to the adapter so its rows can render for picking rather than only
		// for editing.
		if(is_choose_address==1){
			adapter.setIs_choose_type(1);
		}
		adapter.setMoren_listener(this);
		adapter.setUpdate_listener(this);
		adapter.setDelete_listener(this);
		location = (TextView) findViewById(R.id.location);


		address = (TextView) findViewById(R.id.address);
		phone = (TextView) findViewById(R.id.phone);

		choose_button = (Button) findViewById(R.id.choose_button);
		choose_button.setOnClickListener(this);
		// The extra choose button, which picks the first address, is shown only in choose mode.
		if(is_choose_address==1){
			choose_button.setVisibility(View.VISIBLE);
		}
		goto_update_button = (Button) findViewById(R.id.goto_update_button);
		goto_update_button.setOnClickListener(this);
		delete_button = (Button) findViewById(R.id.delete_button);
		delete_button.setOnClickListener(this);
		// InitView must run before SetData, because both the response and error callbacks touch
		// views that InitView looks up.
		InitView();
		//请求用户自己的收货地址列表
		SetData();
	}

	@Override
	protected void onDestroy() {
		Log.e(TAG,"onDestroy方法执行");
		// Every request this screen queues is tagged with TAG, so this drops all pending list,
		// delete and default calls before the views go away.
		VolleyRequestUtil.getInstance(UserAddressManageActivity.this).cancelRequest(TAG);
		data_list.clear();
		// Receivers are nulled after unregistering so that a second pass through here does not
		// unregister them again.
		if(receiver!=null){
			unregisterReceiver(receiver);
			receiver = null;
		}
		if(receiver2!=null){
			unregisterReceiver(receiver2);
			receiver2 = null;
		}
		super.onDestroy();
	}

	private void SetData(){

		//请求网络时候要先把当前的数据清空哦
		data_list.clear();

		StringRequest stringRequest_listview = new StringRequest(Method.POST,address_list_url,
				new Listener<String>() {
			@Override
			public void onResponse(String response) {
				all_data_str = response.toString();
				Log.e(TAG,"*****all_data_str="+all_data_str);
				MakeAddressDataAndView();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG,"*****error="+error.getMessage());
				// Closes both dialog kinds, because this path can follow either the first-load
				// action dialog or a retry.
				Utils.onfinishDialog();
				Utils.onfinishActionDialog();
				user_address_layout.setVisibility(View.VISIBLE);
				// The text reads "address load failed, tap to retry". Making it clickable lets
				// onClick's no_data_text case trigger a reload.
				no_data_text.setText("收货地址加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}){
			// If any value throws while the map is filled, the map is replaced by null and
			// returned as the request parameters.
			protected Map<String,String> getParams(){
				Map<String,String> map = new HashMap<String,String>();
				try {
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// Sends an MD5 digest of the device id joined with a fixed suffix next to the
					// raw id.
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"ENCRYPT_DID_SALT"));
					map.put("mid",AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG,"抛出异常...");
					map=null;
				}
				return map;
			}
		};
		// The tag lets onDestroy cancel this request.
		stringRequest_listview.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest_listview);
	}

	protected void MakeAddressDataAndView() {
		Utils.onfinishActionDialog();
		user_address_layout.setVisibility(View.VISIBLE);
		no_data_layout.setVisibility(View.GONE);
		// A blank body or the literal "null" or "[]" counts as no addresses. For example, a reply
		// of "[]" shows "you have not created any address" with retry disabled.
		if(!all_data_str.equals("")&&!all_data_str.equals("null")&&!all_data_str.equals("[]")){
			try {
				JSONObject obj = new JSONObject(all_data_str);
				all_data_code = obj.getString("code");
				all_data_message = obj.getString("msg");
				// With any code other than "200", nothing beyond hiding the empty panel happens,
				// and the list view keeps whatever adapter it already had.
				if(all_data_code.equals("200")){
					address_data_str = obj.getString("data");
					Gson gson = new Gson();
					Type listtype1 = new TypeToken<ArrayList<Address>>(){}.getType();
					// Same empty checks as for the whole reply, applied to the "data" member. An
					// empty data array shows the no-address message, not an error.
					if(!address_data_str.equals("")&&!address_data_str.equals("[]")&&!address_data_str.equals("null")){
						// Gson builds an ArrayList<Address> from the JSON array through the
						// TypeToken, and the result is appended to the freshly cleared data_list.
						data_list.addAll((List<Address>) gson.fromJson(address_data_str, listtype1));
						Log.e(TAG,"data_list.size()="+data_list.size());
						adapter.SetDataList(data_list);
						listview01.setAdapter(adapter);
					}else{
						no_data_text.setText("您还没有创建任何收货地址");
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}

				}

			} catch (JSONException e1) {
				e1.printStackTrace();
				// A body that is not valid JSON, or lacks "code", "msg" or "data", is treated as a
				// failed load and offers a tap to retry.
				no_data_text.setText("收货地址加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}

		}else{
			// Retry is disabled because an empty reply is taken to mean the user has no addresses,
			// not that the load failed.
			no_data_text.setText("您还没有创建任何收货地址");
			no_data_text.setClickable(false);
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}

	private void InitView(){
		top_share_button = (ImageButton) findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);
		user_address_layout = (RelativeLayout) findViewById(R.id.user_address_layout);
		top_title = (TextView) findViewById(R.id.top_title);
		// The title reads "choose shipping address" in choose mode and "shipping address"
		// otherwise.
		if(is_choose_address==1){
			top_title.setText("选择收货地址");
		}else{
			top_title.setText("收货地址");
		}
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		goto_add_title = (Button) findViewById(R.id.goto_add_title);
		goto_add_title.setOnClickListener(this);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		listview01 = (ListView) findViewById(R.id.listview01);
		listview01.setOnItemClickListener(this);
		// The action dialog opened here is closed by MakeAddressDataAndView or by the list
		// request's error callback.
		Utils.onCreateActionDialog(UserAddressManageActivity.this);
		IntentFilter filter = new IntentFilter("ADDRESS_ADD_SUCCESS");
		// Field initializers run before onCreate, so receiver and receiver2 are already non-null
		// here even though they are declared below.
		registerReceiver(receiver, filter);
		IntentFilter filter2 = new IntentFilter("AFX_ADDRESS_CHANGED");
		// Only senders holding ORDER_SUBMIT_PERMISSION can deliver AFX_ADDRESS_CHANGED to this
		// receiver.
		registerReceiver(receiver2, filter2, BroadCastReceiverConstant.ORDER_SUBMIT_PERMISSION, null);
	}
	/**
	 * Closes the screen when another part of the app reports that the address has changed.
	 */
	private BroadcastReceiver receiver2 = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("AFX_ADDRESS_CHANGED")){
				finish();
			}
		};
	};
	/**
	 * Reloads the list on ADDRESS_ADD_SUCCESS. That broadcast comes from this screen after a
	 * delete or set-default, and possibly from other senders.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Log.e(TAG,"****广播来了");
			if(intent.getAction().equals("ADDRESS_ADD_SUCCESS")){
				Log.e(TAG,"*******广播消息到了");
				no_data_layout.setVisibility(View.GONE);
				Utils.onCreateActionDialog(UserAddressManageActivity.this);
				// The adapter is cleared first so that old rows are not shown while the new list
				// request is in flight.
				adapter.ClearList();
				SetData();
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reached only while no_data_text is clickable, which is after a load failure. Both panels
		// are hidden until the reload answers.
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			user_address_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(UserAddressManageActivity.this);
			SetData();
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.goto_add_title:
			Intent add_address_intent = new Intent(UserAddressManageActivity.this,CreateUserAddressActivity.class);
			// The flag selects the mode of CreateUserAddressActivity: 0 adds a new address, and 1
			// edits the address whose id is passed as address_id.
			add_address_intent.putExtra("flag", 0);
			startActivity(add_address_intent);
			break;
		case R.id.choose_button:
			// Guard against an empty or null list, because the code below reads index 0.
			if(adapter.getDataList()==null||adapter.getDataList().isEmpty()){
				break;
			}
			Intent intent = new Intent("ADDRESS_DATA_CHANGE");
			intent.setPackage(getPackageName());
			intent.putExtra("l_sheng", adapter.getDataList().get(0).getCode_sheng());
			intent.putExtra("l_sheng_name", adapter.getDataList().get(0).getL_sheng());
			intent.putExtra("l_shi", adapter.getDataList().get(0).getCode_shi());
			intent.putExtra("l_shi_name", adapter.getDataList().get(0).getL_shi());
			intent.putExtra("l_xianqu", adapter.getDataList().get(0).getCode_xianqu());
			intent.putExtra("l_xianqu_name", adapter.getDataList().get(0).getL_xianqu());
			intent.putExtra("consignee", adapter.getDataList().get(0).getConsignee());
			intent.putExtra("address", adapter.getDataList().get(0).getAddress());
			intent.putExtra("mobile", adapter.getDataList().get(0).getMobile());
			// The chosen row is marked in the adapter before the address fields go out by
			// broadcast and the screen closes.
			adapter.ChooseAddress(0);
			// The broadcast is limited to this package and to receivers holding
			// ORDER_SUBMIT_PERMISSION.
			sendBroadcast(intent, BroadCastReceiverConstant.ORDER_SUBMIT_PERMISSION);
			finish();
			break;
		case R.id.goto_update_button:
			if(adapter.getDataList()==null||adapter.getDataList().isEmpty()){
				break;
			}
			Intent update_intent = new Intent(UserAddressManageActivity.this,CreateUserAddressActivity.class);
			update_intent.putExtra("flag", 1);
			update_intent.putExtra("address_id", adapter.getDataList().get(0).getId());
			startActivity(update_intent);
			break;
		case R.id.delete_button:
			if(adapter.getDataList()==null||adapter.getDataList().isEmpty()){
				break;
			}
			Utils.onCreateDialog(UserAddressManageActivity.this,
					"正在删除...");
			// These top-level buttons always act on the first address, at index 0.
			DeleteAddressTask(0);
			break;
		}
	}

	public void DeleteAddressTask(int position){
		local_delete_position = position;
		// The delete call reuses the list endpoint with act=del appended, for example
		// ".../addrList.html?act=del".
		String local_url = address_list_url+"?act=del";
		StringRequest stringRequest = new StringRequest(Method.POST,local_url,
				new Listener<String>() {
			@Override
			public void onResponse(String response) {
				delete_data_str = response.toString();
				Log.e(TAG,"*****delete_data_str="+delete_data_str);
				MakeDeleteAddressDataAndView();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG,"*****error="+error.getMessage());
				Utils.onfinishDialog();
				ToastShow.getInstance(UserAddressManageActivity.this).show("网络超时,请稍后再试");
			}
		}){
			protected Map<String,String> getParams(){
				Map<String,String> map = new HashMap<String,String>();
				try {
					// The id is looked up by index when the body is built. If the adapter list has
					// changed or is shorter by then, the exception handler makes the map null.
					map.put("id", adapter.getDataList().get(local_delete_position).getId()+"");
					map.put("app_id", "5");
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"ENCRYPT_DID_SALT"));
					map.put("mid",AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG,"抛出异常...");
					map=null;
				}
				return map;
			}
		};
		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(UserAddressManageActivity.this).addToRequestQueue(stringRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row tap does something only in choose mode. In management mode, rows are changed
		// through the adapter's own buttons.
		if(is_choose_address==1){
			Intent intent = new Intent("ADDRESS_DATA_CHANGE");
			intent.setPackage(getPackageName());
			intent.putExtra("l_sheng", adapter.getDataList().get(position).getCode_sheng());
			intent.putExtra("l_sheng_name", adapter.getDataList().get(position).getL_sheng());
			intent.putExtra("l_shi", adapter.getDataList().get(position).getCode_shi());
			intent.putExtra("l_shi_name", adapter.getDataList().get(position).getL_shi());
			intent.putExtra("l_xianqu", adapter.getDataList().get(position).getCode_xianqu());
			intent.putExtra("l_xianqu_name", adapter.getDataList().get(position).getL_xianqu());
			intent.putExtra("consignee", adapter.getDataList().get(position).getConsignee());
			intent.putExtra("address", adapter.getDataList().get(position).getAddress());
			intent.putExtra("mobile", adapter.getDataList().get(position).getMobile());
			adapter.ChooseAddress(position);
			sendBroadcast(intent, BroadCastReceiverConstant.ORDER_SUBMIT_PERMISSION);
			finish();
		}
	}

	@Override
	public void onClickDeleteAddress(Integer position) {
		Utils.onCreateDialog(UserAddressManageActivity.this,
				"正在删除...");
		DeleteAddressTask(position);
	}
	protected void MakeDeleteAddressDataAndView() {
		Utils.onfinishDialog();
		// An empty, "null" or "[]" reply, a parse failure and a non-200 code all show the same
		// "delete failed" toast.
		if(!delete_data_str.equals("")&&!delete_data_str.equals("null")&&!delete_data_str.equals("[]")){
			try {
				JSONObject obj = new JSONObject(delete_data_str);
				delete_data_code = obj.getString("code");
				delete_data_message = obj.getString("msg");
				// On success, the reload is triggered indirectly through the broadcast that this
				// activity's receiver handles.
				if(delete_data_code.equals("200")){
					ToastShow.getInstance(UserAddressManageActivity.this).show(
							"删除收货地址成功");
					//通知刷新收货地址列表
					sendBroadcast(new Intent("ADDRESS_ADD_SUCCESS"));
				}else{
					ToastShow.getInstance(UserAddressManageActivity.this).show(
							"删除收货地址失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(UserAddressManageActivity.this).show(
						"删除收货地址失败");

			}
		}else{
			ToastShow.getInstance(UserAddressManageActivity.this).show(
					"删除收货地址失败");
		}
	}

	@Override
	public void onClickUpdateAddress(Integer position) {
		Intent update_intent = new Intent(UserAddressManageActivity.this,CreateUserAddressActivity.class);
		update_intent.putExtra("flag", 1);
		// Same update launch as goto_update_button, but for the tapped row instead of index 0.
		update_intent.putExtra("address_id", adapter.getDataList().get(position).getId());
		startActivity(update_intent);
	}

	//进行设置默认收货地址
	public void SetMorenTask(int position){
		local_moren_position = position;
		// The act=default variant of the list endpoint. The target row's id is resolved in
		// getParams from local_moren_position.
		String local_url = address_list_url+"?act=default";
		StringRequest stringRequest = new StringRequest(Method.POST,local_url,
				new Listener<String>() {
			@Override
			public void onResponse(String response) {
				set_moren_data_str = response.toString();
				Log.e(TAG,"*****set_moren_data_str="+set_moren_data_str);
				MakeSetMorenDataAndView();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG,"*****error="+error.getMessage());
				Utils.onfinishDialog();
				ToastShow.getInstance(UserAddressManageActivity.this).show("网络超时,请稍后再试");
			}
		}){
			protected Map<String,String> getParams(){
				Map<String,String> map = new HashMap<String,String>();
				try {
					// As with delete, the index is resolved when Volley builds the body, not when
					// the task is called.
					map.put("id", adapter.getDataList().get(local_moren_position).getId()+"");
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"ENCRYPT_DID_SALT"));
					map.put("mid",AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG,"抛出异常...");
					map=null;
				}
				return map;
			}
		};
		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(UserAddressManageActivity.this).addToRequestQueue(stringRequest);
	}
	protected void MakeSetMorenDataAndView() {
		Utils.onfinishDialog();
		// Empty replies and JSON errors both show "failed to set default address".
		if(!set_moren_data_str.equals("")&&!set_moren_data_str.equals("null")&&!set_moren_data_str.equals("[]")){
			try {
				JSONObject obj = new JSONObject(set_moren_data_str);
				set_moren_data_code = obj.getString("code");
				set_moren_data_message = obj.getString("msg");
				// The server's "msg" text is shown as the toast for both success and failure
				// codes. Only success also triggers a reload broadcast.
				if(set_moren_data_code.equals("200")){
					ToastShow.getInstance(UserAddressManageActivity.this).show(
							set_moren_data_message);
					//通知刷新收货地址列表
					sendBroadcast(new Intent("ADDRESS_ADD_SUCCESS"));
				}else{
					ToastShow.getInstance(UserAddressManageActivity.this).show(
							set_moren_data_message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(UserAddressManageActivity.this).show(
						"设置默认收货地址失败");

			}
		}else{
			ToastShow.getInstance(UserAddressManageActivity.this).show(
					"设置默认收货地址失败");
		}
	}
	@Override
	public void onClickSetMorenAddress(Integer position) {
		local_moren_position = position;
		Utils.onCreateDialog(UserAddressManageActivity.this,
				"请稍后...");
		SetMorenTask(position);
	}


}
