/*
 * Lets a user fill in a shipping address (consignee, mobile, province, city, district and street)
 * and post it to the server, either as a new entry (flag 0) or as an edit of a stored one (flag 1
 * with address_id). onCreate reads the mode and wires the views; in edit mode it then calls
 * GetLocalAddressTask, whose response fills the form and seeds the three area ids. Each area
 * button opens a loading dialog and calls LoadAreaDataList, whose response goes through
 * MakeAreaDataAndView to the matching chooser dialog, and choosing a higher level resets the lower
 * ones. The confirm button runs checkinformation and then AddAddressTask, whose reply is handled
 * by MakeAddAddressDataAndView; every request carries TAG so onDestroy can cancel it.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylavik.entity.Address;
import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.Area;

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

/**
 * 新增收货地址界面
 *
 */
public class CreateUserAddressActivity extends Activity implements View.OnClickListener{

	/**
	 * Used both as the log tag and as the Volley request tag that onDestroy cancels by.
	 */
	private static final String TAG = "CreateUserAddressActivity";
	private RelativeLayout no_data_layout, progress_bar_layout;//没有数据页面，加载页面
	private TextView top_title, no_data_text;//标题栏标题，没有数据或数据加载失败时显示的文本
	private ImageButton back_img;//返回按钮
	private Button sure_button, cancel_button, province_button, city_button, region_button;//确定，取消，省份，城市，区县按钮
	private EditText name_edit, phone_edit, address_edit;//收货人姓名，手机号码，详细地址
	/**
	 * Raw body and parsed code/msg of the latest area response, overwritten each time one arrives.
	 */
	private String all_data_str="", all_data_code="", all_data_message="";//总的区域数据，响应码，响应信息
	private String area_data_str="",add_data_str="", add_data_code="", add_data_message="";//区域数据,添加地址返回的数据，响应码，响应信息
	private String update_data_str="", update_data_code="", update_data_message="";//修改地址返回的数据，响应码，响应信息
	//省份List集合，城市List集合，区县List集合
	private List<Area> province_data_list = new ArrayList<Area>(),city_data_list = new ArrayList<Area>(),region_data_list = new ArrayList<Area>();
	/**
	 * 0 means not chosen; add-mode validation rejects any 0, and choosing a province resets city
	 * and district to 0 while choosing a city resets the district.
	 */
	private int local_province_id,local_city_id,local_region_id;//选中的省份，城市，区县id
	/**
	 * Set by LoadAreaDataList and read again in getParams and MakeAreaDataAndView when the
	 * response arrives, so it always describes the most recently started area request.
	 */
	private int local_type = 1;//点击的按钮类型，省份是1，城市是2，区县是3，默认是省份
	/**
	 * Parent id sent as pid: 0 for provinces, the province id for cities, the city id for
	 * districts.
	 */
	private int local_pid;//上级区域id
	private String name_value="",phone_value="",address_value="";//收货人姓名，手机号码，详细地址值
	private String single_address_code="", single_address_message="";//单个收货地址响应码，响应信息
	private String all_address_str="",single_address_data_str="";//单个收货地址响应数据，单个收货地址数据
	/**
	 * Filled only by MakeSingleAddressDataAndView from the edit-mode fetch; its values then seed
	 * the form.
	 */
	private Address local_update_address=new Address();//修改用户收货地址实体类
	/**
	 * Read from the intent in onCreate; it picks the title, the validation branch, whether an id
	 * is posted, and the wording of the result toasts.
	 */
	private int flag;//0代表新增收货地址，1代表修改收货地址
	private int address_id;//收货地址id

	/**
	 * Area-list endpoint; the typ and pid form fields choose the level and the parent.
	 */
	private static final String location_data_url="https://shop-api.example/App/member/addAddress.html?act=getarea ";//获取区域数据链接
	private static final String add_address_url="https://shop-api.example/App/member/addAddress.html?act=checkaddr";//新增加收货地址链接
	private static final String update_address_url="https://shop-api.example/App/member/addAddress.html?act=checkaddr";//修改用户收货地址
	/**
	 * Returns one stored address by its id; requested only in edit mode.
	 */
	private static final String goto_update_url="https://shop-api.example/App/member/addAddress.html?act=getinfo";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 // Must run before setContentView, because Android rejects window features requested after
		 // the content is set.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_user_address);
		// The starting intent must carry extras; if the flag key is absent, getInt returns 0,
		// which selects add mode.
		flag=getIntent().getExtras().getInt("flag");
		if(flag==1){//修改时
			address_id=getIntent().getExtras().getInt("address_id");
			Log.e(TAG, "---address_id="+address_id);
		}
		Log.e(TAG, "***flag="+flag);
		// InitView reads flag, so flag is set first, and the views must exist before the fetch
		// below because its callbacks touch them.
		InitView();
		if(flag==1){
			GetLocalAddressTask();//获取用户单个收货地址信息，用于修改
		}
		
	}

				
	//获取用户单个收货地址信息
	public void GetLocalAddressTask() {
		// Posts the address id plus the common app, device and user fields; success goes to
		// MakeSingleAddressDataAndView and failure shows the retry text.
		String city_address_str = goto_update_url;
		Log.e(TAG, "single_address_url=" + city_address_str);

		StringRequest mStringRequest = new StringRequest(Method.POST,city_address_str,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				all_address_str = response.toString();
				Log.e(TAG, "*****all_address_str=" + all_address_str);
				MakeSingleAddressDataAndView();//解析数据，赋值，展示界面
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error=" + error.getMessage());
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("地址信息加载失败,点击重试");
				// Making the text clickable lets onClick's no_data_text branch hide this layout,
				// show the progress bar and fetch again.
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}) {
			@Override
			protected Map<String, String> getParams()throws AuthFailureError {
				Map<String, String> params = null;
				try {
					params = new HashMap<String, String>();
					params.put("id", address_id + "");//地址id
					params.put("app_id", "5");
					params.put("version_id", AdvDataShare.version_id);//版本号
					params.put("version_mini", AdvDataShare.version_mini);//小版本号
					params.put("did", AdvDataShare.DEVICE_ID);// 设备号
					// encrypt_did is the MD5 digest of the device id followed by a fixed salt
					// string, built the same way in every request of this screen.
					params.put("encrypt_did",
							MD5Tools.toMD5(AdvDataShare.DEVICE_ID
									+ "YOUR_DID_SALT"));
					params.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					params = null;
				}
				return params;
			}
		};
		// The tag ties the request to this screen so the cancel in onDestroy reaches it.
		mStringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(CreateUserAddressActivity.this).addToRequestQueue(mStringRequest);
	}
		
	//解析用户单个收货地址响应数据，赋值，展示界面
	protected void MakeSingleAddressDataAndView() {
		
		// An empty body, the literal text null or an empty JSON array counts as failure before any
		// JSON parsing is tried.
		if(all_address_str.equals("")||all_address_str.equals("null")||all_address_str.equals("[]")){
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("地址信息加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}else{
			try {
				JSONObject obj=new JSONObject(all_address_str);
				// getString throws JSONException when code or msg is missing, which lands in the
				// catch below and shows the retry text.
				single_address_code=obj.getString("code");
				single_address_message=obj.getString("msg");
				//判断状态码
				if(single_address_code.equals("200")){
					single_address_data_str=obj.getString("data");
					Log.e(TAG, "single_address_data_str="+single_address_data_str);
					//解析数据并赋值
					JSONObject data_obj=new JSONObject(single_address_data_str);
					local_update_address.setConsignee(data_obj.getString("consignee"));
					local_update_address.setProvince_id(data_obj.getString("province_id"));
					local_update_address.setProvince(data_obj.getString("province"));
					local_update_address.setCity_id(data_obj.getString("city_id"));
					local_update_address.setCity(data_obj.getString("city"));
					local_update_address.setArea_id(data_obj.getString("area_id"));
					local_update_address.setArea(data_obj.getString("area"));
					local_update_address.setAddress(data_obj.getString("address"));
					local_update_address.setZipcode(data_obj.getString("zipcode"));
					local_update_address.setAccesstime(data_obj.getLong("accesstime"));
					local_update_address.setMobile(data_obj.getString("mobile"));
					//展示界面
					progress_bar_layout.setVisibility(View.GONE);
					no_data_layout.setVisibility(View.GONE);
					
					name_edit.setText(local_update_address.getConsignee());//设置姓名
					phone_edit.setText(local_update_address.getMobile());//设置手机号码
					// Seeding the ids lets the city and district dialogs load without choosing a
					// province again, and lets an unchanged form submit the stored ids.
					local_province_id=Integer.parseInt(local_update_address.getProvince_id());
					local_city_id=Integer.parseInt(local_update_address.getCity_id());
					local_region_id=Integer.parseInt(local_update_address.getArea_id());
					province_button.setText(local_update_address.getProvince());//设置省份
					city_button.setText(local_update_address.getCity());//设置城市
					region_button.setText(local_update_address.getArea());//设置区县
					address_edit.setText(local_update_address.getAddress());//设置详细地址
				}else{
					progress_bar_layout.setVisibility(View.GONE);
					no_data_text.setText("地址信息加载失败,点击重试");
					no_data_text.setClickable(true);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("地址信息加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}
		
	}

	//取消已经监听的请求
	@Override
	protected void onDestroy() {
		// Cancels every queued request tagged TAG so no response callback runs against this screen
		// after it is destroyed; the three lists are then emptied.
		VolleyRequestUtil.getInstance(CreateUserAddressActivity.this).cancelRequest(TAG);
		province_data_list.clear();
		city_data_list.clear();
		region_data_list.clear();
		super.onDestroy();
	}
	
			
	//获取区域数据
	public void LoadAreaDataList(int type, int pid) {
		// type is 1 for provinces, 2 for cities and 3 for districts; both values are kept in
		// fields because getParams and the response handler read them later.
		local_type = type;
		local_pid = pid;
		// Only the requested level's list is cleared, because MakeAreaDataAndView appends with
		// addAll; without it, reopening a chooser would show every entry twice.
		if (local_type == 1) {
			province_data_list.clear();
		} else if (local_type == 2) {
			city_data_list.clear();
		} else if (local_type == 3) {
			region_data_list.clear();
		}
		Log.e(TAG, "***province_data_list.size=" + province_data_list.size());
		Log.e(TAG, "***city_data_list.size=" + city_data_list.size());
		Log.e(TAG, "***region_data_list.size=" + region_data_list.size());
		Log.e(TAG, "***local_type=" + local_type);
		Log.e(TAG, "***local_pid=" + local_pid);
		String local_url = location_data_url;
		Log.e(TAG, "***local_url=" + local_url);

		// Success goes to MakeAreaDataAndView; the error path closes the loading dialog opened in
		// onClick and shows a toast.
		StringRequest mStringRequest = new StringRequest(Method.POST, local_url,new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);
						MakeAreaDataAndView();//解析响应的区域数据，展示界面
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();//关闭对话框
						ToastShow.getInstance(CreateUserAddressActivity.this).show("区域数据获取失败");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = null;
				try {
					params = new HashMap<String, String>();
					// Example: after choosing a province with id 5, tapping the city button posts
					// typ=2 and pid=5.
					params.put("typ", local_type + "");
					params.put("pid", local_pid + "");
					params.put("app_id", "5");
					params.put("version_id", AdvDataShare.version_id);// 版本号
					params.put("version_mini", AdvDataShare.version_mini);// 小版本号
					params.put("did", AdvDataShare.DEVICE_ID);// 设备号
					params.put("encrypt_did",
							MD5Tools.toMD5(AdvDataShare.DEVICE_ID
									+ "YOUR_DID_SALT"));
					params.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					params = null;
				}
				return params;
			}
		};
		mStringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(CreateUserAddressActivity.this).addToRequestQueue(mStringRequest);
	}

	
	//修改用户收货地址
	public void UpdateAddressTask() {
	}
		
	//提交添加用户收货地址
	public void AddAddressTask() {
		// Both modes post to the same endpoint; edit mode differs only by the id field added in
		// getParams.
		String local_url = "";
		if (flag == 0) {//添加时
			local_url = add_address_url;//提交添加用户收货地址网址
			Log.e(TAG, "添加时local_url=" + local_url);
		} else if(flag==1){//修改时
			local_url = add_address_url;//提交添加用户收货地址网址
			Log.e(TAG, "修改时local_url=" + local_url);
		}
		StringRequest mStringRequest = new StringRequest(Method.POST,
				local_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both modes store the reply in add_data_str, which is what
						// MakeAddAddressDataAndView parses.
						add_data_str = response.toString();
						if(flag==0){
							Log.e(TAG, "*****add_data_str=" + add_data_str);
						}else if(flag==1){
							Log.e(TAG, "*****update_data_str=" + update_data_str);
						}
						MakeAddAddressDataAndView();//解析数据
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();//关闭对话框
						ToastShow.getInstance(CreateUserAddressActivity.this).show("网络超时,请稍后再试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = null;
				try {
					params = new HashMap<String, String>();
					// name_value, phone_value and address_value were copied from the inputs by
					// checkinformation, which onClick runs before this request.
					params.put("consignee", name_value);// 姓名
					params.put("mobile", phone_value);// 手机号码
					if(flag==1){
						params.put("id", address_id+"");//地址id
						Log.e(TAG, "修改时l_sheng="+local_province_id);
						Log.e(TAG, "修改时l_shi="+local_city_id);
						Log.e(TAG, "修改时l_xianqu="+local_region_id);
						Log.e(TAG, "修改时mobile="+phone_value);
						Log.e(TAG, "修改时consignee="+name_value);
						Log.e(TAG, "修改时address="+address_value);
					}
					// In edit mode these still hold the fetched ids unless the user picked new
					// areas; they are sent as decimal strings.
					params.put("province_id", local_province_id + "");// 省份id
					params.put("city_id", local_city_id + "");// 城市id
					params.put("area_id", local_region_id + "");// 区县id
					params.put("address", address_value);// 详细地址
					params.put("app_id", "5");
					params.put("version_id", AdvDataShare.version_id);// 版本号
					params.put("version_mini", AdvDataShare.version_mini);// 小版本号
					params.put("did", AdvDataShare.DEVICE_ID);// 设备号
					params.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID+ "YOUR_DID_SALT"));
					params.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					params = null;
				}
				return params;
			}
		};
		mStringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(CreateUserAddressActivity.this).addToRequestQueue(mStringRequest);
	}
		
	//解析提交添加用户收货地址数据
	protected void MakeAddAddressDataAndView() {

		// Closes the submitting dialog from onClick before any outcome branch, so it closes on
		// every path through this method.
		Utils.onfinishDialog();//关闭对话框
		if (add_data_str.equals("") || add_data_str.equals("null")
				|| add_data_str.equals("[]")) {
			if(flag==0){
				ToastShow.getInstance(CreateUserAddressActivity.this).show("新增收货地址失败");
			}else if(flag==1){
				ToastShow.getInstance(CreateUserAddressActivity.this).show("修改收货地址失败");
			}
		} else {
			try {
				JSONObject obj = new JSONObject(add_data_str);
				add_data_code = obj.getString("code");
				add_data_message = obj.getString("msg");
				//判断状态码
				if (add_data_code.equals("200")) {
					if(flag==0){
						ToastShow.getInstance(CreateUserAddressActivity.this).show("新增收货地址成功");
					}else if(flag==1){
						ToastShow.getInstance(CreateUserAddressActivity.this).show("修改收货地址成功");
					}
					//发送广播接收者
					sendBroadcast(new Intent("ADDRESS_ADD_SUCCESS"));
					finish();
				} else {
					if(flag==0){
						ToastShow.getInstance(CreateUserAddressActivity.this).show("新增收货地址失败");
					}else if(flag==1){
						ToastShow.getInstance(CreateUserAddressActivity.this).show("修改收货地址失败");
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				if(flag==0){
					ToastShow.getInstance(CreateUserAddressActivity.this).show("新增收货地址失败");
				}else if(flag==1){
					ToastShow.getInstance(CreateUserAddressActivity.this).show("修改收货地址失败");
				}
			}

		}
	}
		
	//检测收货人姓名，手机号码，所在地区，详细地址是否填写
	private boolean checkinformation(){
		// Checks run in the order name, empty phone, phone pattern, area, street; only the first
		// failure is reported, and true is returned only when all pass.
		boolean is_valid=false;
		// Copies the inputs into fields that AddAddressTask's getParams reads, so this must run
		// before a submit; the text is not trimmed, so spaces alone pass the empty checks.
		name_value=name_edit.getText().toString();//姓名
		phone_value=phone_edit.getText().toString();//手机号码
		address_value=address_edit.getText().toString();//详细地址
		// Eleven digits starting 13, 14, 15, 17 or 18: 13812345678 matches, 16812345678 fails on
		// the prefix and 1381234567 fails on length.
		String check_phone_regex="^((13[0-9])|(15[0-9])|(14[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";
		Pattern phone_pattern=Pattern.compile(check_phone_regex);
		Matcher phone_matcher;
		String error_str="";
		if(name_value.equals("")){//收货人姓名为空
			name_edit.requestFocus();
			name_edit.setFocusable(true);//获取焦点
			error_str="收货人姓名不能为空";
			name_edit.setError(error_str);
		}else if(phone_value.equals("")){//手机号码为空
			phone_edit.requestFocus();
			phone_edit.setFocusable(true);//获取焦点
			error_str="收货人手机号码不能为空";
			phone_edit.setError(error_str);
		}else if(!(phone_matcher=phone_pattern.matcher(phone_value))
				.matches()){//手机号码格式不正确
			phone_edit.requestFocus();
			phone_edit.setFocusable(true);//获取焦点
			error_str="手机号码格式不合法";
			phone_edit.setError(error_str);
		}else if(flag==0&&(local_province_id==0||local_city_id==0||local_region_id==0)){//新增时所在地区未设置
			Toast.makeText(CreateUserAddressActivity.this, "省份城市区县都需要设置", Toast.LENGTH_SHORT).show();
		}else if(flag==1&&(city_button.getText().toString().equals("城市")||region_button.getText().toString().equals("区县"))){//修改时所在地区未设置
			Toast.makeText(CreateUserAddressActivity.this, "省份城市区县都需要设置", Toast.LENGTH_SHORT).show();
		}else if(address_value.equals("")){//详细地址为空
			address_edit.requestFocus();
			address_edit.setFocusable(true);//获取焦点
			error_str="收货地址不能为空";
			address_edit.setError(error_str);
		}else{
			is_valid=true;
		}
		return is_valid;
	}
				
	//展示区域数据
	protected void MakeAreaDataAndView() {
		// Closes the loading dialog opened in onClick before the outcome is known.
		Utils.onfinishDialog();// 关闭对话框
		if (all_data_str.equals("") || all_data_str.equals("null")
				|| all_data_str.equals("[]")) {
			ToastShow.getInstance(CreateUserAddressActivity.this).show(
					"区域数据获取失败");
		} else {
			try {
				JSONObject obj = new JSONObject(all_data_str);
				all_data_code = obj.getString("code");
				all_data_message = obj.getString("msg");
				// 判断状态码
				if (all_data_code.equals("200")) {
					String area_data_str = obj.getString("data");
					Log.e(TAG, "area_data_str=" + area_data_str);
					if (area_data_str.equals("") || area_data_str.equals("[]")
							|| area_data_str.equals("null")) {
						ToastShow.getInstance(CreateUserAddressActivity.this).show("暂无任何区域数据");
					} else {
						// 解析数据并赋值
						Gson mGson = new Gson();
						// The anonymous TypeToken subclass keeps ArrayList<Area> at runtime so
						// Gson builds Area elements rather than maps.
						Type list_type = new TypeToken<ArrayList<Area>>() {
						}.getType();
						// local_type picks the list and dialog; the list was cleared in
						// LoadAreaDataList, so after addAll it holds exactly this response.
						if (local_type == 1) {
							province_data_list.addAll((List<Area>) mGson.fromJson(area_data_str,list_type));// 获取省份数据
							Log.e(TAG, "province_data_list.size()="+ province_data_list.size());
							ShowProvinceDialog();
						} else if (local_type == 2) {
							city_data_list.addAll((List<Area>) mGson.fromJson(area_data_str,list_type));// 获取城市数据
							Log.e(TAG, "city_data_list.size()="+ city_data_list.size());
							ShowCityDialog();
						} else if (local_type == 3) {
							region_data_list.addAll((List<Area>) mGson.fromJson(area_data_str,list_type));// 获取区县数据
							Log.e(TAG, "region_data_list.size()="+ region_data_list.size());
							ShowRegionDialog();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(CreateUserAddressActivity.this).show("区域数据获取失败");
			}
		}
	}
		
	//展示省份选择对话框
	public void ShowProvinceDialog() {
		// An empty list opens no dialog.
		if(province_data_list!=null&&province_data_list.size()>0){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Names are copied in list order, so the clicked index maps back to the same position
			// in province_data_list to get its id.
			final String[] province_style = new String[province_data_list.size()];
            //选项,遍历集合给数组赋值
            for (int j = 0; j < province_data_list.size(); j++){
            	province_style[j] = province_data_list.get(j).getName();
            }
            final CharSequence[] province_items=province_style;
            
            //判断选择相应时对号的状态
            for(int i=0;i<province_items.length;i++){
            	if((province_button.getText().toString()).equals(province_items[i])){
            		builder.setSingleChoiceItems(province_items, i, null);
            	}
            }
			builder.setTitle("请选择省份");
			// Choosing a province stores its id, resets city and district to 0 with placeholder
			// text, enables the city button and disables the district button until a city is
			// chosen.
			builder.setItems(province_items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					province_button.setText(province_items[which]);
					local_province_id=province_data_list.get(which).getId();
					local_city_id=0;//重置城市id
					local_region_id=0;//重置区县id
					Log.e(TAG, "选中的省份是"+String.valueOf(province_items[which]));
					Log.e(TAG, "选中的省份id是"+local_province_id);
					city_button.setText("城市");//重置城市文本
					city_button.setEnabled(true);//允许点击城市
					region_button.setText("区县");//重置区县文本
					region_button.setEnabled(false);//不允许点击区县
					dialog.cancel();
				}
			}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create().show();
			
		}
	}
	
	//展示城市选择对话框
	public void ShowCityDialog() {
		if(city_data_list!=null&&city_data_list.size()>0){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Same index mapping as the province dialog: position in city_items equals position in
			// city_data_list.
			final String[] city_style = new String[city_data_list.size()];
            //选项,遍历集合给数组赋值
            for (int j = 0; j < city_data_list.size(); j++){
            	city_style[j] = city_data_list.get(j).getName();
            }
            final CharSequence[] city_items=city_style;
            //判断选择相应时对号的状态
            for(int i=0;i<city_items.length;i++){
            	if((city_button.getText().toString()).equals(city_items[i])){
            		builder.setSingleChoiceItems(city_items, i, null);
            	}
            }
			builder.setTitle("请选择城市");
			builder.setItems(city_items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Choosing a city resets only the district, leaving the province choice as it
					// was.
					city_button.setText(city_items[which]);
					local_city_id=city_data_list.get(which).getId();
					local_region_id=0;//重置区县id
					Log.e(TAG, "选中的城市是"+String.valueOf(city_items[which]));
					region_button.setText("区县");//重置区县文本
					region_button.setEnabled(true);//允许点击区县
					dialog.cancel();
				}
			}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create().show();
			
		}
	}
	
	//展示区县选择对话框
	public void ShowRegionDialog() {
		if(region_data_list!=null&&region_data_list.size()>0){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Same index mapping: position in region_items equals position in region_data_list.
			final String[] region_style = new String[region_data_list.size()];
            //选项,遍历集合给数组赋值
            for (int j = 0; j < region_data_list.size(); j++){
            	region_style[j] = region_data_list.get(j).getName();
            }
            final CharSequence[] region_items=region_style;
            //判断选择相应时对号的状态
            for(int i=0;i<region_items.length;i++){
            	if((region_button.getText().toString()).equals(region_items[i])){
            		builder.setSingleChoiceItems(region_items, i, null);
            	}
            }
			builder.setTitle("请选择区县");
			builder.setItems(region_items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					region_button.setText(region_items[which]);
					// The district is the last level, so nothing below it needs resetting.
					local_region_id=region_data_list.get(which).getId();
					Log.e(TAG, "选中的区县是"+String.valueOf(region_items[which]));
					dialog.cancel();
				}
			}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create().show();
			
		}
	}
	
	//控件初始化
	private void InitView(){
		top_title=(TextView) findViewById(R.id.top_title);
		back_img=(ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		no_data_layout=(RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text=(TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout=(RelativeLayout) findViewById(R.id.progress_bar_layout);
		// Edit mode shows the progress layout at once, while GetLocalAddressTask fetches the
		// stored address.
		if(flag==1){
			progress_bar_layout.setVisibility(View.VISIBLE);
		}
		name_edit=(EditText) findViewById(R.id.name_edit);
		phone_edit=(EditText) findViewById(R.id.phone_edit);
		province_button=(Button) findViewById(R.id.province_button);
		province_button.setOnClickListener(this);
		city_button=(Button) findViewById(R.id.city_button);
		city_button.setOnClickListener(this);
		region_button=(Button) findViewById(R.id.region_button);
		region_button.setOnClickListener(this);
		if(flag==0){
			top_title.setText("新增收货地址");
		}else if(flag==1){
			top_title.setText("修改收货地址");
			// In edit mode the city and district ids are seeded from the stored address, so both
			// buttons are usable before any new choice.
			city_button.setEnabled(true);//允许点击城市
			region_button.setEnabled(true);//允许点击区县
		}
		
		address_edit=(EditText) findViewById(R.id.address_edit);
		sure_button=(Button) findViewById(R.id.sure_button);
		sure_button.setOnClickListener(this);
		cancel_button=(Button) findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(this);
		
		
 	}



	//按钮的监听事件
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_img://返回按钮
			finish();
			break;
		case R.id.cancel_button://取消按钮
			finish();
			break;
		case R.id.sure_button://确定按钮
			// The submitting dialog is shown only when validation passes; AddAddressTask's
			// callbacks close it.
			if(checkinformation()){
				Utils.onCreateDialog(CreateUserAddressActivity.this, "正在提交...");//加载对话框
				AddAddressTask();
			}
			break;
		case R.id.province_button:
			Utils.onCreateDialog(CreateUserAddressActivity.this, "请稍后...");//加载对话框
			// Provinces are requested with parent 0.
			LoadAreaDataList(1,0);
			break;
		case R.id.city_button:
			Utils.onCreateDialog(CreateUserAddressActivity.this, "请稍后...");//加载对话框
			Log.e(TAG, "local_province_id="+local_province_id);
			// Sends the current province id, which is 0 when no province has been chosen or
			// fetched yet.
			LoadAreaDataList(2,local_province_id);
			break;
		case R.id.region_button:
			Utils.onCreateDialog(CreateUserAddressActivity.this, "请稍后...");//加载对话框
			// Sends the current city id, 0 until one is chosen or fetched.
			LoadAreaDataList(3,local_city_id);
			break;
		case R.id.no_data_text://点击重试
			// Retry only refetches in edit mode, the only mode that loads a stored address.
			if(flag==1){
				no_data_layout.setVisibility(View.GONE);
				progress_bar_layout.setVisibility(View.VISIBLE);
				GetLocalAddressTask();
			}
			break;
		default:
			break;
		}
	}
}
