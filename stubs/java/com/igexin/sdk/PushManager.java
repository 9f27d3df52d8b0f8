// Stand-in for the Getui push SDK: no push service here; only the on/off state it is told is kept.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();
	private boolean pushOn;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		pushOn = true;
	}

	public void turnOnPush(Context context) {
		pushOn = true;
	}

	public void turnOffPush(Context context) {
		pushOn = false;
	}

	public void stopService(Context context) {
		pushOn = false;
	}
}
