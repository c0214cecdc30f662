/*
 * Holds the pen library's shared state and lookup tables: paper-type codes, calibration rectangles
 * and sizes grouped by paper family, the calibration mode, and static handlers that forward events
 * to the UI. Callers register handlers with SetRetObjForMsg and SetRetObj first, because
 * sendActivityMessage and sendActivityPen quietly do nothing while those handlers are null. Pen
 * samples go to penHandler, and each forwarded sample is then removed from the controller's queue.
 * getPaperName and getPositionName turn a paper code into a display name and an edge label.
 */
package com.bellatro.lib.aswkrecordlib.equil;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;

import com.pnf.bt.lib.PNFPenController;
import com.pnf.bt.lib.PenDataClass;

import java.util.Date;

public class MainDefine {

    public static final int Letter = 0;
    public static final int A4 = 1;
    public static final int A5 = 2;
    public static final int B5 = 3;
    public static final int B6 = 4;
    public static final int Custom = 5;
    /**
     * Auto and Custom share the value 5, so a switch cannot tell them apart, and both fall to the
     * default branch of the name lookups.
     */
    public static final int Auto = Custom;
    public static final int FT6x4 = 6;
    public static final int FT6x5 = 7;
    public static final int FT8x4 = 8;
    public static final int FT8x5 = 9;
    public static final int TFT3x5 = 10;
    public static final int TFT3x6 = 11;
    public static final int TFT4x6 = 12;
    public static final int BFT3x5 = 13;
    public static final int BFT3x6 = 14;
    public static final int BFT4x6 = 15;



    /**
     * sendActivityPen calls removeQ on this after every forwarded sample, so it must be set
     * whenever penHandler is non-null.
     */
    public static PNFPenController penController = null;
    public static Handler messageHandler = null;
    public static Handler penHandler = null;

    public static int iDisGetWidth = 0;
    public static int iDisGetHeight = 0;

    public static final int CALIBRATION_MODE_CUSTOM = 0;
    public static final int CALIBRATION_MODE_SP = 1;
    public static final int CALIBRATION_MODE_SP2 = 2;
    public static final int CALIBRATION_MODE_SM_TOP = 3;
    public static final int CALIBRATION_MODE_SM_LEFT = 4;
    public static final int CALIBRATION_MODE_SM_RIGHT = 5;
    public static final int CALIBRATION_MODE_SM_BOTTOM = 6;

    /**
     * Starts as CALIBRATION_MODE_CUSTOM until something assigns another mode.
     */
    public static int calibrationMode = CALIBRATION_MODE_CUSTOM;

    /**
     * Each RectF is built as left, top, right, bottom, and the rectangles are grouped to match the
     * Letter to B6 codes.
     */
    public static final RectF caliSP_LETTER = new RectF(1737, 541, 5445, 4818);
    public static final RectF caliSP_A4 = new RectF(1068, 341, 5911, 3508);
    public static final RectF caliSP_A5 = new RectF(2341, 542, 4865, 3631);
    public static final RectF caliSP_B5 = new RectF(2027, 561, 5183, 4462);
    public static final RectF caliSP_B6 = new RectF(2500, 544, 4704, 3154);

    public static final Point sizeSP_LETTER = new Point(216, 279);
    public static final Point sizeSP_A4 = new Point(210, 297);
    public static final Point sizeSP_A5 = new Point(148, 210);
    public static final Point sizeSP_B5 = new Point(176, 250);
    public static final Point sizeSP_B6 = new Point(125, 175);

    /**
     * Calibration rectangles for the four FT paper codes, all in the family that getPositionName
     * labels "Left".
     */
    public static final RectF caliSM_LEFT_6X4 = new RectF(1728, 45372, 15524, 54824);
    public static final RectF caliSM_LEFT_6X5 = new RectF(1830, 44156, 15506, 56034);
    public static final RectF caliSM_LEFT_8X4 = new RectF(1868, 45377, 20153, 54735);
    public static final RectF caliSM_LEFT_8X5 = new RectF(1810, 44163, 20164, 55938);

    public static final Point sizeSM_6X4 = new Point(1828, 1219);
    public static final Point sizeSM_6X5 = new Point(1828, 1524);
    public static final Point sizeSM_8X4 = new Point(2438, 1219);
    public static final Point sizeSM_8X5 = new Point(2438, 1524);

    /**
     * The TOP and BOTTOM rectangles match the TFT and BFT codes, and both families share the
     * sizeSM_3X5 to 4X6 points below.
     */
    public static final RectF caliSM_TOP_3X5 = new RectF(12790, 1547, 19966, 13248);
    public static final RectF caliSM_TOP_3X6 = new RectF(12790, 1532, 19966, 15298);
    public static final RectF caliSM_TOP_4X6 = new RectF(11551, 1532, 21303, 15298);

    public static final RectF caliSM_BOTTOM_3X5 = new RectF(46612, 53961, 53788, 65662);
    public static final RectF caliSM_BOTTOM_3X6 = new RectF(46612, 51800, 53788, 65566);
    public static final RectF caliSM_BOTTOM_4X6 = new RectF(45338, 51900, 55089, 65666);

    public static final Point sizeSM_3X5 = new Point(914, 1524);
    public static final Point sizeSM_3X6 = new Point(914, 1828);
    public static final Point sizeSM_4X6 = new Point(1219, 1828);


    /**
     * Integer division truncates the epoch milliseconds to whole seconds, so 1,700,500 ms gives
     * 1,700.
     */
    public static long GetCurrentSec() {
        Date todaysDate = new java.util.Date();
        long utilDate = todaysDate.getTime();
        long CurrentSec = utilDate / 1000;
        return CurrentSec;
    }

    public static void SetRetObjForMsg(Handler mHandler) {
        messageHandler = mHandler;
    }

    /**
     * When no handler has been registered, the message is dropped without any error.
     */
    public static void sendActivityMessage(int what) {
        if (messageHandler != null) messageHandler.sendEmptyMessage(what);
    }

    public static void SetRetObj(Handler mHandler) {
        penHandler = mHandler;
    }

    /**
     * Returns the handler stored by SetRetObj, or null before any registration.
     */
    public static Handler getEetObj() {
        return penHandler;
    }

    /**
     * Posts the sample as a message with what 0 and obj set to the sample, then removes it from
     * the controller queue.
     */
    public static void sendActivityPen(PenDataClass mPenData) {


        if (penHandler != null) {
            penHandler.obtainMessage(0, mPenData).sendToTarget();
            penController.removeQ();
        }

    }

    /**
     * Maps a paper code to its label, and any value outside the listed cases, including Custom and
     * Auto, gives "Custom". For example, TFT4x6 (12) gives "TFT_4x6".
     */
    public static String getPaperName(int _paper) {

        String rtnStr = "Custom";


        switch (_paper) {

            case Letter:
                rtnStr = "Letter";
                break;
            case A4:
                rtnStr = "A4";
                break;
            case A5:
                rtnStr = "A5";
                break;
            case B5:
                rtnStr = "B5";
                break;
            case B6:
                rtnStr = "B6";
                break;

            case FT6x4:
                rtnStr = "FT_6x4";
                break;
            case FT6x5:
                rtnStr = "FT_6x5";
                break;
            case FT8x4:
                rtnStr = "FT_8x4";
                break;
            case FT8x5:
                rtnStr = "FT_8x5";
                break;

            case TFT3x5:
                rtnStr = "TFT_3x5";
                break;
            case TFT3x6:
                rtnStr = "TFT_3x6";
                break;
            case TFT4x6:
                rtnStr = "TFT_4x6";
                break;

            case BFT3x5:
                rtnStr = "BFT_3x5";
                break;
            case BFT3x6:
                rtnStr = "BFT_3x6";
                break;
            case BFT4x6:
                rtnStr = "BFT_4x6";
                break;
            default:
                rtnStr = "Custom";
                break;
        }


        return rtnStr;
    }

    /**
     * Groups paper codes by edge: the single-sheet sizes and TFT give "Top", FT gives "Left" and
     * BFT gives "Bottom". For example, BFT3x6 (14) gives "Bottom", and 5 or any unknown code gives
     * "Custom".
     */
    public static String getPositionName(int _paper) {

        String rtnStr = "Custom";


        switch (_paper) {

            case Letter:
            case A4:
            case A5:
            case B5:
            case B6:
                rtnStr = "Top";
                break;

            case FT6x4:
            case FT6x5:
            case FT8x4:
            case FT8x5:
                rtnStr = "Left";
                break;


            case TFT3x5:
            case TFT3x6:
            case TFT4x6:
                rtnStr = "Top";
                break;

            case BFT3x5:
            case BFT3x6:
            case BFT4x6:
                rtnStr = "Bottom";
                break;
            default:
                rtnStr = "Custom";
                break;
        }


        return rtnStr;
    }

}
