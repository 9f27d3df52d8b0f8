/*
 * Builds a partner summary screen from one server call. On creation it binds the views, posts a
 * form request through a shared Volley queue, and fills the header, the sales and income totals
 * and three tiered member counts from the JSON reply. A network error, an empty body, a non-"200"
 * code or malformed JSON each end in the no-data panel. For the retryable cases the panel text is
 * clickable, and tapping it hides the panel, shows the progress layout and posts again. Other
 * clicks either open another activity with a type or level extra, or toggle the three tier rows.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.ContentInfo;
import cn.sylavik.entity.ProgramInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.R;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class MyHehuoRenActivity extends Activity implements OnClickListener {

	/**
	 * Used both as the log tag and as the Volley request tag, which is what lets onDestroy cancel
	 * this screen's pending requests.
	 */
	private static final String TAG = "MyHehuoRenActivity";

	private TextView top_title;
	private ImageButton back_img;

	private TextView no_data_text;
	private RelativeLayout no_data_layout;
	private RelativeLayout progress_bar_layout;

	private RelativeLayout userinfo_layout;
	private ImageView user_logo;
	private TextView shop_name;
	private TextView username;
	private TextView tuijian_person;
	private TextView total_xiaoshou;
	private TextView total_lirun;
	private RelativeLayout name_total_layout;
	private ImageView name_total_icon;
	private TextView num;
	private TextView name_one;
	private RelativeLayout name_one_layout;
	private TextView num_one;
	private RelativeLayout name_two_layout;
	private TextView num_two;
	private TextView name_two;
	private RelativeLayout name_three_layout;
	private TextView num_three;
	private TextView name_three;
	private RelativeLayout fzhhr_layout;
	private RelativeLayout wytx_layout;
	private RelativeLayout txjl_layout;
	private RelativeLayout tjxd_layout;

	private List<ProgramInfo> data_list = new ArrayList<ProgramInfo>();
	private List<List<ContentInfo>> content_list = new ArrayList<List<ContentInfo>>();
	/**
	 * Holds the raw response body; MakeHeHuoRenDataAndView reads this field instead of taking a
	 * parameter, so it must be assigned before that call.
	 */
	private String all_data_str = "";
	private String all_data_code = "";
	private String all_data_message = "";
	private String data_str = "";
	private String shop_name_str = "";
	private String username_str = "";
	private String tuijian_person_str = "";
	private String logo_str = "";
	/**
	 * These boxed numbers are filled only on a successful parse and are shown through string
	 * concatenation, so a sales_all of 1200 prints as "1200.0".
	 */
	private Double sales_all;
	private Double brokerage_all;
	private Integer rs_total;
	private Integer rs_affiliate;
	private Integer rs_second;
	private Integer rs_third;

	/**
	 * Tier titles come from the one_member_name, two_member_name and three_member_name keys of the
	 * reply.
	 */
	private String first_hehuoren_title_value = "";
	private String second_hehuoren_title_value = "";
	private String third_hehuoren_title_value = "";

	/**
	 * False means the three tier rows were last hidden by this screen; each toggle click flips it
	 * after changing the rows.
	 */
	private boolean is_open = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_hehuo_ren);
		// InitView must run before SetData because both response listeners write to the views it
		// looks up.
		InitView();
		SetData();
	}

	@Override
	protected void onDestroy() {
		// Cancelling by tag stops Volley from delivering late responses to the listeners after the
		// views are gone.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		super.onDestroy();
	}

	private void SetData() {
		String load_url = "http://mall.example/App/MyPartner-1.html";
		StringRequest stringRequest = new StringRequest(Method.POST, load_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Volley delivers responses on the main thread, so the view updates that
						// follow can run directly here.
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);
						MakeHeHuoRenDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						// On a network failure the progress layout is hidden and the panel offers
						// a retry.
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("网络超时,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The form body has a fixed app_id of "5"; the other fields come from static
				// values in AdvDataShare.
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// MD5 of the device id followed by the shared salt
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID
							+ "YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					map = null;
					Log.e(TAG, "抛出异常...");
				}
				return map;
			}
		};
		// The tag must match TAG for the cancel in onDestroy to find this request.
		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);
	}

	protected void MakeHeHuoRenDataAndView() {
		// Progress is hidden first so it disappears whichever branch follows.
		progress_bar_layout.setVisibility(View.GONE);
		// An empty body, the literal text "null" and an empty JSON array are all treated as no
		// data, with a retryable message.
		if (all_data_str.equals("") || all_data_str.equals("null")
				|| all_data_str.equals("[]")) {
			no_data_text.setText("我的合伙人界面加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		} else {
			try {
				// getString throws JSONException when "code" or "message" is missing, which lands
				// in the catch below.
				JSONObject all_data_jsone = new JSONObject(all_data_str);
				all_data_code = all_data_jsone.getString("code");
				all_data_message = all_data_jsone.getString("message");
				// Only the string "200" counts as success; any other code shows a failure message
				// that is not clickable, so no retry is offered from the panel.
				if (all_data_code.equals("200")) {
					// "data" is read as a string and parsed again; org.json returns a nested
					// object's text from getString, so this works for both an object and a JSON
					// string.
					data_str = all_data_jsone.getString("data");
					Log.e(TAG, "data_str=" + data_str);
					JSONObject data_jsone = new JSONObject(data_str);
					first_hehuoren_title_value = data_jsone
							.getString("one_member_name");
					second_hehuoren_title_value = data_jsone
							.getString("two_member_name");
					third_hehuoren_title_value = data_jsone
							.getString("three_member_name");

					// The tier names are set before the remaining keys are read, so if a later key
					// is missing the names stay on screen while the rest of the panel falls to the
					// catch.
					name_one.setText(first_hehuoren_title_value);
					name_two.setText(second_hehuoren_title_value);
					name_three.setText(third_hehuoren_title_value);

					shop_name_str = data_jsone.getString("nickname");
					username_str = data_jsone.getString("username");
					tuijian_person_str = data_jsone
							.getString("affiliate_nickname");
					logo_str = data_jsone.getString("headpic");
					// getDouble and getInt also accept numeric strings; a non-numeric value throws
					// JSONException.
					sales_all = data_jsone.getDouble("sales_all");
					brokerage_all = data_jsone.getDouble("brokerage_all");
					rs_total = data_jsone.getInt("rs_total");
					rs_affiliate = data_jsone.getInt("rs_affiliate");
					rs_second = data_jsone.getInt("rs_second");
					rs_third = data_jsone.getInt("rs_third");

					if (logo_str.contains("http://")) {
						Glide.with(this).load(logo_str)
								.placeholder(R.drawable.default_image)
								.into(user_logo);
					} else {
						Glide.with(this)
								.load("http://mall.example" + logo_str)
								.placeholder(R.drawable.default_image)
								.into(user_logo);
					}
					shop_name.setText(shop_name_str);
					username.setText("账号：" + username_str);
					tuijian_person.setText(tuijian_person_str);
					total_xiaoshou.setText("总销售   ￥ " + sales_all);
					total_lirun.setText("总收入   ￥ " + brokerage_all);
					// The header row shows rs_total, while each tier row shows its own count:
					// rs_affiliate, rs_second and rs_third.
					num.setText("人数:" + rs_total + "人");

					num_one.setText("人数:" + rs_affiliate + "人");
					num_two.setText("人数:" + rs_second + "人");
					num_three.setText("人数:" + rs_third + "人");

				} else {
					no_data_text.setText("我的合伙人界面加载失败");
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure is treated like an empty reply and offers a retry.
				no_data_text.setText("我的合伙人界面加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Must run after setContentView, since findViewById searches the inflated layout; every
	 * interactive view gets this activity as its listener.
	 */
	private void InitView() {
		top_title = (TextView) findViewById(R.id.top_title);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);

		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		// setOnClickListener also makes the view clickable, so the later setClickable calls decide
		// whether a tap reaches onClick.
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);

		userinfo_layout = (RelativeLayout) findViewById(R.id.userinfo_layout);
		userinfo_layout.setOnClickListener(this);
		user_logo = (ImageView) findViewById(R.id.user_logo);
		shop_name = (TextView) findViewById(R.id.shop_name);
		username = (TextView) findViewById(R.id.username);
		tuijian_person = (TextView) findViewById(R.id.tuijian_person);

		total_xiaoshou = (TextView) findViewById(R.id.total_xiaoshou);
		total_lirun = (TextView) findViewById(R.id.total_lirun);
		name_total_layout = (RelativeLayout) findViewById(R.id.name_total_layout);
		name_total_layout.setOnClickListener(this);
		name_total_icon = (ImageView) findViewById(R.id.name_total_icon);
		num = (TextView) findViewById(R.id.num);

		name_one = (TextView) findViewById(R.id.name_one);
		name_one_layout = (RelativeLayout) findViewById(R.id.name_one_layout);
		name_one_layout.setOnClickListener(this);
		num_one = (TextView) findViewById(R.id.num_one);
		name_two_layout = (RelativeLayout) findViewById(R.id.name_two_layout);
		name_two_layout.setOnClickListener(this);
		num_two = (TextView) findViewById(R.id.num_two);

		name_two = (TextView) findViewById(R.id.name_two);
		name_three_layout = (RelativeLayout) findViewById(R.id.name_three_layout);
		name_three_layout.setOnClickListener(this);
		num_three = (TextView) findViewById(R.id.num_three);
		name_three = (TextView) findViewById(R.id.name_three);

		fzhhr_layout = (RelativeLayout) findViewById(R.id.fzhhr_layout);
		fzhhr_layout.setOnClickListener(this);

		wytx_layout = (RelativeLayout) findViewById(R.id.wytx_layout);
		wytx_layout.setOnClickListener(this);
		txjl_layout = (RelativeLayout) findViewById(R.id.txjl_layout);
		txjl_layout.setOnClickListener(this);
		tjxd_layout = (RelativeLayout) findViewById(R.id.tjxd_layout);
		tjxd_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_data_text:
			// Retry swaps the panel for the progress layout and posts a fresh request; a success
			// overwrites every field filled by the last parse.
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetData();
			break;

		case R.id.back_img:
			this.finish();
			break;

		// 发展合伙人
		case R.id.fzhhr_layout:
			Intent fzhhr_intent = new Intent(MyHehuoRenActivity.this,
					FaZhanHeHuoRenActivity.class);
			fzhhr_intent.putExtra("type", 0); // 参数(0表示发展合伙人，1表示推荐下单)
			startActivity(fzhhr_intent);
			break;
		// 我的小店
		case R.id.userinfo_layout:
			Intent wdxd_intent = new Intent(MyHehuoRenActivity.this,
					MyShopActivity.class);
			startActivity(wdxd_intent);
			break;
		// 小伙伴一
		case R.id.name_one_layout:
			Intent first_intent = new Intent(MyHehuoRenActivity.this,
					HeHuoRenListActivity.class);
			// The level strings "affiliate", "second_affiliate" and "third_affiliate" match the
			// tier whose count is shown in the tapped row.
			first_intent.putExtra("level", "affiliate");
			startActivity(first_intent);
			break;
		// 小伙伴二
		case R.id.name_two_layout:
			Intent second_intent = new Intent(MyHehuoRenActivity.this,
					HeHuoRenListActivity.class);
			second_intent.putExtra("level", "second_affiliate");
			startActivity(second_intent);
			break;
		// 小伙伴三
		case R.id.name_three_layout:
			Intent third_intent = new Intent(MyHehuoRenActivity.this,
					HeHuoRenListActivity.class);
			third_intent.putExtra("level", "third_affiliate");
			startActivity(third_intent);
			break;
		case R.id.name_total_layout:
			// With is_open false, a tap shows all three rows and sets the jiantou3 icon; the next
			// tap hides them and restores jiantou2.
			if (!is_open) {
				name_one_layout.setVisibility(View.VISIBLE);
				name_two_layout.setVisibility(View.VISIBLE);
				name_three_layout.setVisibility(View.VISIBLE);
				name_total_icon.setImageResource(R.drawable.jiantou3);
			} else {
				name_one_layout.setVisibility(View.GONE);
				name_two_layout.setVisibility(View.GONE);
				name_three_layout.setVisibility(View.GONE);
				name_total_icon.setImageResource(R.drawable.jiantou2);
			}
			is_open = !is_open;
			break;

		// 我要提现
		case R.id.wytx_layout:
			Intent sqtx_intent = new Intent(MyHehuoRenActivity.this,
					TiXianManageActivity.class);
			startActivity(sqtx_intent);
			break;
		// 提现记录
		case R.id.txjl_layout:
			Intent txjl_intent = new Intent(MyHehuoRenActivity.this,
					TiXianRecordListActivity.class);
			startActivity(txjl_intent);
			break;
		// 推荐下单
		case R.id.tjxd_layout:
			// Recommend-order reuses the partner-development screen, told apart only by the type
			// extra.
			Intent tjxd_intent = new Intent(MyHehuoRenActivity.this,
					FaZhanHeHuoRenActivity.class);
			tjxd_intent.putExtra("type", 1); // 参数(0表示发展合伙人，1表示推荐下单)
			startActivity(tjxd_intent);
			break;
		}
	}
}
