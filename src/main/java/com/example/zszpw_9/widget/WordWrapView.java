/*
 * onMeasure and onLayout run the same pass over visible children: each goes at the current x, and
 * when x plus its width would pass the inner width, a new line starts below the tallest child so
 * far plus gap. Measure records the widest line and total height, layout places children inside
 * padding, so both wrap rules must stay identical.
 */
package com.example.zszpw_9.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Flow layout: children go left to right and wrap onto a new line when the width is used up. */
public class WordWrapView extends ViewGroup {

	private final int gap;

	public WordWrapView(Context context) {
		this(context, null);
	}

	public WordWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Gap of 8dp, used both between items on a line and between lines.
		gap = (int) (8 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, childHeightSpec);
			int w = child.getMeasuredWidth();
			// x > 0 keeps a child wider than the line at the start of a line rather than pushing
			// it down first. Example: width 100, gap 8, three 40-wide children: x 0, then 48
			// ending at 88, and the third at 96 would end at 136, so it wraps.
			if (x > 0 && x + w > maxWidth) {
				y += lineHeight + gap;
				x = 0;
				lineHeight = 0;
			}
			usedWidth = Math.max(usedWidth, x + w);
			x += w + gap;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				y += lineHeight + gap;
				x = 0;
				lineHeight = 0;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			child.layout(left, top, left + w, top + h);
			x += w + gap;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
