// Stand-in for the Umeng social SDK (com.umeng.socialize): not rebuilt; nothing is shared or signed in.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;

/**
 * Shares nothing: openShare only shows a toast; sign-in, profile and sign-out calls each post to
 * the main looper onStart, then an error, status 40000 or status 200.
 */
public class UMSocialService {
	private static final int NOT_SIGNED_IN = 40000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private BaseShareContent shareMedia;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(BaseShareContent media) {
		shareMedia = media;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		Toast.makeText(activity, "Share not sent: no share service here", Toast.LENGTH_LONG).show();
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onError(new SocializeException("sign-in not available here"), platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(NOT_SIGNED_IN, null);
			}
		});
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform,
			final SocializeListeners.SocializeClientListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(200, null);
			}
		});
	}
}
