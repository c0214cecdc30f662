/*
 * Opens a CMDateSelectDialog in a bare activity with a listener that stores whatever onEnsure
 * passes: a Date, or a year string. In the default mode, confirming without any change reports
 * today and dismisses the dialog. In year-only mode, after the year wheel is filled up to 2100,
 * confirming reports the current year as a string.
 */
package com.aldevik.smartschool.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.aldevik.smartschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The date dialog: confirm reports the calendar's date, or the wheel's year in year-only mode. */
@RunWith(RobolectricTestRunner.class)
public class CMDateSelectDialogTest {
    /**
     * Written by the listener and read by the assertions. They are shared by both dialogs opened
     * in the test.
     */
    private Date ensuredDate;
    private String ensuredYear;

    private CMDateSelectDialog open(boolean yearOnly) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CMDateSelectDialog dialog = new CMDateSelectDialog(activity);
        dialog.setConfirmationListener(new CMDateSelectDialog.DateSelectListener() {
            @Override
            public void onEnsure(Date date) {
                ensuredDate = date;
            }

            @Override
            public void onEnsure(String date) {
                ensuredYear = date;
            }

            @Override
            public void onCancel() {
            }
        });
        if (yearOnly) {
            dialog.setSelectYearOnly(true);
        }
        dialog.show();
        // Runs the main looper so that work posted while showing the dialog completes before the
        // buttons are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void confirmReportsTodayThenTheWheelYear() {
        CMDateSelectDialog dialog = open(false);
        dialog.findViewById(R.id.calendar_month_confirm_btn).performClick();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Only the day is compared, so a different time of day does not fail the check.
        assertEquals(day.format(new Date()), day.format(ensuredDate));
        assertFalse(dialog.isShowing());

        CMDateSelectDialog yearDialog = open(true);
        // Even with the wheel filled up to 2100, confirming without moving it gives the current
        // year.
        yearDialog.setYearSelectWheelDatas(2100);
        yearDialog.findViewById(R.id.calendar_month_confirm_btn).performClick();
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), ensuredYear);
    }
}
