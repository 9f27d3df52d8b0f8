/*
 * Loads one order's details from the server and renders them, and handles paying, cancelling,
 * confirming receipt, refunds, logistics, reviews and support contact for that order. onCreate
 * takes the order id and item list from the intent, InitView binds the widgets and registers the
 * broadcast receiver, and SetOrderDetailData posts the detail request. Every network action works
 * the same way: a method queues a Volley request tagged TAG, and its listener stores the raw body
 * in a string field and then calls a matching Make...DataAndView method that parses that field.
 * The parsed order, address and payment fields are shared state that the click handlers and the
 * payment flow read later. onDestroy cancels all TAG requests and unregisters the receiver.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.Address;
import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.OrderDetailInfo;
import cn.sylavik.entity.OrderItem;
import cn.sylavik.entity.Payment;
import cn.sylavik.entity.ServicesCode;
import cn.sylavik.entity.ShiYongDetailInfo;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.example.zszpw_9.widget.LookWuLiuPopupWindow;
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

import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * Implements OnClickListener so that every widget bound in InitView sends its clicks to the single
 * onClick switch on view id.
 */
public class OrderDetailActivity extends Activity implements OnClickListener {
	private static final String TAG = "OrderDetailActivity";
	private TextView top_title;
	private ImageButton back_img; // 返回按钮
	/**
	 * Taken from the intent extras. It is sent as the "id" parameter of the detail, cancel and
	 * receipt requests, goes in the FuKuanTask URL, and is passed to the refund and review
	 * screens.
	 */
	private int order_id; // 接收到的订单id

	/**
	 * onCreate replaces this list with the intent extra, and the item rows are built from it
	 * rather than from the detail response. Its indices are also the tags on the review buttons.
	 */
	private List<OrderItem> order_item_list = new ArrayList<OrderItem>(); // 接收到的订单单品列表
	/**
	 * Always gives two decimals and at least one integer digit, e.g. 5 becomes "5.00", 0.5 becomes
	 * "0.50" and 1234.567 becomes "1234.57".
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.00");

	/**
	 * Raw body of the detail response. The listener must set it before calling
	 * MakeOrderDetailDataAndView, which reads only this field.
	 */
	private String all_data_str = "";
	private String order_data_code = "";
	private String order_data_message = "";
	/**
	 * The "data" object text from the last successful detail load. The logistics button parses it
	 * again, so the popup shows whatever was loaded last.
	 */
	private String order_data_str = "";

	// 页面控件声明
	private LinearLayout order_wuliu_content_layout, order_bottom_layout, good_layout, order_phone_layout, order_status_layout;

	private TextView order_status, order_total, order_zhifu_style, order_money, order_number, order_phone, change_zhifu_style_button, order_tuikuan_button,
			address, phone, order_createDate, order_wuliu, order_wuliu_button, order_wuliu_number, order_phone_button, order_jifen_title, order_jifen, order_yuer_title, order_yuer, order_liuyan;

	private Button fukuan_button, shouhuo_button, quxiao_button;

	private RelativeLayout progress_bar_layout, no_data_layout, order_jifen_layout, order_yuer_layout, activity_jifen_layout;
	private TextView no_data_text, activity_jifen_title, activity_jifen;

	private LayoutInflater minflater;
	private View order_item_view;

	/**
	 * A new popup is created on each logistics click, and itemsOnClick dismisses the one
	 * referenced here, which is the latest.
	 */
	private LookWuLiuPopupWindow menuWindow; // 自定义的查看物流弹出框类

	private String order_address_data_str = "";
	private String kefu_data_str = "";
	/**
	 * Filled from the "services_code" part of the detail response. Only the first entry is used,
	 * as local_kefu, whose qq_on and qq_num decide whether kefu_image is shown and which number
	 * the chat link opens.
	 */
	private List<ServicesCode> kefu_list = new ArrayList<ServicesCode>();
	// 客服数据
	private ServicesCode local_kefu;
	private String qq_on; // 是否打开QQ客服
	private String qq_num; // QQ号码

	private ImageView kefu_image; // 客服悬浮按钮

	// 取消的变量声明
	private String quxiao_data_str = "";
	private String quxiao_data_message = "";
	private String quxiao_data_code = "";

	// 收货的变量声明
	private String shouhuo_data_str = "";
	private String shouhuo_data_message = "";
	private String shouhuo_data_code = "";

	// 立即付款的变量声明
	private String submit_order_data_str = "";
	private String submit_order_data_message = "";
	private String submit_order_data_code = "";
	private String submit_data_str = "";

	/**
	 * One entry per item row, added in order_item_list order whether or not the button is visible.
	 * A list index therefore equals the item index stored in the button's tag, and the receiver
	 * relies on that to hide a button by local_pingjia_position_id.
	 */
	private List<TextView> pingjia_button_list = new ArrayList<TextView>(); // 存储继续评价按钮的列表
	private String qiye_phone = "";

	private List<Address> address_list = new ArrayList<Address>();
	private Address local_address = new Address();
	// 订单详情数据
	private List<OrderDetailInfo> order_detail_list = new ArrayList<OrderDetailInfo>();
	/**
	 * Holds a default instance until the detail response is parsed, so click handlers that run
	 * before a load read default values.
	 */
	private OrderDetailInfo local_order_detail = new OrderDetailInfo();

	// 支付变量声明
	private int payment_id; // 支付方式id
	/**
	 * Set together with payment_id, either when parsing matches the order's pay_id or when the
	 * user picks an entry in ShowChoosePaymentDialog. MakeLjfkDataAndView picks the pay screen by
	 * whether this name contains a given substring. A payment_id of 0 means nothing is chosen yet.
	 */
	private String payment_name; // 支付方式
	private String payment_code;
	private String wxpay_appid = ""; // 微信的payment_code返回
	private String wxpay_paysignkey = ""; // 微信的payment_code返回
	private String wxpay_mchid = ""; // 微信的payment_code返回
	private String local_partner = "";
	private String local_seller = "";
	private String local_rsa_private = "";
	private String alipay_seller_email = "";
	private String alipay_partner_id = "";
	private String alipay_key = "";
	private List<Payment> payment_list = new ArrayList<Payment>(); // 存储支付方式的列表
	private String payment_data_str = ""; // 存储支付方式的字符串

	/**
	 * Item index of the review button tapped last. The receiver hides the button at this index,
	 * and until a button is tapped it keeps the int default of 0.
	 */
	private int local_pingjia_position_id; // 存储继续评价的当前id

	/**
	 * requestWindowFeature has to run before setContentView, because Android rejects window
	 * features once content exists. The caller must put both order_id and order_item_list in the
	 * extras, since the list is used right away in the log line. InitView runs before
	 * SetOrderDetailData because the response handlers write to the views it binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		order_id = getIntent().getExtras().getInt("order_id");
		order_item_list = (List<OrderItem>) getIntent().getExtras().get("order_item_list");
		Log.e(TAG, "接收到的order_id=" + order_id);
		Log.e(TAG, "接收到的order_item_list.size()=" + order_item_list.size());
		minflater = LayoutInflater.from(this);
		InitView();
		SetOrderDetailData();
	}

	/**
	 * Cancelling by TAG keeps Volley from delivering queued responses to this activity after it is
	 * destroyed. receiver is set to null after unregistering, so a second call does not unregister
	 * it again.
	 */
	@Override
	protected void onDestroy() {
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Posts the detail request. On success the body goes to all_data_str and
	 * MakeOrderDetailDataAndView parses it. On a network error the spinner is hidden and a
	 * clickable retry text is shown, and tapping it calls this method again. The list is cleared
	 * first so that a retry does not append a second copy, which keeps get(0) pointing at the new
	 * order.
	 */
	private void SetOrderDetailData() {
		if (order_detail_list != null && order_detail_list.size() > 0) {
			order_detail_list.clear();
		}
		String order_detail_url = "http://shop.example/App/member/OrderDetail.html?act=getorderinfo";
		StringRequest request = new StringRequest(Method.POST, order_detail_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_data_str = response.toString();
						// 返回数据中含有支付密钥,只记录长度
						Log.e(TAG, "*****all_data_str.length=" + all_data_str.length());
						// Runs on the main thread, where Volley delivers responses, so the parser
						// may update views directly.
						MakeOrderDetailDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						progress_bar_layout.setVisibility(View.GONE);
						// Making the text clickable is what turns no_data_text into a retry
						// button. onClick restarts the load only through this view.
						no_data_text.setText("网络超时,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			// Volley calls this when it builds the POST body. If anything throws while the map is
			// filled, the method returns null and Volley sends the request with no form
			// parameters.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("id", order_id + "");
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// Sends an MD5 of the device id joined with a fixed suffix next to the plain
					// device id. The same pair is sent with every request in this activity.
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}
		};
		// The tag lets onDestroy cancel this request along with the others.
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}

	/**
	 * The spinner is hidden first so that every outcome below starts with it gone. An empty body,
	 * "null" or "[]" shows the retry text, as does any JSONException, including one thrown by
	 * getString on a missing key. A code other than "200", or empty "data", shows the server
	 * message without a retry.
	 */
	protected void MakeOrderDetailDataAndView() {
		progress_bar_layout.setVisibility(View.GONE);
		if (!all_data_str.equals("") && !all_data_str.equals("null") && !all_data_str.equals("[]")) {
			try {
				// "code", "msg", "data", "addressData" and "services_code" are all read with
				// getString, so if any one is missing the catch block shows the retry text.
				JSONObject obj = new JSONObject(all_data_str);
				order_data_code = obj.getString("code");
				order_data_message = obj.getString("msg");
				if (order_data_code.equals("200")) {
					order_data_str = obj.getString("data");
					Log.e(TAG, "order_data_str=" + order_data_str);
					order_address_data_str = obj.getString("addressData");
					kefu_data_str = obj.getString("services_code");
					Log.e(TAG, "order_address_data_str=" + order_address_data_str);
					if (!order_data_str.equals("") && !order_data_str.equals("[]") && !order_data_str.equals("null")) {
						Gson gson = new Gson();
						Type listtype1 = new TypeToken<ArrayList<OrderDetailInfo>>() {
						}.getType();
						Type listtype3 = new TypeToken<ArrayList<Payment>>() {
						}.getType();
						Type listtype4 = new TypeToken<ArrayList<ServicesCode>>() {
						}.getType();

						// "data" holds a single object. Wrapping it in brackets lets the list
						// TypeToken parse it, so {"orderSn":...} becomes [{...}], a list of one,
						// and get(0) takes that object.
						order_detail_list.addAll((List<OrderDetailInfo>) gson.fromJson("[" + order_data_str + "]", listtype1));
						local_order_detail = order_detail_list.get(0);
						Log.e(TAG, "local_order_detail.getServices_code()=" + local_order_detail.getServices_code());
						// 先取到QQ信息
						kefu_list.addAll((List<ServicesCode>) gson.fromJson("[" + kefu_data_str + "]", listtype4));
						// If services_code is the text null, wrapping gives "[null]", which Gson
						// parses as a list with one null element. That is why local_kefu is
						// null-checked below.
						if (kefu_list.size() > 0) {
							local_kefu = kefu_list.get(0);
							if (local_kefu != null) {
								qq_on = local_kefu.getQq_on();
								qq_num = local_kefu.getQq_num();
								Log.e(TAG, "当前商品的qq_on=" + qq_on);
								Log.e(TAG, "当前商品的qq_num=" + qq_num);
								// Calling equals on the "1" literal avoids a NullPointerException
								// when qq_on is null. The button is shown only when the flag is
								// "1" and there is a non-empty number.
								if ("1".equals(qq_on) && qq_num != null && !qq_num.equals("")) {
									Log.e(TAG, "客服悬浮按钮显示执行");
									kefu_image.setVisibility(View.VISIBLE);
								} else {
									Log.e(TAG, "客服悬浮按钮不显示执行");
									kefu_image.setVisibility(View.GONE);
								}
							}
						}
						// 判断当前订单是否是待付款订单
						if (!local_order_detail.getOrderStatus().equals("待付款")) {
							// When the status text is anything other than the unpaid one, the
							// order's own pay name is shown, the chooser is hidden, and the
							// "payment" list is not parsed at all.
							order_zhifu_style.setText(local_order_detail.getPay_name());
							change_zhifu_style_button.setVisibility(View.GONE); // 如果订单不是待付款订单就隐藏支付方式选择框
						} else { // 如果是待付款订单就显示支付方式选择框
							// Only unpaid orders fill payment_list, so ShowChoosePaymentDialog
							// does nothing for any other order.
							change_zhifu_style_button.setVisibility(View.VISIBLE);
							// "payment" is already a JSON array, so it is parsed without added
							// brackets. getString throws if the key is missing, which leads to the
							// retry path.
							String payment_list_str = obj.getString("payment");
							payment_list.addAll((List<Payment>) gson.fromJson(payment_list_str, listtype3));
							Log.e(TAG, "当前返回的payment_list.size=" + payment_list.size());
							// Shows the first method only until FillOrderDetailDataAndView
							// overwrites the text with the order's pay_name.
							order_zhifu_style.setText(payment_list.get(0).getPay_name());
							// 首先显示订单已有付款方式的相关联数据
							if (local_order_detail.getPay_code().contains("appalipay")) { // 如果是支付宝支付
								for (int i = 0; i < payment_list.size(); i++) {
									if (payment_list.get(i).getPay_id() == (local_order_detail.getPay_id())) {
										payment_id = payment_list.get(i).getPay_id();
										payment_name = payment_list.get(i).getPay_name();
										local_partner = payment_list.get(i).getAlipay_partner_id();
										local_seller = payment_list.get(i).getAlipay_seller_email();
										local_rsa_private = payment_list.get(i).getAlipay_key();
										break;
									}
								}
							} else if (local_order_detail.getPay_code().contains("appwxpay")) { // 如果是微信支付选择
								// Same pay_id match as above, but copies the wxpay credentials
								// instead of the alipay ones.
								for (int i = 0; i < payment_list.size(); i++) {
									if (payment_list.get(i).getPay_id() == (local_order_detail.getPay_id())) {
										payment_id = payment_list.get(i).getPay_id();
										payment_name = payment_list.get(i).getPay_name();
										wxpay_appid = payment_list.get(i).getWxpay_appid();
										wxpay_paysignkey = payment_list.get(i).getWxpay_paysignkey();
										wxpay_mchid = payment_list.get(i).getWxpay_mchid();
										break;
									}
								}
							}
						}

						Type listtype2 = new TypeToken<ArrayList<Address>>() {
						}.getType();
						// addressData is wrapped the same way as data. get(0) is the single
						// address object shown in the address and phone rows.
						address_list.addAll((List<Address>) gson.fromJson("[" + order_address_data_str + "]", listtype2));
						local_address = address_list.get(0);
						FillOrderDetailDataAndView();
					} else {
						no_data_text.setText(order_data_message);
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				} else {
					no_data_text.setText(order_data_message);
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				no_data_text.setText("订单详情加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		} else {
			no_data_text.setText("订单详情加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Every optional row (activity score, balance, score deduction, hotline, logistics) is only
	 * ever made visible here, and stays at its layout default when its value is absent or zero.
	 * Then the order status value picks which action buttons appear, the amount still to pay is
	 * computed, and one row is inflated for each item.
	 */
	private void FillOrderDetailDataAndView() {
		if (local_order_detail.getIsActivityProduct() == 1 && local_order_detail.getActivity_required_score()!=null && !local_order_detail.getActivity_required_score().equals("0")) {
			activity_jifen.setText(local_order_detail.getActivity_required_score());
			activity_jifen_layout.setVisibility(View.VISIBLE);
		}
		Log.e(TAG, "***local_order_detail.getUser_money()="+local_order_detail.getUser_money());
		// Balance applied to the order. It is shown only when it is non-zero, e.g. 20 gives
		// "￥20.00".
		if (local_order_detail.getUser_money() != 0) {
			order_yuer_layout.setVisibility(View.VISIBLE);
			order_yuer.setText("￥" + fnum.format(local_order_detail.getUser_money()));
		}		

		if (local_order_detail.getScore() != 0) {
			order_jifen_layout.setVisibility(View.VISIBLE);
			// Converts score into cash at integral_percent points per unit, using float division.
			// For example, a score of 500 with integral_percent 100 gives 5.0, shown as "￥5.00".
			float score_value = (float) local_order_detail.getScore() / local_order_detail.getIntegral_percent();
			Log.e(TAG, "score_value=" + score_value);
			order_jifen.setText("￥" + fnum.format(score_value));
		}

		Log.e(TAG, "local_order_detail.getIsActivityProduct()=" + local_order_detail.getIsActivityProduct());
		Log.e(TAG, "local_order_detail.getSupport_hotline()=" + local_order_detail.getSupport_hotline());
		if (local_order_detail.getSupport_hotline()!=null && !local_order_detail.getSupport_hotline().equals("null") && !local_order_detail.getSupport_hotline().equals("") ) {
			order_phone_layout.setVisibility(View.VISIBLE);
			order_phone.setText("咨询电话：" + local_order_detail.getSupport_hotline());
		}
		order_status.setText("订单状态：" + local_order_detail.getOrderStatus());
		// 判断订单的状态值
		if (local_order_detail.getOrderStatusValue() == 0) { // 待付款
			order_bottom_layout.setVisibility(View.VISIBLE);
			fukuan_button.setVisibility(View.VISIBLE);
			quxiao_button.setVisibility(View.VISIBLE);
		} else if (local_order_detail.getOrderStatusValue() == 1) { // 待发货
			// Here the refund label is shown only when tk exists with a status and the product is
			// not an activity product.
			if (local_order_detail.getTk() != null && local_order_detail.getTk().getStatus() != null && local_order_detail.getIsActivityProduct() != 1) {
				// 判断是不是活动订单,如果是普通订单就显示申请退款按钮
				if (local_order_detail.getIsActivityProduct() == 0) { // 正常商品
					order_tuikuan_button.setText("[" + local_order_detail.getTk().getStatusName() + "]");
					order_tuikuan_button.setVisibility(View.VISIBLE);
				}
			}
		} else if (local_order_detail.getOrderStatusValue() == 2) { // 订单已发货
			order_bottom_layout.setVisibility(View.VISIBLE);
			shouhuo_button.setVisibility(View.VISIBLE);
			// 判断是不是活动订单,如果是普通订单就显示申请退款按钮
			if (local_order_detail.getIsActivityProduct() == 0) { // 正常商品
				// Unlike status 1, this branch reads tk without a null check.
				order_tuikuan_button.setText("[" + local_order_detail.getTk().getStatusName() + "]");
				order_tuikuan_button.setVisibility(View.VISIBLE);
			}

		} else if (local_order_detail.getOrderStatusValue() == 3) { // 退款中
			// For status 3 the label is shown for activity and normal products alike.
			if (local_order_detail.getTk() != null && local_order_detail.getTk().getStatus() != null) {
				order_tuikuan_button.setText("[" + local_order_detail.getTk().getStatusName() + "]");
				order_tuikuan_button.setVisibility(View.VISIBLE);
			}

		}
		// 填充控件
		order_number.setText("订单号：" + local_order_detail.getOrderSn()); // 订单号
		// Address and phone come from the parsed addressData, not from the order object.
		address.setText(local_address.getAddressDetail()); // 收货地址
		phone.setText(local_address.getConsignee() + " " + local_address.getMobile()); // 收货人电话

		// Amount left to pay: actualShouldPay minus balance, minus the score value when there is
		// one. For example, 120.50 - 20 - 500/100 = 95.50. When the score is 0 the division is
		// skipped.
		float local_money = 0;
		// 减去订单积分对应的现金值
		if (local_order_detail.getScore() != 0) {
			local_money = (float) local_order_detail.getActualShouldPay() - (float) local_order_detail.getUser_money() - (float) local_order_detail.getScore() / local_order_detail.getIntegral_percent();
		} else {
			local_money = (float) local_order_detail.getActualShouldPay() - (float) local_order_detail.getUser_money();
		}
		Log.e(TAG, "local_order_detail.getScore()="+local_order_detail.getScore());
		Log.e(TAG, "local_order_detail.getIntegral_percent()="+local_order_detail.getIntegral_percent());
		Log.e(TAG, "local_order_detail.getActualShouldPay()="+local_order_detail.getActualShouldPay());
		Log.e(TAG, "local_order_detail.getUser_money()="+local_order_detail.getUser_money());
		Log.e(TAG, "(float)local_order_detail.getScore()/local_order_detail.getIntegral_percent()="+(float)local_order_detail.getScore()/local_order_detail.getIntegral_percent());
		Log.e(TAG, "***local_money="+local_money);
		// Overwrites the provisional pay name set during parsing with the one stored on the order.
		order_zhifu_style.setText(local_order_detail.getPay_name());

		order_total.setText("￥" + fnum.format(local_order_detail.getActualShouldPay()));
		// The label switches to confirm-payment when nothing is left to pay, e.g. actualShouldPay
		// 50 and balance 50. Otherwise it says pay now.
		if (local_money == 0) {
			fukuan_button.setText("确认支付");
		} else {
			fukuan_button.setText("立即付款");
		}
		order_money.setText("￥ " + fnum.format(local_money)); // 支付总额
		order_createDate.setText("下单时间：" + local_order_detail.getCreateTime());

		// The logistics rows show only when an express name exists. Without one, only a
		// placeholder line is written and the layout keeps its default visibility.
		if (local_order_detail.getExpressName() != null && !local_order_detail.getExpressName().equals("null") && !local_order_detail.getExpressName().equals("")) {
			// 配送方式
			order_wuliu_content_layout.setVisibility(View.VISIBLE);
			order_wuliu.setText("配送方式：" + local_order_detail.getExpressName() + " " + local_order_detail.getExpressFee());
			order_wuliu_number.setText("物流单号：" + local_order_detail.getDeliverySn());
			order_wuliu_number.setVisibility(View.VISIBLE);
		} else {
			order_wuliu.setText("配送方式：卖家未发货");
		}
		// The text null from the server is treated the same as an empty note.
		if (local_order_detail.getNote() != null && !local_order_detail.getNote().equals("null") && !local_order_detail.getNote().equals("")) {
			order_liuyan.setText("买家留言：" + local_order_detail.getNote());
		} else {
			order_liuyan.setText("未填写");
		}
		// 显示订单单品列表
		for (int i = 0; i < order_item_list.size(); i++) {
			// Each row is inflated separately. Because it is added at index 0 below, rows appear
			// in reverse order, with the last item at the top. The pingjia list is still in item
			// order.
			order_item_view = minflater.inflate(R.layout.single_order_item, null);
			ImageView good_image = (ImageView) order_item_view.findViewById(R.id.good_image); // 商品照片
			// The tag carries "id,activity_id", and the click handler splits it back into the two
			// values.
			good_image.setTag(R.id.image_tag, order_item_list.get(i).getId() + "," + order_item_list.get(i).getActivity_id());
			good_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// For example, "12,0" opens the goods detail with good_id 12 and detail_type
					// 0, while "12,7" opens the activity detail with id 7 and detail_type 1. Both
					// parts must be integers for parseInt.
					String local_str[] = ((String) arg0.getTag(R.id.image_tag)).split(",");
					int local_good_id = Integer.parseInt(local_str[0]);
					int local_activity_id = Integer.parseInt(local_str[1]);
					Intent good_detail_intent = new Intent(OrderDetailActivity.this, GoodDetailActivity.class);
					if (local_activity_id > 0) {
						good_detail_intent.putExtra("detail_type", 1);
						good_detail_intent.putExtra("id", local_activity_id);
					} else {
						good_detail_intent.putExtra("detail_type", 0);
						good_detail_intent.putExtra("good_id", local_good_id);
					}
					startActivity(good_detail_intent);
				}
			});
			// getPic is a path joined to the host. Rows with no picture keep the layout's default
			// image.
			if (order_item_list.get(i).getPic() != null && !order_item_list.get(i).getPic().equals("")) {
				Glide.with(this).load("http://shop.example" + order_item_list.get(i).getPic()).placeholder(R.drawable.default_image).into(good_image);
			}
			TextView good_name = (TextView) order_item_view.findViewById(R.id.good_name);
			good_name.setText(order_item_list.get(i).getProduct_name());
			TextView good_price = (TextView) order_item_view.findViewById(R.id.good_price);
			good_price.setText(order_item_list.get(i).getPrice() + "");
			TextView good_num = (TextView) order_item_view.findViewById(R.id.good_num);
			good_num.setText("X" + order_item_list.get(i).getProduct_number());
			TextView good_attr = (TextView) order_item_view.findViewById(R.id.good_attr);
			if (order_item_list.get(i).getProduct_attr() != null && !order_item_list.get(i).getProduct_attr().equals("null") && !order_item_list.get(i).getProduct_attr().equals("")) {
				good_attr.setVisibility(View.VISIBLE);
				good_attr.setText(order_item_list.get(i).getProduct_attr() + "");
			}
			TextView goto_good_pingjia = (TextView) order_item_view.findViewById(R.id.goto_good_pingjia);
			// The tag is the item index, shared by the row's review button and its slot in
			// pingjia_button_list.
			goto_good_pingjia.setTag(i);

			goto_good_pingjia.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Saves the index so that the ORDER_LIST_CHANGE receiver can hide this button
					// when the broadcast arrives.
					local_pingjia_position_id = (Integer) v.getTag();
					OrderItem item = order_item_list.get((Integer) v.getTag());
					Intent goto_pingjia_intent = new Intent(OrderDetailActivity.this, GoodPingJiaActivity.class);
					goto_pingjia_intent.putExtra("good_id", item.getId());
					goto_pingjia_intent.putExtra("order_id", order_id);
					startActivity(goto_pingjia_intent);

				}
			});
			// 如果是待评价状态就显示继续评价按钮
			Log.e(TAG, "***order_item_list.get(i).getHas_comment()=" + order_item_list.get(i).getHas_comment());
			// The review button appears only for status 4 and items whose has_comment is exactly
			// 0. The null check stops the unboxing of a missing value from throwing.
			if (local_order_detail.getOrderStatusValue() == 4 && order_item_list.get(i).getHas_comment() != null && order_item_list.get(i).getHas_comment() == 0) {
				goto_good_pingjia.setVisibility(View.VISIBLE);
			}
			// Hidden buttons are added too, so list positions stay aligned with item indices.
			pingjia_button_list.add(goto_good_pingjia);

			// Inserting at index 0 puts each new row above the ones added earlier.
			good_layout.addView(order_item_view, 0);
		}

	}

	/**
	 * Sets the whole window's alpha, from 0.0 (transparent) to 1.0 (opaque), which dims or
	 * restores everything behind a popup.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	// 初始化页面控件
	private void InitView() {

		// Binds every widget and makes this activity the click listener for the interactive ones,
		// so each click reaches onClick. Row titles for score fields are built from
		// AdvDataShare.JIFEN_WORD.
		kefu_image = (ImageView) findViewById(R.id.kefu_image);
		kefu_image.setOnClickListener(this);

		top_title = (TextView) findViewById(R.id.top_title);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);

		order_bottom_layout = (LinearLayout) findViewById(R.id.order_bottom_layout);
		order_phone_layout = (LinearLayout) findViewById(R.id.order_phone_layout);

		order_phone_button = (TextView) findViewById(R.id.order_phone_button);
		order_phone_button.setOnClickListener(this);

		order_phone = (TextView) findViewById(R.id.order_phone); // 电话号码

		order_status_layout = (LinearLayout) findViewById(R.id.order_status_layout); // 订单状态布局
		order_tuikuan_button = (TextView) findViewById(R.id.order_tuikuan_button); // 退款按钮
		order_tuikuan_button.setOnClickListener(this);
		order_status = (TextView) findViewById(R.id.order_status); // 订单状态
		order_zhifu_style = (TextView) findViewById(R.id.order_zhifu_style); // 支付方式

		order_total = (TextView) findViewById(R.id.order_total); // 订单总价

		change_zhifu_style_button = (TextView) findViewById(R.id.change_zhifu_style_button);
		change_zhifu_style_button.setOnClickListener(this);

		activity_jifen_layout = (RelativeLayout) findViewById(R.id.activity_jifen_layout); // 活动所需集分宝
		activity_jifen_title = (TextView) findViewById(R.id.activity_jifen_title); // 所需集分宝文字
		// Appending the shared wording lets the score label match the term set in AdvDataShare.
		activity_jifen_title.setText("所需" + AdvDataShare.JIFEN_WORD + "：");
		activity_jifen = (TextView) findViewById(R.id.activity_jifen); // 所需集分金额
		
		order_jifen_layout = (RelativeLayout) findViewById(R.id.order_jifen_layout); // 积分布局
		order_jifen_title = (TextView) findViewById(R.id.order_jifen_title); // 集分宝文字
		order_jifen_title.setText(AdvDataShare.JIFEN_WORD+"抵扣：");
		order_jifen = (TextView) findViewById(R.id.order_jifen); // 集分宝金额
		
		order_yuer_layout = (RelativeLayout) findViewById(R.id.order_yuer_layout); // 余额布局
		order_yuer_title = (TextView) findViewById(R.id.order_yuer_title); // 余额文字
		order_yuer = (TextView) findViewById(R.id.order_yuer); // 余额金额
		
		order_number = (TextView) findViewById(R.id.order_number); // 订单号
		address = (TextView) findViewById(R.id.address); // 收货地址
		phone = (TextView) findViewById(R.id.phone); // 手机号
		order_money = (TextView) findViewById(R.id.order_money); // 支付总额
		order_createDate = (TextView) findViewById(R.id.order_createDate); // 下单时间

		order_wuliu_content_layout = (LinearLayout) findViewById(R.id.order_wuliu_content_layout); // 物流布局

		order_wuliu_button = (TextView) findViewById(R.id.order_wuliu_button); // 物流按钮
		order_wuliu_button.setOnClickListener(this);

		order_wuliu = (TextView) findViewById(R.id.order_wuliu); // 配送方式（包括物流信息）
		order_wuliu_number = (TextView) findViewById(R.id.order_wuliu_number); // 物流单号
		order_liuyan = (TextView) findViewById(R.id.order_liuyan); // 留言

		fukuan_button = (Button) findViewById(R.id.fukuan_button); // 立即付款按钮
		fukuan_button.setOnClickListener(this);
		shouhuo_button = (Button) findViewById(R.id.shouhuo_button); // 确认收货按钮
		shouhuo_button.setOnClickListener(this);
		quxiao_button = (Button) findViewById(R.id.quxiao_button); // 取消订单按钮
		quxiao_button.setOnClickListener(this);

		good_layout = (LinearLayout) findViewById(R.id.good_layout); // 存单品布局的布局
		// REGISTER RECEIVER
		IntentFilter filter = new IntentFilter("ORDER_LIST_CHANGE");
		// Registered here and unregistered in onDestroy. The same action is broadcast by this
		// activity after cancel, confirm-receipt and a "300" pay reply.
		registerReceiver(receiver, filter);
	}

	// ******************取消订单********************//
	public void QuXiaoOrderTask() {
		// Cancels the order. The progress dialog is opened by ShowQuXiaoDialog before this runs,
		// and the reply handler or the error listener closes it.
		String quxiao_order_url = "http://shop.example/App/orderDetail-1.html?act=ajax&action=cancel";
		StringRequest request = new StringRequest(Method.POST, quxiao_order_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						quxiao_data_str = response.toString();
						Log.e(TAG, "*****quxiao_data_str=" + quxiao_data_str);
						MakeQuXiaoOrderDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						progress_bar_layout.setVisibility(View.GONE);
						Utils.onfinishDialog();
						ToastShow.getInstance(OrderDetailActivity.this).show("网络超时,请稍后再试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("id", order_id + "");
					// Sends the same parameters as the detail request plus a fixed "safeCode"
					// field.
					map.put("safeCode", "66");
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_DID_SALT"));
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
	 * Closes the progress dialog first so that every branch leaves it closed. It reads "message",
	 * not the detail reply's "msg". Code "200" shows a toast, broadcasts the list change and
	 * closes the screen. Other codes show the server message, and empty or bad JSON shows a
	 * generic failure toast.
	 */
	protected void MakeQuXiaoOrderDataAndView() {
		Utils.onfinishDialog();
		if (!quxiao_data_str.equals("") && !quxiao_data_str.equals("null") && !quxiao_data_str.equals("[]")) {
			try {
				JSONObject obj = new JSONObject(quxiao_data_str);
				quxiao_data_code = obj.getString("code");
				quxiao_data_message = obj.getString("message");
				if (quxiao_data_code.equals("200")) {
					ToastShow.getInstance(this).show(quxiao_data_message);
					// Every receiver registered for this action is notified, so order list screens
					// can refresh after this screen finishes.
					sendBroadcast(new Intent("ORDER_LIST_CHANGE")); // 订单列表发生了改变广播一个消息
					finish();
				} else {
					ToastShow.getInstance(this).show(quxiao_data_message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(this).show("取消失败,请稍后再试");
			}
		} else {
			ToastShow.getInstance(this).show("取消失败,请稍后再试");
		}
	}

	// ******************点击确认收货********************//
	public void ShouHuoTask() {
		// Confirms receipt with action=check. Apart from the URL and the missing safeCode, the
		// request matches the cancel request, and it hands off to MakeShouHuoDataAndView.
		String shouhuo_url = "http://shop.example/App/orderDetail-1.html?act=ajax&action=check";
		StringRequest request = new StringRequest(Method.POST, shouhuo_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				shouhuo_data_str = response.toString();
				Log.e(TAG, "*****shouhuo_data_str=" + shouhuo_data_str);
				MakeShouHuoDataAndView();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error=" + error.getMessage());
				progress_bar_layout.setVisibility(View.GONE);
				Utils.onfinishDialog();
				ToastShow.getInstance(OrderDetailActivity.this).show("网络超时,请稍后再试");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("id", order_id + "");
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_DID_SALT"));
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
	 * Follows the same steps as MakeQuXiaoOrderDataAndView: close the dialog, a "200" code
	 * broadcasts and finishes, and other codes show the message as a toast.
	 */
	protected void MakeShouHuoDataAndView() {
		Utils.onfinishDialog();
		if (!shouhuo_data_str.equals("") && !shouhuo_data_str.equals("null") && !shouhuo_data_str.equals("[]")) {
			try {
				JSONObject obj = new JSONObject(shouhuo_data_str);
				shouhuo_data_code = obj.getString("code");
				shouhuo_data_message = obj.getString("message");
				if (shouhuo_data_code.equals("200")) {
					ToastShow.getInstance(this).show(shouhuo_data_message);
					sendBroadcast(new Intent("ORDER_LIST_CHANGE")); // 订单列表发生了改变广播一个消息
					finish();
				} else {
					ToastShow.getInstance(this).show(shouhuo_data_message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(this).show("确认失败,请稍后再试");
			}
		} else {
			ToastShow.getInstance(this).show("确认失败,请稍后再试");
		}
	}

	// 显示取消订单对话框
	public void ShowQuXiaoDialog() {
		// The positive slot holds the "no" label and only closes the dialog. The neutral slot
		// holds "yes" and starts the cancel.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("取消当前订单").setMessage("确定要取消当前订单吗?");
		builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).setNeutralButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The progress dialog opens before the request, and MakeQuXiaoOrderDataAndView or
				// the error listener closes it.
				Utils.onCreateDialog(OrderDetailActivity.this, "取消中...");
				QuXiaoOrderTask();
			}
		}).show();

	}

	// 显示确认收货对话框
	public void ShowShouHuoDialog() {
		// Same button layout as the cancel dialog. The neutral "yes" starts ShouHuoTask.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("确认当前订单").setMessage("确定要确认当前订单吗?");
		builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).setNeutralButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utils.onCreateDialog(OrderDetailActivity.this, "正在提交...");
				ShouHuoTask();
			}
		}).show();

	}

	/**
	 * One switch on view id handles every widget bound in InitView. Each branch relies on the
	 * fields that the detail load filled.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// no_data_text is only clickable in the retry states, so this runs again only after a
		// network or parse failure.
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetOrderDetailData();
			break;
		case R.id.back_img:
			this.finish();
			break;
		// A new popup is built on every tap, and its exit button is wired through itemsOnClick.
		case R.id.order_wuliu_button: // 查看物流
			menuWindow = new LookWuLiuPopupWindow(this, itemsOnClick);
			// Parses the stored "data" text into ShiYongDetailInfo for the popup's logistics list.
			menuWindow.SetWuLiuList(new Gson().fromJson(order_data_str, ShiYongDetailInfo.class));
			menuWindow.showAtLocation(good_layout, Gravity.CENTER, 0, 0);
			break;
		case R.id.kefu_image: // 当前客服的悬浮按钮

			// Opens a chat link with qq_num only when isQQClientAvailable finds the package.
			// Otherwise a toast asks the user to install the client.
			if (isQQClientAvailable(this)) {
				String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq_num;
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else {
				ToastShow.getInstance(this).show("请安装手机QQ");
			}
			break;
		case R.id.order_phone_button: // 联系人电话
			String number = local_order_detail.getSupport_hotline();
			// ACTION_CALL dials straight away, which on Android requires the CALL_PHONE
			// permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
			startActivity(intent);
			break;
		// For status 1, 2 or 3 the tk status picks the screen. 0 and 4 open TuiKuanDetailActivity,
		// 1 opens TouSuCenterActivity, 2 opens TouSuJinDuActivity, 6 shows a toast, 7 opens
		// TuiKuanFaBuActivity, and any other value does nothing. Other order statuses fall through
		// to the activity-product check below.
		case R.id.order_tuikuan_button:
			// 判断当前的订单状态--如果是待发货/已发货/退款中--就跳转到进度条页面
			if (local_order_detail.getOrderStatusValue() == 1 || local_order_detail.getOrderStatusValue() == 3 || local_order_detail.getOrderStatusValue() == 2) {
				// 跳转到退款进度条页面
				Log.e(TAG, "local_order_detail.getTk().getStatus()=" + local_order_detail.getTk().getStatus());
				Intent intent5 = new Intent();
				// intent5 is shared by all branches, and each branch sets its own target class
				// before starting it.
				if (local_order_detail.getTk().getStatus() == 0) { // 如果是申请退款
					intent5.setClass(this, TuiKuanDetailActivity.class);
					intent5.putExtra("order_id", order_id);
					startActivity(intent5);
				} else if (local_order_detail.getTk().getStatus() == 1) { // 协商处理中--跳到协商中心
					intent5.setClass(this, TouSuCenterActivity.class);
					intent5.putExtra("order_id", order_id);
					startActivity(intent5);
				} else if (local_order_detail.getTk().getStatus() == 2) { // 维权中-跳到维权中心
					intent5.setClass(this, TouSuJinDuActivity.class);
					intent5.putExtra("order_id", order_id);
					startActivity(intent5);
				} else if (local_order_detail.getTk().getStatus() == 4) { // 退款完成
					intent5.setClass(this, TuiKuanDetailActivity.class);
					intent5.putExtra("order_id", order_id);
					startActivity(intent5);
				} else if (local_order_detail.getTk().getStatus() == 6) {
					ToastShow.getInstance(OrderDetailActivity.this).show("活动商品不能退款");
				} else if (local_order_detail.getTk().getStatus() == 7) { // 未发起
					Log.e(TAG, "**local_order_detail.getTk().getStatus()==7执行");
					intent5.setClass(this, TuiKuanFaBuActivity.class);
					intent5.putExtra("order_id", order_id);
					startActivity(intent5);
				}
				// Returning here keeps status 1, 2 and 3 from also reaching the new-refund path
				// below.
				return;
			}
			// 判断是不是活动订单,如果是普通订单就显示申请退款按钮
			if (local_order_detail.getIsActivityProduct() == 1) { // 是活动商品
				ToastShow.getInstance(this).show("活动商品不能退款");
			} else { // 正常商品
				Intent tuikuan_intent = new Intent(this, TuiKuanFaBuActivity.class);
				tuikuan_intent.putExtra("order_id", order_id);
				startActivity(tuikuan_intent);
			}

			break;
		case R.id.change_zhifu_style_button: // 改变支付方式按钮

			ShowChoosePaymentDialog();
			break;

		// 立即付款按钮
		case R.id.fukuan_button:
			// payment_id is non-zero only after parsing matched the order's method or the user
			// picked one in the chooser. Otherwise the user is asked to choose first.
			if (payment_id != 0) {
				Utils.onCreateDialog(this, "请稍后...");
				// 跳转到支付界面
				FuKuanTask();
			} else {
				ToastShow.getInstance(this).show("您还没有指定支付方式");
			}

			break;
		case R.id.shouhuo_button:
			ShowShouHuoDialog(); // 显示收货对话框
			break;
		case R.id.quxiao_button: // 取消订单按钮
			ShowQuXiaoDialog();
			break;
		}
	}

	/*
	 * 根据order_id 立即付款
	 */

	public void FuKuanTask() {
		// order_id and pay_id go in the query string, while the POST body carries only the app,
		// version, device and user fields.
		String ljfk_url = "http://shop.example/App/payAjax-1.html?order_id=" + order_id + "&pay_id=" + payment_id;
		Log.e(TAG, "ljfk_url=" + ljfk_url);
		StringRequest request = new StringRequest(Method.POST, ljfk_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				submit_order_data_str = response.toString();
				Log.e(TAG, "*****submit_order_data_str=" + submit_order_data_str);
				MakeLjfkDataAndView();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error=" + error.getMessage());
				progress_bar_layout.setVisibility(View.GONE);
				Utils.onfinishDialog();
				ToastShow.getInstance(OrderDetailActivity.this).show("网络超时,请稍后再试");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Unlike the other requests, the body here does not include the order id.
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_DID_SALT"));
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
	 * Closes the progress dialog opened by the pay button. Code "200" carries a "data" object with
	 * the amount, order code, log id, product name and consignee, which are forwarded to a pay
	 * screen. "300" broadcasts a list change and closes this screen. Other codes show the message.
	 */
	protected void MakeLjfkDataAndView() {
		Utils.onfinishDialog();
		if (!submit_order_data_str.equals("") && !submit_order_data_str.equals("null") && !submit_order_data_str.equals("[]")) {
			try {
				JSONObject obj = new JSONObject(submit_order_data_str);

				submit_order_data_code = obj.getString("code");
				submit_order_data_message = obj.getString("message");
				if (submit_order_data_code.equals("200")) {
					// "data" is itself JSON text and is parsed a second time. A missing field or a
					// non-numeric totalMoney throws JSONException, which is handled by the generic
					// failure toast.
					submit_data_str = obj.getString("data");
					// 订单提交成功
					JSONObject obj2 = new JSONObject(submit_data_str);
					// totalMoney is passed on as a Double extra, so the pay screens must read it
					// as a double.
					Double totalMoney = obj2.getDouble("totalMoney");
					String orderCode = obj2.getString("orderCode");
					String log_id = obj2.getString("log_id");
					String product_name = obj2.getString("product_name");
					String consignee = obj2.getString("consignee");
					// 如果选择的是微信
					if (payment_name.contains("微信")) {
						// A pay name containing 微信 sends the wxpay credentials to PayActivity. A
						// name containing 支付宝 sends the alipay fields to PayDemoActivity. A name
						// containing neither starts no screen.
						Intent zhifu_intent = new Intent(this, PayActivity.class);
						zhifu_intent.putExtra("orderCode", orderCode);
						zhifu_intent.putExtra("totalMoney", totalMoney);
						zhifu_intent.putExtra("log_id", log_id);
						zhifu_intent.putExtra("product_name", product_name);
						zhifu_intent.putExtra("consignee", consignee);
						zhifu_intent.putExtra("wxpay_appid", wxpay_appid);
						zhifu_intent.putExtra("wxpay_paysignkey", wxpay_paysignkey);
						zhifu_intent.putExtra("wxpay_mchid", wxpay_mchid);
						startActivity(zhifu_intent);
					} else if (payment_name.contains("支付宝")) { // 如果选择的是支付宝
						Intent zhifubao_intent = new Intent(this, PayDemoActivity.class);
						zhifubao_intent.putExtra("orderCode", orderCode);
						zhifubao_intent.putExtra("totalMoney", totalMoney);
						zhifubao_intent.putExtra("log_id", log_id);
						zhifubao_intent.putExtra("product_name", product_name);
						zhifubao_intent.putExtra("consignee", consignee);
						zhifubao_intent.putExtra("local_partner", local_partner);
						zhifubao_intent.putExtra("local_seller", local_seller);
						zhifubao_intent.putExtra("local_rsa_private", local_rsa_private);
						startActivity(zhifubao_intent);
					}

				} else if (submit_order_data_code.equals("300")) {
					// After this reply the order no longer needs payment here, so lists are told
					// to refresh and the screen closes.
					sendBroadcast(new Intent("ORDER_LIST_CHANGE")); // 订单列表发生了改变广播一个消息
					finish();
				} else {
					// Errors from the server are shown as they come. Only a JSON failure or an
					// empty body gets the local text.
					ToastShow.getInstance(this).show(submit_order_data_message);
				}
			} catch (JSONException e) {
				ToastShow.getInstance(this).show("提交失败,请稍后再试");
			}
		} else {
			ToastShow.getInstance(this).show("提交失败,请稍后再试");
		}
	}

	// 初始化弹出的查看物流窗口时的点击事件
	private OnClickListener itemsOnClick = new OnClickListener() {

		// Only the popup's exit button does anything, and it dismisses the popup created last.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.exit_button:
				// 退出该窗口
				menuWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	// 设置窗口监听器广播接收器--在这里改变当前订单的评论状态
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		// The receiver hides the review button at local_pingjia_position_id when ORDER_LIST_CHANGE
		// arrives, so an item that was just reviewed loses its button.
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked even though the filter registers just this one action.
			if (intent.getAction().equals("ORDER_LIST_CHANGE")) {
				Log.e(TAG, "订单状态改变广播消息到了");
				// The index is the item index stored when the review button was tapped, and it
				// matches this list because every row adds a button.
				pingjia_button_list.get(local_pingjia_position_id).setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Scans every installed package for the exact name com.tencent.mobileqq. It returns true on
	 * the first match, and false when the list is null or there is no match.
	 */
	public static boolean isQQClientAvailable(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}

	// 点击改变支付方式按钮后显示的选择框
	public void ShowChoosePaymentDialog() {

		// Does nothing when payment_list is empty, which covers every order that was not unpaid at
		// parse time.
		if (payment_list != null && payment_list.size() > 0) {
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			// Names are kept in payment_list order, so a tapped index maps straight back to the
			// Payment it came from.
			final CharSequence items_5[] = new CharSequence[payment_list.size()];

			Log.e(TAG, "***payment_list.size=" + payment_list.size());
			Log.e(TAG, "***payment_list.name=" + payment_list.get(0).getPay_name());
			if (payment_list.size() > 1) {
				Log.e(TAG, "***payment_list.name=" + payment_list.get(1).getPay_name());
			}
			for (int j = 0; j < payment_list.size(); j++) {
				items_5[j] = payment_list.get(j).getPay_name();
			}
			// Marks as checked the entry whose name equals the pay name on screen. If several
			// entries share that name, the last one is checked.
			for (int x = 0; x < items_5.length; x++) {
				if (order_zhifu_style.getText().toString().equals(items_5[x])) {
					// The listener is null here. Taps are handled by the listener passed to
					// setItems below, which uses the same array.
					builder2.setSingleChoiceItems(items_5, x, null);
				}
			}
			builder2.setTitle("选择支付方式");
			// The tapped entry replaces the shown pay name and the payment fields. wxpay or alipay
			// credentials are copied according to the pay code, and the dialog then closes.
			builder2.setItems(items_5, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the index in items_5, and so also in payment_list, because both
					// were filled in the same order.
					order_zhifu_style.setText(items_5[which]);
					payment_id = payment_list.get(which).getPay_id();
					payment_name = payment_list.get(which).getPay_name();
					payment_code = payment_list.get(which).getPay_code();
					Log.e(TAG, "选中的支付方式是" + String.valueOf(items_5[which]));
					Log.e(TAG, "选中的支付方式id是" + payment_id);
					Log.e(TAG, "选中的payment_code是" + payment_code);
					// A pay code containing neither substring changes only id, name and code, and
					// leaves credentials from an earlier choice in place.
					if (payment_code.contains("appwxpay")) {
						wxpay_appid = payment_list.get(which).getWxpay_appid();
						wxpay_paysignkey = payment_list.get(which).getWxpay_paysignkey();
						wxpay_mchid = payment_list.get(which).getWxpay_mchid();
					} else if (payment_code.contains("appalipay")) {
						local_partner = payment_list.get(which).getAlipay_partner_id();
						local_seller = payment_list.get(which).getAlipay_seller_email();
						local_rsa_private = payment_list.get(which).getAlipay_key();
					}

					// Closes the chooser at once, so a single tap both selects and confirms.
					dialog.cancel();
				}
			}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				// The positive button here is labeled cancel and only closes the dialog, leaving
				// the current selection unchanged.
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}

			}).create().show();
		}

	}

}
