/*
 * Hosts the bottom tab bar: four radio buttons whose checked changes swap a child activity's decor
 * view into a shared frame. The swap goes through the group's LocalActivityManager, with each
 * child keyed by a string id. onCreate sizes the buttons, checks the home tab, shows the index
 * child and then registers a receiver that closes the screen on the INDEX_DATA_FINISH broadcast.
 * The frame, the manager and the buttons live in public static fields. The market, cart and user
 * tabs show a login child instead of their content when AdvDataShare.userId is null or empty.
 */
package pelmera.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;

import com.baidu.locTest.Location;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主framelayout页面，下面有四个按钮，点击按钮，就会将相应的activity加到framelayout里面
 */
@SuppressLint("NewApi")
public class MainFrameActivity extends ActivityGroup implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Public and static, assigned in onCreate; they stay null until the first onCreate runs.
	 */
	public static RadioButton home_button, cart_button, user_button;
	public static RadioButton market_button;
	private static final String TAG = "MainFrameActivity";
	public static FrameLayout content_frame;
	/**
	 * Static, so it holds across instances: true for two seconds after a first back press, then
	 * reset by the timer task in exitBy2Click.
	 */
	private static Boolean isExit = false;
	/**
	 * Assigned from getLocalActivityManager in onCreate; every tab switch starts or resumes a
	 * child through it.
	 */
	public static LocalActivityManager lam;
	public long firstTime = 0;
	public FrameLayout getContent_frame() {
		return content_frame;
	}

	public void setContent_frame(FrameLayout content_frame) {
		MainFrameActivity.content_frame = content_frame;
	}


	public LocalActivityManager getLam() {
		return lam;
	}

	public void setLam(LocalActivityManager lam) {
		MainFrameActivity.lam = lam;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, because window features cannot be
		// requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_frame);

		lam = getLocalActivityManager();
		content_frame = (FrameLayout) findViewById(R.id.content_frame);
		home_button = (RadioButton) findViewById(R.id.home_button);
		// Each button is a quarter of the screen wide with a 160:95 width-to-height ratio, e.g. a
		// 720-px screen gives width 180 and height (int)(180*95/160.0) = 106.
		RadioGroup.LayoutParams lps = (RadioGroup.LayoutParams) home_button.getLayoutParams();
		lps.width = (int) (AdvDataShare.SCREEN_WIDTH / 4.0);
		lps.height = (int) (lps.width * 95 / 160.0);
		
		home_button.setLayoutParams(lps);
		
		// Checking home before the listener is attached keeps this call from firing
		// onCheckedChanged, so the index child is loaded directly further down instead.
		home_button.setChecked(true);
		home_button.setOnCheckedChangeListener(this);
		
		market_button = (RadioButton) findViewById(R.id.shichang_button);
		// All four buttons are given the same LayoutParams object, so they share one width and
		// height.
		market_button.setLayoutParams(lps);
		market_button.setOnCheckedChangeListener(this);
		
		cart_button = (RadioButton) findViewById(R.id.cart_button);
		cart_button.setLayoutParams(lps);
		cart_button.setOnCheckedChangeListener(this);
		
		user_button = (RadioButton) findViewById(R.id.user_button);
		user_button.setLayoutParams(lps);
		user_button.setOnCheckedChangeListener(this);
		AdvDataShare.TAG = "PelmeraIndexActivity";
		
		// Cleared first so the frame holds only the one child view.
		content_frame.removeAllViews();
		// The same id "PelmeraIndexActivity" is reused on every tab switch, so the
		// LocalActivityManager hands back the existing child rather than creating a new one.
		View init_view = lam.startActivity("PelmeraIndexActivity",
				new Intent(this,PelmeraIndexActivity.class)).getDecorView();
		content_frame.addView(init_view);
		
		// The receiver finishes this whole tab host when INDEX_DATA_FINISH arrives; it is
		// unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("INDEX_DATA_FINISH");
		registerReceiver(receiver, filter);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking a button in a RadioGroup also unchecks the old one, which fires a second
		// callback with isChecked false; only the newly checked tab is handled.
		if (isChecked == true) {
			switch (buttonView.getId()) {
			case R.id.home_button:
				
				AdvDataShare.TAG = "PelmeraIndexActivity";
				content_frame.removeAllViews();
				View home_view = lam.startActivity("PelmeraIndexActivity",
						new Intent(this,PelmeraIndexActivity.class)).getDecorView();
				content_frame.addView(home_view);
				break;
			case R.id.shichang_button:
				AdvDataShare.TAG = "MARKET_ACTIVITY";
				content_frame.removeAllViews();
				// A null or empty userId counts as logged out, and the login child is shown with
				// is_top_hidden set to 0.
				if(AdvDataShare.userId == null || AdvDataShare.userId.equals("")){
					content_frame.addView(lam
							.startActivity("LoginActivity",
									new Intent(this, LoginActivity.class).putExtra("is_top_hidden", 0))
							.getDecorView());
				}else{
					content_frame.addView(lam
							.startActivity("PelmeraMarketActivity",
									new Intent(this, PelmeraMarketActivity.class).putExtra("need_back_img", 0))
							.getDecorView());
				}
				break;
			case R.id.cart_button:
				AdvDataShare.TAG = "CART_ACTIVITY";
				content_frame.removeAllViews();
				if(AdvDataShare.userId == null || AdvDataShare.userId.equals("")){
					content_frame.addView(lam
							.startActivity("LoginActivity",
									new Intent(this, LoginActivity.class).putExtra("is_top_hidden", 0))
							.getDecorView());
				}else{
					content_frame.addView(lam
							.startActivity("CartActivity",
									new Intent(this, CartActivity.class).putExtra("need_back_img", 0))
							.getDecorView());
				}
				break;
			case R.id.user_button:
				// TAG is written only on the logged-out branch, so the logged-in user center keeps
				// whatever TAG the previous tab set.
				content_frame.removeAllViews();
				if(AdvDataShare.userId == null || AdvDataShare.userId.equals("")){
					AdvDataShare.TAG = "Frame_Login";
					content_frame.addView(lam
							.startActivity("UserLoginActivity",
									new Intent(this, UserLoginActivity.class).putExtra("is_top_hidden", 0))
							.getDecorView());
				}else{
					content_frame.addView(lam
							.startActivity("PelmeraUserCenterActivity",
									new Intent(this, PelmeraUserCenterActivity.class))
							.getDecorView());
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Every back press goes to exitBy2Click, and false is returned for every key without calling
	 * super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK ){//按的是返回键（如果为true的话就执行自己的动作）
			exitBy2Click();
		}
		return false;
	}
	
	 /*
	  * 双击返回键退出程序
	  */
	 private void exitBy2Click() {
		// A first press sets isExit and shows a toast. A second press within 2000 ms finishes the
		// activity. Each first press creates a new Timer, whose thread clears isExit.
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
 
		} else {
			finish();
		}

	}
	 
	 private BroadcastReceiver receiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// Only the INDEX_DATA_FINISH action is acted on.
				if(arg1.getAction().equals("INDEX_DATA_FINISH")){
					Log.e(TAG, "广播消息到了");
					finish();
				}
			}
	    	
	    };

	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy方法执行完毕");
		// receiver is set to null after unregistering, so a later pass through here skips the
		// unregister call.
		if(receiver != null){ 
			unregisterReceiver(receiver); 
			receiver = null; 
		}
		// The application object is cast to Location, and its location client is stopped only if
		// it exists and is running.
		if(((Location) getApplication()).mLocationClient!= null && ((Location) getApplication()).mLocationClient.isStarted()){
			Log.e(TAG, "关闭定位服务执行");
			((Location) getApplication()).mLocationClient.stop();
		}
		super.onDestroy();
	}
    
}
