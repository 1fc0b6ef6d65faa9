/*
 * Base activity that sets up an analytics tracker in onCreate, using two keys read through
 * ConfigLoader's app info, and drives it through the lifecycle: onStart/onStop start and end a
 * session, and onResume/onPause are forwarded to it. While resumed, the activity is also
 * registered as SwiftApplication's current activity, and it clears that on pause.
 */
package com.bravavo.swifttransfer.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bravavo.ilsalib.ilsautils.analytics.AnalyticsTracker;
import com.bravavo.ilsalib.ilsautils.info.ConfigLoader;
import com.bravavo.swifttransfer.SwiftApplication;

public class BaseActivity extends AppCompatActivity {

	/**
	 * Null until onCreate runs, so getAnalytics and the lifecycle hooks below rely on
	 * super.onCreate having been called first.
	 */
	public AnalyticsTracker analytics;
	
	private void initAnalytics() {
		analytics = new AnalyticsTracker(this, ConfigLoader.getInstance().getAppInfo().getFlurryKey(), ConfigLoader.getInstance().getAppInfo().getHockeyAppKey());
	}
	
	public AnalyticsTracker getAnalytics() {
		return analytics;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAnalytics();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		SwiftApplication.getInstance().setCurrentActivity(this);
		analytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing to null on every pause means the current activity is set only between onResume
		// and onPause.
		SwiftApplication.getInstance().setCurrentActivity(null);
		analytics.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		analytics.startSession();
	}

	@Override
	protected void onStop() {
		super.onStop();
		analytics.endSession();
	}
}
