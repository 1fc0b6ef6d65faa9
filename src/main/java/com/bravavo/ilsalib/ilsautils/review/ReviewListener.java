/*
 * Callback from ReviewDialog: onReviewAccepted follows the rate-now button, and onReviewDismissed
 * follows later or never.
 */
package com.bravavo.ilsalib.ilsautils.review;

public interface ReviewListener {
	public void onReviewAccepted();

	public void onReviewDismissed();

}
