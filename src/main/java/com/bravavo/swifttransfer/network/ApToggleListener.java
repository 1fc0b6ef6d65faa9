/*
 * Callback that WifiApToggleTask calls once its hotspot switch has finished.
 */
package com.bravavo.swifttransfer.network;

public interface ApToggleListener {

	void onDone();

}
