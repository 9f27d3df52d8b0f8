/*
 * Displays AdvertiseInfo entries as image-only tiles, loading each entry's src path with Glide
 * after the fixed host prefix. Callers fill it with SetAdvList, which appends, and empty it with
 * ClearDataList; both are followed by notifyDataSetChanged. Tile size is fixed from the screen
 * width when a view is first inflated, so recycled views keep that size.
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

public class PinpaiAdapter  extends BaseAdapter{
	private static final String TAG = "PinpaiAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private List<AdvertiseInfo>	data_list = new ArrayList<AdvertiseInfo>();
	
	public PinpaiAdapter(Context c) {
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
	}
	/**
	 * Appends, so use ClearDataList first to replace the entries shown.
	 */
	public void SetAdvList(List<AdvertiseInfo> list){
		data_list.addAll(list);
		this.notifyDataSetChanged();
	}

	public void ClearDataList(){
		data_list.clear();
		this.notifyDataSetChanged();
	}

	public List<AdvertiseInfo> getDataList(){
		return data_list;
	}
	@Override
	public int getCount() {
		return data_list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data_list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int arg0, View arg1, ViewGroup arg2) {
				HolderView holder;
				String adv_image_url = "";
				if (arg1 == null) {
					holder = new HolderView();
					arg1 = mInflater.inflate(R.layout.pinpai_item, null);
					holder.adv_image = (ImageView) arg1.findViewById(R.id.good_image);
					// Set once per inflated view: the width is a third of the screen and the
					// height keeps an 11:7 ratio, e.g. a 1080 px screen gives a width of 360 and a
					// height of 360*7/11d = 229.09, truncated to 229.
					RelativeLayout.LayoutParams lp7= (RelativeLayout.LayoutParams)holder.adv_image.getLayoutParams();
					lp7.width = (int)(AdvDataShare.SCREEN_WIDTH/3f);
					lp7.height = (int)(lp7.width*7/11d);
					holder.adv_image.setLayoutParams(lp7);
					arg1.setTag(holder);
				} else {
					holder = (HolderView) arg1.getTag();
				}
				Log.e(TAG,"适配器里data_list.size()="+data_list.size());
				// The src path is read on each bind, so recycled tiles load the entry for their
				// new position.
				adv_image_url = data_list.get(arg0).getSrc();
				Log.e(TAG,"------adv_image_url="+adv_image_url);
				Glide.with(mContext).load("http://shop.example"+adv_image_url).placeholder(R.drawable.default_image).into(holder.adv_image);
		return arg1;
	}
	class HolderView{
			ImageView adv_image;
	}
}
