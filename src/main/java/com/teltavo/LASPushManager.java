package com.teltavo;

import com.teltavo.callback.SaveCallback;
import com.teltavo.callback.SendCallback;

import org.json.JSONObject;

import unnamed.ClientContext;
import unnamed.PushRequest;

/**
 * The {@code LASPushManager} is used to send push notifications that can manage the working progress of the push notification flow. 
 */
public final class LASPushManager {

    // The {@code LASPushManager} is not able to be instantiated.
    private LASPushManager() { }

    /**
     * Send a push data to the LASInstallations matched by the query.
     *
     * @param dataObject The JSON object present the push data.
     * @param query LASQuery the LASInstallation
     */
    public static void sendDataInBackground(JSONObject dataObject, LASQuery<LASInstallation> query)  {
        sendDataInBackground(dataObject, query, null);
    }
    /**
     * Send a push data to the LASInstallations matched by the query.
     *
     * @param data The push data to send.
     * @param query LASQuery the LASInstallation
     * @param callback The callback when sending message is done.
     *
     * @see SendCallback
     */
    public static void sendDataInBackground(JSONObject data,
                                            LASQuery<LASInstallation> query,
                                            SendCallback callback) {
        LASPush push = new LASPush();
        push.setQuery(query);
        push.setData(data);
        sendInBackground(push, callback);
    }
    /**
     * Send a push to InstallationS who can accept push notifications.
     *
     * @param push The push object needed to be sent.
     */
    public static void sendInBackground(LASPush push)  {
        sendInBackground(push, null);
    }
    /**
     * Send a push to InstallationS who can accept push notifications.
     *
     * @param push The push object needed to be sent.
     * @param callback The callback when sending is done.
     *
     * @see SendCallback
     */
    public static void sendInBackground(LASPush push, SendCallback callback) {
        PushRequest<LASPush> request =
                new PushRequest<LASPush>(ClientContext.PUSH, push);
        request.execute(callback);
    }
    /**
     * Send a message to the LASInstallations matched by the query.
     *
     * @param message The message to send.
     * @param query LASQuery the LASInstallation
     */
    public static void sendMessageInBackground(String message,
                                               LASQuery<LASInstallation> query) {
        sendMessageInBackground(message, query, null);
    }
    /**
     * Send a message to the LASInstallations matched by the query.
     *
     * @param message The message to send.
     * @param query LASQuery the LASInstallation
     * @param callback The callback when sending message is done.
     *
     * @see SendCallback
     */
    public static void sendMessageInBackground(String message,
                                               LASQuery<LASInstallation> query,
                                               SendCallback callback) {
        LASPush push = new LASPush();
        push.setQuery(query);
        push.setMessage(message);
        sendInBackground(push, callback);
    }

    /**
     * Subscribes the device to a channel of push notifications.
     *
     * @param channel The channel to subscribe to.
     * @param callback The callback when subscribing to this channel is done.
     *
     * @see SaveCallback
     */
    public static void subscribeInBackground(String channel, SaveCallback callback) {
        LASInstallation current = LASInstallation.getCurrentInstallation();
        current.addChannel(channel);
        LASInstallationManager.saveInBackground(current, callback);
    }
    /**
     * Unsubscribes the device to a channel of push notifications.
     *
     * @param channel The channel to unsubscribe from.
     * @param callback The callback when unsubscribing to this channel is done.
     *
     * @see SaveCallback
     */
    public static void unsubscribeInBackground(String channel, SaveCallback callback) {
        LASInstallation current = LASInstallation.getCurrentInstallation();
        current.removeChannel(channel);
        LASInstallationManager.saveInBackground(current, callback);
    }
}
