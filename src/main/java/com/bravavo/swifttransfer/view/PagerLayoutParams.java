package com.bravavo.swifttransfer.view;

import android.view.ViewGroup;

/** Layout parameters of a ViewPagerCompat child: a page at a position, or a decor view. */
class PagerLayoutParams extends ViewGroup.LayoutParams {

    boolean isDecor;
    int position;

    PagerLayoutParams() {
        super(MATCH_PARENT, MATCH_PARENT);
    }
}
