package nostra13.universalimageloader.core.assist;

import android.widget.ImageView;

/**
 *描述：
 *      此枚举类有两个值：FIT_INSIDE， CROP
 *      FIT_INSIDE - 完整显示图片，  CROP- 用于裁剪
 *
 * Defines scale type for {@link ImageView}. Determines how to scale image to fit ImageView.
 * 
   */
public enum ViewScaleType {
	/**
	 * Scale the image by using the View's "fit center" attribute
	 */
	FIT_INSIDE,

	/**
	 * Scale the image down or crop it to fill the ImageView's bounds based on the "fit center" attribute
	 */
	CROP;

	/**
	 * 根据ImageView的ScaleType值return不同的ViewScaleType值
	 */
	public static ViewScaleType fromImageView(ImageView imageView) {
		// Scale types that show the whole image map to FIT_INSIDE. MATRIX, CENTER and any type not
		// listed here are treated as CROP.
		switch (imageView.getScaleType()) {
		case CENTER_INSIDE:
		case FIT_CENTER:
		case FIT_END:
		case FIT_START:
		case FIT_XY:
			return FIT_INSIDE;
		case CENTER:
		case CENTER_CROP:
		case MATRIX:
		default:
			return CROP;
		}
	}
}
