/*
 * Collects server base addresses and default image file names as static strings. Only
 * APP_UPDATE_SERVE is non-final, so it alone can be pointed elsewhere at runtime. IMAGE_SERVE has
 * no trailing slash while JIEKOU_SERVE ends with one, so a path joined onto each needs different
 * handling.
 */
package welrono.protocol.constant;

public class NetworkConstant {

	/**
	 * These four values are bare file names with no host part, so a full image address needs a
	 * server base joined in front.
	 */
	public final static String SHENGHUO_DEFAULT_URL = "b750482e4f2c4991.png";

	public final static String RENCAI_DEFAULT_URL = "c9021fd81d97d1fc.png";

	public final static String ALL_BIG_DEFAULT_URL = "513c7a3f31507a2b.png";

	// 默认加载图片
	public final static String ALL_DEFAULT_URL = "5e59b8a26348121f.png";
	/**
	 * 图片服务器
	 */
		public final static String IMAGE_SERVE = "http://mall.store.example";
	/**
	 * 接口服务器
	 */
		public final static String JIEKOU_SERVE = "http://mall.store.example/App/";
	/** 手机端Webview接口 **/
	public final static String WEBVIEW_JIEKOU_SERVE = "http://test.web.example/";
	/*
	 * 配置文件更新 的服务器
	 */
	public final static String app_port_serve = "http://u.builder.example/3gbuilder/apk/";
	
	/**
	 * 应用新版本的服务器
	 */
	public static String APP_UPDATE_SERVE="http://web.example/apk/";
	
	/**
	 * APP 的更新的域名地址
	 */
	public final static String APP_UPDATE_BASE_URL= "http://u.builder.example/3gbuilder_Wap_new/";	
	/**
	 * 谷歌服务安装包下载地址
	 */
	public final static String DownloadGoogle_ZH_URL = "http://www.shendu.com/upload/news/editor/file/20120425/20120425170147_56585.apk";
}
