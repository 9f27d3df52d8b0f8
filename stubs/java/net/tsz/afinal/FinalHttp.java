// Stand-in for afinal's FinalHttp: a form POST on a background thread whose body (or error) is
// delivered to the callback on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Each call starts a new thread and reports only onSuccess or onFailure. afinal runs requests
	 * on its own thread pool and also calls onStart, and onLoading when progress is enabled.
	 */
	public void post(final String url, final AjaxParams params, final AjaxCallBack<? super String> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				int code = 0;
				try {
					byte[] form = (params == null ? "" : params.getParamString()).getBytes("UTF-8");
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(form);
					out.close();
					code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						InputStream err = conn.getErrorStream();
						fail(new IOException("HTTP " + code), code, err == null ? "" : read(err));
						return;
					}
					final String body = read(conn.getInputStream());
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(body);
						}
					});
				} catch (IOException e) {
					fail(e, code, String.valueOf(e.getMessage()));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

			private void fail(final Throwable t, final int errorNo, final String msg) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(t, errorNo, msg);
					}
				});
			}
		}).start();
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			return buf.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
