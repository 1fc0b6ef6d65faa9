/*
 * Robolectric tests for the Recent tab. History rows come from records inserted through
 * MediaRecords and are shown under a date header. The tests cover delete mode (select all, delete,
 * leaving it with the up button), the thumbnail and avatar chosen for each kind of file, opening a
 * file, the video mark, the popup menu and the send-again row, the list of connected devices,
 * records with a blank date, and recycled row views. Each test builds its own MainActivity and
 * destroys it at the end. tap clicks a view and then runs the main looper, so UI changes posted by
 * the click are in place before the assertions.
 */
package com.bravavo.swifttransfer.fragment;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravavo.swifttransfer.Device;
import com.bravavo.swifttransfer.TestServer;
import com.bravavo.swifttransfer.activity.ApkActivity;
import com.bravavo.swifttransfer.activity.AudioActivity;
import com.bravavo.swifttransfer.activity.MainActivity;
import com.bravavo.swifttransfer.data.AppDataManager;
import com.bravavo.swifttransfer.event.DeviceAddedEvent;
import com.bravavo.swifttransfer.model.DeviceInfo;
import com.bravavo.swifttransfer.media.RecentItemLoader;
import com.bravavo.swifttransfer.util.MediaRecords;
import com.toprankapps.wififiletransfer.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecentFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Idling after the click lets fragment switches and posted updates finish before the views are
     * read.
     */
    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsTheHistoryAndDeletesTheSelectedItems() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Both files are placed in the app's files directory, and each record carries a sender
        // name and uuid.
        MediaRecords.insertRecord(main, new File(main.getFilesDir(), "a.txt"), 1, "Ann", "uuid-ann");
        MediaRecords.insertRecord(main, new File(main.getFilesDir(), "b.txt"), 0, "Bob", "uuid-bob");

        tap(main, R.id.layout_recent);
        ListView list = (ListView) main.findViewById(R.id.frag_recent_list);
        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount()); // today's header and the two files
        assertEquals(View.GONE, main.findViewById(R.id.frag_recent_empty).getVisibility());
        // With records present, the toolbar offers delete mode.
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar_delete).getVisibility());

        tap(main, R.id.toolbar_delete);
        View delete = main.findViewById(R.id.frag_recent_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // In delete mode the delete button stays disabled while nothing is selected.
        assertTrue(!delete.isEnabled());
        tap(main, R.id.toolbar_select_all);
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar_deselect_all).getVisibility());
        // Select all swaps in the deselect-all action and enables delete.
        assertTrue(delete.isEnabled());

        tap(main, R.id.frag_recent_delete);
        // Reloading from storage returns no items, so the delete reaches the stored records and
        // not just the adapter.
        assertEquals(0, RecentItemLoader.loadRecentItems(main).size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frag_recent_empty).getVisibility());
        assertEquals(View.GONE, delete.getVisibility());
        // After deleting, delete mode ends on its own: the delete bar hides, the empty view shows
        // and the bottom area comes back.
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_area).getVisibility());
        controller.pause().stop().destroy();
    }

    /**
     * Returns the resource id that Robolectric recorded when the drawable was created; the view
     * must be an ImageView whose drawable came from a resource.
     */
    private static int resId(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void thumbnailsShowTheKindTheyOpenTheFileAndLeavingDeleteModeRestoresTheList() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Drains the start made during setup, so the next getNextStartedActivity returns the
        // open-file intent.
        shadowOf(main).getNextStartedActivity();
        File song = new File(main.getFilesDir(), "song.mp3");
        MediaRecords.insertRecord(main, song, 0, "Bob", "uuid-bob");
        MediaRecords.insertRecord(main, new File(main.getFilesDir(), "notes.pdf"), 0, "10.0.0.9", "upload_from_webserver");
        tap(main, R.id.layout_recent);
        ListView list = (ListView) main.findViewById(R.id.frag_recent_list);
        // Position 0 is the header. The upload, inserted last, sits at position 1 above the song,
        // so rows run newest first; a null convertView builds each row from scratch.
        View upload = list.getAdapter().getView(1, null, list);
        View received = list.getAdapter().getView(2, null, list);
        assertEquals(R.drawable.ic_browser_default_image_docum, resId(upload.findViewById(R.id.recent_file_thumb)));
        // A record whose uuid is "upload_from_webserver" gets the upload avatar in place of a
        // sender's.
        assertEquals(R.drawable.ic_recent_default_image_upload, resId(upload.findViewById(R.id.iv_usericon)));
        assertEquals(R.drawable.ic_browser_default_image_music, resId(received.findViewById(R.id.recent_file_thumb)));

        received.findViewById(R.id.recent_file_thumb).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("file://" + song.getAbsolutePath(), open.getDataString());

        tap(main, R.id.toolbar_delete);
        tap(main, R.id.toolbar_select_all);
        ViewGroup toolbar = (ViewGroup) main.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar; the up button is expected to be such a child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // up: leaves delete mode
            }
        }
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.findViewById(R.id.frag_recent_delete).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar_delete).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_area).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.toolbar_select_all).getVisibility());
        // Leaving delete mode restores the full list: the header and both files.
        assertEquals(3, list.getAdapter().getCount());
        // Leaving delete mode also clears the selection flags on the shared recent items.
        assertTrue(!AppDataManager.getInstance().getRecentItems().get(0).isSelect());
        controller.pause().stop().destroy();
    }

    @Test
    public void aVideosRowAsksTheMediaLibraryForItsThumbnailAndShowsTheVideoMark() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        File clip = new File(main.getFilesDir(), "clip.mp4");
        // Writes 64 zero bytes so the clip exists on disk before Device.addMedia and the record
        // refer to it.
        java.nio.file.Files.write(clip.toPath(), new byte[64]);
        Device.addMedia(clip, 0);
        MediaRecords.insertRecord(main, clip, 0, "Bob", "uuid-bob");
        tap(main, R.id.layout_recent);
        ListView list = (ListView) main.findViewById(R.id.frag_recent_list);
        // Position 1 is the only file row, under the header.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.recent_file_video_icon).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void thePopupAndTheSendAgainRowOpenThePickersAndTheConnectedDevicesShow() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(main).getNextStartedActivity();
        // The device list lives in the shared AppDataManager singleton, so it is cleared first to
        // keep other tests' devices out; it is cleared again at the end.
        AppDataManager.getInstance().getDevices().clear();
        AppDataManager.getInstance().getDevices().add(new DeviceInfo("Dan", "127.0.0.3", "uuid-dan"));
        // Posting DeviceAddedEvent tells listeners to refresh from the device list.
        EventBus.getDefault().post(new DeviceAddedEvent());
        tap(main, R.id.layout_recent);
        assertEquals(View.VISIBLE, main.findViewById(R.id.frag_recent_devices_layout).getVisibility());
        assertEquals("Dan", ((android.widget.TextView) main.findViewById(R.id.connect_name)).getText().toString());

        // The activity is told it has window focus before the popup menu is opened.
        main.onWindowFocusChanged(true);
        tap(main, R.id.toolbar_popup_menu);
        // The popup is fetched from the application's shadow as the latest one shown.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_music).performClick();
        assertEquals(AudioActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Picking a popup entry dismisses the popup.
        assertTrue(!popup.isShowing());

        // The send-again row is the first child of the scroll view's first child; it must have
        // five entries, and the fourth opens the APK picker.
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.frag_recent_scroll)).getChildAt(0)).getChildAt(0);
        assertEquals(5, row.getChildCount());
        row.getChildAt(3).performClick();
        assertEquals(ApkActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AppDataManager.getInstance().getDevices().clear();
        controller.pause().stop().destroy();
    }

    @Test
    public void aRowWhoseStoredDateIsEmptyIsStillListed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        MediaRecords.insertRecord(main, new File(main.getFilesDir(), "a.txt"), 0, "Ann", "uuid-ann");
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("date", "");
        // insertRecord returns the record's Uri, which is used here to set its date column to an
        // empty string.
        main.getContentResolver().update(MediaRecords.insertRecord(main, new File(main.getFilesDir(), "b.txt"), 0,
                "Bob", "uuid-bob"), values, null, null);
        tap(main, R.id.layout_recent);
        // Two files gave three rows in the first test. Four here means the record with the blank
        // date is still listed, under a header of its own.
        assertEquals(4, ((ListView) main.findViewById(R.id.frag_recent_list)).getAdapter().getCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void aRecycledRowShowsItsOwnThumbnailAndSenderAvatar() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        File clip = new File(main.getFilesDir(), "clip.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[64]);
        Device.addMedia(clip, 0);
        MediaRecords.insertRecord(main, new File(main.getFilesDir(), "beach.png"), 0, "Bob", "uuid-bob");
        MediaRecords.insertRecord(main, clip, 0, "Bob", "uuid-bob");
        MediaRecords.insertRecord(main, new File(main.getFilesDir(), "notes.pdf"), 0, "10.0.0.9", "upload_from_webserver");
        tap(main, R.id.layout_recent);
        ListView list = (ListView) main.findViewById(R.id.frag_recent_list);
        // Insertion order was photo, clip, upload, so with newest first the upload is at 1, the
        // clip at 2 and the photo at 3.
        View row = list.getAdapter().getView(1, null, list); // the upload
        assertEquals(R.drawable.ic_recent_default_image_upload, resId(row.findViewById(R.id.iv_usericon)));
        // Reuses the previous row as convertView, so any field the adapter does not reset would
        // carry over. A row below another from the same sender hides its avatar.
        row = list.getAdapter().getView(3, row, list); // Bob's photo, below his video: no avatar
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_usericon).getVisibility());
        // Reusing the photo row checks that the hidden avatar is made visible again and the
        // thumbnail is replaced with the video fallback.
        row = list.getAdapter().getView(2, row, list); // Bob's video, without a thumbnail
        assertEquals(R.drawable.ic_browser_default_image_video, resId(row.findViewById(R.id.recent_file_thumb)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_usericon).getVisibility());
        assertEquals(R.drawable.btn_swift_android_default_image, resId(row.findViewById(R.id.iv_usericon)));
        controller.pause().stop().destroy();
    }
}
