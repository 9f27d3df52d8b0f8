/*
 * Supplies an endlessly scrolling gallery of a good's detail pictures. Callers load it with
 * SetAdvList and empty it with ClearDataList, and both notify the view. getCount reports
 * Integer.MAX_VALUE while data exists, and every lookup reduces the position modulo the list size,
 * so with 3 pictures position 7 shows picture 1. For each picture with a source path, getView
 * sizes the image to the full screen width with a height scaled by the picture's own
 * height-to-width ratio, then loads it through Glide.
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

/**
 * 商品详情 gallery 适配器
 */
public class GoodDetailGalleryAdapter extends BaseAdapter {
	private static final String TAG = "GoodDetailGalleryAdapter";

	/**
	 * Only appended to or cleared; it is shared through getDataList without any notification.
	 */
	private List<AdvertiseInfo> data_list = new ArrayList<AdvertiseInfo>();

	private LayoutInflater mInflater;
	private Context mContext = null;

	public GoodDetailGalleryAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void SetAdvList(List<AdvertiseInfo> list) {
		data_list.addAll(list);
		notifyDataSetChanged();
	}

	public void ClearDataList() {
		data_list.clear();
		notifyDataSetChanged();
	}

	public List<AdvertiseInfo> getDataList() {
		return data_list;
	}

	// 无限循环滚动，实际位置取模
	@Override
	public int getCount() {
		// Zero while empty, so the gallery never requests a position that would need a modulo by
		// zero.
		return data_list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Wraps the virtual position onto the real list; with 3 items position 7 gives 7 % 3 = 1.
		return data_list.get(position % data_list.size());
	}

	@Override
	public long getItemId(int position) {
		// Returns the virtual position rather than the wrapped index, so ids are unique per
		// position, not per picture.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;

		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.gallery_item, null);
			holder.adv_image = (ImageView) convertView.findViewById(R.id.good_image);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		// A null source skips sizing and loading for that position.
		if (data_list.get(position%data_list.size()).getSrc() != null) {
			String adv_image_url = data_list.get(position%data_list.size()).getSrc();
			// 按屏幕宽度和图片宽高比计算高度
			RelativeLayout.LayoutParams lp7 = (RelativeLayout.LayoutParams) holder.adv_image.getLayoutParams();
			lp7.width = AdvDataShare.SCREEN_WIDTH ;
			// Multiplies before dividing so that integer division loses the least precision. On a
			// 1080 px screen, a 800 by 600 picture gives 1080 * 600 / 800 = 810. The params object
			// is changed in place.
			lp7.height = ((int) (lp7.width)*data_list.get(position%data_list.size()).getH())/data_list.get(position%data_list.size()).getW();
			
			Log.e(TAG, "lp7.height="+lp7.height);

			Glide.with(mContext).load("http://shop.example"+adv_image_url).placeholder(R.drawable.default_image).into(holder.adv_image);
		}

		return convertView;
	}

	class HolderView {
		ImageView adv_image;
	}

}
