/*
 * Adapter that shows the comments of a shared post in a list and lets the user reply to one of
 * them inline. Each row shows an avatar, name, content, time and a reply button. Tapping reply
 * opens that row's edit area and closes all the others. Typed text is kept in item_submit_value,
 * and submitting posts it to the server with Volley and parses the JSON answer. The row last
 * tapped for reply, local_huifu_position, is shared by the click handler, the text watcher and the
 * request parameters, so it must be set before text is typed or a reply is sent.
 */
package pelmera.android.tsou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.ShareComment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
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

/**
 * 试用中心-分享详情界面 评论列表适配器
 */
public class ShareCommentListAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * Also used as the Volley request tag, so queued requests from this adapter can be found or
	 * cancelled by it.
	 */
	private final static String TAG = "ShareCommentListAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	
	//*************************列表数据存取相关类
	private List<ShareComment> data_list = new ArrayList<ShareComment>();

	//获取当前用户点击哪个评论回复
	private int local_huifu_position;
	private int local_delete_position;
	private int touchedPosition ; //触摸position
	private View local_caozuo_edit;
	
	public View getLocal_caozuo_edit() {
		return local_caozuo_edit;
	}

	public void setLocal_caozuo_edit(View local_caozuo_edit) {
		this.local_caozuo_edit = local_caozuo_edit;
	}

	//存取item点击后是否打开根据position
	public Map<Integer,Boolean> item_is_opened = new HashMap<Integer, Boolean>();  //是否被打开过
	/**
	 * Draft reply text per row position, written by the row text watchers and read when a reply is
	 * submitted. Like item_is_opened, it is reset for every position by SetDataList.
	 */
	public Map<Integer,String> item_submit_value = new HashMap<Integer, String>();
	
	
	//**************************************************************提交回复评论数据
	private String pinglun_data_str = "";
	/**
	 * Filled from the reply response; a code of "1" is treated as success, and msg is shown to the
	 * user either way.
	 */
	private String pinglun_data_code = "";
	private String pinglun_data_message = "";
	//**************************************************************提交删除评论数据
	private String delete_data_str = "";
	private String delete_data_code = "";
	private String delete_data_message = "";

	/**
	 * Copied from item_submit_value when submit is tapped and read later in getParams, so it must
	 * be set before SubmitHuiFuTask queues the request.
	 */
	private String submit_huifu_str = "";

	/**
	 * The context must be an Activity, because CloseJianPan casts it to find the comment layout's
	 * window.
	 */
	public ShareCommentListAdapter(Context c) {
		this.mContext = c;
		mInflater = LayoutInflater.from(mContext);
	}
	

	/**
	 * Appends rather than replaces, then resets the flags of every index from 0 to the new size.
	 * For example, adding 3 items to 5 leaves keys 0 to 7 all closed with empty drafts, so earlier
	 * drafts are lost.
	 */
	public void SetDataList(List<ShareComment> adv_list) {
		this.data_list.addAll(adv_list);
		for(int i=0;i<data_list.size();i++){
			item_is_opened.put(i, false);
			item_submit_value.put(i, "");
		}
		notifyDataSetChanged();
	}
	
	public List<ShareComment> getDataList(){
		return data_list;
	}
	
	/**
	 * Leaves item_is_opened and item_submit_value as they are; the next SetDataList overwrites the
	 * entries for its indices.
	 */
	public void ClearList(){
		data_list.clear();
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return data_list.size();
	}

	@Override
	public Object getItem(int position) {
		return data_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // The holder caches each row's child views on the first inflation, so recycled rows skip
		 // findViewById.
		 HolderView holder = null;
		 if(convertView == null){
			 holder = new HolderView();
			 convertView = mInflater.inflate(R.layout.share_comment_item, null);
			 holder.share_person_logo = (ImageView)convertView.findViewById(R.id.share_person_logo);
			 holder.share_huifu_title = (TextView)convertView.findViewById(R.id.share_huifu_title);
			 holder.share_person_title = (TextView)convertView.findViewById(R.id.share_person_title);
			 holder.share_detail = (TextView)convertView.findViewById(R.id.share_detail);
			 holder.share_huifu_time = (TextView)convertView.findViewById(R.id.share_time);
			 holder.share_huifu_button = (Button)convertView.findViewById(R.id.share_huifu_button);
			 
			 holder.touxiang_layout = (FrameLayout)convertView.findViewById(R.id.touxiang_layout);
			 holder.huifu_title_layout = (LinearLayout)convertView.findViewById(R.id.huifu_title_layout);
			 holder.pinglun_edit_layout = (LinearLayout)convertView.findViewById(R.id.pinglun_edit_layout);
			 holder.pinglun_edit = (EditText)convertView.findViewById(R.id.pinglun_edit);
			 holder.pinglun_quxiao_button = (Button)convertView.findViewById(R.id.pinglun_quxiao_button);
			 holder.pinglun_tijiao_button = (Button)convertView.findViewById(R.id.pinglun_tijiao_button);
			 convertView.setTag(holder);
		 }else{
			 holder = (HolderView) convertView.getTag();
		 }
		 
		 
		 //*********************************************************给数值赋值
		
		 if(data_list.get(position).getAdd_time().equals("no_data")){
			 // An item whose add_time is "no_data" acts as a placeholder row: everything except
			 // the detail text is hidden, and that text says no one has commented yet.
			 holder.pinglun_edit_layout.setVisibility(View.GONE);
			 holder.share_huifu_time.setVisibility(View.GONE);
			 holder.touxiang_layout.setVisibility(View.GONE);
			 holder.huifu_title_layout.setVisibility(View.GONE);
			 holder.share_detail.setText("当前还没有任何人进行评论");
			 holder.share_huifu_button.setVisibility(View.GONE);
			 holder.share_huifu_time.setVisibility(View.GONE);
		 }else{
		 
			 // Visibility is restored explicitly because a recycled view may have come from a
			 // placeholder row.
			 holder.share_huifu_time.setVisibility(View.VISIBLE);
			 holder.touxiang_layout.setVisibility(View.VISIBLE);
			 holder.huifu_title_layout.setVisibility(View.VISIBLE);
			 holder.share_huifu_button.setVisibility(View.VISIBLE);
			 //初始化item状态
			 holder.pinglun_edit.addTextChangedListener(new TextWatcher() {
			
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Text is stored under local_huifu_position, the row whose reply button was
					// last pressed, not under the position this row was bound with.
					Log.e(TAG, "local_huifu_position="+local_huifu_position);
					item_submit_value.put(local_huifu_position, s.toString());
				}
			});
		 
			 // The buttons carry the row position as their tag because one onClick handles every
			 // row.
			 holder.pinglun_tijiao_button.setTag(position);
			 holder.pinglun_tijiao_button.setOnClickListener(this);
			 holder.pinglun_quxiao_button.setTag(position);
			 holder.pinglun_quxiao_button.setOnClickListener(this);
			 
			 // Unboxes the map entry, so every position needs an entry; SetDataList puts one for
			 // each index.
			 if(item_is_opened.get(position)){
				 holder.pinglun_edit_layout.setVisibility(View.VISIBLE);
				 holder.pinglun_edit.requestFocus();
			 }else{
				 holder.pinglun_edit_layout.setVisibility(View.GONE);
				 holder.pinglun_edit.clearFocus();
			 }
			 // The avatar URL is the server host joined with the item's headpic path, and a
			 // default image shows while it loads.
			 Glide.with(mContext)
			 .load("http://mall.shop.example"+data_list.get(position).getHeadpic())
			 .placeholder(R.drawable.default_image)
			 .into(holder.share_person_logo);
			 // A parent_id of 0 shows the commenter's name; any other value also shows the reply
			 // title and uses hf_commenter.
			 if(data_list.get(position).getParent_id() == 0){
				 holder.share_huifu_title.setVisibility(View.GONE);
				 holder.share_person_title.setText(data_list.get(position).getCommenter());
			 }else{
				 holder.share_huifu_title.setVisibility(View.VISIBLE);
				 holder.share_person_title.setText(data_list.get(position).getHf_commenter());
			 }
			 
			 holder.share_detail.setText(data_list.get(position).getContent());
			 holder.share_huifu_time.setText(data_list.get(position).getAdd_time());
			 holder.share_huifu_button.setTag(position);
			 holder.share_huifu_button.setOnClickListener(this);
		 }
        return convertView;
		
         
	}
	
   
	/**
	 * 提交回复数据
	 */
	public void SubmitHuiFuTask(){
		// The response arrives through Volley's listener and is handed to
		// MakeHuiFuResultDataAndView. On error, the waiting dialog is finished and a failure toast
		// is shown.
		String pinglun_list_url = "http://mall.shop.example/App/trycenter/backdetail.html?act=add_hf";
    	Log.e(TAG, "pinglun_list_url="+pinglun_list_url);
    	StringRequest pinglunListRequest = new StringRequest(Request.Method.POST, pinglun_list_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				pinglun_data_str = response.toString();
				Log.e(TAG, "*****pinglun_data_str="+pinglun_data_str);
				MakeHuiFuResultDataAndView();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error="+error.getMessage());
				 Utils.onfinishDialog();
				 ToastShow.getInstance(mContext).show("回复失败,请稍后再试");
			}
		}){
			@Override
            protected Map<String, String> getParams() throws AuthFailureError { 
               Map<String, String> map = new HashMap<String, String>();
               try{
            	   Log.e(TAG, "提交参数时id="+data_list.get(local_huifu_position).getShare_id());
            	   Log.e(TAG, "提交参数时parent_id="+data_list.get(local_huifu_position).getId());
            	   Log.e(TAG, "提交参数时content="+submit_huifu_str);
                   map.put("id", data_list.get(local_huifu_position).getShare_id()+"");
                   map.put("parent_id", data_list.get(local_huifu_position).getId()+"");
                   map.put("content", submit_huifu_str);
                   map.put("app_id", "5");
        		   map.put("version_id", AdvDataShare.version_id);
    			   map.put("version_mini", AdvDataShare.version_mini);
        		   map.put("did", AdvDataShare.DEVICE_ID);
        		   // Sends the MD5 of the device id with a fixed suffix appended, next to the
        		   // plain id.
        		   map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "ENCRYPT_DID_SALT"));
        		   map.put("mid", AdvDataShare.userId);
               }catch(Exception e){
            	   e.printStackTrace();
            	   Log.e(TAG, "抛出异常...");
            	   map = null;
               }
               
               return map;
             }
     };
     // Tags the request so it can be matched by TAG in the queue.
     pinglunListRequest.setTag(TAG);
     VolleyRequestUtil.getInstance(mContext).addToRequestQueue(pinglunListRequest);
	}

	   /**
	    * 查看键盘是否已经被拉上去
	    * @return
	    */
	   public boolean CheckJianPanIsOpen()
	   {
	      InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	      return imm.isActive();    //true 为打开,false 键盘按下
	   }

	   //处理接口返回结果评论列表数据
		protected void MakeHuiFuResultDataAndView() {
			Utils.onfinishDialog();
			// An empty body, "null" or "[]" counts as failure before any JSON parsing is tried.
			if(pinglun_data_str.equals("") || pinglun_data_str.equals("null") || pinglun_data_str.equals("[]")){
				ToastShow.getInstance(mContext).show("回复失败,请稍后再试");
				return;
			}else{
					//说明取到数据正常了
					try {
						JSONObject pinglun_list_jsonObject = new JSONObject(pinglun_data_str);
						// getString throws JSONException when code or msg is missing, which leads
						// to the generic failure toast.
						pinglun_data_code = pinglun_list_jsonObject.getString("code");
						pinglun_data_message = pinglun_list_jsonObject.getString("msg");
						// On success the message is shown, the keyboard is hidden, and an
						// "AFX_DETAIL_FRESH" broadcast is sent for any receiver registered for
						// that action.
						if(pinglun_data_code.equals("1")){
							 ToastShow.getInstance(mContext).show(pinglun_data_message);
							 CloseJianPan();
							 mContext.sendBroadcast(new Intent("AFX_DETAIL_FRESH"));
						}else{
							 ToastShow.getInstance(mContext).show(pinglun_data_message);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						ToastShow.getInstance(mContext).show("回复失败,请稍后再试");
					}
				}
		}

		public void CloseJianPan(){
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Needs the Activity to contain a view with id share_pinglun_layout; its window token
			// is what the keyboard is hidden from.
			imm.hideSoftInputFromWindow(((Activity)mContext).findViewById(R.id.share_pinglun_layout).getWindowToken(), 0);
		}
		
		public void OpenOrCloseJianPan(){
			 InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
			 // Toggles the keyboard: it is shown if hidden and hidden if shown.
			 imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
		}

	class HolderView {
		ImageView share_person_logo;
		TextView share_person_title;
		TextView share_detail;
		TextView share_huifu_time;
		Button share_huifu_button;

		FrameLayout touxiang_layout;
		LinearLayout huifu_title_layout;
		LinearLayout pinglun_edit_layout;
		EditText pinglun_edit;
		Button pinglun_quxiao_button;
		Button pinglun_tijiao_button;
		TextView share_huifu_title;
		
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
	       case R.id.share_huifu_button://回复
	        	// Only the tapped row changes state, and every other index is set to closed. For
	        	// example, with rows 0 to 4 and row 2 open, tapping row 2 closes all rows, while
	        	// tapping row 3 leaves only row 3 open.
	        	local_huifu_position = (Integer) v.getTag();
	        	Log.e(TAG, "当前点击的local_huifu_position="+local_huifu_position);
	        		//如果已经打开过,下次点击设置状态为未打开即可
	        		for(int i=0;i<item_is_opened.size();i++){
	        			if(i == local_huifu_position){
	        				//说明是点击的回复按钮
	        				if(item_is_opened.get(local_huifu_position)){
	        					item_is_opened.put(local_huifu_position, false);
	        				}else{
	        					item_is_opened.put(local_huifu_position, true);
	        				}
	        			}else{
	        				item_is_opened.put(i, false);
	        			}
	        		}
	        		Log.e(TAG, "CheckJianPanIsOpen()="+CheckJianPanIsOpen());
	        		// When the input method reports active, the keyboard is toggled before the
	        		// list redraws.
	        		if(CheckJianPanIsOpen()){
		 				OpenOrCloseJianPan();
		 			}
	        		notifyDataSetChanged();

	        	break;
	       case R.id.pinglun_tijiao_button://提交
	    	   // The draft is looked up by the tapped button's own row. A missing or empty draft
	    	   // stops here with a toast, before any dialog opens or request is sent.
	    	   int local_tijiao_position = (Integer) v.getTag();
	    		Log.e(TAG, "当前点击的local_tijiao_position="+local_tijiao_position);
	    		submit_huifu_str = item_submit_value.get(local_tijiao_position);
	    		if(submit_huifu_str == null || submit_huifu_str.equals("")){
	    			ToastShow.getInstance(mContext).show("评论内容不能为空");
	    			return;
	    		}
	    		// This waiting dialog is finished either in MakeHuiFuResultDataAndView or in the
	    		// request's error listener.
	    		Utils.onCreateDialog(mContext, "请稍后...");
	    		SubmitHuiFuTask();
	    	   break;  
	    	   
	    	   
	       case R.id.pinglun_quxiao_button://取消
	    	   // Closes only the tapped row and hides the keyboard; that row's draft stays in
	    	   // item_submit_value.
	    	   int local_quxiao_position = (Integer) v.getTag();
	    		Log.e(TAG, "当前点击的local_quxiao_position="+local_quxiao_position);
	     	   item_is_opened.put(local_quxiao_position, false);
	     	   //操作键盘
	     	   CloseJianPan();
	     	   //更新界面
	     	   notifyDataSetChanged();
	     	   break; 
	    	   
		}
	}

}
