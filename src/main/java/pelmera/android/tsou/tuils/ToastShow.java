/*
 * Holds one lazily created instance bound to the Context of the first getInstance call and shows
 * short toasts; the int overload takes a string resource id, the String overload literal text.
 */
package pelmera.android.tsou.tuils;

import android.content.Context;
import android.widget.Toast;

public class ToastShow {
	private Context mContext;
	private static ToastShow mToastShow;
	
	public static ToastShow getInstance(Context context){
		if(mToastShow == null){
			mToastShow = new ToastShow(context);
		}
		return mToastShow;
	}
	
	private ToastShow(Context context){
		mContext = context;
	}

	public void show(int string){
		Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
	}
	
	public void show(String string){
		Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
	}
}
