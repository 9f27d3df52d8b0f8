/*
 * Keeps mutable, process-wide UI flags and defaults as public statics that are shared by every
 * class that reads or writes them. initializeConstant puts the column-related flags back to their
 * starting values.
 */
package welrono.protocol.constant;

import android.util.DisplayMetrics;

public class EffectConstant {
	
	public	static String Collection = "Collection";
 	public static String my_message_comment = "my_message_comment";
	public static String my_goods_comment = "my_goods_comment";
	public static String my_forum_comment = "my_forum_comment";
	
	public static boolean news = false;
	/**
	 * DENSITY_HIGH is 240 dpi, and it stays the value until some code assigns another.
	 */
	public static int densityDpi = DisplayMetrics.DENSITY_HIGH;//分辨率
	public static int OVERTIME = 5000;
	public static Boolean HIDDENCOLUMNS = true;//是否隐藏一级栏目
	public static Boolean ISALL = false;//是否是一级栏目点击所有
	public static Boolean onClickALL = false;//是否是一级栏目点击所有后二级栏目也点击所有
	public static Boolean onClickTitle = false;//是否是一级栏目点击所有后二级栏目也点击所有//标题重复
	public static Boolean FIXEDDATA = false; //标记一级栏目切换状态
	public static Boolean ISHOMEIMAGEUPTEXT = true; //自由市场商圈首页商家排版方式
	public static Boolean GPS = false;
	public static Boolean GPS_CURRENT_POSITION = false;
	public static Boolean GPS_CITY = false;

	//将一级栏目点击全部时的常量恢复到最初始的状态
	public static void initializeConstant(){
		// Resets only these five flags; onClickTitle, ISHOMEIMAGEUPTEXT and the GPS flags keep
		// whatever was last set.
		HIDDENCOLUMNS = true;
		ISALL = false;
		FIXEDDATA = false;
		onClickALL = false;
		LISTSHOW = false;
	}
	public static Boolean LISTSHOW = false;//是否是列表排版

}
