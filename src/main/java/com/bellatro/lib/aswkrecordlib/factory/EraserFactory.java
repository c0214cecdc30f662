/*
 * Builds eraser stroke records. The full overload copies the event type and the previous point,
 * while the short overload always marks the record EVENT_DOWN and leaves the previous point unset.
 */
package com.bellatro.lib.aswkrecordlib.factory;

import com.bellatro.lib.aswkplaylib.bean.EraserBean;
import com.bellatro.lib.aswkrecordlib.util.ColorUtil;

public class EraserFactory {
    public static final int EVENT_DOWN = 1;
    public static final int EVENT_MOVING = 2;
    public static final int EVENT_UP = 3;

    public static EraserBean createEraserBean(long cTime, float cX, float cY, int eventType, float pX, float pY, int oldPressure,
                                         int newPressure, int color, float strokeWidth) {
        EraserBean pointBean = new EraserBean();
        pointBean.setTime(cTime);
        pointBean.setcX(cX);
        pointBean.setcY(cY);
        pointBean.setEventType(eventType);
        pointBean.setpX(pX);
        pointBean.setpY(pY);
        pointBean.setOldPressure(oldPressure);
        pointBean.setNewPressure(newPressure);
        // The colour is stored twice. The second copy comes from Integer.toHexString, which omits
        // leading zeros, so 0xFF000000 gives "ff000000" but 0x0000FF gives only "ff".
        pointBean.setPenColor(ColorUtil.toHexEncoding(color));
        pointBean.setPenColorString(Integer.toHexString(color));
        pointBean.setPenSize(strokeWidth);
        return pointBean;
    }

    /**
     * Meant for the first sample of a stroke, because the event type is fixed to EVENT_DOWN and pX
     * and pY are never set.
     */
    public static EraserBean createEraserBean(long cTime, float cX, float cY, int oldPressure, int newPressure, int color,
                                         float strokeWidth) {
        EraserBean pointBean = new EraserBean();
        pointBean.setTime(cTime);
        pointBean.setcX(cX);
        pointBean.setcY(cY);
        pointBean.setEventType(EVENT_DOWN);
        pointBean.setOldPressure(oldPressure);
        pointBean.setNewPressure(newPressure);
        pointBean.setPenColor(ColorUtil.toHexEncoding(color));
        pointBean.setPenColorString(Integer.toHexString(color));
        pointBean.setPenSize(strokeWidth);
        return pointBean;
    }
}
