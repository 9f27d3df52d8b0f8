/*
 * Feeds a gallery of discounted goods that scrolls as an endless loop. SetAdvList appends
 * CxtGoodInfo items and ClearDataList empties them. getCount reports Integer.MAX_VALUE for any
 * non-empty list, and getItem and getView map each position back onto the list with position %
 * size. Each cell shows the name, the discounted price, the struck-through original price and an
 * image loaded through ImageLoader.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.CxtGoodInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import nostra13.universalimageloader.core.ImageLoader;

import pelmera.android.tsou.activity.R;

/************************************
 * 类描述：秒杀bar中图片gallery中适配器
 ***********************************/
public class MsqGalleryAdapter extends BaseAdapter {
    private final static String TAG = "MsqGalleryAdapter";
    private LayoutInflater mInflater;
    private Context mContext;
    private List<CxtGoodInfo> data_list = new ArrayList<>();
    /**
     * Shared by every cell; "0.00" always prints two decimals, so 79.5 becomes "79.50" and 80
     * becomes "80.00".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.

    public MsqGalleryAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }


    /**
     * Appends rather than replaces; call ClearDataList first to show a fresh list.
     */
    public void SetAdvList(List<CxtGoodInfo> list) {
        data_list.addAll(list);
        notifyDataSetChanged();
    }

    public void ClearDataList(){
        data_list.clear();
        notifyDataSetChanged();
    }


    public List<CxtGoodInfo> getDataList() {
        return data_list;
    }

    @Override
    public int getCount() {
        // Zero when data_list is empty, otherwise this value so the gallery wraps around.
        return data_list.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Wraps the position with the modulo, as getView does.
        return data_list.get(position % data_list.size());
    }

    @Override
    public long getItemId(int position) {
        // Returns the raw, unwrapped position, so two positions that show the same good still get
        // different ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder = null;
        if (convertView == null) {
            holder = new HolderView();
            convertView = mInflater.inflate(R.layout.msq_gallery_item, null);
            holder.good_image_layout = (RelativeLayout) convertView.findViewById(R.id.good_image_layout);
            holder.adv_image = (ImageView) convertView.findViewById(R.id.good_image);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.adv_image.getLayoutParams(); //取图片控件当前的布局参数
            linearParams.width = (int) (AdvDataShare.SCREEN_WIDTH / 2.0f);// 宽为屏幕宽度的一半
            // For example, a 1080-pixel screen gives a width of 540 and a height of 540 * 399 /
            // 640 = 336.66, which the cast truncates to 336.
            linearParams.height = (int) (linearParams.width * 399 / 640.00);// 高按640:399的比例计算

            holder.adv_image.setLayoutParams(linearParams); //使设置好的布局参数应用到图片控件


            holder.good_name_layout = (LinearLayout) convertView.findViewById(R.id.good_name_layout);

            holder.good_name = (TextView) convertView.findViewById(R.id.good_name);
            holder.good_true_price = (TextView) convertView.findViewById(R.id.good_true_price);
            holder.good_price = (TextView) convertView.findViewById(R.id.good_price);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        holder.good_name.setText(data_list.get(position % (data_list.size())).getProduct_name());
        // The discount is read in tenths: a price of 100 with a discount of 8 gives 100 * 0.8 =
        // 80, shown as "￥80.00".
        Double true_price_str = data_list.get(position % (data_list.size())).getPrice() * (data_list.get(position % (data_list.size())).getDiscount().floatValue() / 10.0);
        holder.good_true_price.setText("￥" + decimalFormat.format(true_price_str));

        holder.good_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
        holder.good_price.setText("￥" + decimalFormat.format(data_list.get(position % (data_list.size())).getPrice()));

        // The stored picture path is appended to a fixed host, and an image is loaded only when
        // the path is non-null.
        if (data_list.get(position % (data_list.size())).getPic() != null) {
            Log.e("MsqGalleryAdapter", "适配器里data_list.size()=" + data_list.size());
            String adv_image_url = data_list.get(position % (data_list.size())).getPic();
            Log.e("MsqGalleryAdapter", "------adv_image_url=" + adv_image_url);
            ImageLoader.getInstance().displayImage("http://mall.shop.example" + adv_image_url, holder.adv_image);
        }
        return convertView;
    }


    class HolderView {
        RelativeLayout good_image_layout;
        ImageView adv_image;
        LinearLayout good_name_layout;
        TextView good_name;
        TextView good_price;
        TextView good_true_price;
    }
}
