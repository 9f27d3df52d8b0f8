package nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;

import nostra13.universalimageloader.core.assist.LoadedFrom;
import nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Displays bitmap in {@link ImageView}. Implementations can apply some animation effects.  可以应用一些动画效果
 * Must be called on UI thread.
 *
 * 描述:将bitmap显示在ImageView上， 所有的实现类都应当在UI线程中
 *
 */
public interface BitmapDisplayer {
	/**
	 * Displays bitmap in {@link nostra13.universalimageloader.core.imageaware.ImageAware}.
	 * Must be called on UI thread.
	 *
	 * @param bitmap      Bitmap to display  要显示的Bitmap
	 * @param imageAware  {@link nostra13.universalimageloader.core.imageaware.ImageAware} which should display image
	 * @param loadedFrom  Source image loaded from  bitmap 的来源：内存、磁盘、网络
	 */
	void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
