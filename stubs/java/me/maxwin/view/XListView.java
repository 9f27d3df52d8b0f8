// Stand-in for the modified XListView (me.maxwin.view): a ListView with pull-down refresh and a
// footer (查看更多), kept small (no animated header).
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private TextView mFooter;
	private boolean mFooterAdded;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mIsPull = true;
	private boolean mDataFinish;
	private boolean mLoading;
	private boolean mRefreshing;
	private float mDownY;
	private boolean mDownAtTop;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		mFooter.setPadding(pad, pad, pad, pad);
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		updateFooter();
		// the pull-down header, first in the list as in the library (callers count it)
		addHeaderView(new View(context), null, false);
		// setOnScrollListener is not overridden, so a caller's own listener replaces this one and
		// ends loading at the bottom. Maxwin's XListView keeps the caller's listener and forwards
		// scroll events to it.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mDataFinish = false;
			updateFooter();
		}
		if (enable && !mFooterAdded) {
			addFooterView(mFooter, null, false);
			mFooterAdded = true;
		} else if (!enable && mFooterAdded) {
			removeFooterView(mFooter);
			mFooterAdded = false;
		}
	}

	public void setIs_pull(boolean isPull) {
		mIsPull = isPull;
	}

	public void setData_finish(boolean finish) {
		mDataFinish = finish;
		updateFooter();
	}

	public void LoadFinish() {
		mLoading = false;
		mDataFinish = true;
		updateFooter();
	}

	public void stopRefresh() {
		mRefreshing = false;
	}

	public void stopLoadMore() {
		mLoading = false;
		updateFooter();
	}

	private void updateFooter() {
		mFooter.setText(mLoading ? "正在加载..." : mDataFinish ? "没有更多了" : "查看更多");
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mDataFinish || mLoading || mListener == null) {
			return;
		}
		mLoading = true;
		updateFooter();
		mListener.onLoadMore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDownAtTop = !canScrollVertically(-1);
			break;
		case MotionEvent.ACTION_UP:
			float minPull = 60 * getResources().getDisplayMetrics().density;
			if (mDownAtTop && ev.getY() - mDownY > minPull && !canScrollVertically(-1)
					&& mEnablePullRefresh && mIsPull && !mRefreshing && mListener != null) {
				mRefreshing = true;
				mListener.onRefresh();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
				&& getLastVisiblePosition() >= getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
