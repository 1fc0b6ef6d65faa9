/*
 * Sends debug and error messages to Android's Log under the tag ILSA_LOGGER, and verbose messages
 * under the caller's tag, but only after setEnabled(true). The flag starts false, so nothing is
 * logged by default.
 */
package com.bravavo.ilsalib.ilsautils.log;

import android.util.Log;

public class Logger {

	private static boolean enabled;
	
	public static void debug(String msg){
		if (enabled) {
			Log.d("ILSA_LOGGER", msg);
		}
	}

	public static void verbose(String tag, String msg) {
		if (enabled) {
			Log.v(tag, msg);
		}
	}

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}
	
	public static void error(String msg) {
		if (enabled) {
			Log.e("ILSA_LOGGER", msg);
		}
	}
	
}
