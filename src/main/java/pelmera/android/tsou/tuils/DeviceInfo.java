package pelmera.android.tsou.tuils;

//device的详细信息
public class DeviceInfo
{
	//类型
    public static final int MACHINE_TYPE_ANDROID_PHONE = 1;  //安卓手机
    
    //屏幕类型
    public static final int SCREEN_TYPE_PHONE = 1;  //手机
    public static final int SCREEN_TYPE_PAD = 2;   //PAD
    
    
    public String model;  //手机型号
    public String manufacturer;  //手机制造商
    public int sdkVersion;  //SDK版本
    /**
     * Expected to hold MACHINE_TYPE_ANDROID_PHONE.
     */
    public int machineType;  //手机类型
    /**
     * Expected to hold SCREEN_TYPE_PHONE or SCREEN_TYPE_PAD.
     */
    public int screenType;  //屏幕类型
    public String cpuVersion;  //手机CPU版本
    
    public int screenWidth;  //屏幕显示宽度
    public int screenHeight;  //屏幕显示高度
}
