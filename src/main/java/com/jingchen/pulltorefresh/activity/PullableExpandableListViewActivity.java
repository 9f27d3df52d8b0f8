/*
 * Loads a list of groups from a server with a Volley POST request, parses the JSON reply with Gson
 * into group objects that each carry their own child items, and shows them in an expandable list
 * where tapping a child opens a detail screen. Control runs from onCreate through InitView to
 * GetProgramListTask; its response callback stores the raw body and calls
 * MakeProgramListDataAndView. That method either shows the message panel or fills data_list and
 * content_list and then calls initExpandableListView. The two lists are parallel, so index i of
 * content_list holds the children of group i, and the inner adapter keeps references to both lists
 * rather than its own copies.
 */
package com.jingchen.pulltorefresh.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.ContentInfo;
import cn.sylavik.entity.ProgramInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.activity.ContentDetailActivity;
import pelmera.android.tsou.activity.R;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class PullableExpandableListViewActivity extends Activity implements
		View.OnClickListener{
	private static final String TAG = "PullableExpandableListViewActivity";
	ExpandableListView expandableListView;
	private ImageButton back_img;
	private PullToRefreshLayout refresh_view;
	private TextView top_title;
	private TextView no_data_text;
	private RelativeLayout no_data_layout;
	private RelativeLayout progress_bar_layout;
	/**
	 * Groups and their children are kept index-aligned: content_list.get(i) belongs to
	 * data_list.get(i), and the adapter and child-click handler both rely on that.
	 */
	private List<ProgramInfo> data_list = new ArrayList<ProgramInfo>();
	private List<List<ContentInfo>> content_list = new ArrayList<List<ContentInfo>>();
	
	/**
	 * Raw response body, kept in a field so MakeProgramListDataAndView can read it after the
	 * network callback returns.
	 */
	private String program_data_str = "";
	private String program_data_code = "";
	private String program_data_message = "";
	private String data_str = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, because Android throws once
		// content has been added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expandablelistview);
		// InitView needs the inflated layout, so it must follow setContentView; it must also run
		// before the request starts, because both callbacks use the views it looks up.
		InitView();
		refresh_view = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		refresh_view.setIsPullUp(false);
		expandableListView = (ExpandableListView) findViewById(R.id.content_view);
		// Removing the default group arrow leaves getGroupView to draw its own expanded or
		// collapsed indicator image.
		expandableListView.setGroupIndicator(null);
		GetProgramListTask();
	}

	/**
	 * Builds a form-encoded POST request and queues it on the shared queue from VolleyRequestUtil.
	 * Volley delivers both callbacks on the main thread, which is why they can change views
	 * directly.
	 */
	public void GetProgramListTask() {
		String program_url = "http://shop.example/App/help-1.html?act=gettypes";
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				program_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						program_data_str = response.toString();
						Log.e(TAG, "*****program_data_str=" + program_data_str);
						MakeProgramListDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						// On any network or HTTP error the spinner is hidden and the message panel
						// is shown, with its text made clickable.
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("\u7f03\u6220\u7cb6\u74d2\u546e\u6902,\u9410\u7470\u56ae\u95b2\u5d88\u762f");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				try {
					params.put("app_id", "5");
					params.put("version_id", AdvDataShare.version_id);
					params.put("version_mini", AdvDataShare.version_mini);
					params.put("did", AdvDataShare.DEVICE_ID);
					params.put(
							"encrypt_did",
							MD5Tools.toMD5(AdvDataShare.DEVICE_ID
									+ "YOUR_DID_SALT"));
					params.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					params = null;
					e.printStackTrace();
					Log.e(TAG, "\u93b6\u6d98\u56ad\u5bee\u509a\u7236...");
				}
				return params;
			}
		};
		// Tagging with TAG lets every request from this screen be cancelled together through the
		// queue's tag-based cancel.
		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);
	}
	
	/**
	 * Has three outcomes. A body of "", "null" or "[]", or unparsable JSON, shows a clickable
	 * message. A code other than "200", or an empty data field, shows a non-clickable message.
	 * Otherwise the groups are parsed and the list is built. For example,
	 * {"code":"200","message":"ok","data":[{...},{...}]} gives data_list two groups and
	 * content_list two child lists.
	 */
	protected void MakeProgramListDataAndView(){
		progress_bar_layout.setVisibility(View.GONE);
		if(program_data_str.equals("") || program_data_str.equals("null") || program_data_str.equals("[]")){
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("\u93c2\u56e9\u73f7\u9352\u55d9\u88ab\u6dc7\u2103\u4f05\u9354\u72ba\u6d47\u6fb6\u8fab\u89e6,\u9410\u7470\u56ae\u95b2\u5d88\u762f");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}else{
			try {
				JSONObject program_obj = new JSONObject(program_data_str);
				// getString throws JSONException when a key is missing, which leads to the catch
				// block. It also converts a numeric value to text, so a code sent as the number
				// 200 still matches "200".
				program_data_code = program_obj.getString("code");
				program_data_message = program_obj.getString("message");
				if (program_data_code.equals("200")) {
					data_str = program_obj.getString("data");
					Log.e(TAG,  "data_str=" + data_str);
					// Because data is read with getString, an empty JSON array arrives here as the
					// text "[]".
					if (data_str.equals("") || data_str.equals("[]") || data_str.equals("null")) {
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("\u8930\u64b3\u58a0\u93c6\u509b\u68e4\u6d60\u8bb3\u7d8d\u93c2\u56e9\u73f7\u9352\u55d9\u88ab");
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					} else {
						Gson gson = new Gson();
						Type listtype1 = new TypeToken<ArrayList<ProgramInfo>>() {
						}.getType();
						// Parsed groups are appended to whatever the list already holds, so this
						// path assumes data_list and content_list are empty when it starts.
						data_list.addAll((List<ProgramInfo>) gson.fromJson(data_str,listtype1));
						Log.e(TAG,
								"data_list.size()="+ data_list.size());
						for(int i=0;i<data_list.size();i++){
							// A group with no children may add null here; getChildrenCount treats
							// that as zero children.
							content_list.add(data_list.get(i).getArticle_data());
						}
						progress_bar_layout.setVisibility(View.GONE);
						no_data_layout.setVisibility(View.GONE);
						// The adapter is created only after both lists are filled, since it reads
						// them on every layout pass.
						initExpandableListView();
					}
				} else {
					progress_bar_layout.setVisibility(View.GONE);
					no_data_text.setText("\u8930\u64b3\u58a0\u93c6\u509b\u68e4\u6d60\u8bb3\u7d8d\u93c2\u56e9\u73f7\u9352\u55d9\u88ab");
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("\u93c2\u56e9\u73f7\u9352\u55d9\u88ab\u6dc7\u2103\u4f05\u9354\u72ba\u6d47\u6fb6\u8fab\u89e6,\u9410\u7470\u56ae\u95b2\u5d88\u762f");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void InitView() {
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_title = (TextView) findViewById(R.id.top_title);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
	}

	private void initExpandableListView() {
		ExpandableListAdapter adapter = new ExpandableListAdapter(this, data_list,content_list);
		expandableListView.setAdapter(adapter);
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent content_detail_intent = new Intent(PullableExpandableListViewActivity.this,ContentDetailActivity.class);
				// The group and child positions index content_list directly, and the child's id is
				// passed to the detail screen as the "content_id" extra.
				content_detail_intent.putExtra("content_id", content_list.get(groupPosition).get(childPosition).getId());
				startActivity(content_detail_intent);
				return true;
			}
		});
		expandableListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Returning true consumes long presses, so nothing else reacts to them.
						return true;
					}
				});
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Toggling by hand and returning true stops the list's default group handling from
				// toggling the group a second time.
				if (parent.isGroupExpanded(groupPosition)) {
					parent.collapseGroup(groupPosition);
				} else {
					parent.expandGroup(groupPosition);
				}
				return true;
			}
		});
	}

	/**
	 * Serves rows straight from the activity's two parallel lists. Group and child ids are just
	 * their positions.
	 */
	class ExpandableListAdapter extends BaseExpandableListAdapter {
		private Context context;
		private List<ProgramInfo> local_group_list;
		private List<List<ContentInfo>> local_content_list;

		public ExpandableListAdapter(Context context,List<ProgramInfo> group_list,List<List<ContentInfo>> content_list) {
			this.context = context;
			this.local_group_list = group_list;
			this.local_content_list = content_list;
		}

		@Override
		public int getGroupCount() {
			return local_group_list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int childcount=0;
			Log.e(TAG, "");
			// A null or empty child list counts as zero children. For example, a group whose
			// article data is null reports 0 and expands to nothing.
			if(local_content_list.get(groupPosition) != null && local_content_list.get(groupPosition).size()>0){
				Log.e(TAG, "\u701b\u612c\u5393\u7ef1\u72b1\u7b09\u6d93\ufffd\u93b5\u0446\ue511");
				childcount = local_content_list.get(groupPosition).size();
			}else{
				Log.e(TAG, "\u701b\u612c\u5393\u7ef1\u72b1\u8d1f0\u93b5\u0446\ue511");
				childcount = 0;
			}
			return childcount;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return local_group_list.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return local_content_list.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view;
			// A new row is inflated on every call, and convertView is not reused. The indicator
			// image switches on isExpanded, so the row's look follows the expand and collapse done
			// in onGroupClick.
			view = LayoutInflater.from(context).inflate(
					R.layout.list_item_layout, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			ImageView point_image = (ImageView) view.findViewById(R.id.point_image);
			
			if(isExpanded){
				point_image.setImageResource(R.drawable.point_image2);
			}else{
				point_image.setImageResource(R.drawable.point_image);
			}
			String group_string = local_group_list.get(groupPosition).getName();
			tv.setText(group_string);
			return view;
		}

		/**
		 * Builds a plain row label 64 pixels high with 36 pixels of left padding, vertically
		 * centred and left-aligned. AbsListView.LayoutParams sizes are in pixels.
		 */
		public TextView getGenericView(String label) {
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 64);
			TextView textView = new TextView(context);
			textView.setLayoutParams(layoutParams);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setPadding(36, 0, 0, 0);
			textView.setText(label);
			return textView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view;
			view = LayoutInflater.from(context).inflate(
					R.layout.list_item_layout2, null);
			TextView textView = (TextView) view.findViewById(R.id.tv);
			// The child row's label comes from the name of the ContentInfo at the same indices
			// used by the click handler.
			String child_string = local_content_list.get(groupPosition).get(childPosition).getName();
			textView.setText(child_string);;
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}

	@Override
	public void onClick(View view) {
		// The back button closes this activity, returning to the previous screen in the task.
		switch (view.getId()) {
		case R.id.back_img:
			finish();
			break;
		}

	}
}
