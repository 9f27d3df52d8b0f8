/*
 * Backs a staggered list of sale goods that callers append to with SetDataList and empty with
 * ClearDataList, with both notifying the view. getView inflates an item only when no recycled view
 * is offered and keeps its children in a ViewHolder tag. It then binds the title, a struck-through
 * price, the stock and an optional score, and queues the picture through the Universal Image
 * Loader singleton. Each image view carries its position as a tag and uses this adapter as its
 * click listener. onClick reads that tag back to pick the good and opens GoodDetailActivity,
 * choosing the extras by whether the good has a discount.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylavik.entity.SaleGood;

import com.dodowaterfall.widget.ScaleImageView;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import nostra13.universalimageloader.core.ImageLoader;

import pelmera.android.tsou.activity.GoodDetailActivity;
import pelmera.android.tsou.activity.R;

/**
 * 瀑布流商品列表适配器
 */
public class CxtStaggereAdapter extends BaseAdapter implements View.OnClickListener {
	private static final String TAG = "CxtStaggereAdapter";

	private Context mContext = null;
	/**
	 * Always prints two decimals and at least one integer digit: 5 becomes "5.00" and 1234.5
	 * becomes "1234.50".
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.00");

	/**
	 * A LinkedList, so each get(position) walks the list and the cost grows with the position.
	 */
	private LinkedList<SaleGood> mInfos = new LinkedList<SaleGood>();
	private LayoutInflater mInflater;

	public CxtStaggereAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void SetDataList(List<SaleGood> list) {
		mInfos.addAll(list);
		notifyDataSetChanged();
	}

	public List<SaleGood> GetDataList() {
		return mInfos;
	}

	public void ClearDataList() {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SaleGood duitangInfo = mInfos.get(position);
		ViewHolder holder = null;

		if (null == convertView) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cxt_infos_list, null);
			holder = new ViewHolder();
			holder.market_info_layout = (LinearLayout) convertView.findViewById(R.id.market_info_layout);
			holder.imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
			holder.old_price = (TextView) convertView.findViewById(R.id.old_price);
			// Set only at inflation; a recycled price view keeps the strike-through flag.
			holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.good_title = (TextView) convertView.findViewById(R.id.good_title);
			holder.jifen = (TextView) convertView.findViewById(R.id.jifen);
			holder.xianliang = (TextView) convertView.findViewById(R.id.xianliang);
			holder.good_jifen_layout = (LinearLayout) convertView.findViewById(R.id.good_jifen_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Even positions get a 10 px left margin and odd positions get none: position 4 gets (10,
		// 10, 10, 0) and position 5 gets (0, 10, 10, 0). The params object is changed in place.
		if (position % 2 == 0) {
			LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) holder.market_info_layout.getLayoutParams();
			lps.setMargins(10, 10, 10, 0);
		} else {
			LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) holder.market_info_layout.getLayoutParams();
			lps.setMargins(0, 10, 10, 0);
		}

		// Must be rewritten on every bind, because a recycled image view still carries the
		// position of the item it showed last, and onClick relies on this tag.
		holder.imageView.setTag(position);
		holder.imageView.setOnClickListener(this);
		holder.good_title.setText(duitangInfo.getP_name());

		Log.e(TAG, "image=http://shop.example" + duitangInfo.getPic());
		
		// Resetting to the placeholder first keeps a recycled view from showing the previous
		// good's picture while the new one loads.
		holder.imageView.setImageResource(R.drawable.default_image);
		if ( (Integer) holder.imageView.getTag() == position) {
			ImageLoader.getInstance().displayImage("http://shop.example" + duitangInfo.getPic(), holder.imageView);
		} else {
			holder.imageView.setImageResource(R.drawable.default_image);
		}

		holder.old_price.setText("￥ "+fnum.format(duitangInfo.getP_price())+"");
		
		// A null or zero score hides the score row with INVISIBLE, which still reserves its space
		// in the item.
		if(mInfos.get(position).getScore()==null || mInfos.get(position).getScore()==0){
			holder.good_jifen_layout.setVisibility(View.INVISIBLE);
		}else{
			holder.good_jifen_layout.setVisibility(View.VISIBLE);
			// The empty-string prefix turns the number into text; passing an int to setText would
			// be read as a resource id.
			holder.jifen.setText(""+mInfos.get(position).getScore());
		}
		
		holder.xianliang.setText(""+duitangInfo.getStock());

		return convertView;
	}

	/**
	 * Cached child views of one item, stored as the item view's tag.
	 */
	class ViewHolder {
		
		LinearLayout market_info_layout;//个体
		
		ScaleImageView imageView;//首页图
		
		LinearLayout news_list;
		LinearLayout good_jifen_layout;//积分布局
		
		TextView old_price;
		TextView good_title;//标题
		TextView jifen;//积分数额
		TextView xianliang;//限量份数
	}

	/**
	 * Only the item image is wired to this listener, and its tag is the bound position.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_pic:
			Log.e(TAG,"当前点击的position是:"+(Integer)v.getTag());
			// A null or zero discount opens the detail screen with the id under "good_id" and
			// detail_type 0. Any other discount passes the id under "id" with detail_type 1, so
			// the two cases use different extra keys.
			if (mInfos.get((Integer)v.getTag()).getDiscount()==null || mInfos.get((Integer)v.getTag()).getDiscount()==0) {
				Intent i = new Intent(mContext, GoodDetailActivity.class);
				i.putExtra("good_id", mInfos.get((Integer) v.getTag()).getId());
				i.putExtra("detail_type", 0);
				mContext.startActivity(i);
				
			} else {
				Intent i = new Intent(mContext, GoodDetailActivity.class);
				i.putExtra("id", mInfos.get((Integer) v.getTag()).getId());
				i.putExtra("detail_type", 1);
				mContext.startActivity(i);
			}

			break;

		default:
			break;
		}
	}

}
