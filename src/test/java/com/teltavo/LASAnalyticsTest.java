/*
 * Drives the SDK's analytics against the local TestServer, which keeps uploads as _Analytics
 * records that the tests read back through uploaded. Before each test, the SDK is pointed at the
 * server and initialized, and the test waits for the event cache to empty. After each test, settle
 * waits again and leaves a new Volley queue. Events logged through LASAnalytics go first into
 * AnalyticsEvent's or PaymentEvent's file cache and leave it once uploaded, so an empty cache is
 * the cue to inspect the server. A random tag in event names, referers and product ids keeps each
 * test's records apart from those left by others.
 */
package com.teltavo;

import android.app.Activity;
import android.app.Application;

import com.bravavo.swifttransfer.TestServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static com.teltavo.LASConfigTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** Analytics: cached events, sessions and pages uploaded to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LASAnalyticsTest {

    /**
     * Used both as the query of this test's analytics address and as the id of the events it logs,
     * so only its own records match.
     */
    private final String tag = UUID.randomUUID().toString();
    private String address;

    /**
     * The analytics address gets a query of its own in each test: Volley holds a request back while
     * one to the same address is unanswered, and Robolectric drops the answers an earlier test
     * left undelivered on the main looper.
     */
    @Before
    public void start() throws Exception {
        LASConfigTest.setUp();
        // TestServer.start returns the base address; the "?" plus tag keeps the path but makes the
        // address unique to this test.
        address = TestServer.start() + "/2.0/ana/at?" + tag;
        TestUtils.useAnalyticsServer(address);
        LASConfigTest.initialize();
        // Uploads queued by initialize are let through first, so each test starts with an empty
        // event cache.
        await(LASAnalyticsTest::cacheEmpty);
    }

    /** The uploaded items of one kind whose key has the value, across all analytics records. */
    static List<JsonObject> uploaded(String kind, String key, String value) throws Exception {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement record : TestServer.objects("_Analytics")) {
            // Records without this kind of array are skipped.
            if (record.getAsJsonObject().has(kind)) {
                for (JsonElement item : record.getAsJsonObject().getAsJsonArray(kind)) {
                    // Items lacking the key are skipped before getAsString is called; matching is
                    // by exact string, so a numeric field compares by its text.
                    if (item.getAsJsonObject().has(key) && value.equals(item.getAsJsonObject().get(key).getAsString())) {
                        items.add(item.getAsJsonObject());
                    }
                }
            }
        }
        return items;
    }

    /**
     * Only a null result counts as empty; an empty array returned by listFiles would not.
     */
    static boolean cacheEmpty() {
        return AnalyticsEvent.getCache().listFiles(50) == null;
    }

    @Test
    public void eventsSessionsAndPagesAreUploadedOnceAndLeaveTheCache() throws Exception {
        // Earlier tests may already have uploaded android sessions, so the count is taken first
        // and exactly one more is expected.
        int sessions = uploaded("Session", "os", "android").size();
        // onResume and onPause take an Activity, so a real one is built and resumed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LASAnalytics.onResume(activity);
        LASAnalytics.onPageStart(tag);
        LASAnalytics.logEvent(tag);
        // The duration goes in as 2000 milliseconds, and the uploaded item is expected to report
        // 2, so it is sent in seconds.
        LASAnalytics.logEvent(tag + "-timed", 2000, Collections.singletonMap("k", "v"));
        LASAnalytics.logEvent(tag + "-attrs", Collections.singletonMap("k", "w"));
        LASAnalytics.onPageEnd(tag);
        LASAnalytics.onPause(activity);
        await(LASAnalyticsTest::cacheEmpty);

        // The first start is expected to upload a NewUser item keyed by this installation id.
        String installationId = LASInstallation.getCurrentInstallationId();
        assertFalse(uploaded("NewUser", "appUserId", installationId).isEmpty());
        assertEquals(sessions + 1, uploaded("Session", "os", "android").size());
        List<JsonObject> pages = uploaded("PageView", "referer", tag);
        assertEquals(1, pages.size());
        // The page view's sessionId must name an uploaded session, tying the page to the session
        // opened by onResume.
        assertFalse(uploaded("Session", "sessionId", pages.get(0).get("sessionId").getAsString()).isEmpty());
        assertEquals(1, uploaded("customEvent", "eventId", tag).size());
        JsonObject timed = uploaded("customEvent", "eventId", tag + "-timed").get(0);
        assertEquals(2, timed.get("duration").getAsInt());
        // A timed event is uploaded with a duration but without a count field.
        assertFalse(timed.has("count"));
        assertEquals("v", timed.getAsJsonObject("attrs").get("k").getAsString());
        assertEquals("w", uploaded("customEvent", "eventId", tag + "-attrs").get(0).getAsJsonObject("attrs").get("k").getAsString());
    }

    @Test
    public void aNetworkFailureKeepsTheEventsForTheNextUpload() throws Exception {
        // Binding port 0 takes a free port, and closing it leaves an address where connections are
        // refused, so the upload fails quickly.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        TestUtils.useAnalyticsServer("http://127.0.0.1:" + closed.getLocalPort() + "/2.0/ana/at");
        LASAnalytics.logEvent(tag);
        // Twenty rounds of idling plus 50 ms let the failed upload run and report back on the main
        // looper within about a second.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // After the failure the event must still be in the cache.
        assertNotNull(AnalyticsEvent.getCache().listFiles(50));

        TestUtils.useAnalyticsServer(address);
        // Once the address works again, the upload carries the kept event along with the new one,
        // and each must arrive exactly once.
        LASAnalytics.logEvent(tag + "-later");
        await(LASAnalyticsTest::cacheEmpty);
        assertEquals(1, uploaded("customEvent", "eventId", tag).size());
        assertEquals(1, uploaded("customEvent", "eventId", tag + "-later").size());
    }

    /** PaymentEvent joins the SDK's tracker when it is first used, here as in the app, after the start. */
    @Test
    public void eachFormOfPurchaseIsCachedAndUploadedWithItsFields() throws Exception {
        // The price 199 is passed as is and must come back unchanged as priceAmount.
        LASProduct product = new LASProduct(tag + "-p", LASProduct.TYPE_IN_APP, 199, "EUR");
        // This form names no pay source; the last assertion of the block checks the default that
        // gets uploaded for it.
        LASAnalytics.logPurchase(product, LASPayment.Status.BILLING_RESPONSE_RESULT_OK);
        LASAnalytics.logPurchase(product, LASPayment.Status.BILLING_REQUEST_START, LASPayment.PAYSOURCE_ALIPAY);
        LASAnalytics.logPurchase(tag + "-f", LASProduct.TYPE_SUBS, "Title", "Text",
                LASPayment.Status.BILLING_RESPONSE_RESULT_ERROR, 500, "JPY", LASPayment.PAYSOURCE_AMAZON_STORE);
        LASAnalytics.logPurchase(new org.json.JSONObject().put("productId", tag + "-j").put("type", "inapp")
                        .put("title", "T").put("price_amount_micros", 990000).put("price_currency_code", "USD"),
                LASPayment.Status.BILLING_RESPONSE_RESULT_USER_CANCELED, LASPayment.PAYSOURCE_PALPAY);
        // Purchases go to PaymentEvent's own cache, so this waits on that cache rather than the
        // event cache.
        await(() -> PaymentEvent.getPaymentCache().listFiles(50) == null);

        List<JsonObject> products = uploaded("Payment", "productId", tag + "-p");
        assertEquals(2, products.size());
        // The two items share a product id and may arrive in either order, so the request-start
        // item is picked by its status "0".
        JsonObject alipay = products.get(products.get(0).get("status").getAsString().equals("0") ? 0 : 1);
        assertEquals("alipay", alipay.get("paySource").getAsString());
        assertEquals(199, alipay.get("priceAmount").getAsInt());
        assertEquals("EUR", alipay.get("priceCurrency").getAsString());
        assertEquals(LASInstallation.getCurrentInstallationId(), alipay.get("installationId").getAsString());
        // indexOf(alipay) ^ 1 turns 0 into 1 and 1 into 0, giving the other item of the pair.
        assertEquals("google_play", products.get(products.indexOf(alipay) ^ 1).get("paySource").getAsString());

        JsonObject fields = uploaded("Payment", "productId", tag + "-f").get(0);
        assertEquals("subs", fields.get("type").getAsString());
        assertEquals("Title", fields.get("title").getAsString());
        assertEquals("Text", fields.get("description").getAsString());
        // The error status is uploaded as "2", and the user-cancelled one below as "1".
        assertEquals("2", fields.get("status").getAsString());
        assertEquals(500, fields.get("priceAmount").getAsInt());
        assertEquals("JPY", fields.get("priceCurrency").getAsString());
        assertEquals("amazon_store", fields.get("paySource").getAsString());

        JsonObject json = uploaded("Payment", "productId", tag + "-j").get(0);
        // For the JSON form, price_amount_micros 990000 is uploaded unchanged as priceAmount.
        assertEquals(990000, json.get("priceAmount").getAsInt());
        assertEquals("palpay", json.get("paySource").getAsString());
        assertEquals("1", json.get("status").getAsString());
    }

    @Test
    public void aCorruptCachedEventIsDroppedAndTheOthersAreUploaded() throws Exception {
        // The entry's data is a lone "{", not valid JSON, and the same entry is put into both
        // caches.
        ILASCache.Entry corrupt = ILASCache.Entry.createEntry("customEvent", "2.0", tag, null);
        corrupt.mData = "{";
        AnalyticsEvent.getCache().put(corrupt);
        PaymentEvent.getPaymentCache().put(corrupt);
        LASAnalytics.logEvent(tag);
        LASAnalytics.logPurchase(new LASProduct(tag, LASProduct.TYPE_IN_APP, 1, "EUR"),
                LASPayment.Status.BILLING_RESPONSE_RESULT_OK);
        // PaymentEvent listens to the tracker of the test that first used it, so it is asked here, as the tracker
        // asks it, off the main thread.
        java.lang.reflect.Constructor<PaymentEvent> payments = PaymentEvent.class.getDeclaredConstructor();
        payments.setAccessible(true);
        // A separate PaymentEvent is made through its private no-argument constructor; only its
        // onEvent is used.
        PaymentEvent payment = payments.newInstance();
        new Thread(() -> payment.onEvent(null)).start();
        // Both caches emptying shows the corrupt entry was dropped from each instead of holding
        // back the valid ones.
        await(LASAnalyticsTest::cacheEmpty);
        await(() -> PaymentEvent.getPaymentCache().listFiles(50) == null);
        assertEquals(1, uploaded("customEvent", "eventId", tag).size());
        assertFalse(uploaded("Payment", "productId", tag).isEmpty());
    }

    /** A pause with no session, as when analytics was off at the resume, still uploads the events. */
    @Test
    public void aPauseWithoutASessionUploadsTheEvents() throws Exception {
        // currentSession is cleared through reflection, so the onPause below finds no session.
        java.lang.reflect.Field session = LASAnalytics.class.getDeclaredField("currentSession");
        session.setAccessible(true);
        session.set(null, null);
        LASAnalytics.logEvent(tag);
        LASAnalytics.onPause(Robolectric.buildActivity(Activity.class).setup().get());
        await(LASAnalyticsTest::cacheEmpty);
        assertEquals(1, uploaded("customEvent", "eventId", tag).size());
    }

    @After
    public void waitForUploads() throws Exception {
        // settle waits for the event cache and replaces Volley's queue for the next test.
        LASConfigTest.settle();
    }
}
