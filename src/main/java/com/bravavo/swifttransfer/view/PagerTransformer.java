/*
 * Hook receiving a page view and a float position, letting an implementation transform that page.
 */
package com.bravavo.swifttransfer.view;

import android.view.View;

public interface PagerTransformer {

	public void transformPage(View page, float position);
}
