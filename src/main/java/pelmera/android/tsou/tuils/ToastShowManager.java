/*
 * Shows short toasts through a shared instance bound to the first Context passed to getInstance;
 * later Contexts are ignored, but the public constructor allows separate instances.
 */
package pelmera.android.tsou.tuils;

import android.content.Context;
import android.widget.Toast;

public class ToastShowManager {
	private Context mContext;
	private static ToastShowManager manager;
	
	public static ToastShowManager getInstance(Context context){
		if(manager == null){
			manager = new ToastShowManager(context);
		}
		return manager;
	}
	
	public ToastShowManager(Context context){
		mContext = context;
	}
	
	public void ShowMsg(String msg){
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
	
}
