/*
 * Accessibility delegate that presents ViewPagerCompat to accessibility services under the
 * ViewPager class name. It marks the host scrollable only when the adapter has more than one page.
 * On scroll events it reports the item count and current index. It advertises forward and backward
 * scroll actions from canScrollHorizontally, and performs them by moving the current item one
 * page.
 */
package com.bravavo.swifttransfer.view;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.view.accessibility.AccessibilityRecordCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

class ViewPagerAccessibilityDelegate extends AccessibilityDelegateCompat {

    final ViewPagerCompat viewPager;

    ViewPagerAccessibilityDelegate(ViewPagerCompat viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * A null adapter, or one with zero or one items, counts as not scrollable; for example, a
     * count of 1 gives false and a count of 2 gives true.
     */
    private boolean hasMultiplePages() {
        return viewPager.adapter != null && viewPager.adapter.getCount() > 1;
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        // The event is labelled with the framework ViewPager class name rather than this custom
        // class.
        event.setClassName(ViewPager.class.getName());
        AccessibilityRecordCompat record = new AccessibilityRecordCompat(event);
        record.setScrollable(hasMultiplePages());
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED
                && viewPager.adapter != null) {
            record.setItemCount(viewPager.adapter.getCount());
            // From and to index are both the current item, so the reported range covers only that
            // one page.
            record.setFromIndex(viewPager.currentItem);
            record.setToIndex(viewPager.currentItem);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(ViewPager.class.getName());
        info.setScrollable(hasMultiplePages());
        // Direction 1 means toward higher items and -1 toward lower ones; each action is added
        // only when scrolling that way is currently possible.
        if (viewPager.canScrollHorizontally(1)) {
            info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
        }
        if (viewPager.canScrollHorizontally(-1)) {
            info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Actions handled by the base class take precedence; only unhandled actions fall through
        // to the paging switch.
        if (super.performAccessibilityAction(host, action, args)) {
            return true;
        }

        switch (action) {
            // At an edge the action returns false without moving, and any action other than these
            // two also returns false.
            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD: {
                if (viewPager.canScrollHorizontally(1)) {
                    viewPager.setCurrentItem(viewPager.currentItem + 1);
                    return true;
                }
            } return false;
            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD: {
                if (viewPager.canScrollHorizontally(-1)) {
                    viewPager.setCurrentItem(viewPager.currentItem - 1);
                    return true;
                }
            } return false;
        }

        return false;
    }
}
