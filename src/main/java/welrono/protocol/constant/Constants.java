/*
 * Gathers app-wide values: sentinel ids, paging sizes, event keys and text for sharing. Most
 * fields are static final with literal or constant-expression values, and javac copies these into
 * each reading class. PAGECOUNT is mutable and is read at runtime instead. The two URL hint
 * strings are built at compile time by joining the private TIPS and END_TIPS around a link. The
 * SOCIAL_ fields repeat the values held in SocialConstant, so an edit to one copy leaves the other
 * unchanged.
 */
package welrono.protocol.constant;

public class Constants {

	public static final String DESCRIPTOR = "com.umeng.share";

	public final static String USER_NAME_PRE = "UserInfo";

	/**
	 * INVAILD_ID and INVAILD_INDEX share the value -1, so comparing against either gives the same
	 * outcome.
	 */
	public final static int INVAILD_ID = -1;
	public final static int INVAILD_INDEX = -1;

	/**
	 * Not final: any class can reassign it and later readers see the new value, unlike SIZE below,
	 * whose 12 is fixed when referencing classes are compiled.
	 */
	public static int PAGECOUNT = 6;
	public static final int SIZE = 12;

	public final static String LOCATION_BRODCAST = "location_brodcast";

	public final static String QIYE_VIEWPAGER_DATA_END = "QIYE_VIEWPAGER_DATA_END";

	public final static String SHENGHUO_INDEX_DATA_END = "SHENGHUO_INDEX_DATA_END";

	
	// 提示语句
	private final static String TIPS = "请移步官方网站 ";
	
	// 更多文字描述
	private final static String END_TIPS = ", 查看相关说明.";
	
	// 腾讯SDK使用说明
	public final static String TENCENT_OPEN_URL = TIPS + "http://wiki.connect.qq.com/android_sdk使用说明" + END_TIPS;

	// QQ相关权限
	public final static String PERMISSION_URL = TIPS + "http://wiki.connect.qq.com/openapi权限申请" + END_TIPS;
	
	public final static String SHOUCANG_CENTER_FINISH = "SHOUCANG_CENTER_FINISH";
	
	public final static String FRIEND_INFORMATION_FRESH="FRIEND_INFORMATION_FRESH";
	
	public final static String USER_ADDRESS_FRESH = "USER_ADDRESS_FRESH";
	public final static String USER_ORDER_LIST_FINISH = "USER_ORDER_LIST_FINISH";

	public final static String PINGLUN_CENTER_FINISH = "PINGLUN_CENTER_FINISH";
	public final static String COMMENT_FINISH="COMMENT_FINISH";
	
	public final static String SOCIAL_CONTENT = "友盟社会化组件（SDK）让移动应用快速整合社交分享功能，我们简化了社交平台的接入，为开发者提供坚实的基础服务：（一）支持各大主流社交平台，（二）支持图片、文字、gif动图、音频、视频；@好友，关注官方微博等功能（三）提供详尽的后台用户社交行为分析。http://www.umeng.com/social";
	
	public final static String SOCIAL_IMAGE = "http://www.umeng.com/images/pic/banner_module_social.png";
	
	public final static String SOCIAL_LINK = "http://www.umeng.com/social";
	
	public final static String SOCIAL_TITLE = "友盟社会化组件帮助应用快速整合分享功能";
	
	public final static String GJPGSC_USER_LOGIN_SUCCESS = "GJPGSC_USER_LOGIN_SUCCESS";
	
	public final static String TOP_MENU_NEWS_LIST_END = "TOP_MENU_NEWS_LIST_END";
	
	//用户登录成功
	public final static String HZW_USER_LOGIN_SUCCESS="HZW_USER_LOGIN_SUCCESS";
	
	//用户退出
	public final static String HZW_USER_EXIT="HZW_USER_EXIT";
	//用户退出成功
	public final static String HZW_USER_EXIT_SUCCESS="HZW_USER_EXIT_SUCCESS";
	
	//用户订阅更改
	public final static String HZW_USER_DINGYUE_CHANGED="HZW_USER_DINGYUE_CHANGED";
}
