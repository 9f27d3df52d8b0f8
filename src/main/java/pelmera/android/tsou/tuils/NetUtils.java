/*
 * Network helpers: a check for any connected interface, the version code and name of the fixed
 * package "pelmera.android.tsou.activity", and GET and form-encoded POST requests. Each request
 * uses a new Apache DefaultHttpClient per call. Both request helpers run synchronously on the
 * calling thread, return the response body as text only for status 200 and "" otherwise, and log
 * under the caller's tag. The POST helper reads the shared AdvDataShare.cookie_value to build its
 * ticket cookie.
 */
package pelmera.android.tsou.tuils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.sylavik.entity.AdvDataShare;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

/**
 * 与网络请求操作相关的　工具类
 * */
public class NetUtils {
	
	/**
	 * 判断是否有网络连接
	 * */
	public static boolean isConnect(Context context){
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true on the first interface in the CONNECTED state; a null array or none
		// connected gives false.
		NetworkInfo[] info = cm.getAllNetworkInfo();
		
		if(info!=null){
	  		for(int i=0;i<info.length;i++){
	    		if(info[i].getState()==NetworkInfo.State.CONNECTED){
	    			return true;
	    		}
	    	}
		}
		return false;
	}
	
	
	/**
	 * 获取本地版本序列号
	 * */
	public static int getlocalApkSerNum(Context context){
		// Stays -1 if the package is not found.
		int code=-1;
		
		PackageInfo info=null;
		
		try {
			info=context.getPackageManager().getPackageInfo("pelmera.android.tsou.activity", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if(info!=null){
			code=info.versionCode;
		}
		
		return code;
	}
	
	
	/**
	 * 获取本地版本名称
	 * */
	public static String getlocalApkSerName(Context context){
		// Stays "" if the package is not found.
		String code="";
		
		PackageInfo info=null;
		
		try {
			info=context.getPackageManager().getPackageInfo("pelmera.android.tsou.activity", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if(info!=null){
			code=info.versionName;
		}
		
		return code;
	}
	
	
	//数据返回为json的已知url,进行请求功能的封装
	public static String getJsonByUrl(String dest_url,String activity_tag){
		String result="";
		
		HttpGet httpget=new HttpGet(dest_url);
		
		try {
			HttpResponse response=new DefaultHttpClient().execute(httpget);
		
			if(response.getStatusLine().getStatusCode()==200){
				result=EntityUtils.toString(response.getEntity());
				Log.e(activity_tag, "result="+result);
			}else{
				Log.e(activity_tag, "接口返回的错误码是:"+response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			Log.e(activity_tag,"接口调用过程出现异常!");
		}	
		return result;
	}
	
	
	//post方式从服务器得到返回json字符串
	public static String getJsonByUrlFromPost(String url,String activity_tag,List<NameValuePair> params ) throws ClientProtocolException, IOException{
		String result="";
		
		// Unlike the GET helper, encoding and I/O failures propagate to the caller.
		HttpPost httppost=new HttpPost(url);
		
		httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		
		// A non-empty cookie_value is sent as the ticket; a null or empty one falls back to a
		// fixed ticket value.
		if(AdvDataShare.cookie_value!=null&&!AdvDataShare.cookie_value.equals("")){
			httppost.addHeader(new BasicHeader("Cookie","ticket="+AdvDataShare.cookie_value));
		}else{
			httppost.addHeader(new BasicHeader("Cookie","ticket=YOUR_TICKET"));
		}
		HttpResponse response=new DefaultHttpClient().execute(httppost);
		
		if(response.getStatusLine().getStatusCode()==200){
			result=EntityUtils.toString(response.getEntity());
			Log.e(activity_tag, "result="+result);
		}else{
			Log.e(activity_tag, "post方式得到json字符串返回的错误码是:"+response.getStatusLine().getStatusCode());
		}		
		return result;
	}
}
