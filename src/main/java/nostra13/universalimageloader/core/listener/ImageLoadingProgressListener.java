package nostra13.universalimageloader.core.listener;

import android.view.View;

/**
 * Container for loading progress listener
 *  描述：加载进度监听器
 *
 */
public interface ImageLoadingProgressListener {
	/**
	 *描述：   加载进度更新
	 * 参数：  imageUri---图片URI
	 * 参数：   view---用于图片的View。可能为null 。
	 * 参数：   current-加载了多少数据(从源)
	 * 参数：   total--所有数据大小(字节)
	 *
	 * Is called when image loading progress changed
	 *
	 * @param imageUri Image URI
	 * @param view     View for image. Can be <b>null</b>.
	 * @param current  Loaded bytes
	 * @param total    Total bytes for image
	 */
	void onProgressUpdate(String imageUri, View view, int current, int total);
}
