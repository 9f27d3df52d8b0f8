/*
 * Lists income entries, one row per PelmeraShouRuProducts, each showing the product name, the
 * consignee with time, the order number and the earned amount. Rows are appended through
 * SetDataList and emptied by ClearList, and each of these calls notifyDataSetChanged so the list
 * redraws.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sylavik.entity.PelmeraShouRuProducts;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import pelmera.android.tsou.activity.R;

public class PelmeraShouRuDetailListAdapter extends BaseAdapter {
	
	private final static String TAG = "PelmeraShouRuDetailListAdapter";
	private Context mContext; 
	private LayoutInflater mInflater; 
	private List<PelmeraShouRuProducts> data_list = new ArrayList<PelmeraShouRuProducts>();
	/**
	 * Two decimals with at least one integer digit, so 0.5 formats as "0.50".
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.00");
	
	private String delete_data_str = "";
	private String delete_data_code = "";
	private String delete_data_message = "";
	private int local_position;
	private int local_delete_position;
	
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public PelmeraShouRuDetailListAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Appends to the current rows, so ClearList must run first to replace them.
	 */
	public void SetDataList(List<PelmeraShouRuProducts> list){
		data_list.addAll(list);
		notifyDataSetChanged();
	}
	
	public List<PelmeraShouRuProducts> getDataList(){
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
		return data_list.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class HolderView{ 
        TextView product_name;
        TextView consignee_desc;
        TextView order_desc;
        TextView shouru_money;
    } 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HolderView holder; 
		if (convertView == null){
			holder=new HolderView(); 
			convertView = mInflater.inflate(R.layout.pelmera_shouru_detail_list_item, null); 
			holder.product_name = (TextView)convertView.findViewById(R.id.product_name);  
			holder.consignee_desc = (TextView)convertView.findViewById(R.id.consignee_desc);  
			holder.order_desc = (TextView)convertView.findViewById(R.id.order_desc);
			holder.shouru_money = (TextView)convertView.findViewById(R.id.shouru_money);  
			convertView.setTag(holder);    
        } else{ 
        		holder = (HolderView)convertView.getTag(); 
        }
		
		holder.product_name.setText(data_list.get(position).getProduct_name());
		// Consignee and update time share one line, separated by two spaces.
		holder.consignee_desc.setText(data_list.get(position).getConsignee() + "  " + data_list.get(position).getUptime());
		// A fixed label is placed before the order number.
		holder.order_desc.setText("订单号:"+data_list.get(position).getOrder_sn());
		// The amount is the price minus the cost price: a price of 25.5 and a cost of 20 show
		// "5.50", while a price of 10 and a cost of 12 would be negative, so "0.00" is shown
		// instead.
		if((data_list.get(position).getPrice() - data_list.get(position).getCosts_price()) >= 0){
			holder.shouru_money.setText(fnum.format(data_list.get(position).getPrice() - data_list.get(position).getCosts_price()));
		}else{
			holder.shouru_money.setText("0.00");
		}
		
		
		return convertView;
	}

}
