/*
 * Builds a category pager with a row of radio buttons acting as tabs above a ViewPager, one
 * SingleMarketActivity child page per category. SetData posts device and user parameters, and the
 * Volley response runs MakeProgramDataAndView, which parses the JSON reply. It then either shows
 * the no-data layout or calls InitPagerDta to build the pages. The list starts with a local
 * recommended category of id 0, and server categories are appended after it. Tapping the no-data
 * text retries the request, and onDestroy cancels tagged requests and destroys the hosted
 * children.
 */
package pelmera.android.tsou.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.Category;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * 市场页面入口类
 */
public class MarketActivity extends ActivityGroup implements View.OnClickListener {
	private static final String TAG = "MarketActivity";
	private Integer isDistributor;
	private LocalActivityManager lam;
	private RadioGroup radiogroup;
	private RelativeLayout progress_bar_layout;
	private HorizontalScrollView scrollview05;
	private ViewPager mPager;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private ImageButton back_img;
    private String buyLink = "";
	/**
	 * 1 shows the back button and lets the back key act normally; 0 hides it and keeps back from
	 * finishing this activity.
	 */
	private int need_back_img;
	private RelativeLayout top_layout, market_layout;
	/**
	 * An entry's index is also its pager page, its radio button tag and the suffix of its child
	 * id.
	 */
	private List<Category> data_list = new ArrayList<Category>();
	private String all_data_str = "", all_data_code = "", all_data_message = "",
			program_data_str = "";
	/**
	 * Decor views of the child activities in data_list order; the pager adapter hands these same
	 * views out.
	 */
	private List<View> pagerviews = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market);
		// getExtras() is called without a check, so the launching intent must carry extras; getInt
		// gives 0 when the key is absent.
		need_back_img = getIntent().getExtras().getInt("need_back_img");
		Log.e(TAG, "接收到的need_back_img=" + need_back_img);
		// Added before any server data arrives, so this id-0 entry is page 0.
		Category tj_category = new Category();
		tj_category.setId(0);
		tj_category.setName("推荐");
		data_list.add(tj_category);
		lam = getLocalActivityManager();
		InitView();
		SetData();
	}

	@Override
	protected void onDestroy() {
		VolleyRequestUtil.getInstance(MarketActivity.this).cancelRequest(
				"MarketActivity");
		// Destroys the child pages started by InitPagerDta.
		lam.removeAllActivities();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: // 监控/拦截/屏蔽返回键
				// With need_back_img 0 the method returns false without reaching super.onKeyDown,
				// so this activity does not finish; any other value falls through to super.
				if (need_back_img == 1) {
					Log.e(TAG, "need_back_img==0执行");
					return super.onKeyDown(keyCode, event);
				} else if (need_back_img == 0) {
					Log.e(TAG, "need_back_img==1执行");
					return false;
				}
				break;

			}

		}
		return super.onKeyDown(keyCode, event);
	}

	private Runnable runable = new Runnable() {
		public void run() {
			scrollview05.scrollTo((AdvDataShare.SCREEN_WIDTH / 6)
					* (local_position - 1), 0);
		}
	};

	private int local_position;

	private void SetData() {
		String market_url = "http://mall.example/App/market-1.html";
		Log.e(TAG, "market_url=" + market_url);
		
		// POST, so the body comes from getParams; success stores the raw reply and builds the
		// view, and failure reveals the retry message.
		StringRequest request = new StringRequest(Request.Method.POST,
				market_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);
						MakeProgramDataAndView();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
							// On error the layout is still shown and the loading dialog closed,
							// and the no-data text becomes clickable so that onClick can resend.
							market_layout.setVisibility(View.VISIBLE);
							Utils.onfinishActionDialog();
							no_data_text.setText("网络超时,点击重试");
							no_data_text.setClickable(true);
							no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Sends a fixed app id, the version fields and device id from AdvDataShare, an MD5
				// of the device id joined to a constant string, and the user id as mid.
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID
							+ "SALT_PLACEHOLDER"));
					map.put("mid", AdvDataShare.userId);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					// On any exception the map becomes null, and Volley then sends the request
					// with no form body.
					map = null;
				}
				return map;
			}
		};
		// This tag must match the one cancelled in onDestroy.
		request.setTag("MarketActivity");
		VolleyRequestUtil.getInstance(MarketActivity.this).addToRequestQueue(
				request);
		
	}

	public void InitPagerDta() {
		for (int i = 0; i < data_list.size(); i++) {
			Intent intent = new Intent();
			intent.setClass(MarketActivity.this, SingleMarketActivity.class);
			intent.putExtra("curCategoryId", data_list.get(i).getId());

			// Each child gets the id activity_i and its category id as curCategoryId; starting an
			// id that already exists resumes that child rather than making a new one.
			View local_view = lam.startActivity("activity_" + i, intent)
					.getDecorView();

			pagerviews.add(local_view);

		}
		for (int j = 0; j < data_list.size(); j++) {
			RadioButton button = (RadioButton) LayoutInflater
					.from(MarketActivity.this).inflate(
							R.layout.big_radio_button, null);
			button.setSoundEffectsEnabled(false);
			Log.e(TAG, "data_list.get(j).getName().length="
					+ data_list.get(j).getName().length());
			// Names are cut to their first two characters: a two-character name stays whole, and a
			// three-character name keeps two.
			if (data_list.get(j).getName().length() > 1) {
				button.setText(data_list.get(j).getName().substring(0, 2));
			} else {
				button.setText(data_list.get(j).getName());
			}
			// The index is kept as the tag so the click handler can turn the pager to that page.
			button.setTag(j);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mPager.setCurrentItem((Integer) arg0.getTag());
				}
			});
			radiogroup.addView(button);
			// Up to six tabs share the screen width evenly, e.g. 4 tabs on 720 px are 180 wide
			// each. With more than six, each tab is one sixth of the width and the strip scrolls
			// horizontally.
			if (data_list.size() <= 6) {
				RadioGroup.LayoutParams lps = (RadioGroup.LayoutParams) button
						.getLayoutParams();
				lps.width = AdvDataShare.SCREEN_WIDTH / data_list.size();
				button.setLayoutParams(lps);
			} else {
				RadioGroup.LayoutParams lps = (RadioGroup.LayoutParams) button
						.getLayoutParams();
				lps.width = (int) (AdvDataShare.SCREEN_WIDTH / 6f);
				button.setLayoutParams(lps);
			}
		}

		// Swiping checks the matching radio button so the tab and the page stay in step, and
		// local_position records the page.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				((RadioButton) radiogroup.getChildAt(arg0)).setChecked(true);
				local_position = arg0;
				
				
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
		// performClick checks the first radio button and runs its listener, which sets page 0;
		// this happens before setAdapter below.
		radiogroup.getChildAt(0).performClick();
		// The adapter serves the prebuilt child views by position: destroyItem only detaches a
		// view and instantiateItem re-adds that same view, so pages are never rebuilt.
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
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				Log.e(TAG, "***position=" + position + "destroyItem方法执行");
				((ViewPager) container).removeView(pagerviews.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(pagerviews.get(position));
				return pagerviews.get(position);
			}
		});
	}

	/**
	 * 根据返回的json来制作程序
	 */
	protected void MakeProgramDataAndView() {
		// Closes the loading dialog opened in InitView or onClick, and shows the market layout
		// before the body is checked.
		Utils.onfinishActionDialog();
		market_layout.setVisibility(View.VISIBLE);
		// The literal strings null, empty and [] all count as no data.
		if (all_data_str.equals("null") || all_data_str.equals("")
				|| all_data_str.equals("[]")) {
			no_data_text.setText("栏目数据加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		} else {
			try {
				// The JSON getters throw JSONException if code, message, isDistributor or buyLink
				// is missing, which leads to the retry message below.
				JSONObject obj = new JSONObject(all_data_str);
				all_data_code = obj.getString("code");
				all_data_message = obj.getString("message");
				isDistributor = obj.getInt("isDistributor");
				buyLink = obj.getString("buyLink");
				// Only code 200 builds the pager; any other code shows a message that is not
				// clickable, so no retry is offered.
				if (all_data_code.equals("200")) {
					program_data_str = obj.getString("categoryData");
					Log.e(TAG, "***program_data_str=" + program_data_str);
					if (!program_data_str.equals("")
							&& !program_data_str.equals("[]")) {
						Gson gson = new Gson();
						Type listtype = new TypeToken<ArrayList<Category>>() {
						}.getType();
						// Gson parses categoryData as a list of Category and appends it after the
						// local entry.
						data_list.addAll((List<Category>) gson.fromJson(
								program_data_str, listtype));
						Log.e(TAG, "***data_list.size=" + data_list.size());
						InitPagerDta();
					} else {
						// No categories: the pager still holds the local "推荐" page.
						InitPagerDta();
					}
				} else {
					no_data_text.setText("当前暂无任何栏目");
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				no_data_text.setText("栏目数据加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Looks up the views and sets back-button visibility from need_back_img, which onCreate has
	 * already read. It also opens the loading dialog that the response handlers close.
	 */
	private void InitView() {
		market_layout = (RelativeLayout) findViewById(R.id.market_layout);
		top_layout = (RelativeLayout) findViewById(R.id.top_layout);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		if (need_back_img == 1) {
			back_img.setVisibility(View.VISIBLE);
		} else {
			back_img.setVisibility(View.INVISIBLE);
		}
		top_layout = (RelativeLayout) findViewById(R.id.top_layout);

		scrollview05 = (HorizontalScrollView) findViewById(R.id.scrollview05);
		radiogroup = (RadioGroup) findViewById(R.id.radio_group);
		mPager = (ViewPager) findViewById(R.id.menu_content);

		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		Utils.onCreateActionDialog(MarketActivity.this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Retry: reopens the dialog, hides the message and resends the request; reached only while
		// no_data_text is clickable.
		case R.id.no_data_text:
			Utils.onCreateActionDialog(MarketActivity.this);
			no_data_layout.setVisibility(View.GONE);
			SetData();
			break;
		case R.id.back_img:
			MarketActivity.this.finish();
			break;
		default:
			break;
		}
	}

}
