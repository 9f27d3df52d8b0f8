/*
 * Holds app identity strings, screen-size slots and storage keys as statics. ScreenWidth and
 * ScreenHeight stay 0 until some code stores a measured size, so any read before that yields 0.
 */
package welrono.protocol.constant;

public class ObjectConstant {

	// 应用周期名字
	private final static String name = "pelmera";
	
	// 应用包名
	public static final String AppPackName = "pelmera.android.tsou.activity";

	/**
	 * 分辨率宽
	 */
	public static int ScreenWidth = 0;
	/**
	 * 分辨率高
	 */
	public static int ScreenHeight = 0;

	/**
	 * 谷歌安装包名字
	 */
	public final static String Google_ZH_APK_NAME = "20120425170147_56585.apk";

	public final static String HORIZONTAL = "HORIZONTAL";

	public final static String VERTICAL = "VERTICAL";

	public final static String EXPANDABLELIST = "EXPANDABLELIST";

	/**
	 * Fixed to HORIZONTAL; as a final constant it cannot be switched at runtime.
	 */
	public final static String PAGETYPE = HORIZONTAL;

	
	public final static String DB_NAME = "Ckb";

	// 广告数据
	public static String ADVERTISING_DATA = name + "_advertisingdata";

	public final static String CID = "100";

	/**
	 * Built from the private name prefix when the class loads, and not final, so unlike the
	 * constants here it can be reassigned.
	 */
	public static String CHANNEL_DATA = name + "_channeldata";

	public final static String UPDATE_PASSWORD_SUCCESS="UPDATE_PASSWORD_SUCCESS";
	
	/**
	 * A false compile-time constant, so javac compiles out any code inside if (NETWORK_LINKS).
	 */
	public final static boolean NETWORK_LINKS=false;
	
	public final static String USER_ORDER_LIST_CHANGE="user_order_list_change";
	
	public final static String WORKER_INFO_UPDATE_SUCCESS="worker_info_update_success";
	
	//天气预报广播
	public final static String TIANQI_ACTION_NAME = "pelmera.com.weather.receiver";
}
