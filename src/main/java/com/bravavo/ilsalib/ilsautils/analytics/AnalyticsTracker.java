/*
 * Ties session and event reporting for one Activity to Flurry, LASAnalytics and HockeyApp crash
 * reporting. The constructor turns LASAnalytics on if it is off. startSession opens at most one
 * Flurry session until endSession closes it, and it registers the crash manager on every call.
 * logEvent sends each event name to both Flurry and LASAnalytics, and onResume and onPause pass
 * the activity to LASAnalytics and to c_2.
 */
package com.bravavo.ilsalib.ilsautils.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.e.a.c_2;
import com.flurry.android.FlurryAgent;
import com.teltavo.LASAnalytics;

import net.hockeyapp.android.CrashManager;

public class AnalyticsTracker {

	private Activity activity;

	private String appKey;
	private String hockeyAppKey;

	private boolean sessionStarted;

	public AnalyticsTracker(Activity activity, String appKey, String hockeyAppKey) {
		this.activity = activity;
		this.appKey = appKey;
		this.hockeyAppKey = hockeyAppKey;
		if (!LASAnalytics.isEnable()) {
			LASAnalytics.setAnalyticsEnabled(true);
		}
	}

	public void startSession() {
		// Both keys must be non-empty after trimming, or a NullPointerException is thrown; a null
		// key fails here as well, on trim().
		if(TextUtils.isEmpty(appKey.trim()) ||TextUtils.isEmpty(hockeyAppKey.trim())){
			throw new NullPointerException();
		}
		// The flag stops a second Flurry session from opening when startSession runs again before
		// endSession.
		if (!sessionStarted) {
			FlurryAgent.onStartSession(activity, appKey);
			sessionStarted = true;
		}
		CrashManager.register(activity, hockeyAppKey);
	}

	public void endSession() {
		if (sessionStarted) {
			FlurryAgent.onEndSession(activity);
			sessionStarted = false;
		}
	}
	
	public void logEvent(String event) {
		FlurryAgent.logEvent(event);
        LASAnalytics.logEvent(event);
	}
	
	public void onResume(Activity act) {
        LASAnalytics.onResume(act);
		c_2.b(act);
    }
	
	public void onPause(Activity act) {
        LASAnalytics.onPause(act);
		c_2.a(act);
	}
}
