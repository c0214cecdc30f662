/*
 * Builds the tabs of the incentive evaluation top bar and passes them to HorizontalScrollTabView.
 * Each addItem call puts an icon above a title inside a fixed-size square. The square's background
 * and text color come from selector resources, so both change with the view's state. The square is
 * then wrapped in a full-height vertical container, and that container is what the base class
 * receives. The other overrides defer to the base class, except that the tab listener is stored
 * straight into the inherited listener field.
 */
package com.aldevik.smartschool.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.common.commviews.HorizontalScrollTabView;
import com.aldevik.smartschool.R;

/**
 * 奖励评价页面顶部工具栏
 */
public class IncentiveEvaluationTopBar extends HorizontalScrollTabView{
    /**
     * Kept from the constructor so addItem can create its child views.
     */
    private Context mContext;
    public IncentiveEvaluationTopBar(Context context) {
        super(context);
        mContext = context;
    }

    public IncentiveEvaluationTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void addItem(Drawable drawable,
                        String tabTitle){
        Resources res = getResources();
        // Outer wrapper that spans the bar's full height and centers the tab square both ways.
        LinearLayout ll = new LinearLayout(mContext);
        ll.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);

        LinearLayout llTab = new LinearLayout(mContext);
        // The tab is a dim_90 by dim_90 square with dim_10 margins on the left and right, so
        // neighbouring tabs sit 2 x dim_10 apart.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                new FrameLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.dimen_90),
                        res.getDimensionPixelSize(R.dimen.dimen_90)));
        lp.setMargins(res.getDimensionPixelSize(R.dimen.dimen_10),0,res.getDimensionPixelSize(R.dimen.dimen_10),0);
        llTab.setLayoutParams(lp);
        llTab.setOrientation(LinearLayout.VERTICAL);
        llTab.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        llTab.setBackgroundResource(R.drawable.selector_incentive_evaluation_type_tab);

        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setImageDrawable(drawable);
        llTab.addView(imageView);

        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        tp.setMargins(0,res.getDimensionPixelSize(R.dimen.dimen_5),0,0);
        textView.setLayoutParams(tp);
        // The text color is a ColorStateList loaded from the tab text selector, so the title color
        // follows the same view states as the square's background.
        textView.setTextColor(res.getColorStateList(R.drawable.selector_incentive_evaluation_type_tab_text));
        textView.setText(tabTitle);
        llTab.addView(textView);

        ll.addView(llTab);

        // Only the outer wrapper becomes the tab item in the base class; the icon and title are
        // nested two levels inside it.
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
