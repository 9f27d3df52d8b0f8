/*
 * Lets a signed-in user view and edit their profile: name, avatar and, optionally, password.
 * onCreate binds the views and POSTs a profile fetch through the shared Volley queue. The response
 * is parsed into the headpic, mobile and realname fields and shown. A new avatar comes from the
 * gallery or camera, goes through the system crop screen, and is kept as a Base64 PNG in
 * upload_image. Submitting POSTs the edited name, any password change and that image, then
 * broadcasts a change and closes on a "200" reply.
 */
package pelmera.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

@SuppressLint("NewApi")
public class PelmeraUserInfoActivity extends Activity implements
		OnClickListener {
	
	/**
	 * Used both as the log tag and as the Volley request tag, so the cancelRequest call in
	 * onDestroy drops both the fetch and the save request while they are pending.
	 */
	private static final String TAG = "PelmeraUserInfoActivity";
	
	private TextView top_title;
	private ImageButton back_img;
	private ImageButton top_share_button;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	
	private ImageView user_logo;
	private Button update_logo_button;
	private EditText nickname_edit;
	private EditText mobile_edit;
	private CheckBox can_update_select;
	private LinearLayout update_password_frame_layout;
	private EditText old_password_edit;
	private EditText new_password_edit;
	private EditText sure_password_edit;
	private Button submit_button;
	
	/**
	 * Three distinct request codes let onActivityResult tell a camera shot, a gallery pick and a
	 * crop result apart.
	 */
	private final int MEDIA_CAMERA_REQUEST_CODE=203949;
	private final int MEDIA_IMAGE_REQUEST_CODE=203948;
	private final int MEDIA_CROP_REQUEST_CODE=203947;
	/**
	 * Set just before the camera is launched, and read later when the camera result starts the
	 * crop, so it must survive between those two callbacks.
	 */
	private Uri imageFilePath;
	/**
	 * Mirrors the password checkbox; decides whether the save request sends the three password
	 * fields.
	 */
	private boolean need_update_password;
	/**
	 * Stays null until a crop or camera result arrives; only then is an avatar sent with the save.
	 */
	private String upload_image;
	
	/**
	 * Raw body and parsed code, msg and data of the profile fetch, filled in that order by the
	 * response listener and MakeUserInfoDataAndView.
	 */
	private String all_data_str = "";
	private String all_data_code = "";
	private String all_data_message = "";
	private String user_data_str = "";
	
	/**
	 * Same role as the fields above, for the save request's response.
	 */
	private String save_data_str = "";
	private String save_data_code = "";
	private String save_data_message = "";
	
	/**
	 * Profile values taken from the "data" object; FillUserView reads them after they are parsed.
	 */
	private String headpic_value = "";
	private String mobile_value = "";
	private String realname_value = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pelmera_user_info);
		
		// Views must be bound before SetData, because its callbacks write to no_data_text and
		// no_data_layout.
		InitView();
		SetData();
	}

	@Override
	protected void onDestroy() {
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		super.onDestroy();
	}

	/**
	 * Fetches the profile asynchronously; the response goes to MakeUserInfoDataAndView. On a
	 * network error the waiting dialog is closed and a tappable retry message is shown, which
	 * onClick turns back into a new call here.
	 */
	private void SetData() {
		String local_user_url = "http://mall.store.example/App/member/settingMember.html?act=getinfo";
		StringRequest request = new StringRequest(Method.POST,
				local_user_url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);
						
						MakeUserInfoDataAndView();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishActionDialog();
						
						no_data_text.setText("加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// The device id plus a fixed suffix is MD5-hashed and sent next to the plain
					// id.
					map.put("encrypt_did",
							MD5Tools.toMD5(AdvDataShare.DEVICE_ID
									+ "YOUR_DID_SALT"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map = null;
				}
				return map;
			}
		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(PelmeraUserInfoActivity.this).addToRequestQueue(
				request);
	}
	/**
	 * Runs on the main thread from the response listener. It closes the waiting dialog opened in
	 * InitView or onClick before it branches on the body.
	 */
	protected void MakeUserInfoDataAndView() {
		Utils.onfinishActionDialog();
		// An empty, "null" or "[]" body counts as a failure. The message stays clickable so a tap
		// fetches again.
		if(all_data_str.equals("")||
				all_data_str.equals("null")||
				all_data_str.equals("[]")){
			
			no_data_text.setText("用户信息获取失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}else{
			try {
				JSONObject obj = new JSONObject(all_data_str);
				all_data_code = obj.getString("code");
				all_data_message = obj.getString("msg");
				
				// The code is read as a string, so a numeric 200 in the JSON also matches. Any
				// other code shows the server's msg with retry disabled.
				if(all_data_code.equals("200")){
					user_data_str = obj.getString("data");
					Log.e(TAG, "user_data_str=" + user_data_str);
					// A "200" reply with no usable data shows the server message instead of a
					// form.
					if(user_data_str.equals("")||
							user_data_str.equals("[]")||
							user_data_str.equals("null")){
						
						no_data_text.setText(all_data_message);
						no_data_text.setClickable(false);
						no_data_layout.setVisibility(View.VISIBLE);
					}else{
						// getString throws if any of the three keys is missing, and that lands in
						// the catch below as a retryable failure.
						JSONObject obj_ = new JSONObject(user_data_str);
						headpic_value = obj_.getString("headpic");
						mobile_value = obj_.getString("mobile");
						realname_value = obj_.getString("realname");
						
						Log.e(TAG, "headpic_value=" + headpic_value);
						Log.e(TAG, "mobile_value=" + mobile_value);
						Log.e(TAG, "realname_value=" + realname_value);
						
						FillUserView();
					}
				}else{
					no_data_text.setText(all_data_message);
					no_data_text.setClickable(false);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				
				no_data_text.setText("用户信息获取失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void FillUserView() {
		// headpic holds a path that is appended to the site's host. For example, "/up/a.png" is
		// loaded from that host plus "/up/a.png", and the placeholder shows until it arrives.
		Glide.with(PelmeraUserInfoActivity.this)
				.load("http://mall.store.example" + headpic_value)
				.placeholder(R.drawable.default_image)
				.into(user_logo);
		mobile_edit.setText(mobile_value);
		
		// An empty name, or the literal text null, leaves the nickname field as it is.
		if(realname_value == null||
				realname_value.equals("")||
				realname_value.equals("null")){
		}else{
			nickname_edit.setText(realname_value);
		}
	}
	private void InitView() {
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("编辑个人信息");
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_share_button = (ImageButton) findViewById(R.id.top_share_button);
		top_share_button.setVisibility(View.GONE);
		
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		
		user_logo = (ImageView) findViewById(R.id.user_logo);
		update_logo_button = (Button) findViewById(R.id.update_logo_button);
		update_logo_button.setOnClickListener(this);
		nickname_edit = (EditText) findViewById(R.id.nickname_edit);
		mobile_edit = (EditText) findViewById(R.id.mobile_edit);
		can_update_select = (CheckBox) findViewById(R.id.can_update_select);
		// This listener reads update_password_frame_layout, which is bound a few lines below. That
		// works because it only fires when the user later toggles the box.
		can_update_select.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					update_password_frame_layout.setVisibility(View.VISIBLE);
					need_update_password = true;
				}else{
					update_password_frame_layout.setVisibility(View.GONE);
					need_update_password = false;
				}
			}
		});
		update_password_frame_layout = (LinearLayout) findViewById(R.id.update_password_frame_layout);
		old_password_edit = (EditText) findViewById(R.id.old_password_edit);
		new_password_edit = (EditText) findViewById(R.id.new_password_edit);
		sure_password_edit = (EditText) findViewById(R.id.sure_password_edit);
		submit_button = (Button) findViewById(R.id.submit_button);
		submit_button.setOnClickListener(this);
		
		// Opens the waiting dialog that MakeUserInfoDataAndView or the fetch error listener closes
		// with onfinishActionDialog.
		Utils.onCreateActionDialog(PelmeraUserInfoActivity.this);
	}
	
	/**
	 * The dialog item index picks the source: 0 is the gallery, 1 is the camera.
	 */
	public void ShowChooseImageDialog() {
		  CharSequence[] items = { "相册", "拍照" };  
		  Builder builder = new AlertDialog.Builder(PelmeraUserInfoActivity.this)
		  .setTitle("选择照片").setItems(items,
		  new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int which) {
		    if(which ==0){
		     //相册
		     Intent galleryintent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		     startActivityForResult(galleryintent, MEDIA_IMAGE_REQUEST_CODE);
		    }else if(which ==1){
		     //拍照
		     Intent cameraintent =new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		     // Creates an empty MediaStore image entry whose Uri the camera writes into, so the
		     // full-size shot can be cropped afterwards.
		     ContentValues values = new ContentValues();  
		      values.put(MediaStore.Images.Media.DISPLAY_NAME, "testing");  
		      values.put(MediaStore.Images.Media.DESCRIPTION,
		        "this is description");  
		      values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");   
		      imageFilePath = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);  
		         cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFilePath);  
		     startActivityForResult(cameraintent, MEDIA_CAMERA_REQUEST_CODE);
		    }
		   }
		  });
		  AlertDialog alert = builder.create();
		  alert.show();
	 }
	 /**
	  * Drives the avatar pipeline. Gallery and camera results both lead to the crop screen, and
	  * its result becomes the preview and upload_image.
	  */
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  // The crop result is used whenever it carries a "data" bitmap. resultCode is not checked,
	  // but a cancelled crop normally has no data, so nothing changes.
	  if(requestCode == MEDIA_CROP_REQUEST_CODE){
	   if (data !=  null && data.getParcelableExtra("data") != null) {
	    Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");     
	         user_logo.setImageBitmap(bitmap);
	         ByteArrayOutputStream bos = new ByteArrayOutputStream();   
	         // PNG is lossless, so the quality value 100 has no effect.
	         bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);   
	         byte[] bitmapArray = bos.toByteArray();
	         // Base64.DEFAULT wraps the output into lines, and the string is sent as it is.
	         String encoded = Base64.encodeToString(bitmapArray, Base64.DEFAULT);
	         upload_image = encoded;
	         Log.e(TAG, "upload_image=" + upload_image);
	   }
	  }else if(requestCode == MEDIA_CAMERA_REQUEST_CODE && resultCode == RESULT_OK){
	   try{
	    // Asks for a square crop scaled to 300 by 300, returned inline as the "data" extra.
	    Intent in=new Intent("com.android.camera.action.CROP");
	    Uri ur=imageFilePath;
	    in.setData(ur);
	    in.putExtra("crop", "true");
	    in.putExtra("aspectX", 1);
	    in.putExtra("aspectY", 1);
	    in.putExtra("outputX", 300);
	    in.putExtra("outputY", 300);
	    in.putExtra("return-data", true);
	    startActivityForResult(in, MEDIA_CROP_REQUEST_CODE);
	   }catch(ActivityNotFoundException ex){
	    if(data !=null){
	     if(data.getParcelableExtra("data")!=null){
	      Bitmap bitmap=(Bitmap)data.getParcelableExtra("data");
	      Log.e(TAG, "图片宽度=" + bitmap.getWidth());
	      Log.e(TAG, "图片高度=" + bitmap.getHeight());
	      user_logo.setImageBitmap(bitmap);
	      
	      ByteArrayOutputStream bos = new ByteArrayOutputStream();   
	         bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);   
	         byte[] bitmapArray = bos.toByteArray();
	         String encoded = Base64.encodeToString(bitmapArray, Base64.DEFAULT);
	         upload_image = encoded;
	         Log.e(TAG, "upload_image=" + upload_image);
	     }
	    }
	   }
	  }else if(requestCode ==  MEDIA_IMAGE_REQUEST_CODE){
	   // A cancelled pick has null data and is ignored; otherwise the picked Uri is sent to the
	   // crop screen.
	   if(data !=null){
	    Uri Imageur=data.getData();
	    Intent in=new Intent("com.android.camera.action.CROP");
	    in.setData(Imageur);
	    in.putExtra("crop", "true");
	    in.putExtra("aspectX", 1);
	    in.putExtra("aspectY", 1);
	    in.putExtra("outputX", 300);
	    in.putExtra("outputY", 300);
	    in.putExtra("return-data", true);
	    startActivityForResult(in, MEDIA_CROP_REQUEST_CODE);
	   }
	  }
	 }

	 /**
	  * POSTs the edited profile. onClick has already opened the "please wait" dialog, which both
	  * callbacks close with onfinishDialog.
	  */
	 public void SaveUserInfoTask(){
		    String save_user_url = "https://mall.store.example/App/member/settingMember.html?act=checkinfo";
			StringRequest request = new StringRequest(Method.POST,
					save_user_url, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							save_data_str = response.toString();
							Log.e(TAG, "*****save_data_str=" + save_data_str);
							
							MakeSaveUserInfoDataAndView();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(TAG, "*****error=" + error.getMessage());
							Utils.onfinishDialog();
							Toast.makeText(PelmeraUserInfoActivity.this, "网络超时,请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					try {
						// The text fields are read when Volley builds the body, not when
						// SaveUserInfoTask is called.
						String submit_realname = nickname_edit.getText().toString();
						String submit_old_password = old_password_edit.getText().toString();
						String submit_new_password = new_password_edit.getText().toString();
						String submit_sure_new_password = sure_password_edit.getText().toString();
					
						// checkpwd "1" sends all three password fields unchanged. "0" sends none,
						// and the server is left to compare them.
						if(need_update_password){
							map.put("checkpwd", "1");
							map.put("oldpassword", submit_old_password);
							map.put("newpassword", submit_new_password);
							map.put("repassword", submit_sure_new_password);
						}else{
							map.put("checkpwd", "0");
						}
						// newheadpic is left out when no new image was picked, so the stored
						// avatar stays as it is.
						if(upload_image != null&&
								!upload_image.equals("")){
							map.put("newheadpic", upload_image);
						}
						map.put("realname", submit_realname);
						
						map.put("app_id", "5");
						map.put("version_id", AdvDataShare.version_id);
						map.put("version_mini", AdvDataShare.version_mini);
						map.put("did", AdvDataShare.DEVICE_ID);
						map.put("encrypt_did",
								MD5Tools.toMD5(AdvDataShare.DEVICE_ID
										+ "YOUR_DID_SALT"));
						map.put("mid", AdvDataShare.userId);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "抛出异常...");
						map = null;
					}
					return map;
				}
			};
			request.setTag(TAG);
			VolleyRequestUtil.getInstance(PelmeraUserInfoActivity.this).addToRequestQueue(
					request);
	 }
	 /**
	  * Same empty-body and JSON checks as the fetch, but failures are reported by toast and the
	  * screen stays open for another try.
	  */
	 protected void MakeSaveUserInfoDataAndView() {
		Utils.onfinishDialog();
		if(save_data_str.equals("")||
				save_data_str.equals("null")||
				save_data_str.equals("[]")){
			Toast.makeText(PelmeraUserInfoActivity.this, "提交失败,请稍后再试",
					Toast.LENGTH_SHORT).show();
		}else{
			try {
				JSONObject obj = new JSONObject(save_data_str);
				save_data_code = obj.getString("code");
				save_data_message = obj.getString("msg");
				Log.e(TAG, "save_data_code=" + save_data_code);
				Log.e(TAG, "save_data_message=" + save_data_message);
				// On "200" the server message is shown, a "USER_LOGO_CHANGE" broadcast tells
				// listeners the profile changed, and the activity closes. Any other code shows the
				// message and keeps the form.
				if(save_data_code.equals("200")){
					Toast.makeText(PelmeraUserInfoActivity.this, save_data_message,
							Toast.LENGTH_SHORT).show();
					Intent logo_change_intent = new Intent("USER_LOGO_CHANGE");
					sendBroadcast(logo_change_intent);
					finish();
				}else{
					Toast.makeText(PelmeraUserInfoActivity.this, save_data_message,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(PelmeraUserInfoActivity.this, "提交失败,请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Tapping the retry message hides the overlay, reopens the waiting dialog and fetches
		// again. A non-clickable message never gets here.
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			
			Utils.onCreateActionDialog(PelmeraUserInfoActivity.this);
			SetData();
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.update_logo_button:
			ShowChooseImageDialog();
			break;
		// The dialog is opened before the request is queued, so the callbacks can close it.
		case R.id.submit_button:
			Utils.onCreateDialog(PelmeraUserInfoActivity.this, "请稍后...");
			SaveUserInfoTask();
			break;

		default:
			break;
		}
	}

}
