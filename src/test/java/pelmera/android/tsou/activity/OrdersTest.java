/*
 * Exercises the cart, both checkout screens, the cashier and the address screens under Robolectric
 * against a fake shop server. Every test runs as member 1, with 500 points and only addresses 1
 * and 2. A test edits store rows, opens a screen through Host with an intent built by cart() or by
 * hand, drives it with taps, and then checks both the screen and the server store. Extras flow
 * from screen to screen: the checkout builds the cashier intent, and the cashier creates the order
 * and hands off to a pay screen. next captures each started intent so the test can open it in
 * turn. The cart assertions show cart 101 at 128.00 each and cart 102 at 90.00.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.sylavik.entity.AdvDataShare;
import pelmera.android.tsou.host.Host;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmera.android.tsou.host.Host.next;
import static pelmera.android.tsou.host.Host.open;
import static pelmera.android.tsou.host.Host.tap;
import static pelmera.android.tsou.host.Host.text;

/** Cart, checkout (live and old), cashier and the pay hand-off, addresses; member 1 logged in. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	private ShopServer server;
	private Application app;

	@Before
	public void member() {
		server = Host.reset();
		app = RuntimeEnvironment.getApplication();
		// The app reads the logged-in member from this static, so each test starts as member 1.
		AdvDataShare.userId = "1";
		row("members", 1).addProperty("integral", 500);
		for (JsonObject a : server.store.where("addresses", "mid", 1)) { // other areas' seeds: only the two of this area
			// Only ids 1 and 2 survive, which the address counts of 2 and the default-address
			// checks depend on.
			if (a.get("id").getAsInt() > 2) {
				server.store.remove("addresses", a);
			}
		}
		// a user taps: touch mode, where lists select nothing
		android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
	}

	@After
	public void leave() {
		Host.close();
	}

	private JsonObject row(String table, int id) {
		// Tests assert null from this after a delete to prove the row is gone.
		return server.store.find(table, "id", id);
	}

	private JsonObject lastOrder() {
		List<JsonObject> all = server.store.list("orders");
		// The newest order is the list's last entry. Callers use this only after a submit, because
		// an empty list would make get(-1) throw.
		return all.get(all.size() - 1);
	}

	private void noAddresses() {
		for (JsonObject a : server.store.where("addresses", "mid", 1)) {
			server.store.remove("addresses", a);
		}
	}

	private static void toast(String t) {
		// Polls because toasts follow server answers made on other threads. Only the latest toast
		// is compared.
		Host.waitFor(() -> t.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static ListView list(Activity a, int n) {
		ListView l = (ListView) a.findViewById(R.id.listview01);
		// Works as both a wait and a getter: it returns once the adapter exists and holds exactly
		// n rows, so list(a, n - 1) after a delete waits for the reload.
		Host.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == n);
		return l;
	}

	private static void yes() {
		// The app's confirm dialogs are accepted with their neutral button.
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
	}

	private static Intent cart(String ids) {
		// goumai_type 0 marks a checkout from the cart. The ids end with a comma, as in 101,102,
		// which is the form the cart screen itself passes.
		return new Intent().putExtra("cart_id_str", ids).putExtra("goumai_type", 0);
	}

	private PelmeraOrderSubmitCenterActivity checkout(Intent i) {
		PelmeraOrderSubmitCenterActivity co = open(PelmeraOrderSubmitCenterActivity.class, i);
		// order_price stays empty until the server's answer is shown, so a filled price means the
		// page is ready.
		Host.waitFor(() -> text(co, R.id.order_price).length() > 0);
		return co;
	}

	private static void contains(Activity a, String... parts) {
		// Host.text returns the text of the whole screen, so each part may appear anywhere on it.
		String shown = Host.text(a);
		for (String p : parts) {
			assertTrue(p + " in " + shown, shown.contains(p));
		}
	}

	@Test
	public void cartTabListsTheCartAndTotalsFollowChecksAndCounts() {
		MainFrameActivity frame = open(MainFrameActivity.class, null);
		tap(frame.findViewById(R.id.cart_button));
		shadowOf(Looper.getMainLooper()).idle();
		// The cart is a child activity of the tab frame, fetched from its local activity manager
		// after the tab tap.
		CartActivity cart = (CartActivity) frame.getLocalActivityManager().getCurrentActivity();
		ListView l = list(cart, 3);
		assertEquals("218.00", text(cart, R.id.total_price)); // the off-sale cream counts for nothing
		assertEquals("去结算(3)", text(cart, R.id.jiesuan_button));
		tap(Host.row(l, 1).findViewById(R.id.good_select));
		// With row 1 unchecked, only cart 101 counts at 128.00, so row 1 made up the other 90.00
		// of 218.00.
		assertEquals("128.00", text(cart, R.id.total_price));
		tap(Host.row(l, 0).findViewById(R.id.add_count_button));
		toast("修改数量成功");
		assertEquals(2, row("carts", 101).get("num").getAsInt());
		// Two of cart 101 at 128.00 each, with row 1 still unchecked.
		assertEquals("256.00", text(cart, R.id.total_price));
		tap(Host.row(l, 0).findViewById(R.id.good_count_edit));
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.big_good_count_edit)).setText("5");
		// Setting the count to 5 in the popup gives 5 × 128.00 + 90.00 = 730.00.
		tap(pop.findViewById(R.id.queren_button));
		Host.waitFor(() -> "730.00".equals(text(cart, R.id.total_price))); // reloaded: every on-sale row checked again
		assertEquals(5, row("carts", 101).get("num").getAsInt());
		tap(cart.findViewById(R.id.jiesuan_button));
		Intent i = next(PelmeraOrderSubmitCenterActivity.class);
		// Only the checked on-sale rows are passed, each followed by a comma.
		assertEquals("101,102,", i.getStringExtra("cart_id_str"));
		assertEquals(0, i.getIntExtra("goumai_type", -1));
	}

	@Test
	public void cartDeletesOneRowTheCheckedRowsAndSaysWhenEmpty() {
		CartActivity cart = open(CartActivity.class, new Intent().putExtra("need_back_img", 1));
		// Minus at a count of 1 is refused with a toast, and the server keeps the count at 1.
		tap(Host.row(list(cart, 3), 0).findViewById(R.id.minus_count_button));
		toast("数量不能少于1件");
		assertEquals(1, row("carts", 101).get("num").getAsInt());
		tap(Host.row(list(cart, 3), 0).findViewById(R.id.add_count_button)); // on from the 1 kept, not the refused 0
		toast("修改数量成功");
		assertEquals(2, row("carts", 101).get("num").getAsInt());
		// Deleting a single row asks for confirmation first, which yes() then gives.
		tap(Host.row(list(cart, 3), 0).findViewById(R.id.delete_button));
		yes();
		toast("删除成功");
		list(cart, 2);
		assertNull(row("carts", 101));
		tap(cart.findViewById(R.id.delete_all_layout)); // the checked row: the off-sale one is not
		yes();
		ListView l = list(cart, 1);
		assertNull(row("carts", 102));
		tap(cart.findViewById(R.id.jiesuan_button));
		// Only the off-sale row remains and it is unchecked, so the checkout has nothing to take.
		assertEquals("您还没有选中任何条目", ShadowToast.getTextOfLatestToast());
		tap(Host.row(l, 0).findViewById(R.id.xiajia_delete_button));
		yes();
		Host.waitFor(() -> "您的购物车里还没有宝贝".equals(text(cart, R.id.no_data_text)));
		// The off-sale row has a delete button of its own. After using it, the member has no cart
		// rows left in the store.
		assertTrue(server.store.where("carts", "mid", 1).isEmpty());
	}

	@Test
	public void cartSelectAllOffUnchecksTheOnSaleRowsBesideAnOffSaleOne() {
		CartActivity cart = open(CartActivity.class, new Intent().putExtra("need_back_img", 1));
		list(cart, 3);
		// After the first tap the button still counts 3. The second tap must bring the count to 0
		// and the total to 0.00.
		tap(cart.findViewById(R.id.cart_select));
		assertEquals("去结算(3)", text(cart, R.id.jiesuan_button));
		tap(cart.findViewById(R.id.cart_select));
		assertEquals("0.00 去结算(0)", text(cart, R.id.total_price) + " " + text(cart, R.id.jiesuan_button));
		tap(cart.findViewById(R.id.jiesuan_button));
		assertEquals("您还没有选中任何条目", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkoutShowsItemsFreightCouponPointsAndAddressAndHandsTheChoicesToTheCashier() {
		PelmeraOrderSubmitCenterActivity co = checkout(cart("101,102,"));
		contains(co, "保湿面霜", "氨基酸洁面乳", "快递:￥10.00", "满100.00减10.00", "当前500分抵5.0元", "广东省 深圳市 南山区", "科技园路1号", "张三");
		assertEquals("218.00", text(co, R.id.order_price)); // 218 goods + 10 freight - 10 coupon
		tap(co.findViewById(R.id.order_yhq_layout));
		ViewGroup coupons = (ViewGroup) co.findViewById(R.id.all_yhq_choose_layout);
		tap(coupons.getChildAt(coupons.getChildCount() - 1)); // 不使用优惠券
		// Without the coupon: 218.00 goods + 10.00 freight = 228.00.
		assertEquals("228.00", text(co, R.id.order_price));
		tap(co.findViewById(R.id.wiperSwitch1));
		// The points switch turns 500 points into 5.00 off: 228.00 − 5.00 = 223.00.
		assertEquals("223.00", text(co, R.id.order_price));
		tap(co.findViewById(R.id.order_submit_text_layout));
		Bundle b = next(ShouYinTaiActivity.class).getExtras();
		// The cashier receives the total and the choices as extras: coupon off, points on, the
		// cart ids, and the chosen address's l_xianqu and street.
		assertEquals(223.0, b.getDouble("order_total_money"), 0);
		assertEquals(0, b.getInt("is_use_coupon"));
		assertEquals(1, b.getInt("is_use_integral"));
		assertEquals("101,102,", b.getString("cart_id"));
		assertEquals(440305, b.getInt("l_xianqu"));
		assertEquals("科技园路1号", b.getString("address"));
	}

	@Test
	public void anotherAddressKeepsThePointsInTheTotalTheCashierAndTheOrder() {
		PelmeraOrderSubmitCenterActivity co = checkout(cart("101,102,"));
		tap(co.findViewById(R.id.wiperSwitch1));
		assertEquals("213.00", text(co, R.id.order_price)); // 218 - 5 for 500 points
		tap(co.findViewById(R.id.goto_update_button_layout));
		// Opens the address list from the checkout's intent and taps its second row to choose
		// address 2.
		tap(list(open(UserAddressManageActivity.class, next(UserAddressManageActivity.class)), 2), 1);
		Host.waitFor(() -> "广东省 广州市 天河区".equals(text(co, R.id.location)) && !ShadowDialog.getLatestDialog().isShowing()); // reloaded
		// Reloading for the new address must keep the points switch on, along with its 5.00 off.
		assertTrue(((ToggleButton) co.findViewById(R.id.wiperSwitch1)).isChecked());
		assertEquals("213.00", text(co, R.id.order_price));
		tap(co.findViewById(R.id.order_submit_text_layout));
		ShouYinTaiActivity pay = open(ShouYinTaiActivity.class, next(ShouYinTaiActivity.class));
		assertEquals("￥213.00", text(pay, R.id.zhifu_total_money));
		tap(pay.findViewById(R.id.zhifu_button));
		Host.waitFor(pay::isFinishing);
		assertEquals(213.0, next(PayActivity.class).getDoubleExtra("totalMoney", 0), 0);
		// Paying this order spent all 500 points on the server.
		assertEquals(0, row("members", 1).get("integral").getAsInt());
	}

	@Test
	public void cashierCreatesAnUnpaidOrderAndOpensWeChatPay() {
		PelmeraOrderSubmitCenterActivity co = checkout(cart("101,102,"));
		tap(co.findViewById(R.id.order_submit_text_layout));
		ShouYinTaiActivity pay = open(ShouYinTaiActivity.class, next(ShouYinTaiActivity.class));
		// No points and the default coupon, so the total is 218.00.
		assertEquals("￥218.00", text(pay, R.id.zhifu_total_money));
		contains(pay, "微信支付", "支付宝");
		tap(pay.findViewById(R.id.zhifu_button));
		Host.waitFor(pay::isFinishing);
		JsonObject order = lastOrder();
		assertEquals("待付款", order.get("status").getAsString());
		assertEquals(2, order.getAsJsonArray("product").size());
		// The server splits the total into should_paid and express_fee; their sum equals the
		// cashier total.
		assertEquals(218.0, order.get("should_paid").getAsDouble() + order.get("express_fee").getAsDouble(), 0);
		Intent wx = next(PayActivity.class);
		assertEquals(order.get("order_sn").getAsString(), wx.getStringExtra("orderCode"));
		assertEquals(218.0, wx.getDoubleExtra("totalMoney", 0), 0);
		// Only the ordered cart rows are removed. Cart 103, which was not in the order, stays.
		assertNull(row("carts", 101));
		assertNotNull(row("carts", 103));
		assertEquals(1, row("member_coupons", 101).get("status").getAsInt()); // the coupon the checkout kept
		Host.waitFor(co::isFinishing); // ORDER_SUBMIT_FINISH closes the checkout
		// Opening the WeChat pay screen with that intent shows the order as unpaid, and the order
		// stays pending.
		contains(open(PayActivity.class, wx), "订单尚未支付");
		assertEquals("待付款", lastOrder().get("status").getAsString());
	}

	@Test
	public void buyNowChecksOutOneProductAndHandsItToAlipay() {
		PelmeraOrderSubmitCenterActivity gone = open(PelmeraOrderSubmitCenterActivity.class,
				new Intent().putExtra("goumai_type", 1).putExtra("product_id", 901).putExtra("product_attr", "").putExtra("num", 1));
		// Product 901 does not exist yet, so this first checkout fails and shows its retry
		// message. The product is added only afterwards.
		Host.waitFor(() -> "加载失败,点击重试".equals(text(gone, R.id.no_data_text)));
		server.store.add("products", ShopServer.json("{id:901,name:'羊毛围巾',price:89.5,pic:'/img/p901.jpg',freight:8.0,is_on_sale:1,kc:9,"
				+ "attrs:[{name:'颜色',values:['灰','蓝'],add:[0,0]},{name:'尺码',values:['S','M'],add:[0,10]}]}").getAsJsonObject());
		PelmeraOrderSubmitCenterActivity co = checkout(
				new Intent().putExtra("goumai_type", 1).putExtra("product_id", 901).putExtra("product_attr", "1,1,").putExtra("num", 2));
		contains(co, "羊毛围巾", "颜色:蓝 尺码:M", "99.50", "数量: 2", "快递:￥8.00");
		// 2 × 99.50 + 8.00 freight = 207.00. The total shown is 10.00 less, the same amount the
		// coupon took off the cart checkout.
		assertEquals("197.00", text(co, R.id.order_price));
		tap(co.findViewById(R.id.order_submit_text_layout));
		ShouYinTaiActivity pay = open(ShouYinTaiActivity.class, next(ShouYinTaiActivity.class));
		tap(pay.findViewById(R.id.weixin_button)); // the second row: 支付宝
		tap(pay.findViewById(R.id.zhifu_button));
		Host.waitFor(pay::isFinishing);
		Intent ali = next(PayDemoActivity.class);
		JsonObject order = lastOrder(), item = order.getAsJsonArray("product").get(0).getAsJsonObject();
		assertEquals("支付宝", order.get("pay_name").getAsString());
		assertEquals("颜色:蓝 尺码:M", item.get("product_attr").getAsString());
		// The order stores the attributes as readable names and values, and the count as a string.
		assertEquals("2", item.get("product_number").getAsString());
		assertEquals(197.0, ali.getDoubleExtra("totalMoney", 0), 0);
		contains(open(PayDemoActivity.class, ali), "not paid");
		assertEquals("待付款", lastOrder().get("status").getAsString());
	}

	@Test
	public void zeroTotalSubmitsAtOnceWithTheCouponAndPoints() {
		row("carts", 101).addProperty("freight", 0);
		row("members", 1).addProperty("integral", 20000);
		// Cart 101 with no freight: 128.00 − 10.00 coupon = 118.00.
		PelmeraOrderSubmitCenterActivity co = checkout(cart("101,"));
		assertEquals("118.00", text(co, R.id.order_price));
		tap(co.findViewById(R.id.wiperSwitch1));
		// With 20000 points the deduction covers the whole 118.00, using 11800 points at 100
		// points per 1.00, just as 500 points gave 5.00.
		assertEquals("0.00", text(co, R.id.order_price));
		tap(co.findViewById(R.id.order_submit_text_layout));
		toast("订单提交成功");
		assertTrue(co.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity()); // no cashier
		JsonObject order = lastOrder();
		// A zero total skips payment, and the order goes straight to the status asserted here
		// rather than the pending one.
		assertEquals("待发货", order.get("status").getAsString());
		assertEquals(1, order.get("coupon_id").getAsInt());
		assertEquals(1, row("member_coupons", 101).get("status").getAsInt());
		assertEquals(20000 - 11800, row("members", 1).get("integral").getAsInt());
		assertNull(row("carts", 101));
		JiFenCenterViewPagerActivity points = open(JiFenCenterViewPagerActivity.class, null);
		// The spending tab is the child activity registered as activity_1 in the points centre's
		// view pager.
		ListView spent = (ListView) points.getLocalActivityManager().getActivity("activity_1").findViewById(R.id.contact_listview);
		Host.waitFor(() -> spent.getAdapter() != null);
		String spending = Host.text(spent.getAdapter().getView(0, null, spent));
		assertTrue(spending, spending.startsWith("积分抵扣\n") && spending.endsWith("\n-11800\n")); // the points centre's spending tab
	}

	@Test
	public void withoutAnAddressTheServerRefusesTheOrder() {
		noAddresses();
		int orders = server.store.list("orders").size();
		PelmeraOrderSubmitCenterActivity co = checkout(cart("102,"));
		// With no address, the checkout's address button reads as a create button.
		assertEquals("创建", text(co, R.id.goto_update_button_text));
		tap(co.findViewById(R.id.order_submit_text_layout));
		ShouYinTaiActivity pay = open(ShouYinTaiActivity.class, next(ShouYinTaiActivity.class));
		tap(pay.findViewById(R.id.zhifu_button));
		toast("请选择收货地址");
		// The server refuses with a toast, adds no order and keeps cart 102.
		assertEquals(orders, server.store.list("orders").size());
		assertNotNull(row("carts", 102));
	}

	@Test
	public void oldCheckoutFromTheHostDeductsPointsAndHandsItsTotalAndAddressToTheCashier() {
		OrderSubmitCenterActivity old = open(OrderSubmitCenterActivity.class,
				cart("101,102,").putExtra("cart_count_str", "1,2"));
		// This screen applies no coupon: 218.00 + 10.00 freight.
		Host.waitFor(() -> "￥228.00".equals(text(old, R.id.total_price)));
		contains(old, "商城自营", "保湿面霜", "广东省 深圳市 南山区", "张三 13800000001", "微信支付");
		tap(old.findViewById(R.id.wiperSwitch1));
		// Here the points must be confirmed in a popup before the total drops by 5.00.
		tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.queren_button));
		Host.waitFor(() -> "￥223.00".equals(text(old, R.id.total_price)));
		tap(old.findViewById(R.id.order_submit_button));
		Intent i = next(ShouYinTaiActivity.class);
		// The old checkout passes the whole address as one string, with the area names followed by
		// the street.
		assertEquals("广东省 深圳市 南山区 科技园路1号", i.getStringExtra("address"));
		ShouYinTaiActivity pay = open(ShouYinTaiActivity.class, i);
		assertEquals("￥223.00", text(pay, R.id.zhifu_total_money));
		tap(pay.findViewById(R.id.zhifu_button));
		Host.waitFor(old::isFinishing);
		assertEquals(223.0, next(PayActivity.class).getDoubleExtra("totalMoney", 0), 0);
		assertEquals(0, row("members", 1).get("integral").getAsInt());
	}

	@Test
	public void checkoutsTakeNoAddressOrFinishFromAnotherApp() throws Exception {
		PelmeraOrderSubmitCenterActivity co = checkout(cart("101,"));
		OrderSubmitCenterActivity old = open(OrderSubmitCenterActivity.class, cart("101,").putExtra("cart_count_str", "1"));
		Host.waitFor(() -> Host.text(old).contains("张三 13800000001"));
		PackageInfo other = new PackageInfo(); // an app installed beside this one, holding none of its permissions
		other.packageName = "other.app";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = "other.app";
		shadowOf(app.getPackageManager()).installPackage(other);
		// A context of that package sends the two broadcasts the checkouts act on. Neither screen
		// may change the address it shows, and neither may finish.
		Context stranger = app.createPackageContext("other.app", 0);
		stranger.sendBroadcast(new Intent("ADDRESS_DATA_CHANGE").putExtra("l_sheng_name", "上海市").putExtra("l_shi_name", "上海市")
				.putExtra("l_xianqu_name", "浦东新区").putExtra("consignee", "李四").putExtra("address", "世纪大道2号")
				.putExtra("mobile", "13800000002"));
		stranger.sendBroadcast(new Intent("ORDER_SUBMIT_FINISH"));
		// Idles the main looper so any receiver has run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		contains(old, "广东省 深圳市 南山区", "张三 13800000001");
		assertFalse(old.isFinishing() || co.isFinishing());
	}

	@Test
	public void addressListSetsTheDefaultAndDeletes() {
		UserAddressManageActivity a = open(UserAddressManageActivity.class, new Intent().putExtra("is_choose_address", 0));
		ListView l = list(a, 2);
		String first = Host.text(Host.row(l, 0));
		assertTrue(first, first.contains("广东省 深圳市 南山区") && first.contains("张三 13800000001") && first.contains("默认地址"));
		// Making row 1 the default moves the mark to that row and clears is_default on address 1.
		tap(Host.row(l, 1).findViewById(R.id.address_moren_layout));
		toast("设置默认收货地址成功");
		Host.waitFor(() -> l.getAdapter().getCount() == 2 && Host.text(Host.row(l, 1)).contains("默认地址"));
		assertEquals(0, row("addresses", 1).get("is_default").getAsInt());
		tap(Host.row(l, 1).findViewById(R.id.delete_button_layout));
		toast("删除收货地址成功");
		list(a, 1);
		assertNull(row("addresses", 2));
		assertTrue(Host.text(Host.row(l, 0)).contains("默认地址")); // the default went to the one left
	}

	@Test
	public void newAddressFromThePickersShowsInTheListAndIsChosenForTheCheckout() {
		noAddresses();
		PelmeraOrderSubmitCenterActivity co = checkout(cart("102,"));
		tap(co.findViewById(R.id.goto_update_button_layout));
		UserAddressManageActivity list = open(UserAddressManageActivity.class, next(UserAddressManageActivity.class));
		Host.waitFor(() -> "您还没有创建任何收货地址".equals(text(list, R.id.no_data_text)));
		tap(list.findViewById(R.id.goto_add_title));
		CreateUserAddressActivity c = open(CreateUserAddressActivity.class, next(CreateUserAddressActivity.class));
		// Picks by index in each picker. The resulting area names are the ones the list row shows
		// afterwards.
		Host.pick(c, R.id.province_button, 1);
		Host.pick(c, R.id.city_button, 0);
		Host.pick(c, R.id.region_button, 0);
		((EditText) c.findViewById(R.id.name_edit)).setText("王五");
		((EditText) c.findViewById(R.id.phone_edit)).setText("13700000003");
		((EditText) c.findViewById(R.id.address_edit)).setText("建国路3号");
		tap(c.findViewById(R.id.sure_button));
		toast("新增收货地址成功");
		assertTrue(c.isFinishing());
		ListView l = list(list, 1);
		assertTrue(Host.text(Host.row(l, 0)).contains("北京市 北京市 朝阳区"));
		tap(l, 0); // a row tap chooses it
		Host.waitFor(() -> "北京市 北京市 朝阳区".equals(text(co, R.id.location)) && "王五".equals(text(co, R.id.consignee)));
		assertTrue(list.isFinishing());
		assertEquals(1, lastAddress().get("is_default").getAsInt()); // the first one is the default
	}

	@Test
	public void bottomButtonsOfAnEmptyAddressListDoNothing() {
		noAddresses();
		// is_choose_address 1 opens the list for choosing. With no rows, each bottom-button tap
		// must be ignored.
		UserAddressManageActivity a = open(UserAddressManageActivity.class, new Intent().putExtra("is_choose_address", 1));
		Host.waitFor(() -> "您还没有创建任何收货地址".equals(text(a, R.id.no_data_text)));
		tap(a.findViewById(R.id.choose_button));
		tap(a.findViewById(R.id.goto_update_button));
		tap(a.findViewById(R.id.delete_button));
		assertFalse(a.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private JsonObject lastAddress() {
		// Returns member 1's newest address, the last one in the store's order. It needs at least
		// one row to exist.
		List<JsonObject> all = server.store.where("addresses", "mid", 1);
		return all.get(all.size() - 1);
	}

	@Test
	public void chooseButtonPicksTheFirstAddressForTheCheckout() {
		// Swapping the default makes the checkout start on address 2, so the choose button's pick
		// of the first row shows as a change.
		row("addresses", 1).addProperty("is_default", 0);
		row("addresses", 2).addProperty("is_default", 1);
		PelmeraOrderSubmitCenterActivity co = checkout(cart("102,"));
		assertEquals("广东省 广州市 天河区", text(co, R.id.location));
		tap(co.findViewById(R.id.goto_update_button_layout));
		UserAddressManageActivity a = open(UserAddressManageActivity.class, next(UserAddressManageActivity.class));
		list(a, 2);
		tap(a.findViewById(R.id.choose_button));
		Host.waitFor(() -> "广东省 深圳市 南山区".equals(text(co, R.id.location)));
	}

	@Test
	public void editingLoadsTheAddressAndSavesIt() {
		// flag 1 opens the form to edit address_id 2, filled in from the server.
		CreateUserAddressActivity c = open(CreateUserAddressActivity.class, new Intent().putExtra("flag", 1).putExtra("address_id", 2));
		EditText name = (EditText) c.findViewById(R.id.name_edit);
		Host.waitFor(() -> "李四".equals(name.getText().toString()));
		assertEquals("广州市", text(c, R.id.city_button));
		assertEquals("天河路2号", text(c, R.id.address_edit));
		name.setText("李小四");
		tap(c.findViewById(R.id.sure_button));
		toast("修改收货地址成功");
		assertEquals("李小四", row("addresses", 2).get("consignee").getAsString());
		// The unchanged city and region keep the stored area_id.
		assertEquals("440106", row("addresses", 2).get("area_id").getAsString());
	}
}
