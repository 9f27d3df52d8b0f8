/*
 * Walks the app's entry screens under Robolectric against a freshly reset shop server, with no
 * member logged in unless a test sets one. The splash is driven by advancing the main looper's
 * clock. The screen it routes to is read from the next started intent rather than opened. Log-ins
 * are checked both on screen and in the state they leave, the static AdvDataShare.userId and the
 * stored userId preference. The main frame hosts each tab as a child activity, and the home page
 * checks follow its links to the intents they start.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.sylavik.entity.AdvDataShare;
import com.example.zszpw_9.widget.BannerGallery;
import pelmera.android.tsou.adapter.PelmeraIndexYhqGalleryAdapter;
import pelmera.android.tsou.host.Host;
import pelmera.android.tsou.tuils.MyPreference;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmera.android.tsou.host.Host.open;

/** The way in: splash, guide, the two log-ins, the main frame's tabs and the home page. */
@RunWith(RobolectricTestRunner.class)
public class WayInTest {
	/**
	 * Reset for each test; one test changes its store to raise the offered app version.
	 */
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
	 * Takes the next started intent off the application's queue, so each call sees a newer one, or
	 * null once none is left.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** The splash routes after its 3 s fade. */
	private Intent afterSplash() {
		open(WelcomeActivity.class, null);
		// 3500 ms goes past the fade with some margin, so the routing step has run before the
		// intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(3500, TimeUnit.MILLISECONDS);
		return next();
	}

	private UserLoginActivity login(UserLoginActivity a, String phone, String password) {
		((EditText) a.findViewById(R.id.username_edit)).setText(phone);
		((EditText) a.findViewById(R.id.password_edit)).setText(password);
		// Returns the same activity so a test can submit several times on one screen.
		Host.tap(a.findViewById(R.id.login_button));
		return a;
	}

	private void waitForToast(final String text) {
		Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void firstLaunchShowsTheGuideThenTheLogin() {
		Intent guide = afterSplash();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity g = open(GuideActivity.class, guide);
		ViewPager pager = (ViewPager) g.findViewById(R.id.menu_content);
		// The guide has three pages; jumping to the last without animation and idling lets its
		// page activity be created.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The last page is the child activity keyed activity_03; tapping its image starts the
		// login and finishes the guide.
		View last = g.getLocalActivityManager().getActivity("activity_03").findViewById(R.id.guide_image);
		Host.tap(last);
		assertEquals(UserLoginActivity.class.getName(), next().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(g.isFinishing());
	}

	@Test
	public void laterLaunchesSkipTheGuide() {
		// The first launch goes to the guide; this call uses it up so that the next launch shows
		// the later route.
		afterSplash();
		assertEquals(UserLoginActivity.class.getName(), afterSplash().getComponent().getClassName());
		// With a stored userId the splash goes straight to the main frame and copies the id into
		// AdvDataShare.
		MyPreference.sPreferences.edit().putString("userId", "1").commit();
		assertEquals(MainFrameActivity.class.getName(), afterSplash().getComponent().getClassName());
		assertEquals("1", AdvDataShare.userId);
	}

	@Test
	public void memberLogsInWithPhoneAndPassword() {
		UserLoginActivity a = login(open(UserLoginActivity.class, null), "13800000001", "123456");
		// The login request finishes asynchronously; the screen finishing marks success.
		Host.waitFor(() -> a.isFinishing());
		assertEquals(MainFrameActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("1", AdvDataShare.userId);
		// The id is also stored, which is what lets a later launch skip the login.
		assertEquals("1", MyPreference.sPreferences.getString("userId", null));
	}

	@Test
	public void loginErrorsShowOnTheFieldOrFromTheServer() {
		UserLoginActivity a = login(open(UserLoginActivity.class, null), "", "123456");
		// Empty fields are refused on the field itself; only a wrong password reaches the server,
		// which answers with a toast.
		assertEquals("用户名不能为空", ((EditText) a.findViewById(R.id.username_edit)).getError().toString());
		login(a, "13800000001", "");
		assertEquals("密码不能为空", ((EditText) a.findViewById(R.id.password_edit)).getError().toString());
		login(a, "13800000001", "wrong");
		waitForToast("手机号或密码错误");
		assertEquals("", AdvDataShare.userId);
		// A refused login starts no screen.
		assertNull(next());
	}

	private Activity tab(MainFrameActivity frame, int button) {
		Host.tap(frame.findViewById(button));
		shadowOf(Looper.getMainLooper()).idle();
		Activity child = frame.getLocalActivityManager().getCurrentActivity();
		FrameLayout content = (FrameLayout) frame.findViewById(R.id.content_frame);
		// The child's window must be the first view of content_frame, which shows the tab's screen
		// is the one on display.
		assertEquals(child.getWindow().getDecorView(), content.getChildAt(0));
		return child;
	}

	@Test
	public void tabsShowLoginScreensUntilLoggedIn() {
		MainFrameActivity frame = open(MainFrameActivity.class, null);
		assertTrue(frame.getLocalActivityManager().getCurrentActivity() instanceof PelmeraIndexActivity);
		// Without a member, market and cart show the user-name login and the user tab shows the
		// phone login.
		assertTrue(tab(frame, R.id.shichang_button) instanceof LoginActivity);
		assertTrue(tab(frame, R.id.cart_button) instanceof LoginActivity);
		assertTrue(tab(frame, R.id.user_button) instanceof UserLoginActivity);
		assertTrue(tab(frame, R.id.home_button) instanceof PelmeraIndexActivity);
	}

	@Test
	public void tabsShowTheMembersScreensWhenLoggedIn() {
		AdvDataShare.userId = "1";
		MainFrameActivity frame = open(MainFrameActivity.class, null);
		assertTrue(tab(frame, R.id.shichang_button) instanceof PelmeraMarketActivity);
		assertTrue(tab(frame, R.id.cart_button) instanceof CartActivity);
		assertTrue(tab(frame, R.id.user_button) instanceof PelmeraUserCenterActivity);
	}

	@Test
	public void doubleBackExits() {
		MainFrameActivity frame = open(MainFrameActivity.class, null);
		frame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only warns and keeps the frame open; the second finishes it.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!frame.isFinishing());
		frame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(frame.isFinishing());
	}

	@Test
	public void marketTabLogsInWithUserNameAndPassword() {
		LoginActivity a = open(LoginActivity.class, new Intent().putExtra("is_top_hidden", 0));
		((EditText) a.findViewById(R.id.username_edit)).setText("shopper");
		((EditText) a.findViewById(R.id.password_edit)).setText("bad");
		Host.tap(a.findViewById(R.id.login_button));
		waitForToast("用户名或密码错误");
		((EditText) a.findViewById(R.id.password_edit)).setText("123456");
		Host.tap(a.findViewById(R.id.login_button));
		// The right password for user name shopper logs in member 1 and leads to the main frame.
		Host.waitFor(() -> a.isFinishing());
		assertEquals("1", AdvDataShare.userId);
		assertEquals(MainFrameActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void weChatSignInIsNotAvailable() {
		LoginActivity a = open(LoginActivity.class, new Intent().putExtra("is_top_hidden", 0));
		Host.tap(a.findViewById(R.id.weixin_image));
		shadowOf(Looper.getMainLooper()).idle();
		// WeChat sign-in ends in an authorization error toast and leaves nobody logged in.
		assertEquals("授权错误", ShadowToast.getTextOfLatestToast());
		assertEquals("", AdvDataShare.userId);
	}

	private PelmeraIndexActivity home() {
		MainFrameActivity frame = open(MainFrameActivity.class, null);
		final PelmeraIndexActivity home = (PelmeraIndexActivity) frame.getLocalActivityManager().getCurrentActivity();
		// Waits until the shares section is visible, taken as the sign that the home page has
		// loaded.
		Host.waitFor(() -> home.findViewById(R.id.afx_layout).getVisibility() == View.VISIBLE);
		return home;
	}

	@Test
	public void homeShowsTheStoresBannersBulletinCouponsTrialsAndShares() {
		PelmeraIndexActivity home = home();
		assertEquals("双十二活动", ((TextView) home.findViewById(R.id.gonggao_content_title)).getText().toString());
		// The point line has two children, one for each of the two banners tapped below.
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.gallery_point_line)).getChildCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.yhq_layout).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.shiyong_layout).getVisibility());
		assertTrue(Host.text(home.findViewById(R.id.afx_layout)).contains("好用的面霜"));
		assertEquals(2, ((PelmeraIndexYhqGalleryAdapter) ((BannerGallery) home.findViewById(R.id.yhq_gallery)).getAdapter()).getDataList().size()); // none expired
		BannerGallery banners = home.findViewById(R.id.gallery);
		// Uses the gallery's selected position as the first banner rather than 0, and the position
		// after it as the second.
		int first = banners.getSelectedItemPosition();
		Host.tap(banners, first);
		Intent product = next();
		// The product banner opens detail type 0 for good 1; the trial banner opens type 1 for
		// good 101.
		assertEquals(QdGoodDetailActivity.class.getName() + " 0 1", product.getComponent().getClassName() + " " + product.getIntExtra("detail_type", -1) + " " + product.getIntExtra("good_id", 0));
		Host.tap(banners, first + 1);
		Intent trial = next();
		assertEquals(QdGoodDetailActivity.class.getName() + " 1 101", trial.getComponent().getClassName() + " " + trial.getIntExtra("detail_type", -1) + " " + trial.getIntExtra("good_id", 0));
		Host.tap(home.findViewById(R.id.gonggao_content_layout));
		Intent detail = next();
		assertEquals(GonggaoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("id", 0));
		Host.tap(home.findViewById(R.id.back_img));
		// The top-left image starts the scanner, checked by its class name string.
		assertEquals("zxing.CaptureActivity", next().getComponent().getClassName());
		Host.tap(home.findViewById(R.id.afx_more));
		assertEquals(AfxListActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void updatePopupShowsOnlyForANewerVersion() {
		PelmeraIndexActivity home = home();
		assertTrue(shadowOf(app).getLatestPopupWindow() == null);
		// Raising the server's app version and reopening home makes the update popup show; with
		// the seeded version none showed.
		server.store.obj("app").addProperty("version", "1.4");
		home = home();
		Host.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
	}
}
