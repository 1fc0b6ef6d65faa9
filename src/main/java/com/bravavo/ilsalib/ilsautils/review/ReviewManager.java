package com.bravavo.ilsalib.ilsautils.review;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.bravavo.ilsalib.ilsautils.info.ConfigLoader;
import com.bravavo.ilsalib.ilsautils.log.Logger;

public class ReviewManager {

	private static ReviewManager instance;
	private Context context;
	private ReviewDialog dialog;

	private String packageName;
	private int storeTag;

	ReviewManager(Context context) {
		this.context = context;
		packageName = this.context.getPackageName();
		// The store tag must parse as an int, or Integer.parseInt throws NumberFormatException and
		// construction fails.
		storeTag = Integer.parseInt(ConfigLoader.getInstance().getAppInfo().getStoreTag());
		Logger.debug("ilsreview new instance: " + storeTag);
		// Built once and reused by every showReviewDialog call, so coins and listener carry over
		// between calls.
		dialog = new ReviewDialog(this.context, ReviewPrompt.getAppIcon(context),
				ReviewPrompt.getAppLabel(context), 0);
	}

	public static ReviewManager getInstance() {
		return instance;
	}

	public static ReviewManager init(Context context) {
		instance = new ReviewManager(context);
		return instance;
	}

	/**
	 *显示评分对话框。
	 */
	public void showReviewDialog(int coins, ReviewListener listener) {
		Logger.debug("ilsreview: review store tag dialog: " + storeTag);

		// Coins are stored before the display check, so they are kept even when the dialog is not
		// shown.
		dialog.setCoins(coins);
		
		if (!ReviewPrompt.shouldShowDialog(context)) {
			Logger.debug("ilsreview: not show review dialog.");
		} else {
			Logger.debug("ilsreview: show review dialog.");
			// set listener if exist
			if (listener != null) {
				dialog.setListener(listener);
			}
			dialog.show();
		}
	}

	/**
	 * 累计打开App的次数，新的一天或新版本时重新计数。
	 */
	public void incrementOpenTimes() {
		int opentimes = ReviewPrompt.getOpenTimes(context);
		// On a new day or a new version the count is reset to 0 and then incremented, so a counter
		// of 4 from yesterday becomes 1 on today's first open.
		if (ReviewPrompt.isNewDay(context) || !ReviewPrompt.isSameVersion(context)) {
			Logger.debug("ilsreview: isnewday or isnewversion");
			opentimes = 0;
			// This must run before saveVersion; afterwards the versions would match and a
			// never-show choice would survive an upgrade.
			if (!ReviewPrompt.isSameVersion(context)) ReviewPrompt.setNeverShow(context, false);
			ReviewPrompt.saveVersion(context, ReviewPrompt.getVersionName(context));
			ReviewPrompt.setOpenTimes(context, opentimes);
		}
		ReviewPrompt.setOpenTimes(context, ++opentimes);
		Logger.debug("ilsreview: opentime:" + opentimes);
	}

	/**
	 * 跳转到各商店进行评价。
	 */
	public void openStore() {
		// An empty or blank package name throws NullPointerException before any Intent is built.
		if(TextUtils.isEmpty(packageName.trim())){
			throw new NullPointerException();
		}
		Logger.debug("ilsreview: review store tag : " + storeTag);
		if (storeTag == 1) {
			Uri externalUri = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);
			PackageManager pm = context.getPackageManager();
			// When the Play Store app has a launch intent, the http listing opens directly in its
			// AssetBrowserActivity.
			Intent installMarket = pm.getLaunchIntentForPackage("com.android.vending");
			if (installMarket != null) {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, externalUri);
				marketIntent.setClassName("com.android.vending",  "com.android.vending.AssetBrowserActivity");
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
				// Activity, such as the application.
				marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(marketIntent);
			} else {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
				marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				try {
					context.startActivity(marketIntent);
				} catch (ActivityNotFoundException e) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, externalUri).setFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			}
		} else if (storeTag == 2) {
			String url = null;
			if (ReviewPrompt.isPackageInstalled(context, "com.amazon.venezia")) {
				url = "amzn://apps/android?p=" + packageName;
			} else {
				url = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

}
