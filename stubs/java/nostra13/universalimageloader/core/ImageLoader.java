// Stand-in for the Universal Image Loader entry point: displayImage hands the work to Glide 3.
package nostra13.universalimageloader.core;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {
	private static final ImageLoader INSTANCE = new ImageLoader();

	public static ImageLoader getInstance() {
		return INSTANCE;
	}

	public void displayImage(String uri, ImageView imageView) {
		Glide.with(imageView.getContext()).load(uri).into(imageView);
	}
}
