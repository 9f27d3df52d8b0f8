/*
 * Robolectric tests that drive the partner screens against a ShopServer fixture, which Host.reset
 * rebuilds before each test and Host.close shuts after it. Each test first picks the acting member
 * through the static AdvDataShare.userId, then opens a screen and waits for its text. next() pops
 * each started intent and reopens it as the following screen, and texts() joins several views'
 * text into one string for a single assertion. Some tests edit server.store between steps to mimic
 * changes made elsewhere, or hold its lock to delay the server's answers until screens are gone.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.sylavik.entity.AdvDataShare;
import pelmera.android.tsou.host.Host;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmera.android.tsou.host.Host.open;

/** Partners: member 2001 (小林, recruited by 老王) has 7 partners on level one, 2 on level two, 1 on level three. */
@RunWith(RobolectricTestRunner.class)
public class PartnersTest {
	/**
	 * Fixture returned by Host.reset; tests read and edit its store directly to set up or check
	 * server-side rows.
	 */
	private ShopServer server;
	private Application app;

	@Before
	public void newUser() {
		// A fresh fixture per test keeps store edits, such as a changed pid or an added order,
		// from leaking into the next test.
		server = Host.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void leave() {
		Host.close();
	}

	/** The screen the app started last, which must be of class c. */
	private Intent next(Class<?> c) {
		// getNextStartedActivity removes the intent it returns, unlike peek, so successive calls
		// walk through starts in order; if another screen was started first, the class check
		// fails.
		Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Joins each view's text with one space, placing a separator only once the builder is
	 * non-empty: texts "" then "a" give "a", while "a" then "" give "a " with a trailing space.
	 * Every id must resolve to a TextView or the cast throws.
	 */
	private static String texts(Activity a, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(sb.length() > 0 ? " " : "").append(((TextView) a.findViewById(id)).getText());
		}
		return sb.toString();
	}

	/**
	 * Matches the whole text of one view exactly, so partial or earlier placeholder text keeps
	 * waiting.
	 */
	private static void waitText(Activity a, int id, String s) {
		Host.waitFor(() -> texts(a, id).equals(s));
	}

	/**
	 * Waits for an exact row count rather than any non-empty adapter, so a caller can tell the
	 * first page (6 rows) from the page after a load-more (7).
	 */
	private static ListView list(HeHuoRenListActivity a, int rows) {
		ListView lv = a.findViewById(R.id.contact_listview);
		Host.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		return lv;
	}

	/**
	 * getDeclaredField searches only the object's runtime class, not its superclasses, so the
	 * field must be declared there or NoSuchFieldException is thrown; setAccessible lets private
	 * fields be read.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Opens the partner list for one level through the "level" extra, for example
	 * "third_affiliate".
	 */
	private HeHuoRenListActivity level(String level) {
		return open(HeHuoRenListActivity.class, new Intent().putExtra("level", level));
	}

	@Test
	public void myPartnersPageByLevelAndOpenOnePartnersLevels() {
		// Set before any screen opens, so the screens' requests are made for member 2001.
		AdvDataShare.userId = "2001";
		MyHehuoRenActivity my = open(MyHehuoRenActivity.class, null);
		waitText(my, R.id.shop_name, "小林");
		assertEquals("账号：lin 老王 总销售   ￥ 3280.0 总收入   ￥ 24.25 人数:10人",
				texts(my, R.id.username, R.id.tuijian_person, R.id.total_xiaoshou, R.id.total_lirun, R.id.num));
		// Tapping the total row reveals the three per-level rows checked next.
		Host.tap(my.findViewById(R.id.name_total_layout));
		assertEquals(View.VISIBLE, my.findViewById(R.id.name_three_layout).getVisibility());
		assertEquals("一级合伙人 人数:7人 二级合伙人 人数:2人 三级合伙人 人数:1人",
				texts(my, R.id.name_one, R.id.num_one, R.id.name_two, R.id.num_two, R.id.name_three, R.id.num_three));
		Host.tap(my.findViewById(R.id.name_one_layout));
		// The intent captured by next() is the one opened, so the extras the tap put on it reach
		// the list screen.
		HeHuoRenListActivity l = open(HeHuoRenListActivity.class, next(HeHuoRenListActivity.class));
		// Level one holds 7 partners: the first page shows 6, one load-more brings the count to 7,
		// and a second load-more finds nothing and raises the no-more-data toast.
		ListView lv = list(l, 6);
		assertEquals("小美\nmei\n推荐人：小林\n", Host.text(lv.getAdapter().getView(0, null, lv)));
		PullToRefreshLayout ptrl = l.findViewById(R.id.refresh_view);
		l.onLoadMore(ptrl);
		list(l, 7);
		l.onLoadMore(ptrl);
		Host.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		Host.tap(lv, 0);
		HeHuoRenDetailActivity d = open(HeHuoRenDetailActivity.class, next(HeHuoRenDetailActivity.class));
		waitText(d, R.id.shop_name, "小美");
		assertEquals(View.VISIBLE, d.findViewById(R.id.icon_image).getVisibility()); // 小美 is a partner
		Host.tap(d.findViewById(R.id.name_one_layout));
		// Tapping level one on the detail screen expands its breakdown, whose figures are asserted
		// below.
		assertEquals(View.VISIBLE, d.findViewById(R.id.first_next_layout).getVisibility());
		// under 小美: 阿杰 (paid 99 + 10 freight, 小美 earned 9.9) and 阿金 (nothing); 阿银 (paid 59) one level further
		assertEquals("推荐人：小林 总销售   ￥ 860.0 人数:2人 2人 ￥109.0 ￥9.9 人数:1人 ￥59.0 ￥0.0 人数:0人",
				texts(d, R.id.tuijian_person, R.id.total_xiaoshou, R.id.num_one, R.id.first_renshu, R.id.first_xiaofei,
						R.id.first_shouru, R.id.num_two, R.id.second_xiaofei, R.id.second_shouru, R.id.num_three));
	}

	@Test
	public void levelsFollowRecruitersAndOnlyTheTeamsPartnersOpen() {
		AdvDataShare.userId = "2001";
		// The only third-level partner is listed with a second-level recruiter, so levels follow
		// the recruiting chain.
		ListView lv = list(level("third_affiliate"), 1);
		assertEquals("阿银\nu2011\n推荐人：阿杰\n", Host.text(lv.getAdapter().getView(0, null, lv)));
		// 老王 recruited 2001: above the member, not in the team
		HeHuoRenDetailActivity up = open(HeHuoRenDetailActivity.class, new Intent().putExtra("hehuoren_id", 2000).putExtra("is_hehuoren", 1));
		// Member 2000 is above 2001, so the detail screen refuses it even though the intent marks
		// it as a partner.
		waitText(up, R.id.no_data_text, "合伙人详情界面加载失败");
		// Seen as member 2002 instead, the third level has nobody, and the list shows its empty
		// text.
		AdvDataShare.userId = "2002";
		waitText(level("third_affiliate"), R.id.no_data_text, "暂无任何合伙人");
	}

	/** A finger drawn 300 px down the pull layout, as a user pulls a list to refresh it. */
	private static void pullDown(PullToRefreshLayout p) {
		// MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState; the finger
		// goes down at y=20 and lifts at y=320.
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 20, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 320, 0));
	}

	@Test
	public void aLevelPulledEmptyCanBePulledAgain() {
		AdvDataShare.userId = "2001";
		HeHuoRenListActivity a = level("third_affiliate");
		list(a, 1);
		// The member row whose pid is changed below to take it out of the team and then put it
		// back.
		JsonObject silver = server.store.find("members", "id", 2011);
		silver.addProperty("pid", 0); // 阿银 leaves the team
		PullToRefreshLayout p = a.findViewById(R.id.refresh_view);
		// The first pull reloads to an empty level; the second pull after restoring pid must load
		// again, so an empty result cannot leave the pull stuck.
		pullDown(p);
		waitText(a, R.id.no_data_text, "暂无任何合伙人");
		silver.addProperty("pid", 2009); // and comes back
		pullDown(p);
		list(a, 1);
	}

	@Test
	public void partnerScreensLeftBeforeTheirAnswersStayQuiet() {
		AdvDataShare.userId = "2001";
		Intent mei = new Intent().putExtra("hehuoren_id", 2002).putExtra("is_hehuoren", 1);
		// Holding the store's monitor while both screens are built and destroyed means their
		// requests are still pending when each screen is gone; reopening afterwards checks that
		// fresh screens still load.
		synchronized (server.store) { // the server answers only after the screens are closed
			Robolectric.buildActivity(MyHehuoRenActivity.class).setup().destroy();
			Robolectric.buildActivity(HeHuoRenDetailActivity.class, mei).setup().destroy();
		}
		waitText(open(MyHehuoRenActivity.class, null), R.id.shop_name, "小林");
		waitText(open(HeHuoRenDetailActivity.class, mei), R.id.shop_name, "小美");
	}

	@Test
	public void recruitingSharesThePartnersLinkAndShopThroughTheShareService() throws Exception {
		AdvDataShare.userId = "2001";
		MyHehuoRenActivity my = open(MyHehuoRenActivity.class, null);
		Host.tap(my.findViewById(R.id.fzhhr_layout));
		FaZhanHeHuoRenActivity f = open(FaZhanHeHuoRenActivity.class, next(FaZhanHeHuoRenActivity.class));
		// share_url is read by reflection and is filled only once the member's data arrives, so it
		// is polled rather than read once.
		Host.waitFor(() -> field(f, "share_url").equals("http://mall.shop.example/App/register-1.html?pid=2001"));
		assertEquals("发展合伙人 小林邀请您成为品尚合伙人", texts(f, R.id.top_title) + " " + field(f, "share_title"));
		Host.tap(f.findViewById(R.id.share_button));
		// The test environment has no share service, so tapping share yields this toast instead of
		// sending.
		assertEquals("Share not sent: no share service here", ShadowToast.getTextOfLatestToast());
		Host.tap(my.findViewById(R.id.tjxd_layout));
		FaZhanHeHuoRenActivity shop = open(FaZhanHeHuoRenActivity.class, next(FaZhanHeHuoRenActivity.class));
		Host.waitFor(() -> field(shop, "share_url").equals("http://mall.shop.example/App/shop-1.html?mid=2001"));
		assertEquals("推广小店 小林的美妆铺", texts(shop, R.id.top_title) + " " + field(shop, "share_title"));
		// Member 1 is not a partner, so the recruit screen with type 0 fails to load.
		AdvDataShare.userId = "1"; // no partner: nothing to recruit with
		waitText(open(FaZhanHeHuoRenActivity.class, new Intent().putExtra("type", 0)), R.id.no_data_text, "界面加载失败");
	}

	@Test
	public void buyingThePackageGoesThroughTheCashierAndStaysUnpaid() {
		AdvDataShare.userId = "1";
		BecomeHeHuoRenActivity b = open(BecomeHeHuoRenActivity.class, null);
		waitText(b, R.id.top_title, "成为品尚合伙人"); // the package on sale, not the old one
		// The view count read here is compared with a later visit, which expects it one higher.
		assertEquals("1025 ￥199 立即成为合伙人", texts(b, R.id.yuedu_num, R.id.goumai_button));
		Host.tap(b.findViewById(R.id.goumai_button));
		ShouYinTaiActivity c = open(ShouYinTaiActivity.class, next(ShouYinTaiActivity.class));
		assertEquals("￥199.00 微信支付 支付宝", texts(c, R.id.zhifu_total_money, R.id.alipay_zhifu_name, R.id.weixin_zhifu_name));
		Host.tap(c.findViewById(R.id.zhifu_button));
		Intent pay = next(PayActivity.class);
		// The partner order the cashier created for member 1; its order_sn and pay_id must match
		// what the pay intent carries.
		JsonObject o = server.store.find("partner_orders", "mid", 1);
		assertEquals(o.get("order_sn").getAsString() + " 199.0 品尚合伙人套餐 1",
				pay.getStringExtra("orderCode") + " " + pay.getDoubleExtra("totalMoney", 0) + " " + pay.getStringExtra("product_name") + " "
						+ o.get("pay_id").getAsString());
		// Reaching the pay step closes the partner page behind it.
		assertTrue(b.isFinishing()); // the cashier told the partner page it is done
		assertTrue(Host.text(open(PayActivity.class, pay)).contains("订单尚未支付"));
		// unpaid: still no partner, and a second look keeps the one unpaid order
		assertEquals("待付款 0", o.get("status").getAsString() + " " + server.store.find("members", "id", 1).get("is_distributor").getAsInt());
		waitText(open(MyHehuoRenActivity.class, null), R.id.no_data_text, "我的合伙人界面加载失败");
		// A second visit raises the view count from 1025 to 1026.
		waitText(open(BecomeHeHuoRenActivity.class, null), R.id.yuedu_num, "1026");
		// Still exactly one order, so opening the package page again creates no second unpaid
		// order.
		assertEquals(1, server.store.list("partner_orders").size());
	}

	@Test
	public void onlyMembersWhoAreNoPartnerBuyAndAnOrderIsPaidOnce() {
		// No member is assigned yet in this test; the expected login prompt depends on the state
		// Host.reset leaves.
		waitText(open(BecomeHeHuoRenActivity.class, null), R.id.no_data_text, "请先登录");
		AdvDataShare.userId = "2";
		waitText(open(BecomeHeHuoRenActivity.class, null), R.id.no_data_text, "您已经是合伙人了");
		AdvDataShare.userId = "1";
		BecomeHeHuoRenActivity b = open(BecomeHeHuoRenActivity.class, null);
		waitText(b, R.id.top_title, "成为品尚合伙人");
		Host.tap(b.findViewById(R.id.goumai_button));
		ShouYinTaiActivity c = open(ShouYinTaiActivity.class, next(ShouYinTaiActivity.class));
		// The order is marked paid after the cashier opened but before pay is tapped, so the pay
		// step must be refused.
		server.store.find("partner_orders", "mid", 1).addProperty("status", "已支付"); // paid meanwhile on another device
		Host.tap(c.findViewById(R.id.zhifu_button));
		Host.waitFor(() -> "订单不存在或已支付".equals(ShadowToast.getTextOfLatestToast()));
	}
}
