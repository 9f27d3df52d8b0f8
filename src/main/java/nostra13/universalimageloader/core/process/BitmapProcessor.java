package nostra13.universalimageloader.core.process;

import android.graphics.Bitmap;

/**
 * Lets specify some transformation for incoming {@link Bitmap bitmap}--可能在磁盘缓存操作之前或是之后
 * <br /> Incoming bitmap may be already cached in memory or on disk.
 *
 */
public interface BitmapProcessor {
	//处理Bitmap
	/**
	 *  Makes some processing for incoming bitmap
	 * @param bitmap 原始Bitmap
	 * @return Processed bitmap
	 */
	Bitmap process(Bitmap bitmap);
}
