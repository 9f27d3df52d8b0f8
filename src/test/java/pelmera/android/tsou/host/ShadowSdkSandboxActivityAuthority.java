package pelmera.android.tsou.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shim: at SDK 35, LocalActivityManager (ActivityGroup screens) asks the package manager for the SDK
 * sandbox package, which Robolectric does not support. No intent of this app starts a sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Always false, so every intent counts as an ordinary activity intent and the package
		// manager is never asked.
		return false;
	}
}
