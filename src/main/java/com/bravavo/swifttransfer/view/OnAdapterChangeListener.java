/*
 * Callback contract receiving both the previous and the replacement adapter when a pager swaps
 * them.
 */
package com.bravavo.swifttransfer.view;

import android.support.v4.view.PagerAdapter;

interface OnAdapterChangeListener {
    void onAdapterChanged(PagerAdapter oldAdapter, PagerAdapter newAdapter);
}
