/*
 * Adapter over an in-memory list of JiLuRecord: SetDataList appends and ClearList empties, each
 * notifying the list, and getView fills a recycled row through a view holder. The row reuses the
 * commission item layout, so its view ids are named after commission fields.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sylavik.entity.JiLuRecord;

import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.R;

/**
 * Points record rows: title, time, remark and the points amount.
 */
public class JiLuDetailListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<JiLuRecord> data_list = new ArrayList<JiLuRecord>();

	public JiLuDetailListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Appends rather than replaces; call ClearList first to show a fresh page. A null list makes
	 * addAll throw.
	 */
	public void SetDataList(List<JiLuRecord> list) {
		data_list.addAll(list);
		notifyDataSetChanged();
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

	class HolderView {
		TextView title;
		TextView time;
		TextView remark;
		TextView integral;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			// Inflated once per new row; the holder caches the four TextViews so recycled rows
			// skip findViewById.
			convertView = mInflater.inflate(R.layout.pelmera_shouru_detail_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.product_name);
			holder.time = (TextView) convertView.findViewById(R.id.consignee_desc);
			holder.remark = (TextView) convertView.findViewById(R.id.order_desc);
			holder.integral = (TextView) convertView.findViewById(R.id.shouru_money);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		JiLuRecord record = data_list.get(position);
		holder.title.setText(record.getTitle());
		holder.time.setText(record.getAddtime());
		holder.remark.setText(record.getRemark());
		// Converted to text first, since setText with a bare int would look up a string resource
		// id instead.
		holder.integral.setText(String.valueOf(record.getIntegral()));
		return convertView;
	}

}
