/*
 * Holds mutable, process-wide location and navigation state; city and location start as null and
 * the coordinates start at 0.0 until code assigns them.
 */
package welrono.protocol.constant;

import android.location.Location;

public class StaticConstant {

	public static String city;

	// 经纬度参数
	public static double latitude = 0.0;
	public static double longitude = 0.0;
	public static Location location;

	// 目的地经纬度参数
	public static double endLatitude = 0.0;
	public static double endLongitude = 0.0;

	/**
	 * 音频服务
	 */
	public final static String MEDIA_ACTION_NAME = "cn.sylavik.service.musicService";

	public static String SELF_DRIVING = "SELF_DRIVING";
	public static String WALK = "WALK";
	public static String TRANSIT = "TRANSIT";
	/**
	 * Starts equal to SELF_DRIVING and is not final, so it can be reassigned.
	 */
	public static String NAVIGATION_TYPE = SELF_DRIVING;
}
