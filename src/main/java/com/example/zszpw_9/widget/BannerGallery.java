/*
 * Gallery that advances by itself: a Handler loop moves the selection one item every INTERVAL ms.
 * setAutoScroll starts or stops the loop, attaching restarts it from the stored flag, and
 * detaching stops it but keeps the flag.
 */
package com.example.zszpw_9.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Gallery;

/** Gallery that, with setAutoScroll(true), moves to the next item every few seconds while attached. */
public class BannerGallery extends Gallery {

	private static final long INTERVAL = 4000;

	private boolean autoScroll;
	private final Handler handler = new Handler();
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			int count = getCount();
			if (count > 1) {
				int position = getSelectedItemPosition() + 1;
				// Wraps at the end: with 3 items and item 2 selected, position 3 is not below 3,
				// so the selection goes back to 0.
				setSelection(position < count ? position : 0);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public BannerGallery(Context context) {
		super(context);
	}

	public BannerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
		// Removing first leaves at most one pending runnable, so repeated calls never speed the
		// loop up.
		handler.removeCallbacks(next);
		if (autoScroll) {
			handler.postDelayed(next, INTERVAL);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setAutoScroll(autoScroll);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
