/*
 * Holds int view resource ids that ReviewDialog passes to findViewById. Its onClick tells its
 * three buttons apart by matching the clicked view's id against btn_review_now, Btn_review_later
 * and btn_review_never.
 */
package com.bravavo.ilsalib.ilsautils;

public final class ViewIds {
	public ViewIds() {}
	public static final int Btn_install_later = 2131362025;
	public static final int Btn_review_later = 2131362077;
	public static final int btn_install_now = 2131362024;
	public static final int btn_review_never = 2131362078;
	public static final int btn_review_now = 2131362076;
	public static final int dialog_review_layout = 2131362073;
	public static final int install_content = 2131362023;
	public static final int install_title = 2131362022;
	public static final int review_content = 2131362075;
	public static final int review_title = 2131362074;
	public static final int tv_app_msg = 2131362081;
}
