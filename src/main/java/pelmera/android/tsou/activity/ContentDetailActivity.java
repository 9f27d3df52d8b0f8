/*
 * Shows one help article fetched by id from a web endpoint. onCreate reads the id from the
 * launching intent, binds the views, then posts a request through a shared Volley queue. The
 * response string is stored in all_data_str, checked for a success code and parsed with Gson into
 * ContentInfo, and the first entry fills the title, date and WebView. Every failure path hides the
 * progress layout and shows no_data_layout. Only failures that mark no_data_text clickable let a
 * tap on it resend the same request.
 */
package pelmera.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.ContentInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.NetUtils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

@SuppressLint("NewApi")
public class ContentDetailActivity extends Activity implements OnClickListener{

	/**
	 * Used both as the log tag and as the Volley request tag, so onDestroy can cancel exactly this
	 * activity's requests.
	 */
	private static final  String TAG = "ContentDetailActivity";
	private TextView top_title;
	private ImageButton back_img;
	private RelativeLayout no_data_layout,progress_bar_layout;
	private TextView no_data_text;//数据为空或加载失败界面
	private int content_id;//文章id
	private String all_data_str = "";//服务器返回的全部字符串
	private String data_code = "";//服务器返回数据的code
	private String data_message = "";//服务器返回数据的message
	private String data_str = "";//服务器返回数据的info
	/**
	 * Parsed articles are appended with addAll, and local_content is always read from index 0.
	 */
	private List<ContentInfo> content_list = new ArrayList<ContentInfo>();//文章
	private ContentInfo local_content;//本地文章
	
	private ScrollView scrollview01;//详情背景
	private TextView info_title, info_createDate;// 标题内容
	private ImageView info_image;//图片内容
	private WebView wv_web;//文章
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_detail);
		// getExtras() must not be null; if "content_id" is absent, getInt yields 0 and that id is
		// requested.
		content_id = getIntent().getExtras().getInt("content_id");
		Log.e(TAG, "***content_id="+content_id);
		InitView();
		SetContentDetail();
	}
	
	private void SetContentDetail() {
		// 请求地址
		String url = "http://mall.shop.example/App/helpArticleDetails-1.html?id="+content_id;
		// The request is a POST whose form body comes from getParams below, and the article id
		// travels in the query string.
		StringRequest request = new StringRequest(Method.POST, url,
				new Listener<String>() {
					public void onResponse(String response) {
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str="+all_data_str);
						MakeDetailDataAndView();
					}
				}, new ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error="+error.getMessage());
						// Network errors leave no_data_text clickable, so onClick can retry.
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("网络超时,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// If any value throws, the map is reset to null and Volley sends the request
				// without these form fields.
				Map<String, String> params = null;
				try {
					params = new HashMap<String, String>();
					params.put("app_id","5");
					params.put("version_id",AdvDataShare.version_id);
					params.put("version_mini",AdvDataShare.version_mini);
					params.put("did",AdvDataShare.DEVICE_ID);
					// The checksum is the MD5 of the device id with a fixed suffix appended.
					params.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT"));
					params.put("mid",AdvDataShare.userId);		
				}catch(Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					params =  null;
				}
				return params;
			}
		};
		// 设置Tag标签
		request.setTag(TAG);
		// 将请求添加到队列中
		VolleyRequestUtil.getInstance(ContentDetailActivity.this).addToRequestQueue(request);
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling by tag keeps a late response from updating views of a destroyed activity.
		VolleyRequestUtil.getInstance(ContentDetailActivity.this).cancelRequest(TAG);
		if(content_list!=null){
			if(content_list.size()>0){
				content_list.clear();
			}
		}
		super.onDestroy();
	}
	
	/**
	 * 对文章详情返回的数据进行拼装
	 *
	 */
	protected void MakeDetailDataAndView() {
		progress_bar_layout.setVisibility(View.GONE);
		// These literal checks catch an empty body or a bare JSON null or empty array before
		// JSONObject parsing is tried.
		if(all_data_str.equals("")||all_data_str.equals("null")||all_data_str.equals("[]")){
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("文章详情界面加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
			return;
		}
		JSONObject json;
		try {
			json = new JSONObject(all_data_str);
			// A missing code or message throws JSONException, which the catch below handles like a
			// parse failure.
			data_code = json.getString("code");
			data_message = json.getString("message");
			// getString turns a numeric 200 into "200", so both string and number codes pass this
			// test.
			if(data_code.equals("200")){//返回操作成功
				data_str = json.getString("info");
				Log.e(TAG, "data_str="+data_str);
				// An empty info is not made clickable, so no retry is offered for it.
				if(data_str.equals("")||data_str.equals("[]")||data_str.equals("null")){//文章信息为空
					progress_bar_layout.setVisibility(View.GONE);
					no_data_text.setText("文章详情界面加载失败");
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
					return;
				}
				Gson gson = new Gson();
				Type listtype1 = new TypeToken<ArrayList<ContentInfo>>(){}.getType();
				// info is a single object, so it is wrapped as "[" + info + "]" to parse as a
				// one-element list. For example, {"name":"A"} becomes [{"name":"A"}].
				content_list.addAll(gson.fromJson("["+data_str+"]", listtype1));//将json转化为list
				Log.e(TAG, "content_list.size()="+content_list.size());
				local_content = content_list.get(0);//文章
				no_data_layout.setVisibility(View.GONE);
				FillContentView();
			}else{//返回操作失败
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText(data_message);
				no_data_text.setClickable(false);
				no_data_layout.setVisibility(View.VISIBLE);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("文章详情界面加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
			return;
		}
	}

	private void FillContentView() {
		scrollview01.setVisibility(View.VISIBLE);
		info_title.setText(local_content.getName());
		SimpleDateFormat isdateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// ctime is treated as seconds since the epoch and multiplied to milliseconds. For example,
		// 60 becomes 60000 ms, shown as one minute past the epoch in the device's local time.
		info_createDate.setText(isdateformat.format(local_content.getCtime()*1000));
		// Without a connection the article body is not loaded into the WebView.
		if (NetUtils.isConnect(ContentDetailActivity.this)) {
			// 文章
			wv_web.setVisibility(View.VISIBLE);
			// The HTML is loaded as inline data with about:blank as its base URL, so relative
			// links have no site to resolve against.
			wv_web.loadDataWithBaseURL("about:blank", local_content.getContents(), "text/html", "utf-8", null);
		}
		String image_path = local_content.getPic();//图片
		// The image view is only made visible when a non-empty path is present.
		if (image_path != null && !image_path.equals("")) {
			info_image.setVisibility(View.VISIBLE);
		}
	}

	private void InitView() {
		top_title = (TextView) findViewById(R.id.top_title);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);//监听事件
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);//监听事件
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		
		scrollview01 = (ScrollView) findViewById(R.id.scrollview01);
		info_title = (TextView) findViewById(R.id.info_title);//标题
		info_createDate = (TextView) findViewById(R.id.info_createDate);//创建时间
		info_image = (ImageView) findViewById(R.id.info_image);//图片
		wv_web = (WebView) findViewById(R.id.wv_web);//文章
		// A color of 0 makes the WebView background fully transparent.
		wv_web.setBackgroundColor(0); // 设置背景色
		wv_web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);
		// JavaScript is switched on, while the settings below turn off saved passwords and file
		// access.
		wv_web.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = wv_web.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setBuiltInZoomControls(false); // 设置放大按钮不显示
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.no_data_text://数据为空或加载失败
			// This branch only fires when an error path made no_data_text clickable. It swaps the
			// error view for the progress view and sends the request again.
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			SetContentDetail();
			break;
		
		}
	}

}
