package com.bravavo.swifttransfer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.toprankapps.wififiletransfer.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the splash layout for delayMillis, one second, and then hands off to MainActivity.
 */
public class SplashActivity extends Activity {

	private long delayMillis = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(1);
		setContentView(R.layout.activity_splash_screen);
		getWindow().setFlags(1024, 1024);
		new Timer().schedule(exitTask, delayMillis);
	}

	/**
	 * Runs on the Timer's thread once the delay ends. CLEAR_TOP removes any activities above an
	 * existing MainActivity, and finishing the splash keeps it out of the back stack.
	 */
	TimerTask exitTask = new TimerTask() {
		public void run() {
			Intent intent = new Intent().setClass(SplashActivity.this,
					MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			SplashActivity.this.finish();
		}
	};
}
