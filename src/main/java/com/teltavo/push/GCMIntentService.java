/*
 * Handles incoming Google Cloud Messaging intents on a worker thread. onHandleIntent reads the
 * message type and, only for ordinary data messages with non-empty extras, builds a status-bar
 * notification through LASNotificationManager. That notification uses the "alert" extra as its
 * text, the application icon, and the registered push callback activity. Send-error and deleted
 * messages are ignored. Every intent then ends in GcmBroadcastReceiver.completeWakefulIntent.
 */
package com.teltavo.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.teltavo.LASConfig;
import com.teltavo.LASLog;
import com.teltavo.utils.ManifestInfo;

public class GCMIntentService extends IntentService {
	
	public static final int NOTIFICATION_ID = 1;
	private static final String logTag = GCMIntentService.class.getName();
	
	public GCMIntentService() {
		super("GcmIntentService");
	}
	
	private void showPushNotification(Intent intent) {
    	Context appContext = LASConfig.getApplicationContext();
    	String packageName = appContext.getPackageName();
    	String message = intent.getStringExtra("alert");
    	int applicationIcon = ManifestInfo.getApplicationIcon(appContext);
    	// The package name becomes the title. If no callback class was set, the notification opens
    	// nothing when tapped; otherwise all extras are passed on to that activity.
    	LASNotificationManager.getInstance().showNotification(this, LASNotificationManager.getPushCallbackClass(), packageName, message, applicationIcon, intent.getExtras());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	LASLog.i(logTag, "handle intent service");
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                showPushNotification(intent);
            }
        }

        // Reached on every path, including empty extras or unhandled types.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
