package com.bellatro.lib.aswkplaylib.interfaces;

import android.graphics.RectF;

/**
 * Receives the area to redraw after a stroke, with its width and erase and draw flags.
 */
public interface IPlotterRectListener {
public void rectInvalidate(final RectF rect, final float strokeWidth,boolean erase,boolean draw);
}
