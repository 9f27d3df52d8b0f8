/*
 * Shows the member-center screen. onCreate binds the views and sizes the function buttons; each
 * onResume opens a progress dialog and posts a Volley POST whose reply is parsed into a UserInfo,
 * a notice marquee and a grade panel. The reply text is kept in a field and parsed by
 * MakeUserInfoDataAndView, which calls the notice and grade fillers only when their JSON strings
 * are non-empty. The is_distributor value (0 or 1) decides which income, balance, grade and
 * function layouts become visible. Tappable views share one onClick that switches on view id to
 * open other screens, and onDestroy cancels pending requests by the shared tag.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.UserInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.jingchen.pulltorefresh.activity.PullableExpandableListViewActivity;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class UserCenterActivity extends Activity implements OnClickListener
{
	/**
	 * Used both as the log tag and as the Volley request tag, so the cancelRequest call in
	 * onDestroy finds exactly the requests queued in SetUserInfoData.
	 */
	private static final String TAG = "UserCenterActivity";
	private static final String user_info_url="http://mall.shopcenter.example/App/MemberCentre-1.html";//用户信息URL
	/**
	 * Filled field by field while parsing the reply; onClick for the ranking view reads its
	 * is_distributor and checks it for null before passing it on.
	 */
	private UserInfo local_user_info=new UserInfo();//本地用户信息
	/**
	 * Raw reply text, stored by the response listener and checked against "", "null" and "[]"
	 * before any JSON parsing.
	 */
	private String all_data_str="";//服务器返回的所有数据
	private String user_info_data_code="";//用户信息数据的code
	private String user_info_data_message="";//用户信息数据的message
	private String user_data_str="";//用户信息数据的data
	private String user_center_title_str="";//用户中心标题显示内容
	private TextView top_title;//用户中心标题
	/**
	 * Notice list as JSON array text, taken from the "notice" key of the data object; only its
	 * first element is shown.
	 */
	private   String gonggao_data_str="";//公告栏数据
	private String jibie_data_str="";//当前用户级别数据
	private ImageView jibie_image;//当前级别图片
	private TextView jibie_name;//当前级别名称
	private LinearLayout jibie_layout;//当前级别布局和跳转
	private ImageView logo;//头像
	private TextView username;//用户名
	private TextView not_fenxiao_shouru_click_title;//非分销的收入点击提示
	private LinearLayout not_fenxiao_shouru_layout;//非分销的收入区域显示布局
	private LinearLayout shouru_layout;//分销的收入区域显示布局
	private TextView shouru_money;//收入金额
	private ImageButton tixian_button;//提现按钮
	private LinearLayout user_money_info_layout;//可用余额布局
	private LinearLayout hehuoren_info_layout;//合伙人布局
	private TextView hehuoren_value;//合伙人个数
	private LinearLayout yumoney_info_layout;//余额布局
	private TextView yumoney_value;//余额金额
	private LinearLayout jifen_info_layout;//积分布局
	private TextView jifen_title;//积分标题
	private TextView jifen_value;//用户积分
	private TextView marquee_gonggao;//跑马灯
	private RelativeLayout marquee_layout;//跑马灯区域
    private String gonggao_title="";//公告标题
	private String gonggao_contents="";//公告内容
	private String gonggao_url="";//公告链接
	private ImageButton marquee_qx_button;//跑马灯取消按钮
	private RelativeLayout  phb_layout;//排行榜
	private LinearLayout user_function_one_layout;//用户一个功能布局
	private LinearLayout user_function_two_layout;//用户两个功能布局
	private LinearLayout user_function_three_layout;//用户三个功能布局
	private ImageButton help_button;
	private ImageButton update_button;
	private ImageButton wdxd_button;
	private ImageButton cgsc_button;
	private ImageButton spgl_button;
	private ImageButton tgxd_button;
	private ImageButton wdhhr_button;
	private ImageButton fzhhr_button;
	private ImageButton wddd_button;
	private ImageButton shdz_button;
	private ImageButton wdsc_button;
	/**
	 * Grade id from the first element of the "grade" array; the grade layout gets a click listener
	 * only when this is above zero.
	 */
	private int jibie_id_value;//用户级别ID
	private String jibie_name_value="";//用户级别名称
	private String jibie_img_value="";//用户级别图片地址
	//****************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// requestWindowFeature has to run before setContentView, otherwise Android throws, so this
		// stays first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);	
		// Must follow setContentView, because every findViewById in InitView needs the inflated
		// layout.
		InitView();//初始化布局控件
	}	
	//**********************************	
	@Override
	protected void onResume()
	{	  
		// Runs on every resume, so returning from any child screen shows the dialog again and
		// reloads the member data; the dialog is closed either in the error listener or at the top
		// of MakeUserInfoDataAndView.
		Utils.onCreateDialog(this, "请稍后...");
		SetUserInfoData();//获取服务器用户信息数据
		super.onResume();
	}
	//***********************************	
	    /**
	     * 获取服务器用户信息数据
	     */
	    private void SetUserInfoData()
		{
			//POST请求数据
			StringRequest user_info_request=new StringRequest(Request.Method.POST, user_info_url,
				new Response.Listener<String>()
				{
					// Volley delivers responses on the main thread, so the parse step that follows
					// may update views directly.
					@Override
					public void onResponse(String response) 
					{
						all_data_str=response.toString();
						Log.e(TAG, "*****all_data_str="+all_data_str);
						MakeUserInfoDataAndView();//解析用户信息数据并显示						
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						Log.e(TAG, "*****error="+error.getMessage());
						// The error path never reaches MakeUserInfoDataAndView, so the dialog
						// opened in onResume has to be closed here.
						Utils.onfinishDialog();//关闭对话框
						//提示信息
						ToastShow.getInstance(UserCenterActivity.this).show("会员信息加载失败");		
					}
			}) 
				{
					@Override
					protected Map<String, String> getParams() throws AuthFailureError 
					{
						// These form fields make up the POST body; the server uses did,
						// encrypt_did and mid to identify the device and member.
						Map<String, String> map=new HashMap<String, String>();
						 //app_id:5 did：‘当前设备的唯一标识符，后台验证使用’ encrypt_did:'一定规则加密一次。MD5后数据' mid:'用户ID，后台验证使用'
											try
											{   map.put("app_id", "5");
										        map.put("version_id",AdvDataShare.version_id);
										        map.put("version_mini", AdvDataShare.version_mini);
												map.put("did",AdvDataShare.DEVICE_ID );
												// The hash is taken over the device id with a fixed
												// suffix appended, so the server can recompute it
												// from did and compare.
												map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"SERVER_KEY_PLACEHOLDER"));
												map.put("mid",AdvDataShare.userId );
											}catch(Exception e)
											{
												e.printStackTrace();	
												// If anything above throws, null is returned instead
												// of a partially filled map.
												map=null;
												Log.e(TAG, "抛出异常...");
											}
											return map;
			    }
			};		
			// The tag is set before the request is queued so that the tag-based cancel in
			// onDestroy can match it.
			user_info_request.setTag(TAG);//设置标签
			VolleyRequestUtil.getInstance(this).addToRequestQueue(user_info_request);//添加到请求队列
		}
		 /**
	     * 解析用户信息数据并显示
	     */
		protected void MakeUserInfoDataAndView() 
		{
			// Closing the dialog before the checks means each exit path, early returns included,
			// leaves it closed.
			Utils.onfinishDialog();//关闭对话框
			if(all_data_str.equals("")||all_data_str.equals("null")||all_data_str.equals("[]"))
			{
				ToastShow.getInstance(this).show("会员信息加载失败");
		    	return;
			}	
			try
			{
				JSONObject json_all_data=new JSONObject(all_data_str);
				user_info_data_code=json_all_data.getString("code");
				user_info_data_message=json_all_data.getString("message");
				// A code other than "200" ends the method with no toast, so the views keep
				// whatever they showed before.
				if(!user_info_data_code.equals("200"))
				return;
				// "data" holds a nested object; getString returns its JSON text, which is then
				// parsed again.
				user_data_str=json_all_data.getString("data");
				Log.e(TAG, "***user_data_str="+user_data_str);
				//提取个人信息
				JSONObject json_user_info=new JSONObject(user_data_str);		
				// Each getX throws JSONException when its key is missing, so one absent field ends
				// the update at that point and shows the catch toast. Setters that already ran
				// keep their values.
				local_user_info.setBrokerage_all(json_user_info.getDouble("brokerage_all"));//设置总共可提现收益金额
				local_user_info.setDealer_keywords(json_user_info.getString("dealer_keywords"));//设置边框搜索关键字
				local_user_info.setIs_distributor(json_user_info.getInt("is_distributor"));//设置是否是平台合伙人0：否 1.是
				local_user_info.setRs_total(json_user_info.getInt("rs_total"));//设置推广合伙人数量
				local_user_info.setUser_money(json_user_info.getDouble("user_money"));//设置用户可用余额
				local_user_info.setIntegration(json_user_info.getInt("integration"));//设置积分
				local_user_info.setLogo(json_user_info.getString("logo"));//设置头像
				local_user_info.setUsername(json_user_info.getString("username"));//设置用户名
				user_center_title_str=json_user_info.getString("webTitle");
				gonggao_data_str=json_user_info.getString("notice");
				Log.e(TAG, "gonggao_data_str="+gonggao_data_str);
				// The marquee is filled only for a non-empty notice string that is not "[]", so
				// FillGonggaoDataAndView can assume at least one element.
				if(gonggao_data_str!=null&&(!gonggao_data_str.equals(""))&&(!gonggao_data_str.equals("[]")))FillGonggaoDataAndView();//如果公告存在，则跑马灯显示
				jibie_data_str=json_user_info.getString("grade");
				if(jibie_data_str!=null&&(!jibie_data_str.equals(""))&&(!jibie_data_str.equals("[]")))FillJiBieDataAndView();//填充用户级别数据及View
				
				top_title.setText(user_center_title_str);//显示用户中心标题
				// Concatenating with "" gives the default double text, e.g. 12.5 shows as "12.5"
				// and 100 shows as "100.0".
				shouru_money.setText(""+local_user_info.getBrokerage_all());//显示总收益
				hehuoren_value.setText(""+local_user_info.getRs_total());//显示合伙人数量
				yumoney_value.setText("￥ "+local_user_info.getUser_money()+"");//显示用户可用余额
				jifen_value.setText(""+local_user_info.getIntegration());//显示用户积分
				username.setText(local_user_info.getUsername());//用户名
				//显示头像
				AdvDataShare.user_logo=local_user_info.getLogo();
				Log.e(TAG, "获取到的local_user_info.getLogo()="+local_user_info.getLogo());
				Glide.with(UserCenterActivity.this).load(AdvDataShare.user_logo).placeholder(R.drawable.default_image).into(logo);
				// Only values 0 and 1 change visibility; any other value leaves every layout as
				// the XML or an earlier pass set it.
				if(local_user_info.getIs_distributor()==0)//判断是否是合伙人 is_distributor  1.是 0：否
				{
					not_fenxiao_shouru_layout.setVisibility(View.VISIBLE);
					user_function_three_layout.setVisibility(View.VISIBLE);//显示第三个功能按钮
					jibie_layout.setVisibility(View.GONE);//隐藏等级布局
					user_money_info_layout.setVisibility(View.GONE);//隐藏分销余额显示
				}else 
					if(local_user_info.getIs_distributor()==1)
				{
					// The distributor branch shows all three function rows, the grade panel and
					// the balance area, and hides the non-distributor income prompt.
					shouru_layout.setVisibility(View.VISIBLE);
					
					user_function_one_layout.setVisibility(View.VISIBLE);//显示第一个功能按钮
					user_function_two_layout.setVisibility(View.VISIBLE);//显示第二个功能按钮
					user_function_three_layout.setVisibility(View.VISIBLE);//显示第三个功能按钮
					jibie_layout.setVisibility(View.VISIBLE);//显示当前等级布局
					user_money_info_layout.setVisibility(View.VISIBLE);//显示分销余额显示
					
					not_fenxiao_shouru_layout.setVisibility(View.GONE);//隐藏不是分销商的收入布局
					
				}							
			}catch (JSONException e)
			{
				e.printStackTrace();	
				ToastShow.getInstance(UserCenterActivity.this).show("远程接口出现异常");
			}
		}
		/**
		 * 填充用户级别数据及View
		 */
		private void FillJiBieDataAndView() 
		{
			try {
				// Only element 0 of the grade array is read. The caller has already excluded ""
				// and "[]", and any later elements are ignored.
				JSONObject json_jibie=(JSONObject) new JSONArray(jibie_data_str).get(0);

				jibie_id_value=json_jibie.getInt("id");
				jibie_name_value=json_jibie.getString("name");
				jibie_img_value=json_jibie.getString("level_img");
				Log.e(TAG,"jibie_id_value="+ jibie_id_value);
				Log.e(TAG, "jibie_name_value="+jibie_name_value);
				Log.e(TAG, "jibie_img_value="+jibie_img_value);
				// A grade id of 0 or less leaves the layout without a listener, so tapping it does
				// not open the grade detail screen.
				if(jibie_id_value>0)jibie_layout.setOnClickListener(this);
				jibie_name.setText(jibie_name_value);
				// level_img is a path, so it is appended to the site host to form the image URL.
				Glide.with(UserCenterActivity.this).load("http://mall.shopcenter.example"+jibie_img_value).placeholder(R.drawable.default_image).into(jibie_image);
				
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			
		}
		/**
		 * 填充公告数据的第一条数据并显示
		 */
	private void FillGonggaoDataAndView()
	{
		Log.e(TAG, "***FillGonggaoDataAndView执行");
		try {
			// Only the first notice is shown; a missing title, contents or link key throws, and
			// the marquee then stays hidden.
			JSONObject  json_gonggao_first=(JSONObject) new JSONArray(gonggao_data_str).get(0);
			gonggao_title=json_gonggao_first.getString("title");
			gonggao_contents=json_gonggao_first.getString("contents");
			gonggao_url=json_gonggao_first.getString("link");
			Log.e(TAG, "gonggao_title="+gonggao_title);
			Log.e(TAG, "gonggao_url="+gonggao_url);
			// Title and contents are joined by a colon, e.g. "Sale" and "Today only" become
			// "Sale:Today only".
			marquee_gonggao.setText(gonggao_title+":"+gonggao_contents);
			marquee_gonggao.setOnClickListener(this);
			// The marquee area is made visible only after its text is set; the cancel button hides
			// it again in onClick.
			marquee_layout.setVisibility(View.VISIBLE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
	
	 /**
     * 在执行此方法时取消本页面对服务器的数据请求
     */
    @Override
    protected void onDestroy() {	
        // Cancelling by TAG drops a request still in flight, so its listener does not update views
        // of a destroyed activity.
        VolleyRequestUtil.getInstance(UserCenterActivity.this).cancelRequest(TAG);
    		super.onDestroy();		
    }//onDestroy	
	/**
	 * 初始化布局控件
	 */
	private void InitView()
	{
		top_title=(TextView) findViewById(R.id.top_title);
		logo=(ImageView) findViewById(R.id.logo);
		// The avatar and the update button each open the user-info screen through their own
		// listener instead of the shared onClick.
		logo.setOnClickListener(new OnClickListener() 
		{		
			@Override
			public void onClick(View arg0) 
			{
				Intent user_info_intent=new Intent(UserCenterActivity.this, UserInfoActivity.class);
			    startActivity(user_info_intent);
			}
		});
		Log.e(TAG, "AdvDataShare.user_logo="+AdvDataShare.user_logo);
		// Uses the logo URL kept by an earlier successful load, so the avatar appears before this
		// instance's request completes.
		if(AdvDataShare.user_logo!=null&&(!AdvDataShare.user_logo.equals("")))Glide.with(UserCenterActivity.this).load(AdvDataShare.user_logo).placeholder(R.drawable.default_image).into(logo);
		username=(TextView) findViewById(R.id.username);
		user_money_info_layout=(LinearLayout) findViewById(R.id.user_money_info_layout);
		//跑马灯
		marquee_gonggao=(TextView) findViewById(R.id.marquee_gonggao);
		// A TextView set to marquee ellipsizing scrolls only while it is selected or focused, so
		// it is selected here.
		marquee_gonggao.setSelected(true);
		marquee_qx_button=(ImageButton) findViewById(R.id.marquee_qx_button);
		marquee_qx_button.setOnClickListener(this);
		marquee_layout=(RelativeLayout) findViewById(R.id.marquee_layout);
		
		//级别
		jibie_layout=(LinearLayout) findViewById(R.id.jibie_layout);
		jibie_image=(ImageView) findViewById(R.id.jibie_image);
		jibie_name=(TextView) findViewById(R.id.jibie_name);
		
help_button=(ImageButton) findViewById(R.id.help_button);
help_button.setOnClickListener(this);
		update_button=(ImageButton) findViewById(R.id.update_button);
		update_button.setOnClickListener(new OnClickListener() 
		{		
			@Override
			public void onClick(View arg0) 
			{
				Intent user_info_intent=new Intent(UserCenterActivity.this, UserInfoActivity.class);
			    startActivity(user_info_intent);
			}
		});
		//收益
		shouru_layout=(LinearLayout) findViewById(R.id.shouru_layout);
		shouru_layout.setOnClickListener(this);
		not_fenxiao_shouru_layout=(LinearLayout) findViewById(R.id.not_fenxiao_shouru_layout);
		not_fenxiao_shouru_click_title=(TextView) findViewById(R.id.not_fenxiao_shouru_click_title);
		not_fenxiao_shouru_click_title.setOnClickListener(this);
		//详细信息
		shouru_money=(TextView) findViewById(R.id.shouru_money);
		tixian_button=(ImageButton) findViewById(R.id.tixian_button);
		tixian_button.setOnClickListener(this);
		hehuoren_info_layout=(LinearLayout) findViewById(R.id.hehuoren_info_layout);
		hehuoren_info_layout.setOnClickListener(this);
		hehuoren_value=(TextView) findViewById(R.id.hehuoren_value);
		yumoney_info_layout=(LinearLayout) findViewById(R.id.yumoney_info_layout);
		yumoney_info_layout.setOnClickListener(this);
		yumoney_value=(TextView) findViewById(R.id.yumoney_value);
		jifen_info_layout=(LinearLayout) findViewById(R.id.jifen_info_layout);
		jifen_info_layout.setOnClickListener(this);
		jifen_title=(TextView) findViewById(R.id.jifen_title);
		// The points label text comes from shared data, not from the layout.
		jifen_title.setText(AdvDataShare.JIFEN_WORD);
		jifen_value=(TextView) findViewById(R.id.jifen_value);
		phb_layout=(RelativeLayout) findViewById(R.id.phb_layout);
		phb_layout.setOnClickListener(this); 
		//功能控制区域
		user_function_one_layout=(LinearLayout) findViewById(R.id.user_function_one_layout);
		user_function_two_layout=(LinearLayout) findViewById(R.id.user_function_two_layout);
		user_function_three_layout=(LinearLayout) findViewById(R.id.user_function_three_layout);
	wdxd_button=(ImageButton) findViewById(R.id.wdxd_button);//我的店铺按钮
	// The cast needs each button's parent to be a LinearLayout. The params are changed in place
	// before the first layout pass, so the new size takes effect without calling setLayoutParams.
	LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) wdxd_button.getLayoutParams();
	// Sizes come from a 640-wide design: width is 213/640 of the screen, and height keeps the
	// 213:199 ratio. With SCREEN_WIDTH 1080, width is 359 (359.4375 truncated) and height
	// 359*199/213 = 335.
	lp1.width = (int) (AdvDataShare.SCREEN_WIDTH*213/640.0);
	lp1.height=(int) ((lp1.width*199)/213.0);
	wdxd_button.setOnClickListener(this); 
	Log.e(TAG, "lp1.width="+lp1.width);
	//*************	
	cgsc_button=(ImageButton) findViewById(R.id.cgsc_button);//采购市场
	LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) cgsc_button.getLayoutParams();
	// The 214 column makes the widths in each group of three sum to 213+214+213 = 640, the full
	// design width.
	lp2.width = (int) (AdvDataShare.SCREEN_WIDTH*214/640.0);
	lp2.height=(int) ((lp2.width*199)/214.0);
	cgsc_button.setOnClickListener(this);
	Log.e(TAG, "lp2.width="+lp2.width);
	//********
	spgl_button=(ImageButton) findViewById(R.id.spgl_button);//商品管理
	LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) spgl_button.getLayoutParams();
	lp3.width = (int) (AdvDataShare.SCREEN_WIDTH* 213/640.0);
	lp3.height=(int) ((lp3.width*199)/213.0);
	spgl_button.setOnClickListener(this); 
	Log.e(TAG, "lp3.width="+lp3.width);
	//*********
	tgxd_button=(ImageButton) findViewById(R.id.tgxd_button);//推广小店
	LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) tgxd_button.getLayoutParams();
	lp4.width = (int) (AdvDataShare.SCREEN_WIDTH*213/640.0);
	// This group uses 200 rather than 199 as the design height, so these buttons come out slightly
	// taller.
	lp4.height=(int) ((lp4.width*200)/213.0);
	tgxd_button.setOnClickListener(this); 
	//******
	wdhhr_button=(ImageButton) findViewById(R.id.wdhhr_button);//我的合伙人
	LinearLayout.LayoutParams lp5= (LinearLayout.LayoutParams) wdhhr_button.getLayoutParams();
	// Adding 0.5 rounds to nearest instead of truncating. With SCREEN_WIDTH 720, 240.75 becomes
	// 241 here, not 240.
	lp5.width =(int) (AdvDataShare.SCREEN_WIDTH*214/640.0 +0.5);
	lp5.height = (int) ((lp5.width*200)/214.0);
	wdhhr_button.setOnClickListener(this);
	//*******************
	fzhhr_button=(ImageButton) findViewById(R.id.fzhhr_button);//发展合伙人
	LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams) fzhhr_button.getLayoutParams();
	lp6.width = (int) (AdvDataShare.SCREEN_WIDTH*213/640.0);
	lp6.height=(int) ((lp6.width*200)/213.0);
	fzhhr_button.setOnClickListener(this); 
	//***************	
	wddd_button=(ImageButton) findViewById(R.id.wddd_button);//我的订单
	LinearLayout.LayoutParams lp7 = (LinearLayout.LayoutParams) wddd_button.getLayoutParams();
	lp7.width = (int) (AdvDataShare.SCREEN_WIDTH*213/640.0);
	lp7.height=(int) ((lp7.width*199)/213.0);
	wddd_button.setOnClickListener(this); 
	//*****
	shdz_button=(ImageButton) findViewById(R.id.shdz_button);//收货地址
	LinearLayout.LayoutParams lp8 = (LinearLayout.LayoutParams) shdz_button.getLayoutParams();
	lp8.width = (int) (AdvDataShare.SCREEN_WIDTH*214/640.0);
	lp8.height=(int) ((lp8.width*199)/214.0);
	shdz_button.setOnClickListener(this); 
	//******
	wdsc_button=(ImageButton) findViewById(R.id.wdsc_button);//我的收藏
	LinearLayout.LayoutParams lp9 = (LinearLayout.LayoutParams) wdsc_button.getLayoutParams();
	lp9.width = (int) (AdvDataShare.SCREEN_WIDTH*213/640.0);
	lp9.height=(int) ((lp9.width*199)/213.0);
	wdsc_button.setOnClickListener(this); 
	}
	@Override
	public void onClick(View v) 
	{
		// Single dispatcher for every view registered with this; each case opens one screen,
		// except the marquee cancel, which only hides the notice area.
		switch(v.getId())
		{
		case R.id.marquee_qx_button://公告栏取消按钮
			marquee_layout.setVisibility(View.GONE);
			break;
		case R.id.shouru_layout://跳转到收益详细页
			Intent intent02=new Intent(UserCenterActivity.this, ShouRuDetailActivity.class);
			startActivity(intent02);
			break;
		case R.id.tixian_button://跳转到提现界面
			Intent tixian_type_intent=new Intent(UserCenterActivity.this, TiXianManageActivity.class);
			startActivity(tixian_type_intent);
			break;
		case R.id.help_button://跳转到帮助中心
			Intent help_center_intent=new Intent(UserCenterActivity.this, PullableExpandableListViewActivity.class);
			startActivity(help_center_intent);
			break;
		 //跳转到级别详情界面
		case R.id.jibie_layout:
			Intent jibie_detail_intent=new Intent(UserCenterActivity.this, UserJieBibieDetailActivity.class);
			startActivity( jibie_detail_intent);
			break;
		case R.id.not_fenxiao_shouru_click_title:
			Intent goumqai_hehuoren_intent=new Intent(UserCenterActivity.this, BecomeHeHuoRenActivity.class);
			startActivity( goumqai_hehuoren_intent);
			break;
		case R.id.hehuoren_info_layout://跳转到合伙人界面
			Intent hhr_info_intent=new Intent(UserCenterActivity.this, MyHehuoRenActivity.class);
			startActivity( hhr_info_intent);
			break;
		case R.id.yumoney_info_layout://跳转到申请提现界面
			Intent intent01=new Intent(UserCenterActivity.this, ShenQingTiXianActivity.class);
			startActivity(intent01);
			break;
		case R.id.jifen_info_layout://跳转到积分中心
			Intent jifen_intent=new Intent(UserCenterActivity.this,JiFenCenterViewPagerActivity.class);
			startActivity( jifen_intent);
			break;
		case R.id.phb_layout://跳转到排行榜
			// A null is_distributor means no member data has been set, so a toast is shown instead
			// of opening the ranking.
			if(local_user_info.getIs_distributor()!=null)
			{
				Intent phb_intent=new Intent(UserCenterActivity.this, PaiHangBangActivity.class);
				// The ranking screen receives the member's distributor flag as the
				// "is_distributor" extra.
				phb_intent.putExtra("is_distributor", local_user_info.getIs_distributor());
				startActivity( phb_intent);
			}else
			{
				//提示用户还没有登录
				ToastShow.getInstance(UserCenterActivity.this).show("您还没有登录过");
			}
			break;
		case R.id.wdxd_button://我的店铺
			Intent wdxd_intent=new Intent(UserCenterActivity.this, MyShopActivity.class);
			startActivity( wdxd_intent);
			break;
		case R.id.cgsc_button://采购市场
			Intent intent111=new Intent(UserCenterActivity.this, NewTopMenuSingleMarketActivity.class);
			// need_back_img 1 asks the market screen to show a back button.
			intent111.putExtra("need_back_img", 1);//返回按钮
			startActivity(intent111);
			break;
		case R.id.spgl_button://商品管理
			Intent spgl_intent=new Intent(UserCenterActivity.this, MyGoodListManageActivity.class);
			startActivity( spgl_intent);
			break;
		case R.id.tgxd_button://推广小店购买
			Intent tgxd_intent=new Intent(UserCenterActivity.this, FaZhanHeHuoRenActivity.class);
			// The same target screen serves two purposes chosen by "type": 1 here for the promoted
			// shop, and 0 in the partner-development case below.
			tgxd_intent.putExtra("type", 1);//推广小店特权
			startActivity( tgxd_intent);
			break;
		case R.id.wdhhr_button://我的合伙人
			//跳转到我的合伙人界面
			Intent wdhhr_intent=new Intent(UserCenterActivity.this, MyHehuoRenActivity.class);
			startActivity( wdhhr_intent);
			break;
		case R.id.fzhhr_button://发展合伙人 
			//跳转到发展合伙人界面
			Intent fzhhr_intent=new Intent(UserCenterActivity.this, FaZhanHeHuoRenActivity.class);
			fzhhr_intent.putExtra("type", 0);//发展合伙人
			startActivity( fzhhr_intent);
			break;
		case R.id.wddd_button://我的订单
			Intent order_list_intent=new Intent(UserCenterActivity.this, UserOrderListManageActivity.class);
			startActivity( order_list_intent);
			break;
		case R.id.shdz_button://收货地址
			Intent shdz_intent=new Intent(UserCenterActivity.this, UserAddressManageActivity.class);
			// 0 opens the address screen for managing addresses, not for picking one.
			shdz_intent.putExtra("is_choose_address", 0);//不是选择地址
			startActivity( shdz_intent);
			break;
		case R.id.wdsc_button://我的收藏
			Intent collect_intent=new Intent(UserCenterActivity.this, CollectCenterActivity.class);
			startActivity( collect_intent);
			break;
		}//switch
		
	}
	
}
