/*
 * Binds announcement entries (title, add time and an optional image) to list rows. Callers append
 * with SetDataList and empty with ClearList, and both notify the view. getView inflates a row only
 * when no recycled view is offered and reuses its children through a HolderView tag. Images are
 * loaded with Glide from a relative path appended to a fixed host.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylavik.entity.QdGongGaoInfo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.R;

/**
 * news list adapter
 */
public class GonggaoListAdapter extends BaseAdapter {
	private static final String TAG = "GonggaoListAdapter";

	/**
	 * Only appended to or cleared; getDataList exposes this same instance, and changes made
	 * through it do not notify the view.
	 */
	private List<QdGongGaoInfo> data_list = new ArrayList<QdGongGaoInfo>();

	private LayoutInflater mInflater;
	private Context mContext = null;

	public GonggaoListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Appends to what is already shown; use ClearList before it to replace the contents.
	 */
	public void SetDataList(List<QdGongGaoInfo> list) {
		data_list.addAll(list);
		notifyDataSetChanged();
	}

	public List<QdGongGaoInfo> getDataList() {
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
			// Inflated without a parent, so the row's root layout params come from the list when
			// the row is attached.
			convertView = mInflater.inflate(R.layout.gonggao_list_item, null);
			holder.gonggao_content_image = (ImageView) convertView.findViewById(R.id.gonggao_content_image);
			holder.gonggao_content_title = (TextView) convertView.findViewById(R.id.gonggao_content_title);
			holder.gonggao_time = (TextView) convertView.findViewById(R.id.gonggao_time);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		// The title and time are set on every bind, so a recycled row shows the current entry's
		// text.
		holder.gonggao_content_title.setText(data_list.get(position).getTitle());
		
		holder.gonggao_time.setText(data_list.get(position).getAdd_time());
		
		// Only a path that is neither null nor empty triggers a load; Glide shows the default
		// image until the picture arrives.
		if (data_list.get(position).getImage()!=null && !data_list.get(position).getImage().equals("")) {
			Glide.with(mContext).load("http://shop.example"+data_list.get(position).getImage()).placeholder(R.drawable.default_image).into(holder.gonggao_content_image);
		} 
		
		return convertView;
	}

	/**
	 * Holds the three child views of a row so each bind skips findViewById.
	 */
	class HolderView {
		ImageView gonggao_content_image;
		TextView gonggao_content_title;
		TextView gonggao_time;
	}

}
