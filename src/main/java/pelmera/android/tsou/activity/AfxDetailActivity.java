/*
 * Shows one shared post, chosen by the int extra "id", as a header view with title, author, up to
 * three images, text and a linked product, above a paged list of comments. onCreate builds the
 * views and calls SetData; its response goes to MakeCollectListDataAndView, which fills the header
 * and only then starts SetListData, so comments never load before the post itself. Comment
 * responses go to MakeAfxCommentListDataAndView, which flattens replies and advances datapage.
 * Pull-down, a posted comment and the AFX_DETAIL_FRESH broadcast all go through RefreshData, which
 * restarts at page 1; load-more requests the next page. Every request carries TAG, so onDestroy
 * can cancel them together before it unregisters the receiver.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AdvertiseInfo;
import cn.sylavik.entity.JuBaoReason;
import cn.sylavik.entity.QdGoodDetailInfo;
import cn.sylavik.entity.ShareComment;
import cn.sylavik.entity.ShareDetailInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.example.zszpw_9.widget.JubaoPopupWindow2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.adapter.ShareCommentListAdapter;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

/**
 * Acts as the click listener for every tappable view, picking the action by view id in onClick. It
 * is also the pull-to-refresh listener for both the refresh and load-more gestures.
 */
public class AfxDetailActivity extends Activity implements OnClickListener, OnRefreshListener {
	private static final String TAG = "AfxDetailActivity";
	private LayoutInflater mInflater;
	private TextView top_title, no_data_text;
	private ImageButton back_img, top_share_button;
	private RelativeLayout no_data_layout;
	private PullToRefreshLayout ptrl;
	private PullableListView contact_listview;
	private ShareCommentListAdapter adapter;// 自定义的适配器对象
	/**
	 * Read from the intent in onCreate and sent as the "id" parameter of the detail, comment-page
	 * and add-comment requests.
	 */
	private int id;// 当前显示的爱粉享的主键id
	private View head_view;
	private TextView share_title;
	private RelativeLayout share_jubao_layout;
	private ImageView share_person_logo;
	private TextView share_person_name;
	private TextView share_person_time;
	private LinearLayout share_good_image_layout;
	private ImageView share_good_image_one;
	private ImageView share_good_image_two;
	private ImageView share_good_image_three;
	private TextView share_detail;
	private RelativeLayout share_detail_top_layout;
	private RelativeLayout share_pinglun_layout;
	private TextView share_good_desc_more_text;
	private ImageView share_good_image;
	private TextView share_good_name;
	private TextView goto_share_good_detail;
	private TextView share_pinglun_count;
	private LinearLayout pinglun_edit_layout;// 主评论框
	private EditText pinglun_edit;// 主评论框的评论内容
	private Button pinglun_quxiao_button;// 主评论框的取消按钮
	private Button pinglun_tijiao_button;// 主评论框的提交按钮
	/**
	 * Raw body of the detail response, stored by the request callback and then parsed by
	 * MakeCollectListDataAndView; the collect_* fields below hold its parsed parts.
	 */
	private String all_data_str = "";
	private String collect_data_code = "";
	private String collect_data_message = "";
	private String collect_data_str = "";// 爱粉享的基本数据
	private String product_data_str = "";// 爱粉享的商品数据
	/**
	 * Raw body of the latest comment-page response, read by MakeAfxCommentListDataAndView; the
	 * list_* fields hold its parsed parts.
	 */
	private String all_list_data_str = "";
	private String list_data_code = "";
	private String list_data_message = "";
	private String list_data_str = "";// 评论列表的json对象
	/**
	 * Raw body of the add-comment response and its parsed code and msg, used by
	 * MakePingLunResultDataAndView.
	 */
	private String pinglun_data_str = "";
	private String pinglun_data_code = "";
	private String pinglun_data_message = "";
	/**
	 * Filled from the "share" object of the detail response; only element 0 is used, as
	 * local_share_detail.
	 */
	private List<ShareDetailInfo> data_list = new ArrayList<ShareDetailInfo>();
	/**
	 * Flattened comments handed to the adapter: each top-level comment is followed directly by its
	 * replies.
	 */
	private List<ShareComment> comment_list = new ArrayList<ShareComment>();
	/**
	 * One-based; the server gets datapage - 1 as pagenum. It advances only after a page is shown,
	 * and RefreshData resets it to 1.
	 */
	private int datapage = 1;// 爱粉享的评论最新数据的当前查询分页
	private final static int PAGESIZE = 10;// 每页显示数据的条数
	private boolean isfinish = false;// 是否已经加载完毕了
	/**
	 * Stays true until the first comment page is handled. The first load is started from onCreate
	 * rather than by a pull gesture, so while it is true there is no refresh or load-more state to
	 * finish.
	 */
	private boolean isFirst = true;// 是否是第一次
	/**
	 * Tracks whether the main comment box is shown, so a tap on share_pinglun_layout can either
	 * open or close it.
	 */
	private boolean main_pinglun_is_open;
	/**
	 * Text taken from the edit box when submit is tapped and sent as "content"; it is cleared
	 * after a successful post.
	 */
	private String submit_pinglun_value = "";
	/**
	 * Created on the first jubao tap and reused afterward, so the reason list and the dismiss
	 * listener are set only once.
	 */
	private JubaoPopupWindow2 menuWindow;
	/**
	 * Null until a detail response with code "1" is parsed. FillTopView, the product link, the
	 * comment-count update and the receiver all read it.
	 */
	private ShareDetailInfo local_share_detail;
	/**
	 * Three fixed reasons built in onCreate and handed to the popup when it is created.
	 */
	private List<JuBaoReason> jubao_data_list = new ArrayList<JuBaoReason>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_afx_detail);
		adapter = new ShareCommentListAdapter(this);
		mInflater = LayoutInflater.from(this);
		// The starting intent must carry extras with the int "id"; getInt returns 0 if the key is
		// absent.
		id = this.getIntent().getExtras().getInt("id");
		Log.e(TAG, "接收到的分享内容主键id=" + id);
		// Runs after id is read, because each reason stores the share id.
		InitJubaoData();
		InitMainView();
		// Binds the header widgets to the header fields; this must happen before SetData, because
		// FillTopView writes into these views.
		InitHeadView();
		// The header is added before any adapter is set. Older list view versions require this
		// order.
		contact_listview.addHeaderView(head_view);
		// Starts the load chain: detail first, then, from its success path, the first comment
		// page.
		SetData();
	}

	/**
	 * Reasons get ids 1 to 3 in display order. Each is tied to the current post id, so this must
	 * not run before id is set.
	 */
	private void InitJubaoData() {
		JuBaoReason data1 = new JuBaoReason();
		data1.setId(1);
		data1.setStr("不良信息");
		data1.setShare_id(id);

		JuBaoReason data2 = new JuBaoReason();
		data2.setId(2);
		data2.setStr("虚假信息");
		data2.setShare_id(id);

		JuBaoReason data3 = new JuBaoReason();
		data3.setId(3);
		data3.setStr("违法信息");
		data3.setShare_id(id);

		jubao_data_list.add(data1);
		jubao_data_list.add(data2);
		jubao_data_list.add(data3);

	}

	/**
	 * Requests one page of comments. The parameters use the current datapage, so the caller
	 * decides which page: RefreshData sets it to 1 first, and onLoadMore leaves it as advanced by
	 * the last success. comment_list is emptied before the request, and the response refills it.
	 */
	private void SetListData() {
		if (comment_list != null && comment_list.size() > 0) {
			comment_list.clear();
		}
		String collect_list_url = "http://mall.shop.example/App/trycenter/backdetail.html?act=getPage";
		Log.e(TAG, "当前datapage=" + datapage);
		Log.e(TAG, "collect_list_url=" + collect_list_url);
		StringRequest add_cart_request = new StringRequest(Method.POST,
				collect_list_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The body is kept in a field and parsed right away. Volley delivers
						// responses on the main thread, so the views can be touched here.
						all_list_data_str = response.toString();
						Log.e(TAG, "*****all_list_data_str=" + all_list_data_str);
						MakeAfxCommentListDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						// Dismisses both dialog kinds, because this request can follow the action
						// dialog from onCreate or the "please wait" dialog from a refresh.
						Utils.onfinishActionDialog();
						Utils.onfinishDialog();
						// Pull states are finished only after the first load; see isFirst.
						if (!isFirst) {
							ptrl.refreshFinish(PullToRefreshLayout.FAIL);
							ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
						}
						no_data_text.setText("内容加载失败,点击重试");
						// Makes the message tappable. A tap reaches the no_data_text case in
						// onClick, which reloads the detail and then the comments.
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("id", id + "");
					// Converts to the server's zero-based page index. For example, datapage 3
					// gives pagenum 2, with 10 rows per page.
					int local_page = datapage - 1;
					Log.e(TAG, "local_page=" + local_page);
					map.put("pagenum", local_page + "");
					map.put("pageviewnum", PAGESIZE + "");
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// An MD5 of the device id plus a fixed suffix, sent with the raw did.
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID
							+ "ENCRYPT_DID_SALT"));
					map.put("mid", AdvDataShare.userId);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}
		};
		// All requests share TAG, so the single cancelRequest call in onDestroy drops them all.
		add_cart_request.setTag(TAG);// 设置Tag标签
		VolleyRequestUtil.getInstance(this)
				.addToRequestQueue(add_cart_request);
	}

	/**
	 * Parses a comment-page response. Code "200" with a non-empty "comments" array fills the list
	 * and advances the page. Any other code shows a single placeholder row on page 1, or a toast
	 * on later pages. Blank or malformed bodies show the tappable retry message.
	 */
	protected void MakeAfxCommentListDataAndView() {
		// Closes whichever loading dialog started this request, before any branch runs.
		Utils.onfinishActionDialog();
		Utils.onfinishDialog();
		// Empty text, the literal "null" and an empty array all count as a failed load.
		if (all_list_data_str.equals("") || all_list_data_str.equals("null")
				|| all_list_data_str.equals("[]")) {
			no_data_text.setText("加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		} else {
			try {
				// getString throws JSONException when "code", "msg" or "comments" is missing,
				// which lands in the retry branch at the end.
				JSONObject obj = new JSONObject(all_list_data_str);
				list_data_code = obj.getString("code");
				list_data_message = obj.getString("msg");
				if (list_data_code.equals("200")) {
					list_data_str = obj.getString("comments");// 评论列表的json对象
					Log.e(TAG, "list_data_str=" + list_data_str);
					// A "200" with no comments shows the server's msg, not clickable, because
					// retrying would not help.
					if (list_data_str.equals("") || list_data_str.equals("[]")
							|| list_data_str.equals("null")) {
						no_data_text.setText(list_data_message);
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					} else {
						Gson gson = new Gson();
						// An anonymous TypeToken subclass keeps the generic element type, so Gson
						// builds ShareComment objects instead of maps.
						Type listtype1 = new TypeToken<ArrayList<ShareComment>>() {
						}.getType();
						List<ShareComment> all_comment_list = new ArrayList<>();
						all_comment_list.addAll((List<ShareComment>) gson
								.fromJson(list_data_str, listtype1));
						Log.e(TAG, "all_comment_list.size()="
								+ all_comment_list.size());
						// 一级评论后紧跟其回复，展开为一个平铺列表
						for (int i = 0; i < all_comment_list.size(); i++) {
							// For example, A with replies a1 and a2, followed by B with none,
							// becomes [A, a1, a2, B]. The adapter gets one flat list.
							comment_list.add(all_comment_list.get(i));
							if (all_comment_list.get(i).getComment() != null
									&& all_comment_list.get(i).getComment()
											.size() > 0) {
								for (int j = 0; j < all_comment_list.get(i)
										.getComment().size(); j++) {
									// getComment() returns a list whose elements are cast to
									// ShareComment here.
									comment_list
											.add((ShareComment) all_comment_list.get(i)
													.getComment().get(j));
								}
							}
						}
						Log.e(TAG, "comment_list.size=" + comment_list.size());
						// After the first load, ends both pull states with success. Only one of
						// them is in progress, depending on which gesture started the request.
						if (!isFirst) {
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
							ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							isFirst = false;
						}
						ptrl.setVisibility(View.VISIBLE);
						// The whole list is handed over and the adapter is attached again each
						// time, which rebuilds the rows.
						adapter.SetDataList(comment_list);
						contact_listview.setAdapter(adapter);
						// Scrolls to the first row of the page just loaded. For example, datapage
						// 2 selects position 10.
						contact_listview.setSelection((datapage - 1) * PAGESIZE);
						datapage++;
					}
				} else {
					// A non-"200" answer on page 1 means there are no comments yet. It is shown as
					// one entry whose add_time is "no_data", and datapage still advances.
					if (datapage == 1) {
						ShareComment no_data_comment = new ShareComment();
						no_data_comment.setAdd_time("no_data");
						comment_list.add(no_data_comment);
						if (!isFirst) {
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
							ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							isFirst = false;
						}
						ptrl.setVisibility(View.VISIBLE);
						adapter.SetDataList(comment_list);
						contact_listview.setAdapter(adapter);
						contact_listview.setSelection((datapage - 1) * PAGESIZE);
						datapage++;
					} else {
						// On later pages a non-"200" answer means the end of the list. datapage is
						// not advanced, so the next load-more asks for the same page again.
						ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						ToastShow.getInstance(AfxDetailActivity.this).show(
								"没有更多数据了");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				no_data_text.setText("加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Requests the post and its product. This call has no paging parameters. data_list is emptied
	 * first, so a retry from the error message does not stack duplicate posts.
	 */
	private void SetData() {
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
		}
		String collect_list_url = "http://mall.shop.example/App/trycenter/backdetail.html";
		Log.e(TAG, "当前datapage=" + datapage);
		Log.e(TAG, "collect_list_url=" + collect_list_url);
		StringRequest add_cart_request = new StringRequest(Method.POST,
				collect_list_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);
						MakeCollectListDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishActionDialog();
						// The comment list never started on this path, so only the action dialog
						// needs closing before the retry message appears.
						no_data_text.setText("加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("id", id + "");
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID
							+ "ENCRYPT_DID_SALT"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}
		};
		add_cart_request.setTag(TAG);// 设置Tag标签
		VolleyRequestUtil.getInstance(this)
				.addToRequestQueue(add_cart_request);
	}

	/**
	 * Parses the detail response. Success here is code "1", unlike the comment list's "200".
	 * "share" is required and "product" is optional. Only a usable share leads on to FillHeadView
	 * and so to the comment load.
	 */
	protected void MakeCollectListDataAndView() {
		if (all_data_str.equals("") || all_data_str.equals("null")
				|| all_data_str.equals("[]")) {
			ToastShow.getInstance(AfxDetailActivity.this).show("信息加载失败啦");
		} else {
			try {
				JSONObject obj = new JSONObject(all_data_str);
				collect_data_code = obj.getString("code");
				collect_data_message = obj.getString("msg");
				if (collect_data_code.equals("1")) {
					// Both values are JSON objects returned as strings, not arrays.
					collect_data_str = obj.getString("share");// 爱粉享的主体信息
					product_data_str = obj.getString("product");// 爱粉享的关联商品信息
					Gson gson = new Gson();
					Type listtype1 = new TypeToken<ArrayList<ShareDetailInfo>>() {
					}.getType();
					Type listtype2 = new TypeToken<ArrayList<QdGoodDetailInfo>>() {
					}.getType();
					Log.e(TAG, "collect_data_str=" + collect_data_str);
					if (collect_data_str.equals("")
							|| collect_data_str.equals("[]")
							|| collect_data_str.equals("null")) {
						ToastShow.getInstance(AfxDetailActivity.this).show(
								"信息加载失败啦");
						// Returns early so FillHeadView never runs with a null local_share_detail.
						return;
					} else {
						// The object text is wrapped in brackets so the list type token applies.
						// For example, {"share_title":"x"} becomes [{"share_title":"x"}], a
						// one-element list whose first element is used.
						data_list.addAll((List<ShareDetailInfo>) gson.fromJson(
								"[" + collect_data_str + "]", listtype1));
						Log.e(TAG, "data_list.size()=" + data_list.size());
						local_share_detail = data_list.get(0);
					}

					// A product is attached only when the "product" value is present and
					// non-empty. Otherwise getProduct() stays as the parsed share left it.
					if (!(product_data_str.equals("")
							|| product_data_str.equals("[]")
							|| product_data_str.equals("null"))) {
						List<QdGoodDetailInfo> list2 = new ArrayList<>();
						list2.addAll((List<QdGoodDetailInfo>) gson.fromJson("["
								+ product_data_str + "]", listtype2));
						Log.e(TAG, "list2.size()=" + list2.size());
						local_share_detail.setProduct(list2.get(0));
					}

					// Reached only when local_share_detail is set.
					FillHeadView();
				} else {
					ToastShow.getInstance(AfxDetailActivity.this).show(
							"信息加载失败啦");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(AfxDetailActivity.this).show("信息加载失败啦");
			}
		}
	}

	/**
	 * Fills the header first, then requests the comments, so the comment count and header
	 * listeners exist before the list loads.
	 */
	private void FillHeadView() {
		Log.e(TAG,
				"当前试用商品的评论数是:"
						+ local_share_detail.getShare_number());
		FillTopView();
		SetListData();
	}

	/**
	 * Copies local_share_detail into the header views and wires the header click listeners. Image
	 * paths from the server are relative, so each one is prefixed with the same host.
	 */
	private void FillTopView() {
		share_title.setText(local_share_detail.getShare_title());
		share_jubao_layout.setOnClickListener(AfxDetailActivity.this);
		Glide.with(AfxDetailActivity.this)
				.load("http://mall.shop.example" + local_share_detail.getShare_headpic())
				.placeholder(R.drawable.default_image)
				.into(share_person_logo);
		share_person_name.setText(local_share_detail.getShare_member());
		share_person_time.setText(local_share_detail.getShare_addTime());
		// One, two or three images show that many slots. For any other non-zero count, none of the
		// three branches runs, but the row is still made visible.
		if (local_share_detail.getShare_image() != null
				&& local_share_detail.getShare_image().size() > 0) {
			if (local_share_detail.getShare_image().size() == 1) {
				Glide.with(AfxDetailActivity.this)
						.load("http://mall.shop.example"
								+ ((AdvertiseInfo) local_share_detail.getShare_image().get(0)).getSrc())
						.placeholder(R.drawable.default_image)
						.into(share_good_image_one);
				share_good_image_one.setVisibility(View.VISIBLE);
				share_good_image_two.setVisibility(View.GONE);
				share_good_image_three.setVisibility(View.GONE);
			} else if (local_share_detail.getShare_image().size() == 2) {
				Glide.with(AfxDetailActivity.this)
						.load("http://mall.shop.example"
								+ ((AdvertiseInfo) local_share_detail.getShare_image().get(0)).getSrc())
						.placeholder(R.drawable.default_image)
						.into(share_good_image_one);
				Glide.with(AfxDetailActivity.this)
						.load("http://mall.shop.example"
								+ ((AdvertiseInfo) local_share_detail.getShare_image().get(1)).getSrc())
						.placeholder(R.drawable.default_image)
						.into(share_good_image_two);
				share_good_image_one.setVisibility(View.VISIBLE);
				share_good_image_two.setVisibility(View.VISIBLE);
				share_good_image_three.setVisibility(View.GONE);
			} else if (local_share_detail.getShare_image().size() == 3) {
				Glide.with(AfxDetailActivity.this)
						.load("http://mall.shop.example"
								+ ((AdvertiseInfo) local_share_detail.getShare_image().get(0)).getSrc())
						.placeholder(R.drawable.default_image)
						.into(share_good_image_one);
				Glide.with(AfxDetailActivity.this)
						.load("http://mall.shop.example"
								+ ((AdvertiseInfo) local_share_detail.getShare_image().get(1)).getSrc())
						.placeholder(R.drawable.default_image)
						.into(share_good_image_two);
				Glide.with(AfxDetailActivity.this)
						.load("http://mall.shop.example"
								+ ((AdvertiseInfo) local_share_detail.getShare_image().get(2)).getSrc())
						.placeholder(R.drawable.default_image)
						.into(share_good_image_three);
				share_good_image_one.setVisibility(View.VISIBLE);
				share_good_image_two.setVisibility(View.VISIBLE);
				share_good_image_three.setVisibility(View.VISIBLE);
			}
			// Shows the image row for any non-empty image list. An empty or null list hides the
			// whole row.
			share_good_image_layout.setVisibility(View.VISIBLE);
		} else {
			share_good_image_layout.setVisibility(View.GONE);
		}
		share_detail.setText(local_share_detail.getShare_content());
		share_pinglun_layout.setOnClickListener(this);
		share_good_desc_more_text.setOnClickListener(this);
		// Without a product, the product views are left untouched and goto_share_good_detail gets
		// no listener. The product-detail click in onClick can therefore only happen when a
		// product exists.
		if (local_share_detail.getProduct() != null) {
			Glide.with(AfxDetailActivity.this)
					.load("http://mall.shop.example" + local_share_detail.getProduct().getProduct_img())
					.placeholder(R.drawable.default_image)
					.into(share_good_image);
			Log.e(TAG, "share_good_name=" + share_good_name);
			Log.e(TAG,
					"local_share_detail.getProduct()="
							+ local_share_detail.getProduct());
			Log.e(TAG,
					"local_share_detail.getProduct().getProduct_name()="
							+ local_share_detail.getProduct().getProduct_name());
			share_good_name.setText(local_share_detail.getProduct()
					.getProduct_name());
			goto_share_good_detail.setOnClickListener(AfxDetailActivity.this);
		}
		// Shows the count from the detail response. Later local increments rewrite this same text.
		share_pinglun_count.setText("评论 (" + local_share_detail.getShare_number()
				+ ") 条");
	}

	public void InitCommenTopView() {
		share_detail_top_layout = (RelativeLayout) findViewById(R.id.share_detail_top_layout);
		share_title = (TextView) findViewById(R.id.share_title);
		share_jubao_layout = (RelativeLayout) findViewById(R.id.share_jubao_layout);
		share_person_logo = (ImageView) findViewById(R.id.share_person_logo);
		share_person_name = (TextView) findViewById(R.id.share_person_name);
		share_person_time = (TextView) findViewById(R.id.share_person_time);
		share_good_image_layout = (LinearLayout) findViewById(R.id.share_good_image_layout);
		share_good_image_one = (ImageView) findViewById(R.id.share_good_image_one);
		LayoutParams lp1 = (LinearLayout.LayoutParams) share_good_image_one
				.getLayoutParams();
		lp1.width = (int) ((AdvDataShare.SCREEN_WIDTH - 40 * AdvDataShare.SCREEN_DENSITY_DPI / 160.0) / 3d);
		lp1.height = lp1.width;
		share_good_image_two = (ImageView) findViewById(R.id.share_good_image_two);
		LayoutParams lp2 = (LinearLayout.LayoutParams) share_good_image_two
				.getLayoutParams();
		lp2.width = (int) ((AdvDataShare.SCREEN_WIDTH - 40 * AdvDataShare.SCREEN_DENSITY_DPI / 160.0) / 3d);
		lp2.height = lp2.width;
		share_good_image_three = (ImageView) findViewById(R.id.share_good_image_three);
		LayoutParams lp3 = (LinearLayout.LayoutParams) share_good_image_three
				.getLayoutParams();
		lp3.width = (int) ((AdvDataShare.SCREEN_WIDTH - 40 * AdvDataShare.SCREEN_DENSITY_DPI / 160.0) / 3d);
		lp3.height = lp3.width;
		share_detail = (TextView) findViewById(R.id.share_detail);
		share_pinglun_layout = (RelativeLayout) findViewById(R.id.share_pinglun_layout);
		share_good_desc_more_text = (TextView) findViewById(R.id.share_good_desc_more_text);
		share_good_image = (ImageView) findViewById(R.id.share_good_image);
		share_good_name = (TextView) findViewById(R.id.share_good_name);
		goto_share_good_detail = (TextView) findViewById(R.id.goto_share_good_detail);
		share_pinglun_count = (TextView) findViewById(R.id.share_pinglun_count);

		pinglun_edit_layout = (LinearLayout) findViewById(R.id.pinglun_edit_layout);
		pinglun_edit = (EditText) findViewById(R.id.pinglun_edit);
		pinglun_quxiao_button = (Button) findViewById(R.id.pinglun_quxiao_button);
		pinglun_quxiao_button.setOnClickListener(this);
		pinglun_tijiao_button = (Button) findViewById(R.id.pinglun_tijiao_button);
		pinglun_tijiao_button.setOnClickListener(this);
	}

	/**
	 * Binds the fixed activity views, shows the action dialog that the first comment response or a
	 * load error closes, and registers the refresh receiver that onDestroy unregisters.
	 */
	private void InitMainView() {
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("分享评论详情");
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_share_button = (ImageButton) findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		// The retry message is tappable only when a branch has set it clickable.
		no_data_text.setOnClickListener(this);
		ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(this);
		contact_listview = (PullableListView) findViewById(R.id.contact_listview);
		Utils.onCreateActionDialog(this);
		// Any broadcast with this action triggers RefreshData and adds one to the displayed
		// comment count.
		IntentFilter filter = new IntentFilter("AFX_DETAIL_FRESH");
		registerReceiver(receiver, filter);
	}

	/**
	 * Inflates the header with no parent. It is attached only later by addHeaderView. The header
	 * fields point at widgets inside this view, which FillTopView later fills.
	 */
	private void InitHeadView() {
		head_view = mInflater.inflate(R.layout.pelmera_share_detail_top_view,
				null);
		share_title = (TextView) head_view.findViewById(R.id.share_title);
		share_jubao_layout = (RelativeLayout) head_view
				.findViewById(R.id.share_jubao_layout);
		share_person_logo = (ImageView) head_view
				.findViewById(R.id.share_person_logo);
		share_person_name = (TextView) head_view
				.findViewById(R.id.share_person_name);
		share_person_time = (TextView) head_view
				.findViewById(R.id.share_person_time);
		share_good_image_layout = (LinearLayout) head_view
				.findViewById(R.id.share_good_image_layout);
		share_good_image_one = (ImageView) head_view
				.findViewById(R.id.share_good_image_one);
		// The three image views must sit directly inside a LinearLayout in the header layout, or
		// this cast fails.
		LayoutParams lp1 = (LinearLayout.LayoutParams) share_good_image_one
				.getLayoutParams();
		// Three square slots share the screen width minus 40 dp, converted to pixels by dpi / 160.
		// For example, 1080 px at 480 dpi gives (1080 - 120) / 3 = 320 px each.
		lp1.width = (int) ((AdvDataShare.SCREEN_WIDTH - 40 * AdvDataShare.SCREEN_DENSITY_DPI / 160.0) / 3d);
		lp1.height = lp1.width;
		share_good_image_two = (ImageView) head_view
				.findViewById(R.id.share_good_image_two);
		LayoutParams lp2 = (LinearLayout.LayoutParams) share_good_image_two
				.getLayoutParams();
		lp2.width = (int) ((AdvDataShare.SCREEN_WIDTH - 40 * AdvDataShare.SCREEN_DENSITY_DPI / 160.0) / 3d);
		lp2.height = lp2.width;
		share_good_image_three = (ImageView) head_view
				.findViewById(R.id.share_good_image_three);
		LayoutParams lp3 = (LinearLayout.LayoutParams) share_good_image_three
				.getLayoutParams();
		lp3.width = (int) ((AdvDataShare.SCREEN_WIDTH - 40 * AdvDataShare.SCREEN_DENSITY_DPI / 160.0) / 3d);
		lp3.height = lp3.width;
		share_detail = (TextView) head_view.findViewById(R.id.share_detail);
		share_pinglun_layout = (RelativeLayout) head_view
				.findViewById(R.id.share_pinglun_layout);
		share_good_desc_more_text = (TextView) head_view
				.findViewById(R.id.share_good_desc_more_text);
		share_good_image = (ImageView) head_view
				.findViewById(R.id.share_good_image);
		share_good_name = (TextView) head_view
				.findViewById(R.id.share_good_name);
		goto_share_good_detail = (TextView) head_view
				.findViewById(R.id.goto_share_good_detail);
		share_pinglun_count = (TextView) head_view
				.findViewById(R.id.share_pinglun_count);

		pinglun_edit_layout = (LinearLayout) head_view
				.findViewById(R.id.pinglun_edit_layout);
		pinglun_edit = (EditText) head_view.findViewById(R.id.pinglun_edit);
		pinglun_quxiao_button = (Button) head_view
				.findViewById(R.id.pinglun_quxiao_button);
		pinglun_quxiao_button.setOnClickListener(this);
		pinglun_tijiao_button = (Button) head_view
				.findViewById(R.id.pinglun_tijiao_button);
		pinglun_tijiao_button.setOnClickListener(this);
	}

	/**
	 * Sets the alpha of the whole activity window. 0.5 dims it behind the popup, and 1 restores it
	 * on dismiss.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;// 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Posts submit_pinglun_value as a comment on the current post. The response is handled by
	 * MakePingLunResultDataAndView. On a network error, the waiting dialog opened by the submit
	 * button is closed and a toast is shown.
	 */
	public void SubmitFirstCommentTask() {
		String pinglun_list_url = "http://mall.shop.example/App/trycenter/backdetail.html?act=add_pl";
		Log.e(TAG, "pinglun_list_url=" + pinglun_list_url);
		StringRequest add_cart_request = new StringRequest(Method.POST,
				pinglun_list_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						pinglun_data_str = response.toString();
						Log.e(TAG, "*****pinglun_data_str=" + pinglun_data_str);
						MakePingLunResultDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(AfxDetailActivity.this).show(
								"举报失败,请稍后再试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("id", id + "");
					map.put("content", submit_pinglun_value);
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID
							+ "ENCRYPT_DID_SALT"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}
		};
		add_cart_request.setTag(TAG);// 设置Tag标签
		VolleyRequestUtil.getInstance(this)
				.addToRequestQueue(add_cart_request);
	}

	/**
	 * On code "1", the box is closed and reset, the comment list is reloaded from page 1 under a
	 * new waiting dialog, and the shown count is raised by one locally instead of fetching the
	 * detail again. Any other code shows the server's msg.
	 */
	protected void MakePingLunResultDataAndView() {
		// Closes the dialog opened by the submit button. The dialog opened below for the refresh
		// is closed later by the comment-list callback.
		Utils.onfinishDialog();
		if (pinglun_data_str.equals("") || pinglun_data_str.equals("null")
				|| pinglun_data_str.equals("[]")) {
			ToastShow.getInstance(this).show("评论失败,请稍后再试");
		} else {
			try {
				JSONObject obj = new JSONObject(pinglun_data_str);
				pinglun_data_code = obj.getString("code");
				pinglun_data_message = obj.getString("msg");
				if (pinglun_data_code.equals("1")) {
					ToastShow.getInstance(this).show(pinglun_data_message);
					pinglun_edit_layout.setVisibility(View.GONE);
					main_pinglun_is_open = false;
					submit_pinglun_value = "";
					pinglun_edit.setText("");
					Utils.onCreateDialog(this, "请稍后...");
					RefreshData();
					CloseJianPan();
					// Only the local copy changes, so the count matches the server only if the
					// post really added one.
					local_share_detail.setShare_number(local_share_detail
							.getShare_number() + 1);
					share_pinglun_count.setText("评论 ("
							+ local_share_detail.getShare_number() + ") 条");
				} else {
					ToastShow.getInstance(this).show(pinglun_data_message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(this).show("评论失败,请稍后再试");
			}
		}
	}

	/**
	 * Uses the edit box's window token. That token belongs to the activity window, so this hides
	 * the keyboard even after the box is hidden.
	 */
	public void CloseJianPan() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(pinglun_edit.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		// Each case matches a view whose listener was set to this activity in the init and fill
		// methods.
		switch (v.getId()) {
		case R.id.no_data_text:
			// Retrying goes back to the detail request, so a failed comment load also reloads the
			// header.
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(this);
			SetData();
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.share_jubao_layout:
			// The popup is built once, with the fixed reasons and a listener that undims the
			// window on dismiss.
			if (menuWindow == null) {
				menuWindow = new JubaoPopupWindow2(AfxDetailActivity.this, null);
				menuWindow.SetJuBaoReasonList(jubao_data_list);
				menuWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								backgroundAlpha(1f);
							}
						});
			}
			menuWindow.showAtLocation(
					(View) findViewById(R.id.afx_detail_layout),
					Gravity.CENTER, 0, 0);
			// Dims the window after the popup is shown. The dismiss listener restores alpha 1.
			backgroundAlpha(0.5f);
			break;
		case R.id.share_pinglun_layout:
			// Opens or closes the main comment box depending on main_pinglun_is_open, moving focus
			// and the keyboard to match.
			if (main_pinglun_is_open) {
				pinglun_edit_layout.setVisibility(View.GONE);
				pinglun_edit.clearFocus();
				CloseJianPan();
			} else {
				pinglun_edit_layout.setVisibility(View.VISIBLE);
				pinglun_edit.requestFocus();
				OpenOrCloseJianPan();
			}
			// The flag is flipped after the views change, so it describes the new state.
			main_pinglun_is_open = main_pinglun_is_open ? false : true;
			break;
		case R.id.pinglun_quxiao_button:
			pinglun_edit_layout.setVisibility(View.GONE);
			// Flips the flag rather than setting it to false, so it stays correct only if the box
			// was open when cancel was tapped.
			main_pinglun_is_open = main_pinglun_is_open ? false : true;
			CloseJianPan();
			break;
		case R.id.pinglun_tijiao_button:
			// The text is read at tap time into the field that getParams sends later.
			submit_pinglun_value = pinglun_edit.getText().toString();
			// Whitespace-only input is rejected, but accepted text is sent untrimmed.
			if (!submit_pinglun_value.trim().equals("")) {
				Utils.onCreateDialog(AfxDetailActivity.this, "请稍后...");
				SubmitFirstCommentTask();
			} else {
				ToastShow.getInstance(this).show("评论内容不能为空");
			}
			break;
		case R.id.share_good_desc_more_text:
			// Opens the list screen with type 1, an empty search word and a fixed class name.
			Intent shiyong_center_intent = new Intent(AfxDetailActivity.this,
					PelmeraGoodListActivity.class);
			shiyong_center_intent.putExtra("type", 1);
			shiyong_center_intent.putExtra("search_word", "");
			shiyong_center_intent.putExtra("class_name", "试用中心");
			startActivity(shiyong_center_intent);
			break;
		case R.id.goto_share_good_detail:
			Intent share_good_detail_intent = new Intent(AfxDetailActivity.this,
					QdGoodDetailActivity.class);
			share_good_detail_intent.putExtra("detail_type", 1);
			// Needs a product on local_share_detail. This listener is set only when FillTopView
			// found one.
			share_good_detail_intent.putExtra("good_id", local_share_detail
					.getProduct().getProduct_id());
			startActivity(share_good_detail_intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 广播接受者
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(android.content.Context context,
				android.content.Intent intent) {
			// Every matching broadcast reloads the comments from page 1 and adds one to the count.
			// Two broadcasts add two.
			if (intent.getAction().equals("AFX_DETAIL_FRESH")) {
				Utils.onCreateDialog(AfxDetailActivity.this, "请稍后...");
				RefreshData();
				local_share_detail.setShare_number(local_share_detail
						.getShare_number() + 1);
				share_pinglun_count.setText("评论 ("
						+ local_share_detail.getShare_number() + ") 条");
			}
		}
	};

	/**
	 * 下拉刷新重新加载数据操作方法
	 */
	public void RefreshData() {
		// Resets to page 1 before the request is built, so the server gets pagenum 0 and the list
		// scrolls to the top. The adapter's rows are cleared as well.
		datapage = 1;
		adapter.ClearList();
		SetListData();
	}

	public boolean CheckJianPanIsOpen() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);// 如果软键盘处于打开的状态
		return imm.isActive();
	}

	/**
	 * Toggles rather than forces the keyboard. If it is already showing, this call hides it.
	 */
	public void OpenOrCloseJianPan() {
		// 显示或者隐藏输入法
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-down throws away the loaded pages and starts again from page 1.
		RefreshData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Load-more keeps the current datapage, which the last successful page already advanced.
		SetListData();
	}

	@Override
	protected void onDestroy() {
		// Cancels every request tagged TAG, so no callback touches this activity's views after it
		// is destroyed.
		VolleyRequestUtil.getInstance(AfxDetailActivity.this)
				.cancelRequest(TAG);
		// The null check plus the reset make sure unregisterReceiver runs at most once for the
		// receiver registered in InitMainView.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
		}
		if (comment_list != null && comment_list.size() > 0) {
			comment_list.clear();
		}
		super.onDestroy();
	}
}
