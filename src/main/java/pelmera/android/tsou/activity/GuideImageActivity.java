/*
 * Shows one guide page, taking the drawable id and a "need_click" flag from the intent extras.
 * Only when the flag is the string "true" does the image respond to taps. A tap broadcasts
 * GUIDE_NEED_FINISH so the hosting guide closes, then opens the main screen if a user id is set,
 * or the login screen if not.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.sylavik.entity.AdvDataShare;

public class GuideImageActivity extends Activity {
	
	private static final String TAG = "GuideImageActivity";
	
	private int guide_image_name;
	private String need_click = "";
	private ImageView guide_image;
	
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除title bar
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_image);
		
		// If the int extra is missing, getInt returns 0.
		guide_image_name = getIntent().getExtras().getInt("guide_image_name");
		need_click = getIntent().getExtras().getString("need_click");

		guide_image = (ImageView) findViewById(R.id.guide_image);
		guide_image.setImageResource(guide_image_name);
		if(need_click.equals("true")){
			
			guide_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {//点击跳转到主界面或登录界面
					//通知GuideActivity销毁
					sendBroadcast(new Intent("GUIDE_NEED_FINISH"));
					
					Intent intent = new Intent();
					
					// A null or empty userId counts as not logged in.
					if(AdvDataShare.userId != null && !AdvDataShare.userId.equals("")){
						intent.setClass(GuideImageActivity.this, MainFrameActivity.class);
					}else{
						intent.setClass(GuideImageActivity.this, UserLoginActivity.class);
					}
					
				    startActivity(intent);
				}
			});
		}

	}
}
