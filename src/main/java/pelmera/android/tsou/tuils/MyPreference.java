/*
 * Copies a user's saved values from the "UserInfo" preferences into public fields when
 * constructed. It also exposes an editor whose pending writes saveToPref commits. Callers put
 * values through editor and then call saveToPref; the fields do not change until loadFromPref runs
 * again.
 */
package pelmera.android.tsou.tuils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class MyPreference { //保存用户的相关信息

	private static final String TAG = "MyPreference";
	/**
	 * Static, so each new instance replaces the preferences object seen through every instance.
	 */
	public static SharedPreferences sPreferences;
	public SharedPreferences.Editor editor;
	public String userName;
	public String realName;
	public String passWord;
	public String userId;
	public String user_logo;
	public String weather;
	public String strweather;
	public String cityname;

	public String loadTuisong;
	public String loadImage;
	public String has_Login;      //是否已经登陆过
	public String need_yindao;    //是否是第一次登录
	public String updateId="";    //保存要更新的id
	public String LoadTixing;     //是否有更新时的提醒模式
	public String device_id;      //当前手机的device_id
	public long dateTime;

	/**
	 * 默认构造方法
	 * */
	public MyPreference(Context ctx) {
		sPreferences = ctx.getSharedPreferences("UserInfo", 0);
		editor = sPreferences.edit();
		loadFromPref();
	}

	/**
	 * 加载用户相关信息
	 * */
	public void loadFromPref() {
		this.userName = sPreferences.getString("userName", null);
		this.realName = sPreferences.getString("realName", null);
		this.passWord = sPreferences.getString("passWord", null);
		this.userId = sPreferences.getString("userId", null);
		this.user_logo = sPreferences.getString("user_logo", null);
		// Reads updateId from key "isupdate" and device_id from "DeviceId", names that differ from
		// the fields.
		this.updateId=sPreferences.getString("isupdate", null);
		this.dateTime = sPreferences.getLong("dateTime", 0);
		this.weather = sPreferences.getString("weather", null);
		this.strweather = sPreferences.getString("strweather", null);
		this.cityname = sPreferences.getString("cityname", null);
		// Flags are stored as strings; missing keys default to "false" for loadImage and "true"
		// for the others.
		this.loadImage = sPreferences.getString("loadImage", "false");
		this.loadTuisong = sPreferences.getString("loadTuisong", "true");
		this.need_yindao = sPreferences.getString("need_yindao", "true");
		this.LoadTixing = sPreferences.getString("LoadTixing", "true");
		this.device_id = sPreferences.getString("DeviceId", null);
		this.has_Login= sPreferences.getString("has_Login", "true");
	}

	/**
	 * 保存相关信息
	 * */
	public Boolean saveToPref() {
		Boolean res;
		try {
			// res becomes true whenever commit returns without throwing; the boolean commit
			// returns is not consulted.
			this.editor.commit();
			res = true;
			Log.e(TAG,"saveToPref执行成功");
		} catch (Exception e) {
			res = false;
		}
		return res;
	}
}
