/*
 * Shows a report dialog in a popup. The caller first passes the reasons to SetJuBaoReasonList,
 * which preselects the first reason and builds one row per reason in a dropdown that tapping the
 * header shows or hides. Confirming opens a wait dialog and sends a form POST through the shared
 * Volley queue, carrying the selected reason id and device and user fields from AdvDataShare. The
 * response handler closes the wait dialog and shows the server message, and it dismisses the popup
 * only when the code is "1". The row listeners, onClick and the request parameters share the
 * reason list, the selected id and the open flag.
 */
package com.example.zszpw_9.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.JuBaoReason;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.activity.R;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class JubaoPopupWindow2 extends PopupWindow implements OnClickListener{
	private static final String TAG ="JubaoPopupWindow2";
   private View mMenuView;
   private Context mContext;
   private LayoutInflater mInflater;
   /**
    * Raw response body, set by the success listener just before MakeJubaoResultDataAndView reads
    * it.
    */
   private String all_data_str="";
   //表单提交的返回值
   private String collect_data_code="";
   private String collect_data_message="";
	private ImageButton exit_button;
	private LinearLayout all_jubao_reason_choose_layout;
	private TextView jubao_reason;
	private RelativeLayout jubao_reason_choose_layout;
	private ImageView jubao_reason_layout_icon;
	private Button quxiao_button;
	private Button queren_button;
	//******所有的举报原因数据
	private List<JuBaoReason> jubao_data_list=new ArrayList<JuBaoReason>();
	//*****当前选中的举报类型id
	private int local_jubao_id;
	/**
	 * True while the reason dropdown is visible; the header tap flips it and a row tap clears it.
	 */
	private boolean is_open;
	/**
	 * The exit, cancel and confirm buttons and the reason header all send clicks to this class's
	 * own onClick, so the popup closes and submits by itself.
	 */
	public JubaoPopupWindow2(Activity context, OnClickListener itemsOnClick) {
		super(context);
		mContext = context;
		mInflater = (LayoutInflater)mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.jubao_alert_dialog, null);
		exit_button=(ImageButton) mMenuView.findViewById(R.id.exit_button);
		exit_button.setOnClickListener(this);
		
		all_jubao_reason_choose_layout=(LinearLayout) mMenuView.findViewById(R.id.all_jubao_reason_choose_layout);
		jubao_reason=(TextView) mMenuView.findViewById(R.id.jubao_reason);
		jubao_reason_choose_layout=(RelativeLayout) mMenuView.findViewById(R.id.jubao_reason_choose_layout);
		jubao_reason_choose_layout.setOnClickListener(this);
		jubao_reason_layout_icon=(ImageView) mMenuView.findViewById(R.id.jubao_reason_layout_icon);
		quxiao_button=(Button) mMenuView.findViewById(R.id.quxiao_button);
		quxiao_button.setOnClickListener(this);
		queren_button=(Button) mMenuView.findViewById(R.id.queren_button);
        queren_button.setOnClickListener(this);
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
	 * Call this with a non-empty list before the popup is used, because get(0) throws on an empty
	 * list and the submit reads entry 0's share id. Reasons are appended to the stored list, so a
	 * second call keeps the earlier entries and rebuilds rows for all of them.
	 */
	public void SetJuBaoReasonList(List<JuBaoReason> reason_list){
		jubao_data_list.addAll(reason_list);
		Log.e(TAG, "this.jubao_data_list.size="+jubao_data_list.size());
		
		local_jubao_id=jubao_data_list.get(0).getId();
		jubao_reason.setText(jubao_data_list.get(0).getStr());
		
		// Clearing first keeps one row per list entry when the method runs again.
		all_jubao_reason_choose_layout.removeAllViews();
		for(int i=0;i<jubao_data_list.size();i++){
			View single_jubao_reason_view= mInflater.inflate(R.layout.single_choose_jubao_reason_item,
					null);
			RelativeLayout single_choose_jubao_reason_layout=(RelativeLayout) single_jubao_reason_view.findViewById(R.id.single_choose_yhq_layout);
			// The tag holds the row's list index, which the listener reads back to find its
			// reason; for example, the third row carries 2.
			single_choose_jubao_reason_layout.setTag(i);
			single_choose_jubao_reason_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					int local_position=(Integer)v.getTag();
					// The tapped reason's id replaces the preselected one and is later sent as the
					// "type" parameter.
					local_jubao_id=jubao_data_list.get(local_position).getId();
					jubao_reason.setText(jubao_data_list.get(local_position).getStr());
					all_jubao_reason_choose_layout.setVisibility(View.GONE);
					is_open=false;
				}
			});

			TextView single_choose_yhq_label=(TextView)single_jubao_reason_view.findViewById(R.id.single_choose_yhq_label);
			TextView local_jubao_reason=(TextView)single_jubao_reason_view.findViewById(R.id.single_choose_yhq);
			// Labels count from 1, so index 0 is shown as "举报类型1".
			single_choose_yhq_label.setText("举报类型"+(i+1));
			Log.e(TAG, "jubao_data_list.get(i).getStr()="+jubao_data_list.get(i).getStr());
			local_jubao_reason.setText(jubao_data_list.get(i).getStr());
			all_jubao_reason_choose_layout.addView(single_jubao_reason_view);
		}
	}
	
	/**
	 * Builds the POST and enqueues it, then returns at once; the outcome is handled later by the
	 * two listeners.
	 */
	public void SubmitJuBaoTask(){
		String collect_list_url="http://shop.example/App/trycenter/backdetail.html?act=report";
		Log.e(TAG, "collect_list_url="+collect_list_url);
		StringRequest collect_stringRequest=new StringRequest(Method.POST, collect_list_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_data_str=response.toString();
				     	Log.e(TAG, "*****all_data_str="+all_data_str);
				     	MakeJubaoResultDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error="+error.getMessage());
						// Closes the wait dialog that onClick opened before submitting.
						Utils.onfinishDialog();
				     	ToastShow.getInstance(mContext).show("举报失败,请稍后再试");
					}
			})
		{
			@Override
			protected Map<String, String> getParams()
			throws AuthFailureError {
				// Volley calls getParams when it encodes the body, so the values are read at send
				// time and reflect the reason selected at that moment.
				Map<String, String> map = new HashMap<String, String>();
				try{
            	 map.put("type",local_jubao_id+"");
				 // The shared item id comes from the first reason in the list, whichever reason is
				 // selected.
				 map.put("id",jubao_data_list.get(0).getShare_id()+"");
				 map.put("app_id", "5");
				 map.put("version_id",AdvDataShare.version_id);
				 map.put("version_mini",AdvDataShare.version_mini);
				 map.put("did",AdvDataShare.DEVICE_ID);
				 // 设备id加盐后取MD5
				 map.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID
						 +"YOUR_DID_SALT"));
				 map.put("mid",AdvDataShare.userId);
				return map;
				}
				catch(Exception e){
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					// Returning null makes Volley send the POST with no form body.
					return null;
				}
			}
			};
			// The tag lets code holding the queue cancel this request by that tag.
			collect_stringRequest.setTag("JubaoPopupWindow2");
			VolleyRequestUtil.getInstance(mContext).addToRequestQueue(collect_stringRequest);  //将请求添加到队列中
		
	}
	
	protected void MakeJubaoResultDataAndView(){
		// Closed first so the wait dialog goes away on every path below.
		Utils.onfinishDialog();
		// An empty body, "null" or "[]" counts as failure; any other body must be a JSON object
		// with string keys "code" and "msg", and a missing key ends in the JSONException branch.
		if(!all_data_str.equals("")&&!all_data_str.equals("null")
					&&!all_data_str.equals("[]")){
			    JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(all_data_str);
					collect_data_code=jsonObject.getString("code");
					collect_data_message=jsonObject.getString("msg");
					// Only "1" dismisses the popup; any other code shows the server message and
					// leaves the popup open for another try.
					if(collect_data_code.equals("1")){
					   ToastShow.getInstance(mContext).show(collect_data_message);
					   dismiss();
					}
					else{
					   ToastShow.getInstance(mContext).show(collect_data_message);
					   }
					} catch (JSONException e) {
					    e.printStackTrace();
					    ToastShow.getInstance(mContext).show("举报失败,请稍后再试");
				        }
			}
				else{
					ToastShow.getInstance(mContext).show("举报失败,请稍后再试");
				}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quxiao_button:
			dismiss();
			break;
		case R.id.queren_button:
			// The wait dialog stays up until one of the request listeners calls
			// Utils.onfinishDialog.
			Utils.onCreateDialog(mContext,"请稍后...");
			SubmitJuBaoTask();
			break;
		case R.id.exit_button:
			dismiss();
			break;
		// Tapping the header opens the dropdown when it is closed and closes it when it is open.
		case R.id.jubao_reason_choose_layout:
			
			if(is_open){
				is_open=false;
				all_jubao_reason_choose_layout.setVisibility(View.GONE);
			}
			else{
				is_open=true;
				all_jubao_reason_choose_layout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
}
