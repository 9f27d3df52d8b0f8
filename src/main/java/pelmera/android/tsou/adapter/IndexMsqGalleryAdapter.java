/*
 * Gallery adapter that shows goods in an endless loop. It reports Integer.MAX_VALUE items whenever
 * data_list is non-empty and maps each position to a real good by modulo. Each inflated item view
 * keeps its child views in a HolderView tag, so recycled views are only rebound. Binding sets the
 * name and both prices and loads the picture with Glide from a fixed host prefix plus the good's
 * pic path.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.graphics.Paint;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.R;

/**
 * 循环显示商品图片、名称和价格的画廊适配器
 */
public class IndexMsqGalleryAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private DecimalFormat fnum = new DecimalFormat("##0.00");
	private static final String TAG = "CxtGalleryAdapter";
	/**
	 * Only grows through SetAdvList and only empties through ClearDataList.
	 */
	private  List<CxtGoodInfo> data_list=new ArrayList<CxtGoodInfo>();

	public IndexMsqGalleryAdapter(Context c) {
		this.mContext = c;
		mInflater = LayoutInflater.from(mContext);	

	}
	/**
	 * 添加商家商品到data_list中
	 * @param list
	 */
	public void SetAdvList(List<CxtGoodInfo> list) {
		// Appends without clearing, so passing the same goods twice shows them twice unless
		// ClearDataList runs first.
		data_list.addAll(list);
		notifyDataSetChanged();
	}
	/*清空数据*/
	public void ClearDataList(){
		data_list.clear();
		notifyDataSetChanged();
	}
	public List<CxtGoodInfo> getDataList() {
		return data_list;
	}

	@Override
	public int getCount() {
		
		// Zero for an empty list, so getItem and getView are never asked for a position that would
		// need modulo by zero.
		return data_list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int arg0) {
		// E.g. position 11 with 4 goods maps to index 3.
		return data_list.get(arg0%data_list.size());
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			
			convertView = mInflater.inflate(R.layout.index_msq_gallery_item, null);
			
			holder.adv_image=(ImageView)convertView.findViewById(R.id.good_image);
			// The cast requires good_image to sit directly inside a FrameLayout in
			// index_msq_gallery_item.
			FrameLayout.LayoutParams lp7 = (android.widget.FrameLayout.LayoutParams) holder.adv_image.getLayoutParams();
			// The width is the screen width divided by 1.8, and the height is the width divided by
			// 1.6. For example, a 1080-pixel screen gives 600 by 375.
			lp7.width = (int) (AdvDataShare.SCREEN_WIDTH/1.8f);
			lp7.height = (int) (lp7.width*2/3.2f);
			holder.adv_image.setLayoutParams(lp7); //使设置好的布局参数应用到商品图片
			holder.good_name_layout=(LinearLayout)convertView.findViewById(R.id.good_name_layout);
			
			holder.good_name=(TextView)convertView.findViewById(R.id.good_name);
			holder.true_price=(TextView)convertView.findViewById(R.id.true_price);
			holder.price=(TextView)convertView.findViewById(R.id.price);	
			// Set only when the view is first created, since a recycled holder keeps the
			// strike-through flag.
			holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		
		
		
		//更新视图
		holder.good_name.setText(data_list.get(arg0%data_list.size()).getProduct_name());
		
		Log.e(TAG, "适配器里data_list.size()="+data_list.size());
		
		// Price times discount in tenths, e.g. 50 with discount 7.5 shows "￥37.50".
		holder.true_price.setText("￥"+fnum.format(data_list.get(arg0%data_list.size()).getPrice()*data_list.get(arg0%data_list.size()).getDiscount()/10.00));
		holder.price.setText("￥"+fnum.format(data_list.get(arg0%data_list.size()).getPrice()));
		
		// Without a pic the default image is shown.
		if(data_list.get(arg0%data_list.size()).getPic()!=null){
			String adv_image_url=data_list.get(arg0%data_list.size()).getPic();
			Log.e(TAG, "------adv_image_url="+adv_image_url);
			Glide.with(mContext).load("http://mall.example"+adv_image_url).placeholder(R.drawable.default_image).into(holder.adv_image);//默认加载图片
		}else{
			// Cancels any Glide load still pending on this recycled view, so an earlier good's
			// picture cannot replace the default image later.
			Glide.clear(holder.adv_image);
			holder.adv_image.setImageResource(R.drawable.default_image);
		}
		

		return convertView;
	}
	class HolderView{

		ImageView adv_image;
		TextView good_name;
		TextView true_price;
		TextView price;
		LinearLayout good_name_layout;
	}

}
