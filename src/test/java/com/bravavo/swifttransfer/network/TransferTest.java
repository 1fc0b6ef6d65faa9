/*
 * End-to-end tests of the app's UDP and HTTP transfer path. One test has a peer announce itself
 * and offer a file; the offer is confirmed in the dialog, and the test checks the download, the
 * stored record and the progress report sent back. Another has the app copy and offer a file and
 * then show the receiver's reported progress. The others check that the listener skips unreadable
 * messages and that the send threads end when their address cannot be resolved. setUp picks a
 * fresh port and builds the activity and the ReceiveService. idleUntil polls while running the
 * main looper, so events posted from the app's network threads reach the UI.
 */
package com.bravavo.swifttransfer.network;

import com.google.gson.Gson;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavo.ilsalib.ilsautils.prefs.PrefsHelper;
import com.bravavo.swifttransfer.TestServer;
import com.bravavo.swifttransfer.activity.MainActivity;
import com.bravavo.swifttransfer.data.AppDataManager;
import com.bravavo.swifttransfer.media.RecentItemLoader;
import com.bravavo.swifttransfer.model.AssetURLInfo;
import com.bravavo.swifttransfer.model.DeviceInfo;
import com.bravavo.swifttransfer.model.ILSFTAssetURLInfo;
import com.bravavo.swifttransfer.model.MediaItem;
import com.bravavo.swifttransfer.model.RecentItemEntity;
import com.bravavo.swifttransfer.server.FileServer;
import com.bravavo.swifttransfer.service.ReceiveService;
import com.bravavo.swifttransfer.util.AppPaths;
import com.toprankapps.wififiletransfer.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The test is the peer, at 127.0.0.2: it serves files with a FileServer of its own and sends and
 * receives the app's UDP messages, on a free port that AppPaths.port points both sides at.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * A second loopback address, so the test's sockets and FileServer have a source address
     * distinct from the app's 127.0.0.1.
     */
    private static final String PEER = "127.0.0.2";

    private ActivityController<MainActivity> controller;
    private ServiceController<ReceiveService> service;
    private MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Binding to port 0 gets a free port from the OS; the socket is closed so the app's
        // listener can bind that port.
        DatagramSocket probe = new DatagramSocket(0);
        // Set before the activity and the service are built, so both use this port.
        AppPaths.port = probe.getLocalPort();
        probe.close();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        shadowOf(main).getNextStartedActivity();
        // Creating the service is what brings up the UDP listener that stopListener ends.
        service = Robolectric.buildService(ReceiveService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        stopListener();
        // events still queued for the main thread: EventBus waits for them before it queues more
        ShadowLooper.idleMainLooper();
        controller.pause().stop().destroy();
    }

    /** Ends the app's UDP listener, as the system does when the service goes. */
    private void stopListener() {
        service.destroy();
    }

    private static void send(String message) throws Exception {
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        // Binding the sending socket to PEER makes the app see the datagram as coming from
        // 127.0.0.2.
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName(PEER));
        socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), AppPaths.port));
        socket.close();
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls up to 200 times at 50 ms, about 10 seconds, running the main looper each time so
        // posted events are delivered. The final assertion fails the test if the condition never
        // came true.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    /** The Recent tab's rows, after today's header. */
    private java.util.List<RecentItemEntity> recentItems() {
        return AppDataManager.getInstance().getRecentItems();
    }

    private View recentRow(int index) {
        ListView list = (ListView) main.findViewById(R.id.frag_recent_list);
        // Adds one to skip the header row, and passes a null convertView so each call builds a
        // fresh row.
        return list.getAdapter().getView(index + 1, null, list);
    }

    @Test
    public void aConfirmedOfferIsDownloadedRecordedAndReportedToTheSender() throws Exception {
        File shared = Files.createTempDirectory("sender").toFile();
        File photo = new File(shared, "photo.png");
        Files.write(photo.toPath(), "picture".getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the peer's server take any free port, read back through getListeningPort for
        // the download URL.
        FileServer sender = new FileServer(PEER, 0, shared, true);
        sender.start();
        // The file path is URI-encoded into the download URL.
        String url = String.format(AppPaths.downloadUrlFormat, PEER, sender.getListeningPort(), Uri.encode(photo.getPath()));

        // The peer announces itself first; the offer is sent only after the app has recorded the
        // device under its uuid.
        send("{\"ILSFTInfoType\":\"ILSFTChangeDeviceInfo\",\"ILSFTUDPContentKey\":{\"ILSFTDeviceOwnerKey\":\"Bob\","
                + "\"ILSFTDeviceIPKey\":\"" + PEER + "\",\"ILSFTDeviceUUIDKey\":\"uuid-bob\"},\"ILSFTMessageStep\":\"2\"}");
        idleUntil(() -> AppDataManager.getInstance().getDeviceMap().containsKey("uuid-bob"));
        send(new Gson().toJson(new ILSFTAssetURLInfo("ILSFTAssetURLInfo", "offer1",
                Collections.singletonList(new AssetURLInfo(url)), "Bob", "uuid-bob")));
        // The offer arrives on the app's network thread, so the test waits for the confirm dialog
        // to be shown on the main thread.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog text is the sender's name, a space, and the receive tip string.
        assertEquals("Bob " + main.getString(R.string.dialog_tips_receive_file), shadowOf(dialog).getMessage().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ic_recent_tip).getVisibility());

        // the peer listens for the progress report where the app's listener was
        stopListener();
        // Binding the app's port only works once stopListener has freed it; the 10-second timeout
        // makes a missing report fail the test instead of hanging it.
        DatagramSocket peer = new DatagramSocket(new InetSocketAddress(PEER, AppPaths.port));
        peer.setSoTimeout(10000);
        // Accepting the offer starts the download from the peer's FileServer.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Recent shows the download (coming in or done) and the sender among the connected devices
        assertEquals("photo.png", recentItems().get(0).getFileName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frag_recent_devices_layout).getVisibility());
        assertEquals("Bob", ((TextView) main.findViewById(R.id.connect_name)).getText().toString());

        byte[] buf = new byte[16384];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        peer.receive(packet);
        peer.close();
        sender.stop();
        JSONObject report = new JSONObject(new String(buf, 0, packet.getLength(), StandardCharsets.UTF_8))
                .getJSONObject("ILSFTUDPContentKey");
        assertEquals("photo.png", report.getString("ILSFTFileNameKey"));
        // A finished download is reported as progress "100", with this app's own uuid taken from
        // its "Settings" preferences.
        assertEquals("100", report.getString("ILSFTProgressKey"));
        assertEquals(PrefsHelper.getString(main, "Settings", "uuid", null), report.getString("ILSFTDeviceUUIDKey"));

        // The downloaded file lands in AppPaths.publicSwiftDir under its original name.
        File received = new File(AppPaths.publicSwiftDir, "photo.png");
        assertEquals("picture", new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8));
        RecentItemEntity record = RecentItemLoader.loadRecentItems(main).get(0);
        assertEquals(received.getAbsolutePath(), record.getPath());
        assertEquals("Bob", record.getOwner());
        assertEquals("uuid-bob", record.getUuid());
        // A received file is stored with isSelf 0 and the sender's name and uuid.
        assertEquals(0, record.getIsSelf());
        // Waits until the shown list holds exactly that one item with the saved file's path.
        idleUntil(() -> recentItems().size() == 1 && received.getAbsolutePath().equals(recentItems().get(0).getPath()));
    }

    @Test
    public void theSendersRecentShowsTheSentFileAndTheReceiversProgress() throws Exception {
        File file = new File(main.getFilesDir(), "notes.txt");
        Files.write(file.toPath(), "notes".getBytes(StandardCharsets.UTF_8));
        AppDataManager data = AppDataManager.getInstance();
        data.getTransferItems().clear();
        // The size given here, 5 bytes, is what the row later shows as "5Byte(s)".
        data.getTransferItems().add(new MediaItem(0, "notes.txt", "notes.txt", file.getPath(), (byte) 3, "text/plain", 0L, 0L, 5L));
        data.refresh();
        // with "Delete originals after transfer" on, the row is the offered copy's
        PrefsHelper.putBoolean(main, "Settings", "delete_after_transfer", true);
        // The copy thread is joined before the offer is sent, so the offer lists the copy made
        // under AppPaths.swiftDir.
        Thread copy = new MediaTransferThread(main, data.getTransferItems());
        copy.start();
        copy.join();
        main.findViewById(R.id.layout_recent).performClick();
        Thread offer = new AssetListSenderThread(main, new DeviceInfo("Carol", PEER, "uuid-carol"), "offer2");
        offer.start();
        // The offer shows as one row in Recent even though nothing answers at PEER yet.
        idleUntil(() -> recentItems().size() == 1);
        View row = recentRow(0);
        assertEquals(main.getString(R.string.frag_recent_send_to) + "Carol",
                ((TextView) row.findViewById(R.id.recent_send_from)).getText().toString());
        // The circular progress indicator shows until a progress report arrives.
        assertEquals(View.VISIBLE, row.findViewById(R.id.recent_file_circular).getVisibility());
        assertEquals("5Byte(s)", ((TextView) row.findViewById(R.id.recent_file_size)).getText().toString());
        // With the setting on, the original file is gone and the row points at the copy in
        // AppPaths.swiftDir.
        assertTrue(!file.exists() && recentItems().get(0).getPath().equals(AppPaths.swiftDir + "/notes.txt"));

        // The report carries the receiver's uuid and file name, which is how it is matched to the
        // row for Carol's offer.
        send("{\"ILSFTInfoType\":\"ILSFTReportProgressInfo\",\"ILSFTUDPContentKey\":{\"ILSFTFileNameKey\":\"notes.txt\","
                + "\"ILSFTProgressKey\":\"100\",\"ILSFTDeviceUUIDKey\":\"uuid-carol\"},\"ILSFTProgressSession\":\"prog2\"}");
        idleUntil(() -> recentItems().get(0).getProgress() == 100);
        row = recentRow(0);
        // At 100 the circular indicator is hidden and the complete icon shown.
        assertEquals(View.GONE, row.findViewById(R.id.recent_file_circular).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.recent_file_complete_icon).getVisibility());
        offer.join();
    }

    @Test
    public void messagesTheListenerCannotReadOrAnswerAreSkipped() throws Exception {
        // Gives the listener time to bind; datagrams sent before that would be lost.
        Thread.sleep(500); // the listener takes its port
        // The messages sent here are plain text, a non-numeric step, and an address that cannot be
        // resolved.
        send("hello");
        send("{\"ILSFTInfoType\":\"ILSFTChangeDeviceInfo\",\"ILSFTUDPContentKey\":{\"ILSFTDeviceOwnerKey\":\"Dan\","
                + "\"ILSFTDeviceIPKey\":\"" + PEER + "\",\"ILSFTDeviceUUIDKey\":\"uuid-dan\"},\"ILSFTMessageStep\":\"two\"}");
        send("{\"ILSFTInfoType\":\"ILSFTChangeDeviceInfo\",\"ILSFTUDPContentKey\":{\"ILSFTDeviceOwnerKey\":\"Eve\","
                + "\"ILSFTDeviceIPKey\":\"[no address]\",\"ILSFTDeviceUUIDKey\":\"uuid-eve\"},\"ILSFTMessageStep\":\"1\"}");
        send("{\"ILSFTInfoType\":\"ILSFTChangeDeviceInfo\",\"ILSFTUDPContentKey\":{\"ILSFTDeviceOwnerKey\":\"Bob\","
                + "\"ILSFTDeviceIPKey\":\"" + PEER + "\",\"ILSFTDeviceUUIDKey\":\"uuid-bob\"},\"ILSFTMessageStep\":\"2\"}");
        // The last announcement being recorded shows the listener kept running after skipping the
        // earlier messages.
        idleUntil(() -> AppDataManager.getInstance().getDeviceMap().containsKey("uuid-bob"));
    }

    @Test
    public void sendsThatFailEndAfterTheirTriesAndAnInterruptEndsTheScan() throws Exception {
        // the peer's address cannot be resolved: every send fails
        Thread offer = new AssetListSenderThread(main, new DeviceInfo("Carol", "[no address]", "uuid-carol"), "offer3");
        Thread report = new ProgressBroadcastThread(main, "uuid", "notes.txt", "100", "[no address]");
        offer.start();
        report.start();
        Thread scan = new DeviceInfoBroadcastThread(main);
        scan.start();
        // Interrupting the scan right away must end it within the one-second join.
        scan.interrupt();
        scan.join(1000);
        // Joins are bounded, so the offer and the report must give up their failing sends within
        // about six seconds each.
        offer.join(6000);
        report.join(6000);
        assertFalse(scan.isAlive() || offer.isAlive() || report.isAlive());
    }
}
