/*
 * Holds int drawable resource ids as named constants; ReviewDialog reads lib_ic_coins as the coin
 * icon it puts to the right of the rate-now button when coins are offered.
 */
package com.bravavo.ilsalib.ilsautils;

public final class DrawableIds {
	public DrawableIds() {}
	public static final int ic_launcher = 2130837694;
	public static final int ils_bg_app_msg = 2130837738;
	public static final int lib_bg_rate_later = 2130837740;
	public static final int lib_bg_rate_later_normal = 2130837741;
	public static final int lib_bg_rate_later_selected = 2130837742;
	public static final int lib_bg_rate_now = 2130837743;
	public static final int lib_bg_rate_now_normal = 2130837744;
	public static final int lib_bg_rate_now_selected = 2130837745;
	public static final int lib_ic_coins = 2130837746;
}
