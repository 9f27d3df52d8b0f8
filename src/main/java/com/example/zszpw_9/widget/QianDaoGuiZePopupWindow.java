/*
 * Shows a titled popup whose body is an HTML string rendered in a WebView. The constructor sets up
 * the WebView, loads the passed HTML right away if the device is online, and wires the close
 * button to dismiss the popup. SetDialogDataAndView can be called again later to replace the page.
 */
package com.example.zszpw_9.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;

import pelmera.android.tsou.activity.R;
import pelmera.android.tsou.tuils.NetUtils;

@SuppressLint("NewApi")
public class QianDaoGuiZePopupWindow extends PopupWindow implements OnClickListener {
	private static final String TAG = "QianDaoGuiZePopupWindow";
	private View mMenuView;
	private Context mContext;
	private String local_html_str="";
	private LayoutInflater mInflater;
	private WebView wv_web;
	private TextView update_app_title;
	private String title_str;
	private ImageButton close_button;

	public QianDaoGuiZePopupWindow(Activity context, String html_str,
			String title) {
		super(context);
		mContext = context;
		local_html_str=html_str;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.qiandao_guize_alert_dialog,
				null);
		title_str = title;
		update_app_title = (TextView) mMenuView.findViewById(R.id.title);
		close_button = (ImageButton) mMenuView.findViewById(R.id.close_button);
		close_button.setOnClickListener(this);
		wv_web = (WebView) mMenuView.findViewById(R.id.wv_web);
		// Colour 0 is fully transparent, so the layout behind the WebView shows through the page.
		wv_web.setBackgroundColor(0); // 设置背景色
		wv_web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);
		WebSettings webSettings = wv_web.getSettings();
		// With JavaScript enabled, scripts inside the supplied HTML run.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		// The WebView is already inflated, so it can be loaded before setContentView.
		SetDialogDataAndView(html_str);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(AdvDataShare.SCREEN_WIDTH - 100);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());

	}

	public void SetDialogTitle(String local_title) {
		update_app_title.setText(title_str);
	}

	/**
	 * Loads only when NetUtils reports a connection; offline, the WebView keeps whatever it showed
	 * before.
	 */
	public void SetDialogDataAndView(String new_html_str) {
		if (NetUtils.isConnect(mContext)) {
			wv_web.setVisibility(View.VISIBLE);
			// With "about:blank" as the base URL, relative links in the HTML resolve against it;
			// the null argument leaves no history URL.
			wv_web.loadDataWithBaseURL("about:blank", new_html_str,
					"text/html", "utf-8", null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_button:
			 dismiss();
			break;
		default:
			break;
		}
	}

}
