// Stand-in for the jingchen pull-to-refresh library (modified copy): wraps one content view; a
// pull down at its top refreshes, a pull up at its bottom loads more. No header/footer drawn.
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jingchen.pulltorefresh.pullableview.Pullable;

/**
 * Watches each gesture: on release, a pull of over 60 dp from the content's top calls onRefresh,
 * or from its bottom onLoadMore, and no further pull fires until refreshFinish or loadmoreFinish
 * resets the state; touches always reach the content too.
 */
public class PullToRefreshLayout extends RelativeLayout {
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	private static final int INIT = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener mListener;
	private int mState = INIT;
	private boolean mIsPullUp = true;
	private float mDownY;
	private boolean mDownCanPullDown;
	private boolean mDownCanPullUp;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setIsPullUp(boolean isPullUp) {
		mIsPullUp = isPullUp;
	}

	public void refreshFinish(int refreshResult) {
		mState = INIT;
	}

	public void loadmoreFinish(int loadResult) {
		mState = INIT;
	}

	private boolean canPullDown() {
		View content = getChildAt(0);
		if (content instanceof Pullable) {
			return ((Pullable) content).canPullDown();
		}
		return content != null && !content.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		View content = getChildAt(0);
		if (content instanceof Pullable) {
			return ((Pullable) content).canPullUp();
		}
		return content != null && !content.canScrollVertically(1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDownCanPullDown = canPullDown();
			mDownCanPullUp = canPullUp();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			float minPull = 60 * getResources().getDisplayMetrics().density;
			if (mState != INIT || mListener == null) {
				break;
			}
			if (dy > minPull && mDownCanPullDown && canPullDown()) {
				mState = REFRESHING;
				mListener.onRefresh(this);
			} else if (-dy > minPull && mIsPullUp && mDownCanPullUp && canPullUp()) {
				mState = LOADING;
				mListener.onLoadMore(this);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
