/*
 * Shows a member's daily sign-in screen and lets the member sign in. onCreate binds the views,
 * registers a receiver for the "QIANDAO_FINISH" broadcast and posts a detail request. The response
 * is parsed into a UserQianDaoInfo, which drives the avatar, the greeting, the sign-in count, a
 * seven-point progress bar (or a second bar once the count passes seven) and a list of reward
 * rows. Pressing the sign-in button posts the same parameters to a sign action. On success it
 * sends "QIANDAO_FINISH", and this activity's own receiver resets the bars and reloads the detail.
 * Pending requests share one Volley tag so onDestroy can cancel them together.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.UserQianDaoInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.example.zszpw_9.widget.QianDaoGuiZePopupWindow;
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

import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * Handles clicks for the back button, the rules row and the sign-in button itself, dispatching by
 * view id in onClick.
 */
public class QianDaoCenterActivity extends Activity implements OnClickListener
{
	private static final String TAG="QianDaoCenterActivity";
	private ImageButton back_img;
	private TextView top_title;
	private ImageButton top_share_button;
	private ImageView logo;
	private TextView qiandao_name_desc;
	private TextView qiandao_times;
	private LinearLayout qiandao_guize_layout;
	private LinearLayout qiandao_times_bar_layout;
	
	private ImageView point_one_label_image;
	private ImageView point_one_image;
	private TextView point_one_desc;
	private ImageView point_two_label_image;
	private ImageView point_two_image;
	private TextView point_two_desc;
	private ImageView point_three_label_image;
	private ImageView point_three_image;
	private TextView point_three_desc;
	private ImageView point_four_label_image;
	private ImageView point_four_image;
	private TextView point_four_desc;
	private ImageView point_five_label_image;
	private ImageView point_five_image;
	private TextView point_five_desc;
	private ImageView point_six_label_image;
	private ImageView point_six_image;
	private TextView point_six_desc;
	private ImageView point_seven_label_image;
	private ImageView point_seven_image;
	private TextView point_seven_desc;
	private LinearLayout qiandao_desc_layout;
	private ImageButton qiandao_button;
	private LinearLayout qiandao_times_bar_layout2;
	private ImageView ts_point_one_label_image;
	private ImageView ts_point_two_label_image;
	private ImageView ts_point_three_label_image;
	private ImageView ts_point_four_label_image;
	private ImageView ts_point_five_label_image;
	private ImageView ts_point_six_label_image;
	private ImageView ts_point_seven_label_image;
	private TextView ts_point_eight_desc;
	private ImageView ts_point_eight_label_image;
	
	private LayoutInflater mInflater;
	
	/**
	 * Filled from the response's "data" object wrapped as a one-element JSON array, so only index
	 * 0 is ever read.
	 */
	private List<UserQianDaoInfo> user_qiandao_list=new ArrayList<UserQianDaoInfo>();
	/**
	 * Raw body of the detail response, kept so MakeUserQianDaoInfoDataAndView can parse it after
	 * the Volley callback returns.
	 */
	private String all_data_str="";
	private String user_qiandao_data_code="";
	private String user_qiandao_data_message="";
	private String user_qiandao_data_str="";
	/**
	 * Stays null until the first detail response with code "200" is parsed; ShowGuiZeDialog
	 * returns early while it is null.
	 */
	private UserQianDaoInfo local_user_qiandao;
	
	/**
	 * Raw body of the sign action response, read by MakeQianDaoTaskDataAndView.
	 */
	private String qiandao_data_str="";
	private String qiandao_code="";
	private String qiandao_message="";
	
	/**
	 * Gift icons of the seven-point bar in day order, so the icon for reward day d sits at index d
	 * - 1.
	 */
	private List<ImageView> point_label_image_list=new ArrayList<ImageView>();
	/**
	 * Gift icons of the second bar, used when the sign-in count is above seven; also indexed by
	 * day - 1.
	 */
	private List<ImageView> point_label_image_list2=new ArrayList<ImageView>();
	
	/**
	 * Created on the first rules tap and reused afterwards, so its dismiss listener is attached
	 * only once.
	 */
	private QianDaoGuiZePopupWindow menuWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Android requires the window feature to be requested before any content is set, so this
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qian_dao_center);
		mInflater=LayoutInflater.from(this);
		// InitView must run first: it binds the views the response handlers fill, registers the
		// receiver and opens the loading dialog that the response dismisses.
		InitView();
		LoadData();
	}
	
	@Override
	protected void onDestroy()
	{
		// Cancels queued or in-flight requests tagged TAG so their callbacks do not update views
		// of a destroyed activity.
		VolleyRequestUtil.getInstance(QianDaoCenterActivity.this).cancelRequest(TAG);
		// The field is set to null after unregistering, so a second pass through here cannot
		// unregister twice.
		if (fresh_receiver!=null) 
		{
			unregisterReceiver(fresh_receiver);
			fresh_receiver=null;
		}
		point_label_image_list.clear();
		point_label_image_list=null;
		user_qiandao_list.clear();
		user_qiandao_list=null;
		super.onDestroy();
	}

	private void LoadData()
	{
		// LoadData also runs again after each successful sign-in, so stale entries are removed
		// first and index 0 then holds the fresh record.
		if (user_qiandao_list!=null&&user_qiandao_list.size()>0) 
		{
			user_qiandao_list.clear();
		}
		String qiandao_center_url="http://mall.shop.example/App/sign/signDetail.html";
		StringRequest request=new StringRequest(Request.Method.POST,qiandao_center_url, new Listener<String>() 
		{
			@Override
			public void onResponse(String response)
			{
				all_data_str=response.toString();
				Log.e(TAG, "*****all_data_str="+all_data_str);
				// Runs on Volley's delivery thread, which is the main thread, so the views can be
				// touched directly.
				MakeUserQianDaoInfoDataAndView();
			}
		},new ErrorListener() 
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Log.e(TAG, "*****error="+error.getMessage());
				// Closes the loading dialog opened in InitView or by the receiver, since a failed
				// request never reaches MakeUserQianDaoInfoDataAndView.
				Utils.onfinishActionDialog();
				ToastShow.getInstance(QianDaoCenterActivity.this).show("会员签到信息加载失败");
			}
		})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				// The same six form fields are sent by QianDaoTask; the server identifies the
				// member through "mid" and the device through "did" and its hashed form.
				Map<String, String> map=new HashMap<String, String>();
				try 
				{
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// The hash covers the device ID concatenated with a fixed suffix, so the
					// server can check it against the plain "did" field.
					map.put("encrypt_did", MD5Tools.toMD5(""+AdvDataShare.DEVICE_ID+"YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					// When building the map throws, null is returned and the POST is sent without
					// a form body.
					map=null;
				}
				return map;
			}
		};
		// The tag ties this request to cancelRequest(TAG) in onDestroy.
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(QianDaoCenterActivity.this).addToRequestQueue(request);
	}

	protected void MakeUserQianDaoInfoDataAndView()
	{
		// The dialog is closed before any branch is taken, so it is dismissed whether parsing
		// succeeds, fails or throws.
		Utils.onfinishActionDialog();
		// Rejects an empty body and the literal bodies "null" and "[]" before attempting to parse
		// a JSON object.
		if (!all_data_str.equals("")&&!all_data_str.equals("null")&&!all_data_str.equals("[]")) 
		{
			try 
			{
				JSONObject obj=new JSONObject(all_data_str);
				// getString throws JSONException when the key is missing and coerces a numeric
				// code to text, so both 200 and "200" pass the check below.
				user_qiandao_data_code=obj.getString("code");
				user_qiandao_data_message=obj.getString("msg");
				if (user_qiandao_data_code.equals("200")) 
				{
					user_qiandao_data_str=obj.getString("data");
					Log.e(TAG, "***user_qiandao_data_str="+user_qiandao_data_str);
					Gson gson=new Gson();
					Type listtype=new TypeToken<ArrayList<UserQianDaoInfo>>() {}.getType();
					// "data" is a single object, so it is wrapped in brackets to fit the list
					// type; for example {"sign_in_count":3,...} becomes [{"sign_in_count":3,...}],
					// which yields a list of size one.
					user_qiandao_list.addAll((ArrayList<UserQianDaoInfo>)(gson.fromJson("["+user_qiandao_data_str+"]", listtype)));
					Log.e(TAG, "当前user_qiandao_list长度是"+user_qiandao_list.size());
					// Every later method reads the member's record through this field rather than
					// through the list.
					local_user_qiandao=user_qiandao_list.get(0);
					FillQianDaoCenterView();
				}
				else
				{
					ToastShow.getInstance(QianDaoCenterActivity.this).show("会员签到信息接口获取失败");
				}
			} 
			catch (JSONException e1) 
			{
				e1.printStackTrace();
				ToastShow.getInstance(QianDaoCenterActivity.this).show("会员签到信息接口出现异常");
			}
		}
		else
		{
			ToastShow.getInstance(QianDaoCenterActivity.this).show("会员签到信息加载失败");
		}
	}

	private void FillQianDaoCenterView()
	{
		// The literal text "null" is treated like a missing avatar, leaving the placeholder in
		// place.
		if (local_user_qiandao.getHeadpic()!=null&&!local_user_qiandao.getHeadpic().equals("null")) 
		{
			if (local_user_qiandao.getHeadpic().contains("http://")) 
			{
				Glide.with(QianDaoCenterActivity.this).load(local_user_qiandao.getHeadpic()).placeholder(R.drawable.default_image).into(logo);
			}
			else
			{
				Glide.with(QianDaoCenterActivity.this).load("http://mall.shop.example"+local_user_qiandao.getHeadpic()).placeholder(R.drawable.default_image).into(logo);
			}
		}
		if (local_user_qiandao.getRealname()!=null&&!local_user_qiandao.getRealname().equals("null")&&!local_user_qiandao.getRealname().equals("")) 
		{
			// Falls back to the globally stored user name when the record's real name is null, the
			// text "null" or empty.
			qiandao_name_desc.setText("Hi,"+local_user_qiandao.getRealname());
		}
		else
		{
			qiandao_name_desc.setText("Hi,"+AdvDataShare.userName);
		}
		// Appending "" turns the int into text; setText with a bare int would be looked up as a
		// string resource id.
		qiandao_times.setText(local_user_qiandao.getSign_in_count()+"");
		Log.e(TAG, "进度条上具体哪一天要显示小礼物图标days.size="+local_user_qiandao.getDays().size());
		Log.e(TAG, "签到奖励规则reward_data.size="+local_user_qiandao.getReward_data().size());
		Log.e(TAG, "local_user_qiandao.getSign_in_count()="+local_user_qiandao.getSign_in_count());
		Log.e(TAG, "local_user_qiandao.getDays()="+local_user_qiandao.getDays());
		
		// Counts from 0 to 7 use the seven-point bar; any larger count switches to the second bar,
		// whose eighth point shows the count itself.
		if (local_user_qiandao.getSign_in_count()<=7) 
		{
			// BiaoZhuGetPoint indexes the seven icons by day - 1 without a range check, so days
			// above 7 are removed first; m-- re-checks the element shifted into slot m. Example:
			// ["3","7","10","15"] drops "10" at m = 2, rechecks index 2 (now "15") and drops it,
			// leaving ["3","7"].
			for (int m = 0; m<local_user_qiandao.getDays().size(); m++) 
			{
				if (Integer.parseInt(local_user_qiandao.getDays().get(m))>7) 
				{
					local_user_qiandao.getDays().remove(m);
					m--;
				}
			}
			Log.e(TAG, "经过处理后的local_user_qiandao.getDays().size="+local_user_qiandao.getDays().size());
			CountJinduLine(local_user_qiandao.getSign_in_count());
		}
		else
		{
			// Above seven, only reward days 1 to 7 are marked on the first seven icons, and all
			// are marked as received or not by comparing them with the count.
			BiaoZhuGetPoint2(local_user_qiandao.getSign_in_count());
			ts_point_eight_desc.setText(local_user_qiandao.getSign_in_count()+"天");
			qiandao_times_bar_layout2.setVisibility(View.VISIBLE);
			ts_point_eight_label_image.setVisibility(View.INVISIBLE);
			// The eighth gift icon is shown only when some reward day equals the current count;
			// for a count of 10 and days ["3","10"], day 3 is marked received and the eighth icon
			// appears.
			for (int a = 0; a<local_user_qiandao.getDays().size(); a++) 
			{
				if (Integer.parseInt(local_user_qiandao.getDays().get(a))==local_user_qiandao.getSign_in_count()) 
				{
					ts_point_eight_label_image.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
		
		// Clears rows from an earlier load so that reloading after a sign-in does not duplicate
		// them.
		qiandao_desc_layout.removeAllViews();
		if (local_user_qiandao.getReward_data()!=null&&local_user_qiandao.getReward_data().size()>0) 
		{
			for (int i = 0; i<local_user_qiandao.getReward_data().size(); i++) 
			{
				View single_gift_desc_view=mInflater.inflate(R.layout.qiandao_gift_desc_layout, null);
				TextView qiandao_days=(TextView)single_gift_desc_view.findViewById(R.id.qiandao_days);
				TextView qiandao_days_jifen=(TextView)single_gift_desc_view.findViewById(R.id.qiandao_days_jifen);
				ImageView qiandao_days_get_label=(ImageView)single_gift_desc_view.findViewById(R.id.qiandao_days_get_label);
				
				qiandao_days.setText(local_user_qiandao.getReward_data().get(i).getDay()+"");
				// A reward with a coupon id shows the coupon name followed by "一张"; otherwise it
				// shows its score followed by "积分".
				if (local_user_qiandao.getReward_data().get(i).getCoupon_id()!=null) 
				{
					qiandao_days_jifen.setText(local_user_qiandao.getReward_data().get(i).getCoupon_name()+"一张");
				}
				else
				{
					qiandao_days_jifen.setText(local_user_qiandao.getReward_data().get(i).getScore()+"积分");
				}
				
				// The received label shows once the count reaches the reward day; with a count of
				// 5, a day-3 row shows it and a day-7 row hides it.
				if (local_user_qiandao.getSign_in_count()>=local_user_qiandao.getReward_data().get(i).getDay()) 
				{
					qiandao_days_get_label.setVisibility(View.VISIBLE);
				}
				else
				{
					qiandao_days_get_label.setVisibility(View.GONE);
				}
				
				qiandao_desc_layout.addView(single_gift_desc_view);
				// The row was inflated with a null parent, so it has layout params only after
				// addView generates LinearLayout.LayoutParams for it; the margins are in pixels.
				android.widget.LinearLayout.LayoutParams lps=(LinearLayout.LayoutParams) single_gift_desc_view.getLayoutParams();
				lps.setMargins(10, 10, 10, 0);
			}
		}
	}
	
	/**
	 * Marks gift icons on the second bar; days above 7 are skipped because the bar has only seven
	 * indexed icons. A day up to local_count gets the received image and a later day gets the
	 * pending one. Icons are only ever made visible here; the receiver hides them again before
	 * each reload.
	 */
	public void BiaoZhuGetPoint2(int local_count)
	{
		for (int i = 0; i<local_user_qiandao.getDays().size(); i++) 
		{
			//local_user_qiandao.getDays().get(i)-1就是当前签到天数对应的小图标控件的tag
			if (Integer.parseInt(local_user_qiandao.getDays().get(i))<=7) 
			{
				ImageView local_image=point_label_image_list2.get(Integer.parseInt(local_user_qiandao.getDays().get(i))-1);
				if (local_count>=Integer.parseInt(local_user_qiandao.getDays().get(i))) 
				{
					//发奖的奖励图标
					local_image.setImageResource(R.drawable.qiandao_get_gift);
				}
				else
				{
					//未发奖的奖励图标
					local_image.setImageResource(R.drawable.qiandao_not_get_gift);
				}
				local_image.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Same marking as BiaoZhuGetPoint2 but on the first bar and without a range check, so it
	 * relies on FillQianDaoCenterView having removed every day above 7. Each day string must parse
	 * as an integer from 1 to 7, or the parse or the list lookup throws.
	 */
	public void BiaoZhuGetPoint(int local_count)
	{
		for (int i = 0; i<local_user_qiandao.getDays().size(); i++) 
		{
			//local_user_qiandao.getDays().get(i)-1就是当前签到天数对应的小图标控件的tag
			ImageView local_image=point_label_image_list.get(Integer.parseInt(local_user_qiandao.getDays().get(i))-1);
			if (local_count>=Integer.parseInt(local_user_qiandao.getDays().get(i))) 
			{
				//发奖的奖励图标
				local_image.setImageResource(R.drawable.qiandao_get_gift);
			}
			else
			{
				//未发奖的奖励图标
				local_image.setImageResource(R.drawable.qiandao_not_get_gift);
			}
			local_image.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Draws the seven-point bar for a count from 0 to 7. Segments before the current point use
	 * qiandao_jindu_three_bg, the current point uses qiandao_jindu_two_bg and later ones
	 * qiandao_jindu_four_bg. The first point and the last point use their own end images. The
	 * current label turns light_red3 and reads "连续N天". Any other count leaves the bar hidden.
	 */
	private void CountJinduLine(Integer sign_in_count)
	{
		switch (sign_in_count) 
		{
		// With no sign-ins, no label is highlighted and every label keeps its plain "N天" text.
		case 0:
			point_one_image.setImageResource(R.drawable.qiandao_jindu_seven_bg);
			point_two_image.setImageResource(R.drawable.qiandao_jindu_four_bg);
			point_three_image.setImageResource(R.drawable.qiandao_jindu_four_bg);
			point_four_image.setImageResource(R.drawable.qiandao_jindu_four_bg);
			point_five_image.setImageResource(R.drawable.qiandao_jindu_four_bg);
			point_six_image.setImageResource(R.drawable.qiandao_jindu_four_bg);
			point_seven_image.setImageResource(R.drawable.qiandao_jindu_five_bg);
			
			point_one_desc.setText("1天");
			point_two_desc.setText("2天");
			point_three_desc.setText("3天");
			point_four_desc.setText("4天");
			point_five_desc.setText("5天");
			point_six_desc.setText("6天");
			point_seven_desc.setText("7天");
			BiaoZhuGetPoint(0);
			// The bar is revealed only after its images and gift icons are set; the receiver hides
			// it again before each reload.
			qiandao_times_bar_layout.setVisibility(View.VISIBLE);
			break;
		// A count of 1 uses a separate image for the first point, since it is both the bar's start
		// and the current position.
		case 1:
			point_one_image.setImageResource(R.drawable.qiandao_jindu_eight_bg);
			point_two_image.setImageResource(R.drawable.qiandao_jindu_four_bg);
			point_three_image.setImageResource(R.drawable.qiandao_jindu_four_bg);
			point_four_image.setImageResource(R.drawable.qiandao_jindu_four_bg);
			point_five_image.setImageResource(R.drawable.qiandao_jindu_four_bg);
			point_six_image.setImageResource(R.drawable.qiandao_jindu_four_bg);
			point_seven_image.setImageResource(R.drawable.qiandao_jindu_five_bg);
			
			point_one_desc.setTextColor(getResources().getColor(R.color.light_red3));
			point_one_desc.setText("连续1天");
			point_two_desc.setText("2天");
			point_three_desc.setText("3天");
			point_four_desc.setText("4天");
			point_five_desc.setText("5天");
			point_six_desc.setText("6天");
			point_seven_desc.setText("7天");
			BiaoZhuGetPoint(1);
			qiandao_times_bar_layout.setVisibility(View.VISIBLE);
			break;
		case 2:
			point_one_image.setImageResource(R.drawable.qiandao_jindu_one_bg);
			point_two_image.setImageResource(R.drawable.qiandao_jindu_two_bg);
			point_three_image.setImageResource(R.drawable.qiandao_jindu_four_bg);
			point_four_image.setImageResource(R.drawable.qiandao_jindu_four_bg);
			point_five_image.setImageResource(R.drawable.qiandao_jindu_four_bg);
			point_six_image.setImageResource(R.drawable.qiandao_jindu_four_bg);
			point_seven_image.setImageResource(R.drawable.qiandao_jindu_five_bg);
			
			point_one_desc.setText("1天");
			point_two_desc.setTextColor(getResources().getColor(R.color.light_red3));
			point_two_desc.setText("连续2天");
			point_three_desc.setText("3天");
			point_four_desc.setText("4天");
			point_five_desc.setText("5天");
			point_six_desc.setText("6天");
			point_seven_desc.setText("7天");
			BiaoZhuGetPoint(2);
			qiandao_times_bar_layout.setVisibility(View.VISIBLE);
			break;
		case 3:
			point_one_image.setImageResource(R.drawable.qiandao_jindu_one_bg);
			point_two_image.setImageResource(R.drawable.qiandao_jindu_three_bg);
			point_three_image.setImageResource(R.drawable.qiandao_jindu_two_bg);
			point_four_image.setImageResource(R.drawable.qiandao_jindu_four_bg);
			point_five_image.setImageResource(R.drawable.qiandao_jindu_four_bg);
			point_six_image.setImageResource(R.drawable.qiandao_jindu_four_bg);
			point_seven_image.setImageResource(R.drawable.qiandao_jindu_five_bg);
			
			point_one_desc.setText("1天");
			point_two_desc.setText("2天");
			point_three_desc.setTextColor(getResources().getColor(R.color.light_red3));
			point_three_desc.setText("连续3天");
			point_four_desc.setText("4天");
			point_five_desc.setText("5天");
			point_six_desc.setText("6天");
			point_seven_desc.setText("7天");
			BiaoZhuGetPoint(3);
			qiandao_times_bar_layout.setVisibility(View.VISIBLE);
			break;
		case 4:
			point_one_image.setImageResource(R.drawable.qiandao_jindu_one_bg);
			point_two_image.setImageResource(R.drawable.qiandao_jindu_three_bg);
			point_three_image.setImageResource(R.drawable.qiandao_jindu_three_bg);
			point_four_image.setImageResource(R.drawable.qiandao_jindu_two_bg);
			point_five_image.setImageResource(R.drawable.qiandao_jindu_four_bg);
			point_six_image.setImageResource(R.drawable.qiandao_jindu_four_bg);
			point_seven_image.setImageResource(R.drawable.qiandao_jindu_five_bg);
			
			point_one_desc.setText("1天");
			point_two_desc.setText("2天");
			point_three_desc.setText("3天");
			point_four_desc.setTextColor(getResources().getColor(R.color.light_red3));
			point_four_desc.setText("连续4天");
			point_five_desc.setText("5天");
			point_six_desc.setText("6天");
			point_seven_desc.setText("7天");
			BiaoZhuGetPoint(4);
			qiandao_times_bar_layout.setVisibility(View.VISIBLE);
			break;
		case 5:
			point_one_image.setImageResource(R.drawable.qiandao_jindu_one_bg);
			point_two_image.setImageResource(R.drawable.qiandao_jindu_three_bg);
			point_three_image.setImageResource(R.drawable.qiandao_jindu_three_bg);
			point_four_image.setImageResource(R.drawable.qiandao_jindu_three_bg);
			point_five_image.setImageResource(R.drawable.qiandao_jindu_two_bg);
			point_six_image.setImageResource(R.drawable.qiandao_jindu_four_bg);
			point_seven_image.setImageResource(R.drawable.qiandao_jindu_five_bg);
			
			point_one_desc.setText("1天");
			point_two_desc.setText("2天");
			point_three_desc.setText("3天");
			point_four_desc.setText("4天");
			point_five_desc.setTextColor(getResources().getColor(R.color.light_red3));
			point_five_desc.setText("连续5天");
			point_six_desc.setText("6天");
			point_seven_desc.setText("7天");
			BiaoZhuGetPoint(5);
			qiandao_times_bar_layout.setVisibility(View.VISIBLE);
			break;
		case 6:
			point_one_image.setImageResource(R.drawable.qiandao_jindu_one_bg);
			point_two_image.setImageResource(R.drawable.qiandao_jindu_three_bg);
			point_three_image.setImageResource(R.drawable.qiandao_jindu_three_bg);
			point_four_image.setImageResource(R.drawable.qiandao_jindu_three_bg);
			point_five_image.setImageResource(R.drawable.qiandao_jindu_three_bg);
			point_six_image.setImageResource(R.drawable.qiandao_jindu_two_bg);
			point_seven_image.setImageResource(R.drawable.qiandao_jindu_five_bg);
			
			point_one_desc.setText("1天");
			point_two_desc.setText("2天");
			point_three_desc.setText("3天");
			point_four_desc.setText("4天");
			point_five_desc.setText("5天");
			point_six_desc.setTextColor(getResources().getColor(R.color.light_red3));
			point_six_desc.setText("连续6天");
			point_seven_desc.setText("7天");
			BiaoZhuGetPoint(6);
			qiandao_times_bar_layout.setVisibility(View.VISIBLE);
			break;
		// At 7 the last point switches to qiandao_jindu_six_bg because it is now the current
		// position, and every earlier segment is filled.
		case 7:
			point_one_image.setImageResource(R.drawable.qiandao_jindu_one_bg);
			point_two_image.setImageResource(R.drawable.qiandao_jindu_three_bg);
			point_three_image.setImageResource(R.drawable.qiandao_jindu_three_bg);
			point_four_image.setImageResource(R.drawable.qiandao_jindu_three_bg);
			point_five_image.setImageResource(R.drawable.qiandao_jindu_three_bg);
			point_six_image.setImageResource(R.drawable.qiandao_jindu_three_bg);
			point_seven_image.setImageResource(R.drawable.qiandao_jindu_six_bg);
			
			point_one_desc.setText("1天");
			point_two_desc.setText("2天");
			point_three_desc.setText("3天");
			point_four_desc.setText("4天");
			point_five_desc.setText("5天");
			point_six_desc.setText("6天");
			point_seven_desc.setTextColor(getResources().getColor(R.color.light_red3));
			point_seven_desc.setText("连续7天");
			BiaoZhuGetPoint(7);
			qiandao_times_bar_layout.setVisibility(View.VISIBLE);
			break;

		// Counts outside 0 to 7 fall through here without showing the bar; FillQianDaoCenterView
		// already routes counts above 7 to the second bar.
		default:
			break;
		}
	}

	private void InitView()
	{
		top_title=(TextView)findViewById(R.id.top_title);
		top_title.setText("每日签到");
		back_img=(ImageButton)findViewById(R.id.back_img);
		back_img.setOnClickListener(QianDaoCenterActivity.this);
		top_share_button=(ImageButton)findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);
		
		logo=(ImageView)findViewById(R.id.logo);
		qiandao_name_desc=(TextView)findViewById(R.id.qiandao_name_desc);
		qiandao_times=(TextView)findViewById(R.id.qiandao_times);
		qiandao_guize_layout=(LinearLayout)findViewById(R.id.qiandao_guize_layout);
		qiandao_guize_layout.setOnClickListener(QianDaoCenterActivity.this);
		qiandao_times_bar_layout=(LinearLayout)findViewById(R.id.qiandao_times_bar_layout);
		
		point_one_label_image=(ImageView)findViewById(R.id.point_one_label_image);
		// The tags 0 to 6 match each icon's index in point_label_image_list, that is, reward day -
		// 1.
		point_one_label_image.setTag(0);
		point_one_image=(ImageView)findViewById(R.id.point_one_image);
		point_one_desc=(TextView)findViewById(R.id.point_one_desc);
		
		point_two_label_image=(ImageView)findViewById(R.id.point_two_label_image);
		point_two_label_image.setTag(1);
		point_two_image=(ImageView)findViewById(R.id.point_two_image);
		point_two_desc=(TextView)findViewById(R.id.point_two_desc);
		
		point_three_label_image=(ImageView)findViewById(R.id.point_three_label_image);
		point_three_label_image.setTag(2);
		point_three_image=(ImageView)findViewById(R.id.point_three_image);
		point_three_desc=(TextView)findViewById(R.id.point_three_desc);
		
		point_four_label_image=(ImageView)findViewById(R.id.point_four_label_image);
		point_four_label_image.setTag(3);
		point_four_image=(ImageView)findViewById(R.id.point_four_image);
		point_four_desc=(TextView)findViewById(R.id.point_four_desc);
		
		point_five_label_image=(ImageView)findViewById(R.id.point_five_label_image);
		point_five_label_image.setTag(4);
		point_five_image=(ImageView)findViewById(R.id.point_five_image);
		point_five_desc=(TextView)findViewById(R.id.point_five_desc);
		
		point_six_label_image=(ImageView)findViewById(R.id.point_six_label_image);
		point_six_label_image.setTag(5);
		point_six_image=(ImageView)findViewById(R.id.point_six_image);
		point_six_desc=(TextView)findViewById(R.id.point_six_desc);
		
		point_seven_label_image=(ImageView)findViewById(R.id.point_seven_label_image);
		point_seven_label_image.setTag(6);
		point_seven_image=(ImageView)findViewById(R.id.point_seven_image);
		point_seven_desc=(TextView)findViewById(R.id.point_seven_desc);
		
		// Insertion order defines the index BiaoZhuGetPoint uses, so day 1 must be added first and
		// day 7 last.
		point_label_image_list.add(point_one_label_image);
		point_label_image_list.add(point_two_label_image);
		point_label_image_list.add(point_three_label_image);
		point_label_image_list.add(point_four_label_image);
		point_label_image_list.add(point_five_label_image);
		point_label_image_list.add(point_six_label_image);
		point_label_image_list.add(point_seven_label_image);
		
		qiandao_desc_layout=(LinearLayout)findViewById(R.id.qiandao_desc_layout);
		qiandao_button=(ImageButton)findViewById(R.id.qiandao_button);
		qiandao_button.setOnClickListener(QianDaoCenterActivity.this);
		
		qiandao_times_bar_layout2=(LinearLayout)findViewById(R.id.qiandao_times_bar_layout2);
		ts_point_one_label_image=(ImageView)findViewById(R.id.ts_point_one_label_image);
		ts_point_two_label_image=(ImageView)findViewById(R.id.ts_point_two_label_image);
		ts_point_three_label_image=(ImageView)findViewById(R.id.ts_point_three_label_image);
		ts_point_four_label_image=(ImageView)findViewById(R.id.ts_point_four_label_image);
		ts_point_five_label_image=(ImageView)findViewById(R.id.ts_point_five_label_image);
		ts_point_six_label_image=(ImageView)findViewById(R.id.ts_point_six_label_image);
		ts_point_seven_label_image=(ImageView)findViewById(R.id.ts_point_seven_label_image);
		
		// Same day - 1 ordering as the first list, used by BiaoZhuGetPoint2.
		point_label_image_list2.add(ts_point_one_label_image);
		point_label_image_list2.add(ts_point_two_label_image);
		point_label_image_list2.add(ts_point_three_label_image);
		point_label_image_list2.add(ts_point_four_label_image);
		point_label_image_list2.add(ts_point_five_label_image);
		point_label_image_list2.add(ts_point_six_label_image);
		point_label_image_list2.add(ts_point_seven_label_image);
		
		// The eighth point of the second bar, which shows the actual count once it is above seven.
		ts_point_eight_desc=(TextView)findViewById(R.id.ts_point_eight_desc);
		ts_point_eight_label_image=(ImageView)findViewById(R.id.ts_point_eight_label_image);
		
		IntentFilter filter=new IntentFilter("QIANDAO_FINISH");
		// fresh_receiver is a field initializer, which runs when the activity object is
		// constructed, so it is already non-null when onCreate reaches this line.
		registerReceiver(fresh_receiver, filter);
		
		// Opens the loading dialog that the detail response handlers close with
		// onfinishActionDialog.
		Utils.onCreateActionDialog(QianDaoCenterActivity.this);
	}
	
	/**
	 * Reloads the screen after a sign-in. Because the marking methods only ever make icons
	 * visible, every gift icon and both bars are hidden first, and the loading dialog is reopened
	 * before LoadData posts the request again.
	 */
	private BroadcastReceiver fresh_receiver=new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context arg0, Intent arg1) 
		{
			// The filter admits only "QIANDAO_FINISH", so this check passes for every broadcast
			// delivered here.
			if (arg1.getAction().equals("QIANDAO_FINISH")) 
			{
				Utils.onCreateActionDialog(QianDaoCenterActivity.this);
				for (int i = 0; i<point_label_image_list.size(); i++) 
				{
					point_label_image_list.get(i).setVisibility(View.INVISIBLE);
				}
				for (int j = 0; j<point_label_image_list2.size(); j++) 
				{
					point_label_image_list2.get(j).setVisibility(View.INVISIBLE);
				}
				qiandao_times_bar_layout2.setVisibility(View.GONE);
				qiandao_times_bar_layout.setVisibility(View.GONE);
				LoadData();
			}
		}
	};

	/**
	 * Posts the sign action with the same six form fields as LoadData; the URL differs only by its
	 * act=sign query. A response goes to MakeQianDaoTaskDataAndView, and a failure closes the
	 * progress dialog and shows a toast.
	 */
	public void QianDaoTask()
	{
		String qiandao_center_url="http://mall.shop.example/App/sign/signDetail.html?act=sign";
		StringRequest request=new StringRequest(Request.Method.POST,qiandao_center_url, new Listener<String>() 
		{
			@Override
			public void onResponse(String response)
			{
				qiandao_data_str=response.toString();
				Log.e(TAG, "*****qiandao_data_str="+qiandao_data_str);
				MakeQianDaoTaskDataAndView();
			}
		},new ErrorListener() 
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Log.e(TAG, "*****error="+error.getMessage());
				// Closes the dialog opened by Utils.onCreateDialog in onClick, which is separate
				// from the loading dialog used by LoadData.
				Utils.onfinishDialog();
				ToastShow.getInstance(QianDaoCenterActivity.this).show("会员签到信息加载失败");
			}
		})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				Map<String, String> map=new HashMap<String, String>();
				try 
				{
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5(""+AdvDataShare.DEVICE_ID+"YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map=null;
				}
				return map;
			}
		};
		// Sharing TAG with the detail request lets onDestroy cancel both kinds of request with one
		// call.
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(QianDaoCenterActivity.this).addToRequestQueue(request);
	}

	/**
	 * Closes the progress dialog and shows the server's "msg" whatever the code. Only code "200"
	 * triggers the "QIANDAO_FINISH" broadcast that makes this activity reload its detail. A body
	 * that is empty, "null", "[]" or not valid JSON shows a generic failure toast instead.
	 */
	protected void MakeQianDaoTaskDataAndView()
	{
		Utils.onfinishDialog();
		if (!qiandao_data_str.equals("")&&!qiandao_data_str.equals("null")&&!qiandao_data_str.equals("[]")) 
		{
			try 
			{
				JSONObject obj=new JSONObject(qiandao_data_str);
				qiandao_code=obj.getString("code");
				qiandao_message=obj.getString("msg");
				if (qiandao_code.equals("200")) 
				{
					ToastShow.getInstance(QianDaoCenterActivity.this).show(qiandao_message);
					// The broadcast goes to every receiver registered for this action, including
					// this activity's own fresh_receiver.
					sendBroadcast(new Intent("QIANDAO_FINISH"));
				}
				else
				{
					ToastShow.getInstance(QianDaoCenterActivity.this).show(qiandao_message);
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				ToastShow.getInstance(QianDaoCenterActivity.this).show("会员签到失败,请稍后再试");
			}
		}
		else
		{
			ToastShow.getInstance(QianDaoCenterActivity.this).show("会员签到失败,请稍后再试");
		}
	}
	
	/**
	 * 设置窗口的透明度  
	 * @param bgAlpha
	 * 1.0表示不透明
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		// The alpha applies to the whole activity window: 0.5 dims it while the rules popup is
		// open, and the popup's dismiss listener restores 1.0.
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		lp.alpha=bgAlpha;
		getWindow().setAttributes(lp);
	}
	
	/**
	 * Returns without showing anything until the detail has loaded, because the rules text comes
	 * from local_user_qiandao. Later taps reuse the popup but reset its title and rule text, so
	 * the rules from the latest reload are shown.
	 */
	public void ShowGuiZeDialog()
	{
		if (local_user_qiandao==null) 
		{
			return;
		}
		if (menuWindow==null) 
		{
			menuWindow=new QianDaoGuiZePopupWindow(QianDaoCenterActivity.this, local_user_qiandao.getRule(), "签到规则");
			menuWindow.setOnDismissListener(new OnDismissListener() 
			{
				@Override
				public void onDismiss()
				{
					backgroundAlpha(1.0f);
				}
			});
		}
		menuWindow.SetDialogTitle("签到规则");
		menuWindow.SetDialogDataAndView(local_user_qiandao.getRule());
		// Anchored to the root layout's view and centered, then the window behind it is dimmed.
		menuWindow.showAtLocation((View) findViewById(R.id.qiandao_center_layout), Gravity.CENTER|Gravity.CENTER_HORIZONTAL, 0, 0);
		backgroundAlpha(0.5f);
	}
	
	/**
	 * Dispatches by view id; only the three views given this listener in InitView reach here.
	 */
	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId()) 
		{
		case R.id.back_img:
			finish();
			break;
		case R.id.qiandao_guize_layout:
			ShowGuiZeDialog();
			break;
		case R.id.qiandao_button:
			// The progress dialog opens before the request is queued, and both of QianDaoTask's
			// callbacks close it.
			Utils.onCreateDialog(QianDaoCenterActivity.this, "正在签到...");
			QianDaoTask();
			break;

		default:
			break;
		}
	}
}
