/*
 * Wraps one content view so that pulling it down past its top, or up past its bottom, reveals a
 * header or footer that grows with the drag. onInterceptTouchEvent takes over a vertical move once
 * the content can no longer scroll that way, and onTouchEvent then translates the content and
 * sizes the header or footer to fill the gap. On release the drag either springs back or, if the
 * distance and the listener allow it, settles at a resting offset, sets isRefreshing and calls
 * onRefresh or onLoadMore. finishRefreshing asks the active side to stop, and that side's done
 * callback starts the animator that slides everything back and reports completeRefresh. Header,
 * footer and animators are attached in a runnable posted from the constructor.
 */
package com.aldevik.smartschool.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PointF;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aldevik.smartschool.R;

/**
 * 刷新框架
 */
public class BaleRefreshContrain extends FrameLayout {
    private HeaderView header;
    private FooterView footer;

    /**
     * Touch anchor and latest position of pointer 0. start is set only in onInterceptTouchEvent on
     * a down, and every delY in onTouchEvent is measured from it.
     */
    private PointF start;
    private PointF current;
    /**
     * The content view, read as child 0 in the posted runnable before header and footer are
     * appended. It is null until then, which is why its uses are null-checked.
     */
    private View childView;

    /**
     * All four heights are pixels converted from dp in init. The pull limits cap the drag, and
     * each release height is both the distance needed to trigger and the offset the content rests
     * at while refreshing.
     */
    private float headerPullHeight;//headerView拉动的最大高度
    private float headerHeight;//headerView 释放后的高度
    private float footerPullHeight;//footerView拉动的最大高度
    private float footerHeight;//footerView 释放后的高度

    /**
     * Which edge the current drag is working on; a gesture works at most one side.
     */
    private final int TOUCH_NONE = 0;
    private final int TOUCH_HEADER = 1;
    private final int TOUCH_FOOTER = 2;

    /**
     * Set when a drag starts and never reset on release. finishRefreshing relies on it
     * still naming the side that last dragged.
     */
    private int touchStatus = TOUCH_NONE;

    /**
     * backTop and backBottom are built in initAnim and slide a finished refresh back to 0, ending
     * it. The relback animators are built on each triggering release and only move the content to
     * its resting offset.
     */
    private ValueAnimator backTopAnimator;
    private ValueAnimator backBottomAnimator;
    private ValueAnimator relbackTopAnimator;
    private ValueAnimator relbackBottomnimator;

    /**
     * Durations in milliseconds; the 600ms values are also scaled by drag distance when a pull
     * springs back without refreshing.
     */
    private final long BACK_TOP_DUR = 600;
    private final long BACK_BOTTOM_DUR = 600;
    private final long REL_BACK_TOP_DUR = 200;
    private final long REL_BACK_BOTTOM_DUR = 200;

    /**
     * These stay at the Java default of false when the view is built without attributes, because
     * setAttrs reads them only when attrs is non-null.
     */
    private boolean isHeaderUseful;
    private boolean isFooterUseful;

    private int headerBackColor = 0xFF8B90AF;
    private int headerForeColor = Color.WHITE;
    private int headerCircleSmaller = 6;

    /**
     * Footer colors and hint size stay 0 unless they are read from attributes or set through the
     * setters.
     */
    private int footerBackColor;
    private int footerHiniColor;
    private int footerHiniSize;
    private int footerPrgressColor;

    /**
     * True from a triggering release until a back animator reaches 0. While it is set, every touch
     * is intercepted and onTouchEvent only defers to FrameLayout.
     */
    private boolean isRefreshing;

    private OnCircleRefreshListener onCircleRefreshListener;

    /**
     * checkRefresh and checkLoadMore gate a release, onRefresh or onLoadMore fire when it
     * triggers, and completeRefresh fires once the content has slid back to 0.
     */
    public interface OnCircleRefreshListener {

        boolean checkRefresh();

        void onRefresh();

        void completeRefresh();

        boolean checkLoadMore();

        void onLoadMore();
    }

    public BaleRefreshContrain(Context context) {
        this(context, null);
    }

    public BaleRefreshContrain(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaleRefreshContrain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        //只能添加一个child view
        if (getChildCount() > 1) throw new RuntimeException("you can only attach one child");

        start = new PointF();
        current = new PointF();

        //初始化一下这些高度
        headerPullHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
                context.getResources().getDisplayMetrics());
        // Each dp value is multiplied by the screen density, so at density 2 the 150dp pull limit
        // becomes 300px and this 100dp rest height becomes 200px.
        headerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                context.getResources().getDisplayMetrics());
        footerPullHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                context.getResources().getDisplayMetrics());
        footerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());

        // Header and footer exist from construction, so the setters work at once, but they join
        // the layout only later, in the posted runnable.
        header = new HeaderView(getContext());
        footer = new FooterView(getContext());

        setAttrs(attrs);

        // Deferred until after construction, when inflated children can be present. childView is
        // read before header and footer are appended, so index 0 is the content.
        post(new Runnable() {
            @Override
            public void run() {
                childView = getChildAt(0);
                addHeader();
                addFooter();
                initAnim();
            }
        });
    }

    private void setAttrs(AttributeSet attrs) {
        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BaleRefreshContrain);

            isHeaderUseful = typedArray.getBoolean(R.styleable.BaleRefreshContrain_useHeader, true);
            headerBackColor = typedArray.getColor(R.styleable.BaleRefreshContrain_headerBackground, Color.GRAY);
            headerForeColor = typedArray.getColor(R.styleable.BaleRefreshContrain_headerForeground, Color.WHITE);

            isFooterUseful = typedArray.getBoolean(R.styleable.BaleRefreshContrain_useFooter, true);
            footerBackColor = typedArray.getColor(R.styleable.BaleRefreshContrain_footerBackground, Color.GRAY);
            footerHiniColor = typedArray.getColor(R.styleable.BaleRefreshContrain_footerHintcolor, Color.WHITE);
            // The default hint size is 6sp in pixels, for example 12px at a scaled density of 2.
            footerHiniSize = typedArray.getDimensionPixelSize(R.styleable.BaleRefreshContrain_footerHintSize, sp2px(6));
            footerPrgressColor = typedArray.getColor(R.styleable.BaleRefreshContrain_footerProgressColor, Color.WHITE);

            typedArray.recycle();
        }
    }

    /**
     * 给容器添加头部
     */
    private void addHeader() {
        // Height starts at 0, so the header takes no space until a drag or an animator sets its
        // height. TOP gravity keeps it at the container's top edge, where the content moved down
        // leaves room.
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        headerParams.gravity = Gravity.TOP;
        header.setLayoutParams(headerParams);
        header.setUseful(isHeaderUseful);
        header.setAniBackColor(headerBackColor);
        header.setAniForeColor(headerForeColor);
        header.setRadius(headerCircleSmaller);
        addView(header);
    }

    /**
     * The flag is stored as well as pushed to the header, so addHeader applies the latest value
     * when it configures the header.
     */
    public void setUseHeader(boolean useful) {
        if (null != header && isHeaderUseful != useful) {
            isHeaderUseful = useful;
            header.setUseful(isHeaderUseful);
        }
    }

    /**
     * Field and view are kept in step, so addHeader reapplies the same color if it runs after this
     * call.
     */
    public void setHeaderForeColor(int foreColor) {
        if (null != header) {
            headerForeColor = foreColor;
            header.setAniForeColor(headerForeColor);
        }
    }

    public void setHeaderBackColor(int backColor) {
        if (null != header) {
            headerBackColor = backColor;
            header.setAniBackColor(headerBackColor);
        }
    }

    public void setHeaderRadius(int radius) {
        if (null != header) {
            headerCircleSmaller = radius;
            header.setRadius(headerCircleSmaller);
        }
    }

    /**
     * 给容器添加尾部
     */
    private void addFooter() {
        // Mirrors addHeader: zero height at first and BOTTOM gravity, so the footer fills the room
        // the content leaves when it moves up.
        LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        footerParams.gravity = Gravity.BOTTOM;
        footer.setLayoutParams(footerParams);
        footer.requestLayout();
        footer.setUseful(isFooterUseful);
        footer.setBackgroundColor(footerBackColor);
        footer.setHiniTextColor(footerHiniColor);
        footer.setHiniTextSize(footerHiniSize);
        footer.setProgressColor(footerPrgressColor);
        addView(footer);
    }

    /**
     * The flag is stored as well, so addFooter applies the latest value when it configures the
     * footer.
     */
    public void setUseFooter(boolean useful) {
        if (null != footer && isFooterUseful != useful) {
            isFooterUseful = useful;
            footer.setUseful(isFooterUseful);
        }
    }

    public void setFooterBackgroundColor(int backgroundColor) {
        if (null != footer) {
            footerBackColor = backgroundColor;
            footer.setBackgroundColor(footerBackColor);
        }
    }

    public void setFooterHiniTextColor(int textColor) {
        if (null != footer) {
            footerHiniColor = textColor;
            footer.setHiniTextColor(footerHiniColor);
        }
    }

    public void setFooterHiniTextSize(int textSize) {
        if (null != footer) {
            footerHiniSize = textSize;
            footer.setHiniTextSize(footerHiniSize);
        }
    }

    public void setFooterProgressColor(int progressColor) {
        if (null != footer) {
            footerPrgressColor = progressColor;
            footer.setProgressColor(footerPrgressColor);
        }
    }

    /**
     * Builds the two slide-back animators and links them to the header's and footer's done
     * callbacks. It must run before any refresh can end, because viewAniDone starts these
     * animators directly.
     */
    private void initAnim() {
        backTopAnimator = ValueAnimator.ofInt((int) headerHeight, 0);
        backTopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                if (childView != null) {
                    childView.setTranslationY(val);
                }
                // Completion is detected when the animated value reaches 0. ofInt ends on its end
                // value, and the isRefreshing guard makes completeRefresh fire once per refresh.
                if (val == 0 && isRefreshing) {
                    isRefreshing = false;
                    if (null != onCircleRefreshListener) {
                        onCircleRefreshListener.completeRefresh();
                    }
                }
                // Header height follows the same value, so the header shrinks together with the
                // gap above the content.
                header.getLayoutParams().height = val;
                header.requestLayout();
            }
        });
        backTopAnimator.setDuration(BACK_TOP_DUR);

        backBottomAnimator = ValueAnimator.ofInt((int) footerHeight, 0);
        backBottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                if (childView != null) {
                    // The translation is negated because on the footer side the content sits above
                    // its normal place.
                    childView.setTranslationY(-val);
                }
                if (val == 0 && isRefreshing) {
                    // The footer is reset before the flag is cleared and completeRefresh is
                    // reported.
                    footer.reset();
                    isRefreshing = false;
                    if (null != onCircleRefreshListener) {
                        onCircleRefreshListener.completeRefresh();
                    }
                }
                footer.getLayoutParams().height = val;
                footer.requestLayout();
            }
        });
        backBottomAnimator.setDuration(BACK_BOTTOM_DUR);

        if (null != header) {
            header.setOnViewAniDone(new HeaderView.OnViewAniDone() {
                @Override
                public void viewAniDone() {
                    // Always starts at headerHeight, the offset the relback animator moved the
                    // content to when the refresh began.
                    backTopAnimator.start();
                }
            });
        }
        if (null != footer) {
            footer.setOnViewAniDone(new FooterView.OnViewAniDone() {
                @Override
                public void viewAniDone() {
                    backBottomAnimator.start();
                }
            });
        }
    }

    /**
     * 检查在子view中有没有滑动到最顶端
     */
    private boolean canChildScrollUp() {
        // True if the content itself can still scroll toward its top, or if any visible direct
        // child can. Deeper descendants are not checked. Returns false while childView is null.
        if (childView == null) return false;
        if (childView instanceof ViewGroup) {
            //如果这个view本身就可以滚动则不再考虑其下子view
            if (ViewCompat.canScrollVertically(childView, -1)) return true;
            int chilCount = ((ViewGroup) childView).getChildCount();
            for (int k = 0; k < chilCount; k++) {
                View childChild = ((ViewGroup) childView).getChildAt(k);
                if (childChild != null && childChild.getVisibility() == VISIBLE) {
                    if (ViewCompat.canScrollVertically(childChild, -1)) return true;
                }
            }
            return false;
        } else {
            return ViewCompat.canScrollVertically(childView, -1);
        }
    }

    /**
     * Mirror of canChildScrollUp for the bottom edge, using direction 1.
     */
    private boolean canChildScrollDown() {
        if (childView == null) return false;
        if (childView instanceof ViewGroup) {
            //如果这个view本身就可以滚动则不再考虑其下子view
            if (ViewCompat.canScrollVertically(childView, 1)) return true;
            int chilCount = ((ViewGroup) childView).getChildCount();
            for (int k = 0; k < chilCount; k++) {
                View childChild = ((ViewGroup) childView).getChildAt(k);
                if (childChild != null && childChild.getVisibility() == VISIBLE) {
                    if (ViewCompat.canScrollVertically(childChild, 1)) return true;
                }
            }
            return false;
        } else {
            return ViewCompat.canScrollVertically(childView, 1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //刷新中拦截所有触摸事件
        if (isRefreshing) return true;
        boolean intercep = false;
        int action = ev.getActionMasked();
        int index = ev.getActionIndex();
        int pointerId = ev.getPointerId(index);
        float x = ev.getX(index);
        float y = ev.getY(index);

        // Only pointer 0 is tracked; events from other pointers fall through to the default
        // handling.
        if (pointerId == 0) {
            switch (action) {
                //按下
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // onTouchEvent relies on this anchor, because its own down handling does not
                    // set start.
                    start.set(x, y);
                    current.set(x, y);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    current.set(x, y);
                    float delY = current.y - start.y;
                    // A 10px dead zone ignores small jitter. For example, delY 15 with the content
                    // already at its top claims a header drag, while delY 15 when the content can
                    // still scroll up leaves the event to the child.
                    if (delY > 10) {//向下拉
                        if (!canChildScrollUp()) {
                            // Returning true routes the rest of the gesture to onTouchEvent, and
                            // touchStatus is set here so that method does not choose a side again.
                            touchStatus = TOUCH_HEADER;
                            return true;
                        }
                    } else if (delY < -10) {//向上拉
                        if (!canChildScrollDown()) {
                            touchStatus = TOUCH_FOOTER;
                            return true;
                        }
                    }
                    break;
                }
                //抬起
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL: {
                    break;
                }
            }
        }
        intercep = super.onInterceptTouchEvent(ev);
        return intercep;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the default handling runs here, so touchStatus keeps the side that started the
        // refresh until finishRefreshing reads it.
        if (isRefreshing) return super.onTouchEvent(event);
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        int pointerId = event.getPointerId(index);
        float x = event.getX(index);
        float y = event.getY(index);
        float delY;

        //只处理唯一一个点
        if (pointerId == 0) {
            switch (action) {
                //按下
                case MotionEvent.ACTION_DOWN: {
                    // Clearing the side and returning true keeps the later events of a gesture
                    // that reached this view directly, for example when no child took the down.
                    touchStatus = TOUCH_NONE;
                    return true;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    break;
                }
                //移动
                case MotionEvent.ACTION_MOVE: {
                    current.set(x, y);
                    delY = current.y - start.y;
                    // A side is chosen here only if onInterceptTouchEvent did not set one, using
                    // the same 10px and scroll checks.
                    if (touchStatus == TOUCH_NONE) {
                        if (delY > 10 && !canChildScrollUp()) {
                            touchStatus = TOUCH_HEADER;
                        } else if (delY < -10 && !canChildScrollDown()) {
                            touchStatus = TOUCH_FOOTER;
                        }
                    }
                    if (touchStatus == TOUCH_HEADER) {//头部下拉
                        //头部下拉上限 -> headerPullHeight
                        delY = Math.min(headerPullHeight, delY);
                        //头部下拉下限 -> 0
                        delY = Math.max(0, delY);
                        // delY is clamped to 0..headerPullHeight, so a 450px drag with a 300px
                        // limit becomes 300 and a drag back above the start becomes 0. Content
                        // offset and header height share that value, so the header exactly fills
                        // the gap.
                        if (childView != null) {
                            childView.setTranslationY((int) delY);
                            header.getLayoutParams().height = (int) delY;
                            header.requestLayout();
                        }
                    } else if (touchStatus == TOUCH_FOOTER) {//尾部上拉
                        // On the footer side delY is negative and clamped to -footerPullHeight..0.
                        // The footer height is its magnitude, so delY -80 gives an 80px footer
                        // under content moved up 80px.
                        delY = Math.max(-footerPullHeight, delY);
                        delY = Math.min(0, delY);
                        if (childView != null) {
                            childView.setTranslationY((int) delY);
                            footer.getLayoutParams().height = (int) -delY;
                            footer.requestLayout();
                        }
                    }
                    break;
                }
                //抬起
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP: {
                    if (childView != null) {
                        //释放头部
                        if (touchStatus == TOUCH_HEADER) {
                            boolean canRefresh = false;
                            if (null != onCircleRefreshListener) {
                                canRefresh = onCircleRefreshListener.checkRefresh();
                            }
                            // Triggers only if the header is useful, the content was pulled at
                            // least headerHeight, and checkRefresh agreed. With no listener
                            // canRefresh stays false, so the pull always springs back.
                            if ((header.isUseful() && childView.getTranslationY() >= headerHeight) && canRefresh) {//执行刷新
                                // Moves only the content back to headerHeight. The header keeps
                                // its dragged height until backTopAnimator drives it later.
                                relbackTopAnimator = ValueAnimator.ofFloat(childView.getTranslationY(), headerHeight);
                                relbackTopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float val = (float) animation.getAnimatedValue();
                                        if (childView != null) {
                                            childView.setTranslationY(val);
                                        }
                                    }
                                });
                                relbackTopAnimator.setDuration(REL_BACK_TOP_DUR);
                                relbackTopAnimator.start();
                                // The header is told of the release before isRefreshing is set and
                                // onRefresh is called.
                                header.releaseDrag();
                                isRefreshing = true;
                                if (null != onCircleRefreshListener) {
                                    onCircleRefreshListener.onRefresh();
                                }
                            } else {
                                float dury = childView.getTranslationY();
                                ValueAnimator cAnimator = ValueAnimator.ofFloat(dury, 0);
                                cAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float val = (float) animation.getAnimatedValue();
                                        if (childView != null) {
                                            // Content and header shrink together to 0, so the
                                            // header stays exactly as tall as the gap.
                                            childView.setTranslationY((int) val);
                                        }
                                        header.getLayoutParams().height = (int) val;
                                        header.requestLayout();
                                    }
                                });
                                if (header.isUseful()) {
                                    // Duration scales with distance. A 100px pull with
                                    // headerHeight 200px gives 600*100/200 = 300ms, and a full
                                    // 300px pull gives 900ms. A header that is not useful always
                                    // takes 600ms.
                                    cAnimator.setDuration((long) (BACK_TOP_DUR * dury / headerHeight));
                                } else {
                                    cAnimator.setDuration(BACK_TOP_DUR);
                                }
                                cAnimator.start();
                            }
                        } else if (touchStatus == TOUCH_FOOTER) {
                            boolean canReload = false;
                            if (null != onCircleRefreshListener) {
                                canReload = onCircleRefreshListener.checkLoadMore();
                            }
                            // Besides usefulness, pulled distance and checkLoadMore, a footer
                            // status of 6 blocks loading. The content must sit at least
                            // footerHeight upward, so a translation of -120 passes when
                            // footerHeight is 100px.
                            if ((footer.isUseful() && footer.getStatus() != 6)
                                    && (childView.getTranslationY() <= -footerHeight) && canReload) {//执行刷新
                                float dury = childView.getTranslationY();
                                // Animates the magnitude from the current upward offset to
                                // footerHeight and negates it on each frame, as backBottomAnimator
                                // does.
                                relbackBottomnimator = ValueAnimator.ofFloat(-dury, footerHeight);
                                relbackBottomnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float val = (float) animation.getAnimatedValue();
                                        if (childView != null) {
                                            childView.setTranslationY(-val);
                                        }
                                    }
                                });
                                relbackBottomnimator.setDuration(REL_BACK_BOTTOM_DUR);
                                relbackBottomnimator.start();
                                footer.releaseDrag();
                                isRefreshing = true;
                                if (null != onCircleRefreshListener) {
                                    onCircleRefreshListener.onLoadMore();
                                }
                            } else {
                                float dury = childView.getTranslationY();
                                // Same magnitude form as above, so the footer shrinks together
                                // with the gap below the content.
                                ValueAnimator cAnimator = ValueAnimator.ofFloat(-dury, 0);
                                cAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float val = (float) animation.getAnimatedValue();
                                        if (childView != null) {
                                            childView.setTranslationY((int) -val);
                                        }
                                        footer.getLayoutParams().height = (int) val;
                                        footer.requestLayout();
                                    }
                                });
                                if (footer.isUseful() && footer.getStatus() != 6) {
                                    // dury is negative here, so the leading minus yields a
                                    // positive duration; dury -50 with footerHeight 100 gives
                                    // 300ms.
                                    cAnimator.setDuration((long) (-BACK_BOTTOM_DUR * dury / footerHeight));
                                } else {
                                    cAnimator.setDuration(BACK_BOTTOM_DUR);
                                }
                                cAnimator.start();
                            }
                        }
                    }
                    break;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Ends a running refresh by telling the side named in touchStatus to stop. The back animator
     * starts only when that side reports viewAniDone. If touchStatus is TOUCH_NONE, nothing
     * happens.
     */
    public void finishRefreshing() {
        if (touchStatus == TOUCH_HEADER) {
            header.setRefreshing(false);
        }
        if (touchStatus == TOUCH_FOOTER) {
            footer.stopRelresh();
        }
    }

    /**
     * Converts sp to pixels, rounding by adding 0.5 before truncation; 6sp at a scaled density of
     * 1.5 gives 9.5, which truncates to 9.
     */
    public int sp2px(float spValue) {
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * The listener is optional. Without one no release ever triggers, because both release checks
     * default to false.
     */
    public void setOnRefreshListener(OnCircleRefreshListener onCircleRefreshListener) {
        this.onCircleRefreshListener = onCircleRefreshListener;
    }
}
