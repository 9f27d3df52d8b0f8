package pelmera.android.tsou.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host shim: Robolectric's Activity shadow answers getParent() from a field of its own, so a screen that
 * an ActivityGroup embeds through LocalActivityManager saw no parent. This answers the real one.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {
	@RealObject
	private Activity real;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		// Robolectric's own field is null for a screen embedded through LocalActivityManager, so
		// the Activity's mParent is read instead.
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(real, "mParent");
	}
}
