/*
 * Robolectric tests of the points centre, daily sign-in, coupons and theme promotions, all acting
 * as member 1201 against a ShopServer fixture reset per test. Tests seed server.store with rows,
 * drive taps through Host, then wait on toasts, view text or store values such as the member's
 * integral. Screens built on ActivityGroup expose their tab pages through getLocalActivityManager
 * under ids "activity_0" onward. list() requires every row laid out as a child view, which the
 * tall screen from @Config leaves room for.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import cn.sylavik.entity.AdvDataShare;
import pelmera.android.tsou.host.Host;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmera.android.tsou.host.Host.open;
import static pelmera.android.tsou.host.Host.text;

/** Points centre (recharge), daily sign-in, coupons (claim, my coupons), themed promotions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PointsTest {
	private ShopServer server;
	private Application app;

	@Before
	public void member() {
		server = Host.reset();
		app = RuntimeEnvironment.getApplication();
		// Every test acts as member 1201; points() reads that member's integral from the store.
		AdvDataShare.userId = "1201";
	}

	@After
	public void leave() {
		Host.close();
	}

	private Intent next() {
		// Returns null when no start is queued, so it only works right after a tap that starts a
		// screen at once.
		return shadowOf(app).getNextStartedActivity();
	}

	private void toast(String text) {
		Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private int points() {
		return server.store.find("members", "id", 1201).get("integral").getAsInt();
	}

	private PelmeraIndexActivity home() {
		MainFrameActivity frame = open(MainFrameActivity.class, null);
		// MainFrameActivity hosts its pages as local activities; the current one is cast to the
		// home page.
		PelmeraIndexActivity home = (PelmeraIndexActivity) frame.getLocalActivityManager().getCurrentActivity();
		// Callers tap home-page views only after afx_layout becomes visible.
		Host.waitFor(() -> home.findViewById(R.id.afx_layout).getVisibility() == View.VISIBLE);
		return home;
	}

	private void recharge(Activity page, String code) {
		((EditText) page.findViewById(R.id.search_edit)).setText(code);
		Host.tap(page.findViewById(R.id.search_button));
	}

	@Test
	public void rechargeCodeAddsItsPointsOnce() {
		JiFenCenterViewPagerActivity centre = open(JiFenCenterViewPagerActivity.class, null);
		// The recharge page is the centre's first local activity, "activity_0".
		recharge(centre.getLocalActivityManager().getActivity("activity_0"), "JF100");
		toast("充值成功,获得100积分");
		assertEquals(100, points());
		// A fresh centre, so the reused-code refusal comes from the server and not from state left
		// on the first screen.
		JiFenCenterViewPagerActivity again = open(JiFenCenterViewPagerActivity.class, null);
		Activity page = again.getLocalActivityManager().getActivity("activity_0");
		// A lone space is refused as empty input.
		recharge(page, " ");
		toast("输入充值码不能为空");
		recharge(page, "JF100");
		toast("该充值码已被使用");
		recharge(page, "NOPE");
		toast("充值码无效");
		// None of the three refused codes changed the balance.
		assertEquals(100, points());
		Host.tap(again.findViewById(R.id.czjl_layout));
		// Tapping the records header opens the third local page, "activity_2".
		Activity records = again.getLocalActivityManager().getActivity("activity_2");
		Host.waitFor(() -> Host.text(records).contains("充值码 JF100"));
	}

	private void signed(int daysAgo) {
		JsonObject in = new JsonObject();
		in.addProperty("mid", 1201);
		// LocalDate.toString gives an ISO yyyy-MM-dd date, counted back from today.
		in.addProperty("date", LocalDate.now().minusDays(daysAgo).toString());
		server.store.add("sign_ins", in);
	}

	@Test
	public void signInOnceADayCountsTheStreakAndGivesItsReward() {
		// Days 1 and 2 back are consecutive and day 3 is missing, so the streak is 2; signing
		// today makes it 3.
		signed(1);
		signed(2);
		signed(4);
		Host.tap(home().findViewById(R.id.qiandao_main_layout));
		QianDaoCenterActivity a = open(QianDaoCenterActivity.class, next());
		Host.waitFor(() -> text(a, R.id.qiandao_times).equals("2"));
		String rewards = Host.text(a.findViewById(R.id.qiandao_desc_layout));
		assertTrue(rewards, rewards.contains("20积分") && rewards.contains("满300减50一张"));
		Host.tap(a.findViewById(R.id.qiandao_button));
		toast("签到成功,已连续签到3天,获得20积分");
		Host.waitFor(() -> text(a, R.id.qiandao_times).equals("3"));
		assertEquals("连续3天", text(a, R.id.point_three_desc));
		assertEquals(20, points());
		Host.tap(a.findViewById(R.id.qiandao_button));
		toast("今天已经签到过了,明天再来吧");
		assertEquals(20, points());
		Host.tap(a.findViewById(R.id.qiandao_guize_layout));
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void seventhDayGivesTheRewardCoupon() {
		// Six consecutive days back give a streak of 6, so today's sign-in is the seventh and
		// earns the coupon instead of points.
		for (int d = 1; d <= 6; d++) {
			signed(d);
		}
		final QianDaoCenterActivity a;
		synchronized (server.store) { // the server answers only after the user backed out of the wait and tapped the rules
			a = open(QianDaoCenterActivity.class, null);
			// Cancels the latest dialog, which is the wait the store lock is holding open.
			ShadowDialog.getLatestDialog().cancel();
			Host.tap(a.findViewById(R.id.qiandao_guize_layout));
		}
		Host.waitFor(() -> text(a, R.id.qiandao_times).equals("6"));
		Host.tap(a.findViewById(R.id.qiandao_button));
		toast("签到成功,已连续签到7天,获得满300减50一张");
		List<JsonObject> mine = server.store.where("member_coupons", "mid", 1201);
		// The last member_coupons row for 1201 must be coupon 2 with status 0.
		assertEquals("2 0", mine.get(mine.size() - 1).get("coupon_id") + " " + mine.get(mine.size() - 1).get("status"));
	}

	private ListView list(Activity a, int rows) {
		ListView list = (ListView) a.findViewById(R.id.contact_listview);
		// Counting children as well as adapter rows waits until the rows are laid out, since
		// rows() reads from child views.
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows);
		return list;
	}

	/** Each row's threshold and state, as the list shows them. */
	private String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each row gives its threshold text and claim state, ending with ';', for example "满
			// 100.0 元使用 立即领取;".
			sb.append(text(list.getChildAt(i), R.id.yhq_shiyong)).append(' ').append(text(list.getChildAt(i), R.id.yhq_lingqu_text)).append(';');
		}
		return sb.toString();
	}

	private void claim(ListView list, int row) {
		Host.tap(list.getChildAt(row).findViewById(R.id.yhq_lingqu_text_layout));
		// A claim needs confirmation through the neutral button of the dialog the tap opened.
		Host.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
	}

	@Test
	public void claimedCouponShowsInMyCouponsByState() {
		Host.tap(home().findViewById(R.id.yhq_more));
		PelmeraYhqListActivity a = open(PelmeraYhqListActivity.class, next());
		ListView list = list(a, 2);
		// Two coupons are on offer; the second is already claimed by this member.
		assertEquals("满 100.0 元使用 立即领取;满 300.0 元使用 已领取;", rows(list));
		assertEquals("10.0", text(list.getChildAt(0), R.id.yhq_money));
		claim(list, 0);
		toast("领取成功");
		Host.waitFor(() -> rows(list).startsWith("满 100.0 元使用 已领取;"));
		// The coupon's stock reads 99 after the one claim.
		assertEquals(99, server.store.find("coupons", "id", 1).get("remain_num").getAsInt());
		Host.tap(a.findViewById(R.id.goto_wdyhq_text));
		ActivityGroup mine = open(MyYhqListActivity.class, next());
		String[] tabs = { "满 100.0 元使用 未使用;满 300.0 元使用 已使用;满 50.0 元使用 已过期;", "满 100.0 元使用 未使用;",
				"满 300.0 元使用 已使用;", "满 50.0 元使用 已过期;" };
		int[] heads = { R.id.yhq_all_layout, R.id.yhq_not_use_layout, R.id.yhq_use_layout, R.id.yhq_guoqi_layout };
		// Each header tap shows tab t as local page "activity_t"; the expected row count comes
		// from splitting its string on ';', where String.split drops the trailing empty piece, so
		// the first tab's three entries give 3.
		for (int t = 0; t < 4; t++) {
			Host.tap(mine.findViewById(heads[t]));
			Activity page = mine.getLocalActivityManager().getActivity("activity_" + t);
			assertEquals(tabs[t], rows(list(page, tabs[t].split(";").length)));
		}
		// Checkout for one unit of product 1; the claimed threshold-100 coupon must be the one
		// offered.
		PelmeraOrderSubmitCenterActivity co = open(PelmeraOrderSubmitCenterActivity.class,
				new Intent().putExtra("goumai_type", 1).putExtra("product_id", 1).putExtra("product_attr", "0,").putExtra("num", 1));
		Host.waitFor(() -> text(co, R.id.order_yhq).equals("满100.00减10.00"));
	}

	@Test
	public void serverRefusesAnEmptyStockAndASecondClaim() {
		// Opened with yhq_type 0 rather than from the home page.
		ListView list = list(open(PelmeraYhqListActivity.class, new Intent().putExtra("yhq_type", 0)), 2);
		// while the list is open, coupon 1 runs out, then the member gets it on another device
		server.store.find("coupons", "id", 1).addProperty("remain_num", 0);
		claim(list, 0);
		toast("优惠券已领完");
		JsonObject mc = new JsonObject();
		mc.addProperty("mid", 1201);
		mc.addProperty("coupon_id", 1);
		mc.addProperty("status", 0);
		server.store.add("member_coupons", mc);
		claim(list, 0);
		toast("您已经领取过该优惠券");
		// Two earlier rows plus the one added here make 3, so neither refused claim added a row.
		assertEquals(3, server.store.where("member_coupons", "mid", 1201).size());
	}

	@Test
	public void themesShowTheirDiscountedGoods() {
		synchronized (server.store) { // one left before its answer stays quiet
			Robolectric.buildActivity(YhJqIndexActivity.class).setup().destroy();
		}
		YhJqIndexActivity a = open(YhJqIndexActivity.class, null);
		ViewGroup themes = (ViewGroup) a.findViewById(R.id.good_list_view_layout);
		// Two themes are expected once the data has loaded.
		Host.waitFor(() -> themes.getChildCount() == 2);
		String all = Host.text(themes);
		assertTrue(all, all.contains("冬季护肤") && all.contains("102.40") && all.contains("暖冬好物") && all.contains("羊毛围巾"));
		ImageView picture = themes.getChildAt(1).findViewById(R.id.good_one_image);
		Host.waitFor(() -> !(picture.getDrawable() instanceof BitmapDrawable)); // the loaded picture, not the layout's default
		Host.tap(picture);
		Intent detail = next();
		assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Tapping a theme's picture opens the good's detail with id 3 and detail_type 1.
		assertEquals(3, detail.getIntExtra("id", 0));
		assertEquals(1, detail.getIntExtra("detail_type", 0));
	}
}
