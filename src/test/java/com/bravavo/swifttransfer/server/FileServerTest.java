/*
 * Exercises the HTTP file server that MainActivity brings up on port 22222 by sending it plain
 * HttpURLConnection requests over loopback. A new activity is built before each test and destroyed
 * after it, so each test talks to the server of its own activity, and TestServer is started once
 * for the whole class. The tests cover five behaviours: listing the shared folder, downloading a
 * file and the avatar, refusing a path outside the shared folder, saving a multipart upload as a
 * received recent item, and serving again from a new activity once the old one is gone.
 */
package com.bravavo.swifttransfer.server;

import android.os.Environment;

import com.bravavo.swifttransfer.TestServer;
import com.bravavo.swifttransfer.activity.MainActivity;
import com.bravavo.swifttransfer.media.RecentItemLoader;
import com.bravavo.swifttransfer.model.RecentItemEntity;
import com.bravavo.swifttransfer.util.AppPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The browser's and the peers' side of the app: the file server MainActivity starts on port 22222. */
@RunWith(RobolectricTestRunner.class)
public class FileServerTest {

    /**
     * The tests expect MainActivity's server on this port, reached on loopback only.
     */
    private static final String SERVER = "http://127.0.0.1:22222";

    private ActivityController<MainActivity> controller;

    /**
     * Runs once, before the first activity of the class is built.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, which is when its server is
        // up for the requests below.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Destroying the activity must free port 22222, or the next test's activity could not
        // serve; the last test checks this directly.
        controller.pause().stop().destroy();
    }

    /**
     * Returns the UTF-8 body of a 200 answer, or the text "HTTP <code>" for any other status, so
     * refusals can be asserted as strings; a 404 becomes "HTTP 404".
     */
    private static String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        if (connection.getResponseCode() != 200) {
            return "HTTP " + connection.getResponseCode();
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    @Test
    public void servesTheSharedFolderItsFilesAndTheAvatar() throws Exception {
        assertTrue(get("/").contains("multipart/form-data")); // before anything was sent
        // The file goes under the external storage's .is/Swift folder, which the root page is
        // expected to list as Swift and /Swift/ to list by file name.
        File shared = new File(Environment.getExternalStorageDirectory(), ".is/Swift/notes.txt");
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), "shared bytes".getBytes(StandardCharsets.UTF_8));
        // The avatar is read from the activity's internal files directory, not from the shared
        // folder.
        Files.write(new File(controller.get().getFilesDir(), "avatar.png").toPath(), "avatar bytes".getBytes(StandardCharsets.UTF_8));

        assertTrue(get("/").contains("Swift"));
        assertTrue(get("/Swift/").contains("notes.txt"));
        // Downloads name an absolute path in a URL-encoded query parameter, so its slashes survive
        // as one parameter value.
        assertEquals("shared bytes", get("/download?path=" + URLEncoder.encode(shared.getAbsolutePath(), "UTF-8")));
        assertEquals("avatar bytes", get("/avatar?"));

        // The file exists but lies outside the shared folder, and the server must answer 404 for
        // it.
        File outside = new File(controller.get().getFilesDir(), "private.txt");
        Files.write(outside.toPath(), "private".getBytes(StandardCharsets.UTF_8));
        assertEquals("HTTP 404", get("/download?path=" + URLEncoder.encode(outside.getAbsolutePath(), "UTF-8")));
    }

    @Test
    public void aBrowserUploadIsSavedAndRecordedAsReceived() throws Exception {
        // The multipart body is built by hand with boundary XyZ; the part's filename sets the
        // saved name and the bytes between the blank line and the closing CRLF are its content.
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + "/").openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"photo.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\nuploaded bytes\r\n--XyZ--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());

        // The upload is expected in AppPaths.publicSwiftDir under the part's filename.
        File saved = new File(AppPaths.publicSwiftDir, "photo.jpg");
        assertEquals("uploaded bytes", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // The upload must be the first recent item, with uuid upload_from_webserver and isSelf 0
        // marking it as received from the browser.
        List<RecentItemEntity> recent = RecentItemLoader.loadRecentItems(controller.get());
        assertEquals("photo.jpg", recent.get(0).getFileName());
        assertEquals("upload_from_webserver", recent.get(0).getUuid());
        assertEquals(0, recent.get(0).getIsSelf());
    }

    @Test
    public void theServerEndsWithTheActivityAndTheNextOneServes() throws Exception {
        // The first activity is ended here; tearDown later destroys the one built below.
        controller.pause().stop().destroy();
        // Binding 22222 throws if the first server still holds the port, so closing at once proves
        // the port was released.
        new ServerSocket(22222).close();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(get("/").contains("Upload"));
    }
}
