package pelmera.android.tsou.activity;

public final class R {
public final static class drawable {
	public final static int ic_preference_top_normal=0x7f0200c5;


	public final static int ic_preference_top_pressed=0x7f0200c6;


	public final static int icon_arrow_gray=0x7f0200c7;


	public final static int icon_en=0x7f0200c8;


	public final static int icon_st=0x7f0200c9;


	public final static int image01=0x7f0200ca;


	public final static int image02=0x7f0200cb;


	public final static int image03=0x7f0200cc;


	public final static int image04=0x7f0200cd;


	public final static int image05=0x7f0200ce;


	public final static int image_position_bg=0x7f0200cf;


	public final static int img_default=0x7f0200d0;


	public final static int img_sel=0x7f0200d1;


	public final static int index_qiandao_image=0x7f0200d2;


	public final static int input_bg=0x7f0200d3;


	public final static int j=0x7f0200d4;


	public final static int jiantou1=0x7f0200d5;


	public final static int jiantou2=0x7f0200d6;


	public final static int jiantou3=0x7f0200d7;


	public final static int jiantou4=0x7f0200d8;


	public final static int jiantou5=0x7f0200d9;


	public final static int jibie_right_frame_bg=0x7f0200da;


	public final static int jrdp=0x7f0200db;


	public final static int jubao_alert_dialog2=0x7f0200dc;


	public final static int k=0x7f0200dd;


	public final static int kefu_image=0x7f0200de;


	public final static int kq=0x7f0200df;


	public final static int kq_click=0x7f0200e0;


	public final static int kq_item_style=0x7f0200e1;


	public final static int l=0x7f0200e2;


	public final static int line2=0x7f0200e3;


	public final static int line_image=0x7f0200e4;


	public final static int list_selector_background=0x7f0200e5;


	public final static int load_failed=0x7f0200e6;


	public final static int load_succeed=0x7f0200e7;


	public final static int loading=0x7f0200e8;


	public final static int loading_ios=0x7f0200e9;


	public final static int login_button_bg=0x7f0200ea;


	public final static int login_image=0x7f0200eb;


	public final static int logo_image=0x7f0200ec;


	public final static int m=0x7f0200ed;


	public final static int mark=0x7f0200ee;


	public final static int market_bottom_background=0x7f0200ef;


	public final static int minus_image=0x7f0200f0;


	public final static int minus_image2=0x7f0200f1;


	public final static int mm_checkbox_btn=0x7f0200f2;


	public final static int mm_checkbox_mini=0x7f0200f3;


	public final static int mm_checkbox_mini_checked=0x7f0200f4;


	public final static int mm_checkbox_mini_normal=0x7f0200f5;


	public final static int mm_edit=0x7f0200f6;


	public final static int mm_edit_focused=0x7f0200f7;


	public final static int mm_edit_normal=0x7f0200f8;


	public final static int mm_listitem_disable=0x7f0200f9;


	public final static int mm_listitem_normal=0x7f0200fa;


	public final static int mm_listitem_pressed=0x7f0200fb;


	public final static int mm_submenu=0x7f0200fc;


	public final static int mm_submenu_normal=0x7f0200fd;


	public final static int mm_submenu_pressed=0x7f0200fe;


	public final static int mm_title_act_btn_disable=0x7f0200ff;


	public final static int mm_title_act_btn_focused=0x7f020100;


	public final static int mm_title_act_btn_normal=0x7f020101;


	public final static int mm_title_act_btn_pressed=0x7f020102;


	public final static int mm_title_back_focused=0x7f020103;


	public final static int mm_title_back_normal=0x7f020104;


	public final static int mm_title_back_pressed=0x7f020105;


	public final static int mm_title_bg=0x7f020106;


	public final static int mm_title_btn_back=0x7f020107;


	public final static int mm_title_btn_focused=0x7f020108;


	public final static int mm_title_btn_normal=0x7f020109;


	public final static int mm_title_btn_pressed=0x7f02010a;


	public final static int mm_title_btn_right=0x7f02010b;


	public final static int mm_trans=0x7f02010c;


	public final static int msp_demo_title=0x7f02010d;


	public final static int msp_demo_title_bg=0x7f02010e;


	public final static int msp_icon=0x7f02010f;


	public final static int msp_submit_normal=0x7f020110;


	public final static int msp_submit_selected=0x7f020111;


	public final static int msp_ui_button_submit=0x7f020112;


	public final static int my_jubao_grey_status_textview_border2=0x7f020113;


	public final static int my_jubao_quxiao_button_border=0x7f020114;


	public final static int my_tuangou_bottom_button_status_textview_border=0x7f020115;


	public final static int my_tuangou_bottom_button_status_textview_border2=0x7f020116;


	public final static int my_tuangou_failed_status_textview_border=0x7f020117;


	public final static int my_tuangou_grey_status_textview_border=0x7f020118;


	public final static int my_tuangou_status_textview_border=0x7f020119;


	public final static int news_item_bg=0x7f02011a;


	public final static int news_item_bg3=0x7f02011b;


	public final static int next_=0x7f02011c;


	public final static int no_data_image=0x7f02011d;


	public final static int order_item_bg=0x7f02011e;


	public final static int order_phone_image=0x7f02011f;


	public final static int order_submit_frame_bg=0x7f020120;


	public final static int order_type_item_style=0x7f020121;


	public final static int paixu_frame=0x7f020122;


	public final static int pingjia_choose=0x7f020123;


	public final static int pingjia_not_choose=0x7f020124;


	public final static int pinglun_top_frame=0x7f020125;


	public final static int plus_image=0x7f020126;


	public final static int plus_image2=0x7f020127;


	public final static int point_choose_line_bg=0x7f020128;


	public final static int point_image=0x7f020129;


	public final static int point_image2=0x7f02012a;


	public final static int popup=0x7f02012b;


	public final static int popup_down=0x7f02012c;


	public final static int popup_middle=0x7f02012d;


	public final static int popup_side=0x7f02012e;


	public final static int pre_=0x7f02012f;


	public final static int preference_first_item=0x7f020130;


	public final static int preference_item=0x7f020131;


	public final static int preference_last_item=0x7f020132;


	public final static int preference_one_item=0x7f020133;


	public final static int progress_bar_circle=0x7f020134;


	public final static int progress_bar_horizontal=0x7f020135;


	public final static int progress_loading_image_01=0x7f020136;


	public final static int progress_loading_image_02=0x7f020137;


	public final static int pull_down=0x7f020138;


	public final static int pull_icon_big=0x7f020139;


	public final static int pullup_icon_big=0x7f02013a;


	public final static int push=0x7f02013b;


	public final static int pelmera_shop_manage_index_bg=0x7f02013c;


	public final static int qiandao_button_bg=0x7f02013d;


	public final static int qiandao_center_touxiang_bg=0x7f02013e;


	public final static int qiandao_chaoguo_seven=0x7f02013f;


	public final static int qiandao_choose_point=0x7f020140;


	public final static int qiandao_get_gift=0x7f020141;


	public final static int qiandao_get_label_image=0x7f020142;


	public final static int qiandao_guize_bg=0x7f020143;


	public final static int qiandao_guize_window_bg=0x7f020144;


	public final static int qiandao_jindu_eight_bg=0x7f020145;


	public final static int qiandao_jindu_five_bg=0x7f020146;


	public final static int qiandao_jindu_four_bg=0x7f020147;


	public final static int qiandao_jindu_nine_bg=0x7f020148;


	public final static int qiandao_jindu_one_bg=0x7f020149;


	public final static int qiandao_jindu_seven_bg=0x7f02014a;


	public final static int qiandao_jindu_six_bg=0x7f02014b;


	public final static int qiandao_jindu_ten_bg=0x7f02014c;


	public final static int qiandao_jindu_three_bg=0x7f02014d;


	public final static int qiandao_jindu_two_bg=0x7f02014e;


	public final static int qiandao_not_get_gift=0x7f02014f;


	public final static int qiandao_point=0x7f020150;


	public final static int qiandao_times_bg=0x7f020151;


	public final static int qiandao_userinfo_center_touxiang_bg=0x7f020152;


	public final static int qidong_bg=0x7f020153;


	public final static int qidong_bottom_image=0x7f020154;


	public final static int qidong_top_image=0x7f020155;


	public final static int quxiao_shoucang_bg=0x7f020156;


	public final static int qxsc=0x7f020157;


	public final static int radio_item_style=0x7f020158;


	public final static int rangli_button_frame_bg=0x7f020159;


	public final static int rangli_password_frame_bg=0x7f02015a;


	public final static int refresh_failed=0x7f02015b;


	public final static int refresh_succeed=0x7f02015c;


	public final static int refreshing=0x7f02015d;


	public final static int regist_success_bg=0x7f02015e;


	public final static int regist_success_button_bg=0x7f02015f;


	public final static int routeplan=0x7f020160;


	public final static int saoma_image=0x7f020161;


	public final static int saoma_view=0x7f020162;


	public final static int save_image=0x7f020163;


	public final static int search=0x7f020164;


	public final static int search2=0x7f020165;


	public final static int search_bg=0x7f020166;


	public final static int search_button_bg=0x7f020167;


	public final static int search_good_image=0x7f020168;


	public final static int search_img=0x7f020169;


	public final static int send_img=0x7f02016a;


	public final static int send_music_thumb=0x7f02016b;


	public final static int send_music_thumb_backup=0x7f02016c;


	public final static int shadow=0x7f02016d;


	public final static int share_fenxiang_image=0x7f02016e;


	public final static int shdz_image=0x7f02016f;


	public final static int shen_hei=0x7f020170;


	public final static int sheng_fen=0x7f020171;


	public final static int shengluehao_red=0x7f020172;


	public final static int shichang_button_style=0x7f020173;


	public final static int shiyong_xing_choose=0x7f020174;


	public final static int shop_manage_money_bg=0x7f020175;


	public final static int shu_line=0x7f020176;


	public final static int shunxu_frame_bg=0x7f020177;


	public final static int shunxu_frame_bg_two=0x7f020178;


	public final static int shunxu_point_image=0x7f020179;


	public final static int smallist_radiobutton_checked_style=0x7f02017a;


	public final static int spgl_image=0x7f02017b;


	public final static int srmx_image2=0x7f02017c;


	public final static int ssn_bg=0x7f02017d;


	public final static int ssn_image=0x7f02017e;


	public final static int ssn_line=0x7f02017f;


	public final static int switch_bottom=0x7f020180;


	public final static int switch_btn_pressed=0x7f020181;


	public final static int switch_frame=0x7f020182;


	public final static int switch_mask=0x7f020183;


	public final static int tg_image=0x7f020184;


	public final static int tgxd_image=0x7f020185;


	public final static int timer_list_selector=0x7f020186;


	public final static int toggle_btn=0x7f020187;


	public final static int toggle_btn_checked=0x7f020188;


	public final static int toggle_btn_unchecked=0x7f020189;


	public final static int tousu_chulizhong=0x7f02018a;


	public final static int tousu_dengdai=0x7f02018b;


	public final static int tousu_wancheng=0x7f02018c;


	public final static int touxiang_bg=0x7f02018d;


	public final static int touxiang_default_image=0x7f02018e;


	public final static int tq=0x7f02018f;


	public final static int tq_click=0x7f020190;


	public final static int tq_item_style=0x7f020191;


	public final static int tuiguang_touxiang_bg=0x7f020192;


	public final static int tuiguzang_bg=0x7f020193;


	public final static int tuijian_image=0x7f020194;


	public final static int txjl_image=0x7f020195;


	public final static int umeng_socialize_action_back=0x7f020196;


	public final static int umeng_socialize_action_back_normal=0x7f020197;


	public final static int umeng_socialize_action_back_selected=0x7f020198;


	public final static int umeng_socialize_at_button=0x7f020199;


	public final static int umeng_socialize_at_normal=0x7f02019a;


	public final static int umeng_socialize_at_selected=0x7f02019b;


	public final static int umeng_socialize_bind_bg=0x7f02019c;


	public final static int umeng_socialize_button_blue=0x7f02019d;


	public final static int umeng_socialize_button_grey=0x7f02019e;


	public final static int umeng_socialize_button_grey_blue=0x7f02019f;


	public final static int umeng_socialize_button_login=0x7f0201a0;


	public final static int umeng_socialize_button_login_normal=0x7f0201a1;


	public final static int umeng_socialize_button_login_pressed=0x7f0201a2;


	public final static int umeng_socialize_button_red=0x7f0201a3;


	public final static int umeng_socialize_button_red_blue=0x7f0201a4;


	public final static int umeng_socialize_button_white=0x7f0201a5;


	public final static int umeng_socialize_button_white_blue=0x7f0201a6;


	public final static int umeng_socialize_default_avatar=0x7f0201a7;


	public final static int umeng_socialize_douban_off=0x7f0201a8;


	public final static int umeng_socialize_douban_on=0x7f0201a9;


	public final static int umeng_socialize_facebook=0x7f0201aa;


	public final static int umeng_socialize_fetch_image=0x7f0201ab;


	public final static int umeng_socialize_follow_check=0x7f0201ac;


	public final static int umeng_socialize_follow_off=0x7f0201ad;


	public final static int umeng_socialize_follow_on=0x7f0201ae;


	public final static int umeng_socialize_google=0x7f0201af;


	public final static int umeng_socialize_light_bar_bg=0x7f0201b0;


	public final static int umeng_socialize_light_bar_bg_pad=0x7f0201b1;


	public final static int umeng_socialize_location_ic=0x7f0201b2;


	public final static int umeng_socialize_location_off=0x7f0201b3;


	public final static int umeng_socialize_location_on=0x7f0201b4;


	public final static int umeng_socialize_nav_bar_bg=0x7f0201b5;


	public final static int umeng_socialize_nav_bar_bg_pad=0x7f0201b6;


	public final static int umeng_socialize_oauth_check=0x7f0201b7;


	public final static int umeng_socialize_oauth_check_off=0x7f0201b8;


	public final static int umeng_socialize_oauth_check_on=0x7f0201b9;


	public final static int umeng_socialize_qq_off=0x7f0201ba;


	public final static int umeng_socialize_qq_on=0x7f0201bb;


	public final static int umeng_socialize_qzone_off=0x7f0201bc;


	public final static int umeng_socialize_qzone_on=0x7f0201bd;


	public final static int umeng_socialize_refersh=0x7f0201be;


	public final static int umeng_socialize_renren_off=0x7f0201bf;


	public final static int umeng_socialize_renren_on=0x7f0201c0;


	public final static int umeng_socialize_search_icon=0x7f0201c1;


	public final static int umeng_socialize_shape_solid_black=0x7f0201c2;


	public final static int umeng_socialize_shape_solid_grey=0x7f0201c3;


	public final static int umeng_socialize_share_music=0x7f0201c4;


	public final static int umeng_socialize_share_pic=0x7f0201c5;


	public final static int umeng_socialize_share_to_button=0x7f0201c6;


	public final static int umeng_socialize_share_transparent_corner=0x7f0201c7;


	public final static int umeng_socialize_share_video=0x7f0201c8;


	public final static int umeng_socialize_shareboard_item_background=0x7f0201c9;


	public final static int umeng_socialize_sidebar_normal=0x7f0201ca;


	public final static int umeng_socialize_sidebar_selected=0x7f0201cb;


	public final static int umeng_socialize_sidebar_selector=0x7f0201cc;


	public final static int umeng_socialize_sina_off=0x7f0201cd;


	public final static int umeng_socialize_sina_on=0x7f0201ce;


	public final static int umeng_socialize_title_back_bt=0x7f0201cf;


	public final static int umeng_socialize_title_back_bt_normal=0x7f0201d0;


	public final static int umeng_socialize_title_back_bt_selected=0x7f0201d1;


	public final static int umeng_socialize_title_right_bt=0x7f0201d2;


	public final static int umeng_socialize_title_right_bt_normal=0x7f0201d3;


	public final static int umeng_socialize_title_right_bt_selected=0x7f0201d4;


	public final static int umeng_socialize_title_tab_button_left=0x7f0201d5;


	public final static int umeng_socialize_title_tab_button_right=0x7f0201d6;


	public final static int umeng_socialize_title_tab_left_normal=0x7f0201d7;


	public final static int umeng_socialize_title_tab_left_pressed=0x7f0201d8;


	public final static int umeng_socialize_title_tab_right_normal=0x7f0201d9;


	public final static int umeng_socialize_title_tab_right_pressed=0x7f0201da;


	public final static int umeng_socialize_twitter=0x7f0201db;


	public final static int umeng_socialize_tx_off=0x7f0201dc;


	public final static int umeng_socialize_tx_on=0x7f0201dd;


	public final static int umeng_socialize_wechat=0x7f0201de;


	public final static int umeng_socialize_wechat_gray=0x7f0201df;


	public final static int umeng_socialize_window_shadow_pad=0x7f0201e0;


	public final static int umeng_socialize_wxcircle=0x7f0201e1;


	public final static int umeng_socialize_wxcircle_gray=0x7f0201e2;


	public final static int umeng_socialize_x_button=0x7f0201e3;


	public final static int update_address_bg=0x7f0201e4;


	public final static int update_user_image=0x7f0201e5;


	public final static int user_address_fenge_image=0x7f0201e6;


	public final static int user_address_fenge_image02=0x7f0201e7;


	public final static int user_button_style=0x7f0201e8;


	public final static int user_center_top_bg=0x7f0201e9;


	public final static int user_set_image=0x7f0201ea;


	public final static int user_zs_image=0x7f0201eb;


	public final static int wddd_image=0x7f0201ec;


	public final static int wdhhr_image=0x7f0201ed;


	public final static int wdsc_image=0x7f0201ee;


	public final static int wdsy_image=0x7f0201ef;


	public final static int wdxd_image=0x7f0201f0;


	public final static int wdxd_touxiang_bg=0x7f0201f1;


	public final static int wdyhq_image=0x7f0201f2;


	public final static int weixin=0x7f0201f3;


	public final static int weixin_paystyle=0x7f0201f4;


	public final static int wp_renzheng_img=0x7f0201f5;


	public final static int wp_tuijian_img=0x7f0201f6;


	public final static int wsj_button=0x7f0201f7;


	public final static int wz=0x7f0201f8;


	public final static int wz_click=0x7f0201f9;


	public final static int wz_item_style=0x7f0201fa;


	public final static int xingxing_choose=0x7f0201fb;


	public final static int xingxing_not_choose=0x7f0201fc;


	public final static int xlistview_arrow=0x7f0201fd;


	public final static int xx=0x7f0201fe;


	public final static int yhq_image01=0x7f0201ff;


	public final static int yhq_image02=0x7f020200;


	public final static int yhq_not_select_bg=0x7f020201;


	public final static int yhq_select_bg=0x7f020202;


	public final static int yhq_top_right_choose_bg=0x7f020203;


	public final static int yhq_top_right_not_choose_bg=0x7f020204;


	public final static int yinzhang_bg=0x7f020205;


	public final static int yinzhang_one_image=0x7f020206;


	public final static int yinzhang_two_image=0x7f020207;


	public final static int ysj_button=0x7f020208;


	public final static int yzm_button_bg=0x7f020209;


	public final static int zan=0x7f02020a;


	public final static int zhaoxiang_image=0x7f02020b;


	public final static int zhiding_button_bg=0x7f02020c;


	public final static int zhifubao_paystyle=0x7f02020d;


	public final static int zs_edit_frame_bg=0x7f02020e;
}

public final static class id {
	public final static int account_edit=0x7f080082;


	public final static int account_layout=0x7f080080;


	public final static int account_money=0x7f080294;


	public final static int account_money_danwei=0x7f080293;


	public final static int account_money_layout=0x7f080292;


	public final static int account_name=0x7f080660;


	public final static int account_number=0x7f08065f;


	public final static int account_text=0x7f080081;


	public final static int action_settings=0x7f080778;


	public final static int activity_jifen=0x7f08023f;


	public final static int activity_jifen_layout=0x7f08023d;


	public final static int activity_jifen_title=0x7f08023e;


	public final static int add_buy_button=0x7f080584;


	public final static int add_cart_button=0x7f080262;


	public final static int add_cart_button_layout=0x7f080583;


	public final static int add_count_button=0x7f080582;


	public final static int add_tixian_button=0x7f0804b6;


	public final static int address=0x7f0800db;


	public final static int address_button_layout=0x7f0800d0;


	public final static int address_button_right_layout=0x7f0800d3;


	public final static int address_edit=0x7f080117;


	public final static int address_icon=0x7f080322;


	public final static int address_layout=0x7f080349;


	public final static int address_line=0x7f080558;


	public final static int address_line_four=0x7f0800e4;


	public final static int address_line_three=0x7f0800e0;


	public final static int address_line_two=0x7f0800d7;


	public final static int address_main_layout=0x7f080222;


	public final static int address_main_left_layout=0x7f080223;


	public final static int address_moren_image=0x7f080559;


	public final static int address_moren_layout=0x7f0800d1;


	public final static int address_moren_text=0x7f0800d2;


	public final static int adress_desc_layout=0x7f08034a;


	public final static int afterDescendants=0x7f080036;


	public final static int afx_bottom_layout=0x7f0800c8;


	public final static int afx_button_in_layout=0x7f080263;


	public final static int afx_collect_image=0x7f080265;


	public final static int afx_collect_layout=0x7f080264;


	public final static int afx_collect_text=0x7f080266;


	public final static int afx_content_desc_layout=0x7f080560;


	public final static int afx_content_image=0x7f0800e6;


	public final static int afx_content_layout=0x7f0800e5;


	public final static int afx_content_right_layout=0x7f08055f;


	public final static int afx_content_title=0x7f0800e7;


	public final static int afx_desc_layout=0x7f0801fd;


	public final static int afx_detail_layout=0x7f08009c;


	public final static int afx_frame_layout=0x7f08055d;


	public final static int afx_good=0x7f080562;


	public final static int afx_good_desc_layout=0x7f080278;


	public final static int afx_good_layout=0x7f0801fe;


	public final static int afx_good_name=0x7f080279;


	public final static int afx_good_old_price=0x7f08027f;


	public final static int afx_good_price=0x7f080289;


	public final static int afx_good_price_layout=0x7f08027b;


	public final static int afx_good_store=0x7f08027d;


	public final static int afx_good_store_danwei=0x7f08027e;


	public final static int afx_good_store_layout=0x7f08027a;


	public final static int afx_good_store_text=0x7f08027c;


	public final static int afx_good_title=0x7f080288;


	public final static int afx_layout=0x7f080311;


	public final static int afx_list_layout=0x7f0800c4;


	public final static int afx_main_layout=0x7f080312;


	public final static int afx_more=0x7f080315;


	public final static int afx_order_item_layout=0x7f0800e1;


	public final static int afx_order_item_text=0x7f0800e3;


	public final static int afx_order_item_top_layout=0x7f0800e2;


	public final static int afx_person=0x7f080561;


	public final static int afx_price=0x7f080200;


	public final static int afx_price_danwei=0x7f0801ff;


	public final static int afx_price_layout=0x7f080655;


	public final static int afx_search_in_layout=0x7f0800c6;


	public final static int afx_search_layout=0x7f0800c5;
}
}
