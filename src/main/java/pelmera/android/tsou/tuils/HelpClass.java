/*
 * Static helpers shared across the app: lenient conversion of objects to numbers with fallbacks,
 * and empty and equality checks on character sequences. It also covers HTML and keyboard helpers,
 * time formatting, relative-time text, and a flat-earth distance between two coordinates.
 * stringForTime and getTime write into static buffers held by the class, so concurrent calls to
 * either share that state.
 */
package pelmera.android.tsou.tuils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class HelpClass {

	/**
	 * Radius in metres used by distance; the result is divided by 1000 to give kilometres.
	 */
	private static final double R = 6371229;

	private static StringBuffer strBuffer = new StringBuffer();

	public static int toInt(Object tag) {
		return toInt(tag, 0);
	}

	/**
	 * Any failure, including a null tag whose toString throws or text such as "1.5", yields def;
	 * toFloat and toLong follow the same pattern.
	 */
	public static int toInt(Object tag, int def) {
		int i = def;
		try {
			i = Integer.parseInt(tag.toString());
		} catch (Exception e) {
			i = def;
		}
		return i;
	}

	public static float toFloat(Object tag) {
		return toFloat(tag, 0);
	}

	public static float toFloat(Object tag, float def) {
		float i = def;
		try {
			i = Float.parseFloat(tag.toString());
		} catch (Exception e) {
			i = def;
		}
		return i;
	}

	public static long toLong(Object tag) {

		return toLong(tag, 0);
	}

	public static long toLong(Object tag, long def) {
		long i = def;

		try {
			i = Long.parseLong(tag.toString());
		} catch (Exception e) {
			i = def;
		}
		return i;
	}

	public static boolean isEmpty(CharSequence cs) {
		return cs == null || cs.toString().equals("");
	}

	public static boolean isNON(CharSequence cs) {
		return !isEmpty(cs);
	}

	/**
	 * Returns true unless at least one argument is a non-empty CharSequence; other object types
	 * are skipped, so isEmpty(5) is true, and a null or empty array also gives true.
	 */
	public static boolean isEmpty(Object... objs) {
		boolean result = true;
		if (objs != null) {
			for (Object obj : objs) {
				if (obj != null && obj instanceof CharSequence) {
					if (!isEmpty((CharSequence) obj)) {
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * True only when cs is non-empty and matches none of args; an empty cs or a null args array
	 * gives false. For example, isNotEquals("a", "b", "c") is true and isNotEquals("a", "a") is
	 * false.
	 */
	public static boolean isNotEquals(CharSequence cs, CharSequence... args) {
		boolean res = false;
		if (!isEmpty(cs)) {
			if (args != null) {
				for (CharSequence temp : args) {
					if (cs.equals(temp)) {
						return res;
					}
				}
				res = true;
			}
		}
		return res;
	}

	/**
	 * True when cs equals any argument; a null cs gives true only when args itself is null, and a
	 * call with no arguments gives false because args is then an empty array.
	 */
	public static boolean isEqual(CharSequence cs, CharSequence... args) {

		boolean res = true;
		if (cs == null) {
			if (args != null) {
				res = false;
			}
		} else {
			if (args != null) {
				for (CharSequence temp : args) {
					if (cs.equals(temp)) {
						return res;
					}
				}
			}
			res = false;
		}
		return res;
	}

	/**
	 * str must be non-null and non-empty, since array[0] is read without a check.
	 */
	public static String firstLetterToUpper(String str) {
		char[] array = str.toCharArray();
		array[0] = Character.toUpperCase(array[0]);
		return String.valueOf(array);
	}

	/**
	 * 得到CharSequence 类型的字符串
	 * 
	 * @param html
	 *            必须为html标签字符串
	 */
	public static CharSequence html(String html) {
		return isEmpty(html) ? "" : Html.fromHtml(html);
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideTheKeyboard(Context context, View view) {
		InputMethodManager mInputMethodManger = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManger.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private static StringBuilder mFormatBuilder = new StringBuilder();
	private static Formatter mFormatter = new Formatter(mFormatBuilder,
			Locale.getDefault());

	/**
	 * 时间格式转换方式
	 * 
	 * @param timeMs
	 */
	public static String stringForTime(int timeMs) {

		// timeMs is milliseconds: 3725000 gives hours 1, minutes 2, seconds 5 and "1:02:05", while
		// 65000 gives "01:05".
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		// Clearing the shared builder first keeps the previous call's text out of this result,
		// because mFormatter appends to it.
		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format(Locale.getDefault(),
				"%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter
				.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
				.toString();
	}

	public static String getFormatedTime(long time) {

		// time is seconds, and the cast to int applies before the division; 3725 gives "01:02:05",
		// 125 gives "02:05".
		int hour = (int) time / 3600;
		int mini = (int) (time % 3600 / 60);
		int second = (int) time % 60;

		return hour == 0 ? String.format(Locale.getDefault(), "%02d:%02d",
				mini, second) : String.format(Locale.getDefault(),
				"%02d:%02d:%02d", hour, mini, second);
	}

	/**
	 * 获取当前系统的时间
	 */
	public static String getTime() {
		strBuffer.setLength(0);
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);

		strBuffer.append(hour);

		// Only the minute is padded: 9:05:07 becomes "9057", and 14:30:45 becomes "143045".
		if (minute < 10) {
			strBuffer.append(0).append(minute);
		} else {
			strBuffer.append(minute);
		}

		strBuffer.append(second);
		return strBuffer.toString();
	}
	
	
	/**
	 *通过输入的时间date字符串(格式是yyyy-MM-dd HH:mm:ss),获得一个Date对象
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date getDateByString(String time){
		// Returns null for null input, and also when parsing fails, after printing the stack
		// trace; parsing uses the default locale and time zone.
		Date date=null;
		if(time!=null){
			String date_format="yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat format=new SimpleDateFormat(date_format);
			try {
				date = format.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}	
		}
		return date;
	}
	
	/**
	 * 将时间差转换成几天,几小时,几分钟,几秒之前的文字描述
	 * @param date
	 */
	public static String getShortTime(Date date){
		String shortstring=null;
		if(date!=null){
			long now = Calendar.getInstance().getTimeInMillis();
			// Seconds elapsed; for example 90000 passes the day test and gives "1天前", and 30 gives
			// "30秒前".
			long deltime=(now-date.getTime())/1000;
			if(deltime>365*24*60*60){
				shortstring=(int)(deltime/(365*24*60*60))+"年前";
			}else if(deltime>24*60*60){
				shortstring=(int)(deltime/(24*60*60))+"天前";
			}else if(deltime>60*60){
				shortstring=(int)(deltime/(60*60))+"小时前";
			}else if(deltime>60){
				shortstring=(int)(deltime/60)+"分前";
			}else if(deltime>1){
				shortstring=deltime+"秒前";
			}else{
				shortstring="1秒前";
			}
		}
		return shortstring;
	}
	
	//支持long类型的重载
	public static String getShortTime(long deltime){
		String shortstring=null;
		// Takes epoch milliseconds; 0 is treated as absent and returns null.
		if(deltime!=0){
			long now=Calendar.getInstance().getTimeInMillis();
			long l=(now-deltime)/1000;   //这个时间差是秒单位
			if(l>365*24*60*60){   //一年的时间秒数
				shortstring=(int)(l/(365*24*60*60))+"年前";
			}else if(l>24*60*60){
				shortstring=(int)(l/(24*60*60))+"天前";
			}else if(l>60*60){
				shortstring=(int)(l/(60*60))+"小时前";
			}else if(l>60){
				shortstring=(int)(l/60)+"分前";
			}else if(l>1){
				shortstring=l+"秒前";
			}else{
				shortstring="1秒前";
			}
		}		
		return shortstring;
	}

	/**
	 * 返回距离单位为公里
	 */
	public static double distance(double lat1,double longt1,double lat2,double longt2) throws Exception{
		
		double x,y,out;
		
		double PI=Math.PI;
		
		double h = R;
		
		// The longitude difference in degrees becomes metres along the parallel at the mean
		// latitude, and the latitude difference becomes metres along the meridian; hypot combines
		// the two.
		x=longt2-longt1;
		
		x=x * PI * h * Math.cos((lat1+lat2)/2 * PI/180)/180;
		 
		y=lat2-lat1;
		 
		y=y*PI*h/180;
		
		out = Math.hypot(x,y)/1000;
		
		DecimalFormat out2=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		
		// Rounds to two decimals in kilometres; the round trip through text uses '.' as the
		// separator whatever the default locale.
		out = Double.valueOf(out2.format(out).toString());
		
		return out;
	}

}
