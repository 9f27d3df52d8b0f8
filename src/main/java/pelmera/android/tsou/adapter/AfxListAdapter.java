/*
 * Feeds a list view with item rows, each showing a picture, title, name, time, product name and an
 * optional pinned marker. Rows are inflated once and recycled through a holder kept in the view
 * tag; getView then rebinds every part from the item at the given position. Data arrives through
 * SetDataList, which appends, and ClearList empties the list; both refresh the view.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylavik.entity.QdAfxGoodInfo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.R;

public class AfxListAdapter extends BaseAdapter  {
	private static final String TAG="AfxListAdapter";
	private List<QdAfxGoodInfo> data_list=new ArrayList<QdAfxGoodInfo>();
	private Context mContext;
	private LayoutInflater mInflater;
	
	public AfxListAdapter(Context context){
		mContext=context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Appends to the existing items: adding a page of ten to ten rows gives twenty.
	 */
	public void SetDataList(List<QdAfxGoodInfo> list){
		data_list.addAll(list);
		notifyDataSetChanged();
	}
	
	public List<QdAfxGoodInfo> getDataList(){
		return data_list;
	}
	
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
		// Item ids are only positions, so they change whenever the list is cleared or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder=null;
		if(convertView==null)
		{
			holder=new HolderView();
			convertView=mInflater.inflate(R.layout.afx_list_item,null);
			holder.afx_content_image=(ImageView) convertView.findViewById(R.id.afx_content_image);
			holder.afx_content_title=(TextView) convertView.findViewById(R.id.afx_content_title);
			holder.afx_person=(TextView) convertView.findViewById(R.id.afx_person);
			holder.afx_time=(TextView) convertView.findViewById(R.id.afx_time);
			holder.afx_good=(TextView) convertView.findViewById(R.id.afx_good);
			holder.afx_top_layout=(LinearLayout) convertView.findViewById(R.id.afx_top_layout);
			holder.afx_top_line2=(ImageView) convertView.findViewById(R.id.afx_top_line2);
			holder.zhiding_image=(ImageView) convertView.findViewById(R.id.zhiding_image);
			convertView.setTag(holder);
		}else{
			holder=(HolderView) convertView.getTag();
		}
		// With no picture any pending load is cleared and the default image is shown, so a recycled
		// row does not keep the previous item's image.
		if(data_list.get(position).getPic()!=null&&!data_list.get(position).getPic().equals("")){
			// The picture field holds a path relative to the server base address, which is
			// prefixed here. Glide shows the default image while loading and ties the request to
			// this ImageView, so a recycled row's older request is replaced.
			Glide.with(mContext).load("http://server.example"+data_list.get(position).getPic())
			.placeholder(R.drawable.default_image)
			.into(holder.afx_content_image);
		}else{
			Glide.clear(holder.afx_content_image);
			holder.afx_content_image.setImageResource(R.drawable.default_image);
		}
		
		holder.afx_content_title.setText(data_list.get(position).getTitle());
		
		holder.afx_person.setText(data_list.get(position).getName());
		holder.afx_time.setText(data_list.get(position).getAdd_time());
		holder.afx_good.setText(data_list.get(position).getProduct_name());
		// Only is_top equal to 1 shows the pinned banner, its separator line and the pinned icon;
		// any other value hides all three, which also resets rows recycled from a pinned item.
		if(data_list.get(position).getIs_top()==1){
			holder.afx_top_layout.setVisibility(View.VISIBLE);
			holder.afx_top_line2.setVisibility(View.VISIBLE);
			holder.zhiding_image.setVisibility(View.VISIBLE);
		}else {
			holder.afx_top_layout.setVisibility(View.GONE);
			holder.afx_top_line2.setVisibility(View.GONE);
			holder.zhiding_image.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	/*
	 * 数据容器
	 */
	class HolderView {
		ImageView  afx_content_image;
		TextView afx_content_title;
		TextView afx_person;
		TextView afx_time;
		TextView afx_good;
		LinearLayout afx_top_layout;
		ImageView zhiding_image;
		ImageView afx_top_line2;
	}
}
