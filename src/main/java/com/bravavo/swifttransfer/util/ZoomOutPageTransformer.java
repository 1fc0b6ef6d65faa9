package com.bravavo.swifttransfer.util;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;
import com.bravavo.swifttransfer.view.PagerTransformer;

public class ZoomOutPageTransformer implements PagerTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View v, float position) {
        int pageWidth = v.getWidth();
        int pageHeight = v.getHeight();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            ViewHelper.setAlpha(v, 0);

        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                ViewHelper.setTranslationX(v, horzMargin - vertMargin / 2);
            } else {
                ViewHelper.setTranslationX(v, -horzMargin + vertMargin / 2);
            }

            // Scale the page down (between MIN_SCALE and 1)
            ViewHelper.setScaleX(v, scaleFactor);
            ViewHelper.setScaleY(v, scaleFactor);

            // Fade the page relative to its size.
            ViewHelper.setAlpha(v, MIN_ALPHA +
                   (scaleFactor - MIN_SCALE) /
                   (1 - MIN_SCALE) * (1 - MIN_ALPHA));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            ViewHelper.setAlpha(v, 0);
        }
    }
}
