/*
 * Callback that takes the primitive int index of the clicked image view.
 */
package norvilia.android.tsou.listener;

public interface ImageViewListener {
	void onClickImageView(int index);
}
