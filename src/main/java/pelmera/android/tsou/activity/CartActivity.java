/*
 * Shows the user's shopping cart as fetched from the server and keeps a running money total and
 * item count for the rows that are checked and on sale. onResume shows a loading dialog and calls
 * SetCartListData, whose Volley response is stored in a field and parsed by
 * MakeCartListDataAndView into cart_list and the adapter. The adapter calls back into
 * onCheckCartItem, OnClickDeleteItem and OnClickUpdateItemCount, which update the shared fields
 * total_money_value, cart_total_count and the local_*_position and delete_type fields. The
 * quantity and delete requests read those fields when they are queued, so they must be set first.
 * A successful delete broadcasts CART_CHANGE_SUCCESS, which this activity's own receiver picks up
 * to reload the whole list.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.Cart;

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

import pelmera.android.tsou.adapter.CartListAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

import norvilia.android.tsou.listener.DeleteCartItemListener;
import norvilia.android.tsou.listener.OnCheckCartItemListener;
import norvilia.android.tsou.listener.UpdateItemCountListener;

/**
 * 购物车页面,对is_on_sale字段进行判断(当is_on_sale=0(失效时)不计入金额和数量)
 */
public class CartActivity extends Activity implements OnCheckCartItemListener,
		DeleteCartItemListener, UpdateItemCountListener, View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Also used as the Volley request tag, so onDestroy can cancel every request this page queued.
	 */
	private static final String TAG = "CartActivity";
	// 服务器购物车列表地址
	private static final String cart_list_url = "http://mall.shop.example/App/shop/shoppingCart.html";
	// 进入来源标志,0表示个人中心,1表示从首页进入
	private int need_back_img;
	private TextView top_title;
	// 空购物车页面提示图片
	private ImageView no_cart_image;
	// 无数据界面
	private RelativeLayout no_data_layout;
	// 无数据提示文字,可点击进行重试操作
	private TextView no_data_text;
	// 进度条页面
	private RelativeLayout progress_bar_layout;
	// ListVie购物车列表主界面
	private ListView listview01;
	// 全部删除区域布局
	private LinearLayout delete_all_layout;
	// 全选checkbox
	private CheckBox cart_select;
	// 提交订单按钮(即结算按钮)
	private Button jiesuan_button;
	// 价格描述
	private TextView cart_price_desc;
	// 总金额
	private TextView total_price;
	// 返回按钮
	private ImageButton back_img;
	// 当前请求更新购物车条目数量是条目的position
	private int local_update_position;
	// 当前请求更新购物车条目数量时的当前数量
	private int local_update_num;
	// 修改购物车条目数量服务器返回的数据
	private String update_data_str = "";
	// 修改购物车条目数量服务器返回具体code(200为访问成功)
	private String update_code = "";
	// 修改购物车条目数量服务器返回的提示信息
	private String update_message = "";
	// 让价格显示统一,无论什么格式输出的均是带俩个小数的格式,比如100显示成100.00
	private DecimalFormat fnum = new DecimalFormat("##0.00");
	// 被选中记录的总金额
	private Double total_money_value = 0.0;
	// 请求服务器购物车列表信息返回的数据
	private String all_cart_list_data_str = "";
	// 请求服务器购物车列表信息返回状态码(200为访问成功)
	private String all_cart_list_data_code = "";
	// 请求服务器购物车列表信息返回的提示信息
	private String all_cart_list_data_message = "";
	// 请求服务器返回的购物车列表实体数据
	private String cart_list_data = "";
	// 请求服务器删除购物车条目返回的数据
	private String all_delete_cart_data_str = "";
	// 请求服务器删除购物车条目返回的状态码(200为访问成功)
	private String delete_cart_data_code = "";
	// 请求服务器删除购物车条目返回的提示信息
	private String delete_cart_data_message = "";
	// 去结算按钮上显示的需要购买的商品数量
	private int cart_total_count;
	// 购物车列表适配器
	private CartListAdapter adapter;
	// 当前点击删除购物车条目的position,作为则传值参数
	private int local_delete_position;
	// 删除类型,0表示单条删除,1表示批量删除
	private int delete_type;
	// 总的购物车列表数据结合,用来做数据适配器的数据来源
	private List<Cart> cart_list = new ArrayList<Cart>();
	// 当批量删除的时候保存的需要删除的id集合
	private List<Integer> choose_delete_id_list = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, or Android throws, so this
		// line comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		// 进入来源标志,0表示个人中心,1表示从首页进入
		need_back_img = getIntent().getExtras().getInt("need_back_img");
		Log.e(TAG, "接收到的need_back_img=" + need_back_img);
		// The adapter reports row checkbox, delete and quantity clicks back to this activity
		// through the three listeners set below.
		adapter = new CartListAdapter(this);
		adapter.setCheck_item_listener(this);
		adapter.setDelete_listener(this);
		adapter.setUpdate_count_listener(this);
		// 设置adapter的页面进入类型
		if (need_back_img == 0) {
			// Only the flag values 0 and 1 are mapped; any other value leaves the adapter type at
			// whatever the adapter defaults to.
			adapter.setCart_adapter_type(0);
		} else if (need_back_img == 1) {
			adapter.setCart_adapter_type(1);
		}
		// InitView runs after need_back_img is read, because it decides the back button's
		// visibility from that flag. It also registers both receivers, which then stay registered
		// until onDestroy.
		InitView();
	}

	/**
	 * Runs on every return to the page, so the list is refetched from the server each time.
	 * Select-all, the total and the count are reset before the reload. setChecked(false) fires the
	 * select-all listener only if the box was checked.
	 */
	@Override
	protected void onResume() {
		// 设置全选checkBox初始化为未选中状态
		cart_select.setChecked(false);
		// 初始化被选中购物车条目的总价格
		total_money_value = 0.0;
		// 去结算上显示的需要购买的当前商品的总数量值初始化
		cart_total_count = 0;
		// This loading dialog is closed either by MakeCartListDataAndView or by the error listener
		// in SetCartListData.
		Utils.onCreateActionDialog(this);
		// Drops the previous visit's rows before the fresh list arrives.
		adapter.ClearList();
		SetCartListData();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancelled Volley requests do not deliver their responses, so no callback touches this
		// page's views after it is destroyed.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		// 注销广播
		if (cart_update_receiver != null) {
			// Each field is nulled after it is unregistered, so the null check keeps it from being
			// unregistered a second time.
			unregisterReceiver(cart_update_receiver);
			cart_update_receiver = null;
		}
		// 注销广播
		if (cart_fresh_receiver != null) {
			unregisterReceiver(cart_fresh_receiver);
			cart_fresh_receiver = null;
		}
		cart_list.clear();
		super.onDestroy();
	}

	// 请求服务器下载购物车列表
	private void SetCartListData() {
		if (cart_list != null && cart_list.size() > 0) {
			cart_list.clear();
		}
		// Volley delivers both callbacks on the main thread. The raw text is kept in
		// all_cart_list_data_str for MakeCartListDataAndView to parse.
		StringRequest request1 = new StringRequest(Method.POST, cart_list_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_cart_list_data_str = response.toString();
						Log.e(TAG, "*****all_cart_list_data_str="
								+ all_cart_list_data_str);
						MakeCartListDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						// On a network error only the dialog is closed and a toast shown; the list
						// area is left as it was.
						Utils.onfinishActionDialog();
						ToastShow.getInstance(CartActivity.this).show("网络超时,请稍后再试");
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Volley calls this when it builds the POST body. The request identifies the
				// device and member: did is sent both in plain form and as an MD5 of itself joined
				// with the fixed key string.
				Map<String, String> map = new HashMap<String, String>();
				try {
					// 需要的参数
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did",
							(MD5Tools.toMD5((AdvDataShare.DEVICE_ID + "YOUR_APP_KEY"))));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					// A null map means no form parameters are encoded, so the request still goes
					// out with an empty body.
					map = null;
				}
				return map;
			}
		};
		request1.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request1);
	}

	/**
	 * 对请求网络获得的数据进行解析并且绘制视图
	 */
	protected void MakeCartListDataAndView() {
		// The loading dialog is closed first, whichever branch below is taken.
		Utils.onfinishActionDialog();
		// An empty string, the literal text null and an empty JSON array all count as an empty
		// cart. The hint text is left unclickable, so it offers no retry.
		if (all_cart_list_data_str.equals("")
				|| all_cart_list_data_str.equals("null")
				|| all_cart_list_data_str.equals("[]")) {
			// 请求网络数据为空
			delete_all_layout.setClickable(false); // 解除全部删除按钮点击事件
			cart_select.setEnabled(false);
			no_data_text.setText("您的购物车是空的哦");
			no_data_text.setClickable(false);
			// 显示无数据界面
			no_data_layout.setVisibility(View.VISIBLE);
		} else {
			try {
				// 请求网络数据不为空
				JSONObject obj = new JSONObject(all_cart_list_data_str);
				// getString throws JSONException when code or msg is missing, which sends control
				// to the retry branch below.
				all_cart_list_data_code = obj.getString("code");
				all_cart_list_data_message = obj.getString("msg");
				// The code is compared as the string "200"; any other value is shown as an empty
				// cart.
				if (all_cart_list_data_code.equals("200")) {
					cart_list_data = obj.getString("data");
					Log.e(TAG, "***cart_list_data=" + cart_list_data);
					Gson gson = new Gson();
					Type listtype1 = new TypeToken<ArrayList<Cart>>() {
					}.getType();
					// A 200 reply whose data field is empty, null or [] is treated the same as an
					// empty cart.
					if (cart_list_data.equals("") || cart_list_data.equals("[]")
							|| cart_list_data.equals("null")) {
						// 解除全部删除按钮点击事件,点击不响应
						delete_all_layout.setClickable(false);
						cart_select.setEnabled(false);
						no_cart_image.setVisibility(View.VISIBLE); // 购物车空图片显示
						no_data_text.setText("您的购物车里还没有宝贝");
						no_data_text.setClickable(false); // 文字不可点击
						// 显示无数据界面
						no_data_layout.setVisibility(View.VISIBLE);
					} else {
						// The list and both totals restart from zero so a repeated load cannot add
						// the same rows twice.
						cart_list.clear();
						total_money_value = 0.0;
						cart_total_count = 0;
						// The TypeToken keeps the ArrayList<Cart> element type that generics
						// erase, so Gson builds Cart objects rather than maps.
						cart_list.addAll((List<Cart>) gson.fromJson(
								cart_list_data, listtype1));
						Log.e(TAG, "cart_list.size()=" + cart_list.size());
						// 进度条不显示
						progress_bar_layout.setVisibility(View.GONE);
						// 无数据不显示
						no_data_layout.setVisibility(View.GONE);
						// Only rows with is_on_sale == 1 count. For example, rows (price 12.5, num
						// 2, on sale), (3, 1, on sale) and (8, 4, off sale) give a total of 28.0
						// and a count of 3.
						for (int i = 0; i < cart_list.size(); i++) {
							// 如果当前条目可卖,则进行累计条目价格和总数量的累加
							if (cart_list.get(i).getIs_on_sale() == 1) {
								total_money_value = total_money_value
										+ cart_list.get(i).getPrice()
										* cart_list.get(i).getNum();
								cart_total_count = cart_total_count
										+ cart_list.get(i).getNum();
							}
						}
						// 将全选复选按钮设置为可以点击状态(因为有数据的情况下)
						cart_select.setEnabled(true);
						// 将全部删除区域布局按钮设置为可以点击状态(因为有数据的情况下)
						delete_all_layout.setClickable(true);
						Log.e(TAG, "当前购物车总价是:" + total_money_value);
						// With the example above, 28.0 is formatted as 28.00, and 0.5 would show
						// as 0.50.
						total_price.setText(fnum.format(total_money_value));
						jiesuan_button.setText("去结算(" + cart_total_count + ")");
						// The adapter gets the freshly parsed list and is set on the ListView
						// again on each load.
						adapter.SetDataList(cart_list);
						listview01.setAdapter(adapter);
					}
				} else {
					// 解除全部删除按钮点击事件
					delete_all_layout.setClickable(false);
					// A non-200 code shows the same empty-cart screen; the server's msg is stored
					// but not displayed.
					cart_select.setEnabled(false);
					no_cart_image.setVisibility(View.VISIBLE);
					no_data_text.setText("您的购物车里还没有宝贝");
					no_data_text.setClickable(false);
					// 显示无数据界面
					no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// 解除全部删除按钮点击事件
				delete_all_layout.setClickable(false);
				cart_select.setEnabled(false);
				// Only a parse failure makes the hint clickable. Clicking it reaches the
				// no_data_text case in onClick, which fetches the list again.
				no_data_text.setText("购物车数据加载失败,点击重试");
				no_data_text.setClickable(true);
				// 显示无数据界面
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 绑定控件数据源
	 */
	private void InitView() {
		top_title = (TextView) findViewById(R.id.top_title);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		// 如果是从首页进入的购物车页面,那么返回图标显示
		if (need_back_img == 1) {
			// The back button is shown only when the page is entered from the home page; otherwise
			// it keeps the layout's own visibility.
			back_img.setVisibility(View.VISIBLE);
		}

		// 无数据的界面
		no_cart_image = (ImageView) findViewById(R.id.no_cart_image);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		listview01 = (ListView) findViewById(R.id.listview01);
		// A row click opens the product detail page. Row selection moves focus into the row's
		// quantity box.
		listview01.setOnItemClickListener(this);
		listview01.setOnItemSelectedListener(this);
		delete_all_layout = (LinearLayout) findViewById(R.id.delete_all_layout);
		// Delete-all stays inert until a load returns at least one row.
		delete_all_layout.setClickable(false);
		delete_all_layout.setOnClickListener(this);
		cart_select = (CheckBox) findViewById(R.id.cart_select);
		// Recomputes the total and the count from scratch on every change of the select-all box,
		// whether the user or the code changes it.
		cart_select
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					// 方法参数 buttonView表示传递过来的view,就是cart_select,isChecked表示当前view的新状态
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// 全选操作的时候先把全选字段置为0,然后处理
						total_money_value = 0.0;
						cart_total_count = 0;
						// Checking select-all marks only on-sale rows. Off-sale rows keep their
						// current state and are left out of the sum.
						if (isChecked) {
							// 点击选中
							for (int i = 0; i < adapter.getUser_item_list()
									.size(); i++) {
								// 只有上架的商品才会做全选操作,点击全选之后不改变其他商品操作,其他商品还是原来的样子
								if (adapter.getUser_item_list().get(i)
										.getIs_on_sale() == 1) {
									// 将上架的条目标志为选中状态
									adapter.item_is_checked.put(i, true);
									// 进行总的金额计算&&数量记录
									total_money_value = total_money_value
											+ adapter.getUser_item_list()
													.get(i).getNum()
											* adapter.getUser_item_list()
													.get(i).getPrice();
									cart_total_count = cart_total_count
											+ adapter.getUser_item_list()
													.get(i).getNum();
								}
							}
						} else {
							// 点击取消这里开始判断,如果所有条目已经全部选中了
							boolean all_select_flag = true;
							// Unchecking happens either by the user while every on-sale row is
							// checked, or from onCheckCartItem after one row was unchecked. For
							// example, with three on-sale rows all checked, unchecking row 1 sets
							// its flag to false. The resulting setChecked(false) lands here, finds
							// row 1 unchecked and takes the partial branch, which sums rows 0 and
							// 2.
							for (int i = 0; i < adapter.getUser_item_list()
									.size(); i++) {
								if (adapter.getUser_item_list().get(i)
										.getIs_on_sale() == 1
										&& !adapter.item_is_checked.get(i)) {
									all_select_flag = false;
									break;
								}
							}
							// 如果所有条目全部选中了,那么点击取消后把上架条目的item_is_checked设为false
							if (all_select_flag) {
								// All on-sale rows are cleared here, so the total and the count
								// stay at the zero they were reset to.
								for (int i = 0; i < adapter.getUser_item_list()
										.size(); i++) {
									// 只有上架的商品才会做全选操作,点击全选之后不改变其他商品操作,其他商品还是原来的样子
									if (adapter.getUser_item_list().get(i)
											.getIs_on_sale() == 1) {
										adapter.item_is_checked
												.put(i, false);
									}
								}
							} else {
								// 如果部分选中的情况下,仅计算已选中的条目
								for (int i = 0; i < adapter.getUser_item_list()
										.size(); i++) {
									// The partial branch adds every row whose checked flag is set.
									if (adapter.item_is_checked.get(i)) {
										// 进行总的金额计算&&数量记录
										total_money_value = total_money_value
												+ adapter.getUser_item_list()
														.get(i).getNum()
												* adapter.getUser_item_list()
														.get(i).getPrice();
										cart_total_count = cart_total_count
												+ adapter.getUser_item_list()
														.get(i).getNum();
									}
								}
							}
						}
						// 显示金额设置
						total_price.setText(fnum.format(Math.abs(total_money_value)));
						// 去结算上显示的字符串设置
						jiesuan_button.setText("去结算(" + cart_total_count + ")");
						// Redraws the rows so their checkboxes follow the updated item_is_checked
						// flags.
						adapter.notifyDataSetChanged();
					}
				});
		// 去结算按钮初始化
		jiesuan_button = (Button) findViewById(R.id.jiesuan_button);
		jiesuan_button.setOnClickListener(this);
		total_price = (TextView) findViewById(R.id.total_price);
		cart_price_desc = (TextView) findViewById(R.id.cart_price_desc);
		// 注册一个更新数据区域的广播类
		IntentFilter filter = new IntentFilter("CART_CHANGE_SUCCESS");
		// Both receivers are field initializers, which run when the object is constructed, before
		// onCreate, so they are not null when registered here.
		registerReceiver(cart_update_receiver, filter);
		// 注册一个局部更新的广播类
		IntentFilter filter2 = new IntentFilter("CART_ADAPTER_FRESH");
		registerReceiver(cart_fresh_receiver, filter2);
	}

	// 内部类广播声明,当任意购物车条目变化时候调用
	private BroadcastReceiver cart_update_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("CART_CHANGE_SUCCESS")) {
				Log.e(TAG, "广播消息到了");
				// The controls are disabled and the totals zeroed until SetCartListData's response
				// enables them again. The dialog shown here is closed by that response or by its
				// error listener.
				no_data_layout.setVisibility(View.GONE);
				Utils.onCreateActionDialog(CartActivity.this);
				cart_select.setChecked(false);
				cart_select.setEnabled(false);
				delete_all_layout.setClickable(false);
				total_money_value = 0.0;
				cart_total_count = 0;
				jiesuan_button.setText("去结算(" + cart_total_count + ")");
				total_price.setText(fnum.format(total_money_value));
				adapter.ClearList();
				SetCartListData();
			}
		}
	};
	// 内部类广播声明,当仅仅adapter中数据源内数量和金额变化时候调用
	private BroadcastReceiver cart_fresh_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("CART_ADAPTER_FRESH")) {
				// Rows are redrawn, then the total and the count are rebuilt from only the rows
				// that are both checked and on sale.
				adapter.notifyDataSetChanged();
				// 重新计算金额和数量,仅仅对当前已经勾选的条目进行!!!
				total_money_value = 0.0;
				cart_total_count = 0;
				for (int i = 0; i < adapter.getUser_item_list().size(); i++) {
					if (adapter.item_is_checked.get(i) && adapter.getUser_item_list().get(i).getIs_on_sale() == 1) {
						total_money_value = total_money_value + 
								     adapter.getUser_item_list().get(i).getNum()
								   * adapter.getUser_item_list().get(i).getPrice();
						cart_total_count = cart_total_count + 
								           adapter.getUser_item_list().get(i).getNum();
					}
				}
                // 重新设置显示的金额值
				total_price.setText("￥"
						+ fnum.format(Math.abs(total_money_value)));
				// 重新设置按钮显示的数量
				jiesuan_button.setText("去结算 (" + cart_total_count + ")");
			}
		}
	};

	/**
	 * 从个人中心进入时不处理返回键,从首页进入时按父类方法处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e(TAG, "CartActivity的onKeyDown方法被调用");
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// From the home page, the back key goes to the default Activity handling, which
				// closes the page. From the personal center, returning false without calling super
				// skips that handling, so back does not close the page here.
				if (need_back_img ==1) {
					// 从首页进入的话那么按下手机返回按钮直接走父类方法
					return super.onKeyDown(keyCode, event);
				} else if (need_back_img ==0){
					// 如果是从个人中心进入的购物车页面,则不处理返回按钮
					return false;
				}
			}
		}
		// Keys other than back, and the key-up action, fall through to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 向服务器发送修改购物车条目数量的信息
	 */
	public void UpdateCartCountTask() {
		String update_count_url = "http://mall.shop.example/App/shop/shoppingCart.html"
				+ "?act=upd_num";
		StringRequest request1 = new StringRequest(Method.POST,
				update_count_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						update_data_str = response.toString();
						Log.e(TAG, "*****update_data_str=" + update_data_str);
						MakeUpdateCartCountDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(CartActivity.this).show("网络超时,请稍后再试");
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// local_update_position and local_update_num are read when Volley builds the body,
				// so OnClickUpdateItemCount sets them before queuing the request.
				Map<String, String> map = new HashMap<String, String>();
				try {
					// 需要的参数
					map.put("cart_id", ""
							+ adapter.getUser_item_list().get(
									local_update_position).getId());
					map.put("num", local_update_num + "");
					// 系统参数
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did",
							(MD5Tools.toMD5((AdvDataShare.DEVICE_ID + "YOUR_APP_KEY"))));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}
		};
		request1.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request1);
	}

	/**
	 * 解析修改购物车条目后服务器返回的数据
	 */
	protected void MakeUpdateCartCountDataAndView() {
		// This closes the "请稍后..." dialog opened in OnClickUpdateItemCount.
		Utils.onfinishDialog();
		if (update_data_str.equals("") || update_data_str.equals("null")
				|| update_data_str.equals("[]")) {
			ToastShow.getInstance(CartActivity.this).show("修改数量失败,请稍后再试");
		} else {
			try {
				JSONObject obj = new JSONObject(update_data_str);
				update_code = obj.getString("code");
				update_message = obj.getString("msg");
				if (update_code.equals("200")) {
					//修改成功进行提示
					ToastShow.getInstance(CartActivity.this).show(
							update_message);
					// The new count is written to the row only after the server returns 200, so a
					// failed update leaves the shown count unchanged.
					adapter.getUser_item_list().get(local_update_position).setNum(local_update_num);
					adapter.notifyDataSetChanged();
					// 重新计算选中且上架条目的金额和数量
					total_money_value = 0.0;
					cart_total_count = 0;
					for (int i = 0; i < adapter.getUser_item_list().size(); i++) {
						// Only checked, on-sale rows count. If a checked on-sale row goes from 2
						// to 3 at price 10, its share of the total rises from 20.00 to 30.00.
						if (adapter.item_is_checked.get(i) && adapter.getUser_item_list().get(i).getIs_on_sale() == 1) {
							total_money_value = total_money_value
									+ adapter.getUser_item_list().get(i).getNum()
									* adapter.getUser_item_list().get(i).getPrice();
							cart_total_count = cart_total_count
									+ adapter.getUser_item_list().get(i).getNum();
						}
					}
					jiesuan_button.setText("去结算(" + cart_total_count + ")");
					total_price.setText(fnum.format(Math.abs(total_money_value)));
				} else {
					// 修改错误进行提示
					ToastShow.getInstance(CartActivity.this).show(
							update_message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(CartActivity.this).show("修改数量失败,请稍后再试");
			}
		}
	}

	/**
	 * 具体增加和减少数量的点击位置
	 * 
	 * @param type
	 *            类型0表示增加,1表示减少
	 * @param position
	 *            当前增减角标id的条目
	 */
	@Override
	public void OnClickUpdateItemCount(int type, int position) {
		// A type other than 0 or 1 leaves local_num at 0, and that 0 is still sent to the server.
		int local_num = 0;
		if (type == 0) {
			// 如果是增加数量的点击
			local_num = adapter.getUser_item_list().get(position).getNum() + 1;
		} else if (type == 1) {
			// 如果是减少数量点击
			local_num = adapter.getUser_item_list().get(position).getNum() - 1;
		}
		// The position and the target count are kept in fields because the request's getParams and
		// MakeUpdateCartCountDataAndView both read them later.
		local_update_position = position;
		local_update_num = local_num;
		// 对当前条目数量进行修改
		Utils.onCreateDialog(CartActivity.this, "请稍后...");
		UpdateCartCountTask();
	}

	/**
	 * 从服务器端删除购物车条目条目
	 */
	public void DeleteCartTask() {
		String delete_cart_url = "http://mall.shop.example/App/shop/shoppingCart.html"
				+ "?act=del";
		StringRequest request1 = new StringRequest(Method.POST,
				delete_cart_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_delete_cart_data_str = response.toString();
						Log.e(TAG, "*****all_delete_cart_data_str="
								+ all_delete_cart_data_str);
						MakeDeleteCartDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(CartActivity.this).show("网络超时,请稍后再试");
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					// 需要的参数
					if (delete_type == 0) {
						// 单条删除
						map.put("cart_id", ""
								+ adapter.getUser_item_list().get(
										local_delete_position).getId());
					} else if (delete_type == 1) {
						// 批量删除
						//保存需要批量删除的list集合转化成一个字符串,中间添加,号
						StringBuffer delete_sb = new StringBuffer();
						//遍历list字符串集合
						for (int i = 0; i < choose_delete_id_list.size(); i++) {
							// The selected ids are joined with commas and no trailing one. For
							// example, [12, 15, 20] becomes "12,15,20".
							if (i == choose_delete_id_list.size() - 1) {
								delete_sb.append(choose_delete_id_list.get(i));
							} else {
								delete_sb.append(choose_delete_id_list.get(i) + ",");
							}
						}
						Log.e(TAG, "delete_sb=" + delete_sb.toString());
						map.put("cart_id", delete_sb.toString());
					}
					// 系统参数
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did",
							(MD5Tools.toMD5((AdvDataShare.DEVICE_ID + "YOUR_APP_KEY"))));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}
		};
		request1.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request1);
	}

	/**
	 * 服务器返回删除购物车条目之后的结果
	 */
	protected void MakeDeleteCartDataAndView() {
		// This closes the dialog opened in ShowDeleteDialog's confirm handler.
		Utils.onfinishDialog();
		if (all_delete_cart_data_str.equals("")
				|| all_delete_cart_data_str.equals("null")
				|| all_delete_cart_data_str.equals("[]")) {
			ToastShow.getInstance(CartActivity.this).show("删除失败,请稍后再试");
		} else {
			try {
				JSONObject obj = new JSONObject(all_delete_cart_data_str);
				delete_cart_data_code = obj.getString("code");
				delete_cart_data_message = obj.getString("msg");
				if (delete_cart_data_code.equals("200")) {
					// 刷新购物车条目
					Log.e(TAG, "***删除购物车条目成功执行啦");
					ToastShow.getInstance(CartActivity.this).show(delete_cart_data_message);
					//发送广播,重新刷新数据、将所有条目的选中状态置为初态
					Intent send_intent = new Intent("CART_CHANGE_SUCCESS");
					sendBroadcast(send_intent);
				} else {
					Log.e(TAG, "***删除购物车条目失败执行啦");
					ToastShow.getInstance(CartActivity.this).show(delete_cart_data_message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(CartActivity.this).show("删除失败,请稍后再试");
			}
		}
	}

	/**
	 * 弹出删除条目选择对话框
	 */
	public void ShowDeleteDialog() {
		// delete_type must be set before this call; it picks the dialog text and what the confirm
		// button does.
		AlertDialog.Builder builder = null;
		if (delete_type == 0) {
			builder = new AlertDialog.Builder(this)
					.setTitle("删除购物车条目").setMessage("确定要删除当前条目吗?");
		} else if (delete_type == 1) {
			builder = new AlertDialog.Builder(this)
					.setTitle("批量删除购物车条目").setMessage("确定要批量删除当前选中条目吗?");
		}
		// 不删除购物车条目
		builder.setPositiveButton("否",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The positive button is labelled "否" and only dismisses the dialog. The
						// deletion itself is on the neutral "是" button.
						dialog.cancel();
					}
				});
		// 删除购物车条目
		builder.setNeutralButton("是",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A single delete uses local_delete_position, which OnClickDeleteItem set
						// just before.
						if (delete_type == 0) {
							// 点击删除,就将创建一个进度提示框
							Utils.onCreateDialog(CartActivity.this,
									"正在删除...");
							DeleteCartTask();
						} else if (delete_type == 1) {
							// 清空之前的已经保存的list
							choose_delete_id_list.clear();
							// 获取当前选中的items需要删除的条目id
							for (int i = 0; i < adapter.item_is_checked.size(); i++) {
								// Ids are parsed from the Cart id strings to integers, so an id
								// that is not numeric throws NumberFormatException here.
								if (adapter.item_is_checked.get(i)) {
									// 保存当前的cart_id--获取当前的cart_id描述
									choose_delete_id_list.add(Integer.parseInt(adapter.getUser_item_list().get(i).getId()));
								}
							}
							Log.e(TAG, "当前选中的choose_delete_id_list.size="
									+ choose_delete_id_list.size());
							// If no row turns out to be checked, no request is sent and a toast is
							// shown instead.
							if (choose_delete_id_list.size() > 0) {
								Utils.onCreateDialog(CartActivity.this,
										"请稍后...");
								DeleteCartTask();
							} else {
								ToastShow.getInstance(CartActivity.this).show(
										"未选中任何条目");
							}
						}
					}
				}).show();
	}

	/**
	 * @param position
	 *            传递过来的点击删除的条目id
	 */
	@Override
	public void OnClickDeleteItem(int position) {
		// The position is stored for DeleteCartTask's getParams to read once the user confirms.
		local_delete_position = position;
		// 单条删除
		delete_type = 0;
		ShowDeleteDialog();
	}

	/**
	 * 当adapter中checkbox监听器监听到点击checkbox的时候通过接口对外的回调方法
	 * @param position 点击checkbox的点击位置id
	 * @param isChecked checkbox点击后的当前状态
	 */
	@Override
	public void onCheckCartItem(Integer position,boolean isChecked) {
		// Checking an on-sale row adds num × price to the total. Every other case marks the row
		// unchecked, subtracts num × price, and clears select-all. If select-all was checked,
		// clearing it fires its listener, which rebuilds the total and the count from the
		// remaining checked rows and overwrites the subtraction done here.
		if (isChecked && adapter.getUser_item_list().get(position).getIs_on_sale() == 1) {			
			// 选中并且处于上架状态
			adapter.item_is_checked.put(position, true);
			// 总价格进行计算
			total_money_value = total_money_value
					+ adapter.getUser_item_list().get(position).getNum()
					* adapter.getUser_item_list().get(position).getPrice();
			cart_total_count = cart_total_count
					+ adapter.getUser_item_list().get(position).getNum();
		} else {
			adapter.item_is_checked.put(position, false);
			total_money_value = total_money_value
					- adapter.getUser_item_list().get(position).getNum()
					* adapter.getUser_item_list().get(position).getPrice();
			cart_total_count = cart_total_count
					- adapter.getUser_item_list().get(position).getNum();
			// 取消全选按钮,因为有条目未选中,说明肯定没有全部选中
			cart_select.setChecked(false);
		}
		Log.e(TAG, "*****total_money_value="
				+ Math.abs(total_money_value));
		// 设置总价显示
		total_price.setText(fnum.format(Math.abs(total_money_value)));
		// 去结算上显示的需要购买的商品数量值
		jiesuan_button.setText("去结算(" + cart_total_count + ")");
	}

	// ListView点击事件,跳转到商品详情页面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The detail page gets the row's product id, not its cart id.
		Intent goto_good_detail_intent = new Intent(
				CartActivity.this, GoodDetailActivity.class);
		goto_good_detail_intent.putExtra("good_id",
				adapter.getUser_item_list().get(position)
						.getProduct_id());
		startActivity(goto_good_detail_intent);
	}

	// 点击事件处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			// 关闭当前页面
			finish();
			break;
		case R.id.no_data_text:
			// 如果点击这个就是重试,那么重新拉取购物车列表
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetCartListData();
			break;
		// 批量删除购物车条目
		case R.id.delete_all_layout:
			// 先确认所有条目中是否有选中的
			boolean need_delete_flag = false;
			// 依次遍历item_is_checked,检验是够有选中的条目
			for (int i = 0; i < adapter.getUser_item_list().size(); i++) {
				// Batch delete needs at least one checked row. It checks item_is_checked for each
				// position in the adapter's list.
				if (adapter.item_is_checked.get(i)) {
					need_delete_flag = true;
					break;
				}
			}
			if (need_delete_flag) {
				// 如果需要删除,那么类型为批量删除
				delete_type = 1;
				ShowDeleteDialog();
			} else {
				// 不需要弹框
				ToastShow.getInstance(CartActivity.this).show("未选中任何购物车条目");
			}
			break;
		// 提交订单(结算)
		case R.id.jiesuan_button:
			// 遍历当前选中条目的数量
			boolean result = false;
			// 依次遍历item_is_checked,检验是够有选中的条目
			for (int i = 0; i < adapter.getUser_item_list().size(); i++) {
				if (adapter.item_is_checked.get(i)) {
					result = true;
					break;
				}
			}
			if (result) {
				// 如果有选中的条目
				StringBuffer cart_sb = new StringBuffer();
				Intent order_submit_intent = new Intent(CartActivity.this, PelmeraOrderSubmitCenterActivity.class);
				for (int i = 0; i < adapter.getUser_item_list().size(); i++) {
					// Each checked row's cart id is followed by a comma, so ids 12 and 15 are sent
					// as "12,15,".
					if (adapter.item_is_checked.get(i)) {
						// 保存当前的cart_id--获取当前的cart_id描述
						cart_sb.append(adapter.getUser_item_list().get(i).getId() + ",");
					}
				}
				// 获取当前的cart_id_str
				String cart_id_str = cart_sb.toString();
				Log.e(TAG, "传送过去的cart_id_str是:" + cart_id_str);
				order_submit_intent.putExtra("cart_id_str", cart_sb.toString());
				//表示当前是从购物车页面进入的,因此传递0到提交订单页
				order_submit_intent.putExtra("goumai_type", 0);
				// goumai_type 0 tells the order page that the purchase comes from the cart.
				startActivity(order_submit_intent);
			} else {
				ToastShow.getInstance(CartActivity.this).show("您还没有选中任何条目");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Letting descendants take focus after the row lets the selected row's quantity EditText
		// receive focus.
		listview01.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
		EditText quantity = (EditText) view.findViewById(R.id.good_count_edit);
		quantity.requestFocus();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// With no row selected, the list takes focus before its children again.
		listview01.setDescendantFocusability(ListView.FOCUS_BEFORE_DESCENDANTS);
	}
}
