/*
 * Robolectric tests of the review prompt counted by app opens: the fifth open shows the dialog,
 * and its buttons decide what later opens do. "Now" sends a VIEW intent and the next six opens
 * show nothing; "later" hides it until the saved date is moved back and five more opens pass;
 * "never" keeps it hidden even then.
 */
package com.bravavo.ilsalib.ilsautils.review;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.bravavo.ilsalib.ilsautils.ViewIds;
import com.bravavo.ilsalib.ilsautils.prefs.PrefsHelper;
import com.bravavo.swifttransfer.TestServer;
import com.bravavo.swifttransfer.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReviewPromptTest {

    /**
     * TestServer runs once for the whole class, before any test builds an activity.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /** One more open of the app, as MainActivity counts it; returns the dialog it shows, if any. */
    private static Dialog open(Activity activity) {
        // Reset so getLatestDialog reports only a dialog shown by this open, not one left from an
        // earlier call.
        ShadowDialog.reset();
        ReviewManager.init(activity);
        ReviewManager.getInstance().incrementOpenTimes();
        ReviewManager.getInstance().showReviewDialog(0, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void yesterday(Activity activity) {
        // Replaces the stored prompt date with an earlier time, so the tests can act as if a day
        // has passed since the last answer.
        PrefsHelper.putString(activity, "ilsreview", "date", "2000-01-01 01:00:00");
    }

    @Test
    public void theDialogShowsAfterFiveOpensAndNowOpensTheStore() {
        // Four full activity lifecycles count four opens; the fifth activity, kept alive below, is
        // the one that shows the dialog.
        for (int i = 0; i < 4; i++) {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(ViewIds.review_title).isShown());

        dialog.findViewById(ViewIds.btn_review_now).performClick();
        assertFalse(dialog.isShowing());
        // The store is reached through the application's next started activity.
        Intent store = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        for (int i = 0; i < 6; i++) {
            assertNull(open(main));
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void laterWaitsForTheNextDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = null;
        // Only the fifth call returns the dialog; the loop keeps the last result.
        for (int i = 0; i < 5; i++) {
            dialog = open(activity);
        }
        dialog.findViewById(ViewIds.Btn_review_later).performClick();
        for (int i = 0; i < 6; i++) {
            assertNull(open(activity));
        }
        yesterday(activity);
        // With the date moved back, a second run of five opens brings the dialog back.
        for (int i = 0; i < 5; i++) {
            dialog = open(activity);
        }
        assertTrue(dialog.isShowing());
    }

    @Test
    public void neverHoldsOnLaterDays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = null;
        for (int i = 0; i < 5; i++) {
            dialog = open(activity);
        }
        dialog.findViewById(ViewIds.btn_review_never).performClick();
        // Unlike "later", moving the date back does not bring the prompt back.
        yesterday(activity);
        for (int i = 0; i < 6; i++) {
            assertNull(open(activity));
        }
    }
}
