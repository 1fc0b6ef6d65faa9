/*
 * Clickable text span that calls startHotspot on the owning HaveSwiftFragment when tapped. It
 * draws in the paint's link color with no underline.
 */
package com.bravavo.swifttransfer.fragment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class HaveSwiftLinkSpan extends ClickableSpan {
	final HaveSwiftFragment fragment;
	String text;

	public HaveSwiftLinkSpan(HaveSwiftFragment fragment, String text) {
		this.fragment = fragment;
		this.text = text;
	}

	@Override
	public void onClick(View view) {
		fragment.startHotspot();
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}
}
