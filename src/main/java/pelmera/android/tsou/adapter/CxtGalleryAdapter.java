/*
 * Feeds a horizontally scrolling gallery of recommended goods from a list that callers fill with
 * SetAdvList and empty with ClearDataList, and both of these notify the attached view. getCount
 * makes positions effectively unbounded, so getItem and getView reduce each position modulo the
 * list size before indexing. getView inflates an item with a square image only when no recycled
 * view is offered, and caches its children in a HolderView tag. It then binds the product name
 * and, when a picture path exists, loads that picture through Glide with a placeholder.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.CxtGoodInfo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.R;

/**
 * 推荐商品 gallery 适配器
 */
public class CxtGalleryAdapter extends BaseAdapter {
	private static final String TAG = "CxtGalleryAdapter";

	/**
	 * Only ever appended to or cleared, never replaced; getDataList returns this same list, so
	 * changes made through it reach the adapter without any notifyDataSetChanged call.
	 */
	private List<CxtGoodInfo> data_list = new ArrayList<CxtGoodInfo>();

	private LayoutInflater mInflater;
	private Context mContext = null;

	public CxtGalleryAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Appends rather than replaces, so call ClearDataList first to show only the new items; two
	 * calls with 3 items each leave 6 entries.
	 */
	public void SetAdvList(List<CxtGoodInfo> list) {
		data_list.addAll(list);
		notifyDataSetChanged();
	}

	public void ClearDataList() {
		data_list.clear();
		notifyDataSetChanged();
	}

	public List<CxtGoodInfo> getDataList() {
		return data_list;
	}

	// 无限循环滚动，实际位置取模
	@Override
	public int getCount() {
		// Reports an effectively endless count (zero while data_list is empty) so the gallery can
		// keep scrolling; getView maps each position back onto data_list with a modulo. Example:
		// with 4 items, position 9 shows item 9 % 4 = 1.
		return data_list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Maps the virtual position back onto the real list; callers must not ask while the list
		// is empty, which getCount reflects by reporting 0.
		return data_list.get(position % data_list.size());
	}

	@Override
	public long getItemId(int position) {
		// Returns the virtual position, so with 4 items the same good gets id 1 at position 1 and
		// id 5 at position 5.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;

		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.cxt_gallery_item, null);
			holder.adv_image = (ImageView) convertView.findViewById(R.id.good_image);
			
			// Sizing happens only when a view is first inflated, because recycled views keep these
			// params. Width is the screen width divided by 2.5 and the height matches it, so on a
			// 1080 px screen the image is 432 by 432.
			FrameLayout.LayoutParams lp7 = (FrameLayout.LayoutParams) holder.adv_image.getLayoutParams();
			lp7.width = (int) (AdvDataShare.SCREEN_WIDTH / 2.5f);
			lp7.height = lp7.width ;
			holder.adv_image.setLayoutParams(lp7);
			
			holder.good_name_layout = (LinearLayout) convertView.findViewById(R.id.good_name_layout);
			// Alpha 150 out of 255 makes the name strip partly transparent over the image.
			holder.good_name_layout.setBackgroundColor(Color.argb(150, 135, 135, 152));
			
			holder.good_name = (TextView) convertView.findViewById(R.id.good_name);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		// Runs for both new and recycled views, so the previous name on a reused view is
		// overwritten.
		holder.good_name.setText(data_list.get(position%data_list.size()).getProduct_name());
		
		Log.e(TAG, "适配器里data_list.size()="+data_list.size());

		// A null picture path skips loading; a non-null path is relative and is appended to a
		// fixed host before it is handed to Glide.
		if (data_list.get(position%data_list.size()).getPic() != null) {
			String adv_image_url = data_list.get(position%data_list.size()).getPic();
			Log.e(TAG, "------adv_image_url=" + adv_image_url);

			Glide.with(mContext).load("http://shop.example"+adv_image_url).placeholder(R.drawable.default_image).into(holder.adv_image);
		}

		return convertView;
	}

	/**
	 * Per-view cache of child lookups, stored as the view's tag so findViewById runs once per
	 * inflated item.
	 */
	class HolderView {
		ImageView adv_image;
		LinearLayout good_name_layout;
		TextView good_name;
	}

}
