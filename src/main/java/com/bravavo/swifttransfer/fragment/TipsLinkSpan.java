/*
 * Clickable text span that calls createHotspot on the owning NoSwiftFragment when tapped. It draws
 * in the paint's link color with no underline, like HaveSwiftLinkSpan.
 */
package com.bravavo.swifttransfer.fragment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class TipsLinkSpan extends ClickableSpan {

	final NoSwiftFragment fragment;
	String text;

	public TipsLinkSpan(NoSwiftFragment fragment, String text) {
		this.fragment = fragment;
		this.text = text;
	}

	@Override
	public void onClick(View view) {
		fragment.createHotspot();
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}
}
