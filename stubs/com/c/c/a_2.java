// Stand-in for NineOldAndroids' ViewHelper under its shrunk name; hands on to com.nineoldandroids.view.ViewHelper.
package com.c.c;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public final class a_2 {

    /** setAlpha */
    public static void a(View view, float alpha) {
        ViewHelper.setAlpha(view, alpha);
    }

    /** setScaleX */
    public static void b(View view, float scaleX) {
        ViewHelper.setScaleX(view, scaleX);
    }

    /** setScaleY */
    public static void c(View view, float scaleY) {
        ViewHelper.setScaleY(view, scaleY);
    }

    /** setTranslationX */
    public static void d(View view, float translationX) {
        ViewHelper.setTranslationX(view, translationX);
    }
}
