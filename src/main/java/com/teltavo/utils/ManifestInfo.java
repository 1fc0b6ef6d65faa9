/*
 * Reads values the app declares about itself from the Android package manager. These are its
 * version name, its icon, meta-data entries under the "las_" keys, and whether a
 * com.google.android.gms.version entry is set. The meta-data getters share one pattern: fetch
 * PackageInfo with GET_META_DATA, walk to applicationInfo.metaData, and fall back to null, an
 * empty string or false when any link is missing. Lookup failures are logged through LASLog rather
 * than thrown.
 */
package com.teltavo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.teltavo.LASLog;

import java.util.List;

public final class ManifestInfo {

    private static final String TAG = ManifestInfo.class.getName();

    private ManifestInfo() {
    }

    /**
     * Looks up the app's own package with GET_META_DATA, without which applicationInfo.metaData is
     * not filled in, plus GET_CONFIGURATIONS. Returns null, after logging, if the package manager
     * does not know the package name.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;

        PackageManager packageManager = context.getPackageManager();

        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA
                            | PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            LASLog.e(TAG, "Unable to get the package info.");
        }

        return packageInfo;
    }

    /**
     * Returns the "las_ad_activity" meta-data string, or null when package info, application info,
     * the meta-data bundle or the key itself is missing.
     */
    public static String getAdActivity(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);

        if (packageInfo != null) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;

            if (applicationInfo != null) {
                Bundle metaData = applicationInfo.metaData;

                if (metaData != null) {
                    String urlSchema =
                            metaData.getString("las_ad_activity");

                    return urlSchema;
                }
            }
        }

        return null;
    }

    /**
     * Returns "" only when package info cannot be loaded; otherwise it returns versionName as
     * declared, which may itself be null.
     */
    public static String getAppVersion(Context context) {
        String appVersion = "";

        PackageInfo packageInfo = getPackageInfo(context);

        if (packageInfo != null) {
            appVersion = packageInfo.versionName;
        }

        return appVersion;
    }

    /**
     * Resource id of the application icon, 0 when none is declared.
     */
    public static int getApplicationIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    /**
     * Same lookup as getPackageInfo but for ApplicationInfo alone, again with GET_META_DATA so
     * that metaData is populated; null on failure.
     */
    public static ApplicationInfo getApplicationInfo(Context context) {
        ApplicationInfo applicationInfo = null;

        PackageManager packageManager = context.getPackageManager();

        try {
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LASLog.e(TAG, "Unable to get the application info.");
        }

        return applicationInfo;
    }

    /**
     * Lists the installed applications visible to this app, each with its meta-data loaded.
     */
    public static List<ApplicationInfo> getApplicationInfos(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> list = packageManager.getInstalledApplications(
                PackageManager.GET_META_DATA);

        return list;
    }

    public static Bundle getApplicationMetaData(Context context) {
        Bundle metaData = null;

        ApplicationInfo applicationInfo = getApplicationInfo(context);

        if (applicationInfo != null) {
            metaData = applicationInfo.metaData;
        }

        return metaData;
    }

    /**
     * Has three outcomes. It gives "" when package info, application info or meta-data is absent,
     * and null when the bundle exists but has no "las_channel" string. Otherwise it gives the
     * value lowercased in the default locale.
     */
    public static String getChannel(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);

        if (packageInfo != null) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;

            if (applicationInfo != null) {
                Bundle metaData = applicationInfo.metaData;

                if (metaData != null) {
                    String channel =
                            metaData.getString("las_channel");

                    return LASUtils.toLowerCase(channel);
                }
            }
        }

        return "";
    }

    /**
     * Same walk as getAdActivity, returning the "las_url_schema" string or null.
     */
    public static String getUrlSchema(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);

        if (packageInfo != null) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;

            if (applicationInfo != null) {
                Bundle metaData = applicationInfo.metaData;

                if (metaData != null) {
                    String urlSchema =
                            metaData.getString("las_url_schema");

                    return urlSchema;
                }
            }
        }

        return null;
    }

    /**
     * Bundle.getInt returns 0 both for a missing key and for a value of another type, so only a
     * non-zero integer entry counts as configured.
     */
    public static boolean hasConfigGmsVersion(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);

        if (packageInfo != null) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;

            if (applicationInfo != null) {
                Bundle metaData = applicationInfo.metaData;

                if (metaData != null) {
                    if (metaData.getInt(
                            "com.google.android.gms.version") != 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
