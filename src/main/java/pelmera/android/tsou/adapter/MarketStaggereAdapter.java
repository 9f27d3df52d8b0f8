/*
 * Backs a two-type list of sale goods in which the first row is a sort header and every later row
 * is a goods card, all bound from mInfos. The header's sort options do not reorder anything
 * locally; they broadcast a MARKET_PAIXU_CHANGE intent carrying a program id and a sort id.
 * Clicking a card image opens GoodDetailActivity. Clicking a card's add button records
 * click_position and local_good_id, shows a wait dialog and posts a distribute request through
 * ShangJiaTask. The Volley reply is stored in all_data_str, and MakeShangJiaResultDataAndView
 * parses it and, on code 200, marks that item as shared and redraws the list.
 */
package pelmera.android.tsou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.SaleGood;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dodowaterfall.widget.ScaleImageView;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.activity.GoodDetailActivity;
import pelmera.android.tsou.activity.R;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/************************************
 * 类描述：市场列表的适配器
 ***********************************/
public class MarketStaggereAdapter extends BaseAdapter implements View.OnClickListener {
    private final static String TAG = "MarketStaggereAdapter";
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Set back to true after a successful distribute reply and exposed through its accessors;
     * getView does not read it.
     */
    private boolean is_init = true;
    /**
     * Chooses how the header row is bound: 0 shows a fixed label only, 1 shows the item's sort
     * title and wires up the sort menu, and any other value leaves the header views as they were.
     */
    private int change_type;
    private boolean scrollState = false;
    /**
     * Raw body of the last distribute reply, written by ShangJiaTask's listener and parsed by
     * MakeShangJiaResultDataAndView.
     */
    private String all_data_str = "";
    private String all_data_code = "";
    private String all_data_message = "";
    /**
     * Index of the add button pressed last; the reply handler updates this index, so a second
     * press before the first reply arrives moves that update to the newer item.
     */
    private int click_position;
    private List<SaleGood> mInfos = new ArrayList<>();
    /**
     * Whether the header's sort menu is expanded; one flag serves every header view, and picking
     * any sort option resets it to false.
     */
    private boolean is_open = false;
    private int local_share_num;

    /**
     * Product id sent as pid; onClick sets it before ShangJiaTask queues the request.
     */
    private int local_good_id;

    public boolean isIs_init() {
        return is_init;
    }

    public void setIs_init(boolean is_init) {
        this.is_init = is_init;
    }

    public MarketStaggereAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    public boolean isIs_open() {
        return is_open;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    public int getChange_type() {
        return change_type;
    }

    public void setChange_type(int change_type) {
        this.change_type = change_type;
    }

    /**
     * Both addItemLast and addItemTop append to the end of mInfos and do not notify, so the caller
     * must call notifyDataSetChanged afterwards.
     */
    public void addItemLast(List<SaleGood> datas) {
        mInfos.addAll(datas);
    }

    public void addItemTop(List<SaleGood> datas) {
        mInfos.addAll(datas);
    }

    /**
     * Appends rather than replaces; call ClearDataList first to show a fresh list.
     */
    public void SetDataList(List<SaleGood> list) {
        mInfos.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it change what the adapter shows on the next
     * redraw.
     */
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

    private final int TYPE_1 = 0;
    private final int TYPE_2 = 1;

    @Override
    //分类
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 uses the header layout, so the first element of mInfos supplies header
        // data (sort title, program id) and is never drawn as a goods card.
        if (position == 0) return TYPE_1;

        return TYPE_2;
    }

    /**
     * 压缩图片
     *
     * @param image
     * @return
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first pass uses quality 5; the loop below only runs if that is still over the limit,
        // and then it recompresses the original bitmap at 90, 80 and so on.
        image.compress(Bitmap.CompressFormat.JPEG, 5, baos);// 质量压缩方法，把压缩后的数据存放到baos中
        int options = 100;
        // Integer division makes the limit 21 * 1024 = 21504 bytes: a 21000-byte result gives 20
        // and stops the loop, while 21504 bytes gives 21 and goes round again.
        while (baos.toByteArray().length / 1024 > 20) { // 循环判断如果压缩后图片是否大于20kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            options -= 10;// 每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * One holder type serves both layouts: header rows fill only the sort fields and goods rows
     * fill only the card fields, so the remaining fields stay null.
     */
    public class ViewHolder {
        LinearLayout news_list;
        ImageView local_shunxu_image;
        TextView local_shunxu_text;
        LinearLayout paixu_choose_layout;
        TextView zxtj_text;
        TextView rqzg_text;
        TextView lrzg_text;
        RelativeLayout shunxu_change_layout;
        ImageButton shunxu_change_button;
        LinearLayout market_info_layout;
        ScaleImageView imageView;
        TextView contentView;

        TextView price;
        TextView pingjia_point;
        ImageButton pingjia_image;
        TextView share_number;
        LinearLayout share_number_layout;
        ImageView tuijian_image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.e(TAG, "***getview执行啦");
        ViewHolder holder = null;
        // Fetched before the type check because the header row also reads its data from mInfos.
        SaleGood duitangInfo = mInfos.get(position);
        int type = getItemViewType(position);
        // A recycled convertView always comes from the same view type, because getViewTypeCount
        // and getItemViewType split the rows, so its tag holds a holder with the right fields
        // filled.
        if (convertView == null) {
            if (type == TYPE_1) {
                convertView = mInflater.inflate(R.layout.market_top_infos_list, null);

                holder = new ViewHolder();
                holder.shunxu_change_layout = (RelativeLayout) convertView.findViewById(R.id.shunxu_change_layout);
                holder.local_shunxu_text = (TextView) convertView.findViewById(R.id.local_shunxu_text);
                holder.paixu_choose_layout = (LinearLayout) convertView.findViewById(R.id.paixu_choose_layout);
                holder.zxtj_text = (TextView) convertView.findViewById(R.id.zxtj_text);
                holder.rqzg_text = (TextView) convertView.findViewById(R.id.rqzg_text);
                holder.lrzg_text = (TextView) convertView.findViewById(R.id.lrzg_text);
                convertView.setTag(holder);
            } else if (type == TYPE_2) {
                convertView = mInflater.inflate(R.layout.market_infos_list, null);

                holder = new ViewHolder();
                holder.market_info_layout = (LinearLayout) convertView.findViewById(R.id.market_info_layout);
                holder.imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
                holder.contentView = (TextView) convertView.findViewById(R.id.news_title);

                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.pingjia_point = (TextView) convertView.findViewById(R.id.pingjia_point);
                holder.pingjia_image = (ImageButton) convertView.findViewById(R.id.pingjia_image);
                holder.tuijian_image = (ImageView) convertView.findViewById(R.id.tuijian_image);
                holder.share_number_layout = (LinearLayout) convertView.findViewById(R.id.share_number_layout);
                holder.share_number = (TextView) convertView.findViewById(R.id.share_number);


                convertView.setTag(holder);
            }
        } else {

            if (type == TYPE_1) {
                holder = (ViewHolder) convertView.getTag();
            } else if (type == TYPE_2) {
                holder = (ViewHolder) convertView.getTag();
            }
        }

        if (type == TYPE_1) {
            if (change_type == 0) {
                holder.local_shunxu_text.setText("最新推荐");
            } else if (change_type == 1) {
                holder.local_shunxu_text.setText(mInfos.get(position).getLocal_sort_title());
                holder.shunxu_change_layout.setBackgroundResource(R.drawable.shunxu_frame_bg);
                // Visibility is restored from is_open on every bind, because notifyDataSetChanged
                // or recycling can rebind a header whose menu state was changed by a click.
                if (is_open) {
                    holder.paixu_choose_layout.setVisibility(View.VISIBLE);
                } else {
                    holder.paixu_choose_layout.setVisibility(View.GONE);
                }


                // The holder is stored on the clicked layout so the listener reaches the menu of
                // the view that was actually tapped.
                holder.shunxu_change_layout.setTag(holder);
                holder.shunxu_change_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        ViewHolder holderView = (ViewHolder) arg0.getTag();
                        if (!is_open) {
                            holderView.paixu_choose_layout.setVisibility(View.VISIBLE);
                        } else {
                            holderView.paixu_choose_layout.setVisibility(View.GONE);
                        }

                        // Flipped after the visibility change so that the check above reads the
                        // state from before the click.
                        is_open = is_open ? false : true;
                    }

                });


                // Tag format is "<program id>,good"; each sort listener splits on the comma and
                // parses the first part as an int.
                holder.zxtj_text.setTag(mInfos.get(position).getProgram_id() + ",good");
                holder.zxtj_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        is_open = false;
                        // Sort id 1 here, 2 and 3 below; whoever receives the broadcast does the
                        // reordering, and this view's menu is hidden only when the header is next
                        // bound with is_open false.
                        Intent zxtj_intent = new Intent("MARKET_PAIXU_CHANGE");
                        zxtj_intent.putExtra("program_id", Integer.parseInt(((String) arg0.getTag()).split(",")[0]));
                        zxtj_intent.putExtra("sort_id", 1);
                        mContext.sendBroadcast(zxtj_intent);
                    }
                });
                holder.rqzg_text.setTag(mInfos.get(position).getProgram_id() + ",good");
                holder.rqzg_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        is_open = false;
                        Intent rqzg_intent = new Intent("MARKET_PAIXU_CHANGE");
                        rqzg_intent.putExtra("program_id", Integer.parseInt(((String) arg0.getTag()).split(",")[0]));
                        rqzg_intent.putExtra("sort_id", 2);
                        mContext.sendBroadcast(rqzg_intent);
                    }
                });
                holder.lrzg_text.setTag(mInfos.get(position).getProgram_id() + ",good");
                holder.lrzg_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        is_open = false;
                        Intent lrzg_intent = new Intent("MARKET_PAIXU_CHANGE");
                        lrzg_intent.putExtra("program_id", Integer.parseInt(((String) arg0.getTag()).split(",")[0]));
                        lrzg_intent.putExtra("sort_id", 3);
                        mContext.sendBroadcast(lrzg_intent);
                    }
                });

            }
        } else if (type == TYPE_2) {

            // An is_best of 1 shows the recommend badge, and null or any other value hides it;
            // both branches are needed because a recycled card may still show the badge.
            if (duitangInfo != null && duitangInfo.getIs_best() != null && duitangInfo.getIs_best() == 1) {
                holder.tuijian_image.setVisibility(View.VISIBLE);
            } else {
                holder.tuijian_image.setVisibility(View.GONE);
            }


            // A sell_status of 1 means the item is already shared, so the button shows add_red2
            // and is disabled to block a repeat request.
            if (duitangInfo != null && duitangInfo.getSell_status() != null && duitangInfo.getSell_status() == 1) {
                holder.pingjia_image.setImageResource(R.drawable.add_red2);
                holder.pingjia_image.setEnabled(false);
            } else {
                holder.pingjia_image.setImageResource(R.drawable.add_red);
                holder.pingjia_image.setEnabled(true);
            }
            // Tag format is "<position>,kobe"; onClick takes the part before the comma as the
            // index into mInfos.
            holder.pingjia_image.setTag(position + ",kobe");
            holder.pingjia_image.setOnClickListener(this);

            // Boxed position, cast back to int in onClick to find the good's id.
            holder.imageView.setTag(Integer.valueOf(position));
            holder.imageView.setOnClickListener(this);


            // The share count feeds both this label and pingjia_point below, and it is refreshed
            // from the reply's distribute_record_count after a successful request.
            holder.share_number.setText(mInfos.get(position).getDistribute_record_count() + "人正在分享");
            holder.contentView.setText(duitangInfo.getName());


            holder.price.setText("￥" + duitangInfo.getOne_deduct_str());
            holder.pingjia_point.setText("" + duitangInfo.getDistribute_record_count());
        }
        return convertView;
    }


    public boolean isScrollState() {
        return scrollState;
    }

    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * 商品上架task
     */
    public void ShangJiaTask() {
        // Posts a form to the distribute endpoint; both the success path and the error path
        // dismiss the dialog that onClick opened.
        String market_shangjia_url = "http://mall.shop.example/App/market-1.html?act=distribute";
        StringRequest request = new StringRequest(Request.Method.POST, market_shangjia_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stored in a field because the parsing method reads all_data_str rather than
                // taking a parameter.
                all_data_str = response.toString();
                Log.e(TAG, "*****all_data_str=" + all_data_str);
                MakeShangJiaResultDataAndView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "*****error=" + error.getMessage());
                // Closes the dialog here too, or it would stay up after a network failure.
                Utils.onfinishDialog();
                ToastShow.getInstance(mContext).show("网络超时,请稍后再试");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                try {
                    // getParams runs when Volley sends the request, so it reads local_good_id as
                    // it is at send time.
                    map.put("pid", local_good_id + "");
                    map.put("app_id", "5");
                    map.put("version_id", AdvDataShare.version_id);
                    map.put("version_mini", AdvDataShare.version_mini);
                    map.put("did", AdvDataShare.DEVICE_ID);
                    // encrypt_did is the MD5 of the device id followed by a fixed suffix.
                    map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "DID_SALT_PLACEHOLDER"));
                    map.put("mid", AdvDataShare.userId);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "抛出异常...");
                    // Any exception while building the parameters returns a null map in place of a
                    // partial one.
                    map = null;
                }
                return map;
            }
        };
        // Tagging with TAG lets the shared queue cancel this adapter's requests by tag.
        request.setTag(TAG);
        VolleyRequestUtil.getInstance(mContext).addToRequestQueue(request);
    }

    /**
     * 商品上架数据解析和界面初始化
     */
    protected void MakeShangJiaResultDataAndView() {
        Utils.onfinishDialog();
        // An empty body, the literal text "null" or "[]" counts as a failed request.
        if (all_data_str.equals("") || all_data_str.equals("null") || all_data_str.equals("[]")) {
            //网络报错或者无数据
            ToastShow.getInstance(mContext).show("上架失败,请稍后再试");
        } else {
            try {
                JSONObject obj = new JSONObject(all_data_str);
                all_data_code = obj.getString("code");
                all_data_message = obj.getString("message");
                // getInt throws JSONException when the field is missing or not a number, even when
                // code is not 200, so such a reply shows the generic failure toast instead of the
                // server's message.
                local_share_num = obj.getInt("distribute_record_count");

                if (all_data_code.equals("200")) {
                    //上架成功,处理界面
                    mInfos.get(click_position).setSell_status(1);//已分享
                    mInfos.get(click_position).setDistribute_record_count(local_share_num);
                    setIs_init(true);
                    notifyDataSetChanged();

                    //弹出toast

                    ToastShow.getInstance(mContext).show(all_data_message);

                } else {
                    ToastShow.getInstance(mContext).show(all_data_message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(mContext).show("上架失败,请稍后再试");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The goods image and the add button both use this adapter as their listener, so the
        // handler branches on the view id.
        switch (view.getId()) {
            case R.id.news_pic: {
                Log.e("MarketStaggereAdapter", "当前点击的position是:" + (int) view.getTag());
                /**
                 * 进入商品详情界面,传递过去当前商品的id
                 */
                Intent intent = new Intent(mContext, GoodDetailActivity.class);
                intent.putExtra("good_id", mInfos.get((int) view.getTag()).getId());
                intent.putExtra("detail_type", 0);
                mContext.startActivity(intent);
            }
            break;

            case R.id.pingjia_image: {
                String[] position_str = ((String) view.getTag()).split(",");
                int local_position = Integer.parseInt(position_str[0]);
                // Saved before the request is queued, because the reply handler has no other way
                // to know which item was pressed.
                click_position = local_position;
                local_good_id = mInfos.get(local_position).getId();
                Log.e(TAG, "当前点击上架按钮的商品id是：" + local_good_id);
                // Dismissed by either branch of ShangJiaTask's listeners.
                Utils.onCreateDialog(mContext, "请稍后...");
                ShangJiaTask();
            }
            break;
            case R.id.shunxu_change_layout: {
                ToastShow.getInstance(mContext).show("改变顺序按钮布局被点击");

            }
            break;
        }


    }
}
