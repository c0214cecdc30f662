// Stands in for the PNF pen SDK's PenDataClass: one reading of the Bluetooth pen (the stand-in controller never produces one).
package com.pnf.bt.lib;

import android.graphics.PointF;

public class PenDataClass {
    /** Marker button pressed ('Q'..'X' colours, 'Z' low battery), 0 for none. */
    public char MakerPenStatus;
    /** 1 down, 2 move, 3 up. */
    public int PenStatus;
    public int pressure;
    public boolean bRight;
    public PointF ptRaw = new PointF();
}
