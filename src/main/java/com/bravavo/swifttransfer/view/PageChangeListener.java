/*
 * Callback contract a pager notifies of scroll-state changes, partial scroll offsets during
 * movement, and newly selected pages.
 */
package com.bravavo.swifttransfer.view;

public interface PageChangeListener {

    public void onPageScrollStateChanged(int state);

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    public void onPageSelected(int position);
}
