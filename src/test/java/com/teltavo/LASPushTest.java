/*
 * Checks push under Robolectric: each test runs LASConfigTest.setUp, registers a package under the
 * Play-services name so the SDK can take the GCM path, then gets an installation from firstStart.
 * Background calls report through the callbacks from sent and saved into the single result slot,
 * which tests poll with await and must clear before the next call. Records the SDK writes are read
 * back from TestServer, by installation id through stored or, for pushes, by the random tag
 * through pushed. The display test drives GCMIntentService directly and reads the shadow
 * NotificationManager.
 */
package com.teltavo;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.bravavo.swifttransfer.TestServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teltavo.callback.SaveCallback;
import com.teltavo.callback.SendCallback;
import com.teltavo.exception.LASException;
import com.teltavo.push.GCMIntentService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import static com.teltavo.LASConfigTest.await;
import static com.teltavo.LASConfigTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: sending, channels, GCM registration through the Play-services stand-in, and display. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LASPushTest {

    /**
     * Random per test instance, so it picks this test's channel and push records out of everything
     * TestServer holds, including pushes from other tests.
     */
    private final String tag = UUID.randomUUID().toString();
    /**
     * One slot shared by both callbacks; tests wait for it to become non-null, so it must be set
     * back to null before each further background call or the wait returns at once on the old
     * value.
     */
    private final Object[] result = new Object[1];
    private LASInstallation installation;

    @Before
    public void start() throws Exception {
        LASConfigTest.setUp();
        // A package under the Play-services name makes the SDK find Play services installed, which
        // the registration test needs to get a "gcm-" device token.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        // Runs after the package is installed, so the first start can already see it.
        installation = LASConfigTest.firstStart();
    }

    private SendCallback sent() {
        return new SendCallback() {
            @Override
            public void done(LASException e) {
                // A null error is stored as "ok" rather than null, because null in the slot means
                // the call has not finished yet.
                result[0] = e == null ? "ok" : e;
            }
        };
    }

    private SaveCallback saved() {
        return new SaveCallback() {
            @Override
            public void done(LASException e) {
                // Same convention as sent, for save-style calls such as subscribing.
                result[0] = e == null ? "ok" : e;
            }
        };
    }

    /** The stored push record whose first data value carries the tag in its custom fields. */
    private JsonObject pushed(String key) throws Exception {
        // Returns the first match in TestServer's order, or null when none matches; a record whose
        // first data entry has no customFields is skipped. A message push keeps its text under
        // "alert", so pushed("alert") finds the push whose message is the tag.
        for (JsonElement e : TestServer.objects("_Push")) {
            JsonObject fields = e.getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject()
                    .getAsJsonObject("value").getAsJsonObject("customFields");
            // has(key) guards get: a record without the key compares the tag with null, which is
            // false.
            if (fields != null && tag.equals(fields.has(key) ? fields.get(key).getAsString() : null)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void send(LASPush push) throws Exception {
        // Expects result[0] to be null on entry; otherwise await returns at once and the assertion
        // reads a stale value.
        LASPushManager.sendInBackground(push, sent());
        await(() -> result[0] != null);
        assertEquals("ok", result[0]);
    }

    @Test
    public void gcmRegistrationStoresTheTokenOnTheInstallation() throws Exception {
        // Registration finishes in the background after firstStart, so the token is awaited on the
        // stored installation before it is read.
        await(() -> stored(installation.getInstallationId()).has("deviceToken"));
        JsonObject stored = stored(installation.getInstallationId());
        assertTrue(stored.get("deviceToken").getAsString().startsWith("gcm-"));
        assertEquals("gcm", stored.get("pushType").getAsString());
        // The token kept on the local installation must equal the one the server received.
        assertEquals(stored.get("deviceToken").getAsString(), installation.getDeviceToken());
    }

    @Test
    public void subscribeAndUnsubscribeAChannel() throws Exception {
        LASPushManager.subscribeInBackground(tag, saved());
        await(() -> result[0] != null);
        assertEquals("ok", result[0]);
        JsonArray channels = stored(installation.getInstallationId()).getAsJsonArray("channels");
        assertTrue(channels.toString().contains(tag));

        // Cleared so the next await waits for the unsubscribe callback, not the earlier subscribe
        // result.
        result[0] = null;
        LASPushManager.unsubscribeInBackground(tag, saved());
        await(() -> result[0] != null);
        assertEquals("ok", result[0]);
        assertFalse(stored(installation.getInstallationId()).getAsJsonArray("channels").toString().contains(tag));
    }

    @Test
    public void aPushToAChannelCarriesItsTimeAndExpiry() throws Exception {
        LASPushManager.subscribeInBackground(tag, saved());
        await(() -> result[0] != null);
        // send requires an empty slot.
        result[0] = null;
        LASPush push = new LASPush();
        push.setChannel(tag);
        push.setMessage(tag);
        // An absolute push time is expected to record pushTimeType TIME; an interval of 3 records
        // expirationTimeType INTERVAL with 3 in expirationIntervalNum.
        push.setPushTime(1800000000000L);
        push.setExpirationTimeInterval(3);
        send(push);

        JsonObject record = pushed("alert");
        // Only this installation subscribed to the channel named by the fresh tag, so exactly one
        // id is expected.
        assertEquals(installation.getInstallationId(), record.getAsJsonArray("installationIds").get(0).getAsString());
        assertEquals(1, record.getAsJsonArray("installationIds").size());
        assertEquals(1800000000000L, record.get("pushTime").getAsLong());
        assertEquals(LASPush.PushTimeType.TIME.getValue(), record.get("pushTimeType").getAsString());
        assertEquals(3, record.get("expirationIntervalNum").getAsInt());
        assertEquals(LASPush.ExpirationTimeType.INTERVAL.getValue(), record.get("expirationTimeType").getAsString());
    }

    @Test
    public void dataAndMessagesGoToTheInstallationsAQuerySelects() throws Exception {
        LASQuery<LASInstallation> query = LASQuery.getQuery(LASInstallation.class);
        // Selects just this installation, so the data push and the message push each target one
        // id.
        query.whereEqualTo("installationId", installation.getInstallationId());
        LASPushManager.sendDataInBackground(new JSONObject().put("k", tag), query, sent());
        await(() -> result[0] != null);
        assertEquals("ok", result[0]);
        assertEquals(installation.getInstallationId(), pushed("k").getAsJsonArray("installationIds").get(0).getAsString());
        // No expiry was set on the data push, so its record carries the NEVER expiration type.
        assertEquals(LASPush.ExpirationTimeType.NEVER.getValue(), pushed("k").get("expirationTimeType").getAsString());

        // The message push is not asserted "ok"; it is only checked to have reached one
        // installation, found by its "alert" text.
        result[0] = null;
        LASPushManager.sendMessageInBackground(tag, query, sent());
        await(() -> result[0] != null);
        assertEquals(1, pushed("alert").getAsJsonArray("installationIds").size());
    }

    @Test
    public void aReceivedMessageIsShownAsANotification() throws Exception {
        // An intent shaped like a received GCM message, carrying the tag as its alert.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", tag);
        GCMIntentService service = Robolectric.buildIntentService(GCMIntentService.class, intent).create().get();
        // IntentService declares onHandleIntent protected, so it is reached by reflection and runs
        // synchronously on the test thread.
        Method handle = GCMIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification is expected: the alert text as content and a fixed title string
        // that does not come from the message.
        assertEquals(1, shown.size());
        assertEquals(tag, shadowOf(shown.get(0)).getContentText().toString());
        assertEquals("com.toprankapps.wififiletransfer", shadowOf(shown.get(0)).getContentTitle().toString());
    }

    @After
    public void waitForUploads() throws Exception {
        LASConfigTest.settle();
    }
}
