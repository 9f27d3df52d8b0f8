// Stand-in for ImageFetcher of the Android "BitmapFun" sample: holds its settings, loads nothing.
package com.example.android.bitmapfun.util;

import android.content.Context;

public class ImageFetcher {
	private Context mContext;
	private int mImageSize;
	private int mLoadingImage;
	private boolean mExitTasksEarly;

	public ImageFetcher(Context context, int imageSize) {
		mContext = context;
		mImageSize = imageSize;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}
}
