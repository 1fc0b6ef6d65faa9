/*
 * Switches the Wi-Fi hotspot on or off in the background while a progress dialog is shown.
 * onPreExecute shows the dialog on the UI thread. doInBackground applies an open network named
 * SwiftTransfer through WifiApManager. onPostExecute dismisses the dialog and calls the listener.
 * setListener must be called before the task finishes for the callback to fire.
 */
package com.bravavo.swifttransfer.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.bravavo.swifttransfer.util.WifiApManager;

public class WifiApToggleTask extends AsyncTask<Void, Void, Void> {

	boolean turnOn;

	ProgressDialog pd_starting_ap;

	WifiManager wifiManager;

	WifiApManager apHelper;

	private ApToggleListener listener;

	public WifiApToggleTask(boolean turnOn, Context context) {
		this.turnOn = turnOn;
		pd_starting_ap = new ProgressDialog(context);
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		try {
			// On NoSuchMethodException the trace is printed and apHelper stays null.
			apHelper = new WifiApManager(context);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	protected Void toggleAp(Void vp[]) {
		WifiConfiguration configuration = apHelper.getWifiApConfiguration();
		configuration.SSID = "SwiftTransfer";
		// Open authentication with key management NONE sets up the hotspot with no password.
		configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		configuration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

		if (turnOn) {
			apHelper.setWifiApEnabled(configuration, true);
		} else {
			apHelper.setWifiApEnabled(configuration, false);
			// Normal Wi-Fi is switched back on only when the hotspot is turned off; turning it on
			// leaves Wi-Fi state to WifiApManager.
			wifiManager.setWifiEnabled(true);
		}
		return null;
	}

	public void setListener(ApToggleListener listener) {
		this.listener = listener;
	}

	/**
	 * An IllegalArgumentException from dismiss is swallowed, and because the listener call follows
	 * dismiss in the same try, the listener is then not called.
	 */
	protected void onFinished(Void result) {
		super.onPostExecute(result);
		try {
			pd_starting_ap.dismiss();
			if (listener != null)
				listener.onDone();
		} catch (IllegalArgumentException e) {

		}
	}

	@Override
	protected Void doInBackground(Void... vp) {
		return toggleAp(vp);
	}

	@Override
	protected void onPostExecute(Void v) {
		onFinished(v);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pd_starting_ap.setTitle("Turning WiFi AP " + (turnOn ? "on" : "off") + "...");
		pd_starting_ap.setMessage("...please wait a moment.");
		pd_starting_ap.show();
	}

}
