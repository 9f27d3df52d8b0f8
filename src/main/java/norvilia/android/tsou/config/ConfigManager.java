/*
 * Static helpers over a private SharedPreferences file named by CONFIG_PREFS_NAME, the input
 * method service and the app's manifest meta-data, plus string constants for storage folder names
 * and meta-data keys. saveShowedUserGuideState writes the user-guide flag and isShowedUserGuide
 * reads it back through the same file and key.
 */
package norvilia.android.tsou.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 配置管理器类
 */
public class ConfigManager {

	/** 配置文件名 **/
	public static final String CONFIG_PREFS_NAME = "config";
	/** UUID **/
	public static final String PREFS_KEY_UUID = "app_uuid";

	/** 文件路径 Files **/
	public static final String BITMAP_CACHE_FILE = "files";
	/** 图片路径 Images **/
	public static final String BITMAP_CACHE_FOLDER = "images";
	/** 应用存储路径 **/
	public static final String APP_FOLDER = "zswlmq";
	/** 音频存储路径 **/
	public static final String VOICE_FILE = "voices";
	/** 升级安装包存储路径 **/
	public static final String UPDATE_FILE = "update";
	
	// AndroidManifest.xml配置的final参数
	/** 渠道号ID **/
	public static final String META_DATA_CHANNEL_ID = "channel_id";
	/** 是否是为开放市场 **/
	public static final String META_DATA_IS_FOR_OPEN_MARKET = "isForOpenMarket";
	
	/** 是否展示新手引导 **/
	public static final String PREFS_KEY_USER_GUIDE = "user_guide";
	
	private static final String TAG = "ConfigManager";

	/**
	 * 是否已经展示过新手引导
	 * @param context
	 * @return
	 */
	public static boolean isShowedUserGuide(Context context) {
		// Opens the same preferences file that saveShowedUserGuideState writes to; MODE_PRIVATE
		// limits it to this app.
		SharedPreferences preference = context.getSharedPreferences(CONFIG_PREFS_NAME,
				Context.MODE_PRIVATE);
		// Defaults to false, so before any save, as on a fresh install, the guide is reported as
		// not yet shown.
		boolean isShowUserGuide = preference.getBoolean(ConfigManager.PREFS_KEY_USER_GUIDE, false);
		Log.e(TAG, "isCreatedShorcut() isCreatedShorcut = " + isShowUserGuide );
		return isShowUserGuide;
	}

	/**
	 * 隐藏键盘
	 * @param context
	 * @param v
	 */
	public static void hideTheKeyboard(Context context,View v) {
		// Hides the soft keyboard using the window token of v; flag 0 adds no extra hide
		// conditions.
		InputMethodManager mInputMethodManger = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManger.hideSoftInputFromWindow(
				v.getWindowToken(), 0);
	}

	/**
	 * 展示键盘
	 * @param context
	 * @param v
	 */
	public static void displayTheKeyboard(Context context,View v){
		InputMethodManager mInputMethodManger = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks for the soft keyboard on v with flag 0, so neither SHOW_IMPLICIT nor SHOW_FORCED is
		// passed.
		mInputMethodManger.showSoftInput(v, 0);
	}
	
	/**
	 * 记录当前应用已经展示过新手引导
	 * 
	 * @param context
	 */
	public static void saveShowedUserGuideState(Context context, boolean isShow) {
		SharedPreferences preference = context.getSharedPreferences(CONFIG_PREFS_NAME,
				Context.MODE_PRIVATE);
		// 记录当前展示过新手引导
		SharedPreferences.Editor edit = preference.edit();
		// Stores the caller's value as given, so passing false resets the flag and the guide
		// counts as not shown again.
		edit.putBoolean(PREFS_KEY_USER_GUIDE, isShow);
		// commit writes synchronously, so a read right after this call sees the new value; its
		// boolean result is ignored.
		edit.commit();
	}
	
	/**
	 * 判断是否为开放市场发布
	 * @param context
	 * @return
	 */
	public static boolean isForOpenMarket(Context context) {
		// Starts as true, and is returned unchanged when the package lookup throws
		// NameNotFoundException.
		boolean isForOpenMarket = true;
		try {
			 // GET_META_DATA is needed for ai.metaData to hold the manifest's meta-data entries.
			 ApplicationInfo ai = context.getPackageManager()
		                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			 // Bundle.getBoolean returns false for an absent key, so a manifest without
			 // isForOpenMarket yields false, not the true default above.
			 isForOpenMarket = ai.metaData.getBoolean(META_DATA_IS_FOR_OPEN_MARKET);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isForOpenMarket;
	}
}
