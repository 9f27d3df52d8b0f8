/*
 * Shows the user's grade details. On creation it binds the views, then posts a form request
 * through the shared Volley queue, and the response callback parses the JSON and fills in the
 * avatar, nickname, grade, sales, upgrade progress and privilege texts. Network, JSON and
 * server-code failures all end in the no-data layout with a message. Only the network and JSON
 * failures leave that text clickable, so a tap hides it, shows the progress layout and sends the
 * request again. The request is tagged with TAG so onDestroy can cancel it, and onClick also
 * handles the back button and the privilege row.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.MyDengjiInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * 等级详情
 */
public class UserJieBibieDetailActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "UserJieBibieDetailActivity";
	private TextView top_title;
	private ImageButton back_img;
	
	
	/**
	 * Always prints two decimals with at least one integer digit, so 1234.5 shows as 1234.50 and
	 * 0.3 as 0.30.
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.00");
	private RelativeLayout no_data_layout,progress_bar_layout;
	private TextView no_data_text;
	
	
	/**
	 * Raw response body plus its code and message fields, written by the response callback and
	 * read by MakeDengjiDetailDataAndView.
	 */
	private String all_data_str = "",all_data_code = "",all_data_message = "";
	private String jibie_detail_data_str = "";//等级的详细信息Json
	/**
	 * Filled from the parsed data field, and local_dengji is then taken as its first element.
	 */
	private List<MyDengjiInfo> dengji_list = new ArrayList<MyDengjiInfo>();
	private MyDengjiInfo local_dengji;
	
	
	private ImageView user_logo;
	private TextView user_nickname;
	private ImageView jibie_image;
	private TextView jibie_name;
	private TextView jibie_xiaoliang;
	private TextView shengji_jindu_value;
	private ProgressBar shengji_jindu_bar;
	private TextView shengji_tishi;
	private TextView jibie_tequan_desc;
	private TextView jibie_name_desc;
	
    private RelativeLayout scan_all_tequan_layout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_jie_bibie_detail);
		// Views are bound before the request is queued because both callbacks of SetData write to
		// them.
		InitView();
		SetData();
	}
	
	
	
	
	
	/**
	 * 向服务器请求数据
	 */
	private void SetData() {
		// Posts form fields rather than query parameters, and Volley asks getParams for them when
		// it builds the body.
		String local_user_url = "http://www.store.example/App/grade-1.html";
		StringRequest st_Request = new StringRequest(Request.Method.POST, local_user_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);
						MakeDengjiDetailDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure hides the spinner and shows a clickable retry message.
						Log.e(TAG, "*****error=" + error.getMessage());
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("内容加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						// encrypt_did is the MD5 of the device ID joined with a fixed suffix, and
						// it is sent next to the plain ID in did.
						Map<String, String> params = new HashMap<String, String>();
						try {
							//渠道
							params.put("app_id", "5");
							//版本编号
							params.put("version_id", AdvDataShare.version_id);
							//版本的小版本号
							params.put("version_mini", AdvDataShare.version_mini);
							//设备ID
							params.put("did", AdvDataShare.DEVICE_ID);
							//加密后的设备ID,用于请求验证
							params.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "ENCRYPT_DID_SALT_PLACEHOLDER"));
							//用户id
							params.put("mid", AdvDataShare.userId);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, "抛出异常...");
							// If reading the shared values throws, null is returned instead of a
							// partly filled map.
							params = null;
						}
						return params;
					}
				};
		// onDestroy cancels by this same tag.
		st_Request.setTag(UserJieBibieDetailActivity.TAG);
		VolleyRequestUtil.getInstance(UserJieBibieDetailActivity.this).addToRequestQueue(st_Request);
	}
	
	
	
	/**
	 * 拼装数据显示界面
	 */
	protected void MakeDengjiDetailDataAndView() {
		progress_bar_layout.setVisibility(View.GONE);
		// An empty, "null" or "[]" body is treated as a failed load and gets a retryable message.
		if(all_data_str.equals("") || all_data_str.equals("null") || all_data_str.equals("[]")){
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("等级详情信息获取失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
			return;
		}
		try {
			JSONObject allDataObject = new JSONObject(all_data_str);
			// A missing code or message key throws JSONException and lands in the retryable catch
			// branch.
			all_data_code = allDataObject.getString("code");
			all_data_message = allDataObject.getString("message");
			// Only the string "200" counts as success; any other code shows the server's own
			// message with retry disabled.
			if(all_data_code.equals("200")){
				//操作成功
				jibie_detail_data_str = allDataObject.getString("data");
				Log.e(TAG, "jibie_detail_data_str=" + jibie_detail_data_str);
				// A successful code with empty data also shows the server message, and retry stays
				// off.
				if(jibie_detail_data_str.equals("") || jibie_detail_data_str.equals("[]") || jibie_detail_data_str.equals("null")){
					//返回的Json数据有误
					no_data_text.setText(all_data_message);
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				}else{
					//返回的Json数据可用
					Gson gson_dengji = new Gson();
					// The data field holds one object, so it is wrapped in brackets and parsed as
					// a list: {...} becomes [{...}], a one-element list.
					Type dengji_list_Type = new TypeToken<ArrayList<MyDengjiInfo>>() {}.getType();
					//data为单个对象,外面包一层[]后按列表解析
					dengji_list.addAll((List<MyDengjiInfo>) gson_dengji.fromJson("["+jibie_detail_data_str+"]", dengji_list_Type));
					local_dengji = dengji_list.get(0);
					if(local_dengji.getUserImg().contains("http://")){
						Glide.with(UserJieBibieDetailActivity.this).load(local_dengji.getUserImg()).placeholder(R.drawable.default_image).into(user_logo);
					}else{
						Glide.with(UserJieBibieDetailActivity.this).load("http://www.store.example" + local_dengji.getUserImg()).placeholder(R.drawable.default_image).into(user_logo);
					}
					user_nickname.setText(local_dengji.getUserName());
					// The grade icon is always treated as a relative path and prefixed with the
					// host.
					Glide.with(UserJieBibieDetailActivity.this).load("http://www.store.example" + local_dengji.getGradeIcon()).placeholder(R.drawable.default_image).into(jibie_image);
					jibie_name.setText(local_dengji.getGradeName());
					jibie_xiaoliang.setText("￥ " + fnum.format(local_dengji.getTotal_sell()));
					// Percentage of the next grade's threshold, truncated by the int cast:
					// total_sell 350 against a threshold of 1000 gives 35.
					shengji_jindu_bar.setProgress((int)(local_dengji.getTotal_sell().doubleValue() / local_dengji.getNext_level_min_amount().doubleValue() * 100));
					// Shows sales against threshold, for example 350.00/1000.00.
					shengji_jindu_value.setText(fnum.format(local_dengji.getTotal_sell()) + "/" + fnum.format(local_dengji.getNext_level_min_amount()));
					// The remaining amount is plain double concatenation, not fnum, so 1000 minus
					// 350 prints as 650.0.
					shengji_tishi.setText("提示:再销售" + (local_dengji.getNext_level_min_amount().doubleValue() -
							                                  local_dengji.getTotal_sell().doubleValue()) + "元,即可升级成" +
							                                  local_dengji.getNextGradeName()); 
					jibie_tequan_desc.setText("享受A级分润比例为" + local_dengji.getSharePercent() + "%");
					jibie_name_desc.setText("拥有" + local_dengji.getGradeName() + "称号");
				}	
			}else{
				//操作失败
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText(all_data_message);
				no_data_text.setClickable(false);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON gets the same retryable failure view as an empty body.
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("等级详情信息获取失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	@Override
	protected void onDestroy() {
		// Cancelling by tag stops Volley from delivering a pending response to this destroyed
		// activity's views.
		VolleyRequestUtil.getInstance(UserJieBibieDetailActivity.this).cancelRequest(TAG);
		super.onDestroy();
	}

	private void InitView() {
		top_title = (TextView) findViewById(R.id.top_title);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		
		
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		// The message text is the retry trigger, but it acts only while setClickable left it
		// enabled.
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		
		user_logo = (ImageView) findViewById(R.id.user_logo);
		user_nickname = (TextView) findViewById(R.id.user_nickname);
		jibie_image = (ImageView) findViewById(R.id.jibie_image);
		jibie_name = (TextView) findViewById(R.id.jibie_name);
		jibie_xiaoliang =  (TextView) findViewById(R.id.jibie_xiaoliang);
		shengji_jindu_value = (TextView) findViewById(R.id.shengji_jindu_value);
		shengji_jindu_bar = (ProgressBar) findViewById(R.id.shengji_jindu_bar);
		shengji_tishi = (TextView) findViewById(R.id.shengji_tishi);
		jibie_tequan_desc = (TextView) findViewById(R.id.jibie_tequan_desc);
		jibie_name_desc = (TextView) findViewById(R.id.jibie_name_desc);
		
		scan_all_tequan_layout = (RelativeLayout) findViewById(R.id.scan_all_tequan_layout);
		scan_all_tequan_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Retry hides the message, shows the spinner and sends the whole request again.
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetData();
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.scan_all_tequan_layout://查看全部特权
			// Opens the privilege explanation page in SingleWebViewActivity, passing the title and
			// URL as extras.
			Intent jibie_all_detail_intent = new Intent(UserJieBibieDetailActivity.this,SingleWebViewActivity.class);
			jibie_all_detail_intent.putExtra("web_title", "特权等级说明");
			jibie_all_detail_intent.putExtra("web_url","http://preview.example/Home/gradeExplain-1.html?from=app");
			startActivity(jibie_all_detail_intent);
			break;
		default:
			break;
		}
	}

}
