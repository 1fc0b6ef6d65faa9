/*
 * Holds int layout resource ids; ReviewDialog inflates rate_layout as its content view.
 */
package com.bravavo.ilsalib.ilsautils;

public final class LayoutIds {
	public LayoutIds() {}
	public static final int install_layout = 2130968625;
	public static final int rate_layout = 2130968642;
	public static final int toast_app_msg = 2130968649;
}
