/*
 * Adapter data observer that forwards both change and invalidation notifications to the owning
 * ViewPagerCompat. Both cases go through the pager's single dataSetChanged path.
 */
package com.bravavo.swifttransfer.view;

import android.database.DataSetObserver;

class PagerDataSetObserver extends DataSetObserver {

    final ViewPagerCompat viewPager;

    PagerDataSetObserver(ViewPagerCompat viewPager){
        this.viewPager = viewPager;
    }

    @Override
    public void onChanged() {
        viewPager.dataSetChanged();
    }

    @Override
    public void onInvalidated() {
        viewPager.dataSetChanged();
    }
}
