/*
 * Builds a four-page ViewPager whose pages are the window decor views of embedded
 * PelmeraYhqListActivity instances, started through this group's LocalActivityManager, and keeps
 * four header tabs in step with it. onCreate must get the manager and look up every view before
 * SetPagerData uses them. Swiping restyles the tabs through the page listener. Tapping a tab
 * restyles them in onClick and then moves the pager. Tab index, page index and the extra passed to
 * each embedded activity all use the same values 0 to 3. The back button finishes the group.
 */
package pelmera.android.tsou.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts four embedded PelmeraYhqListActivity instances as ViewPager pages, each with the same
 * yhq_type of 1 and a "type" extra of 0 to 3, matched to the four header tabs in the same order.
 */
public class MyYhqListActivity extends ActivityGroup implements OnClickListener {

	private static final String TAG = "MyYhqListActivity";
	private TextView top_title;
	private ImageButton back_img;
	private ImageButton top_share_button;
	private ViewPager mPager;
	/**
	 * Set in onCreate before SetPagerData, which needs it to start the embedded activities under
	 * the ids activity_0 to activity_3.
	 */
	private LocalActivityManager lam;
	// LocalActivityManager这个类就是用来管理Activity的控制管理类。

	private LinearLayout yhq_all_layout;
	/**
	 * Each tab is a layout and title pair; the chosen tab gets big_item_bg_choose with a
	 * light_red3 title, and the other three get big_item_bg with grey titles.
	 */
	private TextView yhq_all_title;
	private LinearLayout yhq_not_use_layout; 
	private TextView yhq_not_use_title;
	private LinearLayout yhq_use_layout;
	private TextView yhq_use_title;
	private LinearLayout yhq_guoqi_layout;
	private TextView yhq_guoqi_title;
	
	/**
	 * Page views in page order: index i holds the decor view of the activity started with type i,
	 * and the adapter reads this list by position.
	 */
	private List<View> pagerviews = new ArrayList<View>();


	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_yhq_list);
		Log.e(TAG, "onCreate方法执行啦");

		// Taken before InitView and SetPagerData, because SetPagerData starts its embedded
		// activities through this manager.
		lam = getLocalActivityManager();
		
		InitView();
		SetPagerData();// 设定viewpager的数据
	}

	/**
	 * Starts one embedded activity per page, then attaches the page listener and the adapter; the
	 * four intents differ only in their type extra, which always equals the loop index.
	 */
	private void SetPagerData() {
		for (int i = 0; i < 4; i++) {
			Intent intent = new Intent();
			if (i == 0) {
				intent.setClass(MyYhqListActivity.this,	PelmeraYhqListActivity.class);
				intent.putExtra("yhq_type", 1);
				intent.putExtra("type", 0);
			}else if (i == 1) {
				intent.setClass(MyYhqListActivity.this,	PelmeraYhqListActivity.class);
				intent.putExtra("yhq_type", 1);
				intent.putExtra("type", 1);
			}else if (i == 2) {
				intent.setClass(MyYhqListActivity.this,	PelmeraYhqListActivity.class);
				intent.putExtra("yhq_type", 1);
				intent.putExtra("type", 2);
			}else if (i == 3) {
				intent.setClass(MyYhqListActivity.this,	PelmeraYhqListActivity.class);
				intent.putExtra("yhq_type", 1);
				intent.putExtra("type", 3);
			}

			// The id activity_i names the embedded activity inside the manager, and the decor view
			// of its window becomes page i.
			View local_view = lam.startActivity("activity_" + i, intent).getDecorView();
			// 使用LocalActivityManager的startActivity返回一个Window对象。
			pagerviews.add(local_view);
		}
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Exactly one tab is chosen for each position. For position 2, yhq_use_layout gets
				// the chosen background and a red title while the other three turn grey. A
				// position outside 0 to 3 changes nothing.
				if (position == 0) {
					yhq_all_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
					yhq_all_title.setTextColor(getResources().getColor(R.color.light_red3));
					yhq_not_use_layout.setBackgroundResource(R.drawable.big_item_bg);
					yhq_not_use_title.setTextColor(getResources().getColor(R.color.grey));
					yhq_use_layout.setBackgroundResource(R.drawable.big_item_bg);
					yhq_use_title.setTextColor(getResources().getColor(R.color.grey));
					yhq_guoqi_layout.setBackgroundResource(R.drawable.big_item_bg);
					yhq_guoqi_title.setTextColor(getResources().getColor(R.color.grey));
				} else if (position == 1) {
					yhq_all_layout.setBackgroundResource(R.drawable.big_item_bg);
					yhq_all_title.setTextColor(getResources().getColor(R.color.grey));
					yhq_not_use_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
					yhq_not_use_title.setTextColor(getResources().getColor(R.color.light_red3));
					yhq_use_layout.setBackgroundResource(R.drawable.big_item_bg);
					yhq_use_title.setTextColor(getResources().getColor(R.color.grey));
					yhq_guoqi_layout.setBackgroundResource(R.drawable.big_item_bg);
					yhq_guoqi_title.setTextColor(getResources().getColor(R.color.grey));
				} else if (position == 2) {
					yhq_all_layout.setBackgroundResource(R.drawable.big_item_bg);
					yhq_all_title.setTextColor(getResources().getColor(R.color.grey));
					yhq_not_use_layout.setBackgroundResource(R.drawable.big_item_bg);
					yhq_not_use_title.setTextColor(getResources().getColor(R.color.grey));
					yhq_use_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
					yhq_use_title.setTextColor(getResources().getColor(R.color.light_red3));
					yhq_guoqi_layout.setBackgroundResource(R.drawable.big_item_bg);
					yhq_guoqi_title.setTextColor(getResources().getColor(R.color.grey));
				}else if (position == 3) {
					yhq_all_layout.setBackgroundResource(R.drawable.big_item_bg);
					yhq_all_title.setTextColor(getResources().getColor(R.color.grey));
					yhq_not_use_layout.setBackgroundResource(R.drawable.big_item_bg);
					yhq_not_use_title.setTextColor(getResources().getColor(R.color.grey));
					yhq_use_layout.setBackgroundResource(R.drawable.big_item_bg);
					yhq_use_title.setTextColor(getResources().getColor(R.color.grey));
					yhq_guoqi_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
					yhq_guoqi_title.setTextColor(getResources().getColor(R.color.light_red3));
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		 
		mPager.setVisibility(View.VISIBLE);  
		mPager.setCurrentItem(0); 
		
		mPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page view itself, so comparing by identity is enough
				// to match a view to its page.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				// Always 4 here, because SetPagerData adds one view on each of its four loop
				// passes before the adapter is set.
				return pagerviews.size();
			}

			// Only detaches the view from the pager. The view stays in pagerviews, so
			// instantiateItem can add the same view again when the page comes back into range.
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView(pagerviews.get(position));
			}

			// Adds the stored view for this position and returns that same view as the page key
			// that isViewFromObject checks.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(pagerviews.get(position));
				return pagerviews.get(position);
			}

		});
	}

	private void InitView() {
		// Must be found here, before SetPagerData runs, because SetPagerData attaches the listener
		// and the adapter to it.
		mPager = (ViewPager) findViewById(R.id.menu_content);  
		
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("优惠券");
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_share_button = (ImageButton) findViewById(R.id.top_share_button);
		// The share button in the shared top bar is hidden on this screen.
		top_share_button.setVisibility(View.GONE);
		
		yhq_all_layout = (LinearLayout) findViewById(R.id.yhq_all_layout);
		yhq_all_layout.setOnClickListener(this);
		yhq_all_title = (TextView) findViewById(R.id.yhq_all_title);
		
		yhq_not_use_layout = (LinearLayout) findViewById(R.id.yhq_not_use_layout);
		yhq_not_use_layout.setOnClickListener(this);
		yhq_not_use_title = (TextView)findViewById(R.id.yhq_not_use_title);
		
		yhq_use_layout = (LinearLayout) findViewById(R.id.yhq_use_layout);
		yhq_use_layout.setOnClickListener(this);
		yhq_use_title = (TextView)findViewById(R.id.yhq_use_title);
		
		yhq_guoqi_layout = (LinearLayout) findViewById(R.id.yhq_guoqi_layout);
		yhq_guoqi_layout.setOnClickListener(this);
		yhq_guoqi_title = (TextView)findViewById(R.id.yhq_guoqi_title);
	}

	@Override
	public void onClick(View view) {
		// Each tab case styles its own tab as chosen and then moves the pager to that tab's index;
		// back_img closes the group.
		switch (view.getId()) {
			case R.id.back_img:
				finish();
				break;
			case R.id.yhq_all_layout:
				yhq_all_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
				yhq_all_title.setTextColor(getResources().getColor(R.color.light_red3));
				yhq_not_use_layout.setBackgroundResource(R.drawable.big_item_bg);
				yhq_not_use_title.setTextColor(getResources().getColor(R.color.grey));
				yhq_use_layout.setBackgroundResource(R.drawable.big_item_bg);
				yhq_use_title.setTextColor(getResources().getColor(R.color.grey));
				yhq_guoqi_layout.setBackgroundResource(R.drawable.big_item_bg);
				yhq_guoqi_title.setTextColor(getResources().getColor(R.color.grey));
				// When the page actually changes, the page listener applies the same styling
				// again.
				mPager.setCurrentItem(0);
				break;
			case R.id.yhq_not_use_layout:
				yhq_all_layout.setBackgroundResource(R.drawable.big_item_bg);
				yhq_all_title.setTextColor(getResources().getColor(R.color.grey));
				yhq_not_use_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
				yhq_not_use_title.setTextColor(getResources().getColor(R.color.light_red3));
				yhq_use_layout.setBackgroundResource(R.drawable.big_item_bg);
				yhq_use_title.setTextColor(getResources().getColor(R.color.grey));
				yhq_guoqi_layout.setBackgroundResource(R.drawable.big_item_bg);
				yhq_guoqi_title.setTextColor(getResources().getColor(R.color.grey));
				mPager.setCurrentItem(1);
				break;
			case R.id.yhq_use_layout:
				yhq_all_layout.setBackgroundResource(R.drawable.big_item_bg);
				yhq_all_title.setTextColor(getResources().getColor(R.color.grey));
				yhq_not_use_layout.setBackgroundResource(R.drawable.big_item_bg);
				yhq_not_use_title.setTextColor(getResources().getColor(R.color.grey));
				yhq_use_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
				yhq_use_title.setTextColor(getResources().getColor(R.color.light_red3));
				yhq_guoqi_layout.setBackgroundResource(R.drawable.big_item_bg);
				yhq_guoqi_title.setTextColor(getResources().getColor(R.color.grey));
				mPager.setCurrentItem(2);
				break;
			case R.id.yhq_guoqi_layout:
				yhq_all_layout.setBackgroundResource(R.drawable.big_item_bg);
				yhq_all_title.setTextColor(getResources().getColor(R.color.grey));
				yhq_not_use_layout.setBackgroundResource(R.drawable.big_item_bg);
				yhq_not_use_title.setTextColor(getResources().getColor(R.color.grey));
				yhq_use_layout.setBackgroundResource(R.drawable.big_item_bg);
				yhq_use_title.setTextColor(getResources().getColor(R.color.grey));
				yhq_guoqi_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
				yhq_guoqi_title.setTextColor(getResources().getColor(R.color.light_red3));
				mPager.setCurrentItem(3);
				break;
			// Views without a matching id are ignored.
			default:
				break;
			}
	}
}
