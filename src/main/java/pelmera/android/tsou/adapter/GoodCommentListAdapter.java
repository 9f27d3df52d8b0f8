/*
 * Binds product reviews to list rows, showing the commenter, an optional product attribute, the
 * time, a bracketed level name and the review text. Callers append with SetDataList and empty with
 * ClearList, and both notify the view. getView inflates a row only when no recycled view is
 * offered and reuses its children through a HolderView tag.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sylavik.entity.GoodCommentInfo;

import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.R;

/**
 * good comment list adapter
 */
public class GoodCommentListAdapter extends BaseAdapter {
	private static final String TAG = "GoodCommentListAdapter";

	/**
	 * Only appended to or cleared; getDataList returns this same list, and changes made through it
	 * do not notify the view.
	 */
	private List<GoodCommentInfo> data_list = new ArrayList<GoodCommentInfo>();

	private LayoutInflater mInflater;
	private Context mContext = null;

	public GoodCommentListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Appends, so repeated calls accumulate pages of reviews until ClearList is called.
	 */
	public void SetDataList(List<GoodCommentInfo> list) {
		data_list.addAll(list);
		notifyDataSetChanged();
	}

	public List<GoodCommentInfo> getDataList() {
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
			// Inflated without a parent; the five text views are looked up once and kept in the
			// holder.
			convertView = mInflater.inflate(R.layout.pinglun_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.attr = (TextView) convertView.findViewById(R.id.attr);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.pingjia = (TextView) convertView.findViewById(R.id.pingjia);
			holder.detail = (TextView) convertView.findViewById(R.id.detail);
			
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		holder.name.setText(data_list.get(position).getCommentator());
		
		// The attribute is shown only when it is non-null, not the literal text "null" and not
		// empty. Otherwise it is made INVISIBLE, which keeps its space so the row layout does not
		// shift.
		if(data_list.get(position).getProductAttr()!=null && !data_list.get(position).getProductAttr().equals("null")&& !data_list.get(position).getProductAttr().equals("")){
			holder.attr.setText(data_list.get(position).getProductAttr());
			holder.attr.setVisibility(View.VISIBLE);
		}else{
			holder.attr.setVisibility(View.INVISIBLE);
		}
		
		holder.time.setText(data_list.get(position).getCommentTime());
		// Wraps the level name in brackets, so "Good" shows as "[Good]"; a null level name becomes
		// "[null]" through string concatenation.
		holder.pingjia.setText("["+data_list.get(position).getLevelName()+"]");
		holder.detail.setText(data_list.get(position).getCommentContent());

		return convertView;
	}

	/**
	 * Cached child views of one review row, stored as the row's tag.
	 */
	class HolderView {
		TextView name;
		TextView attr;
		TextView time;
		TextView pingjia;
		TextView detail;
	}

}
