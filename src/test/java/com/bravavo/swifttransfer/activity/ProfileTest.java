/*
 * Follows the profile screen's two edits under Robolectric. The avatar runs from
 * PersonalInfoActivity to AvatarChoserActivity, then through a gallery pick answered with a PNG
 * the test writes to the cache. Next comes CropImage, after which avatar.png must be 300x300, and
 * the AvatarChangedEvent posted when the crop result returns. The name runs through
 * ChangeNameActivity, which refuses blank input and otherwise stores the name and shows it on the
 * profile. Native graphics mode lets the bitmaps really be encoded, decoded and measured.
 */
package com.bravavo.swifttransfer.activity;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavo.ilsalib.ilsautils.prefs.PrefsHelper;
import com.bravavo.swifttransfer.TestServer;
import com.bravavo.swifttransfer.event.AvatarChangedEvent;
import com.bravavo.swifttransfer.simplecropimage.CropImage;
import com.bravavo.swifttransfer.util.NetworkUtils;
import com.toprankapps.wififiletransfer.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /** Counts the avatar changes posted. */
    public static class Listener {
        /**
         * A plain int is enough here: a bare onEvent method in this EventBus is called on the
         * posting thread, which is the test thread.
         */
        int changes;

        /**
         * EventBus finds this subscriber by its method name, so it must stay public and be named
         * onEvent.
         */
        public void onEvent(AvatarChangedEvent event) {
            changes++;
        }
    }

    @Test
    public void aPickedPhotoIsCroppedToTheSquareAvatarThatTheProfileReads() throws Exception {
        ActivityController<PersonalInfoActivity> profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        PersonalInfoActivity info = profile.get();
        // Tapping the head image starts the chooser, and its intent is reused to build the chooser
        // activity.
        info.findViewById(R.id.activity_info_head).performClick();
        Intent choose = shadowOf(info).getNextStartedActivity();
        assertEquals(AvatarChoserActivity.class.getName(), choose.getComponent().getClassName());
        AvatarChoserActivity chooser = Robolectric.buildActivity(AvatarChoserActivity.class, choose).setup().get();
        chooser.findViewById(R.id.btn_pick_photo).performClick();
        // The pick button starts ACTION_PICK for a result, and the test answers that request
        // itself.
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File photo = new File(chooser.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        // The source is 600x400, wider than it is tall, so a 300x300 result shows it was both
        // cropped to a square and scaled.
        Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Returning the file's URI as the pick result makes the chooser start CropImage for a
        // result.
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());

        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        // CropImage has already set RESULT_OK during setup. avatar.png is read from the profile
        // activity's files directory.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Bitmap avatar = BitmapFactory.decodeFile(new File(info.getFilesDir(), "avatar.png").getPath());
        assertEquals(300, avatar.getWidth());
        assertEquals(300, avatar.getHeight());

        // The listener is registered only while the crop result is delivered to the chooser, so
        // only that delivery is counted: exactly one event, and then the chooser finishes.
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        shadowOf(chooser).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        EventBus.getDefault().unregister(listener);
        assertEquals(1, listener.changes);
        assertTrue(chooser.isFinishing());
        profile.pause().stop().destroy();
    }

    @Test
    public void theNameIsChangedAndAnEmptyOneRefused() {
        // Seeds the stored account name, which the edit field must show.
        PrefsHelper.putString(org.robolectric.RuntimeEnvironment.getApplication(), "Settings", "account", "Ann");
        ActivityController<PersonalInfoActivity> profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        PersonalInfoActivity info = profile.get();
        info.findViewById(R.id.activity_info_username_layout).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        ChangeNameActivity change = Robolectric.buildActivity(ChangeNameActivity.class, intent).setup().get();
        EditText edit = (EditText) change.findViewById(R.id.activity_change_name_edit);
        assertEquals("Ann", edit.getText().toString());

        // Input of only spaces counts as empty. The save is refused with a toast, the screen stays
        // open and the stored name stays Ann.
        edit.setText("  ");
        change.findViewById(R.id.activity_change_name_save).performClick();
        assertFalse(change.isFinishing());
        assertEquals(change.getString(R.string.activity_change_name_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("Ann", NetworkUtils.getAccountName(change));

        // A real name is saved and the edit screen closes. After idling, the profile's username
        // text shows the new name as well.
        edit.setText("Carol");
        change.findViewById(R.id.activity_change_name_save).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(change.isFinishing());
        assertEquals("Carol", NetworkUtils.getAccountName(change));
        assertEquals("Carol", ((TextView) info.findViewById(R.id.activity_info_username)).getText().toString());
        // Ends the profile activity before the next test.
        profile.pause().stop().destroy();
    }
}
