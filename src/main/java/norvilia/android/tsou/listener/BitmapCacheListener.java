/*
 * Callback that receives a URL string paired with its Android Bitmap.
 */
package norvilia.android.tsou.listener;

import android.graphics.Bitmap;

public interface BitmapCacheListener {
 public void onfinish(String url, Bitmap bitmap);
}
