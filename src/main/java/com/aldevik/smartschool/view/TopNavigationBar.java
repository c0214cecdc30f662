/*
 * Builds text-only tabs for a horizontally scrolling top navigation bar, on top of
 * HorizontalScrollTabView. Each addItem call creates a padded, left-aligned vertical container.
 * The container holds one white title whose background comes from a round tab selector, and it is
 * then passed to the base class. The remaining overrides defer upward, and the tab listener is
 * written straight into the inherited listener field.
 */
package com.aldevik.smartschool.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.common.commviews.HorizontalScrollTabView;
import com.aldevik.smartschool.R;

/**
 * 顶部导航栏自定义组件
 */
public class TopNavigationBar extends HorizontalScrollTabView {
    /**
     * Kept from the constructor so addItem can create views.
     */
    private Context mContext;
    public TopNavigationBar(Context context) {
        super(context);
        mContext = context;
    }

    public TopNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void addItem(String tabTitle){
        Resources res = getResources();
        LinearLayout ll = new LinearLayout(mContext);
        ll.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.LEFT);
        // Casting getDimension to int truncates, so a 10.64 px value becomes 10, whereas
        // getDimensionPixelSize would round it.
        ll.setPadding((int)res.getDimension(R.dimen.dimen_8),(int)res.getDimension(R.dimen.dimen_8),
                (int)res.getDimension(R.dimen.dimen_8),(int)res.getDimension(R.dimen.dimen_8));

        TextView textView = new TextView(mContext);
        FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(tlp);
        textView.setPadding((int)res.getDimension(R.dimen.dimen_18),(int)res.getDimension(R.dimen.dimen_5),
                (int)res.getDimension(R.dimen.dimen_18),(int)res.getDimension(R.dimen.dimen_5));
        // The text stays white in every state, so only the selector background shows which tab is
        // selected.
        textView.setTextColor(res.getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.selector_round_top_tab);
        textView.setText(tabTitle);
        ll.addView(textView);

        // The container, not the TextView, becomes the tab item in the base class, so the dim_8
        // padding counts as part of each tab.
        super.addItem(ll);
    }

    @Override
    public void finishAdd() {
        super.finishAdd();
    }

    @Override
    public void setSelectedIndex(int selectedIndex) {
        super.setSelectedIndex(selectedIndex);
    }

    @Override
    public void setTabChangeListener(TabChangeListener listener) {
        // Writes the inherited listener field directly instead of calling the base method.
        this.listener = listener;
    }
}
