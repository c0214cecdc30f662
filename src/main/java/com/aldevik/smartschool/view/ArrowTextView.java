/*
 * A TextView that shows a right-side arrow only while enabled. The arrow is loaded and sized once
 * in the constructor, and every setEnabled call re-applies it so the arrow follows the enabled
 * state.
 */
package com.aldevik.smartschool.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.aldevik.smartschool.R;

/**
 * 点击选择的文本项：可用时右侧显示箭头，不可用（只读）时隐藏箭头
 */
public class ArrowTextView extends TextView {
    /**
     * Square arrow, sized to the text size when it is loaded.
     */
    private Drawable arrow;

    public ArrowTextView(Context context) {
        this(context, null);
    }

    public ArrowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws the drawable at the bounds it is given.
        arrow = getResources().getDrawable(R.drawable.ic_right_arrow_normal);
        int size = (int) getTextSize();
        arrow.setBounds(0, 0, size, size);
        updateArrow();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Re-applied after super so isEnabled already reports the new state.
        updateArrow();
    }

    private void updateArrow() {
        // Guards calls made before the constructor has assigned the arrow.
        if (arrow == null) {
            return;
        }
        Drawable[] d = getCompoundDrawables();
        // Only the right slot changes. Left, top and bottom drawables set elsewhere are kept.
        setCompoundDrawables(d[0], d[1], isEnabled() ? arrow : null, d[3]);
    }
}
