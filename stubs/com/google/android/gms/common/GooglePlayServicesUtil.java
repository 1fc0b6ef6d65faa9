// Stand-in for Google Play services' GooglePlayServicesUtil (Play services are not rebuilt): answers from
// whether the device has the Play services package, as a device without it would, and records each call
// in calls, which a test can read.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GooglePlayServicesUtil {

    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static int isGooglePlayServicesAvailable(Context context) {
        calls.add("isGooglePlayServicesAvailable " + context.getPackageName());
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    /** A missing Play services package is one the user can install. */
    public static boolean isUserRecoverableError(int errorCode) {
        calls.add("isUserRecoverableError " + errorCode);
        return errorCode == ConnectionResult.SERVICE_MISSING;
    }
}
