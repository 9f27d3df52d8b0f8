package com.g2.thread;

/** Holds the update-check result: apk file name and update description. */
public class MyThread {

	/**
	 * Created eagerly and shared; its fields are plain public fields with no synchronization.
	 */
	private static final MyThread instance = new MyThread();

	public String g2UpdateName;
	public String apk_update_desc;

	private MyThread() {
	}

	public static MyThread getMyThread() {
		return instance;
	}
}
