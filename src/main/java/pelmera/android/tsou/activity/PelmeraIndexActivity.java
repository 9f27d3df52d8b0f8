/*
 * Builds the shop home screen from two POST requests sent through a shared Volley queue. The home
 * feed's JSON is split into banner, bulletin, coupon, try and share sections, and each section is
 * parsed with Gson and shown only when its text is not empty. When the device has a network
 * connection, startup also deletes any leftover installer and checks for an update; a nonzero
 * is_upload opens an update popup, and the value 2 ends the process whenever the update or
 * download popup closes unfinished. Every request carries TAG so that onDestroy can cancel it.
 * Taps open the matching screens, and banner selection redraws the dot indicator.
 */
package pelmera.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AdvertiseInfo;
import cn.sylavik.entity.NewAppUpdateInfo;
import cn.sylavik.entity.QdAfxGoodInfo;
import cn.sylavik.entity.QdGongGaoInfo;
import cn.sylavik.entity.QdYhqInfo;
import cn.sylavik.entity.PelmeraTryGoodInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.example.zszpw_9.widget.BannerGallery;
import com.example.zszpw_9.widget.DownLoadAppPopupWindow;
import com.example.zszpw_9.widget.UpdateAppPopupWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmera.android.tsou.adapter.BannerGalleryAdapter;
import pelmera.android.tsou.adapter.PelmeraIndexShiYongGalleryAdapter;
import pelmera.android.tsou.adapter.PelmeraIndexYhqGalleryAdapter;
import pelmera.android.tsou.tuils.AdvertiseSwitchUtil;
import pelmera.android.tsou.tuils.NetUtils;
import pelmera.android.tsou.tuils.ToastShow;
import pelmera.android.tsou.tuils.Utils;
import pelmera.android.tsou.tuils.VolleyRequestUtil;

import welrono.protocol.constant.NetworkConstant;

import zxing.CaptureActivity;

/*
 * 电商首页
 */
@SuppressLint("CutPasteId")
public class PelmeraIndexActivity extends Activity implements OnItemClickListener,OnClickListener,OnItemSelectedListener
{
	private static final String TAG = "PelmeraIndexActivity";
	/**
	 * Three looping galleries: banners, coupons and trial goods. Tapped or selected positions can
	 * exceed the list size, so handlers reduce them modulo the item count.
	 */
	private BannerGallery gallery,yhq_gallery,shiyong_gallery;
	private BannerGalleryAdapter adapter;
	private PelmeraIndexYhqGalleryAdapter adapter2;
	private PelmeraIndexShiYongGalleryAdapter adapter3;
	private LinearLayout gallery_point_line;
	private FrameLayout gallery_down_layout,gallery_layout;
	private ImageButton back_img,top_share_button,goto_qiandao_button;
	private TextView top_title;
	private RelativeLayout no_data_layout,qiandao_main_layout;	
	private TextView no_data_text;
	private LayoutInflater mInflater;
	
	private LinearLayout gonggao_layout,yhq_layout,shiyong_layout,afx_layout,afx_content_layout;
	private RelativeLayout gonggao_content_layout;  
	private ImageView gonggao_content_image;
	private TextView gonggao_content_title,gonggao_time,gonggao_more;
	
	private TextView yhq_title,yhq_more;  
	
	private TextView shiyong_title,shiyong_more;
	
	private TextView afx_title,afx_more;
	
	/**
	 * Raw body of the update check, kept in a field so MakeAppUpdateDataAndView can parse it after
	 * the callback stores it.
	 */
	private String apk_update_str="";
	private String apk_data_code="",apk_data_message="";
	private String apk_data_str="";
	/**
	 * Filled from the update response. is_upload null or 0 means no prompt, and 2 marks a forced
	 * update that ends the process when its popups are dismissed.
	 */
	private NewAppUpdateInfo app_update_info = new NewAppUpdateInfo();
	private UpdateAppPopupWindow menuWindow;
	private DownLoadAppPopupWindow download_menuWindow;
	/**
	 * Installer file name in the root of external storage. It is deleted at startup and again when
	 * a download is abandoned.
	 */
	private static final String FRIEND_APK_NAME = "pelmera.apk";
	
	/**
	 * Raw home feed body plus its code and msg fields, written by the request callback and read by
	 * MakeIndexDataAndView.
	 */
	private String all_data_str="";
	private String all_data_code="",all_data_message="";
	/**
	 * Per-section JSON text sliced from the home feed; each Fill method parses one of these.
	 */
	private String adv_data_str="",gongao_data_str="",yhq_data_str="",try_data_str="",afx_data_str="";
	
	/**
	 * Section lists that the Fill methods append to with addAll, so SetData empties the banner,
	 * bulletin, coupon and share lists before each fetch.
	 */
	private List<AdvertiseInfo> adv_data_list = new ArrayList<AdvertiseInfo>(); 
	private List<QdGongGaoInfo> gonggao_list = new ArrayList<QdGongGaoInfo>();
	private List<QdYhqInfo> yhq_data_list = new ArrayList<QdYhqInfo>();
	private List<QdAfxGoodInfo> afx_data_list = new ArrayList<QdAfxGoodInfo>();
	private List<PelmeraTryGoodInfo> try_data_list = new ArrayList<PelmeraTryGoodInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature must run before setContentView; Android rejects it once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pelmera_index);
		mInflater = LayoutInflater.from(this);
		adapter = new BannerGalleryAdapter(getApplicationContext());
		adapter2 = new PelmeraIndexYhqGalleryAdapter(this);
		adapter3 = new PelmeraIndexShiYongGalleryAdapter(this);
		// InitView must come before SetData because the response callbacks write to the views
		// found there. InitView also opens the loading dialog that the callbacks close.
		InitView();
		SetData();
		
		//首先判断手机是否联网，如果有网络则检查是否有更新的安装包
		if(NetUtils.isConnect(PelmeraIndexActivity.this))
		{
			//删除之前保存在本地的安装包
			deleteFile(new File(Environment.getExternalStorageDirectory(), FRIEND_APK_NAME));
			//检查安装包是否更新
			CheckApkTask();
		}
		else
		{
			Toast.makeText(PelmeraIndexActivity.this, "当前检测不到网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Cancels every queued request tagged with TAG so no callback runs against the views of a
		// destroyed activity.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		super.onDestroy();
	}
	
	//检查应用程序是否有新版本的新安装包（使用的是Volley网络框架）
	public void CheckApkTask()
	{
		// Update-check endpoint, posted with the same form fields as the home feed request.
		String apk_update_url="https://shop.example/App/checkupdate-1.html";
		StringRequest request = new StringRequest(Method.POST,apk_update_url,
		new Response.Listener<String>() 
		{
			@Override
			public void onResponse(String response)
			{
				// Stored before parsing so MakeAppUpdateDataAndView works from the field, not from
				// the callback argument.
				apk_update_str = response.toString();
				Log.e(TAG, "*****apk_update_str="+apk_update_str);
				MakeAppUpdateDataAndView();
			}
		}, new Response.ErrorListener() 
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Log.e(TAG, "*****error="+error.getMessage());
				// On failure only the dialog helper is closed; no popup or message is shown to the
				// user.
				Utils.onfinishDialog();
			}
		})
			{
			    @Override
				protected Map<String, String> getParams() throws AuthFailureError 
			    {
			    	// Form fields are a fixed app id, two version values, the device id, an MD5 of
			    	// the device id with a fixed suffix, and the member id.
			    	Map<String, String> map = new HashMap<String, String>();
					try {
					    map.put("app_id", "5");
						map.put("version_id", AdvDataShare.version_id);
						map.put("version_mini", AdvDataShare.version_mini);
						map.put("did", AdvDataShare.DEVICE_ID);
						map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_MD5_SALT"));
						map.put("mid", AdvDataShare.userId);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "抛出异常...");
						// Any exception while building the fields makes this method return null
						// instead of a partly filled map.
						map=null;
					}
					return map;
			    }
			};
			// The tag is what onDestroy cancels by.
			request.setTag(TAG);
			VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}
	
	//显示应用程序是否有新的安装包需要用户更新
	public void showUpdateDialog()
	{
		// The popup is built once and reused on later calls, but its dismiss listener is set again
		// every time.
		if(menuWindow == null)
		{
			menuWindow = new UpdateAppPopupWindow(PelmeraIndexActivity.this,itemsOnClick,app_update_info);
		}
		menuWindow.setOnDismissListener(new OnDismissListener() 
    	{
			@Override
			public void onDismiss()
			{
				// Undoes the dimming applied when the popup was shown.
				backgroundAlpha(1f);
				//如果是强制更新的退出应用程序
				if(app_update_info.getIs_upload()!=null && app_update_info.getIs_upload()==2)
				{
					// A forced update (is_upload 2) may not be skipped, so closing the prompt ends
					// the process.
					System.exit(0);
				}
			}
        });
		//显示窗口
		menuWindow.showAtLocation((View) findViewById(R.id.pelmera_index_layout), Gravity.CENTER, 0, 0);
		// backgroundAlpha changes the parent activity's window, so this screen expects to be
		// hosted inside a parent activity.
		backgroundAlpha(0.5f);
	}
	
    //为取消和确认按钮设置监听器,实现了onClick事件
  	private OnClickListener itemsOnClick = new OnClickListener()
  	{
  		public void onClick(View v) 
  		{
  			// Handles the cancel and confirm buttons of the update popup, which receives this
  			// listener at construction.
  			switch(v.getId())
  			{
  				//取消
  				case R.id.quxiao_button:
  					// Dismissing also fires the dismiss listener set in showUpdateDialog.
  					menuWindow.dismiss();
  					//如果是强制更新的退出应用程序
					if(app_update_info.getIs_upload()!=null && app_update_info.getIs_upload()==2)
					{
						System.exit(0);
					}
  				break;
  				case R.id.queren_button:
  					// The listener is removed before dismissing so that confirming a forced update
  					// does not end the process; the download popup takes over instead.
  					menuWindow.setOnDismissListener(null);
  					menuWindow.dismiss();
  	        		//调用下载APK安装包方法
  	        		showDownDialog(false);
				break;
  				default:
  				break;
  			}
  		}
  	};
  	
	protected void MakeAppUpdateDataAndView()
	{
		// The strings "null", "" and "[]" all count as no version info, and nothing is shown for
		// them.
		if(apk_update_str.equals("null") || apk_update_str.equals("") || apk_update_str.equals("[]"))
		{
			Log.e(TAG, "软件版本信息获取失败");
		}
		else
		{
			try 
			{
				JSONObject obj = new JSONObject(apk_update_str);
				apk_data_code = obj.getString("code");
				apk_data_message = obj.getString("msg");
				Log.e(TAG, "apk_data_message="+apk_data_message);
				// Only code "200" carries a data object. Any other code just logs msg.
				if(apk_data_code.equals("200"))
				{
					apk_data_str = obj.getString("data");
					Log.e(TAG, "***apk_data_str="+apk_data_str);
					JSONObject obj2 = new JSONObject(apk_data_str);
					app_update_info.setApk_url(obj2.getString("apk_url"));
					app_update_info.setIs_upload(obj2.getInt("is_upload"));
					app_update_info.setUpgrade_point(obj2.getString("upgrade_point"));
					// Stores the apk URL in a shared static field so that other code can read the
					// download address.
					NetworkConstant.APP_UPDATE_SERVE=app_update_info.getApk_url();
					Log.e(TAG, "当前NetworkConstant.APP_UPDATE_SERVE="+NetworkConstant.APP_UPDATE_SERVE);
					// Any nonzero value opens the prompt. For example, 1 shows a prompt the user
					// may cancel, and 2 shows one whose cancel ends the process.
					if(app_update_info.getIs_upload()!=null && app_update_info.getIs_upload()!=0)
					{
						//弹出更新提示窗口
						showUpdateDialog();
					}
				}
				else
				{
					Log.e(TAG, apk_data_message);
				}
		    }
		    catch (JSONException e)
			{
			    e.printStackTrace();
			    Log.e(TAG, "软件版本信息获取失败");
			}
		}
	}
	
    //设置添加屏幕的背景透明度
    public void backgroundAlpha(float bgAlpha)
	{
        // Reads the parent activity's window attributes and writes them back with the new alpha.
        WindowManager.LayoutParams lp = getParent().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getParent().getWindow().setAttributes(lp);
    }
    
    //递归删除文件或文件夹里面的所有内容
 	public void deleteFile(File file) 
 	{
 		// Removes a file, or a directory depth-first. For a folder holding two files, each file is
 		// deleted through the recursive call and then the folder itself.
 		if (file.exists())  // 判断文件是否存在  
        {
         	if (file.isFile()) // 判断是否是文件  
            {
         		file.delete();  // 删除文件   
         		Log.e(TAG, "删除残留文件执行啦");
            } 
            else if (file.isDirectory()) // 否则如果它是一个目录  
            { 
                    File[] files = file.listFiles();// 声明目录下所有的文件 files[];  
                    for (int i = 0; i < files.length; i++)// 遍历目录下所有的文件  
                    {  
                    	deleteFile(files[i]);// 把每个文件用这个方法进行迭代  
                    }  
            }  
            // A directory is removed only after its contents, because File.delete fails on a
            // non-empty directory.
            file.delete();  // 删除文件夹
        }  
        else 
        {
        	Log.e(TAG, "当前文件不存在");
        } 
 	}
 	
 	/**
 	 * When download_success_flag is false, a download starts or restarts; when it is true, the
 	 * popup switches to its download-complete state.
 	 */
 	public void showDownDialog(boolean download_success_flag)
	{
 		//用户点击更新按钮开始下载APK安装包
 		if(!download_success_flag)
 		{
 			//首先判断之前当前Window窗口是否建立
 			if(download_menuWindow == null)
 			{
 				// On first use a new popup is created, and the download starts only if no
 				// installer file exists yet.
 				download_menuWindow = new DownLoadAppPopupWindow(PelmeraIndexActivity.this);
 				//检测若本地没有存在这个安装包，则就执行下载过程的那个异步任务类
 				File local_file = new File(Environment.getExternalStorageDirectory(), FRIEND_APK_NAME);
 				if(!local_file.exists())
 				{
 					//开始执行下载安装包任务
 	 				download_menuWindow.StartDownLoadApkTask();
 				}
 			}
 			else
 			{
 				//清除之前的下载缓存
 				download_menuWindow.cleanDownloadCache();
 				// A reused popup always clears its earlier download cache and downloads again.
 				download_menuWindow.StartDownLoadApkTask();
 			}
 		}
 		//安装包已下载完成，显示下载完成状态的窗口
 		else
 		{
 			//首先判断之前当前Window窗口是否建立
 			if(download_menuWindow == null)
 			{
 				download_menuWindow = new DownLoadAppPopupWindow(PelmeraIndexActivity.this);
 			}
 			//设置显示下载完成的Window窗口
 			download_menuWindow.setDownload_success();
 		}
 		//为这个窗口设置关闭监听事件
 		download_menuWindow.setOnDismissListener(new OnDismissListener() 
    	{
			// Set on every call, so it checks the popup's own success flag at the moment of
			// dismissal.
			@Override
			public void onDismiss()
			{
				//如果判断本次更新用户没有下载完成安装包
				if(!download_menuWindow.checkDownloadSuccess())
				{
					//中断下载请求
					download_menuWindow.InterceptDownLoad();
	    			//本地删除这个下载一半的安装包
	   			    deleteFile(new File(Environment.getExternalStorageDirectory(), FRIEND_APK_NAME));
				}
				// The interrupted download and its partial file are dealt with first, then the dim
				// is removed.
				backgroundAlpha(1f);
				//如果是强制更新没有安装完成退出应用程序
				if(app_update_info.getIs_upload()!=null && app_update_info.getIs_upload()==2)
				{
					// A forced update that closes without installing warns the user and ends the
					// process.
					ToastShow.getInstance(PelmeraIndexActivity.this).show("升级未完成");
					System.exit(0);
				}
			}
        });
		//显示窗口
		download_menuWindow.showAtLocation((View) findViewById(R.id.pelmera_index_layout), Gravity.CENTER, 0, 0);
		backgroundAlpha(0.5f);
	}
 	
 	private void SetData()
	{
 		// Home feed endpoint; one response carries all five sections.
 		String pelmera_index_url = "http://shop.example/App/index.html";
 		
 		// Lists are cleared before a retry so that the appending Fill methods do not duplicate
 		// earlier results.
 		if(adv_data_list!=null && adv_data_list.size()>0)
 		{
 			adv_data_list.clear();
 		}
 		
 		if(gonggao_list!=null && gonggao_list.size()>0)
 		{
 			gonggao_list.clear();
 		}
 		
 		if(yhq_data_list!=null && yhq_data_list.size()>0)
 		{
 			yhq_data_list.clear();
 		}
 		
 		if(afx_data_list!=null && afx_data_list.size()>0)
 		{
 			afx_data_list.clear();
 		}
 		
		// POSTs the same form fields as the update check.
		StringRequest request2 = new StringRequest(Method.POST,pelmera_index_url,
		new Response.Listener<String>() 
		{
			@Override
			public void onResponse(String response) 
			{
				all_data_str = response.toString();
				Log.e(TAG, "*****all_data_str="+all_data_str);
				MakeIndexDataAndView();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Log.e(TAG, "*****error="+error.getMessage());
				// On a network error, the loading dialog is closed and the retry text is made
				// clickable; tapping it calls SetData again through onClick.
				Utils.onfinishActionDialog();
				no_data_text.setText("首页数据加载失败,点击重试");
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
					map.put("encrypt_did", MD5Tools.toMD5(AdvDataShare.DEVICE_ID+"YOUR_MD5_SALT"));
					map.put("mid", AdvDataShare.userId);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					Log.e(TAG, "抛出异常...");
					map=null;
				}
				return map;
		    }
		};
		request2.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request2);
	}
 	
 	protected void MakeIndexDataAndView()
	{
 		// Closes the loading dialog first, whatever the outcome.
 		Utils.onfinishActionDialog();
		// An empty, "null" or "[]" body shows the retry state.
		if(all_data_str.equals("") || all_data_str.equals("null")|| all_data_str.equals("[]"))
		{
			Utils.onfinishActionDialog();
			no_data_text.setText("首页数据加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
		else
		{
			try 
			{
				JSONObject all_obj = new JSONObject(all_data_str);
				all_data_code = all_obj.getString("code");
				all_data_message = all_obj.getString("msg");
				Log.e(TAG, "all_data_code="+all_data_code);
				Log.e(TAG, "all_data_message="+all_data_message);
				// All five keys are read with getString, so a missing key throws JSONException and
				// lands in the retry state below.
				if(all_data_code.equals("200"))
				{
					//获取首页各模块的数据字符串
					adv_data_str = all_obj.getString("banner");
					gongao_data_str = all_obj.getString("bulletin");
					yhq_data_str = all_obj.getString("coupon");
					try_data_str = all_obj.getString("try");
					afx_data_str = all_obj.getString("love_share");
					
					Log.e(TAG, "adv_data_str="+adv_data_str);
					Log.e(TAG, "gongao_data_str="+gongao_data_str);
					Log.e(TAG, "yhq_data_str="+yhq_data_str);
					Log.e(TAG, "try_data_str="+try_data_str);
					Log.e(TAG, "afx_data_str="+afx_data_str);
					
					//广告数据不为空
					if(adv_data_str!=null && !adv_data_str.equals("") && !adv_data_str.equals("[]"))
					{
						FillAdvertiseDataAndView();
					}
					
					//公告数据不为空
					if(gongao_data_str!=null && !gongao_data_str.equals("") && !gongao_data_str.equals("[]"))
					{
						FillGongGaoDataAndView();
					}
					
					//优惠券数据不为空
					if(yhq_data_str!=null && !yhq_data_str.equals("") && !yhq_data_str.equals("[]"))
					{
						FillYhqDataAndView();
					}
					
					//试用中心数据不为空
					if(try_data_str!=null && !try_data_str.equals("") && !try_data_str.equals("[]"))
					{
						FillTryDataAndView();
					}
					
					//爱分享数据不为空
					if(afx_data_str!=null && !afx_data_str.equals("") && !afx_data_str.equals("[]"))
					{
						FillAfxDataAndView();
					}
				}
				else
				{
					ToastShow.getInstance(PelmeraIndexActivity.this).show(all_data_message);
			    	no_data_text.setText("首页数据加载失败,点击重试");
			    	no_data_text.setClickable(true);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				no_data_text.setText("首页数据加载失败,点击重试");
		    	no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		}
	}
 	
 	private void FillTryDataAndView() 
 	{
 		Gson gson = new Gson();
		// TypeToken keeps the generic element type so Gson builds PelmeraTryGoodInfo objects and
		// not plain maps.
		Type listtype = new TypeToken<ArrayList<PelmeraTryGoodInfo>>(){}.getType();
		try_data_list.addAll((ArrayList<PelmeraTryGoodInfo>)gson.fromJson(try_data_str, listtype));
		Log.e(TAG, "***try_data_list.size="+try_data_list.size());
		if(try_data_list!=null && try_data_list.size()>0)
		{
			shiyong_layout.setVisibility(View.VISIBLE);
			//给Adapter设置数据并且设置Adapter
			adapter3.SetAdvList(try_data_list);
			shiyong_gallery.setAdapter(adapter3);
			// Starts far into the looping gallery so the user can scroll both ways. For example,
			// with 3 items it starts at 3000, and 3000 % 3 = 0 selects the first item.
			shiyong_gallery.setSelection(try_data_list.size()*1000);
			shiyong_gallery.setVisibility(View.VISIBLE);
		}
	}

 	//填充爱分享的数据
 	private void FillAfxDataAndView() 
 	{
 		Gson gson = new Gson();
		Type listtype = new TypeToken<ArrayList<QdAfxGoodInfo>>(){}.getType();
		afx_data_list.addAll((ArrayList<QdAfxGoodInfo>)gson.fromJson(afx_data_str, listtype));
		Log.e(TAG, "***afx_data_list.size="+afx_data_list.size());
		
		//View区域开始填充
		for(int i=0;i<afx_data_list.size();i++)
		{
			View single_afx_view = mInflater.inflate(R.layout.index_afx_single_item, null);
			RelativeLayout afx_single_content_layout = (RelativeLayout)single_afx_view.findViewById(R.id.afx_single_content_layout);
			// The item id is kept in the row's tag, and the click handler casts it back to
			// Integer, so getId must yield an int.
			afx_single_content_layout.setTag(afx_data_list.get(i).getId());
			afx_single_content_layout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					int local_afx_id = (Integer)view.getTag();
					Intent intent=new Intent(PelmeraIndexActivity.this, AfxDetailActivity.class);
					intent.putExtra("id", local_afx_id);
					startActivity(intent);
				}
			});
			ImageView afx_content_image = (ImageView)single_afx_view.findViewById(R.id.afx_content_image);
			TextView afx_content_title = (TextView)single_afx_view.findViewById(R.id.afx_content_title);
			TextView afx_person = (TextView)single_afx_view.findViewById(R.id.afx_person);
			TextView afx_time = (TextView)single_afx_view.findViewById(R.id.afx_time);
			TextView afx_good = (TextView)single_afx_view.findViewById(R.id.afx_good);
			ImageView line_image = (ImageView)single_afx_view.findViewById(R.id.line);
			// The divider is hidden on the last row only. With 3 items, rows 0 and 1 show it and
			// row 2 does not.
			if(i==afx_data_list.size()-1)
			{
				line_image.setVisibility(View.GONE);
			}
			else
			{
				line_image.setVisibility(View.VISIBLE);
			}
			if(afx_data_list.get(i).getImage()!=null && !afx_data_list.get(i).getImage().equals(""))
			{
				// Image paths arrive relative and get the site host prepended. The placeholder
				// shows until loading finishes.
				Glide.with(this).load("http://shop.example"+afx_data_list.get(i).getImage()).placeholder(R.drawable.default_image).into(afx_content_image);
			}
			afx_content_title.setText(afx_data_list.get(i).getTitle());
			afx_person.setText(afx_data_list.get(i).getName());
			afx_time.setText(afx_data_list.get(i).getAdd_time());
			afx_good.setText(afx_data_list.get(i).getProduct_name());
			afx_layout.addView(single_afx_view);
			// The row was inflated without a parent, so it only has layout params after addView
			// gives it LinearLayout defaults. The margins therefore have to be set after adding.
			LayoutParams lps = (LinearLayout.LayoutParams) single_afx_view.getLayoutParams();
			lps.setMargins(20, 10, 10, 10);
		}
		afx_layout.setVisibility(View.VISIBLE);
	}

	private void FillYhqDataAndView() 
	{
		Gson gson = new Gson();
		Type listtype = new TypeToken<ArrayList<QdYhqInfo>>(){}.getType();
		yhq_data_list.addAll((ArrayList<QdYhqInfo>)gson.fromJson(yhq_data_str, listtype));
		Log.e(TAG, "***yhq_data_list.size="+yhq_data_list.size());
		if(yhq_data_list!=null && yhq_data_list.size()>0)
		{
			//给Adapter设置数据并且设置Adapter
			adapter2.SetAdvList(yhq_data_list);
			yhq_gallery.setAdapter(adapter2);
			yhq_gallery.setSelection(yhq_data_list.size()*1000);
			//显示优惠券列表区域
			yhq_layout.setVisibility(View.VISIBLE);
		}
	}

	private void FillGongGaoDataAndView()
	{
		Gson gson = new Gson();
		Type listtype = new TypeToken<ArrayList<QdGongGaoInfo>>(){}.getType();
		// The bulletin arrives as one object, so it is wrapped in brackets and parsed as a
		// one-element list. For example, {"title":"x"} becomes [{"title":"x"}].
		gonggao_list.addAll((ArrayList<QdGongGaoInfo>)gson.fromJson("["+gongao_data_str+"]", listtype));
		Log.e(TAG, "***gonggao_list.size="+gonggao_list.size());
		//展示公告信息
		gonggao_content_title.setText(gonggao_list.get(0).getTitle());
		if(gonggao_list.get(0).getImage()!=null && !gonggao_list.get(0).getImage().equals(""))
		{
			Glide.with(this).load("http://shop.example"+gonggao_list.get(0).getImage()).placeholder(R.drawable.default_image).into(gonggao_content_image);
		}
		gonggao_time.setText(gonggao_list.get(0).getAdd_time());
		//显示展示公告信息区域
		gonggao_layout.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("unchecked")
	private void FillAdvertiseDataAndView() 
 	{
		Gson gson = new Gson();
		Type listtype = new TypeToken<ArrayList<AdvertiseInfo>>(){}.getType();
		adv_data_list.addAll((ArrayList<AdvertiseInfo>)gson.fromJson(adv_data_str, listtype));
		Log.e(TAG, "***adv_data_list.size="+adv_data_list.size());
		if(adv_data_list.size()>0)
		{
			//初始化指示位置点
			initGalleryPoint();
			
			//给Adapter设置数据并且设置Adapter
			adapter.SetAdvList(adv_data_list);
			gallery.setAutoScroll(true);
			gallery.setAdapter(adapter);
			// Same looping start as the other galleries. For example, 4 banners start at 4000,
			// which maps to banner 0.
			gallery.setSelection(adv_data_list.size()*1000);
			// Registering here makes onItemSelected move the highlighted dot as the banner
			// scrolls.
			gallery.setOnItemSelectedListener(this);
			gallery_layout.setVisibility(View.VISIBLE);
		}
	}
	
 	/**
	 * 初始化指示位置
	 */
	public void initGalleryPoint()
	{
		// One dot per banner, each with a 20-pixel left margin.
		for (int i = 0; i < adv_data_list.size(); i++)
		{
			ImageView point = new ImageView(this);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			// 设置指示点的左边界为20
			lp.setMargins(20, 0, 0, 0);
			point.setLayoutParams(lp);
			if (i == 0)
			point.setImageResource(R.drawable.bt_roll2);
			else
			point.setImageResource(R.drawable.bt_roll);
			gallery_point_line.addView(point);
		}
	}
 	
 	//初始化界面布局
 	private void InitView()
 	{
 		top_title = (TextView)findViewById(R.id.top_title);
		top_title.setText("淘淘帮");
		top_share_button = (ImageButton)findViewById(R.id.top_share_button);
		top_share_button.setOnClickListener(this);
		back_img = (ImageButton)findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		
 		no_data_layout = (RelativeLayout)findViewById(R.id.no_data_layout);
 		no_data_text = (TextView)findViewById(R.id.no_data_text);
 		no_data_text.setOnClickListener(this);
 					
		//广告商品列表的区域
		gallery = (BannerGallery) findViewById(R.id.gallery);
		gallery.setSoundEffectsEnabled(false);
		// Only the banner gallery scrolls by itself; the coupon and try galleries have auto-scroll
		// turned off.
		gallery.setAutoScroll(true);
		gallery.setOnItemClickListener(this);
		gallery_point_line = (LinearLayout) findViewById(R.id.gallery_point_line);
		gallery_down_layout = (FrameLayout) findViewById(R.id.gallery_down_layout);
		//广告商品图片的区域
		gallery_layout = (FrameLayout) findViewById(R.id.gallery_layout);
		
		//签到提示区域的布局
		qiandao_main_layout = (RelativeLayout)findViewById(R.id.qiandao_main_layout);
		qiandao_main_layout.setOnClickListener(this);
		
		//公告信息区域
		gonggao_layout = (LinearLayout)findViewById(R.id.gonggao_layout);
		gonggao_content_layout = (RelativeLayout)findViewById(R.id.gonggao_content_layout);
		gonggao_content_layout.setOnClickListener(this);
		gonggao_more = (TextView)findViewById(R.id.gonggao_more);
		gonggao_more.setOnClickListener(this);
		gonggao_content_image = (ImageView)findViewById(R.id.gonggao_content_image);
		gonggao_content_title = (TextView)findViewById(R.id.gonggao_content_title);
		gonggao_time = (TextView)findViewById(R.id.gonggao_time);
		
		//优惠券列表区域
 		yhq_layout = (LinearLayout)findViewById(R.id.yhq_layout);
 		yhq_title = (TextView)findViewById(R.id.yhq_title);
 		yhq_more = (TextView)findViewById(R.id.yhq_more);
 		yhq_more.setOnClickListener(this);
		yhq_gallery = (BannerGallery) findViewById(R.id.yhq_gallery);
		yhq_gallery.setSoundEffectsEnabled(false);
		yhq_gallery.setAutoScroll(false);
		yhq_gallery.setOnItemClickListener(this);
		
		//试用中心列表区域
 		shiyong_layout = (LinearLayout)findViewById(R.id.shiyong_layout);
 		shiyong_title = (TextView)findViewById(R.id.shiyong_title);
 		shiyong_more = (TextView)findViewById(R.id.shiyong_more);
 		shiyong_more.setOnClickListener(this);
		shiyong_gallery = (BannerGallery) findViewById(R.id.shiyong_gallery);
		shiyong_gallery.setSoundEffectsEnabled(false);
		shiyong_gallery.setAutoScroll(false);
		shiyong_gallery.setOnItemClickListener(this);
		
		//爱分享列表区域
 		afx_layout = (LinearLayout)findViewById(R.id.afx_layout);
 		afx_title = (TextView)findViewById(R.id.afx_title);
 		afx_more = (TextView)findViewById(R.id.afx_more);
 		afx_more.setOnClickListener(this);
 		
 		afx_content_layout = (LinearLayout)findViewById(R.id.afx_content_layout);
 		//显示加载对话框
		Utils.onCreateActionDialog(this);
 	}
 	
 	//一些单击跳转事件的处理
 	@Override
 	public void onClick(View view)
 	{
 		switch (view.getId())
 		{
 			// Retry path: hides the error area, reopens the loading dialog and fetches the home
 			// feed again.
 			case R.id.no_data_text:
 				no_data_layout.setVisibility(View.GONE);
 				//显示加载对话框并重新获取首页数据
 		   		Utils.onCreateActionDialog(this);
 		   	    SetData();
			break;
 			
 			case R.id.back_img:
 				//跳转到扫码界面开始扫码
 				Intent saoma_intent = new Intent(PelmeraIndexActivity.this,CaptureActivity.class);
 				startActivity(saoma_intent);
			break;
 			
 			case R.id.top_share_button:
 				//首页设置按钮
 				Intent setting_center_intent = new Intent(PelmeraIndexActivity.this,SettingCenterActivity.class);
 				startActivity(setting_center_intent);
			break;
 			
 			case R.id.gonggao_more:
 				//跳转到公告列表界面
 				Intent gonggao_list_intent = new Intent(PelmeraIndexActivity.this,GongGaoListActivity.class);
 				startActivity(gonggao_list_intent);
			break;
			
 			case R.id.gonggao_content_layout:
 				//跳转到公告详情
 				Intent gonggao_detail_intent = new Intent(PelmeraIndexActivity.this,GonggaoDetailActivity.class);
 				// Passes the id of the single displayed bulletin, element 0 of gonggao_list.
 				gonggao_detail_intent.putExtra("id", gonggao_list.get(0).getId());
 				startActivity(gonggao_detail_intent);
			break;
 			
 			case R.id.qiandao_main_layout:
 				//商城签到中心
 				Intent qiandao_center_intent = new Intent(PelmeraIndexActivity.this,QianDaoCenterActivity.class);
 	 			startActivity(qiandao_center_intent);
			break;
 			
 			case R.id.yhq_more:
 				//跳转到优惠券列表
 				Intent yhq_list_intent = new Intent(PelmeraIndexActivity.this,PelmeraYhqListActivity.class);
 				// yhq_type 0 is the value this screen always sends to the coupon list.
 				yhq_list_intent.putExtra("yhq_type", 0);
 				startActivity(yhq_list_intent);
			break;
			
 			case R.id.shiyong_more:
 				//跳转到试用中心商品列表
 				Intent shiyong_center_intent = new Intent(PelmeraIndexActivity.this, PelmeraGoodListActivity.class);
 				// Opens the general goods list with type 1 and an empty search word, so it shows
 				// the trial-goods listing under its section title.
 				shiyong_center_intent.putExtra("type", 1);
 				shiyong_center_intent.putExtra("search_word", "");
 				shiyong_center_intent.putExtra("class_name", "试用中心");
 				startActivity(shiyong_center_intent);
 				
			break;
			
 			case R.id.afx_more:
 				//跳转到爱分享列表
 				Intent afx_list_intent = new Intent(PelmeraIndexActivity.this,AfxListActivity.class);
 				startActivity(afx_list_intent);
			break;

			default:
			break;
 		}
 	}

 	@Override
 	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
 	{
 		//广告推广商品列表图片数据的位置操作
 		if(parent.getId()==R.id.gallery)
 		{
 			//处理广告推广商品跳转的事件处理
 			AdvertiseSwitchUtil asu = new AdvertiseSwitchUtil(PelmeraIndexActivity.this,adapter.getDataList().get(position%adapter.getDataList().size()).getAdtype(),adapter.getDataList().get(position%adapter.getDataList().size()).getParameters());
        	asu.SwitchActivity();
 		}
 		//优惠券列表图片的位置操作
 		else if(parent.getId()==R.id.yhq_gallery)
 		{
 			// A tap on any coupon opens the coupon list, not a detail page; the position is
 			// ignored.
 			Intent yhq_list_intent = new Intent(PelmeraIndexActivity.this,PelmeraYhqListActivity.class);
			yhq_list_intent.putExtra("yhq_type", 0);
			startActivity(yhq_list_intent);
 		}
 		//试用中心列表中图片的单击操作
 		else if(parent.getId()==R.id.shiyong_gallery)
 		{
 			Intent good_detail_intent = new Intent(PelmeraIndexActivity.this,QdGoodDetailActivity.class);
 			// The trial item is found by position modulo its count, and its id is sent with
 			// detail_type 1.
 			good_detail_intent.putExtra("good_id", adapter3.getDataList().get(position%adapter3.getDataList().size()).getId());
 			good_detail_intent.putExtra("detail_type", 1);
 	   		startActivity(good_detail_intent);
 		}
 	}

 	
 	@Override
 	public void onItemSelected(AdapterView<?> parent, View goods_icon,int position, long id) 
 	{
 		//轮播的滚动指示器的逻辑处理
 		if(parent.getId()==R.id.gallery)
 		{
 			// All dots are rebuilt on each selection. For example, with 4 banners and position
 			// 4001, 4001 % 4 = 1 highlights the second dot.
 			gallery_point_line.removeAllViews();
 			for (int j = 0; j < adv_data_list.size(); j++)
 			{
 				ImageView point = new ImageView(this);
 				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
 				// 设置指示点的左边界为20
 				lp.setMargins(20, 0, 0, 0);
 				point.setLayoutParams(lp);
 				if (j == position%adv_data_list.size())
 				point.setImageResource(R.drawable.bt_roll2);
 				else
 				point.setImageResource(R.drawable.bt_roll);
 				gallery_point_line.addView(point);
 			}
 		}
 	}

 	@Override
 	public void onNothingSelected(AdapterView<?> parent){}
}
