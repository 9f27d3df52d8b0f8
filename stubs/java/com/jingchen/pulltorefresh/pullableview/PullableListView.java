// Stand-in for the jingchen pull-to-refresh library (modified copy): a ListView that can be pulled
// down at its top and, unless setCan_shangla(false), up at its bottom.
package com.jingchen.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListView extends ListView implements Pullable {
	private boolean can_shangla = true;

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCan_shangla(boolean can_shangla) {
		this.can_shangla = can_shangla;
	}

	@Override
	public boolean canPullDown() {
		return !canScrollVertically(-1);
	}

	@Override
	public boolean canPullUp() {
		// Empty list: false here, true in the library.
		return can_shangla && getCount() > 0 && !canScrollVertically(1);
	}
}
