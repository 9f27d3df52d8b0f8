/*
 * Lists discounted goods with picture, name, remaining stock, discounted price and struck-through
 * original price, plus an underlined link to the activity detail page. getView binds each row from
 * data_list and loads the picture through Glide. It also tags the link with the row position,
 * which onClick reads back to find the good's id.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylavik.entity.TeHuiGood;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.GoodDetailActivity;
import pelmera.android.tsou.activity.R;

public class TehuiGoodListAdapter extends BaseAdapter implements OnClickListener {
	private static final String TAG = "TehuiGoodListAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private List<TeHuiGood> data_list = new ArrayList<TeHuiGood>();
	/**
	 * Always gives two decimals and at least one integer digit: 96 formats as 96.00 and 0.5 as
	 * 0.50.
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.00");

	public TehuiGoodListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Appends, so call ClearList first to replace the contents.
	 */
	public void SetDataList(List<TeHuiGood> list) {
		data_list.addAll(list);
		notifyDataSetChanged();
	}
	
	public List<TeHuiGood> getDataList(){
		return data_list;
	}
	
	public void ClearList(){
		data_list.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data_list.size();
	}

	@Override
	public Object getItem(int position) {
		return data_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.tehui_zhuanchang_item,
					null);
			holder.good_image = (ImageView) convertView
					.findViewById(R.id.good_image);
			holder.good_name = (TextView) convertView
					.findViewById(R.id.good_name);
			holder.good_store = (TextView) convertView
					.findViewById(R.id.good_store);
			holder.good_true_price = (TextView) convertView
					.findViewById(R.id.good_true_price);
			holder.good_price = (TextView) convertView
					.findViewById(R.id.good_price);
			// The strike-through and underline are set only when a row is inflated, and recycled
			// rows keep them because the same TextViews are reused. setFlags replaces the paint's
			// existing flags rather than adding to them.
			holder.good_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			holder.goto_detail_text = (TextView) convertView
					.findViewById(R.id.goto_detail_text);
			holder.goto_detail_text.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		// The relative pic path is joined to the fixed host. The placeholder shows until loading
		// finishes, which also hides a recycled row's old picture.
		Glide.with(mContext).load("http://mall.shop.example"+data_list.get(position).getPic())
				.placeholder(R.drawable.default_image).into(holder.good_image);
		holder.good_name.setText(data_list.get(position).getP_name());
		holder.good_store.setText("" + data_list.get(position)
				.getSurplus_amount());
		// The price is multiplied by the discount and divided by 10: price 120 with discount 8
		// gives 120 × 8 / 10 = 96, shown as ￥96.00, and a discount of 10 leaves the price
		// unchanged.
		holder.good_true_price.setText("￥"
				+  fnum.format((data_list.get(position).getP_price()
				* data_list.get(position).getDiscount()) / 10));
		holder.good_price
				.setText("￥" +  fnum.format(data_list.get(position)
						.getP_price()));
		
		// The tag is rewritten on every bind because a recycled row now stands for another
		// position.
		holder.goto_detail_text.setTag(position);
		holder.goto_detail_text.setOnClickListener(this);
		
		return convertView;
	}

	class HolderView {
		ImageView good_image;
		TextView good_name;
		TextView good_store;
		TextView good_true_price;
		TextView good_price;
		TextView goto_detail_text;

	}

	@Override
	public void onClick(View arg0) {
		Integer local_positon;
		switch (arg0.getId()) {
		case R.id.goto_detail_text:
			local_positon=(Integer) arg0.getTag();
			Intent goto_activity_detail_intent=new Intent(mContext,GoodDetailActivity.class);
			// Opens the detail page in activity mode, with the good's id under the key id.
			goto_activity_detail_intent.putExtra("detail_type", 1);
			goto_activity_detail_intent.putExtra("id", data_list.get(local_positon).getId());
			mContext.startActivity(goto_activity_detail_intent);
			
			break;

		default:
			break;
		}
	}

}
