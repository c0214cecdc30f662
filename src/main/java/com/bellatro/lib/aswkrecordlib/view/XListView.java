/*
 * Adds a hidden header text above a ListView and a hidden footer text below it, and turns gestures
 * into refresh and load-more callbacks on one IXListViewListener. The header appears when the user
 * drags down more than PULL_DISTANCE raw pixels while the first row is on screen. Releasing with
 * the header shown calls onRefresh once, and the header stays up until stopRefresh or
 * setRefleahTime(0). Load-more fires from a footer click or from scrolling to rest with the last
 * row showing, and mLoading blocks repeats until setRefleahTime with a non-zero type. The list
 * registers itself as its own scroll listener and forwards every scroll event to the listener set
 * from outside.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的列表：在顶部下拉超过一定距离后松手刷新，滚到底部(或点底部提示)加载更多
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private static final int PULL_DISTANCE = 120;
	private final TextView mHeaderView;
	private final TextView mFooterView;
	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	/**
	 * -1 marks no press in progress; the raw screen Y of a press is never negative, so the move
	 * check can tell the two apart.
	 */
	private float mDownY = -1;
	/**
	 * Empty until setRefreshTimeText first runs; until then the header shows the arrow alone.
	 */
	private String mRefreshTime = "";

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setTextColor(Color.DKGRAY);
		mHeaderView.setPadding(0, pad, 0, pad);
		mHeaderView.setText("↓");
		mHeaderView.setVisibility(GONE);
		// Both extra rows are added as not selectable, with null data.
		addHeaderView(wrap(mHeaderView), null, false);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setTextColor(Color.DKGRAY);
		mFooterView.setPadding(0, pad, 0, pad);
		mFooterView.setText("…");
		mFooterView.setVisibility(GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(wrap(mFooterView), null, false);
		// Calls the ListView method directly, because this class's own setOnScrollListener only
		// stores the listener and would never register the list.
		super.setOnScrollListener(this);
	}

	/** 列表项本身不能隐藏，放进一个容器里，隐藏时高度为 0 */
	private static View wrap(View view) {
		LinearLayout container = new LinearLayout(view.getContext());
		container.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return container;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mScrollListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public boolean ismEnablePullRefresh() {
		return mEnablePullRefresh;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// The footer is visible only while loading more is enabled.
		mFooterView.setVisibility(enable ? VISIBLE : GONE);
	}

	/** 记下现在的时间作为“上次刷新时间” */
	public void setRefreshTimeText() {
		mRefreshTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderView.setVisibility(GONE);
	}

	/** 一次请求结束：0 为下拉刷新结束，1 为加载更多结束 */
	public void setRefleahTime(int type) {
		if (type == 0) {
			stopRefresh();
			setRefreshTimeText();
		} else {
			mLoading = false;
		}
	}

	private void startLoadMore() {
		// Stops a second request while one is running; the lock is released only through
		// setRefleahTime with a type other than 0.
		if (mEnablePullLoad && !mLoading && mListener != null) {
			mLoading = true;
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Example: for a press at raw Y 300, the header shows once the finger passes 421,
				// provided no refresh is already running.
				if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && mDownY >= 0
						&& ev.getRawY() - mDownY > PULL_DISTANCE) {
					mHeaderView.setText(mRefreshTime.length() > 0 ? "↓ " + mRefreshTime : "↓");
					mHeaderView.setVisibility(VISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Release and cancel are treated alike: a refresh starts if the header became
				// visible during this gesture and none is already running.
				if (mHeaderView.getVisibility() == VISIBLE && !mRefreshing && mListener != null) {
					mRefreshing = true;
					mListener.onRefresh();
				}
				mDownY = -1;
				break;
			default:
				break;
		}
		// The list still gets every event, so normal scrolling goes on during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer rows, so this holds when the footer row itself
		// is on screen.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
