package pelmera.android.tsou.tuils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class CurrentVersion {

	/** Android id, or else a random id kept under "DeviceId" in the "UserInfo" preferences (read by MyPreference). */
	public static String GetDeviceCode(Context context) {
		// ANDROID_ID can be null or empty, so the stored random id is the fallback.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		id = sp.getString("DeviceId", null);
		if (id == null || id.length() == 0) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so every later call reads the same id back instead of
			// making a new one.
			sp.edit().putString("DeviceId", id).commit();
		}
		return id;
	}
}
