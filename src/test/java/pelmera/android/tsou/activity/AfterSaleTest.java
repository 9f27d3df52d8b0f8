/*
 * Exercises the order screens that follow a purchase, as member 1, whose orders are narrowed in
 * setup to ids 100 to 108. The list, detail, refund, review and complaint screens are opened with
 * an order_id extra. Every test waits for loaded text before asserting. Results are checked both
 * on screen and in the server's store, where status, row and the later-added rows of each table
 * show what a tap changed. The old screens and the newer Pelmera screens are both covered for the
 * same orders.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.OrderItem;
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
import static pelmera.android.tsou.host.Host.text;

/** Orders after purchase, member 1 with the orders of aftersale.json (100 unpaid ... 108 shipped, refund refused, complained of). */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {
	/**
	 * The server from Host.reset. Its store is read through where, which returns the matching
	 * rows.
	 */
	private ShopServer server;
	private Application app;

	@Before
	public void member() {
		server = Host.reset();
		app = RuntimeEnvironment.getApplication();
		AdvDataShare.userId = "1";
		// Drops member 1's orders outside 100 to 108. The row counts the tests expect on each tab
		// assume exactly these orders, plus any a test adds.
		for (JsonObject o : server.store.where("orders", "mid", 1)) { // other areas' seeds: only the orders of this area
			if (o.get("id").getAsInt() < 100 || o.get("id").getAsInt() > 108) {
				server.store.remove("orders", o);
			}
		}
	}

	@After
	public void leave() {
		Host.close();
	}

	/**
	 * The intent every order screen here is opened with, carrying the order id under order_id.
	 */
	private static Intent id(int order) {
		return new Intent().putExtra("order_id", order);
	}

	/**
	 * Returns the last matching row, the most recently added one, or null when nothing matches.
	 */
	private JsonObject row(String table, String field, int v) {
		List<JsonObject> all = server.store.where(table, field, v);
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/**
	 * Reads an order's status straight from the store. It throws a NullPointerException when the
	 * order does not exist.
	 */
	private String status(int order) {
		return row("orders", "id", order).get("status").getAsString();
	}

	private static void toast(String t) {
		Host.waitFor(() -> t.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Confirms the latest dialog. The screens here put their confirm action on the neutral button.
	 */
	private static void yes() {
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
	}

	/**
	 * Joins all the text under the view and asserts that each part is in it. The failure message
	 * shows the whole text.
	 */
	private static void contains(View v, String... parts) {
		String shown = Host.text(v);
		for (String p : parts) {
			assertTrue(p + " in " + shown, shown.contains(p));
		}
	}

	/**
	 * Waits until the list's adapter exists and holds exactly n rows, so a page still loading is
	 * not mistaken for the final count.
	 */
	private static ListView rows(Activity a, int n) {
		ListView l = a.findViewById(R.id.contact_listview);
		Host.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == n);
		return l;
	}

	/**
	 * One overload taps inside a list row or popup view, the other taps on a screen.
	 */
	private static void tap(View screen, int id) {
		Host.tap(screen.findViewById(id));
	}

	private static void tap(Activity screen, int id) {
		Host.tap(screen.findViewById(id));
	}

	/**
	 * An empty status means the server's answer has not been applied, so the detail counts as
	 * loaded once the status has text.
	 */
	private PelmeraOrderDetailActivity detail(int order) {
		PelmeraOrderDetailActivity d = open(PelmeraOrderDetailActivity.class, id(order));
		Host.waitFor(() -> text(d, R.id.order_status).length() > 0);
		return d;
	}

	/** The old detail as the host opens it: the order's items come as an extra. */
	private OrderDetailActivity oldDetail(int order) {
		List<OrderItem> items = new Gson().fromJson(row("orders", "id", order).get("product"), new TypeToken<ArrayList<OrderItem>>() {}.getType());
		OrderDetailActivity d = open(OrderDetailActivity.class, id(order).putExtra("order_item_list", new ArrayList<>(items)));
		Host.waitFor(() -> text(d, R.id.order_status).startsWith("订单状态"));
		return d;
	}

	/**
	 * Checks the latest popup at once, without waiting. It must be showing and contain every part.
	 */
	private PopupWindow popup(String... parts) {
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		assertTrue(p.isShowing());
		contains(p.getContentView(), parts);
		return p;
	}

	@Test
	public void listShowsEachTabNewestFirstPageByPage() {
		// Order 150 is added last, so newest first it heads the list. Ten orders make a first page
		// of six and a second of four.
		server.store.add("orders", ShopServer.json("{id:150,mid:1,order_sn:'X150',status:'已发货',product:[{id:1,product_id:3,product_name:'氨基酸洁面乳',"
				+ "pic:'/img/p3.jpg',price:45.0,product_number:'1',product_attr:''}]}").getAsJsonObject()); // as fresh as a checkout makes it
		UserOrderListManageActivity l = open(UserOrderListManageActivity.class, null);
		contains(Host.row(rows(l, 6), 0), "订单号:X150", "已发货", "氨基酸洁面乳");
		l.onLoadMore(null);
		// Row 9 of the full list is order 100, the oldest.
		contains(Host.row(rows(l, 10), 9), "订单号:20261206093000100", "待付款");
		l.onLoadMore(null);
		toast("没有更多数据了");
		// The tab filters count four shipped orders (order 150 included), one completed and one
		// waiting to ship.
		tap(l, R.id.order_yfh_layout);
		rows(l, 4);
		tap(l, R.id.order_ywc_layout);
		contains(Host.row(rows(l, 1), 0), "玫瑰精华水", "补水面膜", "157.00");
		tap(l, R.id.order_dfh_layout);
		contains(Host.row(rows(l, 1), 0), "保湿面霜", "规格:50g");
	}

	@Test
	public void unpaidOrderIsPaidAgainAtTheCashierOrCancelledWithItsPointsBack() {
		// Records the points before cancelling, so the refund of 100 points is checked as a
		// difference.
		int points = row("members", "id", 1).get("integral").getAsInt();
		UserOrderListManageActivity l = open(UserOrderListManageActivity.class, null);
		rows(l, 6);
		tap(l, R.id.order_dfk_layout);
		View row = Host.row(rows(l, 1), 0);
		tap(row, R.id.fukuan_button);
		Intent i = next(ShouYinTaiActivity.class);
		Bundle b = i.getExtras();
		assertEquals(1, b.getInt("is_first_zhifu"));
		assertEquals(100, b.getInt("local_order_id"));
		assertEquals(38.0, b.getDouble("order_total_money"), 0);
		// The cashier is started with the order's id, its 38.0 total and two payment methods.
		assertEquals(2, ((List<?>) b.getSerializable("payment_list")).size());
		ShouYinTaiActivity pay = open(ShouYinTaiActivity.class, i);
		tap(pay, R.id.zhifu_button);
		// Paying only hands the order code to the payment screen. The order stays unpaid, so it
		// can still be cancelled below.
		Host.waitFor(pay::isFinishing);
		assertEquals("20261206093000100", next(PayActivity.class).getStringExtra("orderCode"));
		assertEquals("待付款", status(100));
		tap(Host.row(rows(l, 1), 0), R.id.quxiao_button);
		yes();
		toast("订单已取消");
		Host.waitFor(() -> "当前暂无任何订单".equals(text(l, R.id.no_data_text)));
		assertEquals("已取消", status(100));
		// Cancelling returns 100 points, and the newest points record for member 1 shows the same
		// 100.
		assertEquals(points + 100, row("members", "id", 1).get("integral").getAsInt());
		List<JsonObject> records = server.store.where("points_records", "mid", 1);
		assertEquals(100, records.get(records.size() - 1).get("integral").getAsInt()); // the points centre's adding tab
	}

	@Test
	public void shippedOrderIsReceivedFromTheList() {
		UserOrderListManageActivity l = open(UserOrderListManageActivity.class, null);
		rows(l, 6);
		tap(l, R.id.order_yfh_layout);
		// Without order 150 the shipped tab has three rows, and row 2 is order 102.
		View row = Host.row(rows(l, 3), 2);
		contains(row, "纯棉毛巾", "X2");
		tap(row, R.id.fahuo_wuliu_button);
		// The tracking button opens the newer detail screen for that order.
		assertEquals(102, next(PelmeraOrderDetailActivity.class).getIntExtra("order_id", 0));
		tap(row, R.id.shouhuo_button);
		yes();
		toast("确认收货成功");
		rows(l, 2);
		assertEquals("已完成", status(102));
	}

	@Test
	public void detailShowsTheOrderAndItsTrackingAndTakesReceipt() {
		PelmeraOrderDetailActivity d = detail(102);
		contains(d.getWindow().getDecorView(), "已发货", "20261203080000102", "顺丰速运", "SF1000000102", "广东省  深圳市  南山区", "科技园路1号",
				"张三  13800000001", "纯棉毛巾", "X2", "快递:￥6.0", "微信支付", "￥ 56.00");
		// The complaint button stays hidden on a shipped order with no refused refund.
		assertEquals(View.GONE, d.findViewById(R.id.tousu_button).getVisibility());
		tap(d, R.id.fahuo_wuliu_button);
		PopupWindow p = popup("快递名称:顺丰速运", "2026-12-04 18:20:快件已到达深圳南山营业点", "2026-12-03 16:00:卖家已发货,顺丰已揽件");
		tap(p.getContentView(), R.id.exit_button);
		assertFalse(p.isShowing());
		tap(d, R.id.queren_button);
		yes();
		toast("确认收货成功");
		assertTrue(d.isFinishing());
		assertEquals("已完成", status(102));
		// A to-ship order with no items and no payment method shows placeholder text, and its
		// tracking lookup finds nothing.
		server.store.add("orders", ShopServer.json("{id:150,mid:1,order_sn:'X150',status:'待发货',product:[]}").getAsJsonObject());
		PelmeraOrderDetailActivity fresh = detail(150);
		contains(fresh.getWindow().getDecorView(), "待发货", "X150", "支付方式未指定");
		tap(fresh, R.id.fahuo_wuliu_button);
		assertEquals("没有查询到此单物流信息", ShadowToast.getTextOfLatestToast());
		// Member 2 asking for member 1's order gets the not-found text.
		AdvDataShare.userId = "2";
		PelmeraOrderDetailActivity other = open(PelmeraOrderDetailActivity.class, id(101));
		Host.waitFor(() -> "订单不存在".equals(text(other, R.id.no_data_text)));
	}

	@Test
	public void completedOrderReviewsEachItem() {
		PelmeraOrderDetailActivity d = detail(103);
		ViewGroup items = d.findViewById(R.id.order_item_view_layout);
		assertEquals(2, items.getChildCount());
		// The second item of order 103 is product 7. Its review intent carries both the product
		// and the order.
		tap(items.getChildAt(1), R.id.good_pingjia_button);
		Intent i = next(GoodPingJiaActivity.class);
		assertEquals(7, i.getIntExtra("good_id", 0));
		assertEquals(103, i.getIntExtra("order_id", 0));
		GoodPingJiaActivity p = open(GoodPingJiaActivity.class, i);
		Host.waitFor(() -> p.findViewById(R.id.progress_bar_layout).getVisibility() == View.GONE);
		tap(p, R.id.chaping_button);
		((EditText) p.findViewById(R.id.pingjia_edit)).setText("面膜太干");
		tap(p, R.id.pingjia_button);
		toast("评价成功");
		JsonObject c = row("comments", "order_id", 103);
		assertEquals(7, c.get("product_id").getAsInt());
		// The button tapped before submitting stores level 3 in the comment row.
		assertEquals(3, c.get("level").getAsInt());
	}

	@Test
	public void oldDetailShowsTheOrderAndItsTrackingPopupAndTakesReceiptOnlyWhenShipped() {
		OrderDetailActivity d = oldDetail(102);
		// A second screen on the same order still shows it as shipped after the first takes
		// receipt, so its confirmation is refused by the server.
		OrderDetailActivity stale = oldDetail(102); // the same order left open on a second screen
		contains(d.getWindow().getDecorView(), "订单状态：已发货", "订单号：20261203080000102", "广东省深圳市南山区科技园路1号", "配送方式：顺丰速运 6.0",
				"物流单号：SF1000000102", "纯棉毛巾");
		tap(d, R.id.order_wuliu_button);
		PopupWindow p = popup("快递名称:顺丰速运", "SF1000000102", "2026-12-03 16:00:卖家已发货,顺丰已揽件");
		tap(p.getContentView(), R.id.exit_button); // the popup it dismisses now exists
		assertFalse(p.isShowing());
		tap(d, R.id.shouhuo_button);
		yes();
		toast("确认收货成功");
		assertEquals("已完成", status(102));
		tap(stale, R.id.shouhuo_button);
		yes();
		toast("该订单还未发货,不能确认收货");
		assertEquals("已完成", status(102));
		OrderDetailActivity early = oldDetail(101);
		// Order 101 has not shipped, so its receipt button is not shown and its status is
		// unchanged.
		assertFalse(early.findViewById(R.id.shouhuo_button).isShown()); // no receipt before shipping
		assertEquals("待发货", status(101));
	}

	@Test
	public void refundFromTheDetailPutsTheOrderInRefundOnce() {
		PelmeraOrderDetailActivity d = detail(101);
		tap(d, R.id.tuikuan_button);
		Intent i = next(PelmeraApplyTuiKuanActivity.class);
		PelmeraApplyTuiKuanActivity f = open(PelmeraApplyTuiKuanActivity.class, i);
		contains(f.getWindow().getDecorView(), "保湿面霜", "请尽快发货", "支付宝", "￥ 128.00");
		EditText money = f.findViewById(R.id.tuikuan_money_edit);
		// A lone decimal point is refused as an invalid amount before any request.
		money.setText(".");
		((EditText) f.findViewById(R.id.tuikuan_beizhu_edit)).setText("不想要了");
		tap(f, R.id.tuikuan_submit_button);
		assertEquals("请输入有效的退款金额", ShadowToast.getTextOfLatestToast());
		// 130 exceeds the 128.00 paid and is refused. 100 passes with the reason preselected on
		// the form.
		money.setText("130");
		tap(f, R.id.tuikuan_submit_button);
		assertEquals("退款金额不能超过实付金额", ShadowToast.getTextOfLatestToast());
		money.setText("100");
		tap(f, R.id.tuikuan_submit_button); // the reason shown at first
		toast("退款申请已提交");
		assertTrue(f.isFinishing());
		// The detail screen behind the form refreshes to show the refund once the form finishes.
		Host.waitFor(() -> Host.text(d).contains("退款原因: 买卖双方协商一致"));
		contains(d.getWindow().getDecorView(), "退货中", "退款金额: ￥ 100.00元", "退款备注: 不想要了");
		assertEquals(View.GONE, d.findViewById(R.id.tuikuan_button).getVisibility());
		assertEquals("退货中", status(101));
		// A second request on the same order is refused, and the stored refund keeps its first
		// amount of 100.
		PelmeraApplyTuiKuanActivity again = open(PelmeraApplyTuiKuanActivity.class, i);
		tap(again, R.id.tuikuan_reason_layout);
		tap(again, R.id.reason_choose_item_three_main_layout);
		assertEquals("商品质量问题", text(again, R.id.tuikuan_reason_text));
		((EditText) again.findViewById(R.id.tuikuan_money_edit)).setText("50");
		((EditText) again.findViewById(R.id.tuikuan_beizhu_edit)).setText("再退一次");
		tap(again, R.id.tuikuan_submit_button);
		toast("该订单已申请退款,请等待卖家处理");
		assertEquals(100.0, row("refunds", "order_id", 101).get("back_money").getAsDouble(), 0);
	}

	@Test
	public void oldRefundFormAsksAndEditsTheRequestTheStateScreenShows() {
		OrderDetailActivity d = oldDetail(101);
		assertEquals("[申请退款]", text(d, R.id.order_tuikuan_button));
		tap(d, R.id.order_tuikuan_button);
		TuiKuanFaBuActivity f = open(TuiKuanFaBuActivity.class, next(TuiKuanFaBuActivity.class));
		// The form preloads the paid amount, 128.0, as the refund.
		Host.waitFor(() -> "128.0".equals(text(f, R.id.tuikuan_money_edit)));
		tap(f, R.id.reason_content_layout);
		// Item 3 of the reason dialog is the reason the state screen shows afterwards.
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getListView(), 3);
		((EditText) f.findViewById(R.id.beizhu_edit)).setText("等太久了");
		tap(f, R.id.tijiao_button);
		toast("退款申请发布成功");
		assertEquals("退货中", status(101));
		TuiKuanDetailActivity s = open(TuiKuanDetailActivity.class, id(101));
		Host.waitFor(() -> "退款申请已提交".equals(text(s, R.id.tuikuan_status)));
		assertEquals("退款原因：未收到货", text(s, R.id.reason));
		tap(s, R.id.update_tuikuan_button);
		TuiKuanFaBuActivity e = open(TuiKuanFaBuActivity.class, next(TuiKuanFaBuActivity.class));
		// Opened from the state screen, the form edits the request: the button text changes, and
		// the stored reason is preselected.
		Host.waitFor(() -> "修改申请".equals(text(e, R.id.tijiao_button)));
		assertEquals("未收到货", text(e, R.id.tuikuan_reason));
		((EditText) e.findViewById(R.id.tuikuan_money_edit)).setText("60");
		tap(e, R.id.tijiao_button);
		Host.waitFor(e::isFinishing);
		// Editing updates the one refund row instead of adding another, so there is still one row,
		// now with 60.
		assertEquals(1, server.store.where("refunds", "order_id", 101).size());
		assertEquals(60.0, row("refunds", "order_id", 101).get("back_money").getAsDouble(), 0);
	}

	@Test
	public void refusedRefundIsComplainedOfFromTheDetailPopup() {
		PelmeraOrderDetailActivity d = detail(105);
		contains(d.getWindow().getDecorView(), "退款原因: 商品质量问题", "拒绝退款", "卖家备注:请提供破损照片");
		// Both times must have the full date-and-time pattern after their labels.
		assertTrue(text(d, R.id.tuikuan_time).matches("申请退款时间: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(text(d, R.id.tuikuan_result_time).matches("操作时间:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		tap(d, R.id.tousu_button);
		PopupWindow p = popup();
		tap(p.getContentView(), R.id.submit_button);
		// An empty complaint is refused before any request.
		assertEquals("投诉内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) p.getContentView().findViewById(R.id.tousu_edit)).setText("包装破损却拒绝退款");
		tap(p.getContentView(), R.id.submit_button);
		toast("投诉提交成功");
		assertFalse(p.isShowing());
		JsonObject c = row("complaints", "order_id", 105);
		assertEquals("包装破损却拒绝退款", c.get("reason").getAsString());
		// The complaint row takes the member's name from the store and starts with status 0.
		assertEquals("张三", c.get("true_name").getAsString());
		assertEquals(0, c.get("status").getAsInt());
	}

	@Test
	public void oldScreensTakeARefusedRefundToTheComplaintCentreAndShowProgress() {
		TuiKuanDetailActivity s = open(TuiKuanDetailActivity.class, id(105));
		Host.waitFor(() -> "商家拒绝退款".equals(text(s, R.id.tuikuan_status)));
		assertEquals("备注消息：请提供破损照片", text(s, R.id.tuikuan_beizhu));
		// The history section lists each earlier step of the refund with its remark and reason.
		contains(s.findViewById(R.id.lishi_record_layout), "商家拒绝退款", "备注消息：物流显示已签收", "退款原因：未收到货");
		tap(s, R.id.tousu_button);
		TouSuCenterActivity c = open(TouSuCenterActivity.class, next(TouSuCenterActivity.class));
		Host.waitFor(() -> c.findViewById(R.id.progress_bar_layout).getVisibility() == View.GONE);
		((EditText) c.findViewById(R.id.name_edit)).setText("张三");
		((EditText) c.findViewById(R.id.phone_edit)).setText("13800000001");
		((EditText) c.findViewById(R.id.content_edit)).setText("破损不退");
		tap(c, R.id.tijiao_button);
		toast("投诉申请发布成功");
		// Submitting the complaint also finishes the refund state screen it came from.
		assertTrue(s.isFinishing());
		TouSuCenterActivity again = open(TouSuCenterActivity.class, id(105));
		// Reopened for the same order, the centre loads the stored complaint and offers to edit
		// it.
		Host.waitFor(() -> "修改投诉".equals(text(again, R.id.tijiao_button)));
		assertEquals("破损不退", text(again, R.id.content_edit));
		OrderDetailActivity d = oldDetail(108);
		// Order 108 already has a complaint, so its button leads to the progress screen instead of
		// the refund form.
		assertEquals("[维权中]", text(d, R.id.order_tuikuan_button));
		tap(d, R.id.order_tuikuan_button);
		TouSuJinDuActivity j = open(TouSuJinDuActivity.class, next(TouSuJinDuActivity.class));
		Host.waitFor(() -> "请保持手机畅通以方便客服人员联系".equals(text(j, R.id.chuli_beizhu)));
		contains(j.getWindow().getDecorView(), "投诉人：张三", "投诉内容：用后过敏,商家拒绝退款", "投诉时间：2026-11-30 10:00");
		// Order 104's refund is still pending, so the complaint is refused and no complaint row is
		// stored.
		TouSuCenterActivity asked = open(TouSuCenterActivity.class, id(104)); // a refund still asked: nothing to complain of yet
		Host.waitFor(() -> asked.findViewById(R.id.progress_bar_layout).getVisibility() == View.GONE);
		((EditText) asked.findViewById(R.id.name_edit)).setText("张三");
		((EditText) asked.findViewById(R.id.phone_edit)).setText("13800000001");
		((EditText) asked.findViewById(R.id.content_edit)).setText("太慢");
		tap(asked, R.id.tijiao_button);
		toast("投诉申请发布失败,请稍后再试");
		assertNull(row("complaints", "order_id", 104));
	}
}
