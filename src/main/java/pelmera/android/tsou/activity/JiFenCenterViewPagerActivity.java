/*
 * Shows three embedded child activities as swipeable pages of a ViewPager, with three tab-like
 * layouts above them that both follow and drive the current page. onCreate finds the views first,
 * then SetPagerData starts each child through the LocalActivityManager, keeps each child's decor
 * view in pagerviews, and attaches a page-change listener and an adapter over that list. A tab tap
 * restyles the three tabs and moves the pager, while a swipe reaches onPageSelected, which applies
 * the same styling, so either path leaves one tab highlighted. Page 0 is JiFenCenterActivity;
 * pages 1 and 2 are SingleRecordListActivity with the "type" extra set to 2 and 3.
 */
package pelmera.android.tsou.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import pelmera.android.tsou.R;

import java.util.ArrayList;
import java.util.List;

public class JiFenCenterViewPagerActivity extends ActivityGroup implements OnClickListener{
	private static final String TAG = "JiFenCenterViewPagerActivity";//用于打印调试的Tag
	private ViewPager mPager;
	/**
	 * Page views in page order; the adapter reads its count and items from this list, so it must
	 * be filled before the adapter is set.
	 */
	private List<View> pagerviews=new ArrayList<View>();
	private LocalActivityManager lam;
	private ImageButton back_img;
	private TextView top_title;
	private LinearLayout jfcz_layout;
	private LinearLayout xfjl_layout;
	private LinearLayout czjl_layout;
	private TextView jfcz_title;
	private TextView xfjl_title;
	private TextView czjl_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why this comes ahead
		// of the content setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ji_fen_center_view_pager);
		lam = getLocalActivityManager();
		// InitView has to run before SetPagerData, because SetPagerData uses mPager and the tab
		// fields.
		InitView();
		SetPagerData();
	}
	private void SetPagerData() {
		
		// The index decides both the child activity and its "type" extra, and it also becomes the
		// page position, so tab order matches this order.
		for(int i=0;i<3;i++){
			Intent intent =new Intent();
			if(i==0){
				intent.setClass(this, JiFenCenterActivity.class);	
			}else if(i==1){
				intent.setClass(this, SingleRecordListActivity.class);
				intent.putExtra("type", 2);
			}else if(i==2){
				intent.setClass(this, SingleRecordListActivity.class);
				intent.putExtra("type", 3);
			}
			
			// "activity_" plus the index is the child's id inside the LocalActivityManager; the
			// started child's window supplies the decor view used as the page.
			View local_view = lam.startActivity("activity_" + i,intent).getDecorView();
			pagerviews.add(local_view);
		}
		mPager.setOnPageChangeListener(new OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// With exactly three pages, positions 0 to 2 cover every selection; the chosen tab
				// gets big_item_bg_choose and light_red2, the other two big_item_bg and black.
				if(arg0==0){
					jfcz_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
					jfcz_title.setTextColor(getResources().getColor(R.color.light_red2));
					xfjl_layout.setBackgroundResource(R.drawable.big_item_bg);
					xfjl_title.setTextColor(getResources().getColor(R.color.black));
					czjl_layout.setBackgroundResource(R.drawable.big_item_bg);
					czjl_title.setTextColor(getResources().getColor(R.color.black));
				}else if(arg0==1){
					jfcz_layout.setBackgroundResource(R.drawable.big_item_bg);
					jfcz_title.setTextColor(getResources().getColor(R.color.black));
					xfjl_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
					xfjl_title.setTextColor(getResources().getColor(R.color.light_red2));
					czjl_layout.setBackgroundResource(R.drawable.big_item_bg);
					czjl_title.setTextColor(getResources().getColor(R.color.black));
				}else if(arg0==2){
					jfcz_layout.setBackgroundResource(R.drawable.big_item_bg);
					jfcz_title.setTextColor(getResources().getColor(R.color.black));
					xfjl_layout.setBackgroundResource(R.drawable.big_item_bg);
					xfjl_title.setTextColor(getResources().getColor(R.color.black));
					czjl_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
					czjl_title.setTextColor(getResources().getColor(R.color.light_red2));
				}
				
			}
			
		});
		mPager.setVisibility(View.VISIBLE);
		mPager.setCurrentItem(0);
		mPager.setAdapter(new PagerAdapter(){

			// Each page key is the page view itself, as instantiateItem returns it, so an identity
			// check is enough to match them.
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				
				return pagerviews.size();
			}

			// Only detaches the view from the pager; the view stays in pagerviews, so a later
			// instantiateItem re-adds the same view without restarting its activity.
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				((ViewPager) container).removeView(pagerviews.get(position));
			}

			// Attaches the stored view for this position and returns that same view as its key.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(pagerviews.get(position));
				return pagerviews.get(position);
			}
		});
		
	}
	private void InitView() {
		mPager=(ViewPager)findViewById(R.id.menu_content);
		back_img=(ImageButton)findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_title=(TextView)findViewById(R.id.top_title);
		// The title is AdvDataShare.JIFEN_WORD with a fixed suffix; only the first tab's label is
		// built this way, and the other two keep their layout text.
		top_title.setText(AdvDataShare.JIFEN_WORD+"系统");
		jfcz_layout=(LinearLayout)findViewById(R.id.jfcz_layout);
		jfcz_layout.setOnClickListener(this);
		jfcz_title=(TextView)findViewById(R.id.jfcz_title);
		jfcz_title.setText(AdvDataShare.JIFEN_WORD+"充值");
		xfjl_layout=(LinearLayout)findViewById(R.id.xfjl_layout);
		xfjl_layout.setOnClickListener(this);
		xfjl_title=(TextView)findViewById(R.id.xfjl_title);
		czjl_layout=(LinearLayout)findViewById(R.id.czjl_layout);
		czjl_layout.setOnClickListener(this);
		czjl_title=(TextView)findViewById(R.id.czjl_title);
	}
	@Override
	public void onClick(View arg0) {
		// Each tab case sets the same styling as onPageSelected for its index and then moves the
		// pager to that index.
		switch(arg0.getId()){
		case R.id.back_img:
			finish();
			break;
		case R.id.jfcz_layout:
			jfcz_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			jfcz_title.setTextColor(getResources().getColor(R.color.light_red2));
			xfjl_layout.setBackgroundResource(R.drawable.big_item_bg);
			xfjl_title.setTextColor(getResources().getColor(R.color.black));
			czjl_layout.setBackgroundResource(R.drawable.big_item_bg);
			czjl_title.setTextColor(getResources().getColor(R.color.black));
			mPager.setCurrentItem(0);
			break;
		case R.id.xfjl_layout:
			jfcz_layout.setBackgroundResource(R.drawable.big_item_bg);
			jfcz_title.setTextColor(getResources().getColor(R.color.black));
			xfjl_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			xfjl_title.setTextColor(getResources().getColor(R.color.light_red2));
			czjl_layout.setBackgroundResource(R.drawable.big_item_bg);
			czjl_title.setTextColor(getResources().getColor(R.color.black));
			mPager.setCurrentItem(1);
			break;
		case R.id.czjl_layout:
			jfcz_layout.setBackgroundResource(R.drawable.big_item_bg);
			jfcz_title.setTextColor(getResources().getColor(R.color.black));
			xfjl_layout.setBackgroundResource(R.drawable.big_item_bg);
			xfjl_title.setTextColor(getResources().getColor(R.color.black));
			czjl_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			czjl_title.setTextColor(getResources().getColor(R.color.light_red2));
			mPager.setCurrentItem(2);
			break;
		}
	}

}
