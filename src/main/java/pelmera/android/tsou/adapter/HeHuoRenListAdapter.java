/*
 * Binds partner entries (nickname, username, recommender and a badge for distributors) to list
 * rows. Callers append with SetDataList and empty with ClearList, and both notify the view.
 * getView inflates a row only when no recycled view is offered and reuses its children through a
 * HolderView tag. A caller-set scrollState flag is stored here and read in getView together with
 * the head picture checks.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylavik.entity.HeHuoRenInfo;

import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.R;

/**
 * hehuoren list adapter
 */
public class HeHuoRenListAdapter extends BaseAdapter {
	private static final String TAG = "HeHuoRenListAdapter";

	/**
	 * Only appended to or cleared; getDataList returns this same instance.
	 */
	private List<HeHuoRenInfo> data_list = new ArrayList<HeHuoRenInfo>();
	
	/**
	 * Set from outside through setScrollState and read during getView; it starts false.
	 */
	private boolean scrollState =false;

	private LayoutInflater mInflater;
	private Context mContext = null;

	public HeHuoRenListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public boolean isScrollState() {
		return scrollState;
	}

	public void setScrollState(boolean scrollState) {
		this.scrollState = scrollState;
	}

	/**
	 * Appends to what is already shown, so ClearList must come first to replace the contents.
	 */
	public void SetDataList(List<HeHuoRenInfo> list) {
		data_list.addAll(list);
		notifyDataSetChanged();
	}

	public List<HeHuoRenInfo> getDataList() {
		return data_list;
	}

	public void ClearList() {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;

		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.hehuoren_list_item, null);
			
			holder.userid = (TextView) convertView.findViewById(R.id.userid);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.tuijian_person = (TextView) convertView.findViewById(R.id.tuijian_person);
			holder.user_logo = (ImageView) convertView.findViewById(R.id.user_logo);
			holder.yinzhang_image = (ImageView) convertView.findViewById(R.id.yinzhang_image);
			
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		
		// An is_distributor value of 0 hides the badge with GONE, which frees its space, and 1
		// shows it. Any other value leaves whatever visibility the recycled row already had.
		if (data_list.get(position).getIs_distributor() == 0) {
			holder.yinzhang_image.setVisibility(View.GONE);
		}else if(data_list.get(position).getIs_distributor() == 1){
			holder.yinzhang_image.setVisibility(View.VISIBLE);
		}
		
		if (data_list.get(position).getHeadpic()!=null && !data_list.get(position).getHeadpic().equals("null")  && !data_list.get(position).getHeadpic().equals("") && !scrollState) {
			data_list.get(position).getHeadpic().contains("http://");
		}
		
		// The view named userid receives the nickname and the view named username receives the
		// username.
		holder.userid.setText(data_list.get(position).getNickname());
		holder.username.setText(data_list.get(position).getUsername());
		// Prefixes the recommender with a fixed label; a null recommender is printed as the text
		// "null" through string concatenation.
		holder.tuijian_person.setText("推荐人："+data_list.get(position).getRecommended());

		return convertView;
	}

	/**
	 * Cached child views of one partner row, stored as the row's tag.
	 */
	class HolderView {
		ImageView user_logo;
		TextView username;//	真实名称
		TextView userid;//	昵称
		TextView tuijian_person;//推荐人
		ImageView yinzhang_image;
	}

}
