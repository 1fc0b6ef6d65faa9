/*
 * Holds int string resource ids. ReviewDialog formats review_title and review_content with the app
 * name through String.format, and appends " +" and the coin count to review_now, so 5 coins gives
 * the review_now text followed by " +5".
 */
package com.bravavo.ilsalib.ilsautils;

public final class StringIds {
	public StringIds() {}
	public static final int app_name = 2131492894;
	public static final int cancel = 2131492895;
	public static final int install_content = 2131492928;
	public static final int install_later = 2131492929;
	public static final int install_now = 2131492930;
	public static final int install_thanks = 2131492931;
	public static final int ok = 2131492940;
	public static final int review_content = 2131492945;
	public static final int review_later = 2131492946;
	public static final int review_nerver = 2131492947;
	public static final int review_now = 2131492948;
	public static final int review_thanks = 2131492949;
	public static final int review_title = 2131492950;
	public static final int version_released = 2131492968;
}
