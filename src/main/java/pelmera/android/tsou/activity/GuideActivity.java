/*
 * Shows a three-page swipeable guide by running three GuideImageActivity instances inside this
 * ActivityGroup and using their window views as ViewPager pages. onCreate starts the children
 * through the local activity manager, and InitView then sets up the pager and registers for the
 * "GUIDE_NEED_FINISH" broadcast. The last page sends that broadcast when tapped, and the receiver
 * then finishes this activity. onDestroy unregisters the receiver and destroys the hosted child
 * activities.
 */
package pelmera.android.tsou.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends ActivityGroup {
	
	private static final String TAG = "GuideActivity";
	
	private ViewPager mPager;
	private LocalActivityManager lam;
	private List<View> pagerviews = new ArrayList<View>();

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除title bar
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		
		lam = getLocalActivityManager();
		
		// Only the third page gets need_click "true", so only the last image reacts to a tap.
		Intent intent01 = new Intent(GuideActivity.this,GuideImageActivity.class);
		intent01.putExtra("guide_image_name", R.drawable.guide1);
		intent01.putExtra("need_click", "false");
		Intent intent02 = new Intent(GuideActivity.this,GuideImageActivity.class);
		intent02.putExtra("guide_image_name", R.drawable.guide2);
		intent02.putExtra("need_click", "false");
		Intent intent03 = new Intent(GuideActivity.this,GuideImageActivity.class);
		intent03.putExtra("guide_image_name", R.drawable.guide3);
		intent03.putExtra("need_click", "true");
		
		// Each child has its own id, so the manager keeps three separate instances; the decor view
		// is the child's whole window and serves as one page.
		View guide_view01 = lam.startActivity("activity_01",intent01).getDecorView(); 
        View guide_view02= lam.startActivity("activity_02", intent02).getDecorView(); 
        View guide_view03 = lam.startActivity("activity_03", intent03).getDecorView(); 
        
        pagerviews.add(guide_view01); 
        pagerviews.add(guide_view02); 
        pagerviews.add(guide_view03);
        
        InitView();

	}
	
	private void InitView(){
		
		mPager = (ViewPager) findViewById(R.id.menu_content);
		mPager.setVisibility(View.VISIBLE);
		mPager.setCurrentItem(0);
		// The adapter works on the prebuilt views: instantiateItem attaches the view at that
		// position and returns it as the page key. isViewFromObject therefore compares by
		// identity, and destroyItem only detaches the view, so it can be attached again later.
		mPager.setAdapter(new PagerAdapter() {
	        
	        @Override
	        public boolean isViewFromObject(View arg0, Object arg1) {
	            return arg0 == arg1;
	        }
	        
	        @Override
	        public int getCount() {
	            return pagerviews.size();
	        }
	        @Override
	        public void destroyItem(ViewGroup container, int position, Object object) { 
	               ((ViewPager) container).removeView(pagerviews.get(position)); 
	           } 
	         
	        @Override 
	           public Object instantiateItem(ViewGroup container, int position) {
	                ((ViewPager) container).addView(pagerviews.get(position));
	                return pagerviews.get(position);
	           } 
	        
	       });
		
		IntentFilter filter = new IntentFilter("GUIDE_NEED_FINISH");
		registerReceiver(receiver, filter);
		
	}
	
	protected void onDestroy() {
		
		// Clearing the field after unregistering keeps the receiver from being unregistered twice.
		if(receiver != null){
			unregisterReceiver(receiver);
			receiver = null;
		}
		
		// The hosted guide pages are destroyed together with this group.
		lam.removeAllActivities();
		super.onDestroy();
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("GUIDE_NEED_FINISH")){
				
				Log.e(TAG, "GuideActivity销毁GuideActivity广播消息到了");
				GuideActivity.this.finish();
			}
		}
	
	};
}
