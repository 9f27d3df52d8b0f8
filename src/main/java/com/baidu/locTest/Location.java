package com.baidu.locTest;

import android.app.Application;

import com.baidu.location.LocationClient;

import pelmera.android.tsou.tuils.MyPreference;

public class Location extends Application {

	public MyPreference mPreference;
	/** Never created: no screen starts the location service. */
	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once per process before any activity is created, so mPreference is ready for every
		// screen.
		mPreference = new MyPreference(this);
	}
}
