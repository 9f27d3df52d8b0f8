/*
 * Drives the money screens under Robolectric against a local shop server that each test resets,
 * then checks both what the screens show and what the server's store holds afterwards. Two sets of
 * screens are covered side by side: the older withdrawal, records and methods screens and the
 * newer Pelmera ones, plus income detail, points records and the grade page. Each test opens an
 * activity with Host.open and reaches the following screen from the intent Host.next returns. It
 * taps views, then waits with Host.waitFor, because data arrives after the screen opens.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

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

import java.net.URL;
import java.util.Scanner;

import cn.sylavik.entity.AdvDataShare;
import com.example.zszpw_9.widget.WebViewWithProgress;
import pelmera.android.tsou.host.Host;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmera.android.tsou.host.Host.next;
import static pelmera.android.tsou.host.Host.open;
import static pelmera.android.tsou.host.Host.text;

/** Money: withdrawals, withdrawal accounts, income and grade, as member 1 (balance 500, 11 withdrawals, one pending). */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
	/**
	 * Freshly reset for each test, so the seeded records and balances are the same at every test's
	 * start.
	 */
	private ShopServer server;
	private Application app;

	@Before
	public void member() {
		server = Host.reset();
		app = RuntimeEnvironment.getApplication();
		// The app reads the logged-in member from this static field, so it is set before any
		// activity opens; tests that switch member assign it again before opening the next screen.
		AdvDataShare.userId = "1";
	}

	@After
	public void leave() {
		Host.close();
	}

	private void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private void toast(String t) {
		// Clears the toast after a match so that a later call with the same text waits for a new
		// toast instead of matching the old one.
		Host.waitFor(() -> t.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** Waits for a list to show n rows and gives the text of them all. */
	private String rows(Activity a, int list, int n) {
		ListView lv = (ListView) a.findViewById(list);
		// The adapter may be absent until the first load arrives, so null is checked before the
		// count; an exact count also tells pages apart, e.g. 5, then 10, then 11 on the older
		// records list.
		Host.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// getView with a null convertView builds a fresh row each time, so the text is read
			// without depending on what the list has laid out.
			sb.append(Host.text(lv.getAdapter().getView(i, null, lv)));
		}
		return sb.toString();
	}

	/**
	 * Builds a detached copy of row i, good for reading text; button taps go through shown instead
	 * so they reach the row the list really displays.
	 */
	private View row(Activity a, int list, int i) {
		ListView lv = (ListView) a.findViewById(list);
		return lv.getAdapter().getView(i, null, lv);
	}

	/** The row at i as the list on screen shows it, once scrolled to. */
	private View shown(Activity a, int list, int i) {
		return Host.row((ListView) a.findViewById(list), i);
	}

	/** The next list dialog or confirm dialog the screen shows. */
	private AlertDialog dialog() {
		// ProgressDialog extends AlertDialog, so the spinner shown during a request would
		// otherwise count as the latest dialog; it is skipped until a choice or confirm dialog is
		// showing.
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void yes() {
		// Confirms by tapping the dialog's neutral button; each caller then waits for the action's
		// success or failure toast.
		Host.tap(dialog().getButton(DialogInterface.BUTTON_NEUTRAL));
	}

	/**
	 * Reads a record straight from the server's store by its id column, so assertions check what
	 * was saved and not only what the screen shows.
	 */
	private JsonObject row(String table, int id) {
		return server.store.find(table, "id", id);
	}

	private double balance() {
		// Member 1's user_money as a double, hence the 0.001 tolerance in every comparison.
		return row("members", 1).get("user_money").getAsDouble();
	}

	@Test
	public void olderWithdrawalFromTheMethodsList() {
		TiXianManageActivity manage = open(TiXianManageActivity.class, null);
		// Two seeded methods: the Alipay one named 我的支付宝 and a card whose number is checked.
		String methods = rows(manage, R.id.listview, 2);
		assertTrue(methods, methods.contains("我的支付宝") && methods.contains("6222000011112222"));
		Host.tap(manage.findViewById(R.id.goto_tixian_button));
		// The manage screen starts the apply screen; its intent is passed to open so the extras
		// reach the new activity.
		ShenQingTiXianActivity a = open(ShenQingTiXianActivity.class, next(ShenQingTiXianActivity.class));
		// The balance comes from the server after opening, so the test waits for the formatted
		// total.
		Host.waitFor(() -> text(a, R.id.total_money).equals("￥ 500.0"));
		assertEquals("我的支付宝", text(a, R.id.tixian_type_name));
		type(a, R.id.tixian_money_edit, "600");
		Host.tap(a.findViewById(R.id.tixian_button));
		// 600 is more than the 500 balance, so the field shows an error and nothing is submitted.
		assertEquals("提现金额不能超过总金额", ((EditText) a.findViewById(R.id.tixian_money_edit)).getError().toString());
		Host.tap(a.findViewById(R.id.tixian_type_select_layout));
		// Picks the second method in the choice dialog; the saved withdrawal then carries
		// account_id 2.
		Host.tap(dialog().getListView(), 1);
		type(a, R.id.tixian_money_edit, "100");
		Host.tap(a.findViewById(R.id.tixian_button));
		toast("提现申请已提交,请等待审核");
		next(TiXianRecordListActivity.class);
		// 500 − 100 = 400: the amount is taken off as soon as the request is stored, while it is
		// still pending.
		assertEquals(400.0, balance(), 0.001);
		// The seed holds 11 withdrawals, so the new one gets id 12, with status 0 for pending.
		JsonObject w = row("withdrawals", 12);
		assertEquals(2, w.get("account_id").getAsInt());
		assertEquals(0, w.get("status").getAsInt());
	}

	@Test
	public void newerWithdrawalIsCheckedByTheServer() {
		PelmeraApplyTixianActivity a = open(PelmeraApplyTixianActivity.class, null);
		Host.waitFor(() -> text(a, R.id.account_money).equals("￥ 500.00"));
		assertEquals("张三zhangsan@example.com", text(a, R.id.tixian_account_text));
		// Each pair is an amount and the toast the server answers with: above the balance, and
		// below the 10.0 minimum; neither changes the balance.
		String[][] refused = { { "9999", "提现金额超过可提现余额" }, { "5", "提现金额不能小于10.0元" } };
		for (String[] t : refused) {
			type(a, R.id.tixian_money_edit, t[0]);
			Host.tap(a.findViewById(R.id.tixian_submit_button));
			toast(t[1]);
		}
		type(a, R.id.tixian_money_edit, "50");
		Host.tap(a.findViewById(R.id.tixian_submit_button));
		toast("提现申请已提交,请等待审核");
		next(PelmeraTiXianRecordListActivity.class);
		// 500 − 50 = 450, read back from the store.
		assertEquals(450.0, balance(), 0.001);
		PelmeraShopManageIndexActivity shop = open(PelmeraShopManageIndexActivity.class, null);
		Host.waitFor(() -> "450.00".equals(text(shop, R.id.shouru_money))); // the shop page's balance is the same
		// Member 2 has no withdrawal account, so the submit is refused before any money moves and
		// their 80 stays.
		AdvDataShare.userId = "2";
		PelmeraApplyTixianActivity b = open(PelmeraApplyTixianActivity.class, null);
		Host.waitFor(() -> text(b, R.id.tixian_account_text).equals("没有添加任何提现方式"));
		type(b, R.id.tixian_money_edit, "10");
		Host.tap(b.findViewById(R.id.tixian_submit_button));
		toast("请选择提现账户");
		assertEquals(80.0, row("members", 2).get("user_money").getAsDouble(), 0.001);
	}

	@Test
	public void olderRecordsPageAndCancelThePendingOne() {
		TiXianRecordListActivity a = open(TiXianRecordListActivity.class, null);
		// The older list pages by 5, newest first, with the pending withdrawal at the top.
		assertTrue(rows(a, R.id.contact_listview, 5).startsWith("提现时间：2026-12-12"));
		assertTrue(Host.text(row(a, R.id.contact_listview, 0)).contains("提现状态：未处理"));
		// onLoadMore is called directly: the second page brings 5 more, the third only the 11th,
		// and a fourth call finds nothing.
		a.onLoadMore(null);
		rows(a, R.id.contact_listview, 10);
		a.onLoadMore(null);
		rows(a, R.id.contact_listview, 11);
		a.onLoadMore(null);
		toast("没有更多数据了");
		// Cancels the first row, the pending one, through the view the list shows.
		Host.tap(shown(a, R.id.contact_listview, 0).findViewById(R.id.quxiao_button));
		yes();
		toast("已取消提现,金额已退回余额");
		assertTrue(rows(a, R.id.contact_listview, 11).contains("提现状态：已取消"));
		// Status 3 marks a cancelled withdrawal; its 100 comes back, so 500 + 100 = 600.
		assertEquals(3, row("withdrawals", 11).get("status").getAsInt());
		assertEquals(600.0, balance(), 0.001);
	}

	@Test
	public void newerRecordsByStatusWithPagingAndCancel() {
		PelmeraTiXianRecordListActivity a = open(PelmeraTiXianRecordListActivity.class, null);
		// The newer list pages by 10, newest first, and holds the whole list in one page.
		assertTrue(rows(a, R.id.contact_listview, 10).startsWith("申请时间：2026-12-12 08:50:00"));
		a.onLoadMore(null);
		toast("没有更多数据了"); // the cancelled one (已取消, no state of this screen) is left out
		// Each status tab reloads the list: failed has 2, succeeded 7 and pending 1, which adds up
		// to the 10 shown under all.
		Host.tap(a.findViewById(R.id.tixian_sqsb_layout));
		String failed = rows(a, R.id.contact_listview, 2);
		assertTrue(failed, failed.contains("申请失败") && failed.contains("账户名与实名不符") && !failed.contains("申请成功"));
		Host.tap(a.findViewById(R.id.tixian_sqcg_layout));
		rows(a, R.id.contact_listview, 7);
		Host.tap(shown(a, R.id.contact_listview, 0).findViewById(R.id.quxiao_button));
		yes();
		// Cancelling a succeeded withdrawal is refused by the server, with a failure toast.
		toast("取消提现失败,请稍后再试");
		Host.tap(a.findViewById(R.id.tixian_sqz_layout));
		// The only pending withdrawal is number 11, of 100.00.
		assertTrue(rows(a, R.id.contact_listview, 1).contains("100.00"));
		Host.tap(shown(a, R.id.contact_listview, 0).findViewById(R.id.quxiao_button));
		yes();
		toast("已取消提现,金额已退回余额");
		assertTrue(Host.text(shown(a, R.id.contact_listview, 0)).contains("已取消")); // the row says so at once
		assertEquals(3, row("withdrawals", 11).get("status").getAsInt());
		Host.tap(a.findViewById(R.id.tixian_all_layout));
		// After the cancel, the all tab shows 9 rows starting one step older, since cancelled ones
		// are not listed here; withdrawal 10 stays at status 1.
		assertTrue(rows(a, R.id.contact_listview, 9).startsWith("申请时间：2026-12-10 17:45:00"));
		assertEquals(1, row("withdrawals", 10).get("status").getAsInt());
		// The refund of 100 on 500 gives 600, as on the older screen.
		assertEquals(600.0, balance(), 0.001);
	}

	@Test
	public void aCancelLostOnTheNetworkClosesItsProgressDialog() throws Exception {
		TiXianRecordListActivity older = open(TiXianRecordListActivity.class, null);
		rows(older, R.id.contact_listview, 5);
		cancelFailsOnTheNetwork(older);
		PelmeraTiXianRecordListActivity newer = open(PelmeraTiXianRecordListActivity.class, null);
		rows(newer, R.id.contact_listview, 10);
		cancelFailsOnTheNetwork(newer);
		// Neither failed request changed the store, so withdrawal 11 is still pending at status 0.
		assertEquals(0, row("withdrawals", 11).get("status").getAsInt());
	}

	private void cancelFailsOnTheNetwork(Activity a) throws Exception {
		// Makes the next request to the cancel endpoint fail, so the screen takes its network
		// error path.
		Host.failOnce("/App/withdraw_record-1.html?act=submit");
		Host.tap(shown(a, R.id.contact_listview, 0).findViewById(R.id.quxiao_button));
		yes();
		toast("网络超时,请稍后再试");
		// The latest dialog is the progress one shown while the request ran; after the error toast
		// it has to be closed.
		assertFalse("the progress dialog is left open", ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void olderMethodsAddEditAndDelete() {
		TiXianManageActivity manage = open(TiXianManageActivity.class, null);
		rows(manage, R.id.listview, 2);
		Host.tap(manage.findViewById(R.id.add_tixian_button));
		AddTiXianTypeActivity add = open(AddTiXianTypeActivity.class, next(AddTiXianTypeActivity.class));
		Host.tap(add.findViewById(R.id.tijiao_button));
		toast("没有选择提现方式");
		Host.tap(add.findViewById(R.id.type_select_layout));
		AlertDialog types = dialog();
		// Three method types can be chosen; the third fills the account from the member's WeChat
		// data and disables the account holder field.
		assertEquals(3, types.getListView().getAdapter().getCount());
		Host.tap(types.getListView(), 2);
		assertEquals("oWx00000001", text(add, R.id.zhanghao_edit));
		assertFalse(add.findViewById(R.id.zhanghu_edit).isEnabled());
		type(add, R.id.type_desc_edit, "微信提现");
		Host.tap(add.findViewById(R.id.tijiao_button));
		toast("添加成功");
		assertTrue(rows(manage, R.id.listview, 3).contains("微信提现\n张三的微信\noWx00000001\n"));
		// Edits the first method, the Alipay one; the edit screen fills its fields after opening,
		// hence the wait.
		Host.tap(shown(manage, R.id.listview, 0).findViewById(R.id.update_button));
		AddTiXianTypeActivity edit = open(AddTiXianTypeActivity.class, next(AddTiXianTypeActivity.class));
		Host.waitFor(() -> text(edit, R.id.type_desc_edit).equals("我的支付宝"));
		assertEquals("支付宝", text(edit, R.id.type_name));
		type(edit, R.id.type_desc_edit, "支付宝主账户");
		Host.tap(edit.findViewById(R.id.tijiao_button));
		toast("修改成功");
		assertTrue(rows(manage, R.id.listview, 3).startsWith("支付宝主账户"));
		// Deletes the second row, the card, after confirming; two rows remain.
		Host.tap(shown(manage, R.id.listview, 1).findViewById(R.id.delete_button));
		yes();
		toast("删除成功");
		assertFalse(rows(manage, R.id.listview, 2).contains("工资卡"));
	}

	@Test
	public void newerAccountsAddEditAndDelete() {
		PelmeraTixianManageActivity manage = open(PelmeraTixianManageActivity.class, null);
		// Each row reads account, payee, then its edit and delete labels; member 1 starts with one
		// Alipay account.
		assertEquals("支付宝账户: zhangsan@example.com\n收款人姓名: 张三\n编辑\n删除\n", rows(manage, R.id.listview01, 1));
		Host.tap(manage.findViewById(R.id.goto_add_tixian));
		Intent addIntent = next(AddOrUpdateTixianAccountActivity.class);
		AddOrUpdateTixianAccountActivity add = open(AddOrUpdateTixianAccountActivity.class, addIntent);
		type(add, R.id.account_edit, "zhangsan@example.com");
		type(add, R.id.name_edit, "张三");
		Host.tap(add.findViewById(R.id.sure_button));
		// An account equal to an existing one is refused; changing only the account makes it new.
		toast("该支付宝账户已添加");
		type(add, R.id.account_edit, "lisi@example.com");
		Host.tap(add.findViewById(R.id.sure_button));
		toast("添加提现账户成功");
		assertTrue(rows(manage, R.id.listview01, 2).contains("lisi@example.com"));
		Host.tap(shown(manage, R.id.listview01, 1).findViewById(R.id.goto_update_button_layout));
		AddOrUpdateTixianAccountActivity edit = open(AddOrUpdateTixianAccountActivity.class, next(AddOrUpdateTixianAccountActivity.class));
		Host.waitFor(() -> text(edit, R.id.account_edit).equals("lisi@example.com"));
		type(edit, R.id.name_edit, "李四");
		Host.tap(edit.findViewById(R.id.sure_button));
		toast("修改提现账户成功");
		assertTrue(rows(manage, R.id.listview01, 2).endsWith("收款人姓名: 李四\n编辑\n删除\n"));
		// Deleting on this screen shows no confirm dialog; the first account goes and lisi's
		// stays.
		Host.tap(shown(manage, R.id.listview01, 0).findViewById(R.id.delete_button_layout));
		toast("删除成功");
		assertEquals("支付宝账户: lisi@example.com\n收款人姓名: 李四\n编辑\n删除\n", rows(manage, R.id.listview01, 1));
	}

	private void pick(PopupWindow p, int button, int y, int m, int d) {
		Host.tap(p.getContentView().findViewById(button));
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 12 is passed as 11.
		dp.updateDate(y, m - 1, d);
		Host.tap(dp.getButton(DialogInterface.BUTTON_POSITIVE));
		// Runs the main looper's pending tasks so the picked date reaches the popup before the
		// next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void incomeOrdersByTheFilterDates() {
		PelmeraShouRuDetailActivity a = open(PelmeraShouRuDetailActivity.class, null);
		String all = rows(a, R.id.contact_listview, 4);
		assertTrue(all, all.startsWith("防晒霜\n孙七  2026-12-10 17:45:00\n订单号:SN20261210001\n0.00\n精华液") && all.contains("保湿面霜") && all.contains("48.00"));
		Host.tap(a.findViewById(R.id.shaixuan_button));
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		// The filter from 2026-12-01 to 2026-12-05 leaves the single order of 12-03.
		pick(p, R.id.choose_start_time_button, 2026, 12, 1);
		pick(p, R.id.choose_end_time_button, 2026, 12, 5);
		Host.tap(p.getContentView().findViewById(R.id.queren_button));
		assertEquals("精华液\n赵六  2026-12-03 15:20:00\n订单号:SN20261203001\n79.00\n", rows(a, R.id.contact_listview, 1));
		Host.tap(a.findViewById(R.id.shaixuan_button));
		// Only the start date changes: 12-11 against the kept end date of 12-05 is later, so the
		// screen shows the date error instead of a list.
		pick(p, R.id.choose_start_time_button, 2026, 12, 11);
		Host.tap(p.getContentView().findViewById(R.id.queren_button));
		Host.waitFor(() -> text(a, R.id.no_data_text).equals("开始日期不能晚于结束日期"));
	}

	@Test
	public void incomeTabsSumTheLevelsAndListEach() {
		ShouRuDetailActivity a = open(ShouRuDetailActivity.class, null);
		// The total is the sum of the three levels: 32.7 + 4.45 + 0.0 = 37.15.
		Host.waitFor(() -> text(a, R.id.shouru_money).equals("37.15"));
		assertEquals("￥ 32.7 ￥ 4.45 ￥ 0.0 一级合伙人", text(a, R.id.first_money_value) + " " + text(a, R.id.second_money_value) + " "
				+ text(a, R.id.third_money_value) + " " + text(a, R.id.first_title));
		// Tabs are child activities in a LocalActivityManager, keyed activity_0 to activity_2 by
		// position.
		Activity first = a.getLocalActivityManager().getActivity("activity_0");
		assertTrue(rows(first, R.id.contact_listview, 2).startsWith("精华液\n赵六  2026-12-03 15:20:00\n订单号:SN20261203001\n19.90\n保湿面霜"));
		Activity third = a.getLocalActivityManager().getActivity("activity_2");
		Host.waitFor(() -> text(third, R.id.no_data_text).equals("当前暂无任何明细记录"));
		Host.tap(a.findViewById(R.id.tixian_button));
		// The withdraw button leads to the older methods screen.
		next(TiXianManageActivity.class);
	}

	@Test
	public void pointsRecordTabsSplitSpendingFromAdding() {
		JiFenCenterViewPagerActivity a = open(JiFenCenterViewPagerActivity.class, null);
		ListView spent = (ListView) a.getLocalActivityManager().getActivity("activity_1").findViewById(R.id.contact_listview);
		ListView added = (ListView) a.getLocalActivityManager().getActivity("activity_2").findViewById(R.id.contact_listview);
		// Both tabs load on their own, so the test waits for both adapters before reading either.
		Host.waitFor(() -> spent.getAdapter() != null && added.getAdapter() != null);
		String s = "", g = "";
		for (int i = 0; i < spent.getAdapter().getCount(); i++) {
			s += Host.text(spent.getAdapter().getView(i, null, spent));
		}
		ListAdapter ad = added.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			g += Host.text(ad.getView(i, null, added));
		}
		// Spending rows carry negative amounts and no recharge-code entries; adding rows carry
		// positive amounts only.
		assertTrue(s, s.contains("积分兑换\n2026-12-05 09:10:00\n兑换满100减10优惠券\n-100\n") && !s.contains("充值码"));
		assertTrue(g, g.startsWith("积分充值\n2026-12-08 13:30:00\n充值码充值\n200\n") && g.contains("300") && !g.contains("-100"));
	}

	@Test
	public void gradeShowsProgressAndLinksTheGradeList() throws Exception {
		UserJieBibieDetailActivity a = open(UserJieBibieDetailActivity.class, null);
		Host.waitFor(() -> text(a, R.id.jibie_name).equals("银牌合伙人"));
		assertEquals("￥ 1200.00 1200.00/5000.00", text(a, R.id.jibie_xiaoliang) + " " + text(a, R.id.shengji_jindu_value));
		// Progress is sales over the next grade's threshold: 1200 / 5000 = 24%.
		assertEquals(24, ((ProgressBar) a.findViewById(R.id.shengji_jindu_bar)).getProgress());
		// The hint gives the gap to the next grade: 5000 − 1200 = 3800.0.
		assertEquals("提示:再销售3800.0元,即可升级成金牌合伙人 享受A级分润比例为8%",
				text(a, R.id.shengji_tishi) + " " + text(a, R.id.jibie_tequan_desc));
		Host.tap(a.findViewById(R.id.scan_all_tequan_layout));
		SingleWebViewActivity web = open(SingleWebViewActivity.class, next(SingleWebViewActivity.class));
		// The grade list opens in a web view; its last loaded URL is fetched directly to check the
		// page text.
		String url = shadowOf(((WebViewWithProgress) web.findViewById(R.id.detail_webview)).getWebView()).getLastLoadedUrl();
		String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(page, page.contains("<li>金牌合伙人: 累计销售满5000.00元, 分润比例12%</li>"));
		// An empty user id means nobody is logged in, so the page asks for a login instead of
		// loading.
		AdvDataShare.userId = "";
		UserJieBibieDetailActivity out = open(UserJieBibieDetailActivity.class, null);
		Host.waitFor(() -> text(out, R.id.no_data_text).equals("请先登录"));
	}
}
