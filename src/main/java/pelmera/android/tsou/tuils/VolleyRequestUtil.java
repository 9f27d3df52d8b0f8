/*
 * Lazily built singleton holding one Volley RequestQueue made from the application context, so the
 * queue holds no Activity; only the first caller's context is used. cancelRequest cancels every
 * request carrying the given tag.
 */
package pelmera.android.tsou.tuils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyRequestUtil {

	private static VolleyRequestUtil instance;
	private final RequestQueue queue;

	private VolleyRequestUtil(Context context) {
		queue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized VolleyRequestUtil getInstance(Context context) {
		if (instance == null) {
			instance = new VolleyRequestUtil(context);
		}
		return instance;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		queue.add(req);
	}

	public void cancelRequest(Object tag) {
		queue.cancelAll(tag);
	}
}
