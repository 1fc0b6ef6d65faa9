/*
 * Exercises the main screen under Robolectric. It covers the launch from splash to main with its
 * first-use guide and stored settings, and the four bottom tabs with their subtitles, fragments
 * and help button. It also checks the guide page that help opens on each tab, the double back
 * press, and analytics that must reach both FlurryAgent.calls and the server's "_Analytics" class.
 * launch() keeps its controller in a field so that tearDown can end whatever activity a test left
 * running.
 */
package com.bravavo.swifttransfer.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravavo.ilsalib.ilsautils.prefs.PrefsHelper;
import com.bravavo.swifttransfer.TestServer;
import com.bravavo.swifttransfer.fragment.NoSwiftFragment;
import com.bravavo.swifttransfer.fragment.RecentFragment;
import com.bravavo.swifttransfer.fragment.SettingFragment;
import com.flurry.android.FlurryAgent;
import com.toprankapps.wififiletransfer.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by launch(). It stays null in a test that never calls launch(), which is the case
     * tearDown checks for.
     */
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // In the launch test this ends the second MainActivity, because the test already
            // destroyed the first one and reassigned the field.
            controller.pause().stop().destroy();
        }
    }

    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * Runs the main looper after the click, so work the click posts has run before the assertions
     * read the screen.
     */
    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String subtitle(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_subtitle)).getText().toString();
    }

    @Test
    public void launchGoesFromSplashToMainWithTheGuideOnFirstUse() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent toMain = null;
        // Polls up to 50 times, 100 ms apart (about five seconds), because the splash has not
        // started the main activity by the end of setup.
        for (int i = 0; i < 50 && toMain == null; i++) {
            Thread.sleep(100);
            toMain = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // On a fresh application the first MainActivity starts the guide, clears isFirstUse, turns
        // receive on and stores a uuid of 36 characters, the length of a hyphenated UUID string.
        MainActivity main = launch();
        assertEquals("Send", subtitle(main));
        assertTrue(main.findViewById(R.id.layout_send).isSelected());
        assertEquals(FirstGuideActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(PrefsHelper.getBoolean(context, "Settings", "isFirstUse", true));
        assertTrue(PrefsHelper.getBoolean(context, "Settings", "receive", false));
        assertEquals(36, PrefsHelper.getString(context, "Settings", "uuid", "").length());

        // The relaunch sees isFirstUse false, so no guide is started.
        controller.pause().stop().destroy();
        main = launch();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void eachTabShowsItsFragmentTitleAndButtons() {
        MainActivity main = launch();
        tap(main.findViewById(R.id.layout_receive));
        assertEquals("Receive", subtitle(main));
        // currentFragment and recentFragment are read straight from the activity's fields.
        assertTrue(main.currentFragment instanceof NoSwiftFragment);
        assertFalse(main.currentFragment.isHidden());
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar_help).getVisibility());

        tap(main.findViewById(R.id.layout_recent));
        assertEquals("Recent", subtitle(main));
        assertTrue(main.currentFragment instanceof RecentFragment);
        // The help button is shown on Receive but gone on Recent, and only the tapped tab is
        // selected.
        assertEquals(View.GONE, main.findViewById(R.id.toolbar_help).getVisibility());
        assertTrue(main.findViewById(R.id.layout_recent).isSelected());
        assertFalse(main.findViewById(R.id.layout_receive).isSelected());

        tap(main.findViewById(R.id.layout_setting));
        assertEquals("Settings", subtitle(main));
        assertTrue(main.currentFragment instanceof SettingFragment);
        assertFalse(main.currentFragment.isHidden());
        // The Recent fragment that was shown before is now hidden.
        assertTrue(main.recentFragment.isHidden());

        tap(main.findViewById(R.id.layout_send));
        assertEquals("Send", subtitle(main));
        assertTrue(main.findViewById(R.id.frag_send_grid_layout).isShown());
    }

    @Test
    public void helpOpensTheGuideAtTheTabsPage() {
        MainActivity main = launch();
        // Drains the first-use guide's start, so the next read sees only the intent from help.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.toolbar_help).performClick();
        // On the Send tab help opens the guide at page 0. On Receive it opens at page 3.
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("startPos", -1));
        tap(main.findViewById(R.id.layout_receive));
        main.findViewById(R.id.toolbar_help).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(FirstGuideActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(3, help.getIntExtra("startPos", -1));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = launch();
        // The first back press only shows the warning toast. The second one right after it
        // finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.activity_main_back_press_warning), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void analyticsOfTheScreensReachFlurryAndTheServer() throws Exception {
        MainActivity main = launch();
        // The toolbar's delete button logs a DeleteRecent event, which shows up in
        // FlurryAgent.calls.
        tap(main.findViewById(R.id.toolbar_delete));
        assertTrue(FlurryAgent.calls.toString(), FlurryAgent.calls.toString().contains("DeleteRecent"));
        // After the pause, the server is polled up to 100 times, 100 ms apart. Each poll first
        // idles the main looper so queued analytics requests and their callbacks can run.
        controller.pause();
        String batches = "";
        for (int i = 0; i < 100 && !batches.contains("DeleteRecent"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            batches = TestServer.objects("_Analytics").toString();
        }
        // The loop stops on any mention of DeleteRecent, but this assertion needs a stored object
        // whose eventId is DeleteRecent.
        assertTrue(batches, batches.contains("\"eventId\":\"DeleteRecent\""));
    }
}
