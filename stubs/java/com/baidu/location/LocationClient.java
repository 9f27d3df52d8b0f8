// Stand-in for the Baidu location SDK client: no location service here; it only records its
// options and whether it was started.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
	}
}
