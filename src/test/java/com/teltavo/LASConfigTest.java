/*
 * Tests the SDK's start and installation registration against the local TestServer, and holds the
 * helpers the other SDK tests share: setUp, initialize, await, call, stored and settle. setUp
 * points the REST and analytics addresses at the server, mounts the external storage and forgets
 * the loaded installation. initialize then starts the SDK, and firstStart waits until the
 * installation is no longer transient. The tests cover a first start, an upgrade, a reinstall that
 * keeps only the SD card's id, a server that deleted the installation, fetch and delete, and the
 * SDK's file helpers. Every test ends with settle, so pending uploads and Volley's queue do not
 * reach the next test.
 */
package com.teltavo;

import android.app.Application;
import android.os.Environment;
import android.util.Base64;

import com.bravavo.swifttransfer.TestServer;
import com.android.volley.RequestQueue;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltavo.callback.GetCallback;
import com.teltavo.exception.LASException;
import com.teltavo.utils.FileHandles;
import com.teltavo.utils.FileUtils;
import com.teltavo.utils.Md5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ClientContext;
import unnamed.InstallationCommand;
import unnamed.RequestManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's start and its installation registration, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LASConfigTest {

    @Before
    public void pointAtServer() throws Exception {
        setUp();
    }

    /** Points the SDK at the server stand-in, with an SD card and no installation loaded yet. */
    static void setUp() throws Exception {
        // TestServer.start returns the base address; the REST API sits under /2.0 and analytics
        // under /2.0/ana/at.
        String server = TestServer.start();
        TestUtils.useRestServer(server + "/2.0");
        TestUtils.useAnalyticsServer(server + "/2.0/ana/at");
        // The SD card must read as mounted for the SDK to keep its copy of the installation id
        // there, which reinstall relies on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LASInstallation.resetCurrentInstallation();
    }

    static void initialize() {
        LASConfig.initialize(RuntimeEnvironment.getApplication(), TestServer.APP_ID, TestServer.CLIENT_KEY);
    }

    /** Polls the main looper until the check holds, for at most 10 s. */
    static void await(Callable<Boolean> check) throws Exception {
        // The check runs before any waiting, so a condition already met costs nothing; 200 rounds
        // of 50 ms make the 10 s limit, plus the time spent idling.
        for (int i = 0; i < 200 && !check.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The last check turns a timeout into a failed assertion instead of a silent return.
        assertTrue(check.call());
    }

    /** A signed request to the server stand-in, as the SDK signs its own. */
    static JsonObject call(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.start() + "/2.0/" + path).openConnection();
        // The same millisecond timestamp is hashed together with the client key and sent after the
        // comma, as in "<hash>,<now>".
        String now = String.valueOf(System.currentTimeMillis());
        c.setRequestMethod(method);
        c.setRequestProperty("X-LAS-AppId", TestServer.APP_ID);
        c.setRequestProperty("X-LAS-Request-Sign", Md5.encode(now + TestServer.CLIENT_KEY) + "," + now);
        // Only a non-null body opens the output stream; the DELETE below sends none.
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws on getInputStream for a status of 400 or above, so a refused
        // call fails the test with an IOException.
        try (InputStreamReader reader = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** The stored installation with the given installationId, or null. */
    static JsonObject stored(String installationId) throws Exception {
        for (JsonElement o : TestServer.objects("_Installation")) {
            // Every stored installation is expected to carry installationId; a record without it
            // would throw here.
            if (installationId.equals(o.getAsJsonObject().get("installationId").getAsString())) {
                return o.getAsJsonObject();
            }
        }
        return null;
    }

    /** Registers on a first start and returns the installation. */
    static LASInstallation firstStart() throws Exception {
        initialize();
        final LASInstallation installation = LASInstallation.getCurrentInstallation();
        // The tests treat an installation that is no longer transient as registered on the server.
        await(() -> !installation.isTransient());
        return installation;
    }

    /** What a reinstall leaves: only the SD card's copy of the installation id. */
    static void reinstall() {
        // Clears the SDK's files directory and preferences, the two places a reinstall wipes,
        // while the external storage copy stays.
        LASConfig.getFilesDirectory().deleteChildren();
        // commit writes at once, so the next initialize already reads empty preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences(LASConfig.getPreferencesName(), 0).edit().clear().commit();
        LASInstallation.resetCurrentInstallation();
    }

    @Test
    public void initializeRegistersTheInstallationAndFetchesCloudConfig() throws Exception {
        // The config entry exists before the start, so the fetch made at start can bring it.
        call("POST", "classes/_CloudConfig", "{\"name\":\"greeting\",\"defaultValue\":\"hello\"}");
        LASInstallation installation = firstStart();

        JsonObject stored = stored(installation.getInstallationId());
        assertEquals(installation.getObjectId(), stored.get("objectId").getAsString());
        assertEquals("android", stored.get("deviceType").getAsString());
        assertEquals("com.toprankapps.wififiletransfer", stored.get("appIdentifier").getAsString());
        assertEquals("1.0", stored.get("appVersion").getAsString());
        assertEquals(TimeZone.getDefault().getID(), stored.get("timeZone").getAsString());
        await(() -> "hello".equals(LASCloudConfig.getCurrentCloudConfig().getString("greeting", null)));
    }

    @Test
    public void laterStartAfterAnUpgradeSavesTheNewVersion() throws Exception {
        LASInstallation first = firstStart();
        final String id = first.getInstallationId();
        // Forgetting the loaded installation and reading it again must give the same objectId, so
        // the installation was kept locally.
        LASInstallation.resetCurrentInstallation();
        assertEquals(first.getObjectId(), LASInstallation.getCurrentInstallation().getObjectId());
        Application app = RuntimeEnvironment.getApplication();
        // Setting the package's versionName to 2.0 makes the next start see a newer app version,
        // which must reach the same stored installation.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";

        initialize();
        assertEquals(id, LASInstallation.getCurrentInstallationId());
        await(() -> "2.0".equals(stored(id).get("appVersion").getAsString()));
    }

    @Test
    public void startAfterAReinstallFindsTheInstallationAndSavesItAnew() throws Exception {
        final String id = firstStart().getInstallationId();
        reinstall();
        TimeZone zone = TimeZone.getDefault();
        // A different default zone lets the renewed save be recognized by its timeZone; the
        // finally block restores the zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            initialize();
            await(() -> "Asia/Tokyo".equals(stored(id).get("timeZone").getAsString()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void startAfterTheServerForgotTheInstallationCreatesItFresh() throws Exception {
        LASInstallation first = firstStart();
        // The server drops the installation and reinstall wipes the local copy, so the next start
        // must create an installation with a new id.
        call("DELETE", "installations/" + first.getObjectId(), null);
        reinstall();

        initialize();
        final LASInstallation installation = LASInstallation.getCurrentInstallation();
        await(() -> !installation.isTransient());
        assertNotEquals(first.getInstallationId(), installation.getInstallationId());
        assertEquals(installation.getObjectId(), stored(installation.getInstallationId()).get("objectId").getAsString());
        assertNull(stored(first.getInstallationId()));
    }

    @Test
    public void fetchBringsTheServersFields() throws Exception {
        final LASInstallation installation = firstStart();
        // The channels are set on the server only, so finding them on the client shows fetch
        // brought the server's fields.
        call("PUT", "installations/" + installation.getObjectId(), "{\"channels\":[\"news\"]}");
        final LASException[] error = {null};
        final boolean[] done = {false};
        LASInstallationManager.fetchInBackground(installation, new GetCallback<LASInstallation>() {
            @Override
            public void done(LASInstallation object, LASException e) {
                error[0] = e;
                done[0] = true;
            }
        });
        await(() -> done[0]);
        assertNull(error[0]);
        assertEquals("news", installation.getList("channels").get(0));
    }

    @Test
    public void deleteCommandDeletesTheInstallation() throws Exception {
        LASInstallation installation = firstStart();
        // Runs InstallationCommand with ClientContext.DELETE on the registered installation;
        // afterwards the server must hold no installation with its id.
        assertNull(LASObjectTest.run(r -> new InstallationCommand<>(ClientContext.DELETE, installation)
                .execute(LASObjectTest.deleted(r)))[1]);
        assertNull(stored(installation.getInstallationId()));
    }

    @After
    public void waitForUploads() throws Exception {
        settle();
    }

    /**
     * Waits until the SDK's analytics uploads are answered, then leaves the next test a fresh request queue: Volley
     * holds a request back while one to the same address waits for its answer, and Robolectric drops the answers
     * still queued for the main thread when a test ends.
     */
    static void settle() throws Exception {
        // Waits for the event cache to empty, as the analytics tests do.
        await(() -> AnalyticsEvent.getCache().listFiles(50) == null);
        // requestQueue is private, so it is reached by reflection; the queue is stopped and the
        // field set to null so the next test gets a new one.
        Field queue = RequestManager.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(RequestManager.getInstance())).stop();
        queue.set(RequestManager.getInstance(), null);
    }

    /** The SDK's local files: a synchronized handle copies and keeps its encoding; a failed move keeps the source. */
    @Test
    public void localFilesCopyMoveAndReadAsWritten() throws Exception {
        initialize();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "handles");
        FileHandles.FileHandle a = FileHandles.synchronizedHandle(FileHandles.absolute(new File(dir, "a")));
        FileHandles.FileHandle b = FileHandles.synchronizedHandle(FileHandles.absolute(new File(dir, "b")));
        dir.mkdirs();
        // With NO_WRAP set, writeString stores the text as unwrapped Base64 on disk, and
        // readString decodes it back.
        a.setBase64Type(Base64.NO_WRAP);
        a.writeString("text");
        assertEquals("dGV4dA==", new String(Files.readAllBytes(new File(dir, "a").toPath())));
        assertEquals("text", a.readString());
        assertTrue(a.copyTo(b));
        // Reading b through a plain handle gives the Base64 text, so copyTo copied the stored
        // bytes and not the decoded text.
        assertEquals("dGV4dA==", FileHandles.absolute(new File(dir, "b")).readString());

        // A symbolic link pointing to a file that does not exist makes moveDirectoryTo return
        // false; a must then still be in dir.
        Files.createSymbolicLink(new File(dir, "gone").toPath(), new File(dir, "missing").toPath());
        assertFalse(FileHandles.absolute(dir).moveDirectoryTo(FileHandles.absolute(new File(dir.getParentFile(), "moved"))));
        assertTrue(new File(dir, "a").exists());

        // The text is 4097 ASCII letters and one non-ASCII character, encoded with the platform
        // default charset; readString must give the same result as decoding those bytes directly.
        String text = new String(new char[4097]).replace('\0', 'a') + "\u00e9";
        byte[] bytes = text.getBytes();
        assertEquals(new String(bytes), FileUtils.readString(new ByteArrayInputStream(bytes)));
    }
}
