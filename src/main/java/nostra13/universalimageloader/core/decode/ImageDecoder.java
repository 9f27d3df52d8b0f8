package nostra13.universalimageloader.core.decode;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 *  ImageDecoder 所作的工作基本上分为三步：
 *      1.将输入流转换为Bitmap (将 resource 根据给定的 options 转换为Bitmap)
 *      2.处理EXIF信息如调整Bitmap、ByteArrayInputStream 方向（如果需要-CK ）
 *      3.如果必要的话，旋转Bitmap（ByteArrayInputStream-  resource下的图片经过旋转、缩放为 目标ImageView）
 * Provide decoding images into {@link Bitmap bitmaps}. <br /> Can adjust EXIF information to get right orientation of
 * image if it is needed.
 * 描述：提供解码图像{@link Bitmap位图}。<br/>如果需要，可以调整EXIF信息以获取图像的正确方向。
 *
 */
public interface ImageDecoder {
	/**
	 * Decodes image from URI into {@link Bitmap}. Image is scaled close to incoming {@linkplain ImageSize target size}
	 * during decoding (depend on incoming parameters). <br />
	 * Image <b>WILL NOT</b> be scaled if one of the pair of image dimensions is less than the target dimensions.
	 *
	 * @param imageDecodingInfo
	 *            描述：根据指定的Uri来对图片进行一系列的操作，然后生成Bitmap--用于显示图片
	 *            输入：imageDecodingInfo-包含生成Bitmap所需要参数的对象      进行目标调整后的Bitmap对象
	 *
	 * @return Decoded bitmap Bitmap instance
	 * @throws IOException
	 *             if some I/O exception occurs during image reading
	 */
	//解码 Uri 成 Bitmap
	Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;
}
