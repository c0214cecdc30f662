// Stands in for handmark's PullToRefreshBase: a vertical LinearLayout around a scrolling view; pulling past its top or bottom edge asks the listener to refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Unlike the handmark library's Mode, this one has no PULL_FROM_END or MANUAL_REFRESH_ONLY.
     * Pulling from the end is therefore only possible through BOTH, which also permits pulling
     * from the start.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH;

        boolean permitsPullFromStart() {
            return this != DISABLED;
        }

        boolean permitsPullFromEnd() {
            return this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_NONE = 0, PULL_START = 1, PULL_END = 2;

    private final T mRefreshableView;
    /** Shown above the content while pulling down, below it while pulling up. */
    final TextView mHeaderLabel, mFooterLabel;
    private final int mTouchSlop;
    private final int mTriggerHeight;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private int mPull = PULL_NONE;
    private float mDownY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics());
        mHeaderLabel = label(context);
        mFooterLabel = label(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addIndicators(mHeaderLabel, mFooterLabel);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static TextView label(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(0xFF666666);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Places the two labels (e.g. as header and footer rows of a list). */
    protected abstract void addIndicators(View header, View footer);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /**
     * Unlike the library, this class has no setRefreshing, so mRefreshing becomes true only when
     * the user releases a pull past the trigger height.
     */
    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mPull = PULL_NONE;
        showLabel(mHeaderLabel, 0, null);
        showLabel(mFooterLabel, 0, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing || !isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) mPull = PULL_START;
                else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) mPull = PULL_END;
                break;
        }
        return mPull != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPull == PULL_NONE || mRefreshing) return false;
        int distance = (int) Math.abs(event.getY() - mDownY) / 2;
        boolean start = mPull == PULL_START;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                showLabel(start ? mHeaderLabel : mFooterLabel, distance, distance >= mTriggerHeight
                        ? "Release to refresh" : start ? "Pull to refresh" : "Pull up to load more");
                return true;
            case MotionEvent.ACTION_UP:
                if (distance >= mTriggerHeight && mListener != null) {
                    mRefreshing = true;
                    showLabel(start ? mHeaderLabel : mFooterLabel, mTriggerHeight, start ? "Refreshing…" : "Loading…");
                    if (start) mListener.onPullDownToRefresh(this);
                    else mListener.onPullUpToRefresh(this);
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
        }
        return true;
    }

    private void showLabel(TextView label, int height, String text) {
        label.setText(text);
        label.setVisibility(height > 0 ? VISIBLE : GONE);
        label.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(height, 1)));
        if (label == mFooterLabel && height > 0) onFooterShown();
    }

    /** Keeps the footer in sight while it grows. */
    protected void onFooterShown() {
    }
}
