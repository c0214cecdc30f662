/*
 * Builds each tab of a HorizontalScrollTabView in code. Every tab stacks a top divider, an icon
 * with a small red spot beside it, and a title. addItem builds one tab and hands it to the parent,
 * and setSoptVisible later reaches back into that structure by child position to show or hide a
 * tab's spot, so the two must keep the same layout order.
 */
package com.aldevik.smartschool.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.common.commviews.HorizontalScrollTabView;
import com.aldevik.smartschool.R;

public class BottomNavigationBar extends HorizontalScrollTabView {
    private Context mContext;
    /**
     * Shared by all instances and incremented after each tab, so every icon gets a distinct id for
     * its spot's RIGHT_OF rule.
     */
    private static int IMAGEVIEW_ID = 10000;

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BottomNavigationBar(Context context) {
        super(context);
        mContext = context;
    }


    /**
     * Child order inside the tab matters. The divider is at 0, the icon container at 1 and the
     * title at 2; inside the container, the icon is at 0 and the spot at 1. setSoptVisible reads
     * these positions.
     */
    public void addItem(Drawable drawable, String tabTitle) {
        Resources res = getResources();
        LinearLayout ll = new LinearLayout(mContext);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll.setLayoutParams(llp);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);

        View dividerView = new View(mContext);
        FrameLayout.LayoutParams dvp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.dimen_1));
        dividerView.setLayoutParams(dvp);
        dividerView.setBackgroundColor(res.getColor(R.color.gray_divider));
        ll.addView(dividerView);

        RelativeLayout rl = new RelativeLayout(mContext);
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A view that has not been laid out yet reports 0 for getLeft, getRight and getBottom, so
        // only the top margin takes effect.
        llp.setMargins(rl.getLeft(), res.getDimensionPixelSize(R.dimen.dimen_5), rl.getRight(), rl.getBottom());
        rl.setLayoutParams(llp);

        ImageView imageView = new ImageView(mContext);
        RelativeLayout.LayoutParams ivp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ivp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(ivp);
        imageView.setImageDrawable(drawable);
        imageView.setId(IMAGEVIEW_ID);
        rl.addView(imageView);

        View spotView = new View(mContext);
        int diameterPixelSize = res.getDimensionPixelSize(R.dimen.dimen_10);
        int offset = res.getDimensionPixelOffset(R.dimen.dimen_2);

        RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(diameterPixelSize, diameterPixelSize);
        vp.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
        spotView.setLayoutParams(vp);
        // vp is the same object already set on spotView, so these margins still apply; only the
        // top offset is non-zero.
        vp.setMargins(spotView.getLeft(), offset, spotView.getRight(), spotView.getBottom());
        spotView.setBackgroundResource(R.drawable.bg_round_red_spot);
        // INVISIBLE rather than GONE keeps the spot's space reserved while it is hidden.
        spotView.setVisibility(View.INVISIBLE);
        rl.addView(spotView);

        TextView textView = new TextView(mContext);
        FrameLayout.LayoutParams tvp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(tvp);
        textView.setTextColor(res.getColorStateList(R.drawable.selector_tab_text_gray_blue));
        textView.setText(tabTitle);

        ll.addView(rl);
        ll.addView(textView);
        super.addItem(ll);
        IMAGEVIEW_ID++;
    }

    public void setSoptVisible(int index, boolean setVisible) {
        // Assumes the first child holds one tab layout per addItem call, in order. An index
        // outside 0..count-1 is ignored.
        ViewGroup horizontalLinearLayout = (ViewGroup) getChildAt(0);
        int childCount = horizontalLinearLayout.getChildCount();
        if (childCount > 0) {
            if (index >= 0 && index < childCount) {
                ViewGroup tabLayout = (ViewGroup) horizontalLinearLayout.getChildAt(index);
                ViewGroup iconLayout = (ViewGroup) tabLayout.getChildAt(1);
                View spotView = iconLayout.getChildAt(1);
                if (setVisible) {
                    spotView.setVisibility(View.VISIBLE);
                } else {
                    spotView.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    @Override
    public void finishAdd() {
        super.finishAdd();
    }

    @Override
    public void setSelectedIndex(int index) {
        super.setSelectedIndex(index);
    }

    @Override
    public void setTabChangeListener(TabChangeListener listener) {
        this.listener = listener;
    }
}
