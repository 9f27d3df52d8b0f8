/*
 * Popup that presents an app update: release notes rendered as HTML in a WebView, plus confirm and
 * cancel buttons whose clicks go to the caller's listener. The constructor reads is_upload from
 * the update info: 1 labels cancel as a "later" option, 2 labels it as "exit app", and any other
 * value keeps the layout's text. It then restricts the WebView, loads the notes, and finally sets
 * size, focus and background.
 */
package com.example.zszpw_9.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.NewAppUpdateInfo;

import pelmera.android.tsou.activity.R;
import pelmera.android.tsou.tuils.NetUtils;

@SuppressLint("NewApi")
public class UpdateAppPopupWindow extends PopupWindow {
	private static final String TAG = "UpdateAppPopupWindow";
	private View mMenuView;
	private WebView wv_web;
	private LayoutInflater mInflater;
	private Context mContext;
	private NewAppUpdateInfo local_update_info;
	private Button queren_button;
	private Button quxiao_button;
	private TextView update_app_title;

	/**
	 * update_info must not be null, because its fields are read inside the constructor and again
	 * whenever the notes load.
	 */
	public UpdateAppPopupWindow(Activity context,
			View.OnClickListener itemsOnClick, NewAppUpdateInfo update_info) {
		super(context);
		this.mContext = context;
		this.local_update_info = update_info;
		mInflater = (LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.update_app_alert_dialog, null);

		update_app_title = (TextView) mMenuView.findViewById(R.id.update_app_title);
		queren_button = (Button) mMenuView.findViewById(R.id.queren_button);
		queren_button.setOnClickListener(itemsOnClick);
		quxiao_button = (Button) mMenuView.findViewById(R.id.quxiao_button);
		quxiao_button.setOnClickListener(itemsOnClick);
		if(local_update_info.getIs_upload() == 1){
			quxiao_button.setText("稍后再说");
		}else if(local_update_info.getIs_upload() == 2){
			quxiao_button.setText("退出应用");
		}
		wv_web = (WebView) mMenuView.findViewById(R.id.wv_web);
		// Color 0 is fully transparent, so the popup's semi-transparent background shows behind
		// the notes.
		wv_web.setBackgroundColor(0);
		wv_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		WebSettings webSettings = wv_web.getSettings();
		// The view only renders the supplied markup, so script execution, file access, file-URL
		// cross-origin access, password saving and zoom controls are all switched off.
		webSettings.setJavaScriptEnabled(false);
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setBuiltInZoomControls(false);
		SetDialogDataAndView();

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
		this.setBackgroundDrawable(dw);

	}
	/**
	 * Loads upgrade_point as an HTML string with about:blank as the base URL, and makes the
	 * WebView visible. When NetUtils reports no connection, nothing is loaded and the view keeps
	 * the visibility set by the layout. The method is public, so it can be called again to retry
	 * once a connection is available.
	 */
	public void SetDialogDataAndView() {
		if(NetUtils.isConnect(mContext)){
			wv_web.setVisibility(View.VISIBLE);
			wv_web.loadDataWithBaseURL("about:blank", local_update_info.getUpgrade_point(), "text/html", "utf-8",null);
		}
	}

}
