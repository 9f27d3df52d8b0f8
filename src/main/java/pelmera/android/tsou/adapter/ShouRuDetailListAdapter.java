/*
 * Adapter over an in-memory list of ShouRuDetailInfo: SetDataList appends, ClearList empties, both
 * notify the list, and getView binds a recycled row through a view holder.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sylavik.entity.ShouRuDetailInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.R;

/**
 * Commission rows of one brokerage level: product, buyer and time, order number, commission.
 */
public class ShouRuDetailListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ShouRuDetailInfo> data_list = new ArrayList<ShouRuDetailInfo>();
	/**
	 * Two-decimal format shared by all rows: 3 shows as 3.00 and 12.5 as 12.50.
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.00");

	public ShouRuDetailListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Adds to the end, so paging can call it once per page; a refresh needs ClearList first.
	 */
	public void SetDataList(List<ShouRuDetailInfo> list) {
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
		// Position doubles as the id, so an id holds only until ClearList changes the list.
		return position;
	}

	class HolderView {
		TextView product_name;
		TextView consignee_desc;
		TextView order_desc;
		TextView shouru_money;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		// New rows inflate the layout and cache their four TextViews in a holder kept as the row's
		// tag; recycled rows read that holder back.
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.pelmera_shouru_detail_list_item, null);
			holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
			holder.consignee_desc = (TextView) convertView.findViewById(R.id.consignee_desc);
			holder.order_desc = (TextView) convertView.findViewById(R.id.order_desc);
			holder.shouru_money = (TextView) convertView.findViewById(R.id.shouru_money);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		ShouRuDetailInfo info = data_list.get(position);
		holder.product_name.setText(info.getProduct_name());
		// Consignee and uptime share one view, separated by two spaces.
		holder.consignee_desc.setText(info.getConsignee() + "  " + info.getUptime());
		holder.order_desc.setText("订单号:" + info.getOrder_sn());
		holder.shouru_money.setText(fnum.format(info.getBrokerage()));
		return convertView;
	}

}
