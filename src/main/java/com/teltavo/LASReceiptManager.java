package com.teltavo;

import com.teltavo.callback.VerifyReceiptCallback;

import unnamed.ReceiptVerifyTask;

/**
 * The class for verifying the in-app purchase receipt.
 */
public final class LASReceiptManager {
	/**
	 * Not allowed.
	 */
	private LASReceiptManager() {}
	
	/**
	 * Verifies the in-app purchase receipt.
	 * @param receipt
	 * @param callback
	 */
	public static void verifyReceiptInBackground(final LASReceipt receipt,
			final VerifyReceiptCallback callback) {
		ReceiptVerifyTask task = new ReceiptVerifyTask(receipt);
		task.execute(callback);
	}
}
