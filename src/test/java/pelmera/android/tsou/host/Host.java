package pelmera.android.tsou.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.sylavik.entity.AdvDataShare;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import org.robolectric.util.ReflectionHelpers;
import pelmera.android.tsou.tuils.CurrentVersion;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start share: the shop server, started once, and waiting on the main looper. */
public class Host {

	/** The screens made since the last reset, which close() ends. */
	private static final List<Activity> made = new ArrayList<Activity>();
	/** Requests that carry passwords, codes, orders or ids over https; close() fails a test that sent one over http. */
	private static final List<String> OVER_TLS = Arrays.asList("/App/member/settingMember.html?act=checkinfo",
			"/App/integRecharge-1.html?act=recharge", "/App/member/RefundDetail.html?act=backrequest",
			"/App/shop/cartBuy.html?act=submit", "/App/shop/buyNow.html?act=submit", "/App/member/storeAdmin.html",
			"/App/guideView-1.html", "/App/guideView-1.html?act=pay", "/App/member/addComment.html?act=add",
			"/App/trycenter/myTry.html?act=container", "/App/memberset-1.html?act=save", "/App/member/register.html",
			"/App/checkupdate-1.html", "/App/member/OrderList.html?act=container", "/App/member/login.html");

	public static ShopServer server() {
		try {
			return ShopServer.start();
		} catch (Exception e) {
			throw new IllegalStateException("shop server did not start", e);
		}
	}

	/** The route's next request fails with a server error (as a lost connection does); the ones after it are real. */
	public static void failOnce(String route) {
		Map<String, ShopServer.Handler> routes = ReflectionHelpers.getField(server(), "routes");
		ShopServer.Handler real = routes.get(route);
		routes.put(route, r -> {
			routes.put(route, real);
			throw new IllegalStateException("connection lost");
		});
	}

	/** A new user on a new device: the store as seeded, nobody logged in. */
	public static ShopServer reset() {
		ShopServer s = server();
		try {
			s.store.reset();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		s.plain.clear();
		AdvDataShare.userId = "";
		AdvDataShare.userName = null;
		// a new process: the app's singletons start over (a request queue, progress dialogs, the toast, the
		// image loader, whose loads would otherwise wait on answers posted to an earlier test's looper)
		ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
		Object util = ReflectionHelpers.getStaticField(VolleyRequestUtil.class, "instance");
		if (util != null) {
			((RequestQueue) ReflectionHelpers.getField(util, "queue")).stop();
		}
		ReflectionHelpers.setStaticField(VolleyRequestUtil.class, "instance", null);
		ReflectionHelpers.setStaticField(Utils.class, "dialog", null);
		ReflectionHelpers.setStaticField(Utils.class, "actionDialog", null);
		ReflectionHelpers.setStaticField(ToastShow.class, "mToastShow", null);
		// what the launcher sets for every later screen: the device id and the screen size
		Context app = RuntimeEnvironment.getApplication();
		made.clear();
		((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle state) {
				made.add(a);
			}

			public void onActivityStarted(Activity a) {}

			public void onActivityResumed(Activity a) {}

			public void onActivityPaused(Activity a) {}

			public void onActivityStopped(Activity a) {}

			public void onActivitySaveInstanceState(Activity a, Bundle state) {}

			public void onActivityDestroyed(Activity a) {}
		});
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		AdvDataShare.DEVICE_ID = CurrentVersion.GetDeviceCode(app);
		AdvDataShare.SCREEN_WIDTH = dm.widthPixels;
		AdvDataShare.SCREEN_HEIGHT = dm.heightPixels;
		AdvDataShare.SCREEN_DENSITY_DPI = dm.densityDpi;
		return s;
	}

	/**
	 * Ends the screens the test made, as a user leaving them does (their onDestroy runs), so that none keeps a
	 * timer posting to the main looper while the next test starts. Then checks that no request of OVER_TLS went
	 * over plain http.
	 */
	public static void close() {
		for (Activity a : new ArrayList<Activity>(made)) {
			if (!a.isDestroyed()) {
				ReflectionHelpers.callInstanceMethod(a, "performDestroy");
			}
		}
		made.clear();
		for (String route : OVER_TLS) {
			assertFalse(route + " went over plain http", server().plain.contains(route));
		}
	}

	/** Lets the main looper run until the condition holds (answers arrive there), at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Opens a screen as the system does: created, started, resumed and shown. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next screen the app started, which must be of the class given. */
	public static Intent next(Class<?> cls) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Taps the view as a user does: it must be shown, have a width and a height, and lie in its window once
	 * the scrolling views around it are scrolled to it. Then it is clicked.
	 */
	public static void tap(View v) {
		reach(v);
		picture(v);
		v.performClick();
	}

	/** Taps the row at the position of a list, grid or gallery as a user does (see {@link #tap(View)}). */
	public static void tap(AdapterView<?> list, int position) {
		View row = row(list, position);
		reach(row);
		picture(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The row at the position as the list shows it, once the list is scrolled to it. */
	public static View row(AdapterView<?> list, int position) {
		reach(list);
		list.setSelection(position);
		layout(list);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("row " + position + " is not in the list", row);
		return row;
	}

	/** Lets a second of frames run, as the screen would draw them (a pager's page turn after a tap). */
	public static void frames(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View root = v.getRootView();
		root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888)));
	}

	private static void reach(View v) {
		layout(v);
		String name = v.toString();
		try {
			name = v.getResources().getResourceEntryName(v.getId());
		} catch (Resources.NotFoundException e) {
			// an id the code made (NO_ID or generated): the view's own description names it
		}
		assertTrue(name + " is not shown", v.isShown());
		assertTrue(name + " has no size", v.getWidth() > 0 && v.getHeight() > 0);
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		layout(v);
		Rect seen = new Rect();
		assertTrue(name + " lies outside the window", v.getGlobalVisibleRect(seen) && !seen.isEmpty());
	}

	/** Lays the window out as its next frame would. */
	private static void layout(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		View root = v.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
	}

	/** Taps a picker button (as {@link #tap(View)}) and the item of the list dialog it opens once that shows. */
	public static void pick(Activity a, int button, int item) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		tap(a.findViewById(button));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		tap(ShadowAlertDialog.getLatestAlertDialog().getListView(), item);
	}

	private static int pictures;

	/**
	 * With -Dshop.screens=DIR, writes a picture of the window before each tap, named after the test and the
	 * window's screen.
	 */
	private static void picture(View tapped) {
		String dir = System.getProperty("shop.screens");
		if (dir == null) {
			return;
		}
		String test = "";
		for (StackTraceElement e : new Throwable().getStackTrace()) {
			if (e.getClassName().endsWith("Test")) {
				test = e.getClassName().substring(e.getClassName().lastIndexOf('.') + 1) + "." + e.getMethodName() + "-";
			}
		}
		Context c = tapped.getContext();
		while (!(c instanceof Activity) && c instanceof ContextWrapper) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		String screen = c.getClass().getSimpleName();
		picture(tapped.getRootView(), new File(dir, String.format("%s%03d-%s.png", test, pictures++, screen)));
	}

	/** Draws the window into a PNG file. */
	public static void picture(View root, File out) {
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		out.getParentFile().mkdirs();
		try (FileOutputStream f = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of every shown TextView under the view, one per line. */
	public static String text(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	public static String text(Activity a) {
		return text(a.getWindow().getDecorView());
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
