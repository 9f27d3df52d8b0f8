/*
 * Shows a confirmation popup for applying a jifen (local_type 0) or yuer (local_type 1) deduction
 * to an order, and requests the deduction from the server when the user confirms. The host
 * activity configures it through setters first: the ToggleButton, the label TextView, ids, switch
 * states and the per-shop maps. Confirm dismisses the popup, opens a wait dialog and posts to an
 * endpoint chosen by local_goumai_type. The response handler updates the label, the host's
 * total_price view and the static OrderSubmitCenterActivity.submit_total_value, and records a 0/1
 * flag for shop_id in the matching map. Cancel unchecks the toggle and records 0.
 */
package com.example.zszpw_9.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.Cart;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.activity.OrderSubmitCenterActivity;
import pelmera.android.tsou.activity.R;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class ChooseDiKouDialogWindow extends PopupWindow implements
		View.OnClickListener {
	private TextView xunwen_desc, dikou_view;
	private Button quxiao_button;
	private Button queren_button;
	private View mMenuView;
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageButton exit_button;
	private ToggleButton button;
	/**
	 * 0 selects the jifen flow and 1 the yuer flow; any other value leaves the prompt text
	 * unchanged, and confirm then only dismisses.
	 */
	private int local_type;
	private LinearLayout wuliu_info_layout;
	private String num_value = "";
	private DecimalFormat fnum = new DecimalFormat("##0.00");
	private String jifen_data_str = "";
	/**
	 * Filled from the last jifen response; jifen_ordertotal becomes the new order total when
	 * integral_money is non-zero.
	 */
	private double integral_money = 0, jifen_ordertotal = 0;
	private int jifen_switch_state;
	private Double local_total_money_value = 0.00;
	private String yuer_data_str = "";
	private double user_money = 0, yuer_ordertotal = 0;
	private int yuer_switch_state;
	/**
	 * Keyed by shop_id, value 1 once a deduction is applied and 0 after cancel or a zero amount.
	 * The setters store the caller's map itself, so puts made here are visible to the caller.
	 */
	private Map<Integer, Integer> local_user_jifen_map = new HashMap<>(), local_user_yuer_map = new HashMap<>();
	/**
	 * 0 posts to the confirmOrder endpoint with shop_id and cart_id; 1 posts to the exchange
	 * endpoint with product_id.
	 */
	private int local_goumai_type;
	private String shop_name;
	private int shop_id;
	private int activity_id;
	private String cart_id;
	private int product_id;
	private List<Cart> local_cart_list = new ArrayList<Cart>();
	private String update_data_str = "";
	private String update_code = "";
	private String update_message = "";

	/**
	 * dikou_view and button are not set here; setDikou_view and setButton must be called before
	 * any click or response, because every handler dereferences both.
	 */
	public ChooseDiKouDialogWindow(Activity context) {
		super(context);
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.dikou_choose_alert_dialog, null);
		xunwen_desc = (TextView) mMenuView.findViewById(R.id.xunwen_desc);
		quxiao_button = (Button) mMenuView.findViewById(R.id.quxiao_button);
		quxiao_button.setOnClickListener(this);
		queren_button = (Button) mMenuView.findViewById(R.id.queren_button);
		queren_button.setOnClickListener(this);
		setContentView(mMenuView);
		// Popup width is the screen width stored in AdvDataShare minus 200 pixels; height follows
		// the layout.
		setWidth(AdvDataShare.SCREEN_WIDTH - 200);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Semi-transparent black background for the popup window.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
	}

	public Double getLocal_total_money_value() {
		return local_total_money_value;
	}

	public void setLocal_total_money_value(Double local_total_money_value) {
		this.local_total_money_value = local_total_money_value;
		Log.e(TAG, "弹出层接收到的local_total_money_value=" + local_total_money_value);
	}

	public int getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(int activity_id) {
		this.activity_id = activity_id;
		Log.e(TAG, "接收到的activity_id=" + activity_id);
	}

	public Map<Integer, Integer> getLocal_user_jifen_map() {
		return local_user_jifen_map;
	}

	/**
	 * Keeps the passed map by reference rather than copying; a null map throws in the size() log
	 * call.
	 */
	public void setLocal_user_jifen_map(Map<Integer, Integer> user_jifen_map) {
		this.local_user_jifen_map = user_jifen_map;
		Log.e(TAG, "接收到的local_user_jifen_map.size=" + local_user_jifen_map.size());
	}

	public Map<Integer, Integer> getLocal_user_yuer_map() {
		return local_user_yuer_map;
	}

	public void setLocal_user_yuer_map(Map<Integer, Integer> user_yuer_map) {
		this.local_user_yuer_map = user_yuer_map;
		Log.e(TAG, "接收到的local_user_yuer_map.size=" + local_user_yuer_map.size());
	}

	public List<Cart> getLocal_cart_list() {
		return local_cart_list;
	}

	/**
	 * Copies the elements into the existing list, so later changes to cart_list do not reach this
	 * dialog; a null list throws in addAll.
	 */
	public void setLocal_cart_list(List<Cart> cart_list) {
		local_cart_list.clear();
		local_cart_list.addAll(cart_list);
	}

	public int getJifen_switch_state() {
		return jifen_switch_state;
	}

	public void setJifen_switch_state(int jifen_switch_state) {
		this.jifen_switch_state = jifen_switch_state;
		Log.e(TAG, "当前接收到的jifen_switch_state=" + jifen_switch_state);
	}

	public int getYuer_switch_state() {
		return yuer_switch_state;
	}

	public void setYuer_switch_state(int yuer_switch_state) {
		this.yuer_switch_state = yuer_switch_state;
		Log.e(TAG, "当前接收到的yuer_switch_state=" + yuer_switch_state);
	}

	public int getLocal_goumai_type() {
		return local_goumai_type;
	}

	public void setLocal_goumai_type(int local_goumai_type) {
		this.local_goumai_type = local_goumai_type;
		Log.e(TAG, "****当前传递过来的local_goumai_type=" + local_goumai_type);
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
		Log.e(TAG, "***接收到的shop_name=" + shop_name);
	}

	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
		Log.e(TAG, "***订单提交时提交的时候传递过来的shop_id=" + shop_id);
	}

	public String getCart_id() {
		return cart_id;
	}

	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
		Log.e(TAG, "***购物车提交传递过来的cart_id字符串=" + cart_id);
	}

	public int getProduct_id() {
		return product_id;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
		Log.e(TAG, "***单件商品提交传递过来的product_id=" + product_id);
	}

	public TextView getDikou_view() {
		return dikou_view;
	}

	public void setDikou_view(TextView dikou_view) {
		this.dikou_view = dikou_view;
	}

	public ToggleButton getButton() {
		return button;
	}

	public void setButton(ToggleButton button) {
		this.button = button;
	}

	public int getLocal_type() {
		return local_type;
	}

	/**
	 * Only changes the prompt text and the flow chosen in onClick; it can be called any time after
	 * construction, since xunwen_desc is bound in the constructor.
	 */
	public void setLocal_type(int local_type) {
		this.local_type = local_type;
		Log.e(TAG, "当前local_type=" + local_type);
		if (this.local_type == 0) {
			xunwen_desc.setText("启用" + AdvDataShare.JIFEN_WORD + "支付将在订单提交后扣除您的" + AdvDataShare.JIFEN_WORD + ",若订单取消后," + AdvDataShare.JIFEN_WORD + "将自动退回您的账户");
		} else if (this.local_type == 1) {
			xunwen_desc.setText("启用余额支付将在订单提交后扣除您的余额,若订单取消后,余额将自动退回您的账户");
		}
	}

	private static final String TAG = "ChooseDiKouDialogWindow";

	/**
	 * Posts the jifen request; on success the body is stored and handed to
	 * MakeJifenChangeDataAndView, and on network failure the toggle is unchecked, the wait dialog
	 * closed and the tag set to "close".
	 */
	private void SetJifenChangeData() {
		String jifen_dikou_url = "";
		if (local_goumai_type == 0) {
			jifen_dikou_url = "http://shop.example/App/confirmOrder-1.html?act=useIntegral";
		} else if (local_goumai_type == 1) {
			jifen_dikou_url = "http://shop.example/App/exchange-1.html?act=useIntegral";
		}
		Log.e(TAG, "积分抵扣jifen_dikou_url=" + jifen_dikou_url);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, jifen_dikou_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				jifen_data_str = response.toString();
				Log.e(TAG, "*****jifen_data_str=" + jifen_data_str);
				MakeJifenChangeDataAndView();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error=" + error.getMessage());
				button.setChecked(false);
				Utils.onfinishDialog();
				ToastShow.getInstance(mContext).show("获取积分抵扣失败,请稍后再试");
				button.setTag("close");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				try {
					if (local_goumai_type == 0) {
						// now_state is the int switch state sent as its decimal string, for
						// example 1 becomes "1".
						params.put("now_state", jifen_switch_state + "");
						params.put("now_key", shop_id + "");
						params.put("cart_id", cart_id);
					} else if (local_goumai_type == 1) {
						params.put("now_state", jifen_switch_state + "");
						params.put("product_id", product_id + "");
					}
					params.put("app_id", "5");
					params.put("version_id", AdvDataShare.version_id);
					params.put("version_mini", AdvDataShare.version_mini);
					params.put("did", AdvDataShare.DEVICE_ID);
					// device id signed with a shared salt
					params.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_DID_SALT"));
					params.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					return null;
				}
				return params;
			}
		};
		// Tagging with TAG lets every request from this dialog be cancelled together through the
		// queue's cancelAll.
		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(mContext).addToRequestQueue(stringRequest);
	}

	/**
	 * Runs on the response thread and closes the wait dialog before parsing. For a body such as
	 * {"integral_money":12.5,"integral":125,"ordertotal":87.5}, the label ends with "12.5元",
	 * total_price shows "￥87.50", and the map stores 1 for shop_id.
	 */
	protected void MakeJifenChangeDataAndView() {
		Utils.onfinishDialog();
		// Bodies that are null, empty, the text "null" or "[]" are treated as failures without
		// parsing.
		if (jifen_data_str != null && !jifen_data_str.equals("null") && !jifen_data_str.equals("") && !jifen_data_str.equals("[]")) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jifen_data_str);
				integral_money = jsonObject.getDouble("integral_money");
				// A missing integral_money, integral or ordertotal key throws JSONException and
				// falls into the failure branch below.
				integral = jsonObject.getInt("integral");
				jifen_ordertotal = jsonObject.getDouble("ordertotal");
				Log.e(TAG, "integral_money=" + integral_money);
				Log.e(TAG, "integral=" + integral);
				Log.e(TAG, "jifen_ordertotal=" + jifen_ordertotal);
				// A zero amount means no deduction is possible: the toggle is reverted and the
				// label reset, and submit_total_value is left as it was.
				if (integral_money == 0.0) {
					button.setChecked(false);
					ToastShow.getInstance(mContext).show("您不能选择此种支付方式");
					dikou_view.setText("使用" + AdvDataShare.JIFEN_WORD + "抵扣");
					local_user_jifen_map.put(shop_id, 0);
				} else {
					dikou_view.setText("使用" + AdvDataShare.JIFEN_WORD + "抵扣" + integral_money + "元");
					// The host Activity's layout must contain R.id.total_price, otherwise setText
					// throws on a null view.
					TextView total_price = (TextView) ((Activity) mContext).findViewById(R.id.total_price);
					OrderSubmitCenterActivity.submit_total_value = jifen_ordertotal;
					// "##0.00" always prints two decimals and at least one integer digit, so 0.5
					// becomes "0.50".
					total_price.setText("￥" + fnum.format(OrderSubmitCenterActivity.submit_total_value));
					local_user_jifen_map.put(shop_id, 1);
				}
				// Every outcome of this method ends with the tag at "close", matching the "open"
				// set in onClick.
				button.setTag("close");
			} catch (JSONException e) {
				button.setChecked(false);
				e.printStackTrace();
				ToastShow.getInstance(mContext).show("获取积分抵扣失败,请稍后再试");
				button.setTag("close");
			}
		} else {
			button.setChecked(false);
			ToastShow.getInstance(mContext).show("获取积分抵扣失败,请稍后再试");
			button.setTag("close");
		}
	}

	/**
	 * Same flow as SetJifenChangeData, using yuer_switch_state and the useMoney endpoints.
	 */
	private void SetYuerChangeData() {
		String yuer_dikou_url = "";
		if (local_goumai_type == 0) {
			yuer_dikou_url = "http://shop.example/App/confirmOrder-1.html?act=useMoney";
		} else if (local_goumai_type == 1) {
			yuer_dikou_url = "http://shop.example/App/exchange-1.html?act=useMoney";
		}
		Log.e(TAG, "余额抵扣yuer_dikou_url=" + yuer_dikou_url);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, yuer_dikou_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				yuer_data_str = response.toString();
				Log.e(TAG, "*****yuer_data_str=" + yuer_data_str);
				MakeYuerChangeDataAndView();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error=" + error.getMessage());
				button.setChecked(false);
				Utils.onfinishDialog();
				ToastShow.getInstance(mContext).show("获取余额抵扣失败,请稍后再试");
				button.setTag("close");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				try {
					if (local_goumai_type == 0) {
						Log.e(TAG, "local_goumai_type==0执行啦");
						params.put("now_state", yuer_switch_state + "");
						params.put("now_key", shop_id + "");
						params.put("cart_id", cart_id);
					} else if (local_goumai_type == 1) {
						Log.e(TAG, "local_goumai_type==1执行啦");
						params.put("now_state", yuer_switch_state + "");
						params.put("product_id", product_id + "");
						// activity_id is sent only for single-product purchases and only when it
						// is non-zero; the jifen request never sends it.
						if (activity_id != 0) {
							params.put("activity_id", activity_id + "");
						}
					}
					params.put("app_id", "5");
					params.put("version_id", AdvDataShare.version_id);
					params.put("version_mini", AdvDataShare.version_mini);
					params.put("did", AdvDataShare.DEVICE_ID);
					// device id signed with a shared salt
					params.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_DID_SALT"));
					params.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					return null;
				}
				return params;
			}
		};
		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(mContext).addToRequestQueue(stringRequest);
	}

	/**
	 * Parses user_money and ordertotal. For example, user_money 30 with ordertotal 70 labels
	 * "30.0元" and sets the total to "￥70.00".
	 */
	protected void MakeYuerChangeDataAndView() {
		Utils.onfinishDialog();
		if (yuer_data_str != null && !yuer_data_str.equals("null") && !yuer_data_str.equals("") && !yuer_data_str.equals("[]")) {
			try {
				JSONObject jsonObject = new JSONObject(yuer_data_str);
				user_money = jsonObject.getDouble("user_money");
				yuer_ordertotal = jsonObject.getDouble("ordertotal");
				Log.e(TAG, "user_money=" + user_money);
				Log.e(TAG, "yuer_ordertotal=" + yuer_ordertotal);
				// A zero balance amount reverts the toggle, resets the label and records 0 for
				// this shop.
				if (user_money == 0.0) {
					button.setChecked(false);
					ToastShow.getInstance(mContext).show("您不能选择此种支付方式");
					dikou_view.setText("使用余额抵扣");
					local_user_yuer_map.put(shop_id, 0);
				} else {
					dikou_view.setText("使用余额抵扣" + user_money + "元");
					TextView total_price = (TextView) ((Activity) mContext).findViewById(R.id.total_price);
					OrderSubmitCenterActivity.submit_total_value = yuer_ordertotal;
					total_price.setText("￥" + fnum.format(OrderSubmitCenterActivity.submit_total_value));
					local_user_yuer_map.put(shop_id, 1);
				}
				button.setTag("close");
			} catch (JSONException e) {
				e.printStackTrace();
				button.setChecked(false);
				ToastShow.getInstance(mContext).show("获取余额抵扣失败,请稍后再试");
				button.setTag("close");
			}
		} else {
			button.setChecked(false);
			ToastShow.getInstance(mContext).show("获取余额抵扣失败,请稍后再试");
			button.setTag("close");
		}
	}

	/**
	 * Holds the integral value from the last jifen response; within this class it is only logged.
	 */
	private int integral;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quxiao_button:
			Log.e(TAG, "弹出层取消按钮被点击");
			// The tag stays "open" while dismiss() and setChecked(false) run, so any listener
			// those calls trigger reads "open". It becomes "close" only at the end.
			button.setTag("open");
			dismiss();
			button.setChecked(false);
			// Cancelling records 0 for the current shop only in the map matching local_type.
			if (local_type == 0) {
				local_user_jifen_map.put(shop_id, 0);
			} else if (local_type == 1) {
				local_user_yuer_map.put(shop_id, 0);
			}
			Log.e(TAG, "quxiao_button执行完毕");
			button.setTag("close");
			break;
		case R.id.queren_button:
			button.setTag("open");
			dismiss();
			// The wait dialog is opened before the request is queued, and both the response and
			// error paths close it.
			if (local_type == 0) {
				Utils.onCreateDialog(mContext, "请稍后...");
				SetJifenChangeData();
			} else if (local_type == 1) {
				Utils.onCreateDialog(mContext, "请稍后...");
				SetYuerChangeData();
			}
			break;
		default:
			break;
		}

	}
}
