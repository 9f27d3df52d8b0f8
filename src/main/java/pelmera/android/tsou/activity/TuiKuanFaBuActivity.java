/*
 * Lets the user apply for a refund on one order, or edit an existing application. The order id
 * comes from the launching intent. SetData loads the refund limits and any existing application by
 * POST, and MakeTuiKuanDataAndView parses the reply into max_tuikuan_money, score,
 * tuikuan_reason_id and back_remark, which FillTuiKuanView shows. On submit,
 * checkTuikuaninformation copies the form back into those fields before AddTuiKuanTask posts them.
 * MakeAddTuiKuanDataAndView closes the progress dialog and, on success, broadcasts
 * ORDER_LIST_CHANGE and finishes.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.TuiKuanReason;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class TuiKuanFaBuActivity extends Activity implements View.OnClickListener
{
    private static final String TAG = "TuiKuanFaBuActivity";
    /**
     * Raw body of the load response, kept so MakeTuiKuanDataAndView can parse it after the Volley
     * callback returns; stays "" until a response arrives.
     */
    private String           all_data_str          = "";
    /**
     * Load result code: "500" leaves the button as "submit application" with values at the top
     * level, "200" switches it to "modify application" and reads values from the nested data
     * object.
     */
    private String           order_data_code               = "";
    private String           order_data_message               = "";
    private String           order_data_str               = "";
    /**
     * Raw body of the submit response, parsed by MakeAddTuiKuanDataAndView.
     */
    private String           tuikuan_data_str               = "";
    private String           tuikuan_data_code               = "";
    private String           tuikuan_data_message               = "";

    private Button tijiao_button;
    private int order_id;//接收传递进来的order_id
    private ImageButton back_img;
    private RelativeLayout no_data_layout;
    private TextView no_data_text;
    private RelativeLayout progress_bar_layout;

    private RelativeLayout reason_content_layout;
    private TextView tuikuan_reason;
    private EditText tuikuan_money_edit;
    private EditText beizhu_edit;
    private TextView jifen_title;
    private TextView jifen_edit;
    private LinearLayout jifen_layout;
    /**
     * Refundable points from the load response; the points row is only made visible when this is
     * above 0.
     */
    private int score;
    /**
     * Filled from the server on code 200, then overwritten with the trimmed remark box text by
     * checkTuikuaninformation, which is the value AddTuiKuanTask sends.
     */
    private String back_remark = "";
    /**
     * Trimmed amount text captured during validation; checked against the pattern and
     * max_tuikuan_money.
     */
    private String tuikuan_money = "";

    /**
     * Reasons in id order 1 to 5, so a dialog index maps straight to an entry, e.g. index 2 gives
     * id 3.
     */
    private List<TuiKuanReason> data_list = new ArrayList<TuiKuanReason>();
    private Double max_tuikuan_money;//申请退款界面，最大可以退的钱数
    /**
     * 0 means no reason chosen yet and is rejected by checkTuikuaninformation; set by the dialog
     * or by a "200" load.
     */
    private int tuikuan_reason_id;//退款原因id

     @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must run before setContentView, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tui_kuan_fa_bu);
        // getInt yields 0 if the extra is absent, and the 0 is then sent to the server as the id.
        order_id = this.getIntent().getExtras().getInt("order_id");
        Log.e("TuiKuanFaBuActivity", "接收到的order_id="+ order_id);
        // These texts are repeated by id in FillTuiKuanView, so both places must stay in step.
        data_list.add(new TuiKuanReason(1,"买卖双方协商一致"));
        data_list.add(new TuiKuanReason(2,"买错/多买/不想要"));
        data_list.add(new TuiKuanReason(3,"商品质量问题"));
        data_list.add(new TuiKuanReason(4,"未收到货"));
        data_list.add(new TuiKuanReason(5,"其他"));
        // Views are bound before SetData because its callbacks write to them.
        InitView();
        SetData();
    }

    /**
     * 弹出退款理由选择框
     */
    public void ShowProvinceDialog()
    {
        if (data_list != null && data_list.size()>0)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final CharSequence[] reason_items = new CharSequence[data_list.size()];
            for (int i=0;i<data_list.size();i++)
            {
                reason_items[i]=data_list.get(i).getReason_detail();
            }
            // Pre-checks the entry whose text equals the current label, e.g. a label of "未收到货"
            // checks index 3; no match leaves nothing checked.
            for (int i=0; i<reason_items.length; i++)
            {
                if (tuikuan_reason.getText().toString().equals(reason_items[i])) {
                    builder.setSingleChoiceItems(reason_items, i, null);//选中当前已选的退款理由
                }
            }
            builder.setTitle("请选择退款理由");
            // A tap copies the label and the id at the same index, e.g. which 4 sets id 5 and
            // "其他".
            builder.setItems(reason_items, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    tuikuan_reason.setText(reason_items[which]);
                    tuikuan_reason_id = data_list.get(which).getReason_id();
                    Log.e("TuiKuanFaBuActivity", "选中的退款理由是"+reason_items[which]);
                    Log.e("TuiKuanFaBuActivity", "选中的退款理由id是"+tuikuan_reason_id);
                    dialog.cancel();
                }
            }).setPositiveButton("取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            }).create().show();
        }
    }

    private void SetData()
    {
        // The order id travels in the query string, while identity fields go in the POST body from
        // getParams.
        String load_url = "http://shop-backend.example/App/applyRefund-1.html?id="+ order_id;
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, load_url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // Volley delivers this on the main thread, so parsing and view updates can
                        // follow directly.
                        all_data_str = response.toString();
                        Log.e(TAG, "*****all_data_str="+ all_data_str);
                        MakeTuiKuanDataAndView();

                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e(TAG, "*****error=" + error.getMessage());
                // On network failure the spinner is replaced by a clickable retry text; tapping it
                // runs SetData again via onClick.
                progress_bar_layout.setVisibility(View.GONE);
                no_data_text.setText("网络超时,点击重试");
                no_data_text.setClickable(true);
                no_data_layout.setVisibility(View.VISIBLE);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> map = new HashMap<String, String>();
                try
                {
                    map.put("app_id", "5");
                    map.put("version_id", AdvDataShare.version_id);
                    map.put("version_mini", AdvDataShare.version_mini);
                    map.put("did", AdvDataShare.DEVICE_ID);
                    String encrypt_did = MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "ENCRYPT_DID_SALT_PLACEHOLDER");
                    map.put("encrypt_did", encrypt_did);
                    map.put("mid", AdvDataShare.userId);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    Log.e(TAG, "抛出异常...");
                    // Any exception discards the partly built map and returns null instead.
                    map = null;
                }
                return map;
            }
        };
        // The tag lets callers cancel every request of this screen together through the queue.
        stringRequest.setTag("TuiKuanFaBuActivity");
        VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);
    }

    protected void MakeTuiKuanDataAndView()
    {
        // The spinner is hidden first so that every outcome below leaves it off.
        progress_bar_layout.setVisibility(View.GONE);
        // Empty, "null" and "[]" bodies are treated as failure without parsing.
        if (all_data_str.equals("") || all_data_str.equals("null") || all_data_str.equals("[]"))
        {
            no_data_text.setText("退款界面加载失败,点击重试");
            no_data_text.setClickable(true);
            no_data_layout.setVisibility(View.VISIBLE);
        } else
        {
            try
            {
                JSONObject object = new JSONObject(all_data_str);
                order_data_code = object.getString("code");
                order_data_message = object.getString("message");
                Log.e(TAG, "---order_data_message="+order_data_message);
                if (order_data_code.equals("500"))
                {
                    Log.e(TAG, "---order_data_message="+order_data_message);
                    max_tuikuan_money = object.getDouble("maxBackMoney");
                    score = object.getInt("score");
                    Log.e(TAG, "返回的score="+score);
                    tijiao_button.setText("提交申请");
                }
                else if (order_data_code.equals("200"))
                {
                    Log.e(TAG, "---order_data_message="+order_data_message);
                    // For "200" the data field is read as text and parsed again, while score is
                    // still read from the top level.
                    order_data_str = object.getString("data");
                    JSONObject data_obj = new JSONObject(order_data_str);
                    tuikuan_reason_id = data_obj.getInt("reason");
                    max_tuikuan_money = data_obj.getDouble("back_money");
                    back_remark = data_obj.getString("back_remark");
                    score = object.getInt("score");
                    Log.e(TAG, "返回的score="+score);
                    tijiao_button.setText("修改申请");
                }
                // Any code other than "500" or "200" sets no fields, so the form shows whatever
                // the fields already hold.
                FillTuiKuanView();
            } catch (JSONException e)
            {
                e.printStackTrace();
                no_data_text.setText("退款界面加载失败,点击重试");
                no_data_text.setClickable(true);
                no_data_layout.setVisibility(View.VISIBLE);
            }
        }

    }

    private void FillTuiKuanView()
    {
        // Concatenating a Double gives its Java text, e.g. 20 shows as "20.0" and 12.5 as "12.5".
        tuikuan_money_edit.setText(""+max_tuikuan_money);
        if (score>0)
        {
            jifen_layout.setVisibility(View.VISIBLE);
            jifen_edit.setText(score+"");
        }
        // Id 0 or any id outside 1 to 5 leaves the reason label unchanged.
        if (tuikuan_reason_id==1)
        {
            tuikuan_reason.setText("买卖双方协商一致");
        }
        else if (tuikuan_reason_id==2)
        {
            tuikuan_reason.setText("买错/多买/不想要");
        }
        else if (tuikuan_reason_id==3)
        {
            tuikuan_reason.setText("商品质量问题");
        }
        else if (tuikuan_reason_id==4)
        {
            tuikuan_reason.setText("未收到货");
        }
        else if (tuikuan_reason_id==5)
        {
            tuikuan_reason.setText("其他");
        }
        // The literal text "null" from the server counts as empty, so the hint is shown instead.
        if (back_remark==null || back_remark.equals("") || back_remark.equals("null"))
        {
            beizhu_edit.setHint("请输入备注信息");
        }
        else
        {
            beizhu_edit.setText(back_remark);
        }
    }

    private void InitView()
    {
        back_img = (ImageButton)this.findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        no_data_layout = (RelativeLayout)this.findViewById(R.id.no_data_layout);
        no_data_text = (TextView)this.findViewById(R.id.no_data_text);
        no_data_text.setOnClickListener(this);
        progress_bar_layout = (RelativeLayout)this.findViewById(R.id.progress_bar_layout);
        reason_content_layout = (RelativeLayout)this.findViewById(R.id.reason_content_layout);
        reason_content_layout.setOnClickListener(this);
        tuikuan_reason = (TextView)this.findViewById(R.id.tuikuan_reason);
        tuikuan_money_edit = (EditText)this.findViewById(R.id.tuikuan_money_edit);
        jifen_layout = (LinearLayout)this.findViewById(R.id.jifen_layout);
        jifen_title = (TextView)this.findViewById(R.id.jifen_title);
        // The points title is the word "refundable" prefixed to the shared points word.
        jifen_title.setText("可退"+AdvDataShare.JIFEN_WORD);
        jifen_edit = (TextView)this.findViewById(R.id.jifen_edit);
        beizhu_edit = (EditText)this.findViewById(R.id.beizhu_edit);
        tijiao_button = (Button)this.findViewById(R.id.tijiao_button);
        tijiao_button.setOnClickListener(this);

    }

    public void AddTuiKuanTask()
    {
        // The same act=add request serves both new and edited applications, and the order id goes
        // in the body.
        String add_tuikuan_url = "http://shop-backend.example/App/applyRefund-1.html?act=add";
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, add_tuikuan_url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        tuikuan_data_str = response.toString();
                        Log.e(TAG, "*****tuikuan_data_str=" + tuikuan_data_str);
                        MakeAddTuiKuanDataAndView();

                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // The "submitting" dialog opened in onClick must be closed here as well, or it
                // stays on screen after a network failure.
                Log.e(TAG, "*****error=" + error.getMessage());
                progress_bar_layout.setVisibility(View.GONE);
                Utils.onfinishDialog();
                ToastShow.getInstance(TuiKuanFaBuActivity.this).show("网络超时,请稍后再试");
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> map = new HashMap<String, String>();
                try
                {
                    Log.e(TAG, "*****tuikuan_reason_id="+tuikuan_reason_id);
                    map.put("order_id", ""+order_id);
                    map.put("reason", ""+tuikuan_reason_id);
                    // The amount is read again from the edit box at send time, trimmed as in
                    // validation.
                    map.put("back_money", tuikuan_money_edit.getText().toString().trim());
                    // An empty remark is replaced with "未填写" so the field is never sent blank.
                    if (back_remark==null || back_remark.equals(""))
                    {
                        map.put("back_remark", "未填写");
                    }
                    else
                    {
                        map.put("back_remark", back_remark);
                    }
                    map.put("app_id","5");
                    map.put("version_id", AdvDataShare.version_id);
                    map.put("version_mini", AdvDataShare.version_mini);
                    map.put("did",AdvDataShare.DEVICE_ID);
                    String encrypt_did = MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "ENCRYPT_DID_SALT_PLACEHOLDER");
                    map.put("encrypt_did",encrypt_did);
                    map.put("mid",AdvDataShare.userId);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    Log.e(TAG, "抛出异常...");
                    map = null;
                }
                return map;
            }
        };
        stringRequest.setTag("TuiKuanFaBuActivity");
        VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);
    }

    protected void MakeAddTuiKuanDataAndView()
    {
        // Dismissed before any branch so every reply, good or bad, closes the progress dialog.
        Utils.onfinishDialog();
        if (tuikuan_data_str.equals("") || tuikuan_data_str.equals("null") || tuikuan_data_str.equals("[]"))
        {
            ToastShow.getInstance(this).show("退款申请发布失败");
        } else
        {
            try
            {
                JSONObject object = new JSONObject(tuikuan_data_str);
                tuikuan_data_code = object.getString("code");
                tuikuan_data_message = object.getString("message");
                // Only "300" counts as success; any other code, or an empty or unparsable body,
                // shows a failure toast and keeps the form open.
                if (tuikuan_data_code.equals("300"))
                {
                    ToastShow.getInstance(this).show("退款申请发布成功");
                    /**-----发送订单列表变更广播，通知订单界面更新数据-----**/
                    Intent change_intent_1 = new Intent("ORDER_LIST_CHANGE");
                    this.sendBroadcast(change_intent_1);
                    finish();
                }
                else
                {
                    ToastShow.getInstance(this).show("退款申请发布失败,请稍后再试");
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
                ToastShow.getInstance(this).show("退款申请发布失败,请稍后再试");
            }
        }
    }

    /**
     * 检验输入的信息
     */
    private boolean checkTuikuaninformation()
    {
        boolean flag=false;
        // The form values are copied into the fields even when validation then fails.
        back_remark=beizhu_edit.getText().toString().trim();
        tuikuan_money=tuikuan_money_edit.getText().toString().trim();
        if (tuikuan_reason_id==0)
        {
            ToastShow.getInstance(this).show("必须选择一个退款原因");
            return flag;
        }
        // Accepts digits with an optional single fractional part and optional leading plus, e.g.
        // "12", "12.50" and "+3" pass; "-1", ".5", "12." and "" fail.
        Pattern pattern = Pattern.compile("^\\+?(?:(?:\\d+\\.\\d+)|(?:\\d+))$"); // 判断非负数
        Matcher matcher = pattern.matcher(tuikuan_money);
        if(!matcher.matches())
        {
            tuikuan_money_edit.requestFocus();
            tuikuan_money_edit.setFocusable(true);
            tuikuan_money_edit.setError("输入退款金额只能为非负数");
            return flag;
        }
        // Skipped while no limit has loaded; with a limit of 50.0, "50" passes and "50.01" fails.
        // Double.parseDouble accepts the leading plus the pattern allows.
        if (max_tuikuan_money!=null && Double.parseDouble(tuikuan_money)>max_tuikuan_money)
        {
            tuikuan_money_edit.requestFocus();
            tuikuan_money_edit.setFocusable(true);
            tuikuan_money_edit.setError("输入退款金额不能超过最大退款金额");
            return flag;
        }
        else
        {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_img:
                finish();
                break;
            // Retry path: hides the error, shows the spinner and reloads.
            case R.id.no_data_text:
                no_data_layout.setVisibility(View.GONE);
                progress_bar_layout.setVisibility(View.VISIBLE);
                SetData();
                break;
            case R.id.reason_content_layout:
                ShowProvinceDialog();
                break;
            case R.id.tijiao_button:
                // The progress dialog is only opened after validation passes;
                // MakeAddTuiKuanDataAndView or the error listener closes it.
                if (checkTuikuaninformation()) {
                    Utils.onCreateDialog(TuiKuanFaBuActivity.this, "正在提交...");
                    AddTuiKuanTask();
                }
                break;
            default:
                break;
        }
    }
}
