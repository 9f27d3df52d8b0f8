/*
 * Shows a registration-success popup with two image buttons. Both buttons send their clicks to the
 * listener passed to the constructor, so the caller decides what each one does and has to dismiss
 * the popup itself. The popup is focusable, wraps its height and is as wide as the screen minus
 * 100 pixels.
 */
package com.example.zszpw_9.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.sylavik.entity.AdvDataShare;

import pelmera.android.tsou.activity.R;

public class RegistSuccessWindow extends PopupWindow {
   private static final String TAG ="RegistSuccessWindow";	
	private View mMenuView;
	private Context mContext;
	private LayoutInflater mInflater;
	
	private RelativeLayout regist_success_main_layout;
	private ImageButton regist_success_button;
	private ImageButton regist_success_close_button;
	
	/**
	 * The caller's single listener must tell the two buttons apart by view id,
	 * regist_success_button or regist_success_close_button.
	 */
	public RegistSuccessWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		mContext = context;
		mInflater = (LayoutInflater)mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.regist_success_alert_dialog, null);
		
		regist_success_main_layout=(RelativeLayout) mMenuView.findViewById(R.id.regist_success_main_layout);
		regist_success_button=(ImageButton) mMenuView.findViewById(R.id.regist_success_button);
		regist_success_button.setOnClickListener(itemsOnClick);
		regist_success_close_button=(ImageButton) mMenuView.findViewById(R.id.regist_success_close_button);
		regist_success_close_button.setOnClickListener(itemsOnClick);
        
        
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
	
	
}
