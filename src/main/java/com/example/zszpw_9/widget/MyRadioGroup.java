/*
 * Every view added is walked recursively, and each RadioButton found gets an id if it lacks one
 * plus the shared childListener. A button turning on calls check, which records its id, unchecks
 * the previous button found by id, then tells the listener.
 */
package com.example.zszpw_9.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/** Radio group over RadioButtons at any depth below it; keeps one of them checked. */
public class MyRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private int checkedId = View.NO_ID;
	private OnCheckedChangeListener listener;
	private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (isChecked) {
				// Only the checked side matters; the unchecking done inside check fires this with
				// false, which is ignored.
				check(button.getId());
			}
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		hook(child);
	}

	private void hook(View view) {
		if (view instanceof RadioButton) {
			// An id is required because check stores and later finds buttons only by id.
			if (view.getId() == View.NO_ID) {
				view.setId(View.generateViewId());
			}
			((RadioButton) view).setOnCheckedChangeListener(childListener);
			if (((RadioButton) view).isChecked()) {
				check(view.getId());
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				hook(group.getChildAt(i));
			}
		}
	}

	private void check(int id) {
		// The same id returns early, so the listener fires only on a real change.
		if (id == checkedId) {
			return;
		}
		View old = checkedId == View.NO_ID ? null : findViewById(checkedId);
		// Stored before the old button is unchecked, so any callback from that change already sees
		// the new id.
		checkedId = id;
		if (old instanceof RadioButton) {
			((RadioButton) old).setChecked(false);
		}
		if (listener != null) {
			listener.onCheckedChanged(this, id);
		}
	}
}
