/*
 * Shows an order confirmation screen for either a cart purchase (goumai_type 0, identified by
 * cart_id_str) or a single-product purchase (goumai_type 1, identified by product_id, product_attr
 * and num). SetData posts to the shop server, and the response is parsed by
 * MakeOrderSubmitDataAndView or MakeSingleOrderSubmitDataAndView into address, total, coupon and
 * dk_integral fields. The matching Fill method then builds the address block, goods rows, coupon
 * chooser and deduction row. Coupon clicks and the wiperSwitch1 toggle share order_total_value,
 * local_choose_yhq_value, local_jifen_money and dikou_is_open to recompute submit_total_value.
 * Submitting a zero total posts the order directly through OrderSubmitTask; any other total hands
 * the same values to ShouYinTaiActivity. A broadcast receiver reloads everything when the address
 * changes and closes the screen when an order finishes.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AfxOrderSubmitInfo;
import cn.sylavik.entity.Payment;
import cn.sylavik.entity.QdYhqInfo;
import cn.sylavik.entity.PelmeraCartOrderInfo;
import cn.sylavik.entity.PelmeraOrderItem;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;
import welrono.protocol.constant.BroadCastReceiverConstant;

/**
 * Acts as the click listener for the back button, retry text, address button, coupon header and
 * submit row; onClick dispatches on the view id.
 */
public class PelmeraOrderSubmitCenterActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Used both as the log tag and as the Volley request tag, so the single cancelRequest(TAG) in
	 * onDestroy drops every request this screen queued.
	 */
	private static final String TAG = "PelmeraOrderSubmitCenterActivity";

	private LayoutInflater mInflater;
	private RelativeLayout pelmera_order_submit_layout;

	private TextView top_title;
	private ImageButton back_img;
	private ImageButton top_share_button;

	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private LinearLayout goto_update_button_layout;
	private TextView goto_update_button_text;
	private TextView no_location_text,location,address,consignee,phone;
	private LinearLayout good_list_layout;
	private LinearLayout order_wuliu_main_layout;
	private TextView order_wuliu;
	private RelativeLayout order_yhq_main_layout,order_yhq_layout;
	private ImageView order_yhq_layout_icon;
	private TextView order_yhq;
	private LinearLayout all_yhq_choose_layout;
	private RelativeLayout order_jifen_main_layout;
	private TextView order_jifen;
	private TextView order_price;
	private ToggleButton wiperSwitch1;
	private EditText liuyan_edit;
	private RelativeLayout order_submit_text_layout;
	
	private LinearLayout phone_layout;
	/**
	 * Stays 0 until an AFX_ADDRESS_CHANGED broadcast supplies an address_id; SetData sends
	 * address_id only when this is nonzero, so the first load leaves the address choice to the
	 * server.
	 */
	private int new_address_id;
	/**
	 * Filled from the server on every load and copied into local_jifen_money at the end of each
	 * Fill method; it is a boxed Double that is unboxed when compared with 0.
	 */
	private Double dk_integral;
	private Double ordertotal;
	private int province_id;
	private String province_name;
	private int city_id;
	private String city_name;
	private int area_id;
	private String area_name;
	private String address_value;
	private String consignee_value;
	private String phone_value;

	/**
	 * Selects both the load and submit URLs and the parameter set: 0 sends cart_id, 1 sends
	 * product_id, product_attr and num; any other value leaves the URLs empty.
	 */
	private int goumai_type;
	private String cart_id_str;//临时用来存储购物车提交订单接口需要提交的cart_id的字符串
	private int product_id;
	private String product_attr;
	private int num;
	
	private String order_submit_data_str = "";//用来存储调服务器提交订单的原始数据的
	private String order_submit_data_message = "";//用来存储调服务器提交订单的返回的提示的
	private String order_submit_data_code = "";//用来存储调服务器提交订单的返回的code的

	/**
	 * Appended to by the parse methods and handed to ShouYinTaiActivity as a Serializable extra;
	 * SetData clears it first so a reload does not repeat entries.
	 */
	private List<Payment> payment_list = new ArrayList<Payment>();//付款方式列表数据
	/**
	 * Always prints two decimals and at least one integer digit, e.g. 5 becomes "5.00", 0.5
	 * becomes "0.50" and 1234.5 becomes "1234.50".
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.00");//DecimalFormat转换最简便
	
	/****单件购物时要用到的数据****/
	private List<PelmeraOrderItem> order_item_list = new ArrayList<PelmeraOrderItem>();//订单条目实体列表数据
	/**
	 * Only set on the single-purchase path, from the first element of order_item_list; the coupon
	 * click listeners built in FillSingleOrderSubmitView read coupons from it at click time.
	 */
	private PelmeraOrderItem local_order_item;
	/**
	 * Holds the total before any coupon is taken off; every recomputation subtracts the chosen
	 * coupon value and, when dikou_is_open, local_jifen_money from this value.
	 */
	private Double order_total_value = 0.0;//存储订单总价的
	private Double submit_total_value=0.0;//存储实际订单总价的
	/*****购物车购物时需要用到的数据******/
	private List<PelmeraCartOrderInfo> data_list = new ArrayList<PelmeraCartOrderInfo>();//购物车订单实体列表数据
	private List<QdYhqInfo> user_yhq_list = new ArrayList<QdYhqInfo>();//用户优惠券实体列表数据
	
	private String all_data_str = "";//整个收集数据接口返回的原始数据字符串
	private String collect_data_code = "";//收集数据接口返回的代码
	private String collect_data_message = "";//收集数据接口返回的提示描述
	private String collect_data_str = "";//仅为"data"字段里返回的json数据

	private Double freight;//返回的运费值
	private int local_choose_yhq_id;//用来存储当前默认选中的优惠券条目id的
	private Double local_choose_yhq_condition;//用来存储当前默认选中的优惠券条目的使用条件值
	private Double local_choose_yhq_value = 0.0;//用来存储当前默认选中的优惠券条目的优惠金额
	private Double not_use_yhq_ordertotal = 0.0;//用来存储不使用优惠券时的订单总金额的
	private Double local_jifen_money = 0.0;//使用积分抵现时本地提取出来的积分抵的钱
	
	private boolean choose_layout_is_open;//抵扣的那个布局是否是打开的
	/**
	 * Changed only by the wiperSwitch1 listener, so it survives reloads; both Fill methods reapply
	 * the deduction when it is still true.
	 */
	private boolean dikou_is_open;//抵扣的开关按钮是否是打开的
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which is why it precedes the content setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pelmera_order_submit_center);

		mInflater = LayoutInflater.from(this);
		
		// The launching Intent must carry extras or getExtras() returns null; an absent
		// goumai_type reads as 0 and selects the cart path.
		goumai_type = getIntent().getExtras().getInt("goumai_type");
		cart_id_str = getIntent().getExtras().getString("cart_id_str");
		
		// Single purchases need the product fields because both SetData and the submit paths send
		// them instead of cart_id.
		if (goumai_type==0) {
			cart_id_str = getIntent().getExtras().getString("cart_id_str");
			Log.e(TAG, "购物车购买接收到的cart_id_str:"+cart_id_str);
		}else if (goumai_type==1) {
			product_id = getIntent().getExtras().getInt("product_id");
			product_attr = getIntent().getExtras().getString("product_attr");
			num = getIntent().getExtras().getInt("num");
			Log.e(TAG, "单件购买接收到的product_id:"+product_id);
			Log.e(TAG, "单件购买接收到的product_attr:"+product_attr);
			Log.e(TAG, "单件购买接收到的num:"+num);
		}
		
		// InitView must run first: it binds the views the response handlers write into, registers
		// the receiver and opens the progress dialog that the handlers dismiss.
		InitView();
		SetData();
	}

	@Override
	protected void onDestroy() {
		// Cancelling by tag keeps a response that arrives after destruction from being delivered
		// to handlers that touch this Activity's views.
		VolleyRequestUtil
		.getInstance(this)
		.cancelRequest(TAG);
		// The reference is cleared after unregistering so the receiver is unregistered at most
		// once.
		if (receiver!=null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		data_list.clear();
		order_item_list.clear();
		super.onDestroy();
	}

	/**
	 * Called on start, on retry and after an address change; it clears the four lists because the
	 * parse methods append with addAll, so without clearing a reload would duplicate goods,
	 * payments and coupons.
	 */
	private void SetData() {
		data_list.clear();
		order_item_list.clear();
		payment_list.clear();
		user_yhq_list.clear();
		String collect_list_url = "";
		if (goumai_type==0) {
			collect_list_url = "http://shop.example/App/shop/cartBuy.html";
		}else if (goumai_type==1) {
			collect_list_url = "http://shop.example/App/shop/buyNow.html";
		}
		Log.e(TAG, "collect_list_url="+collect_list_url);
		StringRequest request = new StringRequest(Method.POST,
				collect_list_url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The raw text is kept in all_data_str and the parser chosen by
						// goumai_type, matching the URL picked above.
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);
						if (goumai_type==0) {
							MakeOrderSubmitDataAndView();
						}else if (goumai_type==1) {
							MakeSingleOrderSubmitDataAndView();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure the dialog is closed and a clickable retry text is
						// shown; tapping it reaches the no_data_text case in onClick, which calls
						// SetData again.
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishActionDialog();
						no_data_text.setText("订单信息加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout
								.setVisibility(View.VISIBLE);
					}
				}) {
			// Volley calls this when it sends the request, so the map reflects current field
			// values such as a freshly received new_address_id.
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				try {
					if (goumai_type==0) {
						params.put("cart_id", cart_id_str);
					}else if (goumai_type==1) {
						params.put("product_id", product_id+"");
						params.put("product_attr", product_attr);
						params.put("num", num+"");
					}
					if(new_address_id !=0){
						params.put("address_id", new_address_id+"");
					}
					params.put("app_id", "5");
					params.put("version_id",
							AdvDataShare.version_id);
					params.put("version_mini",
							AdvDataShare.version_mini);
					params.put("did",
							AdvDataShare.DEVICE_ID);
					// encrypt_did is the MD5 of the device id with a fixed suffix appended; the
					// submit request builds it the same way.
					params.put("encrypt_did", MD5Tools
							.toMD5(AdvDataShare.DEVICE_ID
									+ "YOUR_DID_SALT"));
					params.put("mid",
							AdvDataShare.userId);
					return params;
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					return null;
				}
			}
		};
		// The tag ties this request to the cancellation in onDestroy.
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}

	/***
	 * 制造单件提交订单的数据（解析然后显示）
	 */
	protected void MakeSingleOrderSubmitDataAndView() {
		// The dialog is dismissed before branching so every outcome, success or failure, leaves it
		// closed.
		Utils.onfinishActionDialog();
		pelmera_order_submit_layout.setVisibility(View.VISIBLE);
		// Blank, "null" and "[]" bodies are treated as failures before JSON parsing and show the
		// clickable retry text.
		if (all_data_str.equals("")
				|| all_data_str.equals("null")
				|| all_data_str.equals("[]")) {
			no_data_text.setText("加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		} else {
			try {
				JSONObject obj = new JSONObject(all_data_str);
				collect_data_code = obj.getString("code");
				collect_data_message = obj.getString("msg");
				// getString returns the code as text even when the server sends it as a number, so
				// a numeric 200 also matches "200".
				if (collect_data_code.equals("200")) {
					collect_data_str = obj.getString("data");
					Log.e(TAG, "collect_data_str=" + collect_data_str);
					// An empty data field shows the server's msg as non-clickable text, so this
					// case offers no retry, unlike the failure branches.
					if (collect_data_str.equals("") 
							|| collect_data_str.equals("[]")
							|| collect_data_str.equals("null")) {
						no_data_text.setText(collect_data_message);
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}else {
						Gson gson = new Gson();
						Type listtype_order_item = new TypeToken<List<PelmeraOrderItem>>() {
						}.getType();
						Type listtype_payment = new TypeToken<List<Payment>>() {
						}.getType();
						// payMent is read from the top level; if the key is absent getString
						// throws JSONException and the catch below shows the retry text.
						String payment_str = obj.getString("payMent");
						payment_list.addAll((List<Payment>) gson.fromJson(payment_str, listtype_payment));
						Log.e(TAG, "payment_list.size()="+payment_list.size());
						// The data field is one object, so it is wrapped in brackets to parse as a
						// one-element list, which makes the get(0) below valid.
						order_item_list.addAll((List<PelmeraOrderItem>) gson.fromJson("["+collect_data_str+"]", listtype_order_item));
						Log.e(TAG, "order_item_list.size()="+order_item_list.size());
						local_order_item = order_item_list.get(0);
						// Copies the item's values into the same fields the cart path fills, so
						// onClick and OrderSubmitTask read them without checking goumai_type.
						dk_integral = local_order_item.getDk_integral();
						ordertotal = local_order_item.getOrdertotal();
						province_id = local_order_item.getProvince_id();
						province_name = local_order_item.getProvince_name();
						city_id = local_order_item.getCity_id();
						city_name = local_order_item.getCity_name();
						area_id = local_order_item.getArea_id();
						area_name = local_order_item.getArea_name();
						address_value = local_order_item.getAddress();
						consignee_value = local_order_item.getConsignee();
						phone_value = local_order_item.getMobile();
						FillSingleOrderSubmitView();
					}
				} else {
					no_data_text.setText("加载失败,点击重试");
					no_data_text.setClickable(true);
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
	
	private void FillSingleOrderSubmitView() {
		// An address with a zero province, city or area id is shown as missing, with the button
		// labelled for creating one; otherwise the full address is shown and the button is
		// labelled for editing.
		if(local_order_item.getProvince_id()==0 || local_order_item.getCity_id()==0 || local_order_item.getArea_id()==0){
			no_location_text.setVisibility(View.VISIBLE);
			phone_layout.setVisibility(View.GONE);
			location.setVisibility(View.GONE);
			address.setVisibility(View.GONE);
			goto_update_button_text.setText("创建");
		}else{
			no_location_text.setVisibility(View.GONE);
			phone_layout.setVisibility(View.VISIBLE);
			location.setVisibility(View.VISIBLE);
			location.setText(local_order_item.getProvince_name()+" "+local_order_item.getCity_name()+" "+local_order_item.getArea_name());
			address.setText(local_order_item.getAddress());
			address.setVisibility(View.VISIBLE);
			consignee.setText(local_order_item.getConsignee());
			phone.setText(local_order_item.getMobile());
			goto_update_button_text.setText("编辑");
		}
		// Both containers are emptied so a reload after an address change replaces the rows
		// instead of stacking them.
		good_list_layout.removeAllViews();
		all_yhq_choose_layout.removeAllViews();
		
		View single_item_view = mInflater.inflate(R.layout.pelmera_single_order_item, null);
		ImageView good_image;
		TextView good_title;
		TextView good_num;
		LinearLayout good_attr_layout;
		TextView good_attr;
		TextView good_price;
		
		good_image = (ImageView) single_item_view.findViewById(R.id.good_image);
		good_title = (TextView) single_item_view.findViewById(R.id.good_title);
		good_num = (TextView) single_item_view.findViewById(R.id.good_num);
		good_attr_layout = (LinearLayout) single_item_view.findViewById(R.id.good_attr_layout);
		good_attr = (TextView) single_item_view.findViewById(R.id.good_attr);
		good_price = (TextView) single_item_view.findViewById(R.id.good_price);
		// The product image path from the server is appended to the shop host, with a placeholder
		// shown until Glide loads it.
		Glide.with(this)
		.load("http://shop.example"+local_order_item.getProduct_img()).placeholder(R.drawable.default_image)
		.into(good_image);
		good_title.setText(local_order_item.getProduct_name());
		good_num.setText("数量: "+local_order_item.getNum());
		// The attribute row is hidden when the item's attr is null or empty.
		if(local_order_item.getAttr() !=null && !local_order_item.getAttr().equals("")){
			good_attr.setText(local_order_item.getAttr());
			good_attr_layout.setVisibility(View.VISIBLE);
		}else {
			good_attr_layout.setVisibility(View.GONE);
		}
		good_price.setText(fnum.format(local_order_item.getPrice()));
		good_list_layout.addView(single_item_view);
		
		order_wuliu.setText("快递:￥"+fnum.format(local_order_item.getExpress_fee()));
		
		/********判断是否有优惠券可用，没有优惠券就隐藏优惠券可视区块*********/
		if (local_order_item.getCoupon()!=null && local_order_item.getCoupon().size()>0) {
			// The first coupon's value is added back to the server total and then subtracted as
			// the default choice, e.g. ordertotal 90 and a first coupon of 10 give
			// order_total_value 100 and submit_total_value 90, so the shown total starts at the
			// server's ordertotal.
			order_total_value = local_order_item.getOrdertotal()+local_order_item.getCoupon().get(0).getValue();
			order_yhq.setText("满"+fnum.format(local_order_item.getCoupon().get(0).getUse_condition())+"减"+fnum.format(local_order_item.getCoupon().get(0).getValue()));
			local_choose_yhq_id = local_order_item.getCoupon().get(0).getId();
			local_choose_yhq_condition = local_order_item.getCoupon().get(0).getUse_condition();
			local_choose_yhq_value = local_order_item.getCoupon().get(0).getValue();
			submit_total_value = order_total_value - local_choose_yhq_value;
			Log.e(TAG, "当前默认选中的local_choose_yhq_id="+local_choose_yhq_id);
			Log.e(TAG, "当前默认选中的local_choose_yhq_condition="+local_choose_yhq_condition);
			Log.e(TAG, "当前默认选中的local_choose_yhq_value="+local_choose_yhq_value);
			
			/*****填充用户优惠券选择列表*****/
			for(int i=0;i<local_order_item.getCoupon().size();i++){
				View single_yhq_choose_view = mInflater.inflate(R.layout.single_choose_yhq_item, null);
				// The row's position is stored as its tag so the shared-looking listener can look
				// up which coupon was tapped.
				single_yhq_choose_view.setTag(i);
				TextView single_choose_yhq_label = (TextView) single_yhq_choose_view.findViewById(R.id.single_choose_yhq_label);
				single_choose_yhq_label.setText("选择优惠券");
				TextView single_choose_yhq = (TextView) single_yhq_choose_view.findViewById(R.id.single_choose_yhq);
				if(local_order_item.getCoupon().get(i).getUse_condition()==0){
					single_choose_yhq.setText("减"+fnum.format(local_order_item.getCoupon().get(i).getValue()));
				}else {
					single_choose_yhq.setText("满"+fnum.format(local_order_item.getCoupon().get(i).getUse_condition())+"减"+fnum.format(local_order_item.getCoupon().get(i).getValue()));
				}
				single_yhq_choose_view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The choice is read back from local_order_item at click time; the total
						// is recomputed from order_total_value, e.g. 100 minus local_jifen_money 5
						// minus a coupon of 20 gives 75 while dikou_is_open, or 80 when it is off.
						int local_choose_position = (Integer) v.getTag();
						local_choose_yhq_id = local_order_item.getCoupon().get(local_choose_position).getId();
						local_choose_yhq_condition = local_order_item.getCoupon().get(local_choose_position).getUse_condition();
						local_choose_yhq_value = local_order_item.getCoupon().get(local_choose_position).getValue();
						if(local_choose_yhq_condition !=0){
							order_yhq.setText("满"+fnum.format(local_choose_yhq_condition)+"减"+fnum.format(local_choose_yhq_value));
						}else {
							order_yhq.setText("减"+fnum.format(local_choose_yhq_value));
						}
						if(dikou_is_open){
							submit_total_value = order_total_value - local_jifen_money - local_choose_yhq_value;
						}else {
							submit_total_value = order_total_value - local_choose_yhq_value;
						}
						order_price.setText(fnum.format(submit_total_value));
						// Picking a row collapses the list, resets the arrow icon and clears
						// choose_layout_is_open so the next header tap opens the list again.
						all_yhq_choose_layout.setVisibility(View.GONE);
						order_yhq_layout_icon.setImageResource(R.drawable.jiantou2);
						choose_layout_is_open = false;
					}	
				});
				all_yhq_choose_layout.addView(single_yhq_choose_view);
			}
			/******添加一个不使用优惠券的条目*******/
			View not_choose_yhq_view = mInflater.inflate(R.layout.single_choose_yhq_item, null);
			TextView not_choose_yhq_label = (TextView) not_choose_yhq_view.findViewById(R.id.single_choose_yhq_label);
			not_choose_yhq_label.setVisibility(View.GONE);
			TextView single_choose_not_yhq = (TextView) not_choose_yhq_view.findViewById(R.id.single_choose_yhq);
			single_choose_not_yhq.setText("不使用优惠券");
			not_choose_yhq_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					local_choose_yhq_id = 0;
					local_choose_yhq_condition = 0.0;
					local_choose_yhq_value = 0.0;
					
					order_yhq_layout_icon.setImageResource(R.drawable.jiantou2);
					all_yhq_choose_layout.setVisibility(View.GONE);
					choose_layout_is_open = false;
					order_yhq.setText("不使用优惠券");
					
					if(dikou_is_open){
						submit_total_value = order_total_value - local_jifen_money;
					}else {
						submit_total_value = order_total_value;
					}
					order_price.setText(fnum.format(submit_total_value));
				}
			});
			all_yhq_choose_layout.addView(not_choose_yhq_view);
			order_yhq_main_layout.setVisibility(View.VISIBLE);
		}else {
			// Without coupons the choice fields are reset to 0 so a coupon selected before a
			// reload is not sent, and the coupon block is hidden.
			order_total_value = local_order_item.getOrdertotal();
			local_choose_yhq_id = 0;
			local_choose_yhq_condition = 0.0;
			local_choose_yhq_value = 0.0;
			submit_total_value = order_total_value;
			Log.e(TAG, "单件购买无优惠券可用时submit_total_value="+submit_total_value);
			order_yhq_main_layout.setVisibility(View.GONE);
		}
		
		Log.e(TAG, "单件购买时原始订单总价是:"+order_total_value);
		Log.e(TAG, "dk_integral="+dk_integral);
		/**********判断是否显示积分抵扣*************/
		if(local_order_item.getDk_integral() !=0){
			order_jifen_main_layout.setVisibility(View.VISIBLE);
			// The count shown is dk_integral times 100 truncated to an int, e.g. 5.0 shows 500 and
			// 0.125 shows 12, followed by dk_integral itself as the money value.
			order_jifen.setText("当前"+(int)(local_order_item.getDk_integral()*100.0)+"分抵"+local_order_item.getDk_integral()+"元");
		}else {
			//没有积分可用,隐藏积分抵扣部分
			order_jifen_main_layout.setVisibility(View.GONE);
		}
		local_jifen_money = dk_integral;//每次加载(包括换地址后重新加载)都更新,没有积分可用时为0
		if(dikou_is_open) submit_total_value = submit_total_value - local_jifen_money;//抵扣开关仍开着时订单仍会扣积分
		order_price.setText(fnum.format(submit_total_value));
	}

	/***
	 * 制造购物车提交订单的数据(解析然后显示)
	 */
	protected void MakeOrderSubmitDataAndView() {
		// Mirrors the single-purchase parser, but the cart response carries the goods under
		// productInfo and the address and totals at the top level.
		Utils.onfinishActionDialog();
		pelmera_order_submit_layout.setVisibility(View.VISIBLE);
		if (all_data_str.equals("")
				|| all_data_str.equals("null")
				|| all_data_str.equals("[]")) {
			no_data_text.setText("加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		} else {
			try {
				JSONObject obj = new JSONObject(all_data_str);
				collect_data_code = obj.getString("code");
				collect_data_message = obj.getString("msg");
				if (collect_data_code.equals("200")) {
					// productInfo is already a JSON array, so unlike the single path it is parsed
					// without wrapping.
					collect_data_str = obj.getString("productInfo");
					Log.e(TAG, "collect_data_str=" + collect_data_str);
					if (collect_data_str.equals("") 
							|| collect_data_str.equals("[]")
							|| collect_data_str.equals("null")) {
						no_data_text.setText(collect_data_message);
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}else {
						Gson gson = new Gson();
						Type listtype_data_item = new TypeToken<List<PelmeraCartOrderInfo>>() {
						}.getType();
						Type listtype_user_yhq_item = new TypeToken<List<QdYhqInfo>>() {
						}.getType();
						Type listtype_payment_item = new TypeToken<List<Payment>>() {
						}.getType();
						String payMent_str = obj.getString("payMent");
						Log.e(TAG, "payMent_str="+payMent_str);
						payment_list.addAll((List<Payment>) gson.fromJson(payMent_str, listtype_payment_item));
						Log.e(TAG, "payment_list.size()="+payment_list.size());
						
						data_list.addAll((List<PelmeraCartOrderInfo>) gson.fromJson(collect_data_str, listtype_data_item));
						Log.e(TAG, "data_list.size()="+data_list.size());
						String user_yhq_str = obj.getString("coupon");
						Log.e(TAG, "user_yhq_str="+user_yhq_str);
						// The coupon list is parsed only when the text is not null, empty, "null"
						// or "[]"; otherwise user_yhq_list stays empty and FillCartOrderSubmitView
						// hides the coupon block.
						if(user_yhq_str !=null && !user_yhq_str.equals("null") && !user_yhq_str.equals("") && !user_yhq_str.equals("[]")){
							user_yhq_list.addAll((List<QdYhqInfo>) gson.fromJson(user_yhq_str, listtype_user_yhq_item));
							Log.e(TAG, "user_yhq_list.size()="+user_yhq_list.size());
						}
						// getDouble and getInt throw JSONException on a missing or non-numeric
						// value, which lands in the catch below and shows the retry text.
						dk_integral = obj.getDouble("dk_integral");
						ordertotal = obj.getDouble("ordertotal");
						province_id = obj.getInt("province_id");
						province_name = obj.getString("province_name");
						city_id = obj.getInt("city_id");
						city_name = obj.getString("city_name");
						area_id = obj.getInt("area_id");
						area_name = obj.getString("area_name");
						address_value = obj.getString("address");
						consignee_value = obj.getString("consignee");
						phone_value = obj.getString("mobile");
						
						Log.e(TAG, "购物车提交订单dk_integral="+dk_integral);
						Log.e(TAG, "购物车提交订单ordertotal="+ordertotal);
						Log.e(TAG, "购物车提交订单province_id="+province_id);
						Log.e(TAG, "购物车提交订单province_name="+province_name);
						Log.e(TAG, "购物车提交订单city_id="+city_id);
						Log.e(TAG, "购物车提交订单city_name="+city_name);
						Log.e(TAG, "购物车提交订单area_id="+area_id);
						Log.e(TAG, "购物车提交订单area_name="+area_name);
						Log.e(TAG, "购物车提交订单address_value="+address_value);
						Log.e(TAG, "购物车提交订单consignee_value="+consignee_value);
						Log.e(TAG, "购物车提交订单phone_value="+phone_value);
						
						FillCartOrderSubmitView();
					}
				} else {
					no_data_text.setText("加载失败,点击重试");
					no_data_text.setClickable(true);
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
	
	/*****渲染/填充订单提交页面****/
	private void FillCartOrderSubmitView() {
		// Uses the fields parsed from the top-level response rather than an item object, with the
		// same rule that any zero id counts as no address.
		if(province_id==0 || city_id==0 || area_id==0){
			no_location_text.setVisibility(View.VISIBLE);
			phone_layout.setVisibility(View.GONE);
			location.setVisibility(View.GONE);
			address.setVisibility(View.GONE);
			goto_update_button_text.setText("创建");
		}else{
			no_location_text.setVisibility(View.GONE);
			phone_layout.setVisibility(View.VISIBLE);
			location.setVisibility(View.VISIBLE);
			location.setText(province_name+" "+city_name+" "+area_name);
			address.setText(address_value);
			address.setVisibility(View.VISIBLE);
			consignee.setText(consignee_value);
			phone.setText(phone_value);
			goto_update_button_text.setText("编辑");
		}
		
		good_list_layout.removeAllViews();
		all_yhq_choose_layout.removeAllViews();
		// Only the first PelmeraCartOrderInfo is rendered; its product list supplies one row per
		// product and its freight fills the delivery text below.
		for (int i = 0; i < data_list.get(0).getProduct().size(); i++) {
			View single_item_view = mInflater.inflate(R.layout.pelmera_single_order_item, null);
			ImageView good_image;
			TextView good_title;
			TextView good_num;
			LinearLayout good_attr_layout;
			TextView good_attr;
			TextView good_price;
			
			good_image = (ImageView) single_item_view.findViewById(R.id.good_image);
			good_title = (TextView) single_item_view.findViewById(R.id.good_title);
			good_num = (TextView) single_item_view.findViewById(R.id.good_num);
			good_attr_layout = (LinearLayout) single_item_view.findViewById(R.id.good_attr_layout);
			good_attr = (TextView) single_item_view.findViewById(R.id.good_attr);
			good_price = (TextView) single_item_view.findViewById(R.id.good_price);
			Glide.with(this)
			.load("http://shop.example"+data_list.get(0).getProduct().get(i).getPic()).placeholder(R.drawable.default_image)
			.into(good_image);
			good_title.setText(data_list.get(0).getProduct().get(i).getProduct_name());
			good_num.setText("数量: "+data_list.get(0).getProduct().get(i).getNum());
			if(data_list.get(0).getProduct().get(i).getAttr() !=null && !data_list.get(0).getProduct().get(i).getAttr().equals("")){
				good_attr.setText(data_list.get(0).getProduct().get(i).getAttr());
				good_attr_layout.setVisibility(View.VISIBLE);
			}else {
				good_attr_layout.setVisibility(View.GONE);
			}
			good_price.setText(fnum.format(data_list.get(0).getProduct().get(i).getPrice()));
			good_list_layout.addView(single_item_view);
		}
		order_wuliu.setText("快递:￥"+fnum.format(data_list.get(0).getFreight()));
		
		/********判断是否有优惠券可用，没有优惠券就隐藏优惠券可视区块*********/
		if (user_yhq_list!=null && user_yhq_list.size()>0) {
			Log.e(TAG, "user_yhq_list.size="+user_yhq_list.size());
			// Same add-back as the single path: ordertotal 90 with a first coupon of 10 gives
			// order_total_value 100 and an initial submit_total_value of 90.
			order_total_value = ordertotal +user_yhq_list.get(0).getValue();
			order_yhq.setText("满"+fnum.format(user_yhq_list.get(0).getUse_condition())+"减"+fnum.format(user_yhq_list.get(0).getValue()));
			local_choose_yhq_id = user_yhq_list.get(0).getId();
			local_choose_yhq_condition = user_yhq_list.get(0).getUse_condition();
			local_choose_yhq_value = user_yhq_list.get(0).getValue();
			submit_total_value = order_total_value - local_choose_yhq_value;
			Log.e(TAG, "购物车提交优惠券优惠金额后的订单总价是:"+not_use_yhq_ordertotal);
			Log.e(TAG, "购物车提交当前默认选中的local_choose_yhq_id="+local_choose_yhq_id);
			Log.e(TAG, "购物车提交当前默认选中的local_choose_yhq_condition="+local_choose_yhq_condition);
			Log.e(TAG, "购物车提交当前默认选中的local_choose_yhq_value="+local_choose_yhq_value);
			order_yhq.setText("满"+fnum.format(user_yhq_list.get(0).getUse_condition())+"减"+fnum.format(user_yhq_list.get(0).getValue()));
			/*****填充用户优惠券选择列表*****/
			for(int i=0;i<user_yhq_list.size();i++){
				View single_yhq_choose_view = mInflater.inflate(R.layout.single_choose_yhq_item, null);
				single_yhq_choose_view.setTag(i);
				TextView single_choose_yhq_label = (TextView) single_yhq_choose_view.findViewById(R.id.single_choose_yhq_label);
				single_choose_yhq_label.setText("选择优惠券");
				TextView single_choose_yhq = (TextView) single_yhq_choose_view.findViewById(R.id.single_choose_yhq);
				// A coupon whose use_condition is nonzero is shown with its threshold, and one
				// with 0 is shown with the amount only.
				if(user_yhq_list.get(i).getUse_condition()!=0){
					single_choose_yhq.setText("满"+fnum.format(user_yhq_list.get(i).getUse_condition())+"减"+fnum.format(user_yhq_list.get(i).getValue()));
				}else {
					single_choose_yhq.setText("减"+fnum.format(user_yhq_list.get(i).getValue()));
				}
				single_yhq_choose_view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reads the coupon from user_yhq_list at click time; the arithmetic and
						// the list collapsing match the single-purchase listener.
						int local_choose_position = (Integer) v.getTag();
						local_choose_yhq_id = user_yhq_list.get(local_choose_position).getId();
						local_choose_yhq_condition = user_yhq_list.get(local_choose_position).getUse_condition();
						local_choose_yhq_value = user_yhq_list.get(local_choose_position).getValue();
						if(local_choose_yhq_condition !=0){
							order_yhq.setText("满"+fnum.format(local_choose_yhq_condition)+"减"+fnum.format(local_choose_yhq_value));
						}else {
							order_yhq.setText("减"+fnum.format(local_choose_yhq_value));
						}
						
						if(dikou_is_open){
							submit_total_value = order_total_value - local_jifen_money - local_choose_yhq_value;
						}else {
							submit_total_value = order_total_value - local_choose_yhq_value;
						}
						order_price.setText(fnum.format(submit_total_value));
						all_yhq_choose_layout.setVisibility(View.GONE);
						order_yhq_layout_icon.setImageResource(R.drawable.jiantou2);
						choose_layout_is_open = false;
					}	
				});
				all_yhq_choose_layout.addView(single_yhq_choose_view);
			}
			/******添加一个不使用优惠券的条目*******/
			View not_choose_yhq_view = mInflater.inflate(R.layout.single_choose_yhq_item, null);
			TextView not_choose_yhq_label = (TextView) not_choose_yhq_view.findViewById(R.id.single_choose_yhq_label);
			not_choose_yhq_label.setVisibility(View.GONE);
			TextView single_choose_not_yhq = (TextView) not_choose_yhq_view.findViewById(R.id.single_choose_yhq);
			single_choose_not_yhq.setText("不使用优惠券");
			not_choose_yhq_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					local_choose_yhq_id = 0;
					local_choose_yhq_condition = 0.0;
					local_choose_yhq_value = 0.0;
					
					order_yhq_layout_icon.setImageResource(R.drawable.jiantou2);
					all_yhq_choose_layout.setVisibility(View.GONE);
					choose_layout_is_open = false;
					order_yhq.setText("不使用优惠券");
					
					if(dikou_is_open){
						submit_total_value = order_total_value - local_jifen_money;
					}else {
						submit_total_value = order_total_value;
					}
					order_price.setText(fnum.format(submit_total_value));
				}
			});
			all_yhq_choose_layout.addView(not_choose_yhq_view);
			order_yhq_main_layout.setVisibility(View.VISIBLE);
		}else {
			// No coupons: the submit total is the server total and the choice fields are reset so
			// nothing stale is sent.
			order_total_value = ordertotal;
			local_choose_yhq_id = 0;
			local_choose_yhq_condition = 0.0;
			local_choose_yhq_value = 0.0;
			submit_total_value = order_total_value;
			order_yhq_main_layout.setVisibility(View.GONE);
		}
		
		Log.e(TAG, "购物车提交时原始订单价格="+order_total_value);
		
		Log.e(TAG, "dk_integral="+dk_integral);
		/**********判断是否显示积分抵扣*************/
		if(dk_integral !=0){
			order_jifen_main_layout.setVisibility(View.VISIBLE);
			order_jifen.setText("当前"+(int)(dk_integral*100.0)+"分抵"+dk_integral+"元");
		}else {
			//没有积分可用,隐藏积分抵扣部分
			order_jifen_main_layout.setVisibility(View.GONE);
		}
		local_jifen_money = dk_integral;//每次加载(包括换地址后重新加载)都更新,没有积分可用时为0
		if(dikou_is_open) submit_total_value = submit_total_value - local_jifen_money;//抵扣开关仍开着时订单仍会扣积分
		order_price.setText(fnum.format(submit_total_value));
	}

	/**
	 * Binds views and listeners once; the total recomputations in the listeners depend on fields
	 * that the Fill methods later set.
	 */
	private void InitView() {
		pelmera_order_submit_layout = (RelativeLayout) findViewById(R.id.pelmera_order_submit_layout);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("下单");
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_share_button = (ImageButton) findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		// no_data_text doubles as the retry button; whether it reacts is controlled by
		// setClickable in the failure branches.
		no_data_text.setOnClickListener(this);
		goto_update_button_layout = (LinearLayout) findViewById(R.id.goto_update_button_layout);
		goto_update_button_layout.setOnClickListener(this);
		goto_update_button_text = (TextView) findViewById(R.id.goto_update_button_text);
		
		no_location_text = (TextView) findViewById(R.id.no_location_text);
		location = (TextView) findViewById(R.id.location);
		address = (TextView) findViewById(R.id.address);
		phone_layout = (LinearLayout) findViewById(R.id.phone_layout);
		consignee = (TextView) findViewById(R.id.consignee);
		phone = (TextView) findViewById(R.id.phone);
		
		good_list_layout = (LinearLayout) findViewById(R.id.good_list_layout);
		order_wuliu_main_layout = (LinearLayout) findViewById(R.id.order_wuliu_main_layout);
		order_wuliu = (TextView) findViewById(R.id.order_wuliu);
		order_yhq_main_layout = (RelativeLayout) findViewById(R.id.order_yhq_main_layout);
		order_yhq_layout = (RelativeLayout) findViewById(R.id.order_yhq_layout);
		// The coupon header toggles all_yhq_choose_layout through the order_yhq_layout case in
		// onClick.
		order_yhq_layout.setOnClickListener(this);
		order_yhq_layout_icon = (ImageView) findViewById(R.id.order_yhq_layout_icon);
		order_yhq = (TextView) findViewById(R.id.order_yhq);
		all_yhq_choose_layout = (LinearLayout) findViewById(R.id.all_yhq_choose_layout);
		order_jifen_main_layout = (RelativeLayout) findViewById(R.id.order_jifen_main_layout);
		order_jifen = (TextView) findViewById(R.id.order_jifen);
		wiperSwitch1 = (ToggleButton) findViewById(R.id.wiperSwitch1);
		// Recomputes submit_total_value from order_total_value: with order_total_value 100, a
		// coupon of 10 and local_jifen_money 5, turning the switch on gives 85 and off gives 90.
		// Both inner branches give the same result when local_choose_yhq_value is 0.
		wiperSwitch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {//如果选中，显示抵扣的积分钱
					dikou_is_open = true;
					if(local_choose_yhq_value !=0){
						submit_total_value = order_total_value - local_choose_yhq_value - local_jifen_money;
					}else {
						submit_total_value = order_total_value -local_jifen_money;
					}
				}else {
					dikou_is_open = false;
					Log.e(TAG, "local_choose_yhq_value="+local_choose_yhq_value);
					Log.e(TAG, "order_total_value="+order_total_value);
					if(local_choose_yhq_value !=0){
						submit_total_value = order_total_value - local_choose_yhq_value;
					}else {
						submit_total_value = order_total_value;
					}
				}
				Log.e(TAG, "当前订单实际总金额submit_total_value="+submit_total_value);
				order_price.setText(fnum.format(submit_total_value));
			}
		});
		liuyan_edit = (EditText) findViewById(R.id.liuyan_edit);
		order_price = (TextView) findViewById(R.id.order_price);
		order_submit_text_layout = (RelativeLayout) findViewById(R.id.order_submit_text_layout);
		order_submit_text_layout.setOnClickListener(this);
		
		// One receiver handles both actions; registering with ORDER_SUBMIT_PERMISSION limits
		// delivery to broadcasters holding that permission.
		IntentFilter filter = new IntentFilter("AFX_ADDRESS_CHANGED");
		filter.addAction("ORDER_SUBMIT_FINISH");
		// The receiver field is initialised during construction, before onCreate, so it is
		// non-null here.
		registerReceiver(receiver, filter, BroadCastReceiverConstant.ORDER_SUBMIT_PERMISSION, null);
		// This dialog stays open until a load handler calls onfinishActionDialog.
		Utils.onCreateActionDialog(this);
	}
	
	/**
	 * ORDER_SUBMIT_FINISH closes the screen. AFX_ADDRESS_CHANGED shows the new address at once
	 * from the extras, then stores address_id and reloads through SetData so totals, coupons and
	 * freight are recalculated for that address.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(TAG, "广播消息到了");
			// There is no return after finish(); control falls through to the address check, which
			// does not match this action.
			if (intent.getAction().equals("ORDER_SUBMIT_FINISH")) finish();

			if (intent.getAction().equals("AFX_ADDRESS_CHANGED")) {
				Log.e(TAG, "内层广播消息到了");
				Log.e(TAG, "广播接收到的province_id="+intent.getExtras().getInt("province_id"));
				Log.e(TAG, "广播接收到的city_id="+intent.getExtras().getInt("city_id"));
				Log.e(TAG, "广播接收到的area_id="+intent.getExtras().getInt("area_id"));
				// The info object only carries the extras into the views; the province, city, area
				// and contact fields used for submitting are replaced when the reload response is
				// parsed.
				AfxOrderSubmitInfo local_afx_info = new AfxOrderSubmitInfo();
				local_afx_info.setProvince_id(intent.getExtras().getInt("province_id"));
				local_afx_info.setCity_id(intent.getExtras().getInt("city_id"));
				local_afx_info.setArea_id(intent.getExtras().getInt("area_id"));
				local_afx_info.setProvince_name(intent.getExtras().getString("province_name"));
				local_afx_info.setCity_name(intent.getExtras().getString("city_name"));
				local_afx_info.setArea_name(intent.getExtras().getString("area_name"));
				local_afx_info.setConsignee(intent.getExtras().getString("consignee"));
				local_afx_info.setAddress(intent.getExtras().getString("address"));
				local_afx_info.setMobile(intent.getExtras().getString("mobile"));
				goto_update_button_text.setText("编辑");
				no_location_text.setVisibility(View.GONE);
				location.setVisibility(View.VISIBLE);
				address.setVisibility(View.VISIBLE);
				phone_layout.setVisibility(View.VISIBLE);
				Log.e(TAG, "手机号码="+local_afx_info.getMobile());
				location.setText(local_afx_info.getProvince_name()+" "+local_afx_info.getCity_name()+" "+local_afx_info.getArea_name());
				address.setText(local_afx_info.getAddress());
				consignee.setText(local_afx_info.getConsignee());
				phone.setText(local_afx_info.getMobile());
				// Must be set before SetData, because its getParams reads new_address_id when the
				// request is sent.
				new_address_id = intent.getExtras().getInt("address_id");
				Log.e(TAG, "广播接收到的new_address_id="+new_address_id);
				Utils.onCreateActionDialog(PelmeraOrderSubmitCenterActivity.this);
				SetData();
			}
		}
     };

	@Override
	public void onClick(View v) {
		Intent dizhi_allmanage_intent;
		switch (v.getId()) {
		// The main layout is hidden until the parser makes it visible again, and a new dialog is
		// shown for the reload.
		case R.id.no_data_text:
			pelmera_order_submit_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(this);
			SetData();
			break;
		case R.id.back_img:
			this.finish();
			break;
		// The address screen is opened in choosing mode; the selection comes back as an
		// AFX_ADDRESS_CHANGED broadcast rather than as an activity result.
		case R.id.goto_update_button_layout:
			dizhi_allmanage_intent = new Intent(this,UserAddressManageActivity.class);
			dizhi_allmanage_intent.putExtra("is_choose_address", 1);
			startActivity(dizhi_allmanage_intent);
			break;
		case R.id.order_submit_text_layout:
			// Exact comparison with 0 decides whether a payment screen is needed, e.g. a total of
			// 10 with a coupon of 10 gives 0.0 and submits directly.
			if(submit_total_value==0){
				//要提交的总金额为0时不去收银台,直接提交给服务器
				Utils.onCreateDialog(PelmeraOrderSubmitCenterActivity.this, "正在提交");
				OrderSubmitTask();
			}else {
				// The bundle keys mirror the parameters OrderSubmitTask posts, so
				// ShouYinTaiActivity receives the same order description plus payment_list and the
				// amount due.
				Intent shouyintai_intent = new Intent(this,ShouYinTaiActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("payment_list", (Serializable) payment_list);
				bundle.putDouble("order_total_money", submit_total_value);
				bundle.putInt("goumai_type", goumai_type);
				bundle.putInt("is_first_zhifu", 0);
				Log.e(TAG, "province_id="+province_id);
				bundle.putInt("l_sheng", province_id);
				bundle.putInt("l_shi", city_id);
				bundle.putInt("l_xianqu", area_id);
				bundle.putString("consignee", consignee_value);
				bundle.putString("address", address_value);
				bundle.putString("mobile", phone_value);
				if (goumai_type==0) {
					bundle.putString("cart_id", cart_id_str);
				}else if (goumai_type==1) {
					bundle.putInt("product_id", product_id);
					bundle.putString("product_attr", product_attr);
					bundle.putInt("num", num);
				}
				// is_use_coupon carries the chosen coupon's id, or 0 when the chosen value is 0.
				if(local_choose_yhq_value !=0){
					bundle.putInt("is_use_coupon", local_choose_yhq_id);
				}else {
					bundle.putInt("is_use_coupon", 0);
				}
				if(dikou_is_open){
					bundle.putInt("is_use_integral", 1);
				}else {
					bundle.putInt("is_use_integral", 0);
				}
				// The note is read at the moment of the tap, so later edits are not passed on.
				String note_value = liuyan_edit.getText().toString();
				bundle.putString("note",note_value);
				shouyintai_intent.putExtras(bundle);
				startActivity(shouyintai_intent);
			}
			
			break;
		case R.id.order_yhq_layout:
			// choose_layout_is_open tracks the list's visibility and picks the matching arrow
			// icon; the coupon click listeners also reset it to false.
			if(choose_layout_is_open){
				all_yhq_choose_layout.setVisibility(View.GONE);
				order_yhq_layout_icon.setImageResource(R.drawable.jiantou2);
			}else {
				all_yhq_choose_layout.setVisibility(View.VISIBLE);
				order_yhq_layout_icon.setImageResource(R.drawable.jiantou3);
			}
			choose_layout_is_open = !choose_layout_is_open;
			break;
		default:
			break;
		}
	}
	
	/***
	 * 在点击"去支付"但是当前要支付的总是为0时候就调用该方法提交订单给服务器
	 */
	private void OrderSubmitTask() {
		// Used only when the total due is zero; the URLs are the load endpoints with act=submit
		// and follow the same goumai_type rule.
		String submit_order_url = "";
		if (goumai_type==0) {
			submit_order_url = "https://shop.example/App/shop/cartBuy.html?act=submit";
		}else if (goumai_type==1) {
			submit_order_url = "https://shop.example/App/shop/buyNow.html?act=submit";
		}
		Log.e(TAG, "当前submit_order_url="+submit_order_url);
		StringRequest request = new StringRequest(
				Method.POST, submit_order_url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						order_submit_data_str = response.toString();
						Log.e(TAG,"*****order_submit_data_str="+ order_submit_data_str);
						MakeSubmitOrderDataAndView();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG,
								"*****error=" + error.getMessage());
						// Closes the dialog opened by onCreateDialog in onClick, then reports the
						// failure with a toast.
						Utils.onfinishDialog();
						ToastShow.getInstance(PelmeraOrderSubmitCenterActivity.this).show("订单提交网络超时,请稍后再试");
					}
				}) {
			// The note is read from the EditText when Volley builds the body, so it holds the text
			// present at send time.
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				
				String note_value = liuyan_edit.getText().toString();
				if (goumai_type==0) {
					params.put("cart_id", cart_id_str);
				}else if (goumai_type==1) {
					params.put("product_id", product_id+"");
					params.put("product_attr", product_attr);
					params.put("num", num+"");
				}
				params.put("note", note_value);
				params.put("l_sheng", province_id+"");
				params.put("l_shi", city_id+"");
				params.put("l_xianqu", area_id+"");
				// String concatenation turns a null value into the text "null", so these three
				// entries are never null in the map.
				params.put("consignee", consignee_value+"");
				params.put("address", address_value+"");
				params.put("mobile", phone_value+"");
				// Coupon and deduction flags are derived exactly as for the payment screen bundle,
				// keeping both submit paths consistent.
				if(local_choose_yhq_value !=0){
					params.put("is_use_coupon",local_choose_yhq_id+"");
				}else {
					params.put("is_use_coupon",0+"");
				}
				if(dikou_is_open){
					params.put("is_use_integral", "1");
				}else {
					params.put("is_use_integral", "0");
				}
				params.put("pay_id", "-1");//总金额为0,不需要支付
				
				params.put("app_id", "5");
				params.put("version_id",
						AdvDataShare.version_id);
				params.put("version_mini",
						AdvDataShare.version_mini);
				params.put("did",
						AdvDataShare.DEVICE_ID);
				params.put("encrypt_did", MD5Tools
						.toMD5(AdvDataShare.DEVICE_ID
								+ "YOUR_DID_SALT"));
				params.put("mid",
						AdvDataShare.userId);
				return params;
			}
		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}
	
	/**
	 * 解析提交订单的返回结果并提示
	 */
	protected void MakeSubmitOrderDataAndView() {
		// Each branch ends with the dialog closed, whether the result is success, a server message
		// or a parse failure.
		Utils.onfinishDialog();
		if (order_submit_data_str.equals("")
				|| order_submit_data_str.equals("null")
				|| order_submit_data_str.equals("[]")) {
			ToastShow.getInstance(this).show("提交失败,请稍后再试");
		} else {
			try {
				JSONObject obj = new JSONObject(order_submit_data_str);
				order_submit_data_code = obj.getString("code");
				order_submit_data_message = obj.getString("msg");
				Log.e(TAG, "***order_submit_data_message="+order_submit_data_message);
				// On code 200 the server message is shown; cart purchases also broadcast
				// CART_CHANGE_SUCCESS, and the screen closes. Any other code shows the message and
				// keeps the screen open.
				if (order_submit_data_code.equals("200")) {
					ToastShow.getInstance(this).show(order_submit_data_message);
					if(goumai_type==0){
						sendBroadcast(new Intent("CART_CHANGE_SUCCESS"));
					}
					this.finish();
				} else {
					ToastShow.getInstance(this).show(order_submit_data_message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(this).show("提交失败,请稍后再试");
			}
		}
	}
	
}
