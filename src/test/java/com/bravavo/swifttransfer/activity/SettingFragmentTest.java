/*
 * Robolectric tests that open the main screen's Settings tab and check three things: the sound
 * switches keep their state in a newly built activity, turning on delete-after-transfer shows a
 * warning dialog while the setting stays on, and the header and rows show the stored account name
 * and launch the store, mail, guide and profile screens. openSettings destroys any activity it
 * built earlier before it builds the next, so a test can reopen Settings to read back what was
 * stored. tearDown destroys the last one. The shared TestServer is started once for the class.
 */
package com.bravavo.swifttransfer.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.bravavo.ilsalib.ilsautils.prefs.PrefsHelper;
import com.bravavo.swifttransfer.TestServer;
import com.gc.materialdesign.views.Switch;
import com.toprankapps.wififiletransfer.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * Holds the activity built most recently by openSettings, so it can be destroyed either by the
     * next openSettings call or by tearDown.
     */
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        // Relies on every test having called openSettings, which is the only place controller is
        // set.
        controller.pause().stop().destroy();
    }

    /** Opens the Settings tab of a new main screen. */
    private MainActivity openSettings() {
        // Only one MainActivity is live at a time: the earlier one is torn down before a second is
        // built within the same test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Drains the start queued while the activity was set up, so later getNextStartedActivity
        // calls see only the starts caused by clicks.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.layout_setting).performClick();
        // Runs the tasks the tab click posted to the main thread, so the Settings views exist
        // before the caller looks them up.
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void switchesKeepTheirStateAcrossStarts() {
        MainActivity main = openSettings();
        Switch receive = (Switch) main.findViewById(R.id.receive_sound_toggle);
        // The receive-sound switch starts on when nothing has been stored yet.
        assertTrue(receive.isChecked());
        receive.performClick();
        assertFalse(receive.isChecked());

        // The reopened activity is new, so its switch states come from what the click stored, not
        // from the old views; the send switch, never touched, must still read on.
        main = openSettings();
        assertFalse(((Switch) main.findViewById(R.id.receive_sound_toggle)).isChecked());
        assertTrue(((Switch) main.findViewById(R.id.send_sound_toggle)).isChecked());
    }

    @Test
    public void deleteAfterTransferWarnsWhenTurnedOn() {
        MainActivity main = openSettings();
        main.findViewById(R.id.delete_after_transfer).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.frag_settings_transfer_and_delete_tips),
                shadowOf(dialog).getMessage().toString());
        // A fresh activity already shows the switch on while the warning is up, so the setting is
        // stored before the dialog is answered.
        assertTrue(((Switch) openSettings().findViewById(R.id.delete_after_transfer)).isChecked());
    }

    @Test
    public void rowsOpenTheStoreTheMailTheGuideAndTheProfile() {
        // Written before openSettings builds the activity, because the header reads the account
        // name from the "Settings" preferences.
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), "Settings", "account", "Ann");
        MainActivity main = openSettings();
        assertEquals("Ann", ((TextView) main.findViewById(R.id.setting_username)).getText().toString());
        main.findViewById(R.id.setting_rate).performClick();
        // The store intent is read from the application's shadow rather than the activity's.
        Intent store = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link must end in "id=" plus this app's package name; the URI is also the
        // failure message.
        assertTrue(store.getData().toString(), store.getData().toString().endsWith("id=" + main.getPackageName()));

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "Compose";
        // Registers a fake mail app for an ACTION_SENDTO mailto intent, so the support row finds
        // an app to start.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        main.findViewById(R.id.setting_support).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail body must contain the version text "1.0"; the body doubles as the failure
        // message.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("1.0"));

        main.findViewById(R.id.setting_faq).performClick();
        assertEquals(FirstGuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.setting_avatar_layout).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile activity is built from the captured intent, so it gets the same extras the
        // click passed.
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, profile).setup().get();
        assertEquals(View.VISIBLE, info.findViewById(R.id.activity_info_avatar).getVisibility());
        assertEquals("Ann", ((TextView) info.findViewById(R.id.activity_info_username)).getText().toString());
    }
}
