/*
 * A splash screen that starts or stops the push service based on a stored preference. It writes
 * the device id and screen metrics into AdvDataShare static fields and restores saved login fields
 * into them. It then runs a three-second fade-in. When the fade ends, it routes to the guide on
 * first launch and marks the guide as seen; otherwise it opens the login or main screen depending
 * on whether a userId exists. It then finishes.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;

import com.baidu.locTest.Location;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.igexin.sdk.PushManager;
import com.umeng.socialize.utils.Log;

import java.util.Timer;
import java.util.TimerTask;

import pelmera.android.tsou.tuils.CurrentVersion;
import pelmera.android.tsou.tuils.MyPreference;

public class WelcomeActivity extends Activity{

	private static final String TAG = "WelcomeActivity";
	
	private LocationClient mLocClient;
	private TextView local_address;
	private DisplayMetrics dm;

	
	private LinearLayout qidong_layout;
	private ImageView qidong_top_image;
	
	
	private ImageView qidong_bottom_image;
	
	private TimerTask task;
	private Timer timer;
	
	private boolean mIsStart;
	private Vibrator mVibrator01=null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// Turns on logging in the library that provides this Log class.
		Log.LOG=true;//设置libary下的log打印状态
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		//判断推送当前状态并关闭
        android.util.Log.e(TAG, "推送状态值是:"+MyPreference.sPreferences.getString("loadTuisong", "true"));
        // The preference defaults to "true", and only the exact string "false" stops the push
        // service; any other value turns push on.
        if(MyPreference.sPreferences.getString("loadTuisong", "true").equals("false")){
        	PushManager.getInstance().stopService(getApplicationContext());
        	android.util.Log.e(TAG, "关闭推送执行");
        }else{
        	android.util.Log.e(TAG, "开启推送执行");
        	PushManager.getInstance().turnOnPush(getApplicationContext());
        }
		
		android.util.Log.e(TAG, "onCreate调用啦");
		dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// These static values are read by other screens' requests; for example, the shop list
		// sends DEVICE_ID as did. They must be set before those screens run.
		AdvDataShare.DEVICE_ID=CurrentVersion.GetDeviceCode(this);//获取设备唯一标志
		AdvDataShare.SCREEN_WIDTH=dm.widthPixels;//设备屏幕的宽度
		AdvDataShare.SCREEN_HEIGHT=dm.heightPixels;//设备屏幕的高度
		AdvDataShare.SCREEN_DENSITY_DPI=dm.densityDpi;
		android.util.Log.e(TAG, "当前设备的唯一标志id="+AdvDataShare.DEVICE_ID);
		android.util.Log.e(TAG, "当前屏幕宽度="+AdvDataShare.SCREEN_WIDTH);
		android.util.Log.e(TAG, "当前屏幕高度="+AdvDataShare.SCREEN_HEIGHT);
		android.util.Log.e(TAG, "当前终端的densitydpi值:"+AdvDataShare.SCREEN_DENSITY_DPI);
		
		//自动登录获取userId
		if(MyPreference.sPreferences.getString("userId", null)!=null ) {
			AdvDataShare.userId=MyPreference.sPreferences.getString("userId", null);
			android.util.Log.e(TAG, "自动登录后userId值="+AdvDataShare.userId);
		}
		//自动登录获取userName
		if(MyPreference.sPreferences.getString("userName", null)!=null ){
			AdvDataShare.userName=MyPreference.sPreferences.getString("userName", null);
			android.util.Log.e(TAG, "自动登录后userName值="+AdvDataShare.userName);
		}
		//自动登录获取realName
		if(MyPreference.sPreferences.getString("realName", null)!=null ){
			AdvDataShare.realName=MyPreference.sPreferences.getString("realName", null);
			android.util.Log.e(TAG, "自动登录后realName值="+AdvDataShare.realName);
		}
		
		//自动登录获取头像
		if(MyPreference.sPreferences.getString("user_logo", null)!=null ){
			AdvDataShare.user_logo=MyPreference.sPreferences.getString("user_logo", null);
			android.util.Log.e(TAG, "自动登录后user_logo值="+AdvDataShare.user_logo);
		}
		
		
		
		
		qidong_layout=(LinearLayout)findViewById(R.id.qidong_layout);
		qidong_top_image=(ImageView)findViewById(R.id.qidong_top_image);
		
		
		// Fades from 30% to full opacity over 3000 ms. Navigation happens only in onAnimationEnd,
		// so the splash shows for the whole fade.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f); 
		alphaAnimation.setDuration(3000);
		qidong_layout.startAnimation(alphaAnimation);
		
		
		LinearLayout inflateLayout=new LinearLayout(this);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent();  
				
				
				// need_yindao defaults to "true". On the first run it writes "false" through the
				// application's preference editor and goes to GuideActivity. The cast requires the
				// application object to be a Location, otherwise it throws ClassCastException.
				if(MyPreference.sPreferences.getString("need_yindao", "true").equals("true")){
					//将当前yindao状态改为关闭
					((Location)getApplication()).mPreference.editor.putString("need_yindao", "false");
					boolean flag=((Location)getApplication()).mPreference.saveToPref();
					android.util.Log.e(TAG, "flag="+flag);
					
					intent.setClass(WelcomeActivity.this, GuideActivity.class);
				}else{
					
					// A null or empty userId sends the user to login; any other value goes
					// straight to the main screen.
					if(AdvDataShare.userId==null || AdvDataShare.userId.equals("")){
						
						intent.setClass(WelcomeActivity.this, UserLoginActivity.class);
						
					}else{
						
						intent.setClass(WelcomeActivity.this, MainFrameActivity.class);
						
					}
				}
				
				startActivity(intent); 
    			// Finishing removes the splash, so Back does not return to it.
    			finish();
			}
		});
		
	}

	/**
	 * Returns true without inflating any menu items.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
     * 设置使用百度的定位插件
     */
    private void setLocationOption() {
        // Builds the location options: GPS on, address details and up to 10 POIs, a fix every
        // 180000 ms (three minutes), network first and cache disabled. It then applies them to
        // mLocClient, which must be set before this is called.
        LocationClientOption option = new LocationClientOption();  
        // 设置是否打开gps进行定位  
        option.setOpenGps(true);  
        // 设置坐标系  
        option.setCoorType("bd0911");
        // 设置LocationServer的code  
        option.setServiceName("com.baidu.location.service_v2.9");  
        // 是否需要POI结果  
        option.setPoiExtraInfo(true);  
        // 对位置的描述 省市区街道街道号  
        option.setAddrType("all");  
        // 设置发起定位的间隔，int类型，单位为毫秒  
        option.setScanSpan(180000); 
        // 设置定位的模式 
        option.setPriority(LocationClientOption.NetWorkFirst);  
        // 设置POI数量  
        option.setPoiNumber(10);  
        option.disableCache(true);  
        // 设置选项  
        mLocClient.setLocOption(option);  
    }
    
   
}
