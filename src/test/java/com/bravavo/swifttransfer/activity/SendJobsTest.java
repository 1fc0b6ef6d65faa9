package com.bravavo.swifttransfer.activity;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.ilsalib.ilsautils.prefs.PrefsHelper;
import com.bravavo.swifttransfer.Device;
import com.bravavo.swifttransfer.TestServer;
import com.bravavo.swifttransfer.data.AppDataManager;
import com.bravavo.swifttransfer.event.DeviceChangeEvent;
import com.bravavo.swifttransfer.media.Librarian;
import com.bravavo.swifttransfer.model.DeviceInfo;
import com.bravavo.swifttransfer.model.ILSFTChangeDeviceInfo;
import com.bravavo.swifttransfer.model.MediaItem;
import com.bravavo.swifttransfer.network.MediaTransferThread;
import com.bravavo.swifttransfer.network.UdpReceiveThread;
import com.bravavo.swifttransfer.util.AppPaths;
import com.google.gson.Gson;
import com.toprankapps.wififiletransfer.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sending jobs: pick, Send-to, find a peer, send, no-app receiver, share into the app. Native graphics gives
 * these tests a class loader of their own, so that AppPaths' storage paths are not another test class's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendJobsTest {

    /**
     * Two dates passed to Device.addMedia. The photo test needs them to fall under different
     * headers.
     */
    private static final long DEC_2026 = 1796000000L;
    private static final long NOV_2026 = 1793000000L;

    /**
     * The current test's application, set in setUp.
     */
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Device.joinWifi(context, "127.0.0.1");
        // a new device: the app's singletons start over on this test's application
        for (Class<?> type : new Class<?>[]{AppDataManager.class, Librarian.class}) {
            // Reflection clears the private static field named "instance". If a class lacks a
            // field of exactly that name, getDeclaredField throws NoSuchFieldException.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Librarian is rebuilt at once on the new context. AppDataManager stays cleared, and some
        // tests call init on it themselves.
        Librarian.init(context);
    }

    /**
     * Writes the file's own name as its content, so each file is non-empty and distinct. It then
     * registers the file with Device.addMedia under the given date so the media queries can find
     * it.
     */
    private static File file(String name, long date) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(name.getBytes(StandardCharsets.UTF_8));
        out.close();
        Device.addMedia(file, date);
        return file;
    }

    /**
     * Searches the whole tree depth-first, root first and children in index order, collecting
     * every view with the id. With View.NO_ID it returns every view that has no id.
     */
    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<View>();
        if (root.getId() == id) {
            found.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    /**
     * Lays out the whole window at 480x800 before searching, so that list and grid items have been
     * created.
     */
    private static List<View> shown(Activity activity, int id) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        return views(decor, id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Alternates 50 ms of looper idling with 50 ms real sleeps until the wall-clock time is up.
     * idle(1500) makes at most about 15 rounds, giving background threads time while their posts
     * to the main thread run.
     */
    private static void idle(long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void photosAreListedByMonthAndTheDetailPagesToggleTheSameSelection() throws Exception {
        // beach.png lists first and cat.png second, each under its own header.
        file("beach.png", DEC_2026);
        file("cat.png", NOV_2026);
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class,
                new Intent().putExtra("need_scan", true)).setup().get();
        assertEquals(2, photos.adapter.getCount());
        assertTrue(photos.adapter.getHeaderId(0) != photos.adapter.getHeaderId(1));

        // Ticks the first item's choose icon. beach.png becomes selected and the send button
        // counts it.
        shown(photos, R.id.icon_choose_layout).get(0).performClick();
        assertEquals("beach.png", AppDataManager.getInstance().getSelectedItems().get(0).getDisplayName());
        assertEquals("Send (1)", text(photos, R.id.activity_media_send));

        // Tapping the second grid item opens the detail pager at position 1.
        shown(photos, R.id.grid_item).get(1).performClick();
        Intent next = shadowOf(photos).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("position", -1));
        PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class, next).setup().get();
        assertEquals("1 selected", text(detail, R.id.toolbar_subtitle));
        // The second chooser found in the detail pages adds to the same selection, which now holds
        // two items.
        shown(detail, R.id.image_detail_chose_layout).get(1).performClick();
        assertEquals(2, AppDataManager.getInstance().getSelectedItems().size());

        // Send fills the transfer items with both selected items and opens Send-to.
        photos.findViewById(R.id.activity_media_send).performClick();
        assertEquals(SendToActivity.class.getName(), shadowOf(photos).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, AppDataManager.getInstance().getTransferItems().size());
    }

    @Test
    public void documentsAreTheFilesWithADocumentExtensionAndTapsSelectThem() throws Exception {
        // Only the .pdf appears in the documents list. The .mp3 and .mp4 are left out.
        file("report.pdf", DEC_2026);
        file("song.mp3", DEC_2026);
        file("clip.mp4", DEC_2026);
        DocsActivity docs = Robolectric.buildActivity(DocsActivity.class).setup().get();
        List<View> names = shown(docs, R.id.item_file_name);
        assertEquals(1, names.size());
        assertEquals("report.pdf", ((TextView) names.get(0)).getText().toString());

        shown(docs, R.id.item_file_chosen).get(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Send (1)", text(docs, R.id.activity_media_send));
        // Tapping the item's info area opens the file with ACTION_VIEW instead of selecting it.
        shown(docs, R.id.item_info_layout).get(0).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(docs).getNextStartedActivity().getAction());

        // type 2 is video, 3 documents
        List<MediaItem> videos = Librarian.getInstance().getItems((byte) 2, null, null);
        // Librarian lists clip.mp4 as a video, while DocsActivity's item keeps the document type.
        assertEquals("clip.mp4", videos.get(0).getDisplayName());
        assertEquals(2, videos.get(0).getFileType());
        assertEquals(3, docs.items.get(0).getFileType());
    }

    @Test
    public void sendToShowsItsTwoTabsAndTheGuideOnFirstUse() throws Exception {
        AppDataManager.init(context);
        SendToActivity sendTo = Robolectric.buildActivity(SendToActivity.class).setup().get();
        assertEquals("Send to", text(sendTo, R.id.toolbar_subtitle));
        List<String> tabs = new ArrayList<String>();
        // With NO_ID the helper collects the indicator's views that have no id. Only the
        // TextViews, which are the tab labels, are kept, in tree order.
        for (View view : views(sendTo.findViewById(R.id.activity_sendto_indicator), View.NO_ID)) {
            if (view instanceof TextView) {
                tabs.add(((TextView) view).getText().toString());
            }
        }
        assertEquals("[Has the app, No app]", tabs.toString());
        View guide = sendTo.findViewById(R.id.guide_send_to_layout);
        // The first-use guide has two tips. One tap moves from the has-app tip to the no-app tip,
        // and a second tap hides the guide and stores first_use_send_to as false.
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(sendTo.getString(R.string.guide_activity_send_to_tips_have_swift), text(sendTo, R.id.guide_tips));
        guide.performClick();
        assertEquals(sendTo.getString(R.string.guide_activity_send_to_tips_no_swift), text(sendTo, R.id.guide_tips));
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        assertFalse(PrefsHelper.getBoolean(context, "Settings", "first_use_send_to", true));
    }

    @Test
    public void aPeersReplyAddsItToTheListAndTheListenerStopsAtOnce() throws Exception {
        AppDataManager.init(context);
        UdpReceiveThread listener = new UdpReceiveThread(context);
        listener.start();
        SendToActivity sendTo = Robolectric.buildActivity(SendToActivity.class).setup().get();
        // The 300 ms wait gives the listener thread time to open its socket before the packet is
        // sent.
        Thread.sleep(300);

        String reply = new Gson().toJson(new ILSFTChangeDeviceInfo("ILSFTChangeDeviceInfo",
                new DeviceInfo("peer", "127.0.0.2", "peer-uuid"), "2"));
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        DatagramSocket peer = new DatagramSocket(new InetSocketAddress("127.0.0.2", 0));
        peer.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), AppPaths.port));
        peer.close();
        // 1.5 s of pumping lets the listener's post reach the screen. The peer is then mapped by
        // uuid to its address and shown in the results.
        idle(1500);
        assertEquals("127.0.0.2", AppDataManager.getInstance().getDeviceMap().get("peer-uuid"));
        assertEquals(View.VISIBLE, sendTo.findViewById(R.id.frag_have_swift_search_result_layout).getVisibility());
        assertEquals("peer", ((TextView) shown(sendTo, R.id.search_result_device_name).get(0)).getText().toString());

        // shutdown runs on a thread of its own, so a hang shows up as a live thread after the 2 s
        // join instead of blocking the test. Both threads must have ended within their waits.
        Thread stopper = new Thread() {
            @Override
            public void run() {
                listener.shutdown();
            }
        };
        stopper.start();
        stopper.join(2000);
        listener.join(2000);
        assertFalse(stopper.isAlive());
        assertFalse(listener.isAlive());
    }

    @Test
    public void sendingOffersTheFilesDownloadUrlsToTheChosenPeerAndShowsRecent() throws Exception {
        // MediaTransferThread.run is called directly, so the copy into swiftDir happens on the
        // test thread before Send-to opens.
        File photo = file("beach.png", DEC_2026);
        AppDataManager data = AppDataManager.init(context);
        data.getTransferItems().clear();
        data.getTransferItems().add(new MediaItem(1, "beach", "beach.png", photo.getPath(), (byte) 1, "image/png", 0, 0, 9));
        new MediaTransferThread(context, data.getTransferItems()).run();
        SendToActivity sendTo = Robolectric.buildActivity(SendToActivity.class).setup().get();
        // The DeviceChangeEvent adds the peer without any UDP listener running.
        EventBus.getDefault().post(new DeviceChangeEvent(new ILSFTChangeDeviceInfo("ILSFTChangeDeviceInfo",
                new DeviceInfo("peer", "127.0.0.2", "peer-uuid"), "2")));
        ShadowLooper.idleMainLooper();

        DatagramSocket peer = new DatagramSocket(new InetSocketAddress("127.0.0.2", AppPaths.port));
        peer.setSoTimeout(5000);
        // Chooses the peer and then presses Send.
        shown(sendTo, R.id.search_result_device).get(0).performClick();
        ShadowLooper.idleMainLooper();
        sendTo.findViewById(R.id.frag_have_swift_send).performClick();
        DatagramPacket packet = new DatagramPacket(new byte[16384], 16384);
        peer.receive(packet);
        peer.close();

        String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
        assertTrue(message, message.contains("\"ILSFTInfoType\":\"ILSFTAssetURLInfo\""));
        String url = String.format(AppPaths.downloadUrlFormat, "127.0.0.1", 22222, Uri.encode(AppPaths.swiftDir + "/beach.png"));
        assertTrue(message, message.contains(new Gson().toJson(url)));
        assertTrue(new File(AppPaths.swiftDir, "beach.png").exists());
        // After sending, Send-to opens MainActivity with show_recent set.
        Intent main = shadowOf(sendTo).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("show_recent", false));
    }

    @Test
    public void theReceiveTabShowsTheAddressAndItsCodeAndTheHotspotTipRuns() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The finally block destroys the activity even when an assertion fails, so its work does
        // not run on into later tests.
        try {
            MainActivity main = controller.get();
            main.findViewById(R.id.layout_receive).performClick();
            // 3.5 s of pumping lets the Receive tab fill in the address, the network name and the
            // QR code.
            idle(3500);
            assertEquals("http://127.0.0.1:22222", text(main, R.id.frag_no_swift_url));
            assertEquals("LoopbackWiFi", text(main, R.id.frag_no_swift_ssid_label));
            assertNotNull(((ImageView) main.findViewById(R.id.frag_no_swift_qrcode)).getDrawable());

            TextView tips = main.findViewById(R.id.create_hotspot_tips);
            Spanned span = (Spanned) tips.getText();
            // Calls the first clickable span in the hotspot tip, as a tap on its link would.
            span.getSpans(0, span.length(), ClickableSpan.class)[0].onClick(tips);
            idle(1500);
            // Wi-Fi goes off to make room for the hotspot, which the platform (no setWifiApEnabled) does not start
            assertFalse(((android.net.wifi.WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
            // The no-Wi-Fi panel stays hidden and the same address is still shown.
            assertEquals(View.GONE, main.findViewById(R.id.frag_no_swift_no_wifi_layout).getVisibility());
            assertEquals("http://127.0.0.1:22222", text(main, R.id.frag_no_swift_url));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aSharedFileIsCopiedZippedAndRemovedThenSendToOpensAlsoWhenTheAppRuns() throws Exception {
        File shared = file("shared.jpg", DEC_2026);
        // With isFirstUse false no guide starts, so Send-to is the only started activity. With
        // delete_after_transfer true the shared original must be removed.
        PrefsHelper.putBoolean(context, "Settings", "isFirstUse", false);
        PrefsHelper.putBoolean(context, "Settings", "delete_after_transfer", true);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, share).setup();
        try {
            assertEquals(SendToActivity.class.getName(), started(controller.get()));
            File zip = new File(AppPaths.downloadZipPath);
            // Polls up to 50 times, 100 ms apart, for the background work to delete the original.
            for (int i = 0; i < 50 && shared.exists(); i++) {
                Thread.sleep(100);
            }
            assertFalse(shared.exists());
            // The original is gone, its copy is in swiftDir, and the zip at downloadZipPath holds
            // it under its file name.
            assertTrue(new File(AppPaths.swiftDir, "shared.jpg").exists());
            ZipFile entries = new ZipFile(zip);
            assertNotNull(entries.getEntry("shared.jpg"));
            entries.close();

            File second = file("second.pdf", DEC_2026);
            // A second share, sent to the running activity through newIntent, also opens Send-to,
            // and the transfer items now start with the new file.
            controller.newIntent(new Intent(Intent.ACTION_SEND).setType("application/pdf")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(second)));
            assertEquals(SendToActivity.class.getName(), started(controller.get()));
            assertEquals("second.pdf", ((MediaItem) AppDataManager.getInstance().getTransferItems().get(0)).getDisplayName());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aShareWithoutAFileQueuesNothing() throws Exception {
        PrefsHelper.putBoolean(context, "Settings", "isFirstUse", false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_SEND).setType("image/jpeg")).setup();
        try {
            // Neither the share with no stream nor one whose content URI has no file behind it
            // starts anything or queues a transfer item.
            controller.newIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7")));
            assertNull(shadowOf(controller.get()).getNextStartedActivity());
            assertTrue(AppDataManager.getInstance().getTransferItems().isEmpty());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theOriginalsStayWhenTheirZipCannotBeMade() throws Exception {
        PrefsHelper.putBoolean(context, "Settings", "delete_after_transfer", true);
        File photo = file("photo.jpg", DEC_2026);
        // A second, empty file with the same name, in Download.
        File other = new File(Environment.getExternalStorageDirectory(), "Download/photo.jpg");
        other.getParentFile().mkdirs();
        new FileOutputStream(other).close();
        List<MediaItem> items = new ArrayList<MediaItem>();
        items.add(new MediaItem(1, "photo", "photo.jpg", photo.getPath(), (byte) 1, "image/jpeg", 0, 0, 9));
        items.add(new MediaItem(2, "photo", "photo.jpg", other.getPath(), (byte) 1, "image/jpeg", 0, 0, 0));
        // two files of one name: the zip cannot hold both
        new MediaTransferThread(context, items).run();
        // Even with delete_after_transfer on, the failed zip leaves both originals in place.
        assertTrue(photo.exists() && other.exists());
    }

    /** The activity the share started (the only one); the record of started activities is then emptied. */
    private static String started(Activity activity) {
        String last = shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
        // Each call consumes one record, so the empty loop drains all the rest.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            continue;
        }
        return last;
    }

    @Test
    public void aChosenPeerKeepsItsMarkWhenAnotherPeerJoinsTheList() throws Exception {
        AppDataManager.init(context);
        SendToActivity sendTo = Robolectric.buildActivity(SendToActivity.class).setup().get();
        EventBus.getDefault().post(new DeviceChangeEvent(new ILSFTChangeDeviceInfo("ILSFTChangeDeviceInfo",
                new DeviceInfo("peer", "127.0.0.2", "peer-uuid"), "2")));
        ShadowLooper.idleMainLooper();
        // The first peer is chosen before the second one joins.
        shown(sendTo, R.id.search_result_device).get(0).performClick();
        EventBus.getDefault().post(new DeviceChangeEvent(new ILSFTChangeDeviceInfo("ILSFTChangeDeviceInfo",
                new DeviceInfo("other", "127.0.0.3", "other-uuid"), "2")));
        ShadowLooper.idleMainLooper();
        // Each badge is checked by the drawable it was made from: the chosen peer keeps
        // btn_swift_android_select and the newcomer gets btn_swift_android_normal.
        List<View> badges = shown(sendTo, R.id.search_result_badge);
        assertEquals(2, badges.size());
        assertEquals(R.drawable.btn_swift_android_select,
                shadowOf(((ImageView) badges.get(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.btn_swift_android_normal,
                shadowOf(((ImageView) badges.get(1)).getDrawable()).getCreatedFromResId());
    }
}
