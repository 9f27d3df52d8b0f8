package pelmera.android.tsou.tuils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class FormatDate {

	/** Time from "from" to "to" (both yyyy-MM-dd HH:mm:ss) as "2天3小时4分5秒"; zero when to is not after from. */
	public static String examRemainTime(String from, String to) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Whole seconds, truncated; a negative span is clamped to zero. Example: 93784 s gives
		// "1天2小时3分4秒" (86400 + 7200 + 180 + 4).
		long s = Math.max(0, (f.parse(to).getTime() - f.parse(from).getTime()) / 1000);
		return s / 86400 + "天" + s % 86400 / 3600 + "小时" + s % 3600 / 60 + "分" + s % 60 + "秒";
	}
}
