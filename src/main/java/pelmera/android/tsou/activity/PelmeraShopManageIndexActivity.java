/*
 * Shows a store manager's summary screen: it posts device and member identifiers to a remote
 * endpoint, parses the JSON reply and fills in the store name, address and money figures, or shows
 * a retry message on failure. onCreate builds the views and starts the first request. The Volley
 * success callback passes the raw text to MakeCollectListDataAndView, which decodes the data
 * object into data_list and calls FillMainView with its first entry. A broadcast with action
 * TIXIAN_LIST_DATA_CHANGE and a tap on the retry text both repeat the request. Other taps open
 * related screens, and onDestroy cancels tagged requests and unregisters the receiver.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.ShopManageInfo;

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

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class PelmeraShopManageIndexActivity extends Activity implements OnClickListener{
	/**
	 * Serves both as the log tag and as the Volley request tag, so onDestroy can cancel this
	 * screen's pending requests by it.
	 */
	private static final String TAG="PelmeraShopManageIndexActivity";
	private RelativeLayout pelmera_shop_manage_layout,no_data_layout;
	private TextView no_data_text;
	private TextView top_title,market_name,market_place_name,shouru_money
	,ljsr_value,djje_value,ljdd_value;
	private Button tixian_button;
	private ImageButton back_img,top_share_button;
	/**
	 * Always prints two decimals and at least one integer digit: 1234.5 becomes "1234.50" and 0.5
	 * becomes "0.50".
	 */
	private DecimalFormat fnum= new DecimalFormat("##0.00"); 
	private LinearLayout shop_tuiguang_layout,srmx_info_layout,txjl_info_layout;

	
	//管理员信息
	private String all_data_str="",collect_data_code="",collect_data_message="",collect_data_str="";
	/**
	 * Cleared before each request, so its first element always comes from the latest response.
	 */
	private List<ShopManageInfo> data_list=new ArrayList<ShopManageInfo>();
	/**
	 * First entry of data_list; FillMainView reads only this object.
	 */
	private ShopManageInfo local_shop_manage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, otherwise the window rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pelmera_shop_manage_index);
		InitView();//初始化界面控件和数据
		// Runs after InitView because both response callbacks write to the views found there.
		SetData();//设置数据
	}

	@Override
	protected void onDestroy() {
		// Cancelling by tag keeps late responses from reaching callbacks that touch this
		// activity's views after it is gone.
		VolleyRequestUtil.getInstance(PelmeraShopManageIndexActivity.this).cancelRequest(TAG);
		// Nulling the field after unregistering prevents a second unregister of the same receiver.
		if(receiver!=null) {
			this.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}
	
	private void InitView() {
		pelmera_shop_manage_layout=(RelativeLayout) findViewById(R.id.pelmera_shop_manage_layout);
		
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("管理员");
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_share_button = (ImageButton) findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);
		
		no_data_layout=(RelativeLayout) findViewById(R.id.no_data_layout);
		
		no_data_text=(TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		
		market_name=(TextView) findViewById(R.id.market_name);
		market_place_name=(TextView) findViewById(R.id.market_place_name);
		shouru_money=(TextView) findViewById(R.id.shouru_money);
		
		tixian_button=(Button) findViewById(R.id.tixian_button);
		tixian_button.setOnClickListener(this);
		
		ljsr_value=(TextView) findViewById(R.id.ljsr_value);
		djje_value=(TextView) findViewById(R.id.djje_value);
		ljdd_value=(TextView) findViewById(R.id.ljdd_value);
		
		
		shop_tuiguang_layout=(LinearLayout) findViewById(R.id.shop_tuiguang_layout);
		shop_tuiguang_layout.setOnClickListener(this);
		
		srmx_info_layout=(LinearLayout) findViewById(R.id.srmx_info_layout);
		srmx_info_layout.setOnClickListener(this);
		
		txjl_info_layout=(LinearLayout) findViewById(R.id.txjl_info_layout);
		txjl_info_layout.setOnClickListener(this);
		
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter filter = new IntentFilter("TIXIAN_LIST_DATA_CHANGE");
		registerReceiver(receiver, filter);
		
		// Loading dialog for the first request; both the success and the error path close it.
		Utils.onCreateActionDialog(PelmeraShopManageIndexActivity.this);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getAction().equals("TIXIAN_LIST_DATA_CHANGE")) {
				// Clears old data and shows a wait dialog before reloading;
				// MakeCollectListDataAndView or the error callback closes that dialog.
				data_list.clear();
				Utils.onCreateDialog(PelmeraShopManageIndexActivity.this,"请稍后...");
				SetData();
			}
		}
	};
	
	private void SetData() {
		if(data_list!=null&&data_list.size()>0){
			data_list.clear();
		}
		String collect_list_url = "https://mall.shop.example/App/member/storeAdmin.html";
		Log.e(TAG, "collect_list_url="+collect_list_url);

		StringRequest request = new StringRequest(Method.POST,
				collect_list_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_data_str=response.toString();
						Log.e(TAG, "*****all_data_str="+all_data_str);
						MakeCollectListDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On network or server failure the retry text becomes clickable, so a tap
						// reaches the no_data_text case in onClick and calls SetData again.
						Log.e(TAG, "*****error="+error.getMessage());
						Utils.onfinishDialog();
						Utils.onfinishActionDialog();
						no_data_text.setText("内容加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}){
			   @Override
			   protected Map<String, String> getParams() throws AuthFailureError {
				   Map<String, String> params = new HashMap<String, String>();
					try {
						params.put("app_id", "5");
						params.put("version_id", AdvDataShare.version_id);
						params.put("version_mini", AdvDataShare.version_mini);
						params.put("did", AdvDataShare.DEVICE_ID);
						// 设备号加盐后的MD5校验值
						params.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_DID_SALT"));
						params.put("mid", AdvDataShare.userId);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "抛出异常...");
						params = null;
					}
			      return params;
			   }
			};

			// Tagging lets the cancelRequest call in onDestroy find this request.
			request.setTag(TAG);
			VolleyRequestUtil.getInstance(PelmeraShopManageIndexActivity.this).addToRequestQueue(request);
	}
	
	protected void MakeCollectListDataAndView() {
		// Closes both dialog kinds, since either the first load or a reload may have opened one.
		Utils.onfinishActionDialog();
		Utils.onfinishDialog();
		// An empty body or the literal text "null" or "[]" is treated as a failed load with a
		// retry option.
		if (!all_data_str.equals("") && !all_data_str.equals("null") && !all_data_str.equals("[]")) {
			try {
				JSONObject obj;
				obj = new JSONObject(all_data_str);
				collect_data_code = obj.getString("code");
				collect_data_message= obj.getString("msg");
				// getString also turns a numeric code into its text, so both 200 and "200" match
				// here.
				if (collect_data_code.equals("200")) {
					collect_data_str = obj.getString("data");
					Log.e(TAG, "collect_data_str=" + collect_data_str);
					// An empty data field shows the server's message and makes the text
					// non-clickable, so tapping it does not reload.
					if (collect_data_str.equals("") || collect_data_str.equals("[]")|| collect_data_str.equals("null")) {
						no_data_text.setText(collect_data_message);
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					} else {
						Gson gson=new Gson();
						Type listtype1=new TypeToken<ArrayList<ShopManageInfo>>(){}.getType();  
				        // Wrapping the data text in brackets turns an object such as {...} into
				        // [{...}], a one-element array that Gson can read as an ArrayList.
				        data_list.addAll((ArrayList<ShopManageInfo>)gson.fromJson("["+collect_data_str+"]", listtype1));
						Log.e(TAG, "data_list.size()="+data_list.size());
						local_shop_manage=data_list.get(0);
						FillMainView();
					}
				} else {
					// Any code other than "200" shows the server's msg and allows a retry tap.
					no_data_text.setText(collect_data_message);
					no_data_text.setClickable(true);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				// Also reached when the reply is not valid JSON or lacks the code, msg or data
				// keys.
				e.printStackTrace();
				no_data_text.setText("加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		} else {
			no_data_text.setText("加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}
	
	private void FillMainView() {
		pelmera_shop_manage_layout.setVisibility(View.VISIBLE);
		market_name.setText(local_shop_manage.getStore_name());
		// The four address parts are joined with no separators between them.
		market_place_name.setText(local_shop_manage.getProvince()+local_shop_manage.getCity()+local_shop_manage.getArea()+local_shop_manage.getAddress());
		// Current balance is shown without the currency sign, unlike the two totals below.
		shouru_money.setText(fnum.format(local_shop_manage.getCurrent_money()));
		
		ljsr_value.setText("￥ "+fnum.format(local_shop_manage.getTotal_income()));
		djje_value.setText("￥ "+fnum.format(local_shop_manage.getFreeze_money()));
		// Prepending "" turns the count into a String; passing an int to setText would be taken as
		// a string resource id.
		ljdd_value.setText(""+local_shop_manage.getTotal_order_count());
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.no_data_text://重新加载数据
			// Hides both the empty view and the content view and shows the loading dialog before
			// reloading, so old values are not visible during the request.
			no_data_layout.setVisibility(View.GONE);
			pelmera_shop_manage_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(PelmeraShopManageIndexActivity.this);
			SetData();
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.tixian_button:
			// Each of the following screens is started with no extras.
			Intent apply_tixian_intent=new Intent(PelmeraShopManageIndexActivity.this, PelmeraApplyTixianActivity.class);
			startActivity(apply_tixian_intent);
			break;
		case R.id.shop_tuiguang_layout:
			Intent shop_tuguang_intent=new Intent(PelmeraShopManageIndexActivity.this, PelmeraShopTuGuangActivity.class);
			startActivity(shop_tuguang_intent);
			break;
		case R.id.srmx_info_layout:
			Intent shouru_detail_list_intent=new Intent(PelmeraShopManageIndexActivity.this, PelmeraShouRuDetailActivity.class);
			startActivity(shouru_detail_list_intent);
			break;
		case R.id.txjl_info_layout:
			Intent txjl_list_intent=new Intent(PelmeraShopManageIndexActivity.this, PelmeraTiXianRecordListActivity.class);
			startActivity(txjl_list_intent);
			break;
		default:
			break;
		}
	}

}
