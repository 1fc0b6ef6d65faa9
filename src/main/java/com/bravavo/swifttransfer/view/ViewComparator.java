/*
 * Orders pager child views by their PagerLayoutParams: non-decor views come before decor views,
 * and within each group views sort by ascending position.
 */
package com.bravavo.swifttransfer.view;

import android.view.View;

import java.util.Comparator;

class ViewComparator implements Comparator {

    public int compareViews(View view1, View view2){
        // Both casts throw ClassCastException if a view's layout params are not PagerLayoutParams.
        final PagerLayoutParams lp1 = (PagerLayoutParams) view1.getLayoutParams();
        final PagerLayoutParams lp2 = (PagerLayoutParams) view2.getLayoutParams();
        if (lp1.isDecor != lp2.isDecor) {
            return lp1.isDecor ? 1 : -1;
        }
        // Subtraction gives the sign of the order; for example, positions 2 and 5 yield -3, so the
        // first view sorts earlier.
        return lp1.position - lp2.position;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareViews((View) object1, (View) object2);
    }
}
