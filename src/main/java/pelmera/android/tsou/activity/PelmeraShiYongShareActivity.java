/*
 * Loads one trial record for the id passed in the launching intent, fills a form with its product
 * name, share title, share content and up to three images, and lets the user edit the form and
 * post it back. onCreate builds the views and then calls SetData, whose response goes to
 * MakeShiYongUpdateDataAndView; that method parses the record into local_update_info and calls
 * FillShareView. Each image slot keeps its picture as a PNG Base64 string in upload_image_one, two
 * or three, filled either from the server images or from the gallery, camera and crop flow in
 * onActivityResult. On submit, CheckShareSubmitInfo builds the fields that SubmitShareTask posts.
 * Both requests carry TAG, so onDestroy can cancel them.
 */
package pelmera.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.PelmeraGoToUpdateInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

@SuppressLint("NewApi")
public class PelmeraShiYongShareActivity extends Activity implements
		OnClickListener, OnFocusChangeListener {

	/**
	 * Used as the tag on both Volley requests, so the cancelRequest(TAG) call in onDestroy drops
	 * whichever is still pending.
	 */
	private static final String TAG="PelmeraShiYongShareActivity";
	private RelativeLayout shiyong_share_layout;
	private TextView top_title;
	private ImageButton back_img, top_share_button;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private TextView shiyong_good_name;
	private EditText share_title_edit, share_detail_edit;
	private ImageView share_title_image, share_detail_image;
	private LinearLayout share_upload_image_one_layout,
			share_upload_image_two_layout, share_upload_image_three_layout;
	private Button delete_image_one_button, delete_image_two_button,
			delete_image_three_button;
	private ImageView share_upload_image_one, share_upload_image_two,
			share_upload_image_three;
	private Button share_submit_button;
	/**
	 * Read from the intent in onCreate and sent as "id" in both the load request and the submit
	 * request.
	 */
	private int id;
	/**
	 * These three codes tell apart the flows that return to onActivityResult. Gallery and camera
	 * results each start a crop, and the crop result fills the slot.
	 */
	private final int MEDIA_CAMERA_REQUEST_CODE = 203949;
	private final int MEDIA_IMAGE_REQUEST_CODE = 203948;
	private final int MEDIA_CROP_REQUEST_CODE = 203947;
	/**
	 * Set to a new MediaStore row before the camera starts. The camera writes the photo there
	 * through EXTRA_OUTPUT, and the crop step later reads from it.
	 */
	private Uri imageFilePath;
	/**
	 * Slot index 0, 1 or 2, set by onClick before the chooser opens. It is read when a crop or
	 * camera result comes back, to decide which slot gets the bitmap.
	 */
	private int local_click_image_position;
	/**
	 * Rebuilt on every CheckShareSubmitInfo call from the slots that are not empty.
	 */
	private List<String> upload_image_str_list=new ArrayList<String>();
	/**
	 * An empty string means the slot has no image. Delete buttons reset a slot to "", and Glide or
	 * crop results fill it with Base64 PNG data.
	 */
	private String upload_image_one="",upload_image_two="",upload_image_three="";
	
	/**
	 * submit_all_data_str holds the raw body of the submit response for MakeSubmitShareDataAndView
	 * to parse.
	 */
	private String submit_all_data_str="",submit_data_code="",submit_data_message="",submit_data_str="";
	
	
	/**
	 * all_data_str holds the raw body of the load response. collect_data_code and
	 * collect_data_message are written by both response parsers.
	 */
	private String all_data_str="",collect_data_code="",collect_data_message="",collect_data_str="";
	/**
	 * Only element 0 is ever read. The list is cleared before each load so that a retry does not
	 * append to old records.
	 */
	private List<PelmeraGoToUpdateInfo> data_list=new ArrayList<PelmeraGoToUpdateInfo>();
	/**
	 * The record shown on screen. Its share_status decides whether the form can be edited.
	 */
	private PelmeraGoToUpdateInfo local_update_info;
	/**
	 * requestWindowFeature has to run before setContentView, which is why it comes first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// The launching intent must carry extras. Bundle.getInt returns 0 when the "id" key is
		// absent.
		id=getIntent().getExtras().getInt("id");
		Log.e(TAG, "接收到的id="+id);
		setContentView(R.layout.activity_pelmera_shi_yong_share);

		// InitView must come before SetData, because the load callbacks use the views and InitView
		// opens the loading dialog that those callbacks close.
		InitView();
		SetData();
	}

	/**
	 * Posts the form to the edit endpoint with act=add. The values are read inside getParams when
	 * Volley builds the body, so CheckShareSubmitInfo must have set submit_title_str,
	 * submit_detail_str and image_str first.
	 */
	public void SubmitShareTask() {
		String collect_list_url = "http://shop.example/App/trycenter/editTry.html?act=add";
		Log.e(TAG, "collect_list_url=" + collect_list_url);

		StringRequest share_task= new StringRequest(Method.POST, collect_list_url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {

						submit_all_data_str = response.toString();
						Log.e(TAG, "*****submit_all_data_str=" + submit_all_data_str);

						MakeSubmitShareDataAndView();

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the progress dialog opened in onClick is closed and a
						// toast is shown. The form keeps its contents, so the user can press
						// submit again.
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(PelmeraShiYongShareActivity.this).show("分享失败,请稍后再试");

					}
				}) {

			// "imgs" is left out when no slot holds an image, which makes image_str empty. The
			// device id is sent both as it is and as the MD5 of the id with a fixed suffix
			// appended.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("id", id+"");
					map.put("title", submit_title_str);
					map.put("content", submit_detail_str);
					if(!image_str.equals("")){
						map.put("imgs", image_str);
					}
					map.put("app_id", "" + 5);
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "DID_SALT_PLACEHOLDER"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					map = null;
					Log.e(TAG, "抛出异常...");
				}
				return map;
			}

		};

		// The tag lets onDestroy cancel this request if the screen closes before the reply
		// arrives.
		share_task.setTag(TAG);
		VolleyRequestUtil.getInstance(PelmeraShiYongShareActivity.this).addToRequestQueue(share_task);

	}
	/**
	 * Closes the dialog opened before SubmitShareTask. Here a code of "1" means success, unlike
	 * the "200" used by the load response. On success the returned id goes into get_id, msg is
	 * shown and the screen finishes. Any other code shows msg and keeps the form open.
	 */
	protected void MakeSubmitShareDataAndView() {
		Utils.onfinishDialog();
		
		// A body that is "", "null" or "[]" counts as a failure without any parsing.
		if(!submit_all_data_str.equals("")&&!submit_all_data_str.equals("null")&&!submit_all_data_str.equals("[]")){
			try {
				JSONObject obj=new JSONObject(submit_all_data_str);
				collect_data_code=obj.getString("code");
				collect_data_message=obj.getString("msg");
				if(collect_data_code.equals("1")){
					get_id=obj.getInt("id");
					Log.e(TAG, "提交成功返回的id="+get_id);
					ToastShow.getInstance(PelmeraShiYongShareActivity.this).show(collect_data_message);
					finish();
				}else{
					ToastShow.getInstance(PelmeraShiYongShareActivity.this).show(collect_data_message);
				}
			} catch (JSONException e) {
				// Reached when the body is not a JSON object or lacks code, msg or, on success,
				// id. Only a generic failure toast is shown.
				e.printStackTrace();
				ToastShow.getInstance(PelmeraShiYongShareActivity.this).show("提交失败,请稍后再试");
			}
		}else{
			ToastShow.getInstance(PelmeraShiYongShareActivity.this).show("提交失败,请稍后再试");
		}
		
	}	
	/**
	 * Fetches the record for id from the same edit endpoint, without the act parameter. The reply
	 * is handled by MakeShiYongUpdateDataAndView, and the retry text in onClick calls this method
	 * again.
	 */
	private void SetData() {

		
		// Parsing appends to data_list, so it is cleared here to keep element 0 the current
		// record.
		if(data_list!=null&&data_list.size()>0){
			data_list.clear();
		}
		String collect_list_url = "http://shop.example/App/trycenter/editTry.html";
		Log.e(TAG, "collect_list_url=" + collect_list_url);

		StringRequest tui_task = new StringRequest(Method.POST, collect_list_url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {

						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);

						MakeShiYongUpdateDataAndView();

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Closes the dialog opened by InitView or by the retry click. It then
						// shows the page together with the no-data panel, and makes the text
						// clickable so that onClick can reload.
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishActionDialog();
						shiyong_share_layout.setVisibility(View.VISIBLE);
						no_data_text.setText("收藏列表内容加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("id", id+"");
					Log.e(TAG, "id="+id+"");
					map.put("app_id", "" + 5);
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					map.put("encrypt_did",MD5Tools.toMD5(AdvDataShare.DEVICE_ID + "DID_SALT_PLACEHOLDER"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					map = null;
					Log.e(TAG, "抛出异常...");
				}
				return map;
			}

		};

		tui_task.setTag(TAG);
		VolleyRequestUtil.getInstance(PelmeraShiYongShareActivity.this).addToRequestQueue(tui_task);

	}

	@Override
	protected void onDestroy() {
		// Cancelling by TAG stops pending responses from reaching views after the activity is
		// destroyed.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		if(data_list!=null&&data_list.size()>0){
			data_list.clear();
		}
		super.onDestroy();
	}
	/**
	 * Closes the loading dialog and shows the page, then chooses what to display. Code "200" with
	 * a non-empty data value fills the form. Code "200" with empty data, or any other code, shows
	 * the server msg with no retry. An empty or unparsable body shows a clickable retry text.
	 */
	protected void MakeShiYongUpdateDataAndView() {
		Utils.onfinishActionDialog();
		shiyong_share_layout.setVisibility(View.VISIBLE);
		if(!all_data_str.equals("")&&!all_data_str.equals("null")&&!all_data_str.equals("[]")){
			try {
				JSONObject obj=new JSONObject(all_data_str);
				collect_data_code=obj.getString("code");
				collect_data_message=obj.getString("msg");
				
				if(collect_data_code.equals("200")){
					
					collect_data_str=obj.getString("data");
					Log.e(TAG, "collect_data_str="+collect_data_str);
					
					if(!collect_data_str.equals("")&&!collect_data_str.equals("[]")&&!collect_data_str.equals("null")){
						Gson gson=new Gson();
						
						// The data value is wrapped in brackets so that Gson can read it as a
						// list. For example, {"product_name":"A"} becomes [{"product_name":"A"}],
						// giving one entry that becomes local_update_info.
						Type listtype1=new TypeToken<ArrayList<PelmeraGoToUpdateInfo>>(){}.getType();
						data_list.addAll((List<PelmeraGoToUpdateInfo>)gson.fromJson("["+collect_data_str+"]", listtype1));
						
						local_update_info=data_list.get(0);
						FillShareView();
					}else{
						// The panel is not clickable here, because the server answered and a
						// reload would get the same answer.
						no_data_text.setText(collect_data_message);
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}
					
					
					
				}else{

					no_data_text.setText(collect_data_message);
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				// A parse failure may be temporary, so the text is made clickable to run SetData
				// again.
				no_data_text.setText("加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}else{
			no_data_text.setText("加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
		
	
	}

	/**
	 * A non-empty share title means a share already exists, so the page switches to edit mode and
	 * hides the two hint icons. An empty title means add mode, in which only the first image slot
	 * is offered. In both modes the texts are filled and share_status sets whether the form can be
	 * edited.
	 */
	private void FillShareView() {
			if( local_update_info.getShare_title()!=null&&!local_update_info.getShare_title().equals("")){
				top_title.setText("修改试用");
				share_title_image.setVisibility(View.GONE);
				share_detail_image.setVisibility(View.GONE);
				// Only image lists of size 1, 2 or 3 have a branch. Each listed path is loaded
				// into the matching slot, with the host prepended.
				if(local_update_info.getShare_image()!=null&&local_update_info.getShare_image().size()>0){
			
					if(local_update_info.getShare_image().size()==1){
						
						Glide.with(this)  
						.load("http://shop.example" + (String)local_update_info.getShare_image().get(0)).asBitmap().listener(new RequestListener<String, Bitmap>() {

							@Override
							public boolean onException(Exception e,
									String model, Target<Bitmap> target,
									boolean isFirstResource) {
								// Returning false leaves failure handling to Glide. The slot's
								// upload string stays "", so that image is not resubmitted.
								return false;
							}

							@Override
							public boolean onResourceReady(Bitmap resource,
									String model, Target<Bitmap> target,
									boolean isFromMemoryCache,
									boolean isFirstResource) {
								// The downloaded bitmap is re-encoded as PNG Base64 so that a
								// resubmit sends the existing image back. This runs only once the
								// load finishes, so pressing submit earlier omits the image.
								ByteArrayOutputStream bos = new ByteArrayOutputStream();  
						        resource.compress(Bitmap.CompressFormat.PNG, 100, bos);
						        upload_image_one = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
								Log.e(TAG, "当前upload_image_one="+upload_image_one);
								// Returning false still lets Glide put the bitmap into the
								// ImageView.
								return false;
							}
						}).into(share_upload_image_one);
						// With one image, all three slot layouts are shown but only slot one gets
						// a delete button.
						share_upload_image_one_layout.setVisibility(View.VISIBLE);
						share_upload_image_two_layout.setVisibility(View.VISIBLE);
						share_upload_image_three_layout.setVisibility(View.VISIBLE);
						delete_image_one_button.setVisibility(View.VISIBLE);
						delete_image_two_button.setVisibility(View.GONE);
						delete_image_three_button.setVisibility(View.GONE);
					}else if(local_update_info.getShare_image().size()==2){
						Glide.with(this)  
						.load("http://shop.example" + (String)local_update_info.getShare_image().get(0)).asBitmap().listener(new RequestListener<String, Bitmap>() {

							@Override
							public boolean onException(Exception e,
									String model, Target<Bitmap> target,
									boolean isFirstResource) {
								return false;
							}

							@Override
							public boolean onResourceReady(Bitmap resource,
									String model, Target<Bitmap> target,
									boolean isFromMemoryCache,
									boolean isFirstResource) {
								ByteArrayOutputStream bos = new ByteArrayOutputStream();  
						        resource.compress(Bitmap.CompressFormat.PNG, 100, bos);
						        upload_image_one = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
								Log.e(TAG, "当前upload_image_one="+upload_image_one);
								return false;
							}
						}).into(share_upload_image_one);
						Glide.with(this)  
						.load("http://shop.example" + (String)local_update_info.getShare_image().get(1)).asBitmap().listener(new RequestListener<String, Bitmap>() {

							@Override
							public boolean onException(Exception e,
									String model, Target<Bitmap> target,
									boolean isFirstResource) {
								return false;
							}

							@Override
							public boolean onResourceReady(Bitmap resource,
									String model, Target<Bitmap> target,
									boolean isFromMemoryCache,
									boolean isFirstResource) {
								ByteArrayOutputStream bos = new ByteArrayOutputStream();  
						        resource.compress(Bitmap.CompressFormat.PNG, 100, bos);
						        upload_image_two = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
								Log.e(TAG, "当前upload_image_two="+upload_image_two);
								return false;
							}
						}).into(share_upload_image_two);
						// With two images, slots one and two can be deleted, and slot three is
						// shown as an empty picker.
						share_upload_image_one_layout.setVisibility(View.VISIBLE);	
						delete_image_one_button.setVisibility(View.VISIBLE);
						share_upload_image_two_layout.setVisibility(View.VISIBLE);	
						delete_image_two_button.setVisibility(View.VISIBLE);
						share_upload_image_three_layout.setVisibility(View.VISIBLE);	
						delete_image_three_button.setVisibility(View.GONE);
					}else if(local_update_info.getShare_image().size()==3){
						Glide.with(this)  
						.load("http://shop.example" + (String)local_update_info.getShare_image().get(0)).asBitmap().listener(new RequestListener<String, Bitmap>() {

							@Override
							public boolean onException(Exception e,
									String model, Target<Bitmap> target,
									boolean isFirstResource) {
								return false;
							}

							@Override
							public boolean onResourceReady(Bitmap resource,
									String model, Target<Bitmap> target,
									boolean isFromMemoryCache,
									boolean isFirstResource) {
								ByteArrayOutputStream bos = new ByteArrayOutputStream();  
						        resource.compress(Bitmap.CompressFormat.PNG, 100, bos);
						        upload_image_one = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
								Log.e(TAG, "当前upload_image_one="+upload_image_one);
								return false;
							}
						}).into(share_upload_image_one);
						Glide.with(this)  
						.load("http://shop.example" + (String)local_update_info.getShare_image().get(1)).asBitmap().listener(new RequestListener<String, Bitmap>() {

							@Override
							public boolean onException(Exception e,
									String model, Target<Bitmap> target,
									boolean isFirstResource) {
								return false;
							}

							@Override
							public boolean onResourceReady(Bitmap resource,
									String model, Target<Bitmap> target,
									boolean isFromMemoryCache,
									boolean isFirstResource) {
								ByteArrayOutputStream bos = new ByteArrayOutputStream();  
						        resource.compress(Bitmap.CompressFormat.PNG, 100, bos);
						        upload_image_two = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
								Log.e(TAG, "当前upload_image_two="+upload_image_two);
								return false;
							}
						}).into(share_upload_image_two);
						Glide.with(this)  
						.load("http://shop.example" + (String)local_update_info.getShare_image().get(2)).asBitmap().listener(new RequestListener<String, Bitmap>() {

							@Override
							public boolean onException(Exception e,
									String model, Target<Bitmap> target,
									boolean isFirstResource) {
								return false;
							}

							@Override
							public boolean onResourceReady(Bitmap resource,
									String model, Target<Bitmap> target,
									boolean isFromMemoryCache,
									boolean isFirstResource) {
								ByteArrayOutputStream bos = new ByteArrayOutputStream();  
						        resource.compress(Bitmap.CompressFormat.PNG, 100, bos);
						        upload_image_three = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
								Log.e(TAG, "当前upload_image_two="+upload_image_two);
								return false;
							}
						}).into(share_upload_image_three);
						// With three images, every slot is shown and every slot can be deleted.
						share_upload_image_one_layout.setVisibility(View.VISIBLE);
						share_upload_image_two_layout.setVisibility(View.VISIBLE);
						share_upload_image_three_layout.setVisibility(View.VISIBLE);
						delete_image_one_button.setVisibility(View.VISIBLE);
						delete_image_two_button.setVisibility(View.VISIBLE);
						delete_image_three_button.setVisibility(View.VISIBLE);
					}
				
				}else{
					// An existing share with no images offers only the first slot.
					share_upload_image_one_layout.setVisibility(View.VISIBLE);
					share_upload_image_two_layout.setVisibility(View.GONE);
					share_upload_image_three_layout.setVisibility(View.GONE);
				}
			}else{
				// Slots two and three stay hidden until onActivityResult fills the slot before
				// each one.
				top_title.setText("添加试用");
				share_upload_image_one.setVisibility(View.VISIBLE);
				share_upload_image_two_layout.setVisibility(View.GONE);
				share_upload_image_three_layout.setVisibility(View.GONE);
			}
				shiyong_good_name.setText( local_update_info.getProduct_name());
				share_title_edit.setText( local_update_info.getShare_title());
				share_detail_edit.setText( local_update_info.getShare_content());
			
				// A status of 0 leaves the fields, the image slots and the submit button active.
				// Any other status makes the form read-only and hides submit. The delete buttons
				// keep the visibility set above.
				if(local_update_info.getShare_status()==0){
					share_title_edit.setEnabled(true);
					share_detail_edit.setEnabled(true);
					share_upload_image_one.setClickable(true);
					share_upload_image_two.setClickable(true);
					share_upload_image_three.setClickable(true);
					share_submit_button.setVisibility(View.VISIBLE);
				}else{
					share_title_edit.setEnabled(false);
					share_detail_edit.setEnabled(false);
					share_upload_image_one.setClickable(false);
					share_upload_image_two.setClickable(false);
					share_upload_image_three.setClickable(false);
					share_submit_button.setVisibility(View.GONE);
				}
	}
		
		
	
	/**
	 * Binds every view and registers this activity as the click and focus listener. The top share
	 * button is hidden.
	 */
	private void InitView() {

		shiyong_share_layout=(RelativeLayout)findViewById(R.id.shiyong_share_layout);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("试用详情");
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_share_button = (ImageButton) findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		shiyong_good_name = (TextView) findViewById(R.id.shiyong_good_name);
		share_title_edit = (EditText) findViewById(R.id.share_title_edit);
		share_title_edit.setOnFocusChangeListener(this);
		share_detail_edit = (EditText) findViewById(R.id.share_detail_edit);
		share_detail_edit.setOnFocusChangeListener(this);
		share_title_image = (ImageView) findViewById(R.id.share_title_image);
		share_detail_image = (ImageView) findViewById(R.id.share_detail_image);
		share_upload_image_one_layout = (LinearLayout) findViewById(R.id.share_upload_image_one_layout);
		share_upload_image_two_layout = (LinearLayout) findViewById(R.id.share_upload_image_two_layout);
		share_upload_image_three_layout = (LinearLayout) findViewById(R.id.share_upload_image_three_layout);
		delete_image_one_button = (Button) findViewById(R.id.delete_image_one_button);
		delete_image_one_button.setOnClickListener(this);
		delete_image_two_button = (Button) findViewById(R.id.delete_image_two_button);
		delete_image_two_button.setOnClickListener(this);
		delete_image_three_button = (Button) findViewById(R.id.delete_image_three_button);
		delete_image_three_button.setOnClickListener(this);
		share_upload_image_one = (ImageView) findViewById(R.id.share_upload_image_one);
		share_upload_image_one.setOnClickListener(this);
		share_upload_image_two = (ImageView) findViewById(R.id.share_upload_image_two);
		share_upload_image_two.setOnClickListener(this);
		share_upload_image_three = (ImageView) findViewById(R.id.share_upload_image_three);
		share_upload_image_three.setOnClickListener(this);
		share_submit_button = (Button) findViewById(R.id.share_submit_button);
		share_submit_button.setOnClickListener(this);
		// Opens the action dialog shown while the first load runs. It is closed by
		// MakeShiYongUpdateDataAndView or by the load error listener.
		Utils.onCreateActionDialog(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This text is clickable only after a failed load, so a click hides the panel, reopens the
		// dialog and reloads.
		case R.id.no_data_text:// 加载失败，点击重试按钮
			no_data_layout.setVisibility(View.GONE);
			Utils.onCreateActionDialog(PelmeraShiYongShareActivity.this);
			SetData();
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.share_upload_image_one://第一张图片
			// The slot index is recorded before the chooser opens, so that the later activity
			// result knows which slot to fill.
			local_click_image_position=0;
			ShowChooseImageDialog();
			break;
		case R.id.delete_image_one_button:
			// Clearing the string drops this slot from the next submit. The slot layout stays
			// visible, so the user can pick a new image for it.
			upload_image_one="";
			share_upload_image_one.setImageResource(R.drawable.zhaoxiang_image);
			delete_image_one_button.setVisibility(View.GONE);
			Log.e(TAG, "upload_image_one="+upload_image_one);
			Log.e(TAG, "upload_image_two="+upload_image_two);
			Log.e(TAG, "upload_image_three="+upload_image_three);
			break;
		case R.id.share_upload_image_two://第二张图片
			local_click_image_position=1;
			ShowChooseImageDialog();
			break;
		case R.id.delete_image_two_button:
			upload_image_two="";
			share_upload_image_two.setImageResource(R.drawable.zhaoxiang_image);
			delete_image_two_button.setVisibility(View.GONE);
			Log.e(TAG, "upload_image_one="+upload_image_one);
			Log.e(TAG, "upload_image_two="+upload_image_two);
			Log.e(TAG, "upload_image_three="+upload_image_three);
			break;
		case R.id.share_upload_image_three://第三张图片
			local_click_image_position=2;
			ShowChooseImageDialog();
			break;
		case R.id.delete_image_three_button:
			upload_image_three="";
			share_upload_image_three.setImageResource(R.drawable.zhaoxiang_image);
			delete_image_three_button.setVisibility(View.GONE);
			Log.e(TAG, "upload_image_one="+upload_image_one);
			Log.e(TAG, "upload_image_two="+upload_image_two);
			Log.e(TAG, "upload_image_three="+upload_image_three);
			break;
		case R.id.share_submit_button:
			// The dialog opened on success is closed by MakeSubmitShareDataAndView or by the
			// submit error listener.
			if(CheckShareSubmitInfo()){
				//提交给服务器
				Utils.onCreateDialog(this, "请稍后....");
				SubmitShareTask();
			}
			break;
		}

	}
	/**
	 * Written by CheckShareSubmitInfo and read by getParams in SubmitShareTask.
	 */
	private String submit_title_str="",submit_detail_str="",image_str="";
	/**
	 * Holds the id returned by a successful submit.
	 */
	private int get_id;
	/**
	 * Reads both edit fields and joins the filled slots into image_str before validating, so these
	 * values are set whether or not the check passes. It returns false when the title or the
	 * content is blank.
	 */
	private boolean CheckShareSubmitInfo() {
		upload_image_str_list.clear();
		submit_title_str=share_title_edit.getText().toString();
		submit_detail_str=share_detail_edit.getText().toString();
		boolean valid = true;
		StringBuffer image_sb=new StringBuffer();
		if(!upload_image_one.equals("")){
			upload_image_str_list.add(upload_image_one);
		}
		if(!upload_image_two.equals("")){
			upload_image_str_list.add(upload_image_two);
		}
		if(!upload_image_three.equals("")){
			upload_image_str_list.add(upload_image_three);
		}
		Log.e(TAG, "upload_image_str_list.size="+upload_image_str_list.size());
		// A comma goes after every entry except the last. With slots one and three filled, the
		// list is [one, three] and image_str is "one,three". The Base64 alphabet has no comma, so
		// the comma cleanly separates images. With no images the result is "".
		for(int i=0;i<upload_image_str_list.size();i++){
			if(i==(upload_image_str_list.size()-1)){
				image_sb.append(upload_image_str_list.get(i));
			}else{
				image_sb.append(upload_image_str_list.get(i)+",");
			}
			
		}
		image_str=image_sb.toString();
		Log.e(TAG, "图片封装好了之后image_str="+image_str);
		// The title is checked first, so only one error is shown at a time. Whitespace-only text
		// counts as empty, but the untrimmed text is what gets sent.
		if(submit_title_str.trim().equals("")){
			share_title_edit.requestFocus();
			share_title_edit.setFocusable(true);
			String titleError = "分享标题不能为空";
			share_title_edit.setError(titleError);
			valid = false;
		}
		else if(submit_detail_str.trim().equals("")){
			share_detail_edit.requestFocus();
			share_detail_edit.setFocusable(true);
			String detailError = "分享内容不能为空";
			share_detail_edit.setError(detailError);
			valid = false;
		}
		

		return valid;
	}

	/**
	 * @Title: ShowChooseImageDialog
	 * @Description: 选择上传图片的方式
	 */
	public void ShowChooseImageDialog() {
		// Item 0 opens the gallery and item 1 opens the camera. Dismissing the dialog starts
		// nothing.
		String[] items = { "相册", "拍照" };
		new AlertDialog.Builder(PelmeraShiYongShareActivity.this).setTitle("选择照片")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent galleryintent = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

							startActivityForResult(galleryintent,
									MEDIA_IMAGE_REQUEST_CODE);

						} else if (which == 1) {

							Intent cameraintent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// A MediaStore row is inserted first to obtain a URI. Passing it as
							// EXTRA_OUTPUT makes the camera save the full photo there, and
							// imageFilePath keeps it for the crop step.
							ContentValues values = new ContentValues();

							values.put(MediaStore.Images.Media.DISPLAY_NAME,
									"testing");
							values.put(MediaStore.Images.Media.DESCRIPTION,
									"this is description");

							values.put(MediaStore.Images.Media.MIME_TYPE,
									"image/jpeg");

							imageFilePath = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);

							cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
									imageFilePath);
							startActivityForResult(cameraintent,
									MEDIA_CAMERA_REQUEST_CODE);

						}
					}
				}).create().show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Gallery and camera results both start a crop that asks for a square 300x300 image
		// returned inline. The crop result then fills the slot chosen by
		// local_click_image_position and stores it as Base64.
		super.onActivityResult(requestCode, resultCode, data);

		// 接受截取之后的图片
		if (requestCode == MEDIA_CROP_REQUEST_CODE) {

			// The result code is not checked here. Nothing changes unless the result carries a
			// bitmap in the "data" extra.
			if (data != null && data.getParcelableExtra("data") != null) {
				Bitmap bitmap = data.getParcelableExtra("data");
				// Filling a slot reveals the next slot layout, so slots appear one at a time:
				// filling slot 0 shows layout two, and filling slot 1 shows layout three.
				if(local_click_image_position==0){
					share_upload_image_one.setImageBitmap(bitmap);
					delete_image_one_button.setVisibility(View.VISIBLE);
					share_upload_image_two_layout.setVisibility(View.VISIBLE);
				}else if(local_click_image_position==1){
					share_upload_image_two.setImageBitmap(bitmap);
					delete_image_two_button.setVisibility(View.VISIBLE);
					share_upload_image_three_layout.setVisibility(View.VISIBLE);
				}else if(local_click_image_position==2){
					share_upload_image_three.setImageBitmap(bitmap);
					delete_image_three_button.setVisibility(View.VISIBLE);
				}
				

				// PNG is lossless, so the quality value of 100 has no effect and the full cropped
				// bitmap is encoded.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();  
		        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		       
		        if(local_click_image_position==0){
		        	upload_image_one = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT); 
		        	Log.e(TAG, "upload_image_one="+upload_image_one);
		        }else if(local_click_image_position==1){
		        	upload_image_two = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		        	Log.e(TAG, "upload_image_two="+upload_image_two);
		        }else if(local_click_image_position==2){
		        	upload_image_three = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT); 
		        	Log.e(TAG, "upload_image_three="+upload_image_three);
		        }
		        
		        
		        Log.e(TAG, "upload_image_one="+upload_image_one);
		        Log.e(TAG, "upload_image_two="+upload_image_two);
		        Log.e(TAG, "upload_image_three="+upload_image_three);
			}

		} else if (requestCode == MEDIA_CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {// 相机图片
			// This branch runs only for RESULT_OK, and it crops the photo saved at imageFilePath.
			try {
				Intent intent = new Intent("com.android.camera.action.CROP");

				intent.setData(imageFilePath);
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 300);
				intent.putExtra("outputY", 300);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, MEDIA_CROP_REQUEST_CODE);

			} catch (ActivityNotFoundException anfe) {
				// When no crop activity exists, a bitmap in the camera result's "data" extra is
				// used directly. Without one, nothing changes.
				if (data != null) {
					if (data.getParcelableExtra("data") != null) {
						Bitmap bitmap = data.getParcelableExtra("data");
						Log.e(TAG, "图片宽度=" + bitmap.getWidth());
						Log.e(TAG, "图片高度=" + bitmap.getHeight());
						if(local_click_image_position==0){
							share_upload_image_one.setImageBitmap(bitmap);
							delete_image_one_button.setVisibility(View.VISIBLE);
							share_upload_image_two_layout.setVisibility(View.VISIBLE);
						}else if(local_click_image_position==1){
							share_upload_image_two.setImageBitmap(bitmap);
							delete_image_two_button.setVisibility(View.VISIBLE);
							share_upload_image_three_layout.setVisibility(View.VISIBLE);
						}else if(local_click_image_position==2){
							share_upload_image_three.setImageBitmap(bitmap);
							delete_image_three_button.setVisibility(View.VISIBLE);
						}
						
						ByteArrayOutputStream bos = new ByteArrayOutputStream();  
				        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				        if(local_click_image_position==0){
				        	upload_image_one = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT); 
				        	Log.e(TAG, "upload_image_one="+upload_image_one);
				        }else if(local_click_image_position==1){
				        	upload_image_two = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
				        	Log.e(TAG, "upload_image_two="+upload_image_two);
				        }else if(local_click_image_position==2){
				        	upload_image_three = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT); 
				        	Log.e(TAG, "upload_image_three="+upload_image_three);
				        }
				        
				        
				        Log.e(TAG, "upload_image_one="+upload_image_one);
				        Log.e(TAG, "upload_image_two="+upload_image_two);
				        Log.e(TAG, "upload_image_three="+upload_image_three);
					}
					
				}
			}

		}// 相册图片
		else if (requestCode == MEDIA_IMAGE_REQUEST_CODE) {
			// A result without data leaves the slot unchanged. Otherwise the picked image URI is
			// sent to the same crop request as the camera photo.
			if (data != null) {
				Uri imageuri = data.getData();// 图片文件的位置

				Intent intent = new Intent("com.android.camera.action.CROP");

				intent.setData(imageuri);
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 300);
				intent.putExtra("outputY", 300);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, MEDIA_CROP_REQUEST_CODE);

			}
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each hint icon is hidden while its field has focus and shown again when the field loses
		// it. In edit mode, leaving a field therefore brings back an icon that FillShareView hid.
		if(v.getId()==R.id.share_title_edit){
			if(hasFocus){
				share_title_image.setVisibility(View.GONE);
			}else{
				share_title_image.setVisibility(View.VISIBLE);
			}
		}else if(v.getId()==R.id.share_detail_edit){
			if(hasFocus){
				share_detail_image.setVisibility(View.GONE);
			}else{
				share_detail_image.setVisibility(View.VISIBLE);
			}
		}
	}

}
