/*
 * Tracks one analytics session through activity resumes and pauses and through page starts and
 * ends. It turns them into session and page events that AnalyticsEvent records and the eventually
 * job posts. onResume and onPause must be paired on the same activity. The pause time is saved in
 * preferences, so a later resume can tell whether the app stayed away longer than sessionTimeout;
 * if it did, a fresh session with a new uuid begins. A page moves from currentPage to lastPage on
 * endPage, and the next startPage sends either a start event or a transition from lastPage.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.teltavo.AnalyticsEvent;
import com.teltavo.LASConfig;
import com.teltavo.LASInstallation;
import com.teltavo.LASLog;
import com.teltavo.utils.LASUtils;
import com.teltavo.utils.ManifestInfo;
import com.teltavo.utils.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsSession {

    /**
     * Static, so all sessions share it, and each constructor overwrites it with the installation's
     * download channel.
     */
    static String channel;

    /**
     * In milliseconds: 30 * 1000 is 30 seconds, compared against differences of
     * System.currentTimeMillis values.
     */
    private static int defaultSessionTimeout = 30 * 1000;

    private static long sessionTimeout = defaultSessionTimeout;

    /* session tracking */
    private long pauseTime;
    private long sessionStartTime;
    private String sessionUuid;
    private TimeSpan timeTracker;
    private SessionAnalytics sessionAnalytics;
    private TimedEvent lastPage;
    private TimedEvent currentPage;
    private Activity resumedActivity;
    private Context context;
    private Boolean pushEnabled;
    private Boolean upgradeDetected;


    public AnalyticsSession() {
        LASLog.printer.logInfo("AnalyticsSession", "start new session");

        pushEnabled = null;
        upgradeDetected = null;
        sessionUuid = LASUtils.getUUID();
        sessionAnalytics = new SessionAnalytics();
        context = LASConfig.getApplicationContext();
        // Zero means no resume has happened yet; onResume fills it in on the first call.
        sessionStartTime = 0;
        resumedActivity = null;
        timeTracker = new TimeSpan();
        channel = LASInstallation.getDownloadChannel();
    }

    public static void setSessionTimeout(long timeout) {
        sessionTimeout = timeout;
    }

    private void checkAppVersion(Context context) {
        String key = "analytics_appVersion";
        String version = PreferencesUtils.getString(context, LASConfig.getPreferencesName(), key, null);
        String appVersion = ManifestInfo.getAppVersion(context);
        // A stored version that is absent or differs from the manifest version, as on a first run,
        // marks an upgrade and stores the new version. A match leaves upgradeDetected null, so
        // onResume checks again next time.
        if (!appVersion.equals(version)) {
            upgradeDetected = true;
            PreferencesUtils.putString(context, LASConfig.getPreferencesName(), key, appVersion);
        }
    }

    private void sendPageEvent(TimedEvent page) {
        JSONObject json = buildEventJson(null, page, upgradeDetected, pushEnabled);
        AnalyticsEvent.recordPageEvent(json);
        LASConfig.getEventuallyJob().postEvent();
    }

    private void sendPageTransition(TimedEvent from, TimedEvent to) {
        // Transitions send false for both flags; only sendPageEvent passes the session's upgrade
        // and push values.
        JSONObject json = buildEventJson(from, to, false, false);
        AnalyticsEvent.recordPageEvent(json);
        LASConfig.getEventuallyJob().postEvent();
    }

    private void sendSessionFragment(boolean sendNow) throws JSONException {
        LASLog.printer.logDebug("AnalyticsSession", "sendSessionFragment");
        JSONObject json = timeTracker.toJson(sessionAnalytics, context,
                upgradeDetected, pushEnabled,
                sessionUuid);
        AnalyticsEvent.recordSessionEvent(json);
        // With sendNow false the fragment is only recorded; true also asks the eventually job to
        // post.
        if (sendNow) {
            LASConfig.getEventuallyJob().postEvent();
        }
    }

    private void sendPageEnd(TimedEvent page) {
        JSONObject json = buildEventJson(page, null, false, false);
        AnalyticsEvent.recordPageEvent(json);
        LASConfig.getEventuallyJob().postEvent();
    }

    private void saveSessionEndTime() {
        PreferencesUtils.putLong(LASConfig.getApplicationContext(),
                LASConfig.getPreferencesName(), "session_end_time", pauseTime);
    }

    private boolean isSessionExpired(long timestamp) {
        long endTime = PreferencesUtils.getLong(LASConfig.getApplicationContext(),
                LASConfig.getPreferencesName(), "session_end_time", 0);

        // A stored end time of 0 means no pause was saved or startNewSession cleared it, so the
        // session never expires from it. For example, an end of 10000 and a resume at 45000 differ
        // by 35000, which is more than 30000, so the session expires.
        return endTime != 0 && timestamp - endTime > sessionTimeout;
    }

    private void flushSession() {
        try {
            sendSessionFragment(true);
        } catch (JSONException ex) {
            LASLog.e("AnalyticsSession", ex);
        }
    }

    private void restartIfExpired(long now) {
        if (isSessionExpired(now)) {
            startNewSession(now);
        }
    }

    public String getSessionId() {
        return sessionUuid;
    }

    JSONObject buildEventJson(TimedEvent from, TimedEvent to, Boolean upgrade, Boolean push) {
        if (from == null) {
            return TimedEvent.buildStartJson(context, sessionUuid, to, upgrade, push);
        } else if (to == null) {
            return TimedEvent.buildEndJson(context, sessionUuid, from, upgrade, push);
        } else {
            return to.toJson(context, sessionUuid, from, upgrade, push);
        }
    }

    public void onPause(Activity activity) {
        LASLog.printer.logDebug("AnalyticsSession", "<-- onPause " + activity.getClass().getName());

        // Compares by identity: a pause for an activity other than the one last resumed, or a
        // second pause, only logs an error.
        if (resumedActivity != activity) {
            LASLog.e("", "Please call onResume() before using onPause().");
        } else {
            resumedActivity = null;
            long timestamp = System.currentTimeMillis();
            timeTracker.setEndTime(timestamp);
            pauseTime = timestamp;
            // The paused activity becomes the context used for the session fragment built next.
            this.context = activity;
            saveSessionEndTime();
            flushSession();
        }
    }

    public void onResume(Activity activity, boolean push) {
        LASLog.printer.logDebug("AnalyticsSession", "--> onResume " + activity.getClass().getName());

        resumedActivity = activity;
        long now = System.currentTimeMillis();

        // start a new session if the app stayed in background longer than the timeout
        restartIfExpired(now);

        // Runs after the expiry check, so a new session's reset tracker takes this resume as its
        // start.
        timeTracker.setStartTime(now);
        if (sessionStartTime == 0) {
            sessionStartTime = now;
        }

        // The push flag comes from the first resume of each session; later resumes ignore it.
        if (pushEnabled == null) {
            pushEnabled = Boolean.valueOf(push);
        }
        if (upgradeDetected == null) {
            checkAppVersion(activity);
        }
    }

    public void startPage(String pageName, long timestamp) {
        LASLog.printer.logDebug("AnalyticsSession", "--> startPage " + pageName);

        // With no ended page a start event is sent; otherwise a transition from lastPage to the
        // new page is sent.
        if (lastPage == null) {
            currentPage = new TimedEvent(pageName, timestamp);
            sendPageEvent(currentPage);
        } else {
            currentPage = new TimedEvent(pageName, timestamp);
            sendPageTransition(lastPage, currentPage);
        }
    }

    void startNewSession(long now) {
        LASLog.printer.logDebug("AnalyticsSession", "start new session");

        // The page that ended before expiry gets its end event under the old uuid, before the uuid
        // is replaced.
        if (lastPage != null) {
            sendPageEnd(lastPage);
        }
        sessionUuid = LASUtils.getUUID();
        sessionAnalytics = new SessionAnalytics();
        pushEnabled = null;
        upgradeDetected = null;
        sessionStartTime = now;
        timeTracker.reset();

        // Moving the ended page out of lastPage means the next startPage sends a start event, not
        // a transition across sessions.
        if (lastPage != null) {
            currentPage = lastPage;
            lastPage = null;
        }

        // Clearing the stored end time keeps isSessionExpired from firing again until the next
        // pause saves one.
        PreferencesUtils.putLong(LASConfig.getApplicationContext(),
                LASConfig.getPreferencesName(), "session_end_time", 0);
    }

    public void endPage(String pageName, long timestamp) {
        LASLog.printer.logDebug("AnalyticsSession", "<-- endPage" + pageName);

        if (currentPage == null) {
            LASLog.e("AnalyticsSession", "Please call startPage() before using endPage().");
        } else {
            currentPage.markTime(timestamp);
            lastPage = currentPage;
            currentPage = null;
        }
    }
}
