/*
 * Binds goods into rows the same way as the grid adapter, but over a LinkedList, and a tap on the
 * picture picks the product or activity detail page from the good's discount. getView tags the
 * picture with its position, and onClick reads it back to look up the good. The list is only
 * appended to or cleared, through SetDataList, the add methods and ClearDataList.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylavik.entity.SaleGood;

import com.dodowaterfall.widget.ScaleImageView;

import java.util.LinkedList;
import java.util.List;

import pelmera.android.tsou.activity.GoodDetailActivity;
import pelmera.android.tsou.activity.R;

public class StaggereAdapter2 extends BaseAdapter implements OnClickListener {
	private static final String TAG = "StaggereAdapter2";
	private Context mContext;
	private LayoutInflater mInflater;
	private boolean scrollState = false;
	private boolean is_init = true;

	/**
	 * LinkedList.get walks from the nearer end, so each lookup in getItem, getView and onClick
	 * takes time in proportion to that distance.
	 */
	private LinkedList<SaleGood> mInfos = new LinkedList<SaleGood>();

	public boolean isScrollState() {
		return scrollState;
	}

	public void setScrollState(boolean scrollState) {
		this.scrollState = scrollState;
	}

	public boolean isIs_init() {
		return is_init;
	}

	public void setIs_init(boolean is_init) {
		this.is_init = is_init;
	}

	// 设置数据
	public void SetDataList(List<SaleGood> list) {
		mInfos.addAll(list);
		notifyDataSetChanged();
	}

	// 获取当前的数据
	public List<SaleGood> GetDataList() {
		return mInfos;
	}

	// 删除数据
	public void ClearDataList() {
		mInfos.clear();
		notifyDataSetChanged();
	}

	public StaggereAdapter2(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	/**
	 * Both add methods append to the end and do not notify the view, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void addItemLast(List<SaleGood> datas) {
		mInfos.addAll(datas);
	}

	public void addItemTop(List<SaleGood> datas) {
		mInfos.addAll(datas);
	}

	@Override
	public Object getItem(int arg0) {
		return mInfos.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SaleGood duitangInfo = mInfos.get(position);
		ViewHolder holder = null;
		// A holder is built only for a new row. Recycled rows reuse the holder from the view tag,
		// so every field below is rebound on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.infos_list, null);
			holder = new ViewHolder();
			holder.market_info_layout = (LinearLayout) convertView
					.findViewById(R.id.market_info_layout);
			holder.imageView = (ScaleImageView) convertView
					.findViewById(R.id.news_pic);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.news_title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.pingjia_point = (TextView) convertView
					.findViewById(R.id.pingjia_point);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// The tag is refreshed on each bind because a recycled row now stands for a different
		// position.
		holder.imageView.setTag(position);
		holder.imageView.setOnClickListener(this);

		holder.contentView.setText(duitangInfo.getName());
		Log.e(TAG, "image=http://mall.shop.example" + duitangInfo.getPic());

		holder.price.setText("￥" + duitangInfo.getPrice());
		holder.pingjia_point.setText("" + duitangInfo.getDistribute_record_count());

		return convertView;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent;
		switch (arg0.getId()) {

		case R.id.news_pic:
			Log.e(TAG, "当前点击的position是:" + (Integer) arg0.getTag());
			// The null check comes first, so the short-circuit || never unboxes a null discount. A
			// null or 0 discount opens the product page with good_id and detail_type 0. Any other
			// value, for example 8, opens the activity page with id and detail_type 1. Both
			// branches pass the good's shopmid.
			if (mInfos.get((Integer) arg0.getTag()).getDiscount() == null
					|| mInfos.get((Integer) arg0.getTag()).getDiscount() == 0) {
				// 跳转至商品详情情况
				intent = new Intent(mContext, GoodDetailActivity.class);
				intent.putExtra("good_id", mInfos.get((Integer) arg0.getTag())
						.getId());
				intent.putExtra("detail_type", 0);
				intent.putExtra("shopmid", mInfos.get((Integer)arg0.getTag()).getShopmid());
				mContext.startActivity(intent);
			} else {
				// 跳转至活动详情的情况
				Intent intent2 = new Intent(mContext, GoodDetailActivity.class);
				intent2.putExtra("id", mInfos.get((Integer) arg0.getTag()).getId());
				intent2.putExtra("detail_type", 1);
				intent2.putExtra("shopmid", mInfos.get((Integer)arg0.getTag()).getShopmid());
				mContext.startActivity(intent2);
			}

			break;
		default:
			break;
		}
	}

	class ViewHolder {
		TextView contentView;
		LinearLayout news_list;
		TextView price;
		ScaleImageView imageView;
		LinearLayout market_info_layout;
		TextView pingjia_point;
	}
}
