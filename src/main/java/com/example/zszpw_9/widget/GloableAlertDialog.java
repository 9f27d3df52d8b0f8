/*
 * Shows a two-button confirmation popup. The caller sets its title, description and button labels
 * through SetDialogButtonText. Both buttons report to the listener passed to the constructor,
 * which tells them apart by the ids dialog_queren_button and dialog_quxiao_button.
 */
package com.example.zszpw_9.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.NewAppUpdateInfo;

import pelmera.android.tsou.activity.R;

@SuppressLint("NewApi")
public class GloableAlertDialog extends PopupWindow {

	private static final String TAG = "GloableAlertDialog";

	private TextView update_app_title;
	private TextView update_app_desc;
	private Button queren_button;
	private Button quxiao_button;

	private LayoutInflater mInflater;
	private View mMenuView;

	private Context mContext;

	private NewAppUpdateInfo local_update_info;

	/**
	 * The popup does not dismiss itself on either button, so closing it after a click is left to
	 * the listener.
	 */
	public GloableAlertDialog(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.gloable_alert_dialog, null);

		update_app_title = (TextView) mMenuView
				.findViewById(R.id.update_app_title);
		// In this layout the description view is looked up by the id download_success_desc.
		update_app_desc = (TextView) mMenuView
				.findViewById(R.id.download_success_desc);
		queren_button = (Button) mMenuView
				.findViewById(R.id.dialog_queren_button);
		queren_button.setOnClickListener(itemsOnClick);
		quxiao_button = (Button) mMenuView
				.findViewById(R.id.dialog_quxiao_button);
		quxiao_button.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(AdvDataShare.SCREEN_WIDTH - 100);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	/**
	 * Call after construction and before showing. Each argument replaces the text of one view, in
	 * the order title, description, confirm label, cancel label.
	 */
	public void SetDialogButtonText(String top_title_str, String desc_str,
			String queren_button_str, String quxiao_button_str) {
		update_app_title.setText(top_title_str);
		update_app_desc.setText(desc_str);
		queren_button.setText(queren_button_str);
		quxiao_button.setText(quxiao_button_str);
	}

}
