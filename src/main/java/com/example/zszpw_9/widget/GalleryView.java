/*
 * Gallery subclass adding no behavior; both constructors pass straight to Gallery.
 */
package com.example.zszpw_9.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class GalleryView extends Gallery {

	public GalleryView(Context context) {
		super(context);
	}

	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
