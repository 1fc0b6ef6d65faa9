// Stand-in for Google Cloud Messaging's GoogleCloudMessaging (GCM is a push service, not rebuilt): register
// fails as on a device without Play services, and where the device has them (GooglePlayServicesUtil) it
// hands out a new registration token; each call is recorded in calls, which a test can read.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static GoogleCloudMessaging getInstance(Context context) {
        calls.add("getInstance " + context.getPackageName());
        GoogleCloudMessaging gcm = new GoogleCloudMessaging();
        gcm.context = context;
        return gcm;
    }

    private Context context;

    public String register(String... senderIds) throws IOException {
        calls.add("register " + Arrays.toString(senderIds));
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
        }
        return "gcm-" + UUID.randomUUID();
    }

    /** The type of a received GCM intent: its message_type extra, a plain message when it has none. */
    public String getMessageType(Intent intent) {
        calls.add("getMessageType " + intent.getAction());
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
