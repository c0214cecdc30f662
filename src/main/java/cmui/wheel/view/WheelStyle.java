/*
 * Default look of the wheel. Sizes come from the view's text size, item spacing and longest item.
 * Each frame draws the items around the vertical center, with text that shrinks and fades away
 * from it, plus two divider lines around the center row and the unit label beside it.
 */
package cmui.wheel.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 滚轮的默认样式：选中项居中、两侧的项逐渐变小变淡，单位文本画在选中项右侧，选中区上下各一条线
 */
public class WheelStyle extends BasicWheelStyle {
    private Paint textPaint;
    private Paint unitPaint;
    private Paint linePaint;
    private int maxTextWidth;

    public WheelStyle(WheelView view) {
        super(view);
    }

    @Override
    public void compute() {
        // Paints are created lazily here because the base constructor calls compute() before this
        // class's fields exist; later calls only update the sizes.
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
            unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setColor(0xFFDDDDDD);
        }
        textPaint.setTextSize(view.size);
        unitPaint.setTextSize(view.unitSize);
        // Row height: for example, size 40 and itemSpace 20 give 50. It is never below 1, because
        // the base class divides by it.
        unit = Math.max(1, view.size + view.itemSpace / 2);
        // The widest item is measured at the full text size, and onDraw uses that width to place
        // the unit label.
        maxTextWidth = 0;
        for (String item : view.datas) {
            maxTextWidth = Math.max(maxTextWidth, (int) textPaint.measureText(item));
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unitWidth = (int) unitPaint.measureText(view.unitString == null ? "" : view.unitString);
        // Reserving the unit label's width on both sides keeps the items centered while the label
        // sits to their right.
        int width = View.resolveSize(maxTextWidth + 2 * unitWidth + view.itemSpace, widthMeasureSpec);
        int height = View.resolveSize(unit * view.itemCount, heightMeasureSpec);
        view.setWheelSize(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = view.getWidth();
        int centerY = view.getHeight() / 2;
        int move = currentMove();
        // The index whose row is nearest the center for the current offset; only this item gets
        // selectColor.
        int selected = Math.round((float) -move / unit);
        canvas.drawLine(0, centerY - unit / 2f, width, centerY - unit / 2f, linePaint);
        canvas.drawLine(0, centerY + unit / 2f, width, centerY + unit / 2f, linePaint);
        for (int i = 0; i < view.datas.size(); i++) {
            // Item i sits i rows below center, shifted by the offset; rows more than one unit off
            // screen are skipped.
            float y = centerY + i * unit + move;
            if (y < -unit || y > view.getHeight() + unit) {
                continue;
            }
            // The row's distance from center as a fraction of half the height, capped at 1. At the
            // edge of a 250 px view the text is drawn at 70% size with alpha 76.
            float distance = Math.min(1f, Math.abs(y - centerY) / (float) Math.max(1, view.getHeight() / 2));
            textPaint.setColor(i == selected ? view.selectColor : view.color);
            textPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            textPaint.setTextSize(view.size * (1f - 0.3f * distance));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Subtracting the average of ascent and descent puts the glyphs' vertical middle on y.
            canvas.drawText(view.datas.get(i), width / 2f, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
        if (view.unitString != null && view.unitString.length() > 0) {
            unitPaint.setColor(view.unitColor);
            Paint.FontMetrics fm = unitPaint.getFontMetrics();
            canvas.drawText(view.unitString, width / 2f + maxTextWidth / 2f + view.itemSpace / 4f,
                    centerY - (fm.ascent + fm.descent) / 2, unitPaint);
        }
    }
}
