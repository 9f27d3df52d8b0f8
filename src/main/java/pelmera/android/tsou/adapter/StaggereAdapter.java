/*
 * Shows goods as rows with picture, name, price and distribution count, and opens the activity
 * detail page when a picture is tapped. getView binds each recycled row from mInfos and tags the
 * picture with its position. onClick reads that tag back to pick the good from the list. Data
 * enters through SetDataList or the add methods and leaves only through ClearDataList.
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

import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.GoodDetailActivity;
import pelmera.android.tsou.activity.R;

public class StaggereAdapter extends BaseAdapter implements
		OnClickListener {
	private static final String TAG = "StaggereAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private boolean scrollState = false;
	private boolean is_init = true;

	private List<SaleGood> mInfos = new ArrayList<SaleGood>();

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
		// Appends instead of replacing, so clear the list first to swap in a new set.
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

	public StaggereAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mInfos.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * These append to the end without notifying the view, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void addItemLast(List<SaleGood> datas) {
		mInfos.addAll(datas);
	}

	public void addItemTop(List<SaleGood> datas) {
		mInfos.addAll(datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SaleGood duitangInfo = mInfos.get(position);
		ViewHolder holder = null;
		// A holder is built only for a new row. Recycled rows reuse the one in the view tag, so
		// everything below is rebound on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.infos_list, null);
			holder = new ViewHolder();
			holder.market_info_layout=(LinearLayout) convertView
					.findViewById(R.id.market_info_layout);
			holder.imageView = (ScaleImageView) convertView
					.findViewById(R.id.news_pic);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.news_title);
			holder.price = (TextView) convertView
					.findViewById(R.id.price);
			holder.pingjia_point = (TextView) convertView
					.findViewById(R.id.pingjia_point);
			
			convertView.setTag(holder);
		} else {
		
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The tag is reset on every bind because a recycled row now stands for a different
		// position.
		holder.imageView.setTag(position);
		holder.imageView.setOnClickListener(this);
		
		holder.contentView.setText(duitangInfo.getName());
		// The image address is the fixed host joined to the good's relative pic path.
		Log.e(TAG, "image=http://mall.shop.example"+duitangInfo.getPic());
		Log.e(TAG, "当前适配器里isIs_init="+isIs_init());
		
		holder.price.setText("￥"+duitangInfo.getPrice());
		holder.pingjia_point.setText(""+duitangInfo.getDistribute_record_count());
		
		
		return convertView;
	}


 

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
 
		case R.id.news_pic:
			Log.e(TAG, "当前点击的position是:"+(Integer)arg0.getTag());
			//跳转至活动详情的情况
				Log.e(TAG, "活动详情执行");
				// Picture taps here go to activity mode: detail_type 1 with the good's id under
				// the key id, not good_id.
				Intent intent2 = new Intent(mContext, GoodDetailActivity.class);
				intent2.putExtra("id", mInfos.get((Integer)arg0.getTag()).getId());
				intent2.putExtra("detail_type", 1);
				mContext.startActivity(intent2);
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
