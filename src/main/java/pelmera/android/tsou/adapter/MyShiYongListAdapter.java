/*
 * Lists QdAfxGoodInfo entries, showing each entry's picture, product name, added time and status
 * name in a my_shiyong_list_item row. SetDataList appends to the backing list and ClearList
 * empties it, and each then calls notifyDataSetChanged. getView reads the entry at the row's
 * position and reuses the row holder kept in the view tag.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylavik.entity.QdAfxGoodInfo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.R;

public class MyShiYongListAdapter extends BaseAdapter {
	private static final String TAG ="MyShiYongListAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private List<QdAfxGoodInfo> data_list = new ArrayList<QdAfxGoodInfo>();
	public MyShiYongListAdapter(Context c){
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
	}
	/**
	 * Adds to the rows already shown; call ClearList first to replace them.
	 */
	public void SetDataList(List<QdAfxGoodInfo> list){
		data_list.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so edits made through it need a manual notifyDataSetChanged.
	 */
	public List<QdAfxGoodInfo> getDataList(){
		return data_list;
	}

	public void ClearList(){
		data_list.clear();
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return data_list.size();
	}

	public Object getItem(int position) {
		return data_list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HolderView holder;
		// View lookups happen once per inflated row; recycled rows take the holder from their tag.
		if(convertView == null){
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.my_shiyong_list_item, null);
			holder.afx_content_image = (ImageView) convertView.findViewById(R.id.afx_content_image);
			holder.afx_content_title = (TextView) convertView.findViewById(R.id.afx_content_title);
			holder.afx_time= (TextView) convertView.findViewById(R.id.afx_time);
			holder.afx_status = (TextView) convertView.findViewById(R.id.afx_status);
			convertView.setTag(holder);
		}else{
			holder = (HolderView)convertView.getTag();
		}
		// With no picture any pending load is cleared and the default image is shown, so a recycled
		// row does not keep the previous row's picture.
		if(data_list.get(position).getPic()!=null&&!data_list.get(position).getPic().equals("")){
			Glide.with(mContext).load("http://shop.example"+data_list.get(position).getPic()).placeholder(R.drawable.default_image).into(holder.afx_content_image);
		}else{
			Glide.clear(holder.afx_content_image);
			holder.afx_content_image.setImageResource(R.drawable.default_image);
		}
		// Texts are set on every bind, which overwrites the values left from the row's previous
		// position.
		holder.afx_content_title.setText(data_list.get(position).getProduct_name());
		holder.afx_time.setText(data_list.get(position).getAdd_time());
		holder.afx_status.setText(data_list.get(position).getStatus_name());
		return convertView;
	}

	class HolderView{
		ImageView afx_content_image;;
		TextView afx_content_title;
		TextView afx_time;
		TextView afx_status;
	}

}
