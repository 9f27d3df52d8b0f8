/*
 * Shows a two-tab promoter ranking screen (weekly and all-time) from one POST request. onCreate
 * reads the membership flag, builds the views and sends the request. The response is parsed into
 * two RankUserInfo lists and two footer texts. The radio group then switches the shared adapter
 * and footer between them without another request. Failures show a clickable message that re-sends
 * the same request through onClick.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.RankUserInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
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

import pelmera.android.tsou.adapter.PaiHangBangListAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

// 排行榜
public class PaiHangBangActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Serves as the log tag and as the Volley request tag, so onDestroy can cancel this screen's
	 * pending request.
	 */
	private static final String TAG = "PaiHangBangActivity";

	private static final String rank_data_url = "http://mall.shop.example/App/spreadRank-1.html";

	/**
	 * Filled only by MakeRankDataAndView; the radio listener hands one of these lists to the
	 * adapter.
	 */
	private List<RankUserInfo> week_data_list = new ArrayList<RankUserInfo>();
	private List<RankUserInfo> total_data_list = new ArrayList<RankUserInfo>();

	private PaiHangBangListAdapter adapter;

	private RadioGroup radiogroup;
	private RelativeLayout rank_bottom_layout;
	private LinearLayout join_layout;
	private TextView mRank;
	private ImageButton goto_list_top_image;

	private ImageButton back_img;
	private TextView top_title;
	private RelativeLayout progress_bar_layout;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;

	private ListView listview01;

	/**
	 * Raw response body, kept so MakeRankDataAndView can parse it after the Volley callback
	 * returns.
	 */
	private String all_data_str = "";
	private String all_data_code = "";
	private String all_data_message = "";

	private String week_data_str = "";
	private String total_data_str = "";

	private String top_title_str = "";
	private String share_url = "";

	private int rank_type;

	/**
	 * From the launching intent: 1 parses and shows the member's own rank, 0 shows a "not joined"
	 * footer, and any other value leaves the footer untouched.
	 */
	private int is_distributor;

	/**
	 * Set to "500+" when the server sends a null partner count for the member.
	 */
	private String week_rank = "";
	private String all_rank = "";

	private int week_num;
	private int all_num;

	/**
	 * Footer texts are built once per response; the radio listener swaps mRank between week_sb and
	 * all_sb.
	 */
	private StringBuffer week_sb = new StringBuffer();

	private StringBuffer all_sb = new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pai_hang_bang);

		// Needs the intent to carry an extras Bundle, or getExtras() returns null and this line
		// throws; a Bundle without the key yields 0.
		is_distributor = this.getIntent().getExtras().getInt("is_distributor");
		Log.e(TAG, "接收到的is_distributor=" + is_distributor);
		// The adapter is created first because the scroll listener set up in InitView calls it
		// directly; SetData comes last because its callbacks touch views bound in InitView.
		adapter = new PaiHangBangListAdapter(this);
		InitView();
		SetData();
	}

	private void SetData() {

		// Volley delivers both listeners on the main thread, so they can update views directly.
		StringRequest myStringRequest = new StringRequest(Method.POST,
				rank_data_url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);
						MakeRankDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Makes the message clickable so onClick can retry through SetData.
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("排行信息加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// If building the map throws, null is returned, and Volley then sends the POST
				// with no form body.
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// Sends an MD5 hash of the device id joined to a fixed suffix next to the
					// plain id.
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}
		};

		myStringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(PaiHangBangActivity.this).addToRequestQueue(myStringRequest);
	}

	/**
	 * Parses the response into the fields and lists, fills the footer and title, and binds the
	 * adapter with week data as the default tab.
	 */
	protected void MakeRankDataAndView() {

		progress_bar_layout.setVisibility(View.GONE);
		no_data_layout.setVisibility(View.GONE);

		// An empty body, the literal "null" or "[]" skips parsing and shows a non-clickable "no
		// data" message.
		if (!all_data_str.equals("") && !all_data_str.equals("null")
				&& !all_data_str.equals("[]")) {
			try {
				JSONObject jsonobject = new JSONObject(all_data_str);
				all_data_code = jsonobject.getString("code");
				all_data_message = jsonobject.getString("message");
				// Any other code leaves both progress and no-data layouts hidden and the list
				// unbound.
				if (all_data_code.equals("200")) {
					String all_week_data_str = jsonobject.getString("weekData");
					String all_total_data_str = jsonobject
							.getString("totalData");

					// weekData and totalData arrive as nested JSON objects and are re-parsed from
					// their string form.
					JSONObject week_json = new JSONObject(all_week_data_str);
					JSONObject total_json = new JSONObject(all_total_data_str);


					// For example, currentMemberWeekPartner "null" gives week_num 0 and week_rank
					// "500+"; a value 3 with currentMemberWeekNumber "12" gives 3 and "12".
					if ((is_distributor==1)) {
						if ((week_json.getString("currentMemberWeekPartner") == null)
								|| week_json.getString(
										"currentMemberWeekPartner").equals(
										"null")) {
							week_num = 0;
							week_rank = "500+";
						} else {
							week_num = week_json
									.getInt("currentMemberWeekPartner");
							week_rank = week_json
									.getString("currentMemberWeekNumber");
						}

						if ((total_json.getString("currentMemberTotalPartner") == null)
								|| total_json.getString(
										"currentMemberTotalPartner").equals(
										"null")) {
							all_num = 0;
							all_rank = "500+";
						} else {
							all_num = total_json
									.getInt("currentMemberTotalPartner");

							all_rank = total_json
									.getString("currentMemberTotalNumber");
						}
					}
					Log.e(TAG, "week_num=" + week_num);
					Log.e(TAG, "week_rank=" + week_rank);
					Log.e(TAG, "all_num=" + all_num);
					Log.e(TAG, "all_rank=" + all_rank);
					// 设置底部显示
					if (is_distributor == 0) {
						mRank.setText("您还未加入合伙人,没有排名");
					}

					else if (is_distributor == 1) {
						// With week_num 3 and week_rank "12" this builds "您本周发展3个合伙人,本周排名12".
						week_sb.append("您本周发展" + (week_num) + "个合伙人,");
						if (week_rank == null || week_rank.equals("null")
								|| week_rank.equals("")) {
							week_sb.append("本周无排名");
						} else {
							week_sb.append("本周排名" + week_rank);
						}
						Log.e(TAG, "week_sb=" + week_sb.toString());

						if (all_rank == null || all_rank.equals("null")
								|| all_rank.equals("")) {
							all_sb.append("无总排名");
						} else {
							// With all_rank "7" and all_num 20 the result is "您的排名 NO.7 财伙军团数20".
							all_sb.append("您的排名 NO." + all_rank + " ");
						}
						all_sb.append("财伙军团数" + all_num);
						Log.e(TAG, "all_sb=" + all_sb.toString());
						// The week text is shown first because the week tab is the one populated
						// on load.
						mRank.setText(week_sb.toString());
					}

					week_data_str = week_json.getString("currentWeekSpreadData");
					total_data_str = total_json.getString("totalSpreadData");

					Log.e(TAG, "***week_data_str=" + week_data_str);
					Log.e(TAG, "***total_data_str=" + total_data_str);

					top_title_str = jsonobject.getString("webTitle");
					top_title.setText(top_title_str);
					share_url = jsonobject.getString("shareLink");
					Gson gson = new Gson();
					// TypeToken keeps the generic element type so Gson builds RankUserInfo objects
					// rather than maps.
					Type listtype1 = new TypeToken<ArrayList<RankUserInfo>>() {
					}.getType();

					if (!week_data_str.equals("")
							&& !week_data_str.equals("[]")
							&& !week_data_str.equals("null")) {
						// Parsed entries are appended to the existing list contents.
						week_data_list.addAll((ArrayList<RankUserInfo>) gson
								.fromJson(week_data_str, listtype1));
						Log.e(TAG, "week_data_list.size()="
								+ week_data_list.size());
					}

					if (!total_data_str.equals("")
							&& !total_data_str.equals("[]")
							&& !total_data_str.equals("null")
					) {
						total_data_list.addAll((ArrayList<RankUserInfo>) gson
								.fromJson(total_data_str, listtype1));
						Log.e(TAG, "total_data_list.size()="
								+ total_data_list.size());
					}

					// Only the week list decides the first view; an empty total list is reported
					// only when its tab is picked.
					if (week_data_list.size() != 0) {
						adapter.SetDataList(week_data_list);
					} else {
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("暂无排名信息");
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}

					// The adapter is attached even when empty, so the scroll listener can find it
					// through getAdapter.
					listview01.setAdapter(adapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("排行信息加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		} else {
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("暂无任何排行信息");
			no_data_text.setClickable(false);
			no_data_layout.setVisibility(View.VISIBLE);
		}

	}

	private void InitView() {

		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Tab switches use the lists already in memory, so the progress bar shown
						// below is hidden again in the same call.
						if (checkedId == R.id.week_button) {
							rank_type = 0;
							adapter.ClearList();
							no_data_layout.setVisibility(View.GONE);
							progress_bar_layout.setVisibility(View.VISIBLE);
							Log.e(TAG,
									"week_data_list.size="
											+ week_data_list.size());
							if (week_data_list.size() > 0) {
								progress_bar_layout.setVisibility(View.GONE);
								no_data_layout.setVisibility(View.GONE);
								adapter.SetDataList(week_data_list);
							} else {
								progress_bar_layout.setVisibility(View.GONE);
								no_data_text.setText("暂无任何排名信息");
								no_data_text.setClickable(false);
								no_data_layout.setVisibility(View.VISIBLE);
							}

							// Non-members keep the "not joined" text from MakeRankDataAndView.
							if (is_distributor == 1) {
								mRank.setText(week_sb.toString());
							}
						} else if (checkedId == R.id.all_button) {
							rank_type = 1;
							adapter.ClearList();
							no_data_layout.setVisibility(View.GONE);
							progress_bar_layout.setVisibility(View.VISIBLE);
							Log.e(TAG,
									"total_data_list.size="
											+ total_data_list.size());
							if (total_data_list.size() > 0) {
								progress_bar_layout.setVisibility(View.GONE);
								no_data_layout.setVisibility(View.GONE);
								adapter.SetDataList(total_data_list);
							} else {
								progress_bar_layout.setVisibility(View.GONE);
								no_data_text.setText("暂无任何排名信息");
								no_data_text.setClickable(false);
								no_data_layout.setVisibility(View.VISIBLE);
							}
							if (is_distributor == 1) {
								mRank.setText(all_sb.toString());
							}
						}
					}

				});

		top_title = (TextView) findViewById(R.id.top_title);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);

		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);

		rank_bottom_layout = (RelativeLayout) findViewById(R.id.rank_bottom_layout);
		mRank = (TextView) findViewById(R.id.mRank);

		join_layout = (LinearLayout) findViewById(R.id.join_layout);
		join_layout.setOnClickListener(this);

		goto_list_top_image = (ImageButton) findViewById(R.id.goto_list_top_image);
		goto_list_top_image.setOnClickListener(this);

		listview01 = (ListView) findViewById(R.id.listview01);
		listview01.setOnItemClickListener(this);
		listview01.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// While moving, the adapter is flagged as scrolling; on idle the flag is cleared
				// and notifyDataSetChanged redraws the rows, but only when the adapter has a data
				// list.
				if (scrollState == SCROLL_STATE_IDLE) {

					// This local reads the adapter from the ListView, so it is null until
					// setAdapter has run.
					PaiHangBangListAdapter adapter = (PaiHangBangListAdapter) listview01
							.getAdapter();
					if (adapter != null && adapter.isScrollState()) {
						if (adapter.getDataList() != null) {
							adapter.setScrollState(false);
							adapter.notifyDataSetChanged();
						}
					}

				} else {
					PaiHangBangActivity.this.adapter.setScrollState(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}

	@Override
	protected void onDestroy() {
		// Cancelling by tag keeps a late response from reaching views and lists nulled below.
		VolleyRequestUtil.getInstance(PaiHangBangActivity.this).cancelRequest(TAG);
		
		week_data_list.clear();
		week_data_list = null;
		total_data_list.clear();
		total_data_list = null;

		back_img = null;
		top_title = null;
		progress_bar_layout = null;
		no_data_layout = null;
		no_data_text = null;

		radiogroup = null;
		rank_bottom_layout = null;
		mRank = null;
		join_layout = null;
		goto_list_top_image = null;

		// The ListView drops the adapter before the adapter's list is cleared and the field
		// released.
		listview01.setAdapter(null);
		adapter.ClearList();
		adapter = null;

		// The content is replaced with another layout before super.onDestroy runs.
		setContentView(R.layout.activity_emp);
		Log.e(TAG, "PaiHangBangActivity的onDestroy方法执行完毕");
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry hides the message, shows the progress bar and re-sends the same request.
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetData();
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.join_layout:
			ToastShow.getInstance(PaiHangBangActivity.this).show("加入功能目前未开放");
			break;
		case R.id.goto_list_top_image:
			// Jumps the list back to its first row.
			listview01.requestFocus();
			listview01.setSelection(0);
			break;

		default:
			break;
		}
	}

	/**
	 * Row taps are received but nothing is done with them.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
