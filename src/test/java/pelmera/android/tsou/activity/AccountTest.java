/*
 * Drives the account, settings, profile, member-centre, bulletin, help-article and web-page
 * screens under Robolectric, against the ShopServer that Host.reset hands back before every test.
 * Tests seed and inspect that server's store directly, for example to read the SMS code it
 * recorded or to check a changed password. Screens are opened with Host.open, filled by view id,
 * and tapped with Host.tap. The main looper is idled after each tap so that the work the tap
 * posted has run before any assertion. Started activities are read from the application's queue of
 * started intents, and every read removes one intent, so the order of checks matters.
 * AdvDataShare.userId and the userId preference together stand for the logged-in member.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zszpw_9.widget.DownLoadAppPopupWindow;
import com.example.zszpw_9.widget.RegistSuccessWindow;
import com.example.zszpw_9.widget.UpdateAppPopupWindow;
import com.example.zszpw_9.widget.WebViewWithProgress;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.activity.PullableExpandableListViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;

import cn.sylavik.entity.AdvDataShare;
import pelmera.android.tsou.activity.wxapi.WXEntryActivity;
import pelmera.android.tsou.activity.wxapi.WXPayEntryActivity;
import pelmera.android.tsou.adapter.GonggaoListAdapter;
import pelmera.android.tsou.host.Host;
import pelmera.android.tsou.tuils.MyPreference;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmera.android.tsou.host.Host.open;
import static pelmera.android.tsou.host.Host.text;

/** Account, settings, profile, user centres, bulletins, articles, web pages and the host-started screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Kept so tests can reach server.store, the tables (members, sms_codes, grades, bulletins and
	 * more) that the screens read and write.
	 */
	private ShopServer server;
	private Application app;

	/**
	 * Runs before each test, so every test starts from the same seeded store and no registration
	 * or password change carries over.
	 */
	@Before
	public void newUser() {
		server = Host.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void leave() {
		// Closes what Host set up, so the next test's reset starts clean.
		Host.close();
	}

	/**
	 * Removes and returns the next intent the application recorded as started, or null when the
	 * queue is empty. Because each call consumes one intent, a helper that calls it changes what
	 * later calls return.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Asserts that the next started intent targets cls. A null intent is compared as null against
	 * the class name, so a missing start fails as a plain mismatch rather than a
	 * NullPointerException.
	 */
	private void started(Class<?> cls) {
		Intent i = next();
		assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
	}

	/**
	 * Sets the text directly, with no key events. The view with that id must be a TextView or a
	 * subclass of it, such as EditText.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Taps the view, then idles the main looper so the handlers, toasts, popups and starts queued
	 * by the click exist before the caller checks them.
	 */
	private void click(Activity a, int id) {
		Host.tap(a.findViewById(id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Compares only the latest toast, so an earlier toast with this text no longer counts once
	 * another toast has replaced it.
	 */
	private void toast(String text) {
		Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Reads the code the server stored for this number. It throws a NullPointerException if no
	 * code was ever requested, so call it only after the code-sent toast.
	 */
	private String code(String mobile) {
		return server.store.find("sms_codes", "mobile", mobile).get("code").getAsString();
	}

	/**
	 * Returns the first members row whose field equals value, or whatever the store gives when
	 * there is none. Tests treat that as null to prove no member was created.
	 */
	private JsonObject member(String field, Object value) {
		return server.store.find("members", field, value);
	}

	/**
	 * Waits until the latest popup is both an instance of cls and showing, then casts it. A
	 * still-showing popup of that class from an earlier step also satisfies it.
	 */
	private <T extends PopupWindow> T popup(Class<T> cls) {
		Host.waitFor(() -> cls.isInstance(shadowOf(app).getLatestPopupWindow()) && shadowOf(app).getLatestPopupWindow().isShowing());
		return cls.cast(shadowOf(app).getLatestPopupWindow());
	}

	/**
	 * Goes from login to registration through the intent the login screen started, then fills all
	 * four fields without submitting, so callers control when the code is requested.
	 */
	private UserRegistActivity registerForm(String phone, String code, String password, String again) {
		UserLoginActivity login = open(UserLoginActivity.class, null);
		click(login, R.id.goto_regist_button);
		UserRegistActivity a = open(UserRegistActivity.class, next());
		type(a, R.id.phone_edit, phone);
		type(a, R.id.yzm_edit, code);
		type(a, R.id.password_edit, password);
		type(a, R.id.sure_password_edit, again);
		return a;
	}

	/** Registers the phone with the code the server sent it, up to the success window. */
	private UserRegistActivity registers(String phone) {
		// Leaves the code blank and makes the passwords match, so only the code fetched below
		// decides whether registration succeeds.
		UserRegistActivity a = registerForm(phone, "", "abc123", "abc123");
		click(a, R.id.get_yzm_button);
		toast("验证码已发送,请注意查收");
		// The sent toast has already appeared, so the server has stored the code for this phone.
		type(a, R.id.yzm_edit, code(phone));
		click(a, R.id.regist_button);
		popup(RegistSuccessWindow.class);
		return a;
	}

	@Test
	public void newUserRegistersWithAnSmsCodeAndEntersTheMainFrameOnce() {
		UserRegistActivity a = registers("13900000009");
		RegistSuccessWindow w = popup(RegistSuccessWindow.class);
		JsonObject m = member("mobile", "13900000009");
		// Registration alone logs the new member in: the static id and the stored preference both
		// hold the new row's id.
		assertEquals(m.get("id").getAsString(), AdvDataShare.userId);
		assertEquals(AdvDataShare.userId, MyPreference.sPreferences.getString("userId", null));
		Host.tap(w.getContentView().findViewById(R.id.regist_success_button));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		// Tapping the success button finishes registration and starts the main frame. The null
		// check that follows proves it was started exactly once.
		started(MainFrameActivity.class);
		assertNull(next());
		// A fresh login screen accepts the new credentials, which shows the password was stored as
		// typed.
		UserLoginActivity login = open(UserLoginActivity.class, null);
		type(login, R.id.username_edit, "13900000009");
		type(login, R.id.password_edit, "abc123");
		click(login, R.id.login_button);
		Host.waitFor(() -> login.isFinishing());
	}

	@Test
	public void numbersFrom181To184RegisterAsTheCodeWasSentToThem() {
		// Same flow as registers above, on a number in the 182 range, ending with the new member
		// logged in.
		registers("18200000009");
		assertEquals(member("mobile", "18200000009").get("id").getAsString(), AdvDataShare.userId);
	}

	@Test
	public void registrationRefusesMissingOrWrongCodesUsedPhonesAndMismatchedPasswords() {
		// The first phone belongs to a seeded member, so the code request is refused before any
		// code is sent.
		UserRegistActivity a = registerForm("13800000001", "123456", "abc123", "abc123");
		click(a, R.id.get_yzm_button);
		toast("该手机号已注册");
		type(a, R.id.phone_edit, "13900000009");
		// The typed code 123456 is still in the field, but no code was requested for this new
		// phone, so it is refused before comparison.
		click(a, R.id.regist_button);
		toast("请先获取验证码");
		click(a, R.id.get_yzm_button);
		toast("验证码已发送,请注意查收");
		// Picks a six-digit code that cannot match: if the server sent 000000 it types 111111,
		// otherwise 000000.
		type(a, R.id.yzm_edit, code("13900000009").equals("000000") ? "111111" : "000000");
		click(a, R.id.regist_button);
		toast("验证码错误");
		// With the confirmation differing by one character, the error appears on the field itself
		// and not as a toast.
		type(a, R.id.sure_password_edit, "abc124");
		click(a, R.id.regist_button);
		assertEquals("确认密码和密码不一致", ((EditText) a.findViewById(R.id.sure_password_edit)).getError().toString());
		// None of the refused attempts created a member or logged anyone in; userId is the empty
		// string, not null.
		assertNull(member("mobile", "13900000009"));
		assertEquals("", AdvDataShare.userId);
	}

	@Test
	public void aPhoneFrom181To184HasItsPasswordReplacedToo() {
		// Edits the seeded member 1 in the store so that the reset flow runs on a number in the
		// 182 range.
		member("id", 1).addProperty("mobile", "18200000001");
		PelmeraFindPasswordActivity a = open(PelmeraFindPasswordActivity.class, null);
		type(a, R.id.phone_edit, "18200000001");
		click(a, R.id.get_yzm_button);
		toast("验证码已发送,请注意查收");
		type(a, R.id.yzm_edit, code("18200000001"));
		type(a, R.id.password_edit, "newpass1");
		type(a, R.id.sure_password_edit, "newpass1");
		click(a, R.id.update_password_button);
		Host.waitFor(() -> a.isFinishing());
		// The store keeps the password as the form submitted it, so the new value is compared
		// directly.
		assertEquals("newpass1", member("id", 1).get("password").getAsString());
	}

	@Test
	public void registSuccessScreenOpensWhenTheHostStartsIt() {
		// Opened with no intent extras, the screen stays open instead of finishing itself.
		assertTrue(!open(RegistSuccessActivity.class, null).isFinishing());
	}

	@Test
	public void forgottenPasswordIsReplacedWithAnSmsCode() {
		UserLoginActivity login = open(UserLoginActivity.class, null);
		click(login, R.id.wjmm_text);
		PelmeraFindPasswordActivity a = open(PelmeraFindPasswordActivity.class, next());
		type(a, R.id.phone_edit, "13900000009");
		click(a, R.id.get_yzm_button);
		// A number with no member is refused before any code is sent.
		toast("该手机号未注册");
		type(a, R.id.phone_edit, "13800000001");
		click(a, R.id.get_yzm_button);
		toast("验证码已发送,请注意查收");
		String code = code("13800000001");
		// Keeps the real code for the retry below and types a mismatch chosen the same way as in
		// the registration test.
		type(a, R.id.yzm_edit, code.equals("000000") ? "111111" : "000000");
		type(a, R.id.password_edit, "newpass1");
		type(a, R.id.sure_password_edit, "newpass1");
		click(a, R.id.update_password_button);
		toast("验证码错误");
		type(a, R.id.yzm_edit, code);
		click(a, R.id.update_password_button);
		Host.waitFor(() -> a.isFinishing());
		// The login screen opened first is still alive behind the reset screen, so it is reused.
		// The old password 123456 must now fail.
		type(login, R.id.username_edit, "13800000001");
		type(login, R.id.password_edit, "123456");
		click(login, R.id.login_button);
		toast("手机号或密码错误");
		type(login, R.id.password_edit, "newpass1");
		click(login, R.id.login_button);
		Host.waitFor(() -> login.isFinishing());
		// Member 1 is the one logged in after the reset password works.
		assertEquals("1", AdvDataShare.userId);
	}

	@Test
	public void updateCheckDownloadsThePackageTheSettingsLookFor() {
		// This is the package path the settings screen checks. Deleting it first makes the first
		// check start with no downloaded package.
		File apk = new File(Environment.getExternalStorageDirectory(), "pelmera.apk");
		apk.delete();
		SettingCenterActivity s = open(SettingCenterActivity.class, null);
		click(s, R.id.bbjc_layout);
		toast("当前版本是最新");
		// Raising the server's version to 1.4 makes the next check offer an update instead of the
		// up-to-date toast.
		server.store.obj("app").addProperty("version", "1.4");
		click(s, R.id.bbjc_layout);
		Host.tap(popup(UpdateAppPopupWindow.class).getContentView().findViewById(R.id.queren_button));
		DownLoadAppPopupWindow d = popup(DownLoadAppPopupWindow.class);
		View install = d.getContentView().findViewById(R.id.queren_install_button);
		// The install button becomes visible only once the download has finished, and the file
		// must then hold data.
		Host.waitFor(() -> install.getVisibility() == View.VISIBLE);
		assertTrue(apk.length() > 0);
		// Cancelling the install keeps the file. A third check then opens the download popup
		// reporting a finished download and skips the update prompt.
		Host.tap(d.getContentView().findViewById(R.id.quxiao_install_button));
		assertTrue(apk.exists());
		click(s, R.id.bbjc_layout);
		assertTrue(Host.text(popup(DownLoadAppPopupWindow.class).getContentView()).contains("新版本下载完成"));
	}

	/**
	 * Reads the private pushOn field of the push manager instance by reflection. The generic
	 * result is unboxed to boolean here.
	 */
	private boolean pushOn() {
		return ReflectionHelpers.getField(PushManager.getInstance(), "pushOn");
	}

	@Test
	public void pushSwitchIsStoredHandedToPushAndObeyedAtTheNextLaunch() {
		SettingCenterActivity s = open(SettingCenterActivity.class, null);
		// One tap turns push off. The preference stores the string "false", and the push manager
		// is stopped at once.
		click(s, R.id.wiperSwitch1);
		assertEquals("false", MyPreference.sPreferences.getString("loadTuisong", null));
		assertTrue(!pushOn());
		// Relaunching the welcome screen reads the preference, so push stays off. Turning it back
		// on is likewise obeyed at the next launch.
		open(WelcomeActivity.class, null);
		assertTrue(!pushOn());
		s = open(SettingCenterActivity.class, null);
		click(s, R.id.wiperSwitch1);
		assertEquals("true", MyPreference.sPreferences.getString("loadTuisong", null));
		open(WelcomeActivity.class, null);
		assertTrue(pushOn());
	}

	@Test
	public void settingsFromTheHomePageShareTheAppAndLogOut() {
		// Logs in through both the static id and the preference, because logout is checked to
		// clear both.
		AdvDataShare.userId = "1";
		MyPreference.sPreferences.edit().putString("userId", "1").commit();
		MainFrameActivity frame = open(MainFrameActivity.class, null);
		// The share button sits in the main frame's current child activity, not in the frame
		// itself.
		click(frame.getLocalActivityManager().getCurrentActivity(), R.id.top_share_button);
		SettingCenterActivity s = open(SettingCenterActivity.class, next());
		click(s, R.id.rjfx_layout);
		// The share item only reports by toast that no share service is available in this
		// environment.
		assertEquals("Share not sent: no share service here", ShadowToast.getTextOfLatestToast());
		click(s, R.id.exit_button);
		assertEquals("", AdvDataShare.userId);
		assertEquals("", MyPreference.sPreferences.getString("userId", null));
		// Logout finishes both the settings screen and the main frame behind it, then starts
		// login.
		assertTrue(s.isFinishing() && frame.isFinishing());
		started(UserLoginActivity.class);
	}

	/**
	 * Logs in as member 1 and waits until the profile shows member 1's phone, which marks the
	 * server's answer as applied.
	 */
	private PelmeraUserInfoActivity profile() {
		AdvDataShare.userId = "1";
		PelmeraUserInfoActivity a = open(PelmeraUserInfoActivity.class, null);
		Host.waitFor(() -> text(a, R.id.mobile_edit).equals("13800000001"));
		return a;
	}

	@Test
	public void profileChangesNameAndPasswordOnlyWithTheOldPassword() {
		PelmeraUserInfoActivity a = profile();
		assertTrue("the phone is changed behind an SMS code, not here", !a.findViewById(R.id.mobile_edit).isEnabled());
		assertEquals("张三", text(a, R.id.nickname_edit));
		type(a, R.id.nickname_edit, "张三丰");
		// Ticking this option reveals the old, new and confirm password fields.
		click(a, R.id.can_update_select);
		assertTrue(a.findViewById(R.id.old_password_edit).isShown());
		type(a, R.id.old_password_edit, "wrong1");
		type(a, R.id.new_password_edit, "abcdef");
		type(a, R.id.sure_password_edit, "abcdef");
		click(a, R.id.submit_button);
		// A wrong old password blocks both changes: the nickname edit is sent only together with a
		// correct old password.
		toast("原密码错误");
		type(a, R.id.old_password_edit, "123456");
		click(a, R.id.submit_button);
		Host.waitFor(() -> a.isFinishing());
		assertEquals("abcdef", member("id", 1).get("password").getAsString());
		// A fresh profile screen reloads from the server and shows the saved nickname.
		assertEquals("张三丰", text(profile(), R.id.nickname_edit));
	}

	@Test
	public void profileTakesANewHeadPictureFromTheGallery() {
		PelmeraUserInfoActivity a = profile();
		click(a, R.id.update_logo_button);
		// Item 0 of the choice dialog is the gallery, which starts a pick-for-result.
		Host.tap(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
		ShadowActivity sa = shadowOf(a);
		Intent pick = sa.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked image is handed to the crop request that follows.
		sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/head.png")));
		Intent crop = sa.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A cancelled crop must leave the screen usable. The same crop request is then answered
		// with a picture.
		sa.receiveResult(crop, Activity.RESULT_CANCELED, new Intent()); // a crop screen that returns no picture
		// The cropped picture arrives as a 30 by 30 bitmap in the data extra.
		sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		click(a, R.id.submit_button);
		Host.waitFor(() -> a.isFinishing());
		// The stored path starts with the member id, 1, after the head-picture folder.
		assertTrue(member("id", 1).get("headpic").getAsString().startsWith("/img/head/1-"));
	}

	@Test
	public void profileAndUserTabLeftBeforeTheirAnswersStayQuiet() {
		AdvDataShare.userId = "1";
		// Building and destroying the screens while holding the store's monitor keeps their
		// requests unanswered until every screen is gone.
		synchronized (server.store) { // the server answers only after the screens are closed
			Robolectric.buildActivity(PelmeraUserInfoActivity.class).setup().destroy();
			Robolectric.buildActivity(PelmeraUserCenterActivity.class).setup().destroy();
			Robolectric.buildActivity(PelmeraIndexActivity.class).setup().destroy();
		}
		// After the block the late answers arrive at destroyed screens. A normal profile load must
		// still work afterwards.
		profile();
	}

	@Test
	public void oldProfileSavesWithTheSmsCodeAndShowsTheSavedValues() {
		AdvDataShare.userId = "1";
		UserInfoActivity a = open(UserInfoActivity.class, null);
		// The old profile screen shows the account name instead of the phone, so its load is
		// awaited on that field.
		Host.waitFor(() -> text(a, R.id.username).equals("shopper"));
		assertEquals("小张", text(a, R.id.sickname));
		type(a, R.id.mobile, "13800000002");
		click(a, R.id.get_yzm_button);
		// A phone owned by another member is refused when the code is requested.
		toast("该手机号已被其他会员使用");
		type(a, R.id.mobile, "13800000001");
		type(a, R.id.shop_title_edit, "张三的小店");
		// A typed code with no request behind it is refused at save time.
		type(a, R.id.yzm_edit, "123456");
		click(a, R.id.save_button);
		toast("请先获取验证码");
		click(a, R.id.get_yzm_button);
		toast("验证码已发送,请注意查收");
		type(a, R.id.yzm_edit, code("13800000001"));
		click(a, R.id.save_button);
		Host.waitFor(() -> a.isFinishing());
		UserInfoActivity again = open(UserInfoActivity.class, null);
		// A second screen reloads the saved shop title from the server.
		Host.waitFor(() -> text(again, R.id.shop_title_edit).equals("张三的小店"));
	}

	@Test
	public void userTabShowsTheMemberAndOpensEachEntry() {
		AdvDataShare.userId = "1";
		// Member 1 gets 120 points and no shop management. Member 2 gets management, for the shop
		// entry checked at the end.
		member("id", 1).addProperty("integral", 120);
		member("id", 1).addProperty("store_management", 0);
		member("id", 2).addProperty("store_management", 1);
		MainFrameActivity frame = open(MainFrameActivity.class, null);
		Host.tap(frame.findViewById(R.id.user_button));
		shadowOf(Looper.getMainLooper()).idle();
		Activity c = frame.getLocalActivityManager().getCurrentActivity();
		Host.waitFor(() -> text(c, R.id.phone).equals("13800000001"));
		assertEquals("张三", text(c, R.id.username));
		assertEquals("120", text(c, R.id.jifen));
		// Without store_management the shop-management entry is hidden.
		assertEquals(View.GONE, c.findViewById(R.id.goto_dianpu_manage_layout).getVisibility());
		// ids and to are paired by index. Each click must start exactly the class at the same
		// index, and started consumes that intent.
		int[] ids = { R.id.update_userinfo_button, R.id.wddd_layout, R.id.wdyhq_layout, R.id.wdsc_layout, R.id.wdsy_layout, R.id.shdz_layout };
		Class<?>[] to = { PelmeraUserInfoActivity.class, UserOrderListManageActivity.class, MyYhqListActivity.class,
				CollectCenterActivity.class, PelmeraMyShiYongCenterActivity.class, UserAddressManageActivity.class };
		for (int i = 0; i < ids.length; i++) {
			click(c, ids[i]);
			started(to[i]);
		}
		AdvDataShare.userId = "2";
		PelmeraUserCenterActivity shop = open(PelmeraUserCenterActivity.class, null);
		// For member 2 the entry appears only after the server's answer, so the test waits for it
		// instead of asserting at once.
		Host.waitFor(() -> shop.findViewById(R.id.goto_dianpu_manage_layout).getVisibility() == View.VISIBLE);
		click(shop, R.id.goto_dianpu_manage_layout);
		started(PelmeraShopManageIndexActivity.class);
	}

	@Test
	public void oldMemberCentreGatesThePartnerEntriesOnIsDistributor() {
		AdvDataShare.userId = "1";
		UserCenterActivity u = open(UserCenterActivity.class, null);
		Host.waitFor(() -> text(u, R.id.username).equals("shopper"));
		assertTrue(text(u, R.id.marquee_gonggao).startsWith("双十二活动"));
		// Member 1 is no distributor: the become-partner entry shows and the partner functions and
		// income stay hidden.
		assertEquals(View.VISIBLE, u.findViewById(R.id.not_fenxiao_shouru_layout).getVisibility());
		assertEquals(View.GONE, u.findViewById(R.id.user_function_one_layout).getVisibility());
		assertEquals(View.GONE, u.findViewById(R.id.shouru_layout).getVisibility());
		click(u, R.id.not_fenxiao_shouru_click_title);
		started(BecomeHeHuoRenActivity.class);
		click(u, R.id.help_button);
		started(PullableExpandableListViewActivity.class);
		click(u, R.id.wddd_button);
		started(UserOrderListManageActivity.class);
		click(u, R.id.logo);
		started(UserInfoActivity.class);
		// A member whose pid is 2 gives member 2 one recruit, which the partner-count field should
		// show as 1.
		JsonObject recruit = new JsonObject();
		recruit.addProperty("id", 99);
		recruit.addProperty("pid", 2);
		server.store.add("members", recruit);
		// Clears the seeded grades so only the two added below decide member 2's level.
		for (JsonObject g : server.store.list("grades")) {
			server.store.remove("grades", g);
		}
		server.store.add("grades", ShopServer.json("{id: 1, name: '普通合伙人', icon: '/img/g1.png', min_amount: 0}").getAsJsonObject());
		server.store.add("grades", ShopServer.json("{id: 2, name: '银牌合伙人', icon: '/img/g2.png', min_amount: 1000}").getAsJsonObject());
		// With total_sell 1500, both minimums (0 and 1000) are met, so the higher grade's name is
		// expected.
		member("id", 2).addProperty("total_sell", 1500.0);
		member("id", 2).addProperty("user_money", 88.5);
		AdvDataShare.userId = "2";
		UserCenterActivity p = open(UserCenterActivity.class, null);
		Host.waitFor(() -> text(p, R.id.jibie_name).equals("银牌合伙人"));
		assertEquals(View.VISIBLE, p.findViewById(R.id.user_function_one_layout).getVisibility());
		assertEquals("1", text(p, R.id.hehuoren_value));
		assertEquals("￥ 88.5", text(p, R.id.yumoney_value));
		click(p, R.id.wdxd_button);
		started(MyShopActivity.class);
		click(p, R.id.phb_layout);
		// The ranking entry passes is_distributor 1 for a partner. The default of 0 makes a
		// missing extra fail.
		assertEquals(1, next().getIntExtra("is_distributor", 0));
	}

	@Test
	public void bulletinsPageByTenUntilTheServerSaysNoMore() {
		// Adds ids 3 to 13, eleven bulletins. With the seeded ones they make thirteen, listed
		// newest first.
		for (int i = 3; i <= 13; i++) {
			JsonObject b = new JsonObject();
			b.addProperty("id", i);
			b.addProperty("title", "公告" + i);
			b.addProperty("add_time", "2026-12-11");
			b.addProperty("image", "/img/b.jpg");
			b.addProperty("content", "<p>内容</p>");
			server.store.add("bulletins", b);
		}
		GongGaoListActivity g = open(GongGaoListActivity.class, null);
		ListView lv = (ListView) g.findViewById(R.id.contact_listview);
		// The first page holds ten rows, and the newest added bulletin comes first.
		Host.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
		assertEquals("公告13", ((GonggaoListAdapter) lv.getAdapter()).getDataList().get(0).getTitle());
		PullToRefreshLayout ptrl = (PullToRefreshLayout) g.findViewById(R.id.refresh_view);
		// onLoadMore is called directly. The second page brings the last three rows, and a third
		// call gets the no-more toast.
		g.onLoadMore(ptrl);
		Host.waitFor(() -> lv.getAdapter().getCount() == 13);
		g.onLoadMore(ptrl);
		toast("没有更多数据了");
		// Position 12 is the last, oldest row, which is a seeded bulletin with its own title.
		Host.tap(lv, 12);
		GonggaoDetailActivity d = open(GonggaoDetailActivity.class, next());
		Host.waitFor(() -> text(d, R.id.gonggao_title).equals("开业公告"));
		assertEquals("2026-12-01", text(d, R.id.gonggao_time));
		// An id with no bulletin makes the detail screen show its not-found text instead of
		// finishing.
		GonggaoDetailActivity gone = open(GonggaoDetailActivity.class, new Intent().putExtra("id", 99));
		Host.waitFor(() -> text(gone, R.id.no_data_text).equals("该公告不存在"));
	}

	@Test
	public void helpCentreGroupsOpenTheirArticles() {
		PullableExpandableListViewActivity h = open(PullableExpandableListViewActivity.class, null);
		ExpandableListView elv = (ExpandableListView) h.findViewById(R.id.content_view);
		Host.waitFor(() -> elv.getExpandableListAdapter() != null);
		// Two groups, the first with two children.
		assertEquals(2, elv.getExpandableListAdapter().getGroupCount());
		assertEquals(2, elv.getExpandableListAdapter().getChildrenCount(0));
		// Tapping group 0 expands it, so flat position 2 becomes its second child.
		Host.tap(elv, 0);
		Host.tap(elv, 2);
		ContentDetailActivity c = open(ContentDetailActivity.class, next());
		Host.waitFor(() -> text(c, R.id.info_title).equals("如何找回密码"));
		// The expected text formats a fixed millisecond value in the JVM's default time zone, the
		// way the screen formats the server's timestamp.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1796169600000L), text(c, R.id.info_createDate));
		ContentDetailActivity gone = open(ContentDetailActivity.class, new Intent().putExtra("content_id", 99));
		Host.waitFor(() -> text(gone, R.id.no_data_text).equals("该文章不存在"));
	}

	@Test
	public void webPageLoadsTheUrlItIsGiven() {
		String url = "http://preview.example/Home/gradeExplain-1.html?from=app";
		SingleWebViewActivity w = open(SingleWebViewActivity.class, new Intent().putExtra("web_title", "特权等级说明").putExtra("web_url", url));
		WebView wv = ((WebViewWithProgress) w.findViewById(R.id.detail_webview)).getWebView();
		// The shadow web view records the last URL loaded into it. The screen must load the
		// web_url extra unchanged.
		assertEquals(url, shadowOf(wv).getLastLoadedUrl());
		assertEquals("特权等级说明", text(w, R.id.top_title));
	}

	@Test
	public void weChatCallbacksReportNothingPaidOrSignedIn() {
		// An empty intent makes the sign-in callback finish at once.
		assertTrue(open(WXEntryActivity.class, new Intent()).isFinishing());
		WXPayEntryActivity p = open(WXPayEntryActivity.class, new Intent());
		// An empty intent makes the pay callback report a cancelled payment, finish, and broadcast
		// ORDER_LIST_CHANGE so order lists refresh.
		assertEquals("您已取消支付", ShadowToast.getTextOfLatestToast());
		assertTrue(p.isFinishing());
		assertEquals("ORDER_LIST_CHANGE", shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void afinalScreenBindsItsViewAndPostsToTheDemoPage() {
		TestAfinalActivity t = open(TestAfinalActivity.class, null);
		// The annotated field is bound to a view with a click listener. Tapping it makes the demo
		// endpoint record exactly one visit.
		assertNotNull(t.textview01);
		assertTrue(t.textview01.hasOnClickListeners());
		Host.tap(t.textview01);
		Host.waitFor(() -> server.store.list("demo_visits").size() == 1);
	}
}
