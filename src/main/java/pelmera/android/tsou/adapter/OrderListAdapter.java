/*
 * Binds a list of shopping orders to rows, each showing the order number, status, one inflated
 * sub-row per product and a formatted total, plus the button group that matches the order's
 * status. All row buttons route through the adapter's own onClick, which reads the row position
 * stored under R.id.image_tag. From there it either opens a payment or order-detail screen, or,
 * for cancel and confirm-receipt, stores the position in a field, asks for confirmation and queues
 * a Volley form POST. Each request's getParams reads that stored position to find the order id.
 * Each response handler closes the progress dialog, parses a JSON reply carrying code and msg,
 * shows a toast and, on success, sends the ORDER_LIST_CHANGE broadcast.
 */
package pelmera.android.tsou.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.OrderInfo;
import cn.sylavik.entity.OrderItem;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.example.zszpw_9.widget.LookWuLiuPopupWindow2;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.activity.QdGoodDetailActivity;
import pelmera.android.tsou.activity.PelmeraOrderDetailActivity;
import pelmera.android.tsou.activity.R;
import pelmera.android.tsou.activity.ShouYinTaiActivity;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * The adapter is itself the click listener for all six row buttons, so one switch in onClick
 * handles them. The three local_*_position fields carry a clicked row from onClick to the request
 * builder that needs it.
 */
public class OrderListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The pattern always prints exactly two decimals and at least one integer digit: 5 becomes
     * 5.00, 1234.5 becomes 1234.50, and 0.456 rounds to 0.46 under the default half-even mode.
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");//保留两位小数

    /**
     * Raw body, code and msg of the latest cancel reply. The response listener writes them and
     * MakeQuXiaoOrderDataAndView reads them, so each new reply overwrites the previous one.
     */
    private String quxiao_data_str = "";
    private String quxiao_data_message = "";
    private String quxiao_data_code = "";

    /**
     * Same trio for the confirm-receipt reply, filled by ShouHuoTask's listener and read by
     * MakeShouHuoDataAndView.
     */
    private String shouhuo_data_str = "";
    private String shouhuo_data_message = "";
    private String shouhuo_data_code = "";

    /**
     * Same trio for the repeat-payment reply; submit_data_str keeps the text of the nested data
     * object returned on code 200.
     */
    private String submit_order_data_str = "";
    private String submit_order_data_message = "";
    private String submit_order_data_code = "";
    private String submit_data_str = "";
    /**
     * Row positions captured in onClick and read later, when Volley builds the request body, to
     * look up the order. A second click of the same kind before the body is built replaces the
     * stored position.
     */
    private int local_fukuan_position, local_quxiao_position, local_shouhuo_position;
    private LookWuLiuPopupWindow2 menuWindow;
    private static final String TAG = "OrderListAdapter";
    /**
     * Backing list for every row. Each position stored in a button tag or in a local_*_position
     * field is an index into this list, so it must keep its order while requests are pending.
     */
    private List<OrderInfo> data_list = new ArrayList<OrderInfo>();

    public OrderListAdapter(Context c) {
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Appends rather than replaces, so a caller wanting a fresh list calls ClearList first.
     * notifyDataSetChanged makes the ListView rebind its visible rows.
     */
    public void SetDataList(List<OrderInfo> lists) {
        data_list.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list itself; changes made through it need a notifyDataSetChanged call
     * before they show up.
     */
    public List<OrderInfo> getDataList() {
        return data_list;
    }

    public void ClearList() {
        data_list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data_list.size();
    }

    @Override
    public Object getItem(int i) {
        return data_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever SetDataList or ClearList changes
        // the list.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Uses the holder pattern: findViewById runs only when a row is first inflated, and
        // recycled rows get their holder back from the view tag.
        HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            convertView = mInflater.inflate(
                    R.layout.order_item, null);

            holder.order_num = (TextView) convertView
                    .findViewById(R.id.order_num);
            holder.order_status = (TextView) convertView
                    .findViewById(R.id.order_status);
            holder.order_desc = (TextView) convertView.findViewById(R.id.order_desc);

            holder.order_item_center_layout = (LinearLayout) convertView.findViewById(R.id.order_item_center_layout);

            //待付款
            holder.daifukuan_button_layout = (LinearLayout) convertView.findViewById(R.id.daifukuan_button_layout);
            holder.fukuan_button = (Button) convertView.findViewById(R.id.fukuan_button);//付款
            holder.quxiao_button = (Button) convertView.findViewById(R.id.quxiao_button);//取消订单
            //已发货
            holder.yifahuo_button_layout = (LinearLayout) convertView.findViewById(R.id.yifahuo_button_layout);
            holder.fahuo_wuliu_button = (Button) convertView.findViewById(R.id.fahuo_wuliu_button);//查看物流
            holder.shouhuo_button = (Button) convertView.findViewById(R.id.shouhuo_button);//确认收货
            //已完成
            holder.yiwancheng_button_layout = (LinearLayout) convertView.findViewById(R.id.yiwancheng_button_layout);
            holder.wancheng_wuliu_button = (Button) convertView.findViewById(R.id.wancheng_wuliu_button);//查看物流
            holder.pingjia_button = (Button) convertView.findViewById(R.id.pingjia_button);//评价晒图

            convertView.setTag(holder);
        } else {
            holder = (HolderView)convertView.getTag();
        }

        //给按钮赋值标记
        holder.fukuan_button.setTag(R.id.image_tag, position);
        // Tags and listeners are reapplied on every bind, not only at inflation, because a
        // recycled row may still carry another order's position. onClick reads this tag to know
        // which order was pressed.
        holder.fukuan_button.setOnClickListener(this);
        holder.quxiao_button.setTag(R.id.image_tag, position);
        holder.quxiao_button.setOnClickListener(this);

        holder.fahuo_wuliu_button.setTag(R.id.image_tag, position);
        holder.fahuo_wuliu_button.setOnClickListener(this);
        holder.shouhuo_button.setTag(R.id.image_tag, position);
        holder.shouhuo_button.setOnClickListener(this);

        holder.wancheng_wuliu_button.setTag(R.id.image_tag, position);
        holder.wancheng_wuliu_button.setOnClickListener(this);
        holder.pingjia_button.setTag(R.id.image_tag, position);
        holder.pingjia_button.setOnClickListener(this);
        //更改按钮状态
        if (data_list.get(position).getStatus().equals("待付款")) {
            // Exactly one button group is visible per status: 待付款 shows pay and cancel, 已发货 shows
            // logistics and confirm receipt, 已完成 shows logistics and review, and any other status
            // hides all three. getStatus must not return null here, since equals is called on it.
            holder.daifukuan_button_layout.setVisibility(View.VISIBLE);
            holder.yifahuo_button_layout.setVisibility(View.GONE);
            holder.yiwancheng_button_layout.setVisibility(View.GONE);
        } else if (data_list.get(position).getStatus().equals("已发货")) {
            holder.daifukuan_button_layout.setVisibility(View.GONE);
            holder.yifahuo_button_layout.setVisibility(View.VISIBLE);
            holder.yiwancheng_button_layout.setVisibility(View.GONE);
        } else if (data_list.get(position).getStatus().equals("已完成")) {
            holder.daifukuan_button_layout.setVisibility(View.GONE);
            holder.yifahuo_button_layout.setVisibility(View.GONE);
            holder.yiwancheng_button_layout.setVisibility(View.VISIBLE);
        } else {
            holder.daifukuan_button_layout.setVisibility(View.GONE);
            holder.yifahuo_button_layout.setVisibility(View.GONE);
            holder.yiwancheng_button_layout.setVisibility(View.GONE);
        }
        holder.order_num.setText("订单号:" + data_list.get(position).getOrder_sn());
        Log.e(TAG, "data_list.get(position).getStatus()=" + data_list.get(position).getStatus());
        holder.order_status.setText(data_list.get(position).getStatus() + "");

        holder.order_item_center_layout.setTag(R.id.image_tag,data_list.get(position).getOrder_sn());
        // A recycled row still holds the previous order's product sub-rows, so the container is
        // emptied before the loop adds one child per product; without this, rows would pile up on
        // each scroll.
        holder.order_item_center_layout.removeAllViews();
        if (((String) holder.order_item_center_layout.getTag(R.id.image_tag)).equals(data_list.get(position).getOrder_sn())) {
            //addView添加子布局
            for (int i = 0; i < data_list.get(position).getProduct().size(); i++) {
                // Each product's sub-row is inflated fresh on every bind and is not recycled. An
                // order with 3 products therefore costs 3 inflations each time its row is bound.
                View single_good_view = mInflater.inflate(
                        R.layout.order_single_good_item, null);
                ImageView good_image = (ImageView) single_good_view
                        .findViewById(R.id.good_image);
                //给商品图片加入点击事件
                good_image.setTag(R.id.image_tag,data_list.get(position).getProduct().get(i).getProduct_id());
                // The product id travels in the image's tag and the listener reads it back from
                // the clicked view, so the click always opens the product shown. The (int) cast
                // unboxes the tag and needs an Integer stored there.
                good_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int local_good_id = (int) v.getTag(R.id.image_tag);
                        Intent intent = new Intent(mContext, QdGoodDetailActivity.class);
                        intent.putExtra("detail_type", 0);
                        intent.putExtra("good_id", local_good_id);
                        mContext.startActivity(intent);
                    }
                });
                TextView good_name = (TextView) single_good_view.findViewById(R.id.good_name);
                TextView good_attr = (TextView) single_good_view.findViewById(R.id.good_attr);
                TextView good_price = (TextView) single_good_view.findViewById(R.id.good_price);
                TextView good_num = (TextView) single_good_view.findViewById(R.id.good_num);

                // The product's pic path is appended to a fixed host prefix. Glide loads it
                // asynchronously into good_image, showing default_image until the load completes.
                Glide.with(mContext).load("http://mall.shop.example" + data_list.get(position).getProduct().get(i).getPic()).placeholder(R.drawable.default_image).into(good_image);
                good_name.setText(data_list.get(position).getProduct().get(i).getProduct_name());
                good_attr.setText(data_list.get(position).getProduct().get(i).getProduct_attr());
                // Unit price goes through fnum, so 12.5 is shown as ￥12.50.
                good_price.setText("￥" + fnum.format(data_list.get(position).getProduct().get(i).getPrice()));
                // Quantity is shown with an X prefix, so 2 items read X2.
                good_num.setText("X" + data_list.get(position).getProduct().get(i).getProduct_number());
                holder.order_item_center_layout.addView(single_good_view);
            }
        } else {
            holder.order_item_center_layout.addView(null);
        }
        // Order total, also via fnum: 108 is shown as 108.00.
        holder.order_desc.setText(fnum.format(data_list.get(position).getTotalmoney()) + "");

        return convertView;
    }

    /**
     * Caches a row's views so getView skips the id lookups on recycled rows; one instance lives in
     * each row's tag.
     */
    class HolderView {
        TextView order_num, order_status;
        TextView order_desc;//订单总金额
        //装商品的布局
        LinearLayout order_item_center_layout;
        //待付款
        LinearLayout daifukuan_button_layout;
        Button fukuan_button, quxiao_button;
        //已发货
        LinearLayout yifahuo_button_layout;
        Button fahuo_wuliu_button, shouhuo_button;
        //已完成
        LinearLayout yiwancheng_button_layout;
        Button wancheng_wuliu_button, pingjia_button;
    }

    //取消订单向服务器提交网络请求
    public void QuXiaoOrderTask() {
        // Posts a cancel request for the order at local_quxiao_position. ShowQuXiaoDialog opens
        // the progress dialog before calling this, and either listener closes it.
        String quxiao_order_url = "http://mall.shop.example/App/member/OrderList.html?act=cancle";
        StringRequest quxiao_order_request = new StringRequest(Request.Method.POST,
                quxiao_order_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The body is kept in a field because MakeQuXiaoOrderDataAndView takes no
                        // arguments and reads quxiao_data_str directly.
                        quxiao_data_str = s.toString();
                        Log.e(TAG, "*****quxiao_data_str=" + quxiao_data_str);
                        MakeQuXiaoOrderDataAndView();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "*****error=" + error.getMessage());
                        // The error path also closes the progress dialog; without this it would
                        // stay on screen after a network failure.
                        Utils.onfinishDialog();
                        ToastShow.getInstance(mContext).show("取消订单失败,请稍后再试");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body, after QuXiaoOrderTask has
                // returned. The order is therefore looked up by the stored position at that later
                // moment.
                Map<String, String> params = new HashMap<String, String>();
                try {
                    Log.e(TAG, "当前操作的order_id=" + data_list.get(local_quxiao_position).getId());
                    // The numeric id is turned into text by appending an empty string, since the
                    // form map holds only Strings.
                    params.put("order_id", data_list.get(local_quxiao_position).getId() + "");
                    params.put("app_id", "5");
                    params.put("version_id", AdvDataShare.version_id);
                    params.put("version_mini", AdvDataShare.version_mini);
                    params.put("did", AdvDataShare.DEVICE_ID);
                    // encrypt_did is the MD5 of the device id joined to a fixed suffix, sent
                    // alongside the plain did. The same did/encrypt_did/mid set appears in all
                    // three requests.
                    params.put("encrypt_did",
                            MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_DID_SALT"));
                    params.put("mid", AdvDataShare.userId);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "抛出异常...");
                    // Any exception while filling the map, such as a stored position past the end
                    // of the list, makes the method return null instead of a partial map.
                    params = null;
                }
                return params;
            }
        };
        //TAG标签在请求发起后可以用来取消请求
        quxiao_order_request.setTag(TAG);
        // Queued through VolleyRequestUtil; the TAG set just above marks the request so it can be
        // cancelled by that tag.
        VolleyRequestUtil.getInstance(mContext).addToRequestQueue(quxiao_order_request);
    }

    //取消订单网络请求回调执行
    protected void MakeQuXiaoOrderDataAndView() {
        // The progress dialog is closed first, so it goes away whichever branch follows.
        Utils.onfinishDialog();
        // An empty body, the literal text null, or an empty array counts as failure before any
        // JSON parsing is tried.
        if (quxiao_data_str.equals("") || quxiao_data_str.equals("null")
                || quxiao_data_str.equals("[]")) {
            ToastShow.getInstance(mContext).show("操作失败,请稍后再试");
        } else {
            try {
                JSONObject jsonob = new JSONObject(quxiao_data_str);
                // getString throws JSONException when code or msg is missing, which lands in the
                // catch and shows the generic failure toast.
                quxiao_data_code = jsonob.getString("code");
                quxiao_data_message = jsonob.getString("msg");
                // Code is compared as text. A reply carrying code as the number 200 still matches,
                // because getString turns it into "200". On success the server msg is shown and
                // ORDER_LIST_CHANGE is broadcast.
                if (quxiao_data_code.equals("200")) {
                    ToastShow.getInstance(mContext).show(quxiao_data_message);
                    //发送广播更改定单状态
                    Intent refresh_order_list_intent = new Intent("ORDER_LIST_CHANGE");
                    mContext.sendBroadcast(refresh_order_list_intent);
                } else {
                    ToastShow.getInstance(mContext).show(quxiao_data_message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(mContext).show("操作失败,请稍后再试");
            }
        }
    }

    /**
     * Confirmation before cancelling. 否 sits on the positive button and only closes the dialog. 是
     * sits on the neutral button; it shows the 取消中... progress dialog and starts QuXiaoOrderTask.
     * local_quxiao_position must already be set when this is shown.
     */
    public void ShowQuXiaoDialog() {
        AlertDialog.Builder changecheckdialog = new AlertDialog.Builder(mContext)
                .setTitle("取消当前订单").setMessage("确定要取消当前订单吗?");

        changecheckdialog.setPositiveButton("否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setNeutralButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.onCreateDialog(mContext, "取消中...");
                        QuXiaoOrderTask();
                    }
                }).show();
    }

    //立即付款网络请求
    public void FuKuanTask() {
        // Posts a repeat-payment request for the order at local_fukuan_position, with its pay_id.
        // The reply is handed to MakeLjfkDataAndView.
        String ljfk_url = "http://mall.shop.example/App/member/OrderList.html?act=pay";
        Log.e(TAG, "ljfk_url=" + ljfk_url);
        StringRequest ljfk_request = new StringRequest(Request.Method.POST,
                ljfk_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        submit_order_data_str = s.toString();
                        Log.e(TAG, "*****submit_order_data_str=" + submit_order_data_str);
                        MakeLjfkDataAndView();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "*****error=" + error.getMessage());
                        Utils.onfinishDialog();
                        ToastShow.getInstance(mContext).show("操作失败,请稍后再试");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    Log.e(TAG, "再次付款时pay_id=" + data_list.get(local_fukuan_position).getPay_id());
                    Log.e(TAG, "再次付款时order_id=" + data_list.get(local_fukuan_position).getId());
                    params.put("order_id", data_list.get(local_fukuan_position).getId()+"");
                    params.put("pay_id", data_list.get(local_fukuan_position).getPay_id()+"");
                    // is_first_zhifu is sent as 1, the same value onClick puts in the bundle for
                    // the payment screen.
                    params.put("is_first_zhifu", "1");
                    params.put("app_id", "5");
                    params.put("version_id", AdvDataShare.version_id);
                    params.put("version_mini", AdvDataShare.version_mini);
                    params.put("did", AdvDataShare.DEVICE_ID);
                    params.put("encrypt_did",
                            MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_DID_SALT"));
                    params.put("mid", AdvDataShare.userId);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "抛出异常...");
                    params = null;
                }
                return params;
            }
        };
        //TAG标签在请求发起后可以用来取消请求
        ljfk_request.setTag(TAG);
        VolleyRequestUtil.getInstance(mContext).addToRequestQueue(ljfk_request);
    }

    //立即付款网络请求回调执行
    protected void MakeLjfkDataAndView() {
        // Screens empty replies the same way as the cancel handler, but with its own failure text.
        Utils.onfinishDialog();
        if (submit_order_data_str.equals("") || submit_order_data_str.equals("null")
                || submit_order_data_str.equals("[]")) {
            ToastShow.getInstance(mContext).show("提交失败,请稍后再试");
        } else {
            try {
                JSONObject jsonob = new JSONObject(submit_order_data_str);
                submit_order_data_code = jsonob.getString("code");
                submit_order_data_message = jsonob.getString("msg");
                // On 200 the data field is read as a string and parsed again as its own object. A
                // missing totalMoney, orderCode, log_id, product_name or consignee key throws
                // JSONException, which shows the failure toast.
                if (submit_order_data_code.equals("200")) {
                    submit_data_str = jsonob.getString("data");
                    JSONObject jsonob2 = new JSONObject(submit_data_str);
                    Double pay_total_money = jsonob2.getDouble("totalMoney");
                    String orderCodeString = jsonob2.getString("orderCode");
                    String log_id = jsonob2.getString("log_id");
                    String productname = jsonob2.getString("product_name");
                    String consignee = jsonob2.getString("consignee");
                } else if (submit_order_data_code.equals("300")) {
                    //发送广播更改定单状态
                    Intent refresh_order_list_intent = new Intent("ORDER_LIST_CHANGE");
                    // Code 300 broadcasts ORDER_LIST_CHANGE without any toast; every other code
                    // shows the server msg.
                    mContext.sendBroadcast(refresh_order_list_intent);
                } else {
                    ToastShow.getInstance(mContext).show(submit_order_data_message);
                }
            } catch (JSONException e) {
                ToastShow.getInstance(mContext).show("提交失败,请稍后再试");
            }
        }
    }

    //确认收货网络请求回调执行
    protected void MakeShouHuoDataAndView() {
        // Handles the confirm-receipt reply like the cancel reply: closes the dialog, screens
        // empty bodies, then shows msg and broadcasts ORDER_LIST_CHANGE only on code 200.
        Utils.onfinishDialog();
        if (shouhuo_data_str.equals("") || shouhuo_data_str.equals("null")
                || shouhuo_data_str.equals("[]")) {
            ToastShow.getInstance(mContext).show("确认失败,请稍后再试");
        } else {
            try {
                JSONObject jsonob = new JSONObject(shouhuo_data_str);
                shouhuo_data_code = jsonob.getString("code");
                shouhuo_data_message = jsonob.getString("msg");
                if (shouhuo_data_code.equals("200")) {
                    ToastShow.getInstance(mContext).show(shouhuo_data_message);
                    //发送广播更改定单状态
                    Intent refresh_order_list_intent = new Intent("ORDER_LIST_CHANGE");
                    mContext.sendBroadcast(refresh_order_list_intent);
                } else {
                    ToastShow.getInstance(mContext).show(shouhuo_data_message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(mContext).show("确认失败,请稍后再试");
            }
        }
    }

    //确认收货网络请求
    public void ShouHuoTask() {
        // Posts the confirm-receipt request. Unlike the cancel and pay requests, it sends the
        // order id under the key id rather than order_id.
        String shouhuo_url = "http://mall.shop.example/App/member/OrderDetail.html?act=ConfirmOrder";
        StringRequest shouhuo_request = new StringRequest(Request.Method.POST,
                shouhuo_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        shouhuo_data_str = s.toString();
                        Log.e(TAG, "*****shouhuo_data_str=" + shouhuo_data_str);
                        MakeShouHuoDataAndView();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "*****error=" + error.getMessage());
                        Utils.onfinishDialog();
                        ToastShow.getInstance(mContext).show("操作失败,请稍后再试");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    // As in the cancel request, the position is read only when Volley builds the
                    // body, so local_shouhuo_position must still point at the intended order then.
                    params.put("id", data_list.get(local_shouhuo_position).getId()+"");
                    params.put("app_id", "5");
                    params.put("version_id", AdvDataShare.version_id);
                    params.put("version_mini", AdvDataShare.version_mini);
                    params.put("did", AdvDataShare.DEVICE_ID);
                    params.put("encrypt_did",
                            MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "YOUR_DID_SALT"));
                    params.put("mid", AdvDataShare.userId);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "抛出异常...");
                    params = null;
                }
                return params;
            }
        };
        shouhuo_request.setTag(TAG);
        VolleyRequestUtil.getInstance(mContext).addToRequestQueue(shouhuo_request);
    }

    /**
     * Works like ShowQuXiaoDialog: 否 on the positive button only closes the dialog, while 是 on the
     * neutral button shows the 请稍后... progress dialog and starts ShouHuoTask.
     */
    public void ShowShouHuoDialog() {
        AlertDialog.Builder changecheckdialog = new AlertDialog.Builder(mContext)
                .setTitle("确认当前订单").setMessage("确定要确认当前订单吗?");

        changecheckdialog.setPositiveButton("否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setNeutralButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.onCreateDialog(mContext, "请稍后...");
                        ShouHuoTask();
                    }
                }).show();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; every case first reads the row position that
        // getView stored under R.id.image_tag.
        switch (view.getId()) {
            case R.id.fukuan_button:
                // Paying sends no request here. It opens ShouYinTaiActivity with the order's
                // payment list, id, first-payment flag and total.
                local_fukuan_position = (int) view.getTag(R.id.image_tag);
                Log.e(TAG, "当前操作的local_fukuan_position=" + local_fukuan_position);
                Log.e(TAG, "data_list.get(local_fukuan_position).getShould_paid()="
                        + data_list.get(local_fukuan_position).getShould_paid());
                Intent shouyintai_intent = new Intent(
                        mContext, ShouYinTaiActivity.class);
                Bundle mBundle = new Bundle();
                // Casting to Serializable requires the payment list's runtime type to be
                // serializable; otherwise the cast throws ClassCastException before the screen
                // opens.
                mBundle.putSerializable("payment_list", (Serializable) (data_list.get(local_fukuan_position).getPayMent()));
                mBundle.putInt("is_first_zhifu", 1);
                mBundle.putInt("local_order_id", data_list.get(local_fukuan_position).getId());
                // The total handed over is should_paid plus express_fee, so 98.00 plus 10.00 gives
                // 108.0.
                mBundle.putDouble("order_total_money",
                        data_list.get(local_fukuan_position).getShould_paid()+data_list.get(local_fukuan_position).getExpress_fee());
                shouyintai_intent.putExtras(mBundle);
                mContext.startActivity(shouyintai_intent);
                break;
            case R.id.quxiao_button:
                // Cancel and confirm receipt keep the position in a field, because the request
                // builder runs later and has no view to read the tag from.
                local_quxiao_position = (int) view.getTag(R.id.image_tag);
                ShowQuXiaoDialog();
                break;
            case R.id.shouhuo_button:
                local_shouhuo_position = (int) view.getTag(R.id.image_tag);
                Log.e(TAG, "当前local_shouhuo_position=" + local_shouhuo_position);
                ShowShouHuoDialog();
                break;
            case R.id.fahuo_wuliu_button:
                // The remaining three buttons (logistics for shipped orders, logistics for
                // completed orders, and review) each open PelmeraOrderDetailActivity with the same
                // order_id extra.
                int local_fahuo_position = (int) view.getTag(R.id.image_tag);
                Intent order_detail_intent3 = new Intent(mContext, PelmeraOrderDetailActivity.class);
                order_detail_intent3.putExtra("order_id", data_list.get(local_fahuo_position).getId());
                mContext.startActivity(order_detail_intent3);
                break;
            case R.id.pingjia_button:
                int local_pingjia_position = (int) view.getTag(R.id.image_tag);
                Intent order_detail_intent = new Intent(mContext, PelmeraOrderDetailActivity.class);
                order_detail_intent.putExtra("order_id", data_list.get(local_pingjia_position).getId());
                mContext.startActivity(order_detail_intent);
                break;
            case R.id.wancheng_wuliu_button:
                int local_wancheng_position = (int) view.getTag(R.id.image_tag);
                Intent order_detail_intent2 = new Intent(mContext, PelmeraOrderDetailActivity.class);
                order_detail_intent2.putExtra("order_id", data_list.get(local_wancheng_position).getId());
                mContext.startActivity(order_detail_intent2);
                break;
        }
    }
}
