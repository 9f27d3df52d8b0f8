/*
 * Popup for choosing a start date and an end date, then broadcasting that range to the rest of the
 * app. Each calendar button opens a new DatePickerDialog that starts on today's date. Its callback
 * writes the chosen date into the matching label and into local_start_date or local_end_date.
 * Confirm reads those two fields, so a date the user never picked goes out as an empty string.
 * Cancel only dismisses.
 */
package com.example.zszpw_9.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.ExpressInfo;
import cn.sylavik.entity.ShiYongDetailInfo;

import java.util.Calendar;
import java.util.List;

import pelmera.android.tsou.activity.R;

public class ShaiXuanPopupWindow extends PopupWindow implements View.OnClickListener {

	private static final String TAG = "LookWuLiuPopupWindow";
	private List<ExpressInfo> wuliu_data_list;
	private LinearLayout wuliu_info_layout;
	private TextView wuliu_number;
	private TextView wuliu_name;
	private View mMenuView;
	private DatePickerDialog start_date_dialog;
	private DatePickerDialog end_date_dialog;
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageButton choose_start_time_button;
	private TextView choose_start_time;
	private ImageButton choose_end_time_button;
	private TextView choose_end_time;
	/**
	 * Reassigned each time a picker opens, so the dialog starts on the date of that click rather
	 * than the date the popup was built.
	 */
	private Calendar calendar;
	private Button queren_button;
	private Button quxiao_button;
	/**
	 * Start date as year-month-day text. It stays empty until the start picker's callback runs,
	 * and that empty value is what confirm sends if no start date was chosen.
	 */
	private String local_start_date = "";
	/**
	 * End date in the same format, written only by the end picker's callback.
	 */
	private String local_end_date = "";

	/**
	 * Inflates the date-range layout, looks up both picker buttons, both labels and the confirm
	 * and cancel buttons, and routes every button to this popup's own onClick.
	 */
	public ShaiXuanPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.shaixuan_alert_dialog, null);

		choose_start_time_button = (ImageButton) mMenuView
				.findViewById(R.id.choose_start_time_button);
		choose_start_time_button.setOnClickListener(this);
		choose_start_time = (TextView) mMenuView
				.findViewById(R.id.choose_start_time);
		choose_end_time_button = (ImageButton) mMenuView
				.findViewById(R.id.choose_end_time_button);
		choose_end_time_button.setOnClickListener(this);
		choose_end_time = (TextView) mMenuView
				.findViewById(R.id.choose_end_time);

		queren_button = (Button) mMenuView.findViewById(R.id.queren_button);
		queren_button.setOnClickListener(this);
		quxiao_button = (Button) mMenuView.findViewById(R.id.quxiao_button);
		quxiao_button.setOnClickListener(this);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(AdvDataShare.SCREEN_WIDTH - 100);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());

	}

	public void SetWuLiuList(ShiYongDetailInfo detail_info) {
		wuliu_data_list = detail_info.getDeliveryinfo().getData();
		if (detail_info.getExpress_name() != null
				&& !detail_info.getExpress_name().equals("")) {
			wuliu_name.setText("快递名称:" + detail_info.getExpress_name());
		} else {
			wuliu_name.setText("快递名称:未填写");
		}
		if (detail_info.getDeliveryinfo().getNu() != null
				&& !detail_info.getDeliveryinfo().getNu().equals("")) {
			wuliu_number.setText(detail_info.getDeliveryinfo().getNu());
		} else {
			wuliu_number.setText("未填写");
		}
		TextView wuliu_text_view = null;
		for (int i = 0; i < wuliu_data_list.size(); i++) {
			wuliu_text_view = (TextView) mInflater.inflate(
					R.layout.wuliu_single_textview, null);
			wuliu_text_view.setText(wuliu_data_list.get(i).getTime() + ":"
					+ wuliu_data_list.get(i).getContext());
			wuliu_info_layout.addView(wuliu_text_view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quxiao_button:
			dismiss();
			break;

		case R.id.queren_button: {
			// Any receiver registered for the action SHOURU_DATE_CHANGE gets both dates as string
			// extras. The popup closes only after the broadcast has been sent.
			Intent fresh_intent = new Intent("SHOURU_DATE_CHANGE");
			fresh_intent.putExtra("startdate", local_start_date);
			fresh_intent.putExtra("enddate", local_end_date);
			mContext.sendBroadcast(fresh_intent);

			dismiss();
		}
			break;

		case R.id.choose_start_time_button:
			calendar = Calendar.getInstance();
			// A new dialog and listener are built on every click, so no picker state carries over
			// between openings.
			start_date_dialog = new DatePickerDialog(mContext,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							System.out.println("年-->" + year + "月-->"
									+ monthOfYear + "日-->" + dayOfMonth);
							// DatePicker months are zero-based, so monthOfYear is incremented.
							// Picking the third month gives monthOfYear 2 and text of the form
							// year-3-day, with no zero padding on month or day.
							choose_start_time.setText(year + "-"
									+ (monthOfYear + 1) + "-" + dayOfMonth);
							// The same string is stored for the broadcast, so the label and the
							// value sent always match.
							local_start_date = year + "-" + (monthOfYear + 1)
									+ "-" + dayOfMonth;
							Log.e(TAG, "local_start_date=" + local_start_date);
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			start_date_dialog.show();

			break;

		case R.id.choose_end_time_button:
			calendar = Calendar.getInstance();
			// Works like the start picker but writes only the end label and local_end_date. The
			// two dates are chosen independently, with no ordering check between them.
			end_date_dialog = new DatePickerDialog(mContext,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							System.out.println("年-->" + year + "月-->"
									+ monthOfYear + "日-->" + dayOfMonth);
							choose_end_time.setText(year + "-"
									+ (monthOfYear + 1) + "-" + dayOfMonth);

							local_end_date = year + "-" + (monthOfYear + 1)
									+ "-" + dayOfMonth;
							Log.e(TAG, "local_end_date=" + local_end_date);
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			end_date_dialog.show();

			break;

		}

	}
}
