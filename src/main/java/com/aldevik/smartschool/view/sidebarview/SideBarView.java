/*
 * Draws an index bar of 27 rows, the letters A to Z plus "#", with equal heights and the current
 * row highlighted. Touches map the finger's y position to a row. Press reports onLetterSelected,
 * moving into a different row reports onLetterChanged, and release or cancel reports
 * onLetterReleased and clears the highlight. choose holds the highlighted row between touch events
 * and onDraw.
 */
package com.aldevik.smartschool.view.sidebarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 列表右侧的字母索引条（A-Z、#）：按下时回调 onLetterSelected，滑到另一字母时 onLetterChanged，
 * 抬起时 onLetterReleased
 */
public class SideBarView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int choose = -1;
    private LetterSelectListener listener;

    public SideBarView(Context context) {
        this(context, null);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity makes the 12 sp letters follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 27 rows share the height equally; a 540 px bar gives 20 px per row.
        float itemHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#03a9f5") : Color.parseColor("#666666"));
            // Each baseline sits at three quarters of its row, so row 0 of 20 px is drawn at y 15.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The y position is mapped to a row; at y 100 on a 540 px bar, 100 / 540 × 27 = 5, which
        // is "F". Drags above or below the bar clamp to "A" or "#".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press always reports, even if that row was already highlighted.
                choose = index;
                if (listener != null) {
                    listener.onLetterSelected(LETTERS[index]);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move reports only when it enters a different row, so small moves within a row
                // send nothing.
                if (index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    // Release reports the letter under the last touch point and then clears the
                    // highlight.
                    listener.onLetterReleased(LETTERS[index]);
                }
                choose = -1;
                invalidate();
                return true;
        }
        // Other actions fall back to View's default handling.
        return super.onTouchEvent(event);
    }

    public void setOnLetterSelectListen(LetterSelectListener listener) {
        this.listener = listener;
    }

    public interface LetterSelectListener {
        void onLetterSelected(String letter);

        void onLetterChanged(String letter);

        void onLetterReleased(String letter);
    }
}
