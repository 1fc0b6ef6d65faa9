package com.teltavo.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.SparseIntArray;

import com.teltavo.LASLog;
import com.teltavo.utils.ManifestInfo;
import com.teltavo.utils.Validator;

public class LASNotificationManager {
	
	private static LASNotificationManager instance;
	private static Class<? extends Activity> pushCallbackClass = null;
	private static final String logTag = LASNotificationManager.class.getName();
	/**
	 * Cache to store the result of {@code isValidIcon()} calls for resource ids.
	 * Key: resourceId, Value: 0 (icon is invalid), 1 (icon is valid) or -1 (unknown - func has not been called for a given id)
	 */
	private SparseIntArray drawableCache = new SparseIntArray();
	
	private LASNotificationManager() {}
	
	/**
	 * Gets the class that handles a Remote Push callback intent. This class is invoked when a Remote Push is received.
	 * @return The Class object on success. <code>null</code> if {@link #setDefaultPushCallback(Class)} was NOT called before.
	 */
	static Class<? extends Activity> getPushCallbackClass() {
		return pushCallbackClass;
	}
	
	/**
	 * Checks that the notification's icon value is valid.
	 * @param appContext Context used to load the resources.
	 * @param iconId Resource identifier of the icon.
	 * @return <code>true</code> if the given resourceId is a valid drawable, <code>false</code> otherwise.
	 */
	private boolean isValidIcon(Context appContext, int iconId) {
		
		// Check the drawable cache to see if we've already checked this resource id
		int status = drawableCache.get(iconId, -1);
		if (status == -1) {

			// If we got in here this is the first call to this function for the given resource id
			Resources appResources = appContext.getResources();
			Drawable drawable = null;
			try {
				drawable = appResources.getDrawable(iconId);
			} catch (Resources.NotFoundException e) {} // drawable already null
			
			// update cache
			status = drawable != null ? 1 : 0;
			drawableCache.put(iconId, status);
		}
		
		// return true if status = 1
		return status == 1;
	}
	
	/**
	 * @return Singleton instance
	 */
	public static LASNotificationManager getInstance() {
		if (instance == null) {
			instance = new LASNotificationManager();
		}
		return instance;
	}

	/**
	 * The default callback to respond to a new Remote Push event.
	 * If not set then no response will occur when a Remote Push is received.
	 * @param callbackClass The callback activity to launch when a Remote Push is received. 
	 */
	public static void setDefaultPushCallback(Class<? extends Activity> callbackClass) {
		pushCallbackClass = callbackClass;
	}
	
	public Notification createNotification(Context context, Class<? extends Activity> callbackClass, String title, String text, int icon, Bundle extras) {
		
		Validator.assertNotNull(context, "Context");
		Validator.assertNotNull(title, "title", true);
		Validator.assertNotNull(text, "text", true);
		
		if(!isValidIcon(context, icon)) {
		    LASLog.e(logTag, "Icon id: " + icon + " is not a valid drawable. Trying to fall back to default app icon.");
            icon = ManifestInfo.getApplicationIcon(context.getApplicationContext());
		}
		
		if (icon == 0) {
		    LASLog.e(logTag, "Could not find a valid icon id for this app. This is required to create a Notification object to show in the status bar. Make sure that the <application> in in your Manifest.xml has a valid android:icon attribute.");
		}
		
		NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(context).setSmallIcon(icon).setContentTitle(title).setContentText(text)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
		
		if (callbackClass != null) {
			Intent notificationIntent = new Intent();
			notificationIntent.setClass(context, callbackClass);
			if (extras != null) {
				notificationIntent.putExtras(extras);
			}
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			notBuilder.setContentIntent(pendingIntent);
		}
		
		notBuilder.setAutoCancel(true);
		notBuilder.a().flags |= Notification.FLAG_AUTO_CANCEL;
		return notBuilder.build();
	}
	
	public void showNotification(Context context, Notification notification) {
		Validator.assertNotNull(context, "Context");
		Validator.assertNotNull(notification, "Notification");
		
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Use currentTimeMillis so that several notifications can be shown at once
		int id = (int) System.currentTimeMillis();
		notificationManager.notify(id, notification);
	}
	
	public void showNotification(Context context, Class<? extends Activity> callbackClass, String title, String text, int icon, Bundle extras) {
		Notification notification = createNotification(context, callbackClass, title, text, icon, extras);
		showNotification(context, notification);
	}
}
