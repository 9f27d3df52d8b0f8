/*
 * Shows a shipment's tracking details in a popup. SetWuLiuList sets the courier name and tracking
 * number, showing "未填写" when either is null or empty, and adds one text row per tracking entry as
 * time, colon, content. Clicks on the exit button go to the listener passed in, so the caller
 * closes the popup.
 */
package com.example.zszpw_9.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.ExpressInfo;
import cn.sylavik.entity.ShiYongDetailInfo;

import java.util.List;

import pelmera.android.tsou.activity.R;

public class LookWuLiuPopupWindow extends PopupWindow implements OnClickListener{
	private static final String TAG ="LookWuLiuPopupWindow";
   private View mMenuView;
   private Context mContext;
   private LayoutInflater mInflater;
   private LinearLayout wuliu_info_layout;
   private ImageButton exit_button;
   private List<ExpressInfo> wuliu_data_list;
   private TextView wuliu_name;
   private TextView wuliu_number;
   
   public LookWuLiuPopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		mContext = context;
		mInflater = (LayoutInflater)mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.wuliu_alert_dialog, null);
		wuliu_info_layout=(LinearLayout) mMenuView.findViewById(R.id.wuliu_info_layout);
		exit_button=(ImageButton) mMenuView.findViewById(R.id.exit_button);
		// The caller's listener receives the exit button's clicks and has to dismiss this popup
		// itself.
		exit_button.setOnClickListener(itemsOnClick);
		wuliu_name=(TextView) mMenuView.findViewById(R.id.wuliu_name);
		wuliu_number=(TextView) mMenuView.findViewById(R.id.wuliu_number);
        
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
	
	/**
	 * detail_info, its getDeliveryinfo() and that object's data list must be non-null, because
	 * each is dereferenced without a check. Each call adds rows without removing earlier ones, so
	 * call it once per window.
	 */
	public void SetWuLiuList(ShiYongDetailInfo detail_info){
		wuliu_data_list=detail_info.getDeliveryinfo().getData();
		if(detail_info.getExpress_name()!=null&&
				!detail_info.getExpress_name().equals("")){
			wuliu_name.setText("快递名称:"+detail_info.getExpress_name());
		 }
		else{
		    wuliu_name.setText("快递名称:未填写");
		}
		
		// The tracking number comes from the nested delivery-info object, not from detail_info
		// itself.
		if(detail_info.getDeliveryinfo().getNu()!=null&&
				!detail_info.getDeliveryinfo().getNu().equals("")){
		    wuliu_number.setText(detail_info.getDeliveryinfo().getNu());
		}
		else{
		    wuliu_number.setText("未填写");
		}
		
		
		
		for(int i=0;i<wuliu_data_list.size();i++){
			TextView wuliu_text_view= (TextView) mInflater.inflate(R.layout.wuliu_single_textview,
					null);
			// A row reads time, then ":", then content; for example, time "09:30" and content
			// "已签收" give "09:30:已签收".
			wuliu_text_view.setText(wuliu_data_list.get(i).getTime()+":"+wuliu_data_list.get(i).getContext());
			wuliu_info_layout.addView(wuliu_text_view);
		}
		
	}
	
	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
}
