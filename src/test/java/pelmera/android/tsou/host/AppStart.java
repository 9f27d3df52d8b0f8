package pelmera.android.tsou.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import pelmera.android.tsou.activity.WelcomeActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as its host does. With the shop server replacement started, it launches the
 * launcher, lets time run, follows each screen the app opens, prints its class and visible text and writes
 * a PNG of it under target/screens. Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The store is used as it stands; nothing is reset here.
		Host.server();
		Activity current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		int shown = 0, quiet = 0;
		show(current, shown++);
		// The loop ends after ten rounds in a row without a new screen, about 11 s (1 s of looper
		// time plus 0.1 s of real time per round).
		while (quiet < 10) {
			shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
			// Real time lets the network threads answer; idleFor only moves the looper's clock.
			Thread.sleep(100);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null) {
				quiet++;
				continue;
			}
			quiet = 0;
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(cls, next).setup().get();
			Host.waitFor(() -> true);
			// Two seconds of looper time let the new screen's answers and timers show before its
			// picture is taken.
			shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
			show(current, shown++);
		}
	}

	private static void show(Activity a, int n) throws Exception {
		View root = a.getWindow().getDecorView();
		System.out.println("=== screen " + n + ": " + a.getClass().getName());
		System.out.println(Host.text(root));
		File out = new File("target/screens", String.format("%02d-%s.png", n, a.getClass().getSimpleName()));
		Host.picture(root, out);
		System.out.println("(picture: " + out + ")");
	}
}
