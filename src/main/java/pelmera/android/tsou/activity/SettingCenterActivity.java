/*
 * Runs the settings screen. It shows the user's name and the installed version, toggles the push
 * service, confirms cache clearing, opens sharing, logs out, and checks for and downloads app
 * updates. Tapping the version row reopens the download popup when the APK file is already on
 * external storage; otherwise it posts an update-check request with Volley and parses the reply
 * into app_update_info, which drives the update popup. Confirming the update opens the download
 * popup. When is_upload equals 2, dismissing either popup ends the process. The download fields
 * (download_flag, count, local_progress and fileOutputStream) are shared by the background
 * download task, the cancel button and the progress handler.
 */
package pelmera.android.tsou.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.NewAppUpdateInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.locTest.Location;
import com.example.zszpw_9.widget.DownLoadAppPopupWindow;
import com.example.zszpw_9.widget.GloableAlertDialog;
import com.example.zszpw_9.widget.UpdateAppPopupWindow;
import com.g2.thread.MyThread;
import com.igexin.sdk.PushManager;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.tuils.NetUtils;
import pelmera.android.tsou.tuils.ShareUtil;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

import norvilia.android.tsou.task.Task;

import welrono.protocol.constant.NetworkConstant;

/**
 * The activity implements View.OnClickListener itself, so each row registered in InitView routes
 * its taps to the onClick switch near the end of the class.
 */
public class SettingCenterActivity extends Activity implements View.OnClickListener{

	private ImageButton back_img;
	private RelativeLayout huancun_layout, bbjc_layout, rjfx_layout,exit_button;
	private ToggleButton wiperSwitch1;
	private TextView bbjc, huancun, huancun_value,username,top_user_name,tuisong_text;
	private ShareUtil su;
	private ImageView user_logo;
	private ProgressDialog pd,download_pd;
	private int tuisong_open;

	private final static String TAG = "SettingCenterActivity";
	
	/**
	 * Holds the raw body of the last update-check reply; CheckApkTask stores it and
	 * MakeAppUpdateDataAndView parses it.
	 */
	private String apk_update_str = "";
	private String apk_data_code = "";
	private String apk_data_message="";
	private String apk_data_str = "";
	/**
	 * One instance is reused for every check and updated in place. The popup dismiss listeners
	 * read its is_upload value when they fire.
	 */
	private NewAppUpdateInfo app_update_info = new NewAppUpdateInfo();
	private UpdateAppPopupWindow menuWindow;
	private GloableAlertDialog dialog_menuWindow;
	private DownLoadAppPopupWindow download_menuWindow;
	/**
	 * Cleared by the progress dialog's cancel button; the download loop reads it after each chunk
	 * to decide whether to stop and whether to report success.
	 */
	private Boolean download_flag = true;
	/**
	 * Message codes for handle; updateApkTask sends APK_NEED_UPDATE or APK_NOT_NEED_UPDATE
	 * depending on its version comparison.
	 */
	private final static int APK_NEED_UPDATE = 5001;//可以进行APK更新
	private final static int DOWNLOAD_APK_SUCCESS = 5002;
	private final static int APK_NOT_NEED_UPDATE = 5003;//当前APK版本最新，不需要执行更新操作
	private final static String FRIEND_APK_NAME = "pelmera.apk";
	/**
	 * count is the running byte total of the current download and local_progress its percentage;
	 * the cancel button resets both to 0.
	 */
	private int count, local_progress;
	/**
	 * Opened by the download task on its worker thread and closed either there or by the cancel
	 * button on the UI thread.
	 */
	private FileOutputStream fileOutputStream = null;
	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// Shared by the update popup and the clear-cache dialog, dispatching on the id of the
		// button that was pressed.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.quxiao_button:
				// Declining when is_upload is 2 terminates the process instead of just closing the
				// popup.
				if(app_update_info.getIs_upload()==2)
				{
				System.exit(0);
				}
				menuWindow.dismiss();
				break;
			case R.id.queren_button:
				// The dismiss listener is removed first so that accepting does not trigger the
				// exit path that showUpdateDialog installed for is_upload 2.
				menuWindow.setOnDismissListener(null);
				menuWindow.dismiss();
				//去下载当前最新版本APK的接口
				showDownDialog(false);
				break;
			case R.id.dialog_queren_button:
				// Confirming only closes the dialog and reports the cache as cleared.
				dialog_menuWindow.dismiss();
				Toast.makeText(SettingCenterActivity.this, "缓存清理完毕", Toast.LENGTH_SHORT).show();
				break;
			// Cancel falls through into default, which only breaks.
			case R.id.dialog_quxiao_button:
				dialog_menuWindow.dismiss();
			default:
				break;
			}

		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set, so this must
		// run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting_center);
		InitView();
	}

	private void InitShareAppContent() {
	}
	protected void onResume() {
		Log.e(TAG, "resume方法执行啦");
		// The version label is refreshed on every resume rather than once in onCreate, so it shows
		// the installed version after the user returns to the screen.
		bbjc.setText(NetUtils.getlocalApkSerName(this));
		super.onResume();
	}
	/** 
	 *获取Bitmap所占内存空间
	 */  
	public  long getSizeInBytes(Bitmap bitmap) {  
	    // The size is row stride times row count; for example, 400 bytes per row over 100 rows
	    // gives 40,000. A null bitmap counts as 0. The product is computed as an int and then
	    // widened to long.
	    return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();  
	} 
	
	/**
	 *获取文件夹的大小
	 */  
	public static double getDirSize(File file) {
		double temp = 0;
        //判断文件是否存在
        if (file.exists()) {
            //如果是目录则递归计算其内容的总大小
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                temp = 0;
                for (File f : children)
                    temp += getDirSize(f);

                return temp;
            }
            else
            {
                //如果是文件则直接返回其大小,以“兆”为单位
                temp = (double) file.length() / 1024 / 1024;
                return temp;
            }
        }
        else
        {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
            return temp;
        }	    
	}	
	// 初始化布局
	private void InitView() {
		// The progress dialog runs from 0 to 100 and receives its values from downloadApkhandle.
		download_pd = new ProgressDialog(this);
		download_pd.setTitle("下载进度显示");
		download_pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		download_pd.setButton("取消下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling closes the shared stream, deletes the partial APK and resets the
				// counters. Clearing download_flag makes the worker's loop break after its current
				// chunk.
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				deleteFile(new File(Environment.getExternalStorageDirectory(), FRIEND_APK_NAME));
				download_pd.setProgress(0);
				download_pd.dismiss();
				download_flag = false;	
				count = 0;
				local_progress = 0;
				Toast.makeText(SettingCenterActivity.this, "当前下载任务被取消", Toast.LENGTH_SHORT).show();
			}
		});
		download_pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		download_pd.setMax(100);
		// With Back disabled, the button above is the only way to cancel the dialog.
		download_pd.setCancelable(false);// 设置是否可以通过点击Back键取消
		
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		
		tuisong_text = (TextView) findViewById(R.id.tuisong_text);
		
		exit_button = (RelativeLayout) findViewById(R.id.exit_button);
		exit_button.setOnClickListener(this);
		
		user_logo = (ImageView) findViewById(R.id.user_logo);
		top_user_name = (TextView) findViewById(R.id.top_user_name);
		username = (TextView) findViewById(R.id.username);
		top_user_name.setText(AdvDataShare.userName);
		Log.e(TAG, "******AdvDataShare.userName="+AdvDataShare.userName);
		// A non-empty real name takes precedence; otherwise the login name is shown in both
		// labels.
		if (AdvDataShare.realName != null && !AdvDataShare.realName.equals(""))
		{
			username.setText(AdvDataShare.realName);
		}
		else
		{
			username.setText(AdvDataShare.userName);
		}
		
		huancun_layout = (RelativeLayout) findViewById(R.id.huancun_layout);
		huancun_layout.setOnClickListener(this);
		huancun_value = (TextView) findViewById(R.id.huancun_value);
		
		bbjc_layout = (RelativeLayout) findViewById(R.id.bbjc_layout);
		bbjc_layout.setOnClickListener(this);
		bbjc = (TextView) findViewById(R.id.bbjc);
		
		wiperSwitch1 = (ToggleButton) findViewById(R.id.wiperSwitch1);
		
		// The push setting is stored as the string "true" or "false" under "loadTuisong"; an
		// absent value defaults to "true", so the toggle starts on.
		if(((Location)(getApplication())).mPreference.sPreferences.getString("loadTuisong", "true").equals("true"))
		{
			wiperSwitch1.setChecked(true);
		} 
		else
		{
			wiperSwitch1.setChecked(false);
		}
		wiperSwitch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean state) 
			{
				// Each change saves the preference and switches the push service immediately,
				// keeping the stored value and the service state in step.
				if(state)
				{
					Log.e(TAG, "开启推送执行啦");
			        ((Location)getApplication()).mPreference.editor.putString("loadTuisong", "true");
			        ((Location)getApplication()).mPreference.saveToPref();
			        //开启推送服务
			        PushManager.getInstance().turnOnPush(getApplicationContext());
				}
				else
				{
					Log.e(TAG, "关闭推送执行啦");
					((Location)getApplication()).mPreference.editor.putString("loadTuisong", "false");
					((Location)getApplication()).mPreference.saveToPref();
					//关闭推送服务
					PushManager.getInstance().turnOffPush(getApplicationContext());
				}
				
			}
		});
		
		rjfx_layout = (RelativeLayout) findViewById(R.id.rjfx_layout);
		rjfx_layout.setOnClickListener(this);
		// su is used later by the share row in onClick.
		su = ShareUtil.getInstance(this);
	}
	/**
	 * Recursive delete: a directory's children are removed first because File.delete only removes
	 * empty directories. A missing path is only logged.
	 */
	public void deleteFile(File file) {
		
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
				Log.e(TAG, "删除残留文件执行啦");
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		} else {
			Log.e(TAG, "当前文件不存在");
		}
	}
	//设置添加屏幕的背景透明度
	public void backgroundAlpha(float bgAlpha)
	{
		// Sets the window's alpha. Every popup darkens the window to 0.5 when shown, and its
		// dismiss listener restores it to 1.
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		lp.alpha=bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}
	/**
	 * Passing false starts a fresh download after clearing the popup's cache. Passing true treats
	 * the APK as already on disk: it sets progress to 100 and marks success, restarting the
	 * download only if the file has disappeared.
	 */
	public void showDownDialog(boolean download_success_flag){
		if(download_success_flag == false)
		{
			if(download_menuWindow == null)
			{
				download_menuWindow = new DownLoadAppPopupWindow(SettingCenterActivity.this);
			}
			download_menuWindow.cleanDownloadCache();
			download_menuWindow.StartDownLoadApkTask();
			
		}
		else
		{
			if(download_menuWindow == null)
			{
				download_menuWindow	= new DownLoadAppPopupWindow(SettingCenterActivity.this);
			}
			download_menuWindow.setLocal_progress(100);
			// Uses the same file name as FRIEND_APK_NAME.
			File local_file = new File(Environment.getExternalStorageDirectory(), "pelmera.apk");
		    if(!local_file.exists())	
		    {
		    	download_menuWindow.StartDownLoadApkTask();
		    }
			download_menuWindow.setDownload_success();	
		}
		//监听下载页面消除的回调接口
		download_menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				//判断当前APK文件下载是否成功，如果失败，则应该将当前APK下载任务终止，并删除相应
				//的APK下载任务，避免下次更新时出现粘包问题，如果成功则继续等待安装模块结束
				if(!download_menuWindow.checkDownloadSuccess())
				{
					download_menuWindow.InterceptDownLoad();
					deleteFile(new File(Environment.getExternalStorageDirectory(), FRIEND_APK_NAME));
				}
				backgroundAlpha(1f); //恢复背景
				Log.e(TAG, "******app_update_info"+String.valueOf(app_update_info));
				Log.e(TAG, "******app_update_info.getIs_upload()="+app_update_info.getIs_upload());
				// Checks for null before unboxing, since is_upload may never have been set if no
				// update check succeeded.
				if(app_update_info.getIs_upload() != null && app_update_info.getIs_upload().intValue() == 2)
				{
					ToastShow.getInstance(SettingCenterActivity.this).show("升级未完成");
					System.exit(0);
				}
			}
		});
		//将APK下载页面显示在中间
		download_menuWindow.showAtLocation((View) findViewById(R.id.setting_center_layout),
				Gravity.CENTER, 0, 0);
		//设置背景窗口透明度
		backgroundAlpha(0.5f);//0.0-1.0
	}
	/*
	* 软件更新对话框
	*/
	public void showUpdateDialog(){
		// The popup is built once and reused. Its dismiss listener must be set again on every
		// show, because accepting the update clears it.
		if(menuWindow  == null)
		{
			menuWindow = new UpdateAppPopupWindow(SettingCenterActivity.this,itemsOnClick,app_update_info);
		}
		//监听页面消除的回调接口
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f); //恢复背景
				if(app_update_info.getIs_upload() == 2)
				{
				System.exit(0);
				}
			}
		});
		//显示在中间
		menuWindow.showAtLocation((View) findViewById(R.id.setting_center_layout),
		Gravity.CENTER, 0,0);
		//设置背景窗口透明度
		backgroundAlpha(0.5f);//0.0-1.0
	}
	
	/**
	 * 显示清除缓存对话框
	 */
	@SuppressWarnings("deprecation")
	public void showCleanMemoryDialog(){
		if(dialog_menuWindow  == null)
		{
			dialog_menuWindow = new GloableAlertDialog(SettingCenterActivity.this,itemsOnClick);
		}
		// The texts are reapplied on each show, since the dialog object is reused.
		dialog_menuWindow.SetDialogButtonText("清理缓存", "确定要清理缓存数据吗?", "确认", "取消");
		//监听页面消除的回调接口
		dialog_menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f); //恢复背景
			}
		});
		//显示在中间
		dialog_menuWindow.showAtLocation((View) findViewById(R.id.setting_center_layout),
		Gravity.CENTER, 0,0);
		//设置背景窗口透明度
		backgroundAlpha(0.5f);//0.0-1.0
	}
	/**
	 * Posts form parameters with Volley. Success stores the body and parses it; failure only
	 * closes the wait dialog that onClick opened. The tag groups this request in the shared queue.
	 */
	public void CheckApkTask(){
		//版本更新检测请求地址
		String apk_update_url = "https://mall.store.example/App/checkupdate-1.html";
		
		StringRequest sr = new StringRequest(Request.Method.POST, apk_update_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						apk_update_str = response.toString();
						Log.e(TAG, "*****apk_update_str="+apk_update_str);
						//开始进行版本更新数据的解析操作
						MakeAppUpdateDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error="+error.getMessage());
						Utils.onfinishDialog();
					}
				}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("app_id", "5");
					map.put("version_id", AdvDataShare.version_id);
					map.put("version_mini", AdvDataShare.version_mini);
					map.put("did", AdvDataShare.DEVICE_ID);
					// Sends an MD5 of the device id joined with a fixed suffix, alongside the
					// plain id.
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID
							+ "YOUR_DEVICE_ID_SALT"));
					map.put("mid", AdvDataShare.userId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					// If building the parameters throws, a null map is returned, so Volley sends
					// the request without a form body.
					map = null;
				}
				return map;
			}
		};
		sr.setTag(TAG);
		VolleyRequestUtil.getInstance(SettingCenterActivity.this).addToRequestQueue(sr);
	}

	// 解析版本更新数据，并根据结果进行页面展示
	protected void MakeAppUpdateDataAndView() {
		// Closes the wait dialog before any checks, so every exit path, including the early
		// return, removes it.
		Utils.onfinishDialog();
		// The bodies "null", "" and "[]" are treated as a failed lookup.
		if (apk_update_str.equals("null") || apk_update_str.equals("")
				|| apk_update_str.equals("[]")) {
			
			ToastShow.getInstance(SettingCenterActivity.this).show("软件版本信息获取失败");
			
			return;
		}
		JSONObject obj;
		try {
			obj = new JSONObject(apk_update_str);
			apk_data_code = obj.getString("code");
			apk_data_message = obj.getString("msg");

			// The expected shape is {"code","msg","data"}. getString renders data as text even
			// when it is a nested object, and that text is then parsed again.
			if (apk_data_code.equals("200")) {
				apk_data_str = obj.getString("data");
				Log.e(TAG, "***apk_data_str=" + apk_data_str);
				JSONObject temp_obj = new JSONObject(apk_data_str);
				app_update_info.setApk_url(temp_obj.getString("apk_url"));
				app_update_info.setIs_upload(temp_obj.getInt("is_upload"));
				app_update_info.setUpgrade_point(temp_obj.getString("upgrade_point"));
				//采用全局变量的方式来保留
				NetworkConstant.APP_UPDATE_SERVE = app_update_info.getApk_url();
				// Zero means the app is current. Any other value, for example 1 or 2, opens the
				// update popup; with 2, dismissing that popup exits the process.
				if(app_update_info.getIs_upload().intValue() != 0){
					showUpdateDialog();
				}
				else
				{
					ToastShow.getInstance(SettingCenterActivity.this).show("当前版本是最新");
				}
			}
			else
			{
				Log.e(TAG, apk_data_message);
				ToastShow.getInstance(SettingCenterActivity.this).show("软件版本信息获取失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(SettingCenterActivity.this).show("软件版本信息获取失败");
		}
	}
	
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.huancun_layout:
			showCleanMemoryDialog();
			break;
		case R.id.bbjc_layout:
			//检测当前本地文件夹有无APK安装包文件，如果存在，则直接完成安装，
			//否则直接进行下载任务并完成下载
			File local_file = new File(Environment.getExternalStorageDirectory(), "pelmera.apk");
		    if(local_file.exists())	
		    {
		    	showDownDialog(true);
		    }
		    else
		    {				
				// This wait dialog is closed either by MakeAppUpdateDataAndView or by the
				// request's error listener.
				Utils.onCreateDialog(this, "请稍后...");
				CheckApkTask();
		    }
			break;
		case R.id.rjfx_layout:
			su.getUMController().openShare(this, false);
			break;
		case R.id.exit_button:
				//清空用户名，清空用户名和真实姓名
				AdvDataShare.userId="";
				AdvDataShare.userName = "";
				AdvDataShare.realName = "";
				//清空本地用户缓存数据，
				((Location) getApplication()).mPreference.editor.putString("userId", "");
					((Location) getApplication()).mPreference.editor.putString("userName", "");
					((Location) getApplication()).mPreference.editor.putString("realName", "");
					((Location) getApplication()).mPreference.saveToPref();

					//发一条广播，让首页finish掉
					sendBroadcast(new Intent("INDEX_DATA_FINISH"));

					finish();
					// 调整到登录页面
					Intent login_intent = new Intent(this, UserLoginActivity.class);
					startActivity(login_intent);
				break;
		default:
			break;
		}

	}
	/**
	 * APK下载任务
	 */
	class downLoadApp extends Task {

		String apk_name;
		public downLoadApp(int priority,String apk_name) {
			super(priority);
			this.apk_name = apk_name;
		}
		
		@Override
		protected void doTask() {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(NetworkConstant.APP_UPDATE_SERVE+apk_name);
			try {
				HttpResponse response = client.execute(get);
				
				HttpEntity entity = response.getEntity();
				// The length reported by the server is the denominator for every percentage
				// computed below.
				long length = entity.getContentLength();
				Log.e(TAG, "length="+length);
				Log.isLoggable("DownTag", (int)length);
				
				InputStream is = entity.getContent();
				if (is == null) {
					throw new RuntimeException("isStream is null");
				}
						//使用自定义文件输出流地址Url解析生成的输入流数据
						File file = new File(Environment
								.getExternalStorageDirectory(), apk_name);
						fileOutputStream = new FileOutputStream(file);//实例化文件输出流
						byte[] buf = new byte[1024];//声明缓冲区
						int ch = -1;// 每次读取到数据实际数量

						// The loop stops when read returns -1 at end of stream, or returns 0.
						while ((ch = is.read(buf)) > 0) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							Log.e(TAG, "count="+count);
							Log.e(TAG, "length="+length);
							// For example, 512,000 bytes received of 2,048,000 gives 0.25 × 100 =
							// 25.
							local_progress = (int) (((float) count / (float) length) * 100);
							Log.e(TAG, "子线程中下载进度="+local_progress);
							// Progress is posted to a handler because the dialog can only be
							// touched on the main thread.
							Message download_msg = downloadApkhandle.obtainMessage();
							Bundle bundle = new Bundle();
							bundle.putInt("download_progress", local_progress);
							download_msg.setData(bundle);
							downloadApkhandle.sendMessage(download_msg);
	
							// The flag is checked after the write, so at most one more chunk lands
							// in the file after a cancel.
							if(download_flag == false)
							{
								break;//中断循环
							}
						}
						Log.e(TAG, "下载结束");
						fileOutputStream.close();
						Log.e(TAG, "fileOutputStream.close()执行完毕");
						Log.e(TAG, "is.close()执行完毕");

						// Success is reported only when the loop was not cancelled.
						if (download_flag == true)
							handle.sendEmptyMessage(DOWNLOAD_APK_SUCCESS);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Created during field initialization on the main thread, so its messages run on the UI
	 * thread. It closes the dialog once progress reaches the maximum of 100.
	 */
	Handler downloadApkhandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int local_progress = msg.getData().getInt("download_progress");
			Log.e(TAG, "主线程中下载进度2="+local_progress);
			download_pd.setProgress(local_progress);
			if(download_pd.getProgress() == download_pd.getMax())
			{
				download_pd.dismiss();				
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Both update results first close the wait dialog; "need update" then opens the update popup,
	 * and "up to date" shows a toast.
	 */
	Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case APK_NEED_UPDATE:
				Utils.onfinishDialog();
				showUpdateDialog();
				break;
			case APK_NOT_NEED_UPDATE:
				Utils.onfinishDialog();
				Toast.makeText(SettingCenterActivity.this, "当前版本是最新", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * 检测软件是否需要自动更新
	 * 
	 */
	class updateApkTask extends Task {

		public updateApkTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			Log.e(TAG, "自动检测版本任务开始执行");
			String update_apk_result = NetUtils.getJsonByUrl(
					"http://u.appinfo.example/3gbuilder_Wap_new/getAppInfo?app_id=100",
					TAG);
			Log.e(TAG, "----update_apk_result=" + update_apk_result);
			// A null or empty result ends the task without sending a message.
			if (update_apk_result == null || update_apk_result.equals(null)
					|| update_apk_result.equals("")) {
				return;
			}
			try {
				JSONObject version_obj = new JSONObject(update_apk_result);
				Serve_verCode = Integer.parseInt(version_obj.getString("appVersion"));
				
				MyThread myt = MyThread.getMyThread();
				myt.g2UpdateName = version_obj.getString("appDownloadPath");
				myt.apk_update_desc = version_obj.getString("appDes");
				Log.e(TAG, "软件当前最新的版本="+String.valueOf(Serve_verCode));
				Log.e(TAG, "当前软件的APP文件名:"+myt.g2UpdateName);
				Log.e(TAG, "当前版本的APP升级说明:"+myt.apk_update_desc);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			// 获取当前版本号码
			int local_verCode = NetUtils.getlocalApkSerNum(SettingCenterActivity.this);
			Log.e(TAG, "软件当前的版本号是:"+String.valueOf(local_verCode));
			Log.e(TAG, "软件当前的最新版本号是:"+String.valueOf(Serve_verCode));
			// For example, a local code of 12 and a server code of 13 sends APK_NEED_UPDATE; equal
			// or lower server codes send APK_NOT_NEED_UPDATE.
			if (local_verCode < Serve_verCode) {
				// 增加软件版本更新处理
				handle.sendEmptyMessage(APK_NEED_UPDATE);
			} else {
				handle.sendEmptyMessage(APK_NOT_NEED_UPDATE);
			}

		}
	}
	/**
	 * Boxed version number written by updateApkTask on its worker thread and read in the same task
	 * right after parsing.
	 */
	private Integer Serve_verCode;//版本号
}
