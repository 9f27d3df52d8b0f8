package nostra13.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import nostra13.universalimageloader.core.assist.FailReason;

/**
 *描述：调用ImageLoader.displayImage(...)、ImageLoader.loadImage(...)方法时的监听器
 *  描术:加载图片过程(如：开始加载图片之后、加载图片结束之后等)的回调接口
 *  注意：该接口的所有方法都是在主线程回调的，所以应该避免耗时运算。
 *
 *
 *这个接口中定义了4个方法，这4个方法是用来监听图片加载的，下面我们就依次过一下
 * onLoadingStarted：加载开始的时候回调
 * onLoadingFailed ：加载失败的时候回调
 * onLoadingComplete：加载完成的时候回调
 * onLoadingCancelled：当加载取消的时候回调
 *
 * Abstract tracker for image loading process.
 */
public interface ImageLoadingListener {
	/**
	 *描述：加载图片开始时的回调
	 *
	 * Is called when image loading task was started
	 *
	 * @param imageUri Image URI
	 * @param view     View for image. Can be <b>null</b>.
	 */
	void onLoadingStarted(String imageUri, View view);

	//描述：加载图片失败时的回调
	/**
	 * Is called when an image is failed to load.
	 *
	 * @param imageUri  Image URI
	 * @param view      View for image. Can be <b>null</b>-- imageView 可能为空
	 * @param failReason {@link FailReason} which explains failure
	 */
	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	//描述：加载图片完成时的回调
	/**
	 * Is called when image is loaded successfully (and displayed in View if one was specified earlier).
	 *
	 * @param imageUri    Image URI
	 * @param view        View for image. Can be <b>null</b>.
	 * @param loadedImage Decoded bitmap
	 */
	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	//描述：取消加载图片时的回调
	/**
	 * Is called when image loading task was cancelled because View for image was reused in
	 * {@link ListView}/{@link GridView}. <br /> Must be called on UI thread.
	 *
	 * @param imageUri Image URI
	 * @param view     View for image. Can be <b>null</b>.
	 */
	void onLoadingCancelled(String imageUri, View view);
}
