// Stand-in for the Universal Image Loader entry point: displayImage hands the work to Glide 3, through a
// target of its own, since the adapters keep their own tag on the image view (as UIL allows).
package nostra13.universalimageloader.core;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class ImageLoader {
	private static final ImageLoader INSTANCE = new ImageLoader();

	public static ImageLoader getInstance() {
		return INSTANCE;
	}

	public void displayImage(String uri, final ImageView imageView) {
		// A slower earlier load may overwrite a reused view, whereas UIL discards it.
		Glide.with(imageView.getContext()).load(uri).into(new SimpleTarget<GlideDrawable>() {
			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
				imageView.setImageDrawable(resource);
			}
		});
	}
}
