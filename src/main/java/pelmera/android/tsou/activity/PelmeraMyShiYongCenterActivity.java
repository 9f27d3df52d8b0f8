/*
 * Shows four lists of trial items as swipeable pages with a row of four tabs above them. Each page
 * is the window decor view of a SingleMyShiYongGoodListActivity, started through the
 * ActivityGroup's LocalActivityManager with a different "status" extra. Selecting a tab or swiping
 * a page highlights one tab and greys the other three. onCreate must call InitView before
 * SetPagerData, because SetPagerData uses mPager and the tab views that InitView looks up.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 我的试用中心
 */

public class PelmeraMyShiYongCenterActivity extends ActivityGroup implements
		OnClickListener {

	private static final String TAG = PelmeraMyShiYongCenterActivity.class
			.getSimpleName();

	// 列表
	private ViewPager mPager;

	// 4个页面的view
	private List<View> pagerviews = new ArrayList<View>();
	// 管理嵌入的子Activity
	private LocalActivityManager lam;

	// 标题
	private TextView top_title;

	/**
	 * Back button in the title bar; onClick finishes this activity when it is tapped.
	 */
	private ImageButton back_img;

	private ImageButton top_share_button;

	/**
	 * Tab for page 0, whose list is started with status -1. Whichever tab is selected gets the
	 * big_item_bg_choose background and a light_red3 title, and the others get big_item_bg and
	 * grey.
	 */
	private LinearLayout shiyong_all_layout;

	private TextView shiyong_all_title;

	/**
	 * Tab for page 1, whose list is started with status 0.
	 */
	private LinearLayout shiyong_not_use_layout;

	private TextView shiyong_not_use_title;

	/**
	 * Tab for page 2, whose list is started with status 1.
	 */
	private LinearLayout shiyong_use_layout;

	private TextView shiyong_use_title;

	/**
	 * Tab for page 3, whose list is started with status 2.
	 */
	private LinearLayout shiyong_guoqi_layout;

	private TextView shiyong_guoqi_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android only accepts window features before content is added, so this call has to come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pelmera_my_shi_yong_center);

		// The manager starts the embedded list activities and holds them; SetPagerData turns their
		// windows into pager pages.
		lam = this.getLocalActivityManager();

		// 初化view
		InitView();
		// 初始化pager
		SetPagerData();

	}

	// 初化pager
	private void SetPagerData() {

		// The loop index is both the page position and the suffix of the embedded activity's id.
		// Page order here must match the tab order in onClick and onPageSelected.
		for (int i = 0; i < 4; i++) {

			Intent intent = new Intent();

			if (i == 0) {
				// 全部
				intent.setClass(this, SingleMyShiYongGoodListActivity.class);
				// The status extra is the only thing that makes the pages differ. Index 0 gets -1,
				// and indexes 1 to 3 get 0, 1 and 2, which is i - 1.
				intent.putExtra("status", -1);
			} else if (i == 1) {
				intent.setClass(this, SingleMyShiYongGoodListActivity.class);

				intent.putExtra("status", 0);
			} else if (i == 2) {
				intent.setClass(this, SingleMyShiYongGoodListActivity.class);
				intent.putExtra("status", 1);
			} else if (i == 3) {
				intent.setClass(this, SingleMyShiYongGoodListActivity.class);

				intent.putExtra("status", 2);
			}

			// The id "activity_" + i names each child in the manager, from "activity_0" to
			// "activity_3". Its decor view is the whole child window, and that view is used as the
			// page itself.
			View local_view = lam.startActivity("activity_" + i, intent)
					.getDecorView();

			// The list keeps all four views for the whole life of the activity, so the adapter can
			// add a view again after it was removed.
			pagerviews.add(local_view);
		}

		// A swipe reaches onPageSelected, which applies the same tab styling as onClick, so tabs
		// and page stay matched however the page changes.
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				// Each branch sets all four tabs, so no highlight from an earlier page stays
				// behind. Positions outside 0 to 3 change nothing.
				if (arg0 == 0) {
					// 全部
					shiyong_all_layout
							.setBackgroundResource(R.drawable.big_item_bg_choose);
					shiyong_all_title.setTextColor(getResources().getColor(
							R.color.light_red3));
					shiyong_not_use_layout
							.setBackgroundResource(R.drawable.big_item_bg);
					shiyong_not_use_title.setTextColor(getResources().getColor(
							R.color.grey));
					shiyong_use_layout
							.setBackgroundResource(R.drawable.big_item_bg);
					shiyong_use_title.setTextColor(getResources().getColor(
							R.color.grey));
					shiyong_guoqi_layout
							.setBackgroundResource(R.drawable.big_item_bg);
					shiyong_guoqi_title.setTextColor(getResources().getColor(
							R.color.grey));

				} else if (arg0 == 1) {
					shiyong_all_layout
							.setBackgroundResource(R.drawable.big_item_bg);
					shiyong_all_title.setTextColor(getResources().getColor(
							R.color.grey));

					shiyong_not_use_layout
							.setBackgroundResource(R.drawable.big_item_bg_choose);
					shiyong_not_use_title.setTextColor(getResources().getColor(
							R.color.light_red3));

					shiyong_use_layout
							.setBackgroundResource(R.drawable.big_item_bg);
					shiyong_use_title.setTextColor(getResources().getColor(
							R.color.grey));
					shiyong_guoqi_layout
							.setBackgroundResource(R.drawable.big_item_bg);
					shiyong_guoqi_title.setTextColor(getResources().getColor(
							R.color.grey));
				} else if (arg0 == 2) {
					shiyong_all_layout
							.setBackgroundResource(R.drawable.big_item_bg);
					shiyong_all_title.setTextColor(getResources().getColor(
							R.color.grey));
					shiyong_not_use_layout
							.setBackgroundResource(R.drawable.big_item_bg);
					shiyong_not_use_title.setTextColor(getResources().getColor(
							R.color.grey));
					shiyong_use_layout
							.setBackgroundResource(R.drawable.big_item_bg_choose);
					shiyong_use_title.setTextColor(getResources().getColor(
							R.color.light_red3));
					shiyong_guoqi_layout
							.setBackgroundResource(R.drawable.big_item_bg);
					shiyong_guoqi_title.setTextColor(getResources().getColor(
							R.color.grey));

				} else if (arg0 == 3) {

					shiyong_all_layout
							.setBackgroundResource(R.drawable.big_item_bg);
					shiyong_all_title.setTextColor(getResources().getColor(
							R.color.grey));

					shiyong_not_use_layout
							.setBackgroundResource(R.drawable.big_item_bg);
					shiyong_not_use_title.setTextColor(getResources().getColor(
							R.color.grey));
					shiyong_use_layout
							.setBackgroundResource(R.drawable.big_item_bg);
					shiyong_use_title.setTextColor(getResources().getColor(
							R.color.grey));

					shiyong_guoqi_layout
							.setBackgroundResource(R.drawable.big_item_bg_choose);
					shiyong_guoqi_title.setTextColor(getResources().getColor(
							R.color.light_red3));

				}

			}

			// Scroll progress and scroll state are not needed; only the final selected page
			// changes the tabs.
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

		mPager.setVisibility(View.VISIBLE);
		// 设置默认第一个页面
		mPager.setCurrentItem(0);
		// The adapter only reads pagerviews, so the pages must all be built before this point.
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the view itself as its key, so a key belongs to a page
				// only if it is that same view.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				// Four, one for each embedded activity started above.
				return pagerviews.size();
			}

			// This only detaches the view from the pager. The view stays in pagerviews, and its
			// activity keeps running in the manager.
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				((ViewPager) container).removeView(pagerviews.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(pagerviews.get(position));
				// When the pager comes back to this position, it adds the same stored view again.
				return pagerviews.get(position);
			}

		});

	}

	// 初化view
	private void InitView() {

		// 标题
		top_title = (TextView) findViewById(R.id.top_title);
		// The title text is set in code. It means "my trials".
		top_title.setText("我的试用");

		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);

		top_share_button = (ImageButton) findViewById(R.id.top_share_button);
		// This screen has nothing to share, so the share button is removed from the layout.
		top_share_button.setVisibility(View.GONE);

		// 列表
		mPager = (ViewPager) findViewById(R.id.menu_content);

		// Each tab layout sends taps to onClick. Each tab's title TextView is kept only so its
		// colour can be changed.
		shiyong_all_layout = (LinearLayout) findViewById(R.id.shiyong_all_layout);
		shiyong_all_layout.setOnClickListener(this);

		shiyong_all_title = (TextView) findViewById(R.id.shiyong_all_title);

		shiyong_not_use_layout = (LinearLayout) findViewById(R.id.shiyong_not_use_layout);
		shiyong_not_use_layout.setOnClickListener(this);

		shiyong_not_use_title = (TextView) findViewById(R.id.shiyong_not_use_title);

		shiyong_use_layout = (LinearLayout) findViewById(R.id.shiyong_use_layout);
		shiyong_use_layout.setOnClickListener(this);

		shiyong_use_title = (TextView) findViewById(R.id.shiyong_use_title);

		shiyong_guoqi_layout = (LinearLayout) findViewById(R.id.shiyong_guoqi_layout);
		shiyong_guoqi_layout.setOnClickListener(this);

		shiyong_guoqi_title = (TextView) findViewById(R.id.shiyong_guoqi_title);

	}

	@Override
	public void onClick(View arg0) {
		// The view id decides the action. The back button closes the screen, and each tab styles
		// the tabs and then moves the pager.
		switch (arg0.getId()) {
		case R.id.back_img:
			finish();
			break;

		case R.id.shiyong_all_layout:
			// Tab styling is applied here at once, not left to onPageSelected. That way the tabs
			// are also set when the tapped page is already current and the pager sends no
			// page-selected event.
			shiyong_all_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			shiyong_all_title.setTextColor(getResources().getColor(R.color.light_red3));
			shiyong_not_use_layout.setBackgroundResource(R.drawable.big_item_bg);
			shiyong_not_use_title.setTextColor(getResources().getColor(R.color.grey));
			shiyong_use_layout.setBackgroundResource(R.drawable.big_item_bg);
			shiyong_use_title.setTextColor(getResources().getColor(R.color.grey));
			shiyong_guoqi_layout.setBackgroundResource(R.drawable.big_item_bg);
			shiyong_guoqi_title.setTextColor(getResources().getColor(R.color.grey));

			// If the page changes, ViewPager also calls onPageSelected, which applies the same
			// styling a second time without harm.
			mPager.setCurrentItem(0);
			break;

		case R.id.shiyong_not_use_layout:
			shiyong_all_layout.setBackgroundResource(R.drawable.big_item_bg);
			shiyong_all_title.setTextColor(getResources().getColor(R.color.grey));
			shiyong_not_use_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			shiyong_not_use_title.setTextColor(getResources().getColor(R.color.light_red3));
			shiyong_use_layout.setBackgroundResource(R.drawable.big_item_bg);
			shiyong_use_title.setTextColor(getResources().getColor(R.color.grey));
			shiyong_guoqi_layout.setBackgroundResource(R.drawable.big_item_bg);
			shiyong_guoqi_title.setTextColor(getResources().getColor(R.color.grey));

			// The not-use tab moves to page 1, whose list has status 0.
			mPager.setCurrentItem(1);
			break;

		case R.id.shiyong_use_layout:
			shiyong_all_layout.setBackgroundResource(R.drawable.big_item_bg);
			shiyong_all_title.setTextColor(getResources().getColor(R.color.grey));
			shiyong_not_use_layout.setBackgroundResource(R.drawable.big_item_bg);
			shiyong_not_use_title.setTextColor(getResources().getColor(R.color.grey));
			shiyong_use_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			shiyong_use_title.setTextColor(getResources().getColor(R.color.light_red3));
			shiyong_guoqi_layout.setBackgroundResource(R.drawable.big_item_bg);
			shiyong_guoqi_title.setTextColor(getResources().getColor(R.color.grey));

			// The use tab moves to page 2, whose list has status 1.
			mPager.setCurrentItem(2);
			break;

		case R.id.shiyong_guoqi_layout:
			shiyong_all_layout.setBackgroundResource(R.drawable.big_item_bg);
			shiyong_all_title.setTextColor(getResources().getColor(R.color.grey));
			shiyong_not_use_layout.setBackgroundResource(R.drawable.big_item_bg);
			shiyong_not_use_title.setTextColor(getResources().getColor(R.color.grey));
			shiyong_use_layout.setBackgroundResource(R.drawable.big_item_bg);
			shiyong_use_title.setTextColor(getResources().getColor(R.color.grey));
			shiyong_guoqi_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			shiyong_guoqi_title.setTextColor(getResources().getColor(R.color.light_red3));

			// The guoqi tab moves to page 3, whose list has status 2.
			mPager.setCurrentItem(3);
			break;

		// Only the back button and the four tabs are registered with this listener, so any other
		// id is ignored.
		default:
			break;
		}
	}

}
