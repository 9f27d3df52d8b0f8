package com.example.zszpw_9.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The flow layout used for the product attribute rows. */
public class WordWrapView2 extends WordWrapView {

	/**
	 * Adds nothing to WordWrapView; both constructors pass straight through.
	 */
	public WordWrapView2(Context context) {
		super(context);
	}

	public WordWrapView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
