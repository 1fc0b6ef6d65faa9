/*
 * Resolves resources by name rather than by generated R constants, looking each name up with
 * Resources.getIdentifier under the current package and a resource type such as "layout" or
 * "string". Each helper has a form taking a Context and a form that uses
 * LASConfig.getApplicationContext(). The typed helpers for dimensions, drawables and strings then
 * load the value behind the id.
 */
package com.teltavo.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.teltavo.LASConfig;

public class ResourcesUtils {

    /**
     * Returns 0 when no resource of that type and name exists in the package.
     */
    private static int getResourceId(Context context, String className,
                                     String resourceName) {
        String packageName = context.getPackageName();

        return context.getResources()
                .getIdentifier(resourceName, className, packageName);
    }

    public static int anim(Context context, String key) {
        return ResourcesUtils.getResourceId(context, "anim", key);
    }

    public static int anim(String key) {
        return anim(LASConfig.getApplicationContext(), key);
    }

    public static int array(Context context, String key) {
        return getResourceId(context, "array", key);
    }

    public static int array(String key) {
        return array(LASConfig.getApplicationContext(), key);
    }

    public static int color(Context context, String key) {
        return getResourceId(context, "color", key);
    }

    public static int color(String key) {
        return color(LASConfig.getApplicationContext(), key);
    }

    /**
     * An id of 0 from an unknown name makes getDimensionPixelSize throw
     * Resources.NotFoundException, and the same holds for drawable and str. The result is the
     * dimension converted to whole pixels.
     */
    public static int dimen(Context context, String key) {
        int id = getResourceId(context, "dimen", key);

        return context.getResources().getDimensionPixelSize(id);
    }

    public static int dimen(String key) {
        return dimen(LASConfig.getApplicationContext(), key);
    }

    public static Drawable drawable(Context context, String key) {
        int id = getResourceId(context, "drawable", key);

        return context.getResources().getDrawable(id);
    }

    public static Drawable drawable(String key) {
        return drawable(LASConfig.getApplicationContext(), key);
    }

    /**
     * The id is resolved against the application context, not the dialog's, and findViewById
     * returns null when no view in the dialog carries it.
     */
    public static View find(Dialog dialog, String key) {
        return dialog.findViewById(id(key));
    }

    public static View find(View view, String key) {
        return view.findViewById(id(key));
    }

    public static int id(Context context, String key) {
        return getResourceId(context, "id", key);
    }

    public static int id(String key) {
        return id(LASConfig.getApplicationContext(), key);
    }

    public static int layout(Context context, String key) {
        return getResourceId(context, "layout", key);
    }

    public static int layout(String key) {
        return layout(LASConfig.getApplicationContext(), key);
    }

    public static int menu(Context context, String key) {
        return getResourceId(context, "menu", key);
    }

    public static int menu(String key) {
        return getResourceId(LASConfig.getApplicationContext(), "menu", key);
    }

    public static String str(Context context, String key) {
        int id = getResourceId(context, "string", key);

        return context.getString(id);
    }

    public static String str(String key) {
        return str(LASConfig.getApplicationContext(), key);
    }

    /**
     * Returns just the string resource id, 0 for an unknown name, without loading the text.
     */
    public static int strId(String key) {
        return ResourcesUtils
                .getResourceId(LASConfig.getApplicationContext(), "string", key);
    }
}
