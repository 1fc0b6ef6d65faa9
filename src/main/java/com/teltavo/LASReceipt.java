/*
 * Packages an in-app purchase receipt for sending: subclasses supply the platform name and the
 * receipt JSON, and toJson wraps them as "platform" plus a Base64 "receipt" string.
 */
package com.teltavo;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The abstract class for an in-app purchase receipt.
 */
public abstract class LASReceipt {
	public static final String PLATFORM_GOOGLE_PLAY = "GooglePlay";
	public static final String PLATFORM_AMAZON_STORE = "Amazon";

	abstract String getPlatform();

	abstract JSONObject getReceiptData();

	private static final String TAG = LASReceipt.class.getName();

	public JSONObject toJson() {
		JSONObject jsobj = new JSONObject();
		try {
			JSONObject receipt = getReceiptData();
			// The receipt itself is not logged, only its size.
			LASLog.printer.logInfo(TAG, "receipt fields: " + receipt.length());
			jsobj.put("platform", this.getPlatform());
			// Serializes the receipt JSON to text and then to Base64; DEFAULT mode wraps long
			// output across lines. A JSONException is rethrown unchecked.
			jsobj.put("receipt", Base64.encodeToString(getReceiptData().toString().getBytes(), Base64.DEFAULT));
			return jsobj;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
