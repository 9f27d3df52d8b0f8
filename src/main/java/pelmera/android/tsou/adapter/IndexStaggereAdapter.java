/*
 * Adapter for a list of SaleGood items, each shown with picture, name, price and a count. Items
 * are added through SetDataList, addItemLast or addItemTop, and only SetDataList and ClearDataList
 * notify the view. getView stores the row position in the picture's tag and registers the adapter
 * as its click listener. onClick reads that tag back to find the good and opens
 * GoodDetailActivity, choosing its extras by whether the good has a discount.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylavik.entity.SaleGood;

import com.dodowaterfall.widget.ScaleImageView;
import com.example.android.bitmapfun.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

import nostra13.universalimageloader.core.ImageLoader;
import pelmera.android.tsou.activity.GoodDetailActivity;
import pelmera.android.tsou.activity.R;

/**
 * 
 * <p>
 * Description: 首页商品列表适配器
 * </p>
 */
public class IndexStaggereAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mInflater;
	private static final String TAG = "IndexStaggereAdapter";
	private ImageFetcher mImageFetcher;
	/**
	 * Backing list; positions from getView and the image tag index into it directly.
	 */
	private List<SaleGood> mInfos = new ArrayList<SaleGood>();
	private boolean scrollState=false;
	/**
	 * Only kept and returned through its getter and setter; no logic here reads it.
	 */
	private boolean is_init=true;
    
   public boolean isIs_init() {
		return is_init;
	}
	public void setIs_init(boolean is_init) {
		this.is_init = is_init;
	}
	public IndexStaggereAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	/**
	 * 添加商家商品到mInfos中
	 * @param list
	 */
	public void SetDataList(List<SaleGood> list) {
		// Appends rather than replaces, then notifies so the list redraws.
		mInfos.addAll(list);
		notifyDataSetChanged();
	}
	/*获取mInfos*/
	public List<SaleGood> GetDataList() {
		return mInfos;
	}
	/*清空数据*/
	public void ClearDataList(){
		mInfos.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Unlike SetDataList, this does not notify, so the view shows the new items only after the
	 * caller calls notifyDataSetChanged.
	 */
	public void addItemLast(List<SaleGood> datas) {
		mInfos.addAll(datas);
	}
	/**
	 * Also appends at the end of mInfos, with no notification.
	 */
	public void addItemTop(List<SaleGood> datas) {
		mInfos.addAll(datas);
	}
	public boolean isScrollState() {
		return scrollState;
	}
	public void setScrollState(boolean scrollState) {
		this.scrollState = scrollState;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SaleGood duitangInfo = mInfos.get(position);
		ViewHolder holder;

		Log.e(TAG, "getView被调用");
		if (convertView == null) {

			convertView = LayoutInflater
					.from(parent.getContext()).inflate(
							R.layout.index_infos_list, null);
			holder = new ViewHolder();	
			
			holder.market_info_layout=(LinearLayout)convertView.findViewById(R.id.market_info_layout);
		
			holder.imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
			holder.contentView = (TextView) convertView.findViewById(R.id.news_title);
			holder.price=(TextView)convertView.findViewById(R.id.price);
			holder.pingjia_point=(TextView) convertView.findViewById(R.id.pingjia_point);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Re-tagged on every bind because recycled views move between positions; onClick reads
		// this tag to find the good.
		holder.imageView.setTag(position);
		holder.imageView.setOnClickListener(this);
		//设置名称
		holder.contentView.setText(duitangInfo.getName());
		
		Log.e(TAG, "image="+"http://mall.example"+duitangInfo.getPic());
		// Requests the picture through the shared ImageLoader instance, using a fixed host prefix
		// plus the good's pic path.
		ImageLoader.getInstance().displayImage("http://mall.example"+duitangInfo.getPic(), holder.imageView);
		
		// Only logs; scrollState does not change how the row is bound.
		if(scrollState){
			Log.e(TAG, "bitmap等于null执行啦");
		}
		
		// The price is concatenated as is, without the two-decimal formatting the gallery adapters
		// use.
		holder.price.setText("￥"+duitangInfo.getPrice());
		// Concatenating with "" turns the count into text; an int passed to setText would be read
		// as a string resource id.
		holder.pingjia_point.setText(duitangInfo.getDistribute_record_count()+"");
		
		
		return convertView;

	}

	class ViewHolder {
		LinearLayout market_info_layout;
		ScaleImageView imageView;
		LinearLayout news_list;
		TextView contentView;
		TextView price;
		TextView pingjia_point;
	}
	
	
	/**
	 * 点击商品图片时打开商品详情
	 */
	@Override
	public void onClick(View v) {
		// Only clicks on the news_pic image are handled.
		switch(v.getId()){
			case R.id.news_pic:
				Log.e(TAG, "当前点击的position是:"+(Integer)v.getTag());
				// A missing or zero discount opens the plain detail: the id goes under "good_id"
				// and detail_type is 0. The null check comes first, so the zero comparison never
				// unboxes null.
				if(mInfos.get((Integer)v.getTag()).getDiscount()==null||mInfos.get((Integer)v.getTag()).getDiscount()==0.00){
					Intent intent = new Intent(mContext,GoodDetailActivity.class);
					intent.putExtra("good_id", mInfos.get((Integer)v.getTag()).getId());
					intent.putExtra("detail_type", 0);
					mContext.startActivity(intent);
				}else if(mInfos.get((Integer)v.getTag()).getDiscount()!=null&&mInfos.get((Integer)v.getTag()).getDiscount()!=0.00){
					Intent intent2 = new Intent(mContext,GoodDetailActivity.class);
					intent2.putExtra("id", mInfos.get((Integer)v.getTag()).getId());
					intent2.putExtra("detail_type", 1);
					mContext.startActivity(intent2);
				}
				break;
			
		}
		
	}
	

}
