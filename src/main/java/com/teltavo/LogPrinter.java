/*
 * Prints to the Android log only while LASLog.debugEnabled is true; the info, error and debug
 * methods also pass the message to writeDebugLog. The constructor is package-private, so code
 * outside the package uses LASLog.printer.
 */
package com.teltavo;

import android.util.Log;

public class LogPrinter {

	LogPrinter() {

	}

	public void logException(String tag, final Exception e) {
		// Logs the full stack trace text at error priority.
		if (LASLog.debugEnabled)
			Log.e(tag, Log.getStackTraceString(e));
	}

	public void logInfo(String tag, String message) {
		if (LASLog.debugEnabled) {
			Log.i(tag, message);
			writeDebugLog(tag, message);
		}

	}

	public void logError(String tag, String message) {
		if (LASLog.debugEnabled) {
			Log.e(tag, message);
			writeDebugLog(tag, message);
		}
	}

	public void logDebug(String tag, String message) {
		if (LASLog.debugEnabled) {
			Log.d(tag, message);
			writeDebugLog(tag, message);
		}

	}

	private static void writeDebugLog(String TAG, final String message) {
	}

}
