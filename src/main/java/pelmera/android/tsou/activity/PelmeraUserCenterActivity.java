/*
 * Shows the signed-in member's profile screen and links to order, coupon, favourites, trial,
 * address and shop-management screens. Each time the screen resumes, SetUserData posts device and
 * member identifiers with Volley and saves the raw reply in all_data_str. MakeUserInfoDataAndView
 * then parses that reply into user_list and local_user, and FillUserCenterView copies local_user
 * into the views and into shared AdvDataShare fields. The views must already be bound by InitView
 * in onCreate, because the reply can arrive at any point after onResume.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.PelmeraUser;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

public class PelmeraUserCenterActivity  extends Activity implements View.OnClickListener {

    /**
     * Serves both as the log tag and as the Volley request tag that onDestroy uses to cancel
     * pending calls.
     */
    private static final String TAG="PelmeraUserCenterActivity";

    private TextView top_title;
    private ImageButton back_img;
    private ImageButton top_share_button;
    private ImageButton update_userinfo_button;

    private ScrollView scrollview01;

    private ImageView logo;
    private TextView username;
    private TextView phone;

    private RelativeLayout user_jifen_layout;
    private TextView jifen;

    private RelativeLayout wddd_layout;
    private RelativeLayout wdyhq_layout;
    private RelativeLayout wdsc_layout;
    private RelativeLayout wdsy_layout;
    private RelativeLayout shdz_layout;

    private RelativeLayout goto_dianpu_manage_layout;

    private List<PelmeraUser> user_list=new ArrayList<PelmeraUser>();//会员中心接口返回的数据

    /**
     * Holds the first parsed member, set only when parsing yields a non-null element, and read by
     * FillUserCenterView.
     */
    private PelmeraUser local_user;

    /**
     * Raw reply body from the last successful request, written in onResponse and parsed in
     * MakeUserInfoDataAndView.
     */
    private String all_data_str="";
    private  String user_data_code="";//返回码
    private  String user_data_message="";//返回信息
    private  String user_data_str="";//返回的jsondata数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this runs ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pelmera_user_center);
        InitView();

    }

    @Override
    protected void onResume() {
        // The loading dialog opened here is closed either by the error listener or at the start of
        // MakeUserInfoDataAndView, so one of them runs for each request.
        Utils.onCreateActionDialog(PelmeraUserCenterActivity.this);
        // Fetching in onResume rather than onCreate re-reads the profile whenever the user comes
        // back from another screen.
        SetUserData();
        super.onResume();
    }

    private void SetUserData() {
        // Clearing first keeps index 0 pointing at the newest result; without it, a second resume
        // would append the new member after the old one and the stale entry would still be shown.
        if(user_list!=null&&user_list.size()>0){
            user_list.clear();
        }

        String qiandao_center_url="http://mall.shop.example/App/member/memberCenter.html";


        StringRequest request=new StringRequest(
                Request.Method.POST,
                qiandao_center_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        all_data_str=response.toString();
                        Log.e(TAG,"*****all_data_str="+all_data_str);
                        MakeUserInfoDataAndView();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG,"*****error="+error.getMessage());
                        Utils.onfinishActionDialog();
                        ToastShow.getInstance(PelmeraUserCenterActivity.this).show("会员信息加载失败");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // If building the map throws, null is returned and Volley sends the POST with no
                // form body.
                Map<String, String> params= null;
                try {
                    params = new HashMap<String, String>();
                    params.put("app_id","5");
                    params.put("version_id", AdvDataShare.version_id);//version_id
                    params.put("version_mini",AdvDataShare.version_mini);//version_mini
                    params.put("did",AdvDataShare.DEVICE_ID);//did
                    // The device ID is joined with a fixed suffix and MD5-hashed, then sent
                    // alongside the plain did.
                    params.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_DID_SALT"));//encrypt_did
                    params.put("mid",AdvDataShare.userId);//mid
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG,"抛出异常...");
                    params=null;
                }
                return params;
            }
        };

        // Tagging lets the whole request be cancelled by name from onDestroy.
        request.setTag(TAG);
        VolleyRequestUtil.getInstance(this).addToRequestQueue(request);//request加入队列
    }

    /**
     * @Title: MakeUserInfoDataAndView
     * @Description: 解析model层数据以及更新VIew
     */
    protected void MakeUserInfoDataAndView(){
        Utils.onfinishActionDialog();
        // Treats an empty body and the literal texts null and [] as no data, for which only a
        // failure toast is shown.
        if(all_data_str.equals("")||all_data_str.equals("null")||all_data_str.equals("[]")){
            ToastShow.getInstance(PelmeraUserCenterActivity.this).show("会员信息加载失败");
        }else{
            try {
                JSONObject json_data_obj = new JSONObject(all_data_str);
                // getString throws JSONException when code or msg is absent, which sends control
                // to the catch block and its separate toast.
                user_data_code=json_data_obj.getString("code");//返回码
                user_data_message=json_data_obj.getString("msg");//返回信息
                // Any code other than 200 shows the server's own msg text to the user instead of
                // the generic failure text.
                if(user_data_code.equals("200")){
                    user_data_str=json_data_obj.getString("data");//返回的jsondata数据
                    Log.e(TAG,"***user_data_str="+user_data_str);
                    Gson gson = new Gson();
                    Type listtype = new TypeToken<ArrayList<PelmeraUser>>(){}.getType();
                    // The data object is wrapped in brackets so Gson can parse it as a one-element
                    // list; for example data {"realname":"A"} becomes [{"realname":"A"}] and
                    // yields one PelmeraUser.
                    user_list.addAll((Collection<? extends PelmeraUser>) gson.fromJson("["+user_data_str+"]", listtype));
                    Log.e(TAG,"当前user_list长度是"+user_list.size());
                    // Gson can produce a null element, for example when data is the text null, so
                    // the first entry is checked before use.
                    if(user_list.size()>0&&user_list.get(0)!=null){
                        local_user=user_list.get(0);
                        FillUserCenterView();
                    }else{
                        ToastShow.getInstance(PelmeraUserCenterActivity.this).show("会员信息加载失败");
                    }
                }else{
                    ToastShow.getInstance(PelmeraUserCenterActivity.this).show(user_data_message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(PelmeraUserCenterActivity.this).show("会员信息接口出现异常");
            }
        }
    }

    /**
     * @Title: FillUserCenterView
     * @Description: 填充视图显示
     */
    private void FillUserCenterView(){
        // An avatar is loaded only when the path is non-empty; otherwise the logo view keeps
        // whatever it already shows.
        if(local_user.getHeadpic()!=null&&!local_user.getHeadpic().equals("")){
            if(local_user.getHeadpic().contains("http://")){
                Glide.with(PelmeraUserCenterActivity.this)
                        .load(local_user.getHeadpic())
                        .placeholder(R.drawable.default_image)
                        .into(logo);
            }else{
                Glide.with(PelmeraUserCenterActivity.this)
                        .load("http://mall.shop.example"+local_user.getHeadpic())
                        .placeholder(R.drawable.default_image)
                        .into(logo);
            }
        }
        if(local_user.getRealname()!=null&&!local_user.getRealname().equals("")){
            // The shared realName is updated only for a non-empty name, so an empty reply leaves
            // the earlier shared value in place.
            AdvDataShare.realName=local_user.getRealname();//填入共享变量
            username.setText(local_user.getRealname());
        }else{
            username.setText("姓名未设置");
        }
        phone.setText(local_user.getMobile());
        // The mobile number is stored as the shared userName for use by other screens.
        AdvDataShare.userName=local_user.getMobile();
        // Appending an empty string turns the value into text, so a numeric points value is not
        // passed to the setText overload that expects a string resource ID.
        jifen.setText(local_user.getMember_current_integral()+"");
        // The shop-management row is shown only when the value is exactly 1; null and every other
        // value hide it.
        if(local_user.getStore_management()!=null){
            if(local_user.getStore_management()==1){//判断用户是否开过店，1已经开了
                goto_dianpu_manage_layout.setVisibility(View.VISIBLE);
            }else{
                goto_dianpu_manage_layout.setVisibility(View.GONE);
            }
        }else{
            goto_dianpu_manage_layout.setVisibility(View.GONE);
        }
    }

    /**
     * @Title: InitView
     * @Description: 初始化组件和绑定监听
     */
    private void InitView(){
        top_title=(TextView)findViewById(R.id.top_title);
        top_title.setText("会员中心");

        back_img=(ImageButton)findViewById(R.id.back_img);
        // Back and share buttons from the common title bar are hidden on this screen.
        back_img.setVisibility(View.GONE);

        top_share_button=(ImageButton)findViewById(R.id.top_share_button);
        top_share_button.setVisibility(View.GONE);

        update_userinfo_button=(ImageButton)findViewById(R.id.update_userinfo_button);
        update_userinfo_button.setOnClickListener(PelmeraUserCenterActivity.this);

        scrollview01=(ScrollView)findViewById(R.id.scrollview01);

        logo=(ImageView)findViewById(R.id.logo);

        username=(TextView)findViewById(R.id.username);

        phone=(TextView)findViewById(R.id.phone);

        user_jifen_layout=(RelativeLayout)findViewById(R.id.user_jifen_layout);

        jifen=(TextView)findViewById(R.id.jifen);

        wddd_layout=(RelativeLayout)findViewById(R.id.wddd_layout);
        wddd_layout.setOnClickListener(PelmeraUserCenterActivity.this);
        wdyhq_layout=(RelativeLayout)findViewById(R.id.wdyhq_layout);
        wdyhq_layout.setOnClickListener(PelmeraUserCenterActivity.this);
        wdsc_layout=(RelativeLayout)findViewById(R.id.wdsc_layout);
        wdsc_layout.setOnClickListener(PelmeraUserCenterActivity.this);
        wdsy_layout=(RelativeLayout)findViewById(R.id.wdsy_layout);
        wdsy_layout.setOnClickListener(PelmeraUserCenterActivity.this);
        shdz_layout=(RelativeLayout)findViewById(R.id.shdz_layout);
        shdz_layout.setOnClickListener(PelmeraUserCenterActivity.this);
        goto_dianpu_manage_layout=(RelativeLayout)findViewById(R.id.goto_dianpu_manage_layout);
        // All rows share this activity as listener and are told apart by view ID in onClick.
        goto_dianpu_manage_layout.setOnClickListener(PelmeraUserCenterActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag stops pending replies from reaching views after the activity is gone.
        VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
        super.onDestroy();
    }

    @Override
    public void onClick(View arg0) {
        // Each case opens one screen with a plain intent; this screen stays on the back stack, and
        // its data reloads in onResume when the user returns.
        switch (arg0.getId()){
            case R.id.update_userinfo_button://修改个人信息
                Intent update_user_info_intent=new Intent(PelmeraUserCenterActivity.this,PelmeraUserInfoActivity.class);
                startActivity(update_user_info_intent);
                break;
            case R.id.wddd_layout://我的订单
                Intent user_order_list_intent=new Intent(PelmeraUserCenterActivity.this,UserOrderListManageActivity.class);
                startActivity(user_order_list_intent);
                break;
            case R.id.wdyhq_layout://我的优惠券
                Intent wdyhq_intent=new Intent(PelmeraUserCenterActivity.this,MyYhqListActivity.class);
                startActivity(wdyhq_intent);
                break;
            case R.id.wdsc_layout://我的收藏
                Intent wdsc_intent=new Intent(PelmeraUserCenterActivity.this,CollectCenterActivity.class);
                startActivity(wdsc_intent);
                break;
            case R.id.wdsy_layout://我的试用
                Intent wdsy_intent=new Intent(PelmeraUserCenterActivity.this,PelmeraMyShiYongCenterActivity.class);
                startActivity(wdsy_intent);
                break;
            case R.id.shdz_layout://送货地址
                Intent shdz_intent=new Intent(PelmeraUserCenterActivity.this,UserAddressManageActivity.class);
                // The address screen receives is_choose_address set to 0, the only extra passed by
                // any case here.
                shdz_intent.putExtra("is_choose_address",0);
                startActivity(shdz_intent);
                break;
            case R.id.goto_dianpu_manage_layout://我的店铺管理
                Intent shop_manage_intent=new Intent(PelmeraUserCenterActivity.this,PelmeraShopManageIndexActivity.class);
                startActivity(shop_manage_intent);
                break;
            case R.id.top_share_button://设置中心
                Intent setting_center_intent=new Intent(PelmeraUserCenterActivity.this,SettingCenterActivity.class);
                startActivity(setting_center_intent);
                break;
        }
    }
}
