/*
 * Shows an income breakdown screen. On creation it looks up its views and posts a Volley request.
 * A successful reply fills fields with three brokerage amounts, a total and three tier titles,
 * which then label the three tier panels and the total. Three embedded SingleShouruListActivity
 * instances, one per level, are then started through the LocalActivityManager, and their decor
 * views become the ViewPager's pages. Tapping a tier panel and swiping the pager both highlight
 * the matching panel, keeping page index and panel in step.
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

import cn.sylavik.entity.AdvDataShare;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * ActivityGroup supplies the LocalActivityManager that hosts the child list activities inside this
 * screen's pager.
 */
public class ShouRuDetailActivity extends ActivityGroup implements OnClickListener {

	private static final String TAG = "ShouRuDetailActivity";
	// 选项卡
	private ViewPager mPager;
	private ImageButton back_img;
	private TextView shouru_money;
	private String all_data_str = "";
	private String all_data_code = "";
	private String all_data_message = "";
	private String data_str = "";

	private ImageButton tixian_button;

	private LinearLayout first_money_layout;
	private TextView first_money_value;
	private TextView first_title;

	private LinearLayout second_money_layout;
	private TextView second_money_value;
	private TextView second_title;

	private LinearLayout third_money_layout;
	private TextView third_money_value;
	private TextView third_title;

	private String first_title_value = "";
	private String second_title_value = "";
	private String third_title_value = "";

	/**
	 * Decor views of the three child activities, index i holding level i+1; the adapter serves
	 * pages straight from this list, so it is filled before setAdapter runs.
	 */
	private List<View> pagerviews = new ArrayList<View>();
	private LocalActivityManager lam;

	/**
	 * Amounts parsed from the response; they stay 0.0 until a reply with code 200 is parsed.
	 */
	private Double brokerage_first = 0.0;
	private Double brokerage_second = 0.0;
	private Double brokerage_third = 0.0;
	private Double brokerage_all = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, as the framework rejects window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shou_ru_detail);

		// InitView must come before SetData, because the response handler writes into the views
		// InitView looks up.
		lam = getLocalActivityManager();
		// 初始化View
		InitView();
		// 获取当前所有数据
		SetData();
	}

	private void SetData() {
			String local_url = "http://shop.example/App/income-1.html";
			// Posts the device and user identifiers as form fields. The success callback stores
			// the raw body and hands off to MakeDataAndView. A network error only logs and shows a
			// timeout toast, leaving the labels and pager empty.
			StringRequest stringRequest = new StringRequest(Method.POST, local_url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					all_data_str = response.toString();
					Log.e(TAG, "*****all_data_str=" + all_data_str);
					MakeDataAndView();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(TAG, "*****error=" + error.getMessage());
					ToastShow.getInstance(ShouRuDetailActivity.this).show("网络超时," + "请稍后再试 ");
				}
			}) {
				// 此处return出参数,你getParams()的返回值就会提交到服务器
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Builds the form body each time Volley asks for it; if building throws, null
					// is returned instead of a partial map.
					Map<String, String> paramtemp2 = null;
					try {
						paramtemp2 = new HashMap<String, String>();
						paramtemp2.put("app_id", "5");
						paramtemp2.put("version_id", AdvDataShare.version_id);
						paramtemp2.put("version_mini", AdvDataShare.version_mini);
						paramtemp2.put("did", AdvDataShare.DEVICE_ID);
						// The device id plus a fixed suffix is MD5-hashed and sent under
						// encrypt_did, next to the plain id under did.
						paramtemp2.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_DID_SALT"));
						paramtemp2.put("mid", AdvDataShare.userId);
					} catch (Exception e) {
						e.printStackTrace();
						paramtemp2 = null;
						Log.e(TAG, "抛出异常...");
					}
					return paramtemp2;
				}
			};
			// 标记
			stringRequest.setTag(TAG);
			// The tag is the class name, so requests queued here can later be found by that tag.
			VolleyRequestUtil.getInstance(ShouRuDetailActivity.this).addToRequestQueue(stringRequest);
	}

	protected void MakeDataAndView() {
		// 关闭进度条
		Utils.onfinishDialog();
		// Bodies that are empty, the text null or an empty JSON array count as failures before any
		// parsing is tried.
		if (all_data_str.equals("") || all_data_str.equals("null") || all_data_str.equals("[]")) {
			ToastShow.getInstance(ShouRuDetailActivity.this).show("收入明细加载失败");
			return;
		}

		try {
			JSONObject jsonobject = new JSONObject(all_data_str);

			// Both code and message must be present, or getString throws and the catch shows the
			// failure toast; only the string 200 counts as success.
			all_data_code = jsonobject.getString("code");
			all_data_message = jsonobject.getString("message");
			if (all_data_code.equals("200")) {
				{
					// The data value is read as text and re-parsed as its own JSON object, e.g.
					// {"brokerage_first":12.5,...}. A missing key among the seven read below
					// throws before FillLocalView, so nothing on screen is updated.
					data_str = jsonobject.getString("data");
					Log.e(TAG, "data_str=" + data_str);
					// 获取成功

					// 设置所有组的标题
					jsonobject = new JSONObject(data_str);
					brokerage_first = jsonobject.getDouble("brokerage_first");
					brokerage_second = jsonobject.getDouble("brokerage_second");
					brokerage_third = jsonobject.getDouble("brokerage_third");
					brokerage_all = jsonobject.getDouble("brokerage_all");
					
					first_title_value = jsonobject.getString("one_member_name");
					second_title_value = jsonobject.getString("two_member_name");
					third_title_value = jsonobject.getString("three_member_name");

					// Labels are filled first, then the pager is built; both rely on the fields
					// set just above.
					FillLocalView();
					SetPagerViewData();
				}
			} else {
				ToastShow.getInstance(ShouRuDetailActivity.this).show("收入明细加载失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(ShouRuDetailActivity.this).show("收入明细加载失败");
		}
	}

	private void SetPagerViewData() {
		// 初始化pagerview数据
		for (int i = 0; i < 3; i++) {
			// Each pass starts a child with id activity_i and brokerage_level i+1, so page 0 lists
			// level 1, page 1 level 2 and page 2 level 3.
			Intent local_intent = new Intent();
			local_intent.setClass(this, SingleShouruListActivity.class);
			local_intent.putExtra("brokerage_level", i + 1);
			// startActivity returns the child's Window, and its decor view is what gets placed in
			// the pager.
			Window subActivity = lam.startActivity("activity_" + i, local_intent);
			View local_view = subActivity.getDecorView();
			pagerviews.add(local_view);
		}

		mPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// Highlights the panel matching the selected page, so swiping keeps the tier panels in
			// step with the list shown.
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					first_money_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
					second_money_layout.setBackgroundResource(R.drawable.big_item_bg);
					third_money_layout.setBackgroundResource(R.drawable.big_item_bg);
				} else if (arg0 == 1) {
					first_money_layout.setBackgroundResource(R.drawable.big_item_bg);
					second_money_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
					third_money_layout.setBackgroundResource(R.drawable.big_item_bg);
				} else if (arg0 == 2) {
					first_money_layout.setBackgroundResource(R.drawable.big_item_bg);
					second_money_layout.setBackgroundResource(R.drawable.big_item_bg);
					third_money_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
				}
			}
		});

		// pagerview相关
		mPager.setVisibility(View.VISIBLE);
		mPager.setCurrentItem(0);
		// No views are created here: instantiateItem adds the prebuilt view from pagerviews and
		// returns that same view as the page key, which is why isViewFromObject is a plain
		// identity check.
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object o) {
				return view == o;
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
	}

	private void FillLocalView() {
		// A Double is concatenated as Java prints it, so 12.5 shows as ￥ 12.5 and 3 as ￥ 3.0; the
		// total gets no currency sign, e.g. 20.0.
		first_money_value.setText("￥ " + brokerage_first);
		second_money_value.setText("￥ " + brokerage_second);
		third_money_value.setText("￥ " + brokerage_third);
		shouru_money.setText(brokerage_all + "");
		
		first_title.setText(first_title_value);
		second_title.setText(second_title_value);
		third_title.setText(third_title_value);
	}

	/**
	 * Looks up every view the rest of the class writes to. It also routes clicks on the back
	 * button, the withdraw button and the three tier panels to onClick.
	 */
	private void InitView() {
		mPager = (ViewPager) findViewById(R.id.menu_content);

		back_img = (ImageButton) findViewById(R.id.back_img);
		// 设置返回键点击事件
		back_img.setOnClickListener(this);

		shouru_money = (TextView) findViewById(R.id.shouru_money);

		tixian_button = (ImageButton) findViewById(R.id.tixian_button);
		tixian_button.setOnClickListener(this);

		first_money_layout = (LinearLayout) findViewById(R.id.first_money_layout);
		first_money_layout.setOnClickListener(this);
		first_money_value = (TextView) findViewById(R.id.first_money_value);

		second_money_layout = (LinearLayout) findViewById(R.id.second_money_layout);
		second_money_layout.setOnClickListener(this);
		second_money_value = (TextView) findViewById(R.id.second_money_value);

		third_money_layout = (LinearLayout) findViewById(R.id.third_money_layout);
		third_money_layout.setOnClickListener(this);
		third_money_value = (TextView) findViewById(R.id.third_money_value);

		first_title = (TextView) findViewById(R.id.first_title);
		second_title = (TextView) findViewById(R.id.second_title);
		third_title = (TextView) findViewById(R.id.third_title);
	}

	@Override
	public void onClick(View view) {
		// The back button finishes the screen and the withdraw button opens TiXianManageActivity.
		// Tier panel taps mirror onPageSelected: the tapped one gets the chosen background and the
		// pager jumps to its index.
		switch (view.getId()) {
		case R.id.back_img:
			this.finish();
			break;
		case R.id.tixian_button:
			Intent local_intent = new Intent(this, TiXianManageActivity.class);
			startActivity(local_intent);
			break;
		case R.id.first_money_layout:
			first_money_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			second_money_layout.setBackgroundResource(R.drawable.big_item_bg);
			third_money_layout.setBackgroundResource(R.drawable.big_item_bg);
			mPager.setCurrentItem(0);
			break;
		case R.id.second_money_layout:
			first_money_layout.setBackgroundResource(R.drawable.big_item_bg);
			second_money_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			third_money_layout.setBackgroundResource(R.drawable.big_item_bg);
			mPager.setCurrentItem(1);
			break;
		case R.id.third_money_layout:
			first_money_layout.setBackgroundResource(R.drawable.big_item_bg);
			second_money_layout.setBackgroundResource(R.drawable.big_item_bg);
			third_money_layout.setBackgroundResource(R.drawable.big_item_bg_choose);
			mPager.setCurrentItem(2);
			break;

		default:
			break;
		}
	}

}
