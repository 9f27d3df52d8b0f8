package nostra13.universalimageloader.core.assist;

/**
 *描述：用于决定如何调整加载的图片大小辅助类
 *
 * Defines scale types for decoding images. Note that final scaling really depends on many circumstances.
 * <br /> It will be helpful to read documentation of each enum value to understand
 *  The Image can be scaled larger or smaller than the desired size to fill all View bounds.
 * Although ImageScaleType is used for decoding resulting Bitmap may differ from requested size.
 * 
 */
public enum ImageScaleType {
	/**
	 * 描述：不调整图片大小
	 *
	 * Do not scale image
	 */
	NONE,

	/**
	 * 描述：此比例类型是在内部使用的，但不指定
	 *
	 * Don't use it in configuration. It's used internally to defined scale type for
	 * {@link nostra13.universalimageloader.core.imageaware.ImageViewAware ImageViewAware} which wrap wrap_content
	 */
	NONE_SAFE, /**
	 * 调整图片大小（如减少2，4，8等次幂倍，以适应所需的尺寸）
	 * Scale the image down (in size) as it's being decoded to fit desired width and height requirements by downscale it
	 * with power of 2 value. Smaller Bitmap will loaded faster and consume less memory.
	 */
	//此值不会增加小图片大小，相反将使用原始图片大小
	/** Image will <b>not</b> be scaled up if it's smaller than desired sizes. */
	IN_SAMPLE_POWER_OF_2,

	/**
	 *只有在图片小于解码和上计算出一个合适的比例后执行减少图像大小的降尺度
	 *
	 * Scale the image down (in size) as it's being decoded to fit/fill desired width and height requirements.
	 * Smaller Bitmap will loaded faster and consume less memory.
	 * <br />
	 * Image will be scaled at least once even if it's smaller than desired sizes.
	 */
	IN_SAMPLE_INT,

	/**
	 *只有图片大于所需数据时降尺度。在这种情况下，图像将被缩放以适应在解码结果图像的尺寸匹配所需尺寸(期望/标称尺寸)
	 *
	 * Scale the image to exactly size of {@link ImageView} with posterior cropping by {@link ViewScaleType}.
	 * <br /> If original image is smaller than ImageView then only downscale will be performed. Otherwise image will
	 *  upscaled.
	 * <br /> Smaller Bitmap will loaded faster and consume less memory.
	 */
	EXACTLY,

	/**
	 *  只有图片大于所需数据时降尺度。在这种情况下，图像将被缩放以适应在解码结果图像的尺寸匹配所需尺寸(期望/标称尺寸)
	 * 与图片扭曲形状。如果原始图片是小计算所需的大小，以确保最终图像会填满ImageView，但在ImageView不会超出。
	 *
	 * Scale the image to exactly size of {@link ImageView} with posterior cropping by {@link ViewScaleType} and
	 * with image stretching.
	 * <br /> If original image is smaller than ImageView then image will be upscaled.
	 * <br /> Smaller Bitmap will loaded faster and consume less memory.
	 */
	EXACTLY_STRETCHED;
}
