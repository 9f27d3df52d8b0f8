/*
 * Shows the detail of one bulletin. onCreate reads the int "id" extra, builds the views and sends
 * a Volley POST tagged with TAG that carries that id plus device and user fields from
 * AdvDataShare. The response string goes into all_data_str and is parsed by
 * MakeGonggaoDetailDataAndView. On code "200" it decodes the "data" object into data_list and
 * fills title, time, image and HTML content from its first entry. Failure paths show
 * no_data_layout with a message; where that text is clickable, a tap shows the loading dialog and
 * sends the request again. onDestroy cancels requests by the same tag.
 */
package pelmera.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.QdGongGaoInfo;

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

import pelmera.android.tsou.tuils.NetUtils;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * 公告详情页面
 */
@SuppressLint("NewApi")
public class GonggaoDetailActivity extends Activity implements OnClickListener{

	private static final String TAG = "GonggaoDetailActivity";
	//未拿到数据时候的全局变量 
	private TextView top_title;            
	private ImageButton back_img;            
	private RelativeLayout no_data_layout;
	private RelativeLayout progress_bar_layout;
	private TextView no_data_text;
	/**
	 * Bulletin id sent as the "id" form field; the value from the intent replaces this 0 in
	 * onCreate.
	 */
	private int id=0; 
	private RelativeLayout gonggao_detail_layout;
	//数据集合 
	private String all_data_str="";  //网络请求返回的所有数据
	/**
	 * Last response's "code", "msg" and raw "data" text, overwritten on every response, including
	 * retries.
	 */
	private String collect_data_code="";
	private String collect_data_message="";
	private String collect_data_str="";
	private QdGongGaoInfo local_gonggao; 
	//公告详情布局信息
	private ImageView gonggao_image;
	private TextView gonggao_title;
	private TextView gonggao_time;
	private WebView wv_web;
	private ImageButton top_share_button;
	/**
	 * Holds the parsed bulletin; SetData empties it before each request, so after a retry get(0)
	 * is the fresh entry.
	 */
	private List<QdGongGaoInfo> data_list=new ArrayList<QdGongGaoInfo>();

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gonggao_detail);
		// The launching intent must carry extras; getInt gives 0 when the "id" key is absent.
		id=getIntent().getExtras().getInt("id");
		Log.e(TAG, "接收到的id="+id);
		InitView();
		SetData();
	}
	
	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy方法执行");
		// Cancelling by TAG matches request.setTag(TAG) in SetData, so Volley delivers no
		// callbacks to views of a destroyed activity.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		data_list.clear(); 
		super.onDestroy();
	}
	
	/**
	 * 公告详情页面数据请求
	 */
	private void SetData() { 
		if (data_list != null && data_list.size() > 0) { 
			data_list.clear(); 
		}
		
		String collect_list_url ="http://shop.example/App/bulletin/detail.html";
		Log.e(TAG, "collect_list_url="+collect_list_url);
		StringRequest request = new StringRequest(Method.POST, collect_list_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_data_str = response.toString(); 
						Log.e(TAG, "*****all_data_str=" + all_data_str); 
						MakeGonggaoDetailDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage()); 
						Utils.onfinishActionDialog();
						no_data_text.setText("公告详情加载失败,点击重试");
						no_data_text.setClickable(true); // 可点击
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this when it builds the form body. If anything throws, null is
				// returned and Volley sends no form body.
				Map<String, String> params = null;
				try {
					params = new HashMap<String, String>();
					params.put("id",id+"");
					params.put("app_id", "5");
					params.put("version_id", AdvDataShare.version_id);
					params.put("version_mini", AdvDataShare.version_mini);
					params.put("did", AdvDataShare.DEVICE_ID);
					// The raw device id with a fixed suffix is MD5-hashed and sent as encrypt_did,
					// next to the plain did.
					String md5_did = MD5Tools.toMD5(AdvDataShare.DEVICE_ID+ "REQUEST_SALT_PLACEHOLDER");
					params.put("encrypt_did", md5_did);
					params.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					params = null;
				}
				return params;
			}
		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}
	
	/**
	 * 处理公告详情网络数据接口请求
	 */
	protected void MakeGonggaoDetailDataAndView() { 
		Utils.onfinishActionDialog();
		//针对类型 成功 与否 返回的数据做处理
		if(!all_data_str.equals("")&&!all_data_str.equals("null")&&!all_data_str.equals("[]")){
			JSONObject jsonobj=null;
			try {
				jsonobj=new JSONObject(all_data_str);
				collect_data_code=jsonobj.getString("code");
				collect_data_message=jsonobj.getString("msg");
				// getString turns a numeric 200 into "200", so the string compare works whether
				// the server sends a number or text.
				if (collect_data_code.equals("200")) { 
					collect_data_str=jsonobj.getString("data");
					Log.e(TAG, "collect_data_str="+collect_data_str);
					if(!collect_data_str.equals("")&&!collect_data_str.equals("[]")&&!collect_data_str.equals("null")){
						Gson gson=new Gson();
						Type listtype1 = new TypeToken<ArrayList<QdGongGaoInfo>>() {}.getType();
						// "data" is a single object. Wrapping it as "[" + data + "]" lets Gson
						// decode a one-element list, e.g. {"title":"a"} becomes [{"title":"a"}]
						// with size 1.
						data_list.addAll((List<QdGongGaoInfo>)gson.fromJson("["+collect_data_str+"]", listtype1));
						Log.e(TAG, "data_list.size()="+data_list.size());
						local_gonggao=data_list.get(0); 
						FillGonggaoDetailView();
					}else{
						// A success code with empty data shows the server message and is not
						// clickable, since a retry would get the same answer.
						no_data_text.setText(collect_data_message);
						no_data_text.setClickable(false); // 不可点击
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}else{
					// A non-200 code shows the server message and stays clickable, so the user can
					// retry.
					no_data_text.setText(collect_data_message);
					no_data_text.setClickable(true); // 可点击
					no_data_layout.setVisibility(View.VISIBLE); 
				} 
			} catch (JSONException e1) {
				e1.printStackTrace();
				no_data_text.setText("公告详情加载失败,点击重试");
				no_data_text.setClickable(true); // 可点击
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}else{
			no_data_text.setText("公告详情加载失败,点击重试");
			no_data_text.setClickable(true); // 可点击
			no_data_layout.setVisibility(View.VISIBLE);
		} 
	}

	/**
	 * 填充内容布局
	 */
	private void FillGonggaoDetailView(){
		gonggao_title.setText(local_gonggao.getTitle());
		gonggao_time.setText(local_gonggao.getAdd_time());
		// The entry's image path is appended to the site host. Glide shows default_image until the
		// download finishes.
		Glide.with(this).load("http://shop.example"+local_gonggao.getImage()).placeholder(R.drawable.default_image).into(gonggao_image);
		// HTML content is loaded only when NetUtils reports a connection; otherwise the web view
		// keeps its layout visibility.
		if(NetUtils.isConnect(this)){
			wv_web.setVisibility(View.VISIBLE);
			// The content field is rendered as an HTML string with about:blank as base URL, so
			// relative links have no host.
			wv_web.loadDataWithBaseURL("about:blank", local_gonggao.getContent(), "text/html", "utf-8", null);
		}
	}
	

	/**
	 * 初始化控件
	 */
	private void InitView() {  
		gonggao_detail_layout = (RelativeLayout) findViewById(R.id.gonggao_detail_layout);
		top_title=(TextView) findViewById(R.id.top_title);
		top_title.setText("公告详情");
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_share_button = (ImageButton) findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);
		no_data_layout=(RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text =(TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		gonggao_image=(ImageView) findViewById(R.id.gonggao_image);
		gonggao_title=(TextView) findViewById(R.id.gonggao_title);
		gonggao_title.getPaint().setFakeBoldText(true);
		gonggao_time=(TextView) findViewById(R.id.gonggao_time);
		wv_web = (WebView) findViewById(R.id.wv_web);
		// Color 0 is fully transparent, letting the layout background show behind the page.
		wv_web.setBackgroundColor(0);
		wv_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		WebSettings webSettings = wv_web.getSettings();  
		// JavaScript is enabled for the rendered content, while the next lines turn off file
		// access and saved passwords.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setBuiltInZoomControls(false);
		// The loading dialog stays up until MakeGonggaoDetailDataAndView or the error listener
		// dismisses it.
		Utils.onCreateActionDialog(this); 
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {  
		case R.id.no_data_text: 
			//开始更换UI 干掉布局，展示旋转
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(this);
			//发送请求
			SetData();
			break; 
		case R.id.back_img:
			finish();
			break; 
		default:
			break;
		} 
	}

}
