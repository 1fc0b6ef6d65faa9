/*
 * Decides when to show a review prompt and stores the state behind that decision. The open count,
 * last check time, saved version and the "later" and "never" flags live in the "ilsreview"
 * preferences through PrefsHelper. The rated mark lives in a file under "Review" named after the
 * app label. shouldShowDialog combines them: a version change removes the rated mark, a new
 * calendar day clears "later", and at least five recorded opens are needed. Once the prompt is
 * chosen, the open count is reset to zero.
 */
package com.bravavo.ilsalib.ilsautils.review;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bravavo.ilsalib.ilsautils.prefs.PrefsHelper;
import com.bravavo.ilsalib.ilsautils.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReviewPrompt {
	private static final String TAG = "ilsreview";

	private static final String PREF_STORE_OPEN_TIMES_TAG = "opentimes";
	private static final String PREF_STORE_DATE_TAG = "date";
	private static final String PREF_STORE_VERSION_TAG = "version";
	private static final String PREF_STORE_RATED_TAG = "rated";
	/**
	 * Joined with the app label to name the rated-mark file, so the mark is kept per label.
	 */
	private static final String PREF_STORE_RATED_STATUS_TAG = "rv_";
	private static final String PREF_STORE_ISLATER_TAG = "later";
	private static final String PREF_STORE_ISNEVER_TAG = "never";
	private static final String PREF_STORE_FILE_TAG = "ilsreview";
	private static final String PREF_STORE_FILE_FOLDER_NAME = "Review";
	
	
	
	protected static String getNowTime() {
		// isNewDay parses with the same pattern, so stored and current times go through one
		// format.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss",Locale.getDefault());
		Date date = new Date();
		return format.format(date);
	}

	protected static void markRated(final Context context) {
		FileStorage.writeFile(context, PREF_STORE_FILE_FOLDER_NAME, PREF_STORE_RATED_STATUS_TAG+ getAppLabel(context),
				PREF_STORE_RATED_TAG);
	}

	protected static void setOpenTimes(final Context context, int times) {
		PrefsHelper.putInt(context, PREF_STORE_FILE_TAG, PREF_STORE_OPEN_TIMES_TAG, times);
	}

	protected static void saveVersion(final Context context, String versionName) {
		PrefsHelper.putString(context, PREF_STORE_FILE_TAG, PREF_STORE_VERSION_TAG, getVersionName(context));
	}

	protected static void setNeverShow(Context context, boolean b) {
		PrefsHelper.putBoolean(context, PREF_STORE_FILE_TAG, PREF_STORE_ISNEVER_TAG, b);
	}

	protected static void setLaterShow(Context context, boolean b) {
		PrefsHelper.putBoolean(context, PREF_STORE_FILE_TAG, PREF_STORE_ISLATER_TAG, b);
	}

	protected static boolean isRated(final Context context) {
		// The mark counts only when the file holds exactly "rated"; a missing or empty file reads
		// as not rated.
		String rated = FileStorage.readFile(context,PREF_STORE_FILE_FOLDER_NAME, PREF_STORE_RATED_STATUS_TAG+ getAppLabel(context));
		if(TextUtils.isEmpty(rated))
			return false;
		else
			return rated.equals(PREF_STORE_RATED_TAG);
	}


	public static boolean isPackageInstalled(Context context, String packageName) {
		// Scans every installed package returned with flags 0 and compares names; the first match
		// returns true.
		for (PackageInfo pi : context.getPackageManager().getInstalledPackages(0)) {
			if (pi.applicationInfo.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	protected static String getVersionName(final Context context) {
		PackageInfo pi;
		try {
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected static String getAppLabel(final Context context) {
		PackageInfo pi;
		try {
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.applicationInfo.loadLabel(context.getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected static Drawable getAppIcon(final Context context) {
		PackageInfo pi;
		try {
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.applicationInfo.loadIcon(context.getPackageManager());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected static boolean isNewDay(Context context) {
		boolean newDay = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss",Locale.getDefault());
		Date date;
		Date nowdate;
		try {
			// When no date is stored, the empty default cannot be parsed. The catch then stores
			// the current time and returns false, so the first call never reports a new day.
			date = (Date) sdf.parseObject(PrefsHelper.getString(context, PREF_STORE_FILE_TAG, PREF_STORE_DATE_TAG, ""));
			nowdate = (Date) sdf.parseObject(getNowTime());
			Logger.debug(TAG+": " + date.toString());
			Logger.debug(TAG+": " + nowdate.toString());
		} catch (ParseException e) {
			Logger.debug(TAG+": isnewday exception.");
			saveDate(context);
			return newDay;
		}

		// Compares year, then month, then day of month in local time. Any later calendar day
		// counts even if its day number is smaller, such as day 2 of the month after day 30. A new
		// day clears "later" and records the current time; shouldShowDialog reaches this only
		// after its "never" test passes.
		if (nowdate.getYear() > date.getYear() || (nowdate.getYear() == date.getYear()
				&& (nowdate.getMonth() > date.getMonth() || (nowdate.getMonth() == date.getMonth() && nowdate.getDate() > date.getDate())))) {
			setLaterShow(context, false);
			newDay = true;
			saveDate(context);
			Logger.debug(TAG+": isnewday");
		}
		return newDay;
	}

	protected static boolean isSameVersion(Context context) {
		// On a version mismatch the rated-mark file is deleted, so a new version can be prompted
		// for again. The stored version itself is not updated here.
		boolean samever = getVersionName(context).equals(PrefsHelper.getString(context, PREF_STORE_FILE_TAG, PREF_STORE_VERSION_TAG, ""));
		if(!samever) {
			FileStorage.deleteFile(context, PREF_STORE_FILE_FOLDER_NAME, PREF_STORE_RATED_STATUS_TAG + getAppLabel(context));
		}
		
		return samever;
	}

	protected static boolean shouldShowDialog(final Context context) {
		boolean show = false;
		// This runs first and unconditionally, so a version change deletes the rated mark before
		// isRated is read below.
		boolean issameversion = isSameVersion(context);

		Logger.debug(TAG+": issameversion: " + issameversion);
		Logger.debug(TAG+": isnevershpw: "
				+ PrefsHelper.getBoolean(context, PREF_STORE_FILE_TAG, PREF_STORE_ISNEVER_TAG, false));
		// skip while "never" holds for this version, or "later" holds and it is still the same day
		if ((!PrefsHelper.getBoolean(context, PREF_STORE_FILE_TAG, PREF_STORE_ISNEVER_TAG, false) || !issameversion)
				&& (isNewDay(context) || !PrefsHelper.getBoolean(context, PREF_STORE_FILE_TAG, PREF_STORE_ISLATER_TAG, false))) {
			int opentimes = getOpenTimes(context);
			Logger.debug(TAG+": isShowDialog, opentime: " + opentimes);
			// Needs at least five recorded opens (opentimes > 4) and no rated mark or a version
			// change. Choosing to show resets the count to 0.
			if (opentimes > 4 && (!isRated(context) || !issameversion)) {
				show = true;
				setOpenTimes(context, 0);
			}
		}
		return show;
	}

	protected static int getOpenTimes(final Context context) {
		return PrefsHelper.getInt(context, PREF_STORE_FILE_TAG, PREF_STORE_OPEN_TIMES_TAG, 0);
	}

	protected static void saveDate(final Context context) {
		PrefsHelper.putString(context, PREF_STORE_FILE_TAG, PREF_STORE_DATE_TAG, getNowTime());
	}
	
}
