/*
 * Supplies banner images to a gallery that appears to loop without end. getCount reports
 * Integer.MAX_VALUE whenever there is at least one banner, and every position is folded back onto
 * the real list with a modulo. Each row is one image stretched to the screen width held in
 * AdvDataShare and loaded with Glide from a server-relative path. SetAdvList appends and
 * ClearDataList empties; with an empty list the count is zero, so no rows are requested and the
 * modulo is not reached.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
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

public class BannerGalleryAdapter extends BaseAdapter {
	private static final String TAG="BannerGalleryAdapter2";
	private List<AdvertiseInfo> data_list=new ArrayList<AdvertiseInfo>();
	private Context mContext;
	private LayoutInflater mInflater;
	
	public BannerGalleryAdapter(Context context){
		mContext=context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public void SetAdvList(List<AdvertiseInfo> list){
		data_list.addAll(list);
		notifyDataSetChanged();
	}
	
	public void ClearDataList(){
		data_list.clear();
		notifyDataSetChanged();
	}
	
	public List<AdvertiseInfo> getDataList(){
		return data_list;
	}
	
	@Override
	public int getCount() {
		// 无限循环轮播
		return data_list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Positions wrap by the list size: with three banners, position 7 maps to banner 1.
		return data_list.get(position % data_list.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder=null;
		if(convertView==null)
		{
			holder=new HolderView();
			convertView=mInflater.inflate(R.layout.gallery_item,null);
			holder.adv_image=(ImageView) convertView.findViewById(R.id.good_image);
			convertView.setTag(holder);
		}else{
			holder=(HolderView) convertView.getTag();
		}
		if(data_list.get(position%data_list.size()).getSrc()!=null){
			data_list.get(position%data_list.size()).getSrc();
			RelativeLayout.LayoutParams lp2=(RelativeLayout.LayoutParams)holder.adv_image.getLayoutParams();
			lp2.width=AdvDataShare.SCREEN_WIDTH;
			// The height keeps the banner's own aspect ratio at full screen width, using integer
			// division: a 1080-wide screen and a 750×300 banner give 1080*300/750 = 432.
			lp2.height=lp2.width*data_list.get(position%data_list.size()).getH()/data_list.get(position%data_list.size()).getW();
			holder.adv_image.setLayoutParams(lp2);
			
			Glide.with(mContext).load("http://server.example"+data_list.get(position%data_list.size()).getSrc())
					.placeholder(R.drawable.default_image)
					.into(holder.adv_image);
		}
		return convertView;
	}
	
	/*
	 * 数据容器
	 */
	class HolderView {
		ImageView adv_image;
	}
	
}
