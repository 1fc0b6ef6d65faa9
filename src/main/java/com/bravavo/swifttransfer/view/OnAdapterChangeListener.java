package com.bravavo.swifttransfer.view;

import android.support.v4.view.bk;

interface OnAdapterChangeListener {
    void onAdapterChanged(bk oldAdapter, bk newAdapter);
}
