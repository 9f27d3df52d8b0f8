/*
 * Keeps a bitmap cache on external storage: isSdAvliable checks the mount state, getSdRootPath and
 * getImagePath build the cache folder path, creating it on demand, and the read and save methods
 * append the caller's key as the file name. When storage is not mounted the path helpers return an
 * empty string and the bitmap methods skip file access.
 */
package pelmera.android.tsou.tuils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SdUtil
{
	private static final String TAG = "SdUtil";

	/**
	 * 当前项目的名字
	 */
	private static final String PROJECT_NAME = "zszpw_9";

	/**
	 *同步锁
	 */
	private static final byte[] synkey = new byte[0]; 

	/**
	 * 是否存在sd卡
	 * @return
	 */
	public static boolean isSdAvliable()
	{
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		if( Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
		{
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 获取到Sd卡的根目录
	 * @return
	 */
	public static String getSdRootPath()
	{
		// Stays empty when no card is mounted; callers test for the empty string.
		String root_path = "";
		if( isSdAvliable())
		{
			root_path = Environment.getExternalStorageDirectory().getPath();
		}
		Log.e(TAG, "当前终端SD卡的根目录路径是:" + root_path );
		return root_path;

	}

	/**
	 * 根据sd卡存储照片的根目录构建当前应用的照片文件夹
	 * @return
	 */
	public static String getImagePath()
	{
		String image_path = "";
		if( isSdAvliable() && !getSdRootPath().equals(""))
		{
			// Example: with root /storage/emulated/0 the result is
			// /storage/emulated/0/zszpw_9/image_cache.
			image_path = getSdRootPath() + File.separator + PROJECT_NAME + File.separator + "image_cache";
			File image_folder = new File( image_path );
			if( image_folder.exists() == true && image_folder.getAbsoluteFile() != null){
				//表明图片缓存文件夹存在
				return image_path;
			}else{
				// mkdirs also creates the missing zszpw_9 parent in the same call.
				image_folder.mkdirs();
				return image_path;
			}
		}else{	
			return image_path;
		}
	}

	/**
	 * 根据获取到的key来读取SD中提前保存的图片
	 * @param key
	 * @return
	 */
	public static Bitmap getBitmapFromSd(String key)
	{
		synchronized(synkey){
		Bitmap bitmap = null;
		// getImagePath runs here and again below, and each call may create the folder.
		if( isSdAvliable() && !getImagePath().equals(""))
		{
			//表明存在Sd卡才去在当前的Sd卡中读取
			String bitmap_path = getImagePath() + File.separator + key;
			File bitmap_file = new File( bitmap_path );
			try{
				InputStream in = new FileInputStream( bitmap_file );
				// decodeStream returns null for undecodable data, so a corrupt file gives null
				// without an exception.
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}catch(Exception e)
			{
				 Log.e(TAG , "图片当前不存在或者下载中途出错" );
				 // A missing file throws FileNotFoundException from the stream constructor,
				 // landing here with bitmap still null.
				 return bitmap;
			}

		}
		return bitmap;
	}
	}

	/**
	 * 将对应Key的Bitmap保存到Sd卡的图片缓存目录下
	 * @param key
	 * @param bitmap
	 */
	public static boolean saveBitmapToSd(String key , Bitmap bitmap)
	{
		if( isSdAvliable() && !getImagePath().equals(""))
		{
			// An existing file with the same key is overwritten, since FileOutputStream truncates
			// by default.
			String bitmap_path = getImagePath() + File.separator + key;
			File local_file = new File( bitmap_path );
			try{
				OutputStream os = new FileOutputStream(local_file);
				// PNG is lossless, so the encoder ignores the quality value 100.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
				os.close();
			}catch(Exception e)
			{
				Log.e(TAG , "上传图片出错啦");
				return false;
			}
		}
		return true;
	}
}
