/*
 * Click listener for the rate row, set in SettingFragment.onCreateView. It opens the store through
 * ReviewManager, using the fragment's application context.
 */
package com.bravavo.swifttransfer.fragment;

import android.view.View;

import com.bravavo.ilsalib.ilsautils.review.ReviewManager;

class RateClickListener implements View.OnClickListener {
    final SettingFragment fragment;

    RateClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ReviewManager.init(this.fragment.context).openStore();
    }
}
