package cn.sylavik.entity;

/**
 * 访问接口时候的，全局变量，用于数据共享
 */
public class AdvDataShare {
	//获取到个推分配的clientid
	public static String getui_client_id = "";
	//用户的userId
	public static String userId = "";
	//微信的openId
	public static String openId = "";
	//微信的unionid
	public static String unionid = "";
	//阿里云的clientid
	public static String appclientid = "";
	//来源店铺的 from_store_id
	public static String from_store_id = "";
	//获取到的version_id，用户版本
	public static String version_id = "4";
	//获取到的 version_mini
	public static String version_mini = "1.3";
    //获取到的，userperm，用户权限
	public static String userperm = "";
	//返回json中的国家
	public static String country = "";
	//返回json中的省
	public static String province = "";
	//返回json中的市
	public static String city = "";
	//返回json中的性别
	public static String sex = "0";
	//返回json中的等级
	public static String dengji = "";
	//返回json中的user_logo
	public static String user_logo = "";
	//用户选中的 城市名字
	public static String CITY_NAME = "";
	//服务器返回的 cookie_value 放入共享数据
	public static String cookie_value = "";
	//定位的 纬度
	public static double latitude = 0;
	//定位的 经度
	public static double longtitude = 0;
	//定位具体的地址
	public static String local_address = "";
	//阿里云服务器返回的市
	public static String city_name = "";
	//本机的设备id
	public static String DEVICE_ID = "";
	//屏幕宽度
	public static int SCREEN_WIDTH = 0;
	//屏幕高度
	public static int SCREEN_HEIGHT = 0;
	//屏幕密度
	public static int SCREEN_DENSITY_DPI = 0;
	//积分或是创豆的文字变量名
	public static String JIFEN_WORD = "创豆";
	//用户的名字
	public static String userName;
	//登录名字
	public static String realName;
	//登录密码
	public static String passWord;
	//log日志打印接口
	public static String TAG;
	//全局的 appSecret
	private static final String gloable_appSecret = "YOUR_APP_SECRET";
	//微信的appid
	private static final String gloable_wx_appID = "YOUR_WX_APP_ID";
	//这个app的id
	public static final String app_id = "5";
	//对称加密秘钥
	public static final String jiami_key = "YOUR_ENCRYPTION_KEY";
	//app_name
	public static String app_name;
}
