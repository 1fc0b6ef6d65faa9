/*
 * Amazon purchase receipt holding a user id and a receipt id. It supplies them to the LASReceipt
 * base as JSON receipt data under the platform name Amazon.
 */
package com.teltavo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receipt of a purchase on the Amazon platform.
 */
public class LASAmazonReceipt extends LASReceipt {
	private String userId;

	private String receiptId;

	/**
	 * Leaves both ids null until the setters are called.
	 */
	public LASAmazonReceipt() {
		super();
	}

	public LASAmazonReceipt(String userId, String receiptId) {
		super();
		this.userId = userId;
		this.receiptId = receiptId;
	}

	@Override
	JSONObject getReceiptData() {
		JSONObject receiptData = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so an unset id is absent from the
			// data; a JSONException is rethrown unchecked.
			receiptData.put("userId", this.userId);
			receiptData.put("receiptId", this.receiptId);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return receiptData;
	}

	@Override
	String getPlatform() {
		return "Amazon";
	}

	public String getReceiptId() {
		return receiptId;
	}

	public String getUserId() {
		return userId;
	}

	public void setReceiptId(String receiptId) {
		this.receiptId = receiptId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
