/*
 * Shows one web page in a WebViewWithProgress, taking the title and address from the launching
 * intent's "web_title" and "web_url" extras. InitView configures the embedded WebView, makes the
 * back button finish the activity, sets the title and finally calls LoadUrlContent. LoadUrlContent
 * loads web_url, or, when that is empty, an address chosen by matching the title against a fixed
 * set of labels.
 */
package pelmera.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.zszpw_9.widget.WebViewWithProgress;

@SuppressLint("NewApi")
public class SingleWebViewActivity extends Activity{

	private static final String TAG = "SingleWebViewActivity";
	private WebViewWithProgress mWebViewWithProgress;
	private WebView wv_web;
	private String web_title;
	private Button friend_fabu_button;
	private TextView top_title;
	int runcount = 0 ;
	/**
	 * The WebView taken from mWebViewWithProgress. LoadUrlContent loads into it, so it must be
	 * assigned before that call.
	 */
	private WebView mWebView;
	private String web_url = "";
	private ImageButton back_img;
	private ProgressDialog pd ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_web_view);

		web_title = getIntent().getExtras().getString("web_title");
		web_url = getIntent().getExtras().getString("web_url");
		Log.e(TAG, "web_title="+web_title);
		Log.e(TAG, "web_url="+web_url);
		
		InitView();
	}

	/**
	 * A non-empty web_url always wins. Otherwise the exact title text selects one of the fixed
	 * addresses, and any title that matches none of them gets the final default address.
	 */
	public void LoadUrlContent() {
		String content_url = "";
		if (web_url==null || web_url.equals("")){
			Log.e(TAG, "web_url为空执行");
			if (web_title.equals("水费")){
				content_url = "https://mapp.alipay.com/puc/chargeManager.htm?awid=XjTf20N4pwaBSlx3vzBrXbEWUFUkiFwap&chargeType=water";
			}else if (web_title.equals("电费")){
				content_url = "https://mapp.alipay.com/puc/chargeManager.htm?awid=mfZs2IkBefKWT5Q3z0dQ0KadfPSRcPwap&chargeType=electric";
			}else if (web_title.equals("煤气费")){
				content_url = "https://mapp.alipay.com/puc/chargeManager.htm?awid=mfZs2IkBefKWT5Q3z0dQ0KadfPSRcPwap&chargeType=gas";
			}else if (web_title.equals("话费")){
				content_url = "http://m.chong.qq.com";
			}else if (web_title.equals("快递")){
				content_url = "http://wap.kuaidi100.com";
			}else if (web_title.equals("违章")){
				content_url = "http://app.weiche.me/qq";
			}else if (web_title.equals("公交")){
				content_url = "http://m.8684.cn/bus_switch/";
			}else if (web_title.equals("火车")){
				content_url = "http://wap.huochepiao.com/";
			}else if (web_title.equals("飞机")){
				content_url = "http://m.ctrip.com/html5/Flight";
			}else if (web_title.equals("股票")){
				content_url = "http://finance.sina.cn/?sa=d13t60v512&vt=4&clicktime=1410501510901&userid=user141050151090128631141129881144";
			}else{
				content_url = "http://wap.vendor.example";
			}
		}else{
			Log.e(TAG, "web_url不为空执行");
			content_url = web_url ;
		}
		mWebView.loadUrl(content_url);
	}

	/**
	 * The WebView settings are applied before LoadUrlContent runs, so the first page already loads
	 * with JavaScript and built-in zoom controls enabled.
	 */
	private void InitView() {
		mWebViewWithProgress = ((WebViewWithProgress) findViewById(R.id.detail_webview));
		mWebView = mWebViewWithProgress.getWebView();
		// Colour 0 is fully transparent, so the layout behind the page shows through until content
		// draws.
		mWebView.setBackgroundColor(0);
		mWebView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = this.mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SingleWebViewActivity.this.finish();
			}
		});
		top_title = (TextView) findViewById(R.id.top_title);
		// A null or empty title leaves top_title with the text from the layout.
		if(web_title != null && !web_title.equals("")){
			
			top_title.setText(web_title);
		}
		 
		LoadUrlContent();
	}
}
