/*
 * Collects analytics events through static entry points and hands them to the tracker returned by
 * LASConfig.getEventuallyJob(). Custom events are built into JSON by one shared AnalyticsParams
 * and stored through AnalyticsEvent. They are pushed with postEvent only once pendingEventCount
 * reaches eventFlushCount. Purchases are stored through PaymentEvent and pushed at once. Page and
 * activity lifecycle calls share one volatile AnalyticsSession that onResume creates lazily, so
 * onResume must run before page calls or purchases can see a session. The analyticsEnabled flag
 * gates first-boot tracking and onResume/onPause, but not custom events, purchases or page
 * tracking.
 */
package com.teltavo;

import android.app.Activity;
import android.content.Context;

import com.teltavo.utils.LASUtils;
import com.teltavo.utils.Validator;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import unnamed.AnalyticsParams;
import unnamed.AnalyticsSession;
import unnamed.DeviceParams;

/**
 * The {@code LASAnalytics} class provides methods to track statistics of the
 * application, such as counting how many times a specific event occurs or how
 * long the app is opened for each time.
 */
public final class LASAnalytics {

    private LASAnalytics() {
    }

    private final static String logTag = LASAnalytics.class.getName();

    /**
     * Shared by the lifecycle, page and purchase calls. It is volatile so a session created by
     * onResume on one thread is visible to others. Readers copy it into a local before the null
     * check, so the check and the use see the same instance.
     */
    private static volatile AnalyticsSession currentSession;
    /**
     * A single builder instance reused for every custom event.
     */
    private final static AnalyticsParams eventBuilder = new AnalyticsParams();
    /**
     * Package-visible and set by enableAutoActivityTrack; nothing in this class reads it.
     */
    static boolean autoActivityTrack = true;
    /**
     * The number of custom events to collect before logEvent pushes them. With the default of 1,
     * every logEvent call triggers postEvent. It is package-visible, so other package code can
     * change it.
     */
    static int eventFlushCount = 1;
    private static boolean analyticsEnabled = true;
    /**
     * Counts custom events stored since the last push; both logEvent and onPause reset it to 0.
     */
    private static AtomicInteger pendingEventCount = new AtomicInteger(0);

    /**
     * Builds device parameters for the current UUID, records a new-user event, then pushes
     * immediately. Nothing is recorded when analytics is disabled. LASConfig calls it when the
     * stored application id is missing or differs.
     */
    static void trackFirstBoot(Context context) {
        LASLog.printer.logDebug(logTag, "invoke trackFirstBoot()");
        if (isAnalyticsDisabled()) {
            return;
        }
        DeviceParams deviceBuilder = new DeviceParams();
        Map<String, Object> params = deviceBuilder.buildDeviceParams(LASUtils.getUUID(), context);
        JSONObject json = new JSONObject(params);

        AnalyticsEvent.trackNewUser(json);
        LASConfig.getEventuallyJob().postEvent();
    }

    private static boolean isAnalyticsDisabled() {
        return !isEnable();
    }

    /**
     * Enables or disables auto activity tracking. This flag is true by default.
     *
     * @param autoActivityTracking a flag to enable auto activity tracking
     */
    static public void enableAutoActivityTrack(boolean autoActivityTracking) {
        autoActivityTrack = autoActivityTracking;
    }

    public static boolean isEnable() {
        return analyticsEnabled;
    }

    /**
     * Tracks custom event.
     *
     * @param eventId The identifier of the event. It is used for tracking the
     *                number of occurrences for this specific event. Eg:
     *                "login", "query", "comment".
     */
    public static void logEvent(String eventId) {
        // Delegates with a zero duration and no segmentation map.
        logEvent(eventId, 0, null);
    }

    /**
     * Tracks custom event.
     *
     * @param eventId      The identifier of the event. It is used for tracking the
     *                     number of occurrences for this specific event. Eg:
     *                     "play_movie", "upload_file", "follow".
     * @param milliseconds The duration of the event in milliseconds. Eg: How long of playing
     *                     a movie.
     */
    public static void logEvent(String eventId, long milliseconds,
                                           Map<String, String> attachmentSegmentation) {

        // Only eventId is validated. milliseconds and attachmentSegmentation go to the builder as
        // given, including 0 and null.
        Validator.assertNotNull(eventId, "eventId");
        // The timestamp is taken at logging time, not when the tracker later sends the event.
        Map<String, Object> params = eventBuilder.buildEventParams(LASUtils
                .getUUID(), LASConfig.getApplicationContext(), eventId, milliseconds, new Date().getTime(),
                attachmentSegmentation);
        JSONObject json = new JSONObject(params);

        AnalyticsEvent.trackCustomEvent(json);
        pendingEventCount.incrementAndGet();
        // Example: with eventFlushCount 3, the first two calls only store events. The third call
        // sees a count of 3, posts, and sets the count back to 0.
        if (pendingEventCount.get() >= eventFlushCount) {
            LASConfig.getEventuallyJob().postEvent();
            pendingEventCount.set(0);
        }
    }

    /**
     * Tracks custom event.
     *
     * @param eventId        The identifier of the event. Eg: "login", "play_movie".
     * @param attachmentSegmentation Additional key-value pairs to be tracked
     *                               along with this event.
     */
    public static void logEvent(String eventId,
            Map<String, String> attachmentSegmentation) {
        logEvent(eventId, 0, attachmentSegmentation);
    }

    /**
     * Tracks purchase event.
     *
     * @param product The product to purchase.
     * @param status The status of the purchase.
     */
    public static void logPurchase(LASProduct product, LASPayment.Status status) {
        // Delegates with the Google Play pay source.
        logPurchase(product, status, LASPayment.PAYSOURCE_GOOGLE_PLAY);
    }

    /**
     * Tracks purchase event.
     *
     * @param product The product to purchase.
     * @param status The status of the purchase.
     */
    public static void logPurchase(LASProduct product, LASPayment.Status status, String paySource) {
        // A purchase is tagged with the current session id when a session exists. Before the first
        // onResume, the id stays null.
        String lastSessionId = null;
        AnalyticsSession session = currentSession;
        if (session != null) {
            lastSessionId = session.getSessionId();
        }
        LASPayment packed = new LASPayment(product, status, paySource, lastSessionId);
        // The payment is saved first and then posted straight away, regardless of eventFlushCount
        // and pendingEventCount.
        PaymentEvent.savePayment(packed.toJson());
        LASConfig.getEventuallyJob().postEvent();
    }

    /**
     * Tracks purchase event.
     */
    public static void logPurchase(String productIdentifier, String productType, String title,
                                   String description, LASPayment.Status status, long priceAmount, String priceCurrency,
                                   String paySource) {
        // Same session lookup and save-then-post flow as the product overload, with the LASPayment
        // built from raw transaction fields.
        String lastSessionId = null;
        AnalyticsSession session = currentSession;
        if (session != null) {
            lastSessionId = session.getSessionId();
        }
        LASPayment packed = new LASPayment(productIdentifier, productType, title, description, status, priceAmount, priceCurrency,
                lastSessionId, paySource);
        PaymentEvent.savePayment(packed.toJson());
        LASConfig.getEventuallyJob().postEvent();
    }

    /**
     * Tracks purchase event.
     */
    public static void logPurchase(JSONObject data, LASPayment.Status status, String paySource) {
        // Same flow again, with the LASPayment built from a caller-supplied JSON object.
        String lastSessionId = null;
        AnalyticsSession session = currentSession;
        if (session != null) {
            lastSessionId = session.getSessionId();
        }
        LASPayment packed = new LASPayment(status, data, lastSessionId, paySource);
        PaymentEvent.savePayment(packed.toJson());
        LASConfig.getEventuallyJob().postEvent();
    }

    /**
     * Tracks the end of a page view.
     *
     * @param pageName The name of the page to track. It should have the same
     *                 identifier as the parameter used for
     *                 {@link LASAnalytics#onPageStart(String)}
     */
    public static void onPageEnd(String pageName) {
        // Captured before any check, so the recorded end time is the moment of the call.
        long timestamp = System.currentTimeMillis();
        AnalyticsSession session = currentSession;
        // Without a session the call is logged as an error and ignored; nothing is thrown.
        if (session == null) {
            LASLog.e(logTag, "Please call onPageStart() first.");
            return;
        }
        // pageName is validated only after the session check, so with no session a null name is
        // ignored silently.
        Validator.assertNotNull(pageName, "pageName");
        session.endPage(pageName, timestamp);
    }

    /**
     * Tracks custom page view event. Call this method when the app is switched
     * to a new page or top of the page.
     *
     * @param pageName The name of the page to track, for example "Home Page".
     */
    public static void onPageStart(String pageName) {
        long timestamp = System.currentTimeMillis();
        AnalyticsSession session = currentSession;
        // A missing session only logs a warning here, while onPageEnd logs an error.
        if (session == null) {
            LASLog.w(logTag, "Please call onResume() first.");
            return;
        }
        Validator.assertNotNull(pageName, "pageName");
        session.startPage(pageName, timestamp);
    }

    /**
     * Tracks app close event. Call this method in the activity's onPause.
     *
     * @param activity The foreground Activity.
     */
    public static void onPause(Activity activity) {
        if (isAnalyticsDisabled()) {
            return;
        }
        Validator.assertNotNull(activity, "Activity");
        if (currentSession != null) {
            currentSession.onPause(activity);
        }
        // Pushes all stored events on pause and resets the pending count, so events below the
        // flush threshold are not held across a pause.
        LASConfig.getEventuallyJob().postEvent();
        pendingEventCount.set(0);
    }

    /**
     * Tracks app open event. Call this method in the activity's onResume.
     *
     * @param activity The foreground Activity.
     */
    public static void onResume(Activity activity) {
        if (isAnalyticsDisabled()) {
            return;
        }
        Validator.assertNotNull(activity, "Activity");
        // The session is created once and reused for every later resume; this class never clears
        // it.
        if(currentSession == null) {
            currentSession = new AnalyticsSession();
        }
        currentSession.onResume(activity, false);
    }

    /**
     * Enables or disables analytics tracking. Analytics is enabled (true) by
     * default.
     *
     * @param enabled true if enable analytics, false otherwise.
     */
    public static void setAnalyticsEnabled(boolean enabled) {
        // Affects only the paths that check isEnable(): trackFirstBoot, onResume and onPause.
        analyticsEnabled = enabled;
    }

    /**
     * Specifies the session timeout.
     *
     * @param seconds The session timeout in seconds.
     */
    public static void setSessionContinueSecond(long seconds) {
        // A static setting on AnalyticsSession rather than on currentSession, so it can be called
        // before any onResume.
        AnalyticsSession.setSessionTimeout(seconds * 1000);
    }
}
