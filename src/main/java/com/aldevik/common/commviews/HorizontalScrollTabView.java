/*
 * A horizontal tab bar. Tabs sit in one horizontal LinearLayout inside the scroll view, and
 * clicking a tab selects it. Selecting a tab marks it, scrolls it to the middle and notifies the
 * listener. finishAdd must run after layout, because it reads the tabs' measured widths.
 */
package com.aldevik.common.commviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 可横向滚动的选项卡栏：子类用 addItem 加入每个选项卡的布局，布局完成后调用 finishAdd；
 * 选项卡不足一屏时平分整栏宽度。点击或 setSelectedIndex 选中一项并通知 TabChangeListener。
 */
public class HorizontalScrollTabView extends HorizontalScrollView {
    protected TabChangeListener listener;
    private LinearLayout container;

    public HorizontalScrollTabView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        // setFillViewport stretches the container to the bar's full width when the tabs are
        // narrower.
        setFillViewport(true);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addItem(LinearLayout item) {
        // Each tab's index is its child position at the time it was added, and the click handler
        // keeps that value.
        final int index = container.getChildCount();
        item.setClickable(true);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedIndex(index);
            }
        });
        container.addView(item);
    }

    /** 布局完成后调用：选项卡总宽不足一屏时平分整栏宽度 */
    public void finishAdd() {
        int count = container.getChildCount();
        int width = getWidth();
        // Before layout the widths are 0, so nothing is changed.
        if (count == 0 || width == 0) {
            return;
        }
        int total = 0;
        for (int i = 0; i < count; i++) {
            total += container.getChildAt(i).getWidth();
        }
        if (total < width) {
            // Equal split: a 360 px bar with three 80 px tabs (240 px total) sets each tab to 120
            // px; any remainder from integer division stays unused.
            int itemWidth = width / count;
            for (int i = 0; i < count; i++) {
                View item = container.getChildAt(i);
                ViewGroup.LayoutParams lp = item.getLayoutParams();
                lp.width = itemWidth;
                item.setLayoutParams(lp);
            }
            container.requestLayout();
        }
    }

    /** 选中第 index 项（越界时全部取消选中），并通知监听 */
    public void setSelectedIndex(int index) {
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            container.getChildAt(i).setSelected(i == index);
        }
        // For an out-of-range index, all tabs have already been deselected above, and no scroll or
        // callback follows.
        if (index < 0 || index >= count) {
            return;
        }
        View item = container.getChildAt(index);
        // Centers the tab: with left 400, bar width 360 and tab width 100, it scrolls to 400 - 130
        // = 270; smoothScrollTo keeps the result within the scroll range.
        smoothScrollTo(item.getLeft() - (getWidth() - item.getWidth()) / 2, 0);
        if (listener != null) {
            listener.onTabChange(index);
        }
    }

    public void setTabChangeListener(TabChangeListener listener) {
        this.listener = listener;
    }

    public interface TabChangeListener {
        void onTabChange(int index);
    }
}
