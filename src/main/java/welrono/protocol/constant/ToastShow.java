/*
 * Shows short toast messages through one lazily created shared instance, which keeps the Context
 * from the first getInstance call.
 */
package welrono.protocol.constant;

import android.content.Context;
import android.widget.Toast;

public class ToastShow {
	private Context mContext;
	private static ToastShow mToastShow;
	
	private ToastShow(Context context) {
		mContext = context;
	}
	
	public static ToastShow getInstance(Context context) {
		if (mToastShow == null) {
			mToastShow = new ToastShow(context);
		}
		return mToastShow;
	}
	
	public void show(String msg) {
		// Duration 0 equals Toast.LENGTH_SHORT.
		Toast.makeText(mContext, msg, 0).show();
	}
	

}
