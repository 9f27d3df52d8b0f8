/*
 * Shows one partner's detail screen. onCreate reads a partner id and a flag from the launching
 * intent, InitView binds the views, and SetData posts a Volley request whose string reply is
 * stored in all_data_str and passed to MakeHeHuoRenDetailDataAndView. That method reads the code,
 * message and data envelope with org.json, turns data into a HeHuoRenDetailInfo through Gson, and
 * FillLocalView copies its fields into the header and the three level rows. On failure the spinner
 * is hidden and no_data_layout shows a message; when that text is clickable, tapping it repeats
 * the request. onClick also expands or collapses three level panels, each tracked by its own open
 * flag.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.HeHuoRenDetailInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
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

import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * 合伙人详情页面
 *
 */
public class HeHuoRenDetailActivity extends Activity implements View.OnClickListener
{
	/**
	 * Serves as both the log tag and the Volley request tag, so onDestroy can cancel every request
	 * this screen queued.
	 */
	private static final String TAG = "HeHuoRenDetailActivity";
	private TextView top_title;
	private ImageButton back_img;
	
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout progress_bar_layout;
	private RelativeLayout userinfo_layout;
	private ImageView user_logo;
	private TextView shop_name;
	private TextView username;
	private TextView tuijian_person;
	private TextView total_xiaoshou;
	private TextView total_lirun;
	private RelativeLayout name_one_layout;
	private TextView num_one;
	private TextView name_one;
	private RelativeLayout name_two_layout;
	private TextView num_two;
	private TextView name_two;
	private RelativeLayout name_three_layout;
	private TextView num_three;
	private TextView name_three;
	private LinearLayout first_next_layout;
	private TextView first_renshu;
	private TextView first_xiaofei;
	private TextView first_shouru;
	private LinearLayout second_next_layout;
	private TextView second_renshu;
	private TextView second_xiaofei;
	private TextView second_shouru;
	private LinearLayout third_next_layout;
	private TextView third_renshu;
	private TextView third_xiaofei;
	private TextView third_shouru;
	private ImageView icon_one;
	private ImageView icon_two;
	private ImageView icon_three;
	private ImageView icon_image;
	private String all_data_str = "";//网络请求到的字符串
	/**
	 * Filled from the reply's code and message fields; only the code "200" goes on to parse the
	 * data.
	 */
	private String all_data_code = "";
	private String all_data_message = "";
	/**
	 * Raw text of the reply's data field, which is expected to be a single JSON object rather than
	 * an array.
	 */
	private String data_str = "";
	/**
	 * Parse target; only the element at index 0 is shown, through local_detail.
	 */
	private List<HeHuoRenDetailInfo> data_list = new ArrayList<HeHuoRenDetailInfo>();
	private HeHuoRenDetailInfo local_detail;
	/**
	 * Both values are read from the intent extras in onCreate; the id goes into the request URL,
	 * and is_hehuoren equal to 1 makes icon_image visible.
	 */
	private int hehuoren_id ;
	private int is_hehuoren ;
	
	private String first_hehuoren_title_value = "";
	private String second_hehuoren_title_value = "";
	private String third_hehuoren_title_value = "";
	
	/**
	 * Expanded state of the three level panels. All start collapsed, and onClick flips each flag
	 * after changing that panel's visibility and arrow icon.
	 */
	private boolean first_is_open = false;
	private boolean second_is_open = false;
	private boolean third_is_open = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// This must run before setContentView, because window features cannot be requested once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_he_huo_ren_detail);
		// getExtras() is used without a check, so the launching intent must carry extras; getInt
		// returns 0 for a missing key.
		hehuoren_id =  getIntent().getExtras().getInt("hehuoren_id");
		is_hehuoren =  getIntent().getExtras().getInt("is_hehuoren");
		Log.e(TAG,"接收到的合伙人id="+hehuoren_id);
		Log.e(TAG,"接收到的合伙人is_hehuoren="+is_hehuoren);
		// InitView must run before SetData, since the request callbacks and FillLocalView write
		// into the view fields it assigns; it also reads is_hehuoren, which is why the extras are
		// read first.
		InitView();
		SetData();
	}

	@Override
	protected void onDestroy()
	{
		// Cancels the queued or running requests tagged with TAG, so Volley delivers no reply to
		// views of a destroyed activity.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		super.onDestroy();
	}
	
	/**
	 * Description:获取合伙人各个级别的数据
	 */
	private void SetData()
	{
		// The id travels as a query parameter, while the other fields go in the POST body built by
		// getParams.
		final String url = "http://mall.example/App/PartnerDetails-1.html?id="+hehuoren_id;
		StringRequest request = new StringRequest(Method.POST, url,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response) {
						// Volley delivers replies on the main thread, so the parse method can
						// update views directly.
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str="+all_data_str);
						MakeHeHuoRenDetailDataAndView();
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error="+error.getMessage());
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("网络超时,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = null;
				try {
					map = new HashMap<String, String>();
					map.put("app_id","5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// encrypt_did is the MD5 of the device id joined with a fixed suffix, and it
					// is sent next to the plain id in did.
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "SALT_PLACEHOLDER"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}
		};
		// The tag links this request to the cancelRequest call in onDestroy.
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(HeHuoRenDetailActivity.this).addToRequestQueue(request);
	}
	
	/**
	 * Description:把服务器返回的json字符串进行解析并显示界面
	 */
	protected void MakeHeHuoRenDetailDataAndView()
	{
		progress_bar_layout.setVisibility(View.GONE);
		// An empty reply, the literal text null and an empty array are all treated as no data, and
		// that message is left clickable for a retry.
		if(!all_data_str.equals("") && !all_data_str.equals("null") && !all_data_str.equals("[]"))
		{
			JSONObject obj;
			try
			{
				obj = new JSONObject(all_data_str);
				all_data_code = obj.getString("code");
				all_data_message = obj.getString("message");
				// getString throws JSONException if code or message is missing, which sends
				// control to the catch below.
				if(all_data_code.equals("200"))
				{
					data_str = obj.getString("data");
					Gson gson = new Gson();
					Type listtype1 = new TypeToken<ArrayList<HeHuoRenDetailInfo>>() {}.getType();//定义集合类型
					// The data field holds one object, so it is wrapped in brackets to parse as a
					// list; for example, data {"id":3} becomes [{"id":3}] and yields a list of
					// size 1.
					data_list.addAll((List<HeHuoRenDetailInfo>)gson.fromJson("["+data_str+"]", listtype1));//解析得到集合
					Log.e(TAG, "data_list.size()="+data_list.size());
					// get(0) assumes the parse produced at least one element.
					local_detail = data_list.get(0);
					FillLocalView();
				}
				else
				{//服务器返回的code不是200则直接视为数据获取失败
					no_data_text.setText("合伙人详情界面加载失败");
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			}
			catch (JSONException e)
			{//json解析失败
				e.printStackTrace();
				no_data_text.setText("合伙人详情界面加载失败,点击重试");
				no_data_text.setClickable(false);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}
		else
		{//[]是代表服务器返回none
			no_data_text.setText("合伙人详情界面加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Description:把获取到的数据填入界面中...
	 */
	private void FillLocalView()
	{
		if(local_detail.getHeadpic().contains("http://"))
		{
			Glide.with(HeHuoRenDetailActivity.this)
			.load(local_detail.getHeadpic())
			.placeholder(R.drawable.default_image)
			.into(user_logo);
		}
		else
		{
			Glide.with(HeHuoRenDetailActivity.this)
			.load("http://mall.example"+local_detail.getHeadpic())
			.placeholder(R.drawable.default_image)
			.into(user_logo);
		}
		shop_name.setText(local_detail.getNickname());
		username.setText("账号："+local_detail.getUsername());
		tuijian_person.setText("推荐人："+local_detail.getAffiliate_nickname());
		// The totals are set only when they are non-null; otherwise whatever text the layout holds
		// stays in place.
		if(local_detail.getSales_all() != null)
		{
			total_xiaoshou.setText("总销售   ￥ "+local_detail.getSales_all());
		}
		if(local_detail.getBrokerage_all() != null)
		{
			total_lirun.setText("总收入   ￥ "+local_detail.getBrokerage_all());
		}
		// Each level object supplies a people count, a consumption amount and an income. The count
		// appears in the row header with the 人数 label and again in the expanded panel.
		num_one.setText("人数:"+local_detail.getFirst_level_data().getNumber_of_people()+"人");
		num_two.setText("人数:"+local_detail.getSecond_level_data().getNumber_of_people()+"人");
		num_three.setText("人数:"+local_detail.getThird_level_data().getNumber_of_people()+"人");
		
		name_one.setText(local_detail.getOne_member_name());
		name_two.setText(local_detail.getTwo_member_name());
		name_three.setText(local_detail.getThree_member_name());
		
		first_renshu.setText(local_detail.getFirst_level_data().getNumber_of_people()+"人");
		first_xiaofei.setText("￥"+local_detail.getFirst_level_data().getConsumption_amount());
		first_shouru.setText("￥"+local_detail.getFirst_level_data().getIncome());
		
		second_renshu.setText(local_detail.getSecond_level_data().getNumber_of_people()+"人");
		second_xiaofei.setText("￥"+local_detail.getSecond_level_data().getConsumption_amount());
		second_shouru.setText("￥"+local_detail.getSecond_level_data().getIncome());
		
		third_renshu.setText(local_detail.getThird_level_data().getNumber_of_people()+"人");
		third_xiaofei.setText("￥"+local_detail.getThird_level_data().getConsumption_amount());
		third_shouru.setText("￥"+local_detail.getThird_level_data().getIncome());
	}
	
	private void InitView()
	{
		top_title = (TextView) findViewById(R.id.top_title);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		userinfo_layout = (RelativeLayout) findViewById(R.id.userinfo_layout);
		userinfo_layout.setOnClickListener(this);
		icon_image = (ImageView) findViewById(R.id.icon_image);
		// For any value other than 1, the icon keeps the visibility set in the layout.
		if(is_hehuoren == 1)
		{
			icon_image.setVisibility(View.VISIBLE);
		}
		user_logo = (ImageView) findViewById(R.id.user_logo);
		shop_name = (TextView) findViewById(R.id.shop_name);
		username = (TextView) findViewById(R.id.username);
		tuijian_person = (TextView) findViewById(R.id.tuijian_person);
		total_xiaoshou = (TextView) findViewById(R.id.total_xiaoshou);
		total_lirun = (TextView) findViewById(R.id.total_lirun);
		name_one_layout = (RelativeLayout) findViewById(R.id.name_one_layout);
		name_one_layout.setOnClickListener(this);
		num_one = (TextView) findViewById(R.id.num_one);
		name_one = (TextView) findViewById(R.id.name_one);
		name_two_layout = (RelativeLayout) findViewById(R.id.name_two_layout);
		name_two_layout.setOnClickListener(this);
		num_two = (TextView) findViewById(R.id.num_two);
		name_two = (TextView) findViewById(R.id.name_two);
		name_three_layout = (RelativeLayout) findViewById(R.id.name_three_layout);
		name_three_layout.setOnClickListener(this);
		num_three = (TextView) findViewById(R.id.num_three);
		name_three = (TextView) findViewById(R.id.name_three);
		first_next_layout = (LinearLayout) findViewById(R.id.first_next_layout);
		first_renshu = (TextView) findViewById(R.id.first_renshu);
		first_xiaofei = (TextView) findViewById(R.id.first_xiaofei);
		first_shouru = (TextView) findViewById(R.id.first_shouru);
		second_next_layout = (LinearLayout) findViewById(R.id.second_next_layout);
		second_renshu = (TextView) findViewById(R.id.second_renshu);
		second_xiaofei = (TextView) findViewById(R.id.second_xiaofei);
		second_shouru = (TextView) findViewById(R.id.second_shouru);
		third_next_layout = (LinearLayout) findViewById(R.id.third_next_layout);
		third_renshu = (TextView) findViewById(R.id.third_renshu);
		third_xiaofei = (TextView) findViewById(R.id.third_xiaofei);
		third_shouru = (TextView) findViewById(R.id.third_shouru);
		icon_one = (ImageView) findViewById(R.id.icon_one);
		icon_two = (ImageView) findViewById(R.id.icon_two);
		icon_three = (ImageView) findViewById(R.id.icon_three);
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
			// Reached only while no_data_text is clickable. It hides the message, shows the
			// spinner again and repeats the request.
			case R.id.no_data_text://重新获取数据
				no_data_layout.setVisibility(View.GONE);
				progress_bar_layout.setVisibility(View.VISIBLE);
				SetData();
				break;
			case R.id.back_img://返回按钮
				finish();
				break;
			case R.id.name_one_layout://一级合伙人点击
				// Opening shows the panel with arrow jiantou5 and closing hides it with jiantou4;
				// the flag then flips so the next tap does the reverse.
				if(first_is_open == false)
				{
					first_next_layout.setVisibility(View.VISIBLE);
					icon_one.setImageResource(R.drawable.jiantou5);
				}
				else
				{
					first_next_layout.setVisibility(View.GONE);
					icon_one.setImageResource(R.drawable.jiantou4);
				}
				first_is_open = !first_is_open;
				break;
			case R.id.name_two_layout://二级合伙人点击
				// Same toggle as level one, using the second panel, icon and flag.
				if(second_is_open == false)
				{
					second_next_layout.setVisibility(View.VISIBLE);
					icon_two.setImageResource(R.drawable.jiantou5);
				}
				else
				{
					second_next_layout.setVisibility(View.GONE);
					icon_two.setImageResource(R.drawable.jiantou4);
				}
				second_is_open = !second_is_open;
				break;
			case R.id.name_three_layout://三级合伙人点击
				// Same toggle as level one, using the third panel, icon and flag.
				if(third_is_open == false)
				{
					third_next_layout.setVisibility(View.VISIBLE);
					icon_three.setImageResource(R.drawable.jiantou5);
				}
				else
				{
					third_next_layout.setVisibility(View.GONE);
					icon_three.setImageResource(R.drawable.jiantou4);
				}
				third_is_open = !third_is_open;
				break;
			default:
				break;
		}
	}

}
