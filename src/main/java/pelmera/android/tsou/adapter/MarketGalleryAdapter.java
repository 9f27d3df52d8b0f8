/*
 * Feeds advertisement images to a gallery-style view as an endless loop. getCount reports
 * Integer.MAX_VALUE whenever there is data, and getItem and getView map any position back into the
 * list with position % size. Each image is sized to the full screen width, with a height that
 * keeps the ad's h:w ratio, then loaded through Glide with a placeholder.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AdvertiseInfo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.R;

public class MarketGalleryAdapter extends BaseAdapter {

	
	private final static String TAG = "MarketGalleryAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Filled by SetAdvList; getCount returns 0 while it is empty, which keeps the modulo below
	 * from dividing by zero.
	 */
	private List<AdvertiseInfo> data_list = new ArrayList<AdvertiseInfo>();
	
	/**
	 * Appends rather than replaces; call ClearDataList first to swap the whole set.
	 */
	public void SetAdvList(List<AdvertiseInfo> dataList){
		
		data_list.addAll(dataList);
		
		notifyDataSetChanged();
	}
	
	public void ClearDataList(){
		
		data_list.clear();
		
		notifyDataSetChanged();
	}
	
	public List<AdvertiseInfo> getDataList(){
		
		return data_list;
	}
	
	
	public MarketGalleryAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {

		//当需要无限轮播的时候,才对getCount方法进行修改
		return data_list.isEmpty() ? 0 : Integer.MAX_VALUE;

	}

	@Override
	public Object getItem(int position) {

		// Wraps the position into the list, e.g. position 7 with 3 ads gives index 7 % 3 = 1.
		return data_list.get(position % data_list.size());
	}

	@Override
	public long getItemId(int position) {
	
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.gallery_item,
					null);
			// 初始化控件
			holder.adv_image = (ImageView) convertView
					.findViewById(R.id.good_image);
			
			convertView.setTag(holder);

		} else {
			holder = (HolderView) convertView.getTag();
		}

		// 设置数据
		if(data_list.get(position%this.data_list.size()).getSrc() != null){
			// Rows whose src is null skip this block and keep the recycled view's image and size.
			String adv_image_url = data_list.get(position%this.data_list.size()).getSrc();
			
			//根据宽高比例调整宽高;
			Log.e(TAG, "data_list.get(arg0 % this.data_list.size()).getW()="+data_list.get(position%this.data_list.size()).getW());
			Log.e(TAG, "data_list.get(arg0 % this.data_list.size()).getH()="+data_list.get(position%this.data_list.size()).getH());
			// The cast requires the ImageView's parent in gallery_item to be a RelativeLayout.
			RelativeLayout.LayoutParams lp7 = (RelativeLayout.LayoutParams) holder.adv_image
					.getLayoutParams();
			lp7.width = AdvDataShare.SCREEN_WIDTH;
			// Integer math, screen width × h / w with w nonzero; e.g. width 1080 for a 640×320 ad
			// gives 1080 * 320 / 640 = 540.
			lp7.height = lp7.width * data_list.get(position%this.data_list.size()).getH() / data_list.get(position%this.data_list.size()).getW();
			
			holder.adv_image.setLayoutParams(lp7);
			Log.e(TAG, "lp7.width="+lp7.width);
			Log.e(TAG, "lp7.height="+lp7.height);

			//设置图片
			Glide.with(mContext).load("http://shop.example"+adv_image_url).placeholder(R.drawable.default_image).into(holder.adv_image);
			
		}
		
		return convertView;
	}

	/**
	 * Caches the row's ImageView, found by the good_image id inside gallery_item.
	 */
	class HolderView{
		ImageView adv_image;
		
	}
	
	
}
