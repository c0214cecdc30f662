// Stands in for the PNF pen SDK's PNFPenController (a Bluetooth pen, not to be had here): no pen is ever found, so nothing is read and recording runs with touch.
package com.pnf.bt.lib;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;

public class PNFPenController {
    private PointF[] screen;
    private PointF[] paper;

    public PNFPenController(Context context) {
    }

    public void setConnectDelay(boolean delay) {
    }

    public void setCalibration(Context context) {
    }

    /** Would look for a pen; none is found. */
    public void startPen() {
    }

    public void disconnectPen() {
    }

    public void SetRetObjForEnv(Handler handler) {
    }

    public void SetRetObjForMsg(Handler handler) {
    }

    public void StartReadQ() {
    }

    public void EndReadQ() {
    }

    /** The next reading of the pen; there is none. */
    public PenDataClass ReadQ() {
        return null;
    }

    public void removeQ() {
    }

    public int getModelCode() {
        return 0;
    }

    public int getStationPostion() {
        return 0;
    }

    /** Screen corners and the paper corners they match (index 0 top-left, 2 bottom-right). */
    public void setCalibrationData(PointF[] screenPoints, int unused, PointF[] paperPoints) {
        screen = screenPoints;
        paper = paperPoints;
    }

    /** Maps a point on the paper to the screen, linearly between the calibrated corners. */
    public PointF getCoordinatePostionXY(float x, float y, boolean right) {
        if (screen == null || paper == null) return new PointF(x, y);
        float sx = screen[0].x + (x - paper[0].x) * (screen[2].x - screen[0].x) / (paper[2].x - paper[0].x);
        float sy = screen[0].y + (y - paper[0].y) * (screen[2].y - screen[0].y) / (paper[2].y - paper[0].y);
        return new PointF(sx, sy);
    }
}
