/*
 * Holds int style resource ids; ReviewDialog passes rateDialogTheme to Dialog as its theme.
 */
package com.bravavo.ilsalib.ilsautils;

public final class StyleIds {
	public StyleIds() {}

	public static final int AppBaseTheme = 2131558405;

	public static final int AppTheme = 2131558406;
	public static final int installDialogTheme = 2131558679;
	public static final int rateDialogTheme = 2131558680;
}
