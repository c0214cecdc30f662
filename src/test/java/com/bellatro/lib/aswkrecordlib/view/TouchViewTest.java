/*
 * Robolectric test: a TouchView holding a 600x600 bitmap gets a synthetic two-finger pinch whose
 * finger spread shrinks step by step, and its width must stay above a floor; the events go in
 * gesture order: first finger down, second finger down, then moves.
 */
package com.bellatro.lib.aswkrecordlib.view;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchViewTest {

    /** a picture of the played lesson, pinched smaller again and again, stops at a third of its width */
    @Test
    public void pinchingInStopsAtTheShrinkLimit() {
        TouchView picture = new TouchView(RuntimeEnvironment.getApplication(), null);
        picture.setImageBitmap(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        picture.setXY(0, 0, 600, 600);
        picture.onTouchEvent(pinch(MotionEvent.ACTION_DOWN, 1, 500));
        // The pointer index 1 shifted into the action's index bits marks the second finger as the
        // one going down.
        picture.onTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 500));
        // The gap runs 490, 480 … 30, so 47 moves close the spread from 500 to 30.
        for (int gap = 490; gap > 20; gap -= 10) {
            picture.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, 2, gap));
        }
        assertTrue("width " + picture.getWidth(), picture.getWidth() > 150);
    }

    /**
     * Pointer i sits at x = 50 + i * gap and y 300, so two fingers are exactly gap apart, e.g. gap
     * 500 gives x 50 and 550; ids match indexes.
     */
    private static MotionEvent pinch(int action, int fingers, float gap) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = 50 + i * gap;
            at[i].y = 300;
        }
        // Down and event times are zero, precisions are 1, and meta, button, device, edge, source
        // and flags are all zero.
        return MotionEvent.obtain(0, 0, action, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
