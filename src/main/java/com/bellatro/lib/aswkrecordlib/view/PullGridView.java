/*
 * A GridView that reports pull-to-refresh and end-of-list events to its Context, but only when
 * that Context implements OnGridtViewListener. A refresh is judged from the raw Y of press and
 * release while the first item is visible. Loading more is judged when scrolling stops with the
 * last item visible. Both are off until enabled.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 可下拉刷新、滚到底部加载更多的 GridView；所在页面实现 OnGridtViewListener 即收到回调
 */
public class PullGridView extends GridView implements AbsListView.OnScrollListener {
	/**
	 * The distance is in raw pixels and is not scaled by screen density.
	 */
	private static final int PULL_DISTANCE = 120;
	private boolean mPullRefreshEnable = false;
	private boolean mPullLoadEnable = false;
	/**
	 * -1 means no press is recorded; a release without a matching down is ignored.
	 */
	private float mDownY = -1;

	public PullGridView(Context context) {
		this(context, null);
	}

	public PullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
	}

	/**
	 * The listener is looked up on each call, so views whose Context does not implement the
	 * interface simply report nothing.
	 */
	private OnGridtViewListener listener() {
		return getContext() instanceof OnGridtViewListener ? (OnGridtViewListener) getContext() : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Example: down at raw Y 300 and up at 450 is a 150 px drag, which is more than 120,
			// so onRefresh fires. Only the first visible position is checked, not its scroll
			// offset.
			if (mPullRefreshEnable && mDownY >= 0 && getFirstVisiblePosition() == 0
					&& ev.getRawY() - mDownY > PULL_DISTANCE && listener() != null) {
				listener().onRefresh();
			}
			// Reset on every release, so each refresh needs a fresh press.
			mDownY = -1;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires every time scrolling settles with the last item visible; repeated calls are not
		// suppressed here.
		if (mPullLoadEnable && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& listener() != null) {
			listener().onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface OnGridtViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
