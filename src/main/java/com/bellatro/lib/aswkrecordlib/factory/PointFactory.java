/*
 * Builds pen stroke point records. The first overload carries the event type and the previous
 * point, while the second is for stroke starts: it sets EVENT_DOWN and leaves the previous point
 * empty.
 */
package com.bellatro.lib.aswkrecordlib.factory;

import com.bellatro.lib.aswkplaylib.bean.PointBean;
import com.bellatro.lib.aswkrecordlib.util.ColorUtil;

public class PointFactory {
    public static final int EVENT_DOWN = 1;
    public static final int EVENT_MOVING = 2;
    public static final int EVENT_UP = 3;

    public static PointBean createPointBean(long cTime, float cX, float cY, int eventType, float pX, float pY, int oldPressure,
                                            int newPressure, int color, float strokeWidth) {
        PointBean pointBean = new PointBean();
        pointBean.setTime(cTime);
        pointBean.setcX(cX);
        pointBean.setcY(cY);
        pointBean.setEventType(eventType);
        pointBean.setpX(pX);
        pointBean.setpY(pY);
        pointBean.setOldPressure(oldPressure);
        pointBean.setNewPressure(newPressure);
        // The colour is stored as the ColorUtil encoding and also as an unpadded lowercase hex
        // string, so small values such as 0x00FF00 give "ff00" and not six digits.
        pointBean.setPenColor(ColorUtil.toHexEncoding(color));
        pointBean.setPenColorString(Integer.toHexString(color));
        pointBean.setPenSize(strokeWidth);
        return pointBean;
    }

    /**
     * Callers of this overload get no previous point, because pX and pY are never assigned.
     */
    public static PointBean createPointBean(long cTime, float cX, float cY, int oldPressure, int newPressure, int color,
                                            float strokeWidth) {
        PointBean pointBean = new PointBean();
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
