package com.teltavo.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

public final class DeviceInfo {

	private static String randomDeviceId;

	private DeviceInfo() {
		
	}
	
	public static void initialize(final Context context) {
		
	}
	
	/**
	 * @return The carrier code and network code string for the current carrier.
	 */
	public static String getCarrier(Context ctx) {
		String result = "0" + LASUtils.Separator.COMMA.value() + "0";
		TelephonyManager telephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			return result;
		}
		String simOperator = telephonyManager.getNetworkOperator();
		if (TextUtils.isEmpty(simOperator)) {
			return result;
		}
		String carrierCode = simOperator.substring(0, 3);
		String networkCode = simOperator.substring(3);
		return carrierCode + LASUtils.Separator.COMMA.value() + networkCode;
	}
	
	public static String getDeviceId(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = null;
		if (telephonyManager !=null) {
			deviceId = telephonyManager.getDeviceId();
		}
        if (deviceId == null) {
        	if (FileUtils.isSDCardEnabled()) {
        		deviceId = FileHandles.sdcard(".las").readString();
        	}
        	if (TextUtils.isEmpty(deviceId)) {
        		if (randomDeviceId == null) {
        			randomDeviceId = LASUtils.getUUID();
        		}
        		deviceId = randomDeviceId;
        		if (FileUtils.isSDCardEnabled()) {
            		FileHandles.sdcard(".las").writeString(deviceId);
        		}
        	}
        }
        return deviceId;
	}
	/**
	 * @return The Android device's model in lower case.
	 */
	public static String getDeviceMode() {
		return LASUtils.toLowerCase(Build.MODEL);
	}
	
	public static String getDeviceModelByPhoneType(Context context) {
		return isTabletDevice(context) ? "tablet" : "phone";
	}
	
	public static String getDeviceName() {
		return LASUtils.toLowerCase(Build.DEVICE);
	}
	
	public static String getDeviceType() {
		return "android";
	}
	
	/**
	 * Get the Android device's current language. (ex. en, fr, de).
	 */
	public static String getLanguage() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}

	/**
	 * Get the Android device's current default locale. (ex. en_US, en_GB).
	 */
	public static String getLocale() {
		Locale locale = Locale.getDefault();
		return locale.toString();
	}
	
	/**
	 *  Get the Android device's country code and language joined by an underscore. ex: "us_en", "cn_zh", etc.
	 */
	public static String getLocaleInfo() {
		return getNational() + "_" + getLanguage();
	}
	
	 /**
	  * Get the Android device's current country or region code information. (ex. us, uk, cn).
	 */
	public static String getNational() {
		Locale locale = Locale.getDefault();
		return LASUtils.toLowerCase(locale.getCountry());
	}
	
	public static String getNetwork(Context context) {
		
		final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
		
		if (activeNetwork == null) {
			return "other";
		}
		else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		else {
			return getNetworkGeneration(context);
		}
	}

	private static String getNetworkGeneration(Context context) {

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return "other";
		}
		
		switch (tm.getNetworkType()) {

			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_IDEN: 
				return "2g";
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return "3g";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4g";
			default:
				return "other";
		}
	}

	/**
	 * @return The Android OS version.
	 */
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * @return The device resolution.
	 */
	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		return width + LASUtils.Separator.ASTERISK.value() + height;
	}

	/**
	 * Get the Android device's current time zone.
	 */
	public static String getTimeZone() {
		TimeZone tz = TimeZone.getDefault();
		return tz.getDisplayName();
	}
	
	/**
	 * Returns true if any network is connected. Returns false otherwise, including when the network state cannot be read.
	 */
	public static boolean isNetworkAvailable(Context context) {
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// return false if we couldn't get the connectivityManager
		if (connectivityManager == null) {
			return false;
		}
		
		NetworkInfo[] networks = connectivityManager.getAllNetworkInfo();

		// return false if we couldn't get the list of network infos
		if (networks == null) {
			return false;
		}
		
		for (NetworkInfo info : networks) {
			if (info.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}

		return false;
	}
	
	public static boolean isTabletDevice(Context context) {
	    // An extra-large screen with one of these densities counts as a tablet.
	    if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
        	 DisplayMetrics m = context.getResources().getDisplayMetrics();
        	 if(m.densityDpi == DisplayMetrics.DENSITY_MEDIUM || m.densityDpi == DisplayMetrics.DENSITY_HIGH || m.densityDpi == DisplayMetrics.DENSITY_MEDIUM || m.densityDpi == DisplayMetrics.DENSITY_TV
        			 || m.densityDpi == DisplayMetrics.DENSITY_XHIGH){
        	 	    return true;
        	     }
	    }
	    return false;
	}
}
