/*
 * Robolectric tests of trial goods: applying with an address, listing my trials by state with
 * details and logistics, writing a trial report with pictures, and the shared reports with
 * comments, replies and reports. Screens are built through the local open() with one int extra,
 * and started intents are popped through next(). The address picker's result is imitated with a
 * broadcast, and gallery and crop results are fed back through Robolectric's activity shadows.
 * Outcomes are checked on toasts, view text and rows in server.store.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.sylavik.entity.AdvDataShare;
import pelmera.android.tsou.host.Host;
import shopserver.ShopServer;
import welrono.protocol.constant.BroadCastReceiverConstant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmera.android.tsou.host.Host.text;

/** Trials and shares: applying for a trial good, my trials, the trial report, the shares and their comments. */
@RunWith(RobolectricTestRunner.class)
public class TrialsTest {
	private ShopServer server;
	private Application app;

	@Before
	public void newUser() {
		server = Host.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void leave() {
		Host.close();
	}

	/**
	 * Builds the screen with an explicit intent holding one int extra and runs setup, which drives
	 * create, start and resume before returning it.
	 */
	private <T extends Activity> T open(Class<T> cls, String key, int value) {
		return Robolectric.buildActivity(cls, new Intent(app, cls).putExtra(key, value)).setup().get();
	}

	/**
	 * Returns null if nothing has started yet, so callers use it right after the tap.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private void toast(String text) {
		Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Waits until either the title or the no-data text is filled, so an accepted page and a
	 * refused one both come back loaded.
	 */
	private AfxOrderSubmitActivity apply(String mid, int trial) {
		AdvDataShare.userId = mid;
		AfxOrderSubmitActivity a = open(AfxOrderSubmitActivity.class, "good_id", trial);
		Host.waitFor(() -> text(a, R.id.afx_content_title).length() > 0 || text(a, R.id.no_data_text).length() > 0);
		return a;
	}

	/** What the address picker sends when a row is chosen (AddressListAdapter). */
	private void chooseAddress() {
		// Sent with ORDER_SUBMIT_PERMISSION as the receiver permission, so only receivers holding
		// that permission get the address.
		app.sendBroadcast(new Intent("AFX_ADDRESS_CHANGED").putExtra("province_id", 310000).putExtra("city_id", 310100)
				.putExtra("area_id", 310115).putExtra("province_name", "上海市").putExtra("city_name", "上海市")
				.putExtra("area_name", "浦东新区").putExtra("consignee", "李四").putExtra("address", "世纪大道2号")
				.putExtra("mobile", "13800000002"), BroadCastReceiverConstant.ORDER_SUBMIT_PERMISSION);
	}

	@Test
	public void aNewApplicantPicksAnAddressAndAppliesThenSeesMyTrials() {
		// Clears member 2's addresses so the application starts with none and offers to create
		// one.
		for (JsonObject a : server.store.where("addresses", "mid", 2)) {
			server.store.remove("addresses", a);
		}
		AfxOrderSubmitActivity a = apply("2", 101);
		assertEquals("试用面霜", text(a, R.id.afx_content_title));
		assertEquals("创建地址", text(a, R.id.goto_update_button_text));
		// Submitting before any address is chosen is refused.
		Host.tap(a.findViewById(R.id.afx_submit_layout));
		toast("没有选择收货地址");
		chooseAddress();
		Host.waitFor(() -> text(a, R.id.consignee).equals("李四"));
		Host.tap(a.findViewById(R.id.afx_submit_layout));
		toast("提交成功");
		assertTrue(a.isFinishing());
		assertEquals(PelmeraMyShiYongCenterActivity.class.getName(), next().getComponent().getClassName());
		JsonObject row = server.store.where("trial_applies", "mid", 2).get(0);
		// JsonElement.toString quotes string values, so the consignee and area_id go through
		// getAsString while trial_id and status print as bare numbers; area_id comes from the
		// broadcast.
		assertEquals("101|0|李四|310115", row.get("trial_id") + "|" + row.get("status") + "|" + row.get("consignee").getAsString() + "|" + row.get("area_id").getAsString());
	}

	@Test
	public void anAddressSavedInTheAppShowsOnTheApplication() {
		for (JsonObject a : server.store.where("addresses", "mid", 2)) {
			server.store.remove("addresses", a);
		}
		AdvDataShare.userId = "2";
		CreateUserAddressActivity c = open(CreateUserAddressActivity.class, "flag", 0);
		// Province entry 1 and the first city and region are picked; the application later shows
		// them as the location.
		Host.pick(c, R.id.province_button, 1);
		Host.pick(c, R.id.city_button, 0);
		Host.pick(c, R.id.region_button, 0);
		((EditText) c.findViewById(R.id.name_edit)).setText("李四");
		((EditText) c.findViewById(R.id.phone_edit)).setText("13800000002");
		((EditText) c.findViewById(R.id.address_edit)).setText("建国路3号");
		Host.tap(c.findViewById(R.id.sure_button));
		toast("新增收货地址成功");
		AfxOrderSubmitActivity a = apply("2", 101);
		assertEquals("北京市 北京市 朝阳区", text(a, R.id.location));
		assertEquals("建国路3号", text(a, R.id.address));
	}

	@Test
	public void applyingTwiceToAFullTrialOrLoggedOutIsRefused() {
		// Member 1 already holds an application for trial 101, so resubmitting is refused.
		AfxOrderSubmitActivity a = apply("1", 101);
		assertEquals("编辑", text(a, R.id.goto_update_button_text));
		assertEquals("广东省 深圳市 南山区", text(a, R.id.location)); // the member's one default address
		Host.tap(a.findViewById(R.id.afx_submit_layout));
		toast("您已申请过该试用商品");
		// Trial 102 has no places left, so even a complete application is refused.
		AfxOrderSubmitActivity full = apply("2", 102);
		chooseAddress();
		Host.waitFor(() -> text(full, R.id.consignee).equals("李四"));
		Host.tap(full.findViewById(R.id.afx_submit_layout));
		toast("试用名额已满");
		// An empty member id leaves the login prompt.
		assertEquals("请先登录", text(apply("", 101), R.id.no_data_text));
		// Only the stored applications remain; none of the refused attempts added a row.
		assertEquals(2, server.store.list("trial_applies").size());
	}

	@Test
	public void myTrialsByStateThenTheDetailWithItsLogistics() {
		AdvDataShare.userId = "1";
		// The centre hosts four tab pages, "activity_0" to "activity_3", each with its own list.
		PelmeraMyShiYongCenterActivity center = Robolectric.buildActivity(PelmeraMyShiYongCenterActivity.class).setup().get();
		ListView[] lists = new ListView[4];
		for (int i = 0; i < 4; i++) {
			lists[i] = (ListView) center.getLocalActivityManager().getActivity("activity_" + i).findViewById(R.id.contact_listview);
		}
		// Tab 2 is checked through its empty-state text instead of an adapter.
		Host.waitFor(() -> lists[0].getAdapter() != null && lists[1].getAdapter() != null && lists[3].getAdapter() != null
				&& Host.text(center.getLocalActivityManager().getActivity("activity_2")).contains("暂无任何试用内容"));
		assertEquals(2, lists[0].getAdapter().getCount());
		assertTrue(Host.text(lists[1].getAdapter().getView(0, null, lists[1])).contains("试用精华\n2026-12-04 11:00\n待审核"));
		View approved = lists[3].getAdapter().getView(0, null, lists[3]);
		assertTrue(Host.text(approved).contains("试用面霜\n2026-12-01 10:00\n已通过"));
		Host.tap(center.findViewById(R.id.shiyong_guoqi_layout));
		Host.frames(center.findViewById(R.id.menu_content)); // the page turn to the tab's page
		Host.tap(lists[3], 0);
		Intent detail = next();
		assertEquals(1, detail.getIntExtra("id", 0));
		// Built from the captured intent so the trial id extra carries over.
		QdShiYongDetailActivity d = Robolectric.buildActivity(QdShiYongDetailActivity.class, detail).setup().get();
		Host.waitFor(() -> text(d, R.id.shiyong_status).equals("已通过"));
		assertEquals("￥ 128.00", text(d, R.id.afx_good_price));
		Host.tap(d.findViewById(R.id.wuliu_button));
		// The logistics popup's content is read for the tracking steps, courier and waybill
		// number.
		View wuliu = shadowOf(app).getLatestPopupWindow().getContentView();
		String track = Host.text(wuliu);
		assertTrue(track, track.contains("2026-12-03 15:00:已签收\n") && track.contains("快递名称:顺丰速运\n") && track.contains("SF1000000001\n"));
		Host.tap(wuliu.findViewById(R.id.exit_button));
		Host.tap(d.findViewById(R.id.shiyong_share_button));
		assertEquals(1, next().getIntExtra("id", 0));
		// A pending trial hides the share button, so no report can be started from it.
		QdShiYongDetailActivity pending = open(QdShiYongDetailActivity.class, "id", 2);
		Host.waitFor(() -> text(pending, R.id.shiyong_status).equals("待审核"));
		assertEquals(View.GONE, pending.findViewById(R.id.shiyong_share_button).getVisibility());
		// An unknown id shows the not-found text.
		QdShiYongDetailActivity none = open(QdShiYongDetailActivity.class, "id", 99);
		Host.waitFor(() -> text(none, R.id.no_data_text).equals("试用申请不存在"));
	}

	/** Picks a picture from the gallery through Android's picker and the crop step that follows. */
	private void pickPicture(PelmeraShiYongShareActivity a, int view) throws Exception {
		// The tap opens a source chooser; item 0 is expected to start ACTION_PICK for a result.
		Host.tap(a.findViewById(view));
		Host.tap(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView(), 0);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A real 8x8 PNG file stands behind the returned URI so the screen can read it.
		File f = File.createTempFile("pic", ".png");
		Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
		// The pick result must arrive first, since the crop request for that URI starts only after
		// it.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(f), crop.intent.getData());
		// The cropped bitmap returns in the "data" extra.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
	}

	@Test
	public void aTrialReportWithTwoPicturesIsStoredAndShowsInTheShares() throws Exception {
		AdvDataShare.userId = "1";
		PelmeraShiYongShareActivity a = open(PelmeraShiYongShareActivity.class, "id", 1);
		Host.waitFor(() -> text(a, R.id.top_title).equals("添加试用"));
		assertEquals("试用面霜", text(a, R.id.shiyong_good_name));
		// Each picture slot shows only after the one before holds a picture.
		assertEquals(View.GONE, a.findViewById(R.id.share_upload_image_two_layout).getVisibility());
		pickPicture(a, R.id.share_upload_image_one);
		assertEquals(View.VISIBLE, a.findViewById(R.id.share_upload_image_two_layout).getVisibility());
		pickPicture(a, R.id.share_upload_image_two);
		assertEquals(View.VISIBLE, a.findViewById(R.id.share_upload_image_three_layout).getVisibility());
		((EditText) a.findViewById(R.id.share_title_edit)).setText("面霜试用报告");
		((EditText) a.findViewById(R.id.share_detail_edit)).setText("很好吸收");
		Host.tap(a.findViewById(R.id.share_submit_button));
		toast("提交成功");
		assertTrue(a.isFinishing());
		JsonObject share = server.store.find("shares", "apply_id", 1);
		// The stored share keeps both pictures.
		assertEquals(2, share.getAsJsonArray("images").size());
		AfxListActivity list = Robolectric.buildActivity(AfxListActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.contact_listview);
		Host.waitFor(() -> rows.getAdapter() != null);
		assertTrue(Host.text(rows.getAdapter().getView(1, null, rows)).contains("面霜试用报告\nshopper"));
		PelmeraShiYongShareActivity pending = open(PelmeraShiYongShareActivity.class, "id", 2);
		// A pending trial cannot receive a report.
		Host.waitFor(() -> text(pending, R.id.no_data_text).equals("审核通过后才能填写试用报告"));
	}

	@Test
	public void sharesListSearchAndDetail() {
		AfxListActivity list = Robolectric.buildActivity(AfxListActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.contact_listview);
		Host.waitFor(() -> rows.getAdapter() != null);
		assertTrue(Host.text(rows.getAdapter().getView(0, null, rows)).contains("好用的面霜\nshopper"));
		Host.tap(rows, 0);
		assertEquals(1, next().getIntExtra("id", 0));
		((EditText) list.findViewById(R.id.search_edit)).setText("没有的");
		Host.tap(list.findViewById(R.id.search_button));
		// A search term with no match shows the not-found text.
		Host.waitFor(() -> text(list, R.id.no_data_text).equals("没有找到相关分享"));
	}

	private AfxDetailActivity share() {
		AfxDetailActivity a = open(AfxDetailActivity.class, "id", 1);
		ListView l = (ListView) a.findViewById(R.id.contact_listview);
		// More than one row means the header and at least one comment have loaded.
		Host.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > 1);
		return a;
	}

	private static View head(AfxDetailActivity a) {
		ListView l = (ListView) a.findViewById(R.id.contact_listview);
		// Builds a fresh header view from the adapter, so count() reflects the adapter's current
		// data.
		return l.getAdapter().getView(0, null, l);
	}

	private static String count(AfxDetailActivity a) {
		return ((TextView) head(a).findViewById(R.id.share_pinglun_count)).getText().toString();
	}

	private static void comment(AfxDetailActivity a, String text) {
		// The comment box belongs to the header row, which is opened, filled and submitted in
		// order.
		View h = Host.row((ListView) a.findViewById(R.id.contact_listview), 0);
		Host.tap(h.findViewById(R.id.share_pinglun_layout));
		((EditText) h.findViewById(R.id.pinglun_edit)).setText(text);
		Host.tap(h.findViewById(R.id.pinglun_tijiao_button));
	}

	@Test
	public void aShareShowsItsCommentsAndTakesACommentAReplyAndAReport() {
		AdvDataShare.userId = "1";
		AfxDetailActivity a = share();
		assertTrue(Host.text(head(a)).contains("好用的面霜\nshopper\n2026-12-05\n用了一周,很滋润,推荐。\n评论 (1) 条\n"));
		ListView l = (ListView) a.findViewById(R.id.contact_listview);
		assertTrue(Host.text(l.getAdapter().getView(1, null, l)).contains("partner\n看起来不错,我也想试试"));
		comment(a, "谢谢支持");
		toast("评论成功");
		// The new comment becomes row 1, moving the older comment to row 2; 3 rows are the header
		// and two comments.
		Host.waitFor(() -> l.getAdapter().getCount() == 3 && Host.text(l.getAdapter().getView(1, null, l)).contains("shopper\n谢谢支持"));
		assertEquals("评论 (2) 条", count(a));
		// reply to partner's comment, now the second row
		Host.tap(Host.row(l, 2).findViewById(R.id.share_huifu_button));
		// The row is fetched again after the reply tap before its box is filled.
		View row = Host.row(l, 2);
		((EditText) row.findViewById(R.id.pinglun_edit)).setText("欢迎申请");
		Host.tap(row.findViewById(R.id.pinglun_tijiao_button));
		toast("回复成功");
		Host.waitFor(() -> l.getAdapter().getCount() == 4);
		// The reply takes row 3 and also raises the header count.
		assertTrue(Host.text(l.getAdapter().getView(3, null, l)).contains("shopper 回复 partner\n欢迎申请"));
		assertEquals("评论 (3) 条", count(a));
		Host.tap(Host.row(l, 0).findViewById(R.id.share_jubao_layout));
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		Host.tap(pop.findViewById(R.id.jubao_reason_choose_layout));
		// Choosing child 1 in the reason list stores type 2 on the report.
		Host.tap(((android.view.ViewGroup) pop.findViewById(R.id.all_jubao_reason_choose_layout)).getChildAt(1).findViewById(R.id.single_choose_yhq_layout));
		assertEquals("虚假信息", ((TextView) pop.findViewById(R.id.jubao_reason)).getText().toString());
		Host.tap(pop.findViewById(R.id.queren_button));
		toast("举报成功,我们会尽快处理");
		assertEquals(2, server.store.find("share_reports", "share_id", 1).get("type").getAsInt());
		Host.tap(Host.row(l, 0).findViewById(R.id.share_jubao_layout));
		Host.tap(pop.findViewById(R.id.queren_button));
		// A second report of the same share is refused.
		toast("您已举报过该分享");
	}

	@Test
	public void aRefusedCommentIsNotCounted() {
		// No member is assigned in this test, so the comment is refused and neither the count nor
		// the stored comments change.
		AfxDetailActivity a = share();
		comment(a, "路过");
		toast("请先登录");
		assertEquals("评论 (1) 条", count(a));
		assertEquals(1, server.store.list("share_comments").size());
	}
}
