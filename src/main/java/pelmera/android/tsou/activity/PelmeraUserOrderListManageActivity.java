/*
 * Builds an order-list screen inside an ActivityGroup, where five clickable header tabs pick a
 * page of the ViewPager and restyle themselves so only the chosen tab looks selected. onCreate
 * hides the title bar, inflates the layout, and then calls InitView to look up the views and
 * register this activity as their click listener. onClick dispatches on the clicked view's id and
 * either closes the screen or updates every tab plus the pager index. The view fields filled in by
 * InitView are the shared state, so InitView must run before any click arrives.
 */
package pelmera.android.tsou.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PelmeraUserOrderListManageActivity extends ActivityGroup implements
		View.OnClickListener 
{
	private static final String TAG = "PelmeraUserOrderListManageActivity";
	/**
	 * Page indexes 0 to 4 match the tab order used in onClick: all, dfk, dfh, yfh, ywc.
	 */
	private ViewPager mPager;
	private List<View> pagerviews = new ArrayList<View>();
	/**
	 * Obtained from the ActivityGroup in onCreate, after super.onCreate has run.
	 */
	private LocalActivityManager lam;
	private ImageButton back_img, top_share_button;
	private TextView top_title, order_all_title, order_dfk_title,
			order_dfh_title, order_yfh_title, order_ywc_title;
	private LinearLayout order_all_layout, order_dfk_layout, order_dfh_layout,
			order_yfh_layout, order_ywc_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is added, so this call precedes
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pelmera_user_order_list_manage);
		lam = getLocalActivityManager();
		// InitView needs the inflated layout, so it must follow setContentView; otherwise
		// findViewById finds nothing.
		InitView();
		SetPagerData();
	}

	private void SetPagerData()
	{
	}

	private void InitView()
	{
		mPager = (ViewPager) findViewById(R.id.menu_content);
		top_title = (TextView) findViewById(R.id.top_title);
		// Fixed title for this screen, shown in the shared top bar.
		top_title.setText("订单列表");
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_share_button = (ImageButton) findViewById(R.id.top_share_button);
		// The shared top bar's share button has no use on this screen, so it is removed from
		// layout.
		top_share_button.setVisibility(View.GONE);
		//全部
		order_all_layout = (LinearLayout) findViewById(R.id.order_all_layout);
		// Each tab layout sends its clicks to onClick, and its title view is kept so its text
		// color can be switched there.
		order_all_layout.setOnClickListener(this);
		order_all_title = (TextView) findViewById(R.id.order_all_title);
		//待付款
		order_dfk_layout = (LinearLayout) findViewById(R.id.order_dfk_layout);
		order_dfk_layout.setOnClickListener(this);
		order_dfk_title = (TextView) findViewById(R.id.order_dfk_title);
		//待发货
		order_dfh_layout = (LinearLayout) findViewById(R.id.order_dfh_layout);
		order_dfh_layout.setOnClickListener(this);
		order_dfh_title = (TextView) findViewById(R.id.order_dfh_title);
		//已发货
		order_yfh_layout = (LinearLayout) findViewById(R.id.order_yfh_layout);
		order_yfh_layout.setOnClickListener(this);
		order_yfh_title = (TextView) findViewById(R.id.order_yfh_title);
		//已完成
		order_ywc_layout = (LinearLayout) findViewById(R.id.order_ywc_layout);
		order_ywc_layout.setOnClickListener(this);
		order_ywc_title = (TextView) findViewById(R.id.order_ywc_title);
	}
	
	@Override
	public void onClick(View arg0)
	{
		// Tabs are told apart only by view id, so each id in the layout must be unique for the
		// matching case to run.
		switch (arg0.getId())
		{
		case R.id.back_img:
			finish();
			break;
		// Each tab case sets all five backgrounds and colors instead of only the old and new tab,
		// so the result does not depend on which tab was selected before. For example, tapping dfh
		// paints only that tab with the choose background and red text, and moves the pager to
		// index 2.
		case R.id.order_all_layout:
			order_all_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			order_all_title.setTextColor(getResources().getColor(R.color.light_red3));
			order_dfk_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_dfk_title.setTextColor(getResources().getColor(R.color.grey));
			order_dfh_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_dfh_title.setTextColor(getResources().getColor(R.color.grey));
			order_yfh_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_yfh_title.setTextColor(getResources().getColor(R.color.grey));
			order_ywc_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_ywc_title.setTextColor(getResources().getColor(R.color.grey));
			// Each pager index equals the tab's position in the header, counting from 0 for all up
			// to 4 for ywc.
			mPager.setCurrentItem(0);
			break;
		case R.id.order_dfk_layout:
			order_all_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_all_title.setTextColor(getResources().getColor(R.color.grey));
			order_dfk_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			order_dfk_title.setTextColor(getResources().getColor(R.color.light_red3));
			order_dfh_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_dfh_title.setTextColor(getResources().getColor(R.color.grey));
			order_yfh_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_yfh_title.setTextColor(getResources().getColor(R.color.grey));
			order_ywc_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_ywc_title.setTextColor(getResources().getColor(R.color.grey));
			mPager.setCurrentItem(1);
			break;
		case R.id.order_dfh_layout:
			order_all_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_all_title.setTextColor(getResources().getColor(R.color.grey));
			order_dfk_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_dfk_title.setTextColor(getResources().getColor(R.color.grey));
			order_dfh_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			order_dfh_title.setTextColor(getResources().getColor(R.color.light_red3));
			order_yfh_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_yfh_title.setTextColor(getResources().getColor(R.color.grey));
			order_ywc_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_ywc_title.setTextColor(getResources().getColor(R.color.grey));
			mPager.setCurrentItem(2);
			break;
		case R.id.order_yfh_layout:
			order_all_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_all_title.setTextColor(getResources().getColor(R.color.grey));
			order_dfk_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_dfk_title.setTextColor(getResources().getColor(R.color.grey));
			order_dfh_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_dfh_title.setTextColor(getResources().getColor(R.color.grey));
			order_yfh_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			order_yfh_title.setTextColor(getResources().getColor(R.color.light_red3));
			order_ywc_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_ywc_title.setTextColor(getResources().getColor(R.color.grey));
			mPager.setCurrentItem(3);
			break;
		case R.id.order_ywc_layout:
			order_all_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_all_title.setTextColor(getResources().getColor(R.color.grey));
			order_dfk_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_dfk_title.setTextColor(getResources().getColor(R.color.grey));
			order_dfh_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_dfh_title.setTextColor(getResources().getColor(R.color.grey));
			order_yfh_layout.setBackgroundResource(R.drawable.big_item_bg);
			order_yfh_title.setTextColor(getResources().getColor(R.color.grey));
			order_ywc_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			order_ywc_title.setTextColor(getResources().getColor(R.color.light_red3));
			mPager.setCurrentItem(4);
			break;
		// Clicks on any other registered view are ignored.
		default:
			break;
		}
	}
}
