package pelmera.android.tsou.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import cn.sylavik.entity.AdvDataShare;
import android.content.Context;
import android.util.DisplayMetrics;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.android.volley.RequestQueue;
import org.robolectric.util.ReflectionHelpers;
import pelmera.android.tsou.tuils.CurrentVersion;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start share: the shop server, started once, and waiting on the main looper. */
public class Host {

	public static ShopServer server() {
		try {
			return ShopServer.start();
		} catch (Exception e) {
			throw new IllegalStateException("shop server did not start", e);
		}
	}

	/** A new user on a new device: the store as seeded, nobody logged in. */
	public static ShopServer reset() {
		ShopServer s = server();
		try {
			s.store.reset();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		AdvDataShare.userId = "";
		AdvDataShare.userName = null;
		// a new process: the app's singletons start over (a request queue, progress dialogs, the toast)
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
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		AdvDataShare.DEVICE_ID = CurrentVersion.GetDeviceCode(app);
		AdvDataShare.SCREEN_WIDTH = dm.widthPixels;
		AdvDataShare.SCREEN_HEIGHT = dm.heightPixels;
		AdvDataShare.SCREEN_DENSITY_DPI = dm.densityDpi;
		return s;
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
