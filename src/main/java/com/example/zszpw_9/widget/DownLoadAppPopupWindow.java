/*
 * Downloads the app update package to a file in external storage on a background task, shows its
 * progress in a popup and then offers to install it. StartDownLoadApkTask submits downLoadApp only
 * when a network connection exists. The task streams the HTTP body to the file and posts each new
 * percentage to downloadApkhandle. If download_flag is still set at the end, it posts
 * DOWNLOAD_APK_SUCCESS to handle, which swaps the cancel button for the install and close buttons.
 * Cancel and InterceptDownLoad clear download_flag and close the shared stream to stop the loop.
 */
package com.example.zszpw_9.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import pelmera.android.tsou.activity.R;
import pelmera.android.tsou.tuils.NetUtils;

import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;

import welrono.protocol.constant.NetworkConstant;

@SuppressLint("NewApi")
public class DownLoadAppPopupWindow extends PopupWindow implements
		View.OnClickListener {

	private static final String TAG = "DownLoadAppPopupWindow";

	private TextView download_app_title;
	private LinearLayout download_layout;
	private ProgressBar download_bar;
	private TextView download_success_desc;
	private TextView download_percent;
	private TextView download_memory_success;
	private TextView download_memory_total;
	private Button quxiao_button;
	private Button queren_install_button;
	private Button quxiao_install_button;

	private int local_progress;
	/**
	 * Bytes written so far. Starting a download does not reset it; only cleanDownloadCache or
	 * cancel do.
	 */
	private int count;
	/**
	 * Shared between the worker and the UI thread, so closing it from the UI makes the worker's
	 * next write fail with an IOException.
	 */
	private FileOutputStream fileOutputStream = null;
	/**
	 * Checked after each chunk and at the end; false stops the loop and suppresses the success
	 * message.
	 */
	private Boolean download_flag = true;

	private static final String FRIEND_APK_NAME = "pelmera.apk";

	/**
	 * Same view swap as the DOWNLOAD_APK_SUCCESS message, plus a new title, for callers that
	 * already know the file is complete.
	 */
	public void setDownload_success() {
		download_app_title.setText("新版本下载完成");
		download_layout.setVisibility(View.GONE);
		download_success_desc.setVisibility(View.VISIBLE);
		quxiao_button.setVisibility(View.GONE);
		queren_install_button.setVisibility(View.VISIBLE);
		quxiao_install_button.setVisibility(View.VISIBLE);
	}

	private static final int DOWNLOAD_APK_SUCCESS = 5002;
	/**
	 * Created in a field initializer, so it binds to the Looper of the thread that constructs the
	 * window; its view updates rely on that being the UI thread.
	 */
	Handler downloadApkhandle = new Handler() {
		public void handleMessage(Message msg) {

			int local_progress = msg.getData().getInt("download_progress");
			Log.e("DownLoadAppPopupWindow", "主线程中下载进度2=" + local_progress);

			download_bar.setProgress(local_progress);
			download_percent.setText(local_progress + "%");

			// The same percentage also goes into the downloaded-amount field.
			download_memory_success.setText(local_progress + "");

			super.handleMessage(msg);
		}
	};

	Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWNLOAD_APK_SUCCESS:
				download_layout.setVisibility(View.GONE);
				download_success_desc.setVisibility(View.VISIBLE);
				quxiao_button.setVisibility(View.GONE);
				queren_install_button.setVisibility(View.VISIBLE);
				quxiao_install_button.setVisibility(View.VISIBLE);
				break;
			}
			super.handleMessage(msg);
		};
	};

	private LayoutInflater mInflater;
	private View mMenuView;

	private Context mContext;

	public DownLoadAppPopupWindow(Activity context) {
		super(context);
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.download_app_alert_dialog, null);

		download_app_title = (TextView) mMenuView
				.findViewById(R.id.download_app_title);
		download_layout = (LinearLayout) mMenuView
				.findViewById(R.id.download_layout);
		download_bar = (ProgressBar) mMenuView.findViewById(R.id.download_bar);
		// Progress runs from 0 to 100, matching the percentages the task computes.
		download_bar.setMax(100);
		download_bar.setProgress(0);
		download_flag = true;
		download_success_desc = (TextView) mMenuView
				.findViewById(R.id.download_success_desc);
		download_percent = (TextView) mMenuView
				.findViewById(R.id.download_percent);
		download_memory_success = (TextView) mMenuView
				.findViewById(R.id.download_memory_success);
		download_memory_total = (TextView) mMenuView
				.findViewById(R.id.download_memory_total);
		quxiao_button = (Button) mMenuView.findViewById(R.id.quxiao_button);
		quxiao_button.setOnClickListener(this);
		queren_install_button = (Button) mMenuView
				.findViewById(R.id.queren_install_button);
		queren_install_button.setOnClickListener(this);
		quxiao_install_button = (Button) mMenuView
				.findViewById(R.id.quxiao_install_button);
		quxiao_install_button.setOnClickListener(this);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(AdvDataShare.SCREEN_WIDTH - 100);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	public int getLocal_progress() {
		return local_progress;
	}

	public void setLocal_progress(int local_progress) {
		this.local_progress = local_progress;
	}

	/**
	 * With no connection nothing is submitted, and the popup stays at its current progress.
	 */
	public void StartDownLoadApkTask() {
		if (NetUtils.isConnect(mContext)) {
			TaskManager.getInstance().submit(
					new downLoadApp(Task.TASK_PRIORITY_NORMAL));
		}
	}

	/**
	 * Needed before a retry: without it count keeps the bytes of the previous run, and the
	 * percentage starts too high.
	 */
	public void cleanDownloadCache() {
		File currentFile = new File(Environment.getExternalStorageDirectory(),
				FRIEND_APK_NAME);
		this.deleteFile(currentFile);

		count = 0;
		local_progress = 0;
		download_bar.setMax(100);
		download_bar.setProgress(0);
		download_flag = true;
		download_percent.setText("0%");
		download_memory_success.setText("0");
	}

	/**
	 * Removes a file, or a directory after emptying it depth first, since a non-empty directory
	 * cannot be deleted. A missing path is only logged.
	 */
	public void deleteFile(File file) {
		if (file.exists()) {// 判断文件是否存在

			if (file.isFile()) {// 判断是否是文件

				file.delete();// 删除文件

				Log.e(TAG, "删除残留文件执行啦");

			} else if (file.isDirectory()) {// 否则如果它是一个目录

				File[] files = file.listFiles();// 声明目录下所有的文件 files[];

				for (int i = 0; i < files.length; i++) {// 遍历目录下所有的文件

					this.deleteFile(files[i]);// 把每个文件用这个方法进行迭代

				}

			}

			file.delete();

		} else {

			Log.e(TAG, "当前文件不存在");

		}

	}

	/**
	 * Stops a running download without touching the file or the views.
	 */
	public void InterceptDownLoad() {
		if (fileOutputStream != null) {
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		download_flag = false;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.quxiao_button:
			// Closing the stream first makes the worker fail its next write rather than keep
			// writing to a file that is being deleted.
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			File currentFile = new File(
					Environment.getExternalStorageDirectory(), FRIEND_APK_NAME);
			this.deleteFile(currentFile);
			download_bar.setProgress(0);
			download_flag = false;
			count = 0;
			local_progress = 0;
			dismiss();
			Toast.makeText(mContext, "下载新版本被取消", Toast.LENGTH_SHORT).show();
			break;
		case R.id.queren_install_button:
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			// Points the package viewer at the same path the task writes to.
			Uri data = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), FRIEND_APK_NAME));
			intent.setDataAndType(data, "application/vnd.android.package-archive");
			mContext.startActivity(intent);
			break;
		case R.id.quxiao_install_button:
			dismiss();
			break;
		}

	}

	class downLoadApp extends Task {

		public downLoadApp(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {

			Log.e(TAG, "当前下载全路径=" + NetworkConstant.APP_UPDATE_SERVE);

			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(NetworkConstant.APP_UPDATE_SERVE);

			HttpResponse response;
			try {
				response = client.execute(get);
				HttpEntity entity = response.getEntity();
				long length = entity.getContentLength();
				Log.e(TAG, "length=" + length);
				Log.isLoggable("DownTag", (int) length);
				InputStream is = entity.getContent();
				if (is == null) {
					throw new RuntimeException("isStream is null");
				}

				File file = new File(
						Environment.getExternalStorageDirectory(),
						FRIEND_APK_NAME);

				// Opening the stream truncates any earlier file of the same name.
				fileOutputStream = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int ch = -1;

				do {

					ch = is.read(buf);

					// read returns -1 at the end of the body; zero is treated the same and also
					// ends the loop.
					if (ch <= 0)
						break;
					fileOutputStream.write(buf, 0, ch);// 写到本地

					count += ch;

					Log.e(TAG, "count=" + count);
					Log.e(TAG, "length=" + length);

					// Percentage of the declared content length: 512000 of 1024000 bytes gives 0.5
					// * 100 = 50.
					local_progress = (int) (((float) count / length) * 100);

					Log.e(TAG, "子线程中下载进度=" + local_progress);

					// Each chunk of up to 1024 bytes posts one message, so the UI gets an update
					// per read.
					Message download_msg = downloadApkhandle.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putInt("download_progress", local_progress);
					download_msg.setData(bundle);
					downloadApkhandle.sendMessage(download_msg);

				} while (download_flag);

				Log.e(TAG, "下载结束");

				fileOutputStream.close();
				Log.e(TAG, "fileOutputStream.close()执行完毕");
				Log.e(TAG, "is.close()执行完毕");

				// Skipped after a cancel, so a stopped download never shows the install buttons.
				if (download_flag) {

					handle.sendEmptyMessage(DOWNLOAD_APK_SUCCESS);

				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * True only when the last computed percentage is exactly 100, that is when count reached the
	 * declared length.
	 */
	public boolean checkDownloadSuccess() {
		Log.e(TAG, "------local_progress=" + local_progress);
		return (local_progress == 100);
	}
}
