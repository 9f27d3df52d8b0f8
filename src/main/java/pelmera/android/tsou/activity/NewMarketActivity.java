/*
 * Fetches a list of categories with a Volley POST and builds one NewSingleMarket fragment and one
 * radio button for each category. A local 推荐 entry with id 0 always comes first. SetData sends the
 * request, and MakeProgramDataAndView parses the reply into data_list. It then either shows the
 * no-data panel or calls InitPagerDta, which fills the pager and the radio group in the same order
 * so each page index matches its button index. When no_data_text is clickable, tapping it sends
 * the request again. The need_back_img extra decides whether the back button shows and whether the
 * back key works.
 */
package pelmera.android.tsou.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class NewMarketActivity extends FragmentActivity implements OnClickListener{
	private static final String TAG = "NewMarketActivity";
	private ViewPager mViewPager;
	private RadioGroup radiogroup;
	private FragmentStatePagerAdapter mAdapter;
	/**
	 * Holds the local 推荐 category added in onCreate, followed by the server categories; every
	 * index here is both a page index and a radio button index.
	 */
	private List<Category> data_list = new ArrayList<Category>();
	private List<RadioButton>  radio_button_list = new ArrayList<RadioButton>();
	private ImageButton back_img;
	/**
	 * 1 shows the back button and lets the back key act; 0 hides the button and swallows the back
	 * key.
	 */
	private int need_back_img;
	
	private RelativeLayout progress_bar_layout ;
	private RelativeLayout no_data_layout ;
	private TextView no_data_text ;
	/**
	 * Raw reply text, plus its code and message fields, filled in by the response path.
	 */
	private String all_data_str ="",all_data_code = "",all_data_message="";
	private String program_data_str = "";
	/**
	 * Built once in InitPagerDta, in data_list order; the adapter returns these instances
	 * directly.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_market);
		//接收上一页面传来的数据
	   	Intent new_intent = this.getIntent();
	   	Bundle bundle =new_intent.getExtras();
	   	// Bundle.getInt gives 0 when the key is absent, so a caller that leaves it out gets the
	   	// hidden-button behaviour. This value must be read before InitView, which uses it.
	   	this.need_back_img = bundle.getInt("need_back_img");
	   	Log.e(TAG, "接收到的need_back_img="+need_back_img);
	   	
	   	// 这个地方添加 “推荐” 栏目类型
	   	Category tj_category = new Category();
	   	// Id 0 reaches the first fragment as its curCategoryId.
	   	tj_category.setId(0);
	   	tj_category.setName("推荐");	
		data_list.add(tj_category);
		
		InitView();
		SetData();   // 请求数据
	}

		private void SetData() {	
		//	 请求接口,获取所需要的待显示的栏目 列表数据
		String market_url ;
			market_url = "http://market-api.example/App/market-1.html" ;
		Log.e(TAG, "market_url="+market_url);
		
		// Volley delivers both listeners on the main thread, so they can change views directly.
		StringRequest string_request = new StringRequest(Request.Method.POST, market_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String data_string) {
						all_data_str = data_string.toString();
						Log.e(TAG, "*****all_data_str="+all_data_str);
						MakeProgramDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the progress panel is hidden and the no-data text is
						// made clickable, which offers a retry through onClick.
						Log.e(TAG, "*****error="+error.getMessage());
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("网络超时,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						// The map is built fresh for each request; any exception while filling it
						// leaves null rather than a partly filled map.
						Map<String, String> Data_Map = null ;
						try {
							Data_Map = new HashMap<String, String>();
							Data_Map.put("app_id", "5");
							Data_Map.put("version_id", AdvDataShare.version_id);
							Data_Map.put("version_mini", AdvDataShare.version_mini);
							Data_Map.put("did",AdvDataShare.DEVICE_ID);
							// encrypt_did is the MD5 of the device id with a constant string
							// appended, and it is sent together with the plain did.
							Data_Map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_DID_SALT"));
							Data_Map.put("mid", AdvDataShare.userId);
							
						} catch (Exception e) {
							e.printStackTrace();
							Data_Map = null;
							Log.e(TAG, "抛出异常...");
						}
						return Data_Map;
					}
				};
				// The tag marks this request inside the shared queue so it can be matched by tag.
				string_request.setTag("NewMarketActivity");
				VolleyRequestUtil.getInstance(this).addToRequestQueue(string_request);
			
	}

	protected void MakeProgramDataAndView() {
		// The literal texts "null", "" and "[]" all count as an empty reply.
		if(all_data_str.equals("null") || all_data_str.equals("") || all_data_str.equals("[]") ){
			// 没有返回数据
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("栏目数据加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}else{
			try {
				// getString throws JSONException when code, message or categoryData is missing,
				// which ends in the catch and shows the retry text.
				JSONObject all_data_jsonobject = new JSONObject(all_data_str);
				all_data_code = all_data_jsonobject.getString("code") ;
				all_data_message = all_data_jsonobject.getString("message") ;
				// The code is compared as the string "200", not as a number.
				if(all_data_code.equals("200")){
					program_data_str = all_data_jsonobject.getString("categoryData");
					Log.e(TAG, "***program_data_str="+program_data_str);
					// An empty category list builds the pager with only the local "推荐" tab.
					if(program_data_str.equals("") || program_data_str.equals("[]") ){
						progress_bar_layout.setVisibility(View.GONE);
						no_data_layout.setVisibility(View.GONE);
						InitPagerDta() ;
					}else{
						Gson gson = new Gson();
						Type listtype = new TypeToken<ArrayList<Category>>(){}.getType();
						// Malformed category JSON throws JsonSyntaxException, which is handled by
						// the same catch as a bad envelope.
						List<Category> server_list = (List<Category>) gson.fromJson(program_data_str, listtype);
						// Gson returns null for a JSON null; in that case data_list keeps only 推荐.
						if(server_list != null){
							data_list.addAll(server_list);
						}
						Log.e(TAG, "***data_list.size="+data_list.size());
						progress_bar_layout.setVisibility(View.GONE);  // 该行要放在数据完全装进data_list之后,再执行
						no_data_layout.setVisibility(View.GONE);  // 该行要放在数据完全装进data_list之后,再执行
						InitPagerDta() ;
					}
				}else{
					// 返回码不是200
					progress_bar_layout.setVisibility(View.GONE);
					// A non-200 code turns off the tap-to-retry option.
					no_data_text.setText("当前暂无任何栏目");
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException | JsonSyntaxException e1) {
				e1.printStackTrace();
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("栏目数据加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}
		
		
	}

	private void InitPagerDta() {
		// One fragment per category, each given its category id through its arguments.
		for (int i = 0; i < data_list.size(); i++) {
			NewSingleMarket single_market = new NewSingleMarket();
			Bundle bundle1 = new Bundle();
			bundle1.putInt("curCategoryId", data_list.get(i).getId());
			single_market.setArguments(bundle1);
			mFragments.add(single_market);
		}
		for (int i = 0; i < data_list.size(); i++) {
			// Inflated with no parent, so the button has no layout params until addView gives it
			// RadioGroup params.
			@SuppressLint("InflateParams") RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.big_radio_button,null);
			rb.setSoundEffectsEnabled(false);
			rb.setText(data_list.get(i).getName()); 
			// The tag stores the page index that the click handler reads back.
			rb.setTag(i);
			rb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					mViewPager.setCurrentItem((int) view.getTag());
				}
			});
			radiogroup.addView(rb);
			// With six or fewer categories the screen width is split evenly, for example 1080/4 =
			// 270 px each. With more than six, each button is 1080/6.0 = 180 px, so six fit on
			// screen and the rest lie beyond the edge.
			if(data_list.size()<=6){
				// Read only after addView, because that is when the RadioGroup params exist.
				RadioGroup.LayoutParams rb_lps = (RadioGroup.LayoutParams) rb.getLayoutParams();
				rb_lps.width = AdvDataShare.SCREEN_WIDTH/data_list.size();  // 根据栏目的数量 动态设置RadioGroup里面单个RadioButton的宽度
				rb.setLayoutParams(rb_lps);
			}else{
				RadioGroup.LayoutParams rb_lps = (RadioGroup.LayoutParams) rb.getLayoutParams();
				rb_lps.width = (int) (AdvDataShare.SCREEN_WIDTH/6.0f);  // 根据栏目的数量 动态设置RadioGroup里面单个RadioButton的宽度
				rb.setLayoutParams(rb_lps);
			}
			radio_button_list.add(rb);
		}
		// 添加viewpager的适配器和事件
		mAdapter = new FragmentStatePagerAdapter(
				getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}
			@Override
			public Fragment getItem(int position) {
				// Returns the prebuilt fragment for this position instead of creating a new one.
				return mFragments.get(position);
			}
		};
		mViewPager.setAdapter(mAdapter);
		// Child 0 always exists because 推荐 is always the first entry; clicking it checks that
		// button and selects page 0.
		radiogroup.getChildAt(0).performClick(); // 初始化的时候,默认第一个被点击一次
		
		// Registered after the initial click, so that first selection is shown only by the click
		// checking button 0.
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			private int currentIndex;

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}
			@Override
			public void onPageSelected(int position) {
				  // Page and button lists share the data_list order, so the page position indexes
				  // the matching button directly.
				  radio_button_list.get(position).setChecked(true);
				currentIndex = position;
			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});


	}

	private void InitView() {
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		// need_back_img has already been read in onCreate, so this choice uses the caller's value.
		if(need_back_img==1){
			 back_img.setVisibility(View.VISIBLE);
		}else{
			back_img.setVisibility(View.INVISIBLE);
		}
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		radiogroup = (RadioGroup) findViewById(R.id.radio_group);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
	}

	/**
	 * 监听BACK按钮: need_back_img为0时不处理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, a value of 0 returns false without calling super, so the default back
		// handling is skipped. A value of 1, or any value other than 0 or 1, reaches super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(need_back_img==1){
					Log.e(TAG, "need_back_img==0执行");
					return super.onKeyDown(keyCode, event);
				}else if(need_back_img==0){
					Log.e(TAG, "need_back_img==1执行");
					return false;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
				switch (view.getId()) {
				// Shows the progress panel again before repeating the request; this can only
				// happen while no_data_text is clickable.
				case R.id.no_data_text:
						progress_bar_layout.setVisibility(View.VISIBLE);
						no_data_layout.setVisibility(View.GONE);
						SetData();   // 重新请求
					break;
				case R.id.back_img:	
					finish();
					break;
				default:
					break;
				}
	}

}
