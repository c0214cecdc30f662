/*
 * Launches the photo browser with two picked paths at position 0 in browse mode 2, deletes the
 * shown photo through its delete button and confirmation dialog, and then goes back. The test
 * checks that the screen finishes with RESULT_OK and that the result intent's "urls" extra holds
 * only the path that was not deleted.
 */
package com.aldevik.smartschool.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.aldevik.smartschool.AppDriver;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.view.WaveView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Reviewing picked photos before sending: one is removed and the rest handed back. */
@RunWith(RobolectricTestRunner.class)
public class BrowseMoreImageTest {

    @Test
    public void removedPhotoIsLeftOutOfTheResult() {
        ArrayList<String> urls = new ArrayList<String>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"));
        Activity review = AppDriver.launch(new Intent(AppDriver.app(), BrowseMoreImageActivity.class)
                .putStringArrayListExtra("urls", urls).putExtra("position", 0).putExtra("browse_mode", 2));
        // Position 0 of two paths shows as "1/2", so the index text counts from one.
        assertEquals("1/2", ((TextView) review.findViewById(R.id.index_text)).getText().toString());
        AppDriver.click((WaveView) review.findViewById(R.id.app_delete_btn));
        // Deleting goes through a confirmation dialog, so the ensure button on the latest dialog
        // is pressed before going back.
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure_btn).performClick();
        review.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/b.jpg"), shadowOf(review).getResultIntent().getStringArrayListExtra("urls"));
    }
}
