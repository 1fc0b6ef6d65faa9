package com.teltavo;

import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.utils.DeviceInfo;
import com.teltavo.utils.Validator;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonConverter;
import unnamed.NoObjectsEncoder;

/**
 * A {@code LASPush} object represents all of the data for a push notification.
 */

public class LASPush {

    private JSONObject data;

    private Set<String> channels;

    private Boolean pushToAndroid;

    private Boolean pushToIOS;

    private Long pushTime;

    private PushTimeType pushTimeType = PushTimeType.NOW;

    private Long expirationInterval;

    private Long expirationTime;

    private ExpirationTimeType expirationTimeType = ExpirationTimeType.NEVER;

    private ExpirationUnits expirationUnits;

    private LASQuery<LASInstallation> query;

    /** Creates a new push notification. */
    public LASPush() { }

    /*
     * Internal helper. Resets the set of channels to an empty set. Creates the set if needed.
     */
    private void resetChannels() {
        if (channels == null) {
            channels = new HashSet<>();
        } else {
            channels.clear();
        }
    }

    /**
     * Add new items in data array.
     */
    private void addDataEntries(JSONArray dataArray) {
        addPlatformEntries(dataArray);
        addAndroidMessage(dataArray);
    }
    
    /**
     * Add pushTime and PushTimeType object to data
     */
    private void putPushTime(JSONObject data) {
        switch(pushTimeType) {
            case TIME:
                try {
                    data.put("pushTimeType", pushTimeType.getValue());
                } catch (JSONException e) {
                    throw LASExceptionHandler.encodeJsonError("pushTimeType", e);
                }
                try {
                    data.put("pushTime", pushTime);
                } catch (JSONException e) {
                    throw LASExceptionHandler.encodeJsonError("pushTime", e);
                }
                break;
            default:
                try {
                    data.put("pushTimeType", PushTimeType.NOW.getValue());
                } catch (JSONException e) {
                    throw LASExceptionHandler.encodeJsonError("pushTimeType", e);
                }
                break;
        }
    }
    
    /**
     * Add items for Android device into data array to send message
     */
    private void addAndroidMessage(JSONArray dataArray) {
        JSONObject androidAdd = new JSONObject();
        JSONObject android = new JSONObject();
        
        try {
            android.put("deviceType", "android");
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("deviceType", e);
        }
        try {
            android.put("messageType", "json");
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("messageType", e);
        }
        
        // The collapse key is taken from the current time.
        JSONObject value = new JSONObject();
        try {
            value.put("collapseKey", "" + System.currentTimeMillis());
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("collapseKey", e);
        }
        
        try {
            value.put("timeToLive", 5);
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("timeToLive", e);
        }
        
        try {
            value.put("delayWhileIdle", true);
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("delayWhileIdle", e);
        }
        
        // The push data is sent as custom fields.
    	try {
            value.put("customFields", data);
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("customFields", e);
        }
        
        try {
            android.put("value", value);
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("value", e);
        }
        
        dataArray.put(android);
    }

    /**
     * Add expiration time type and expiration time to data
     */
    private void putExpiration(JSONObject data) {
        if (expirationTime != null) {
            try {
                data.put("expirationTimeType", ExpirationTimeType.TIME.getValue());
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("expirationTimeType", e);
            }
            try {
                data.put("expirationTime", expirationTime);
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("expirationTime", e);
            }
        } else if (expirationInterval != null) {
            try {
                data.put("expirationTimeType", ExpirationTimeType.INTERVAL.getValue());
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("expirationTimeType", e);
            }
            try {
                data.put("expirationIntervalNum", expirationInterval);
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("expirationIntervalNum", e);
            }
            try {
                data.put("expirationUntis", expirationUnits == null ? null : expirationUnits.getValue());
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("expirationlUnits", e);
            }
        } else {
            try {
                data.put("expirationTimeType", ExpirationTimeType.NEVER.getValue());
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("expirationTimeType", e);
            }
        }
    }
    
    /**
     * Add items per platform into data array; currently adds nothing.
     */
    private void addPlatformEntries(JSONArray dataArray) {
    }

    /**
     * Clear previous stored expiration time
     */
    public void clearExpiration() {
        expirationTime = null;
        expirationInterval = null;
    }
    /**
     * Clear previous stored push time
     */
    public void clearPushTime() {
        pushTime = null;
        pushTimeType = PushTimeType.NOW;
    }
    /**
     * Set a single channel to send push
     */
    public void setChannel(String channel) {
        Validator.assertNotNull(channel, "Channel", false);
        resetChannels();
        channels.add(channel);
        // Turn off push to query if we try to use channels.
        query = null;
    }
    /**
     * Set a group channels to send push
     */
    public void setChannels(Collection<String> collection) {
        Validator.assertNotNull(collection, "Channels", false);
        for (String channel : collection) {
            Validator.assertNotNull(channel, "Channel", false);
        }

        resetChannels();
        channels.addAll(collection);
        // Turn off push to query if we try to use channels.
        query = null;
    }
    /**
     * Set push data content
     */
    public void setData(JSONObject data) {
        this.data = data;
    }
    /**
     * Set expiration time
     */
    public void setExpirationTime(long timeStamp, ExpirationUnits units) {
        Validator.assertIsPositiveNumber(timeStamp, "expirationTime");
        this.expirationTime = timeStamp;
        this.expirationUnits = units;
        this.expirationInterval = null;
    }
    /**
     * Set expiration interval time
     */
    public void setExpirationTimeInterval(long timeInterval) {
        Validator.assertIsPositiveNumber(timeInterval, "timeInterval");
        this.expirationTime = null;
        this.expirationUnits = null;
        this.expirationInterval = timeInterval;
    }

    /**
     * Sets the message of the push notification.
     * See {@link #setData(org.json.JSONObject)}.
     * @param message The new text of the push message.
     */
    public void setMessage(String message) {
        if (data == null) {
            data = new JSONObject();
        }

        try {
            data.put("alert", message);
        } catch (JSONException e) {
           throw LASExceptionHandler.encodeJsonError("setMessage", e);
        }
    }
    /**
     * Set real push time
     */
    public void setPushTime(long timeStamp) {
        Validator.assertIsPositiveNumber(timeStamp, "pushTime");
        this.pushTime = timeStamp;
        pushTimeType = PushTimeType.TIME;
    }
    /**
     * Sets whether this push notification should be delivered to Android devices.
     * <p>
     * You cannot set the push targets (i.e. {@code setPushToAndroid()} or {@code setPushToIOS()})
     * when pushing to a query.
     * @param pushToAndroid Whether to deliver this push to Android devices.
     */
    @Deprecated
    public void setPushToAndroid(boolean pushToAndroid) {
        if (query != null) {
            throw new IllegalArgumentException("Cannot set push targets "+
                                               "(i.e. setPushToAndroid or "+
                                               "setPushToIOS) when pushing "+
                                               "to a query");
        }

        this.pushToAndroid = pushToAndroid;
    }

    /**
     * Sets whether this push notification should be delivered to iOS devices.
     * <p>
     * You cannot set the push targets (i.e. {@code setPushToAndroid()} or {@code setPushToIOS()})
     * when pushing to a query.
     * @param pushToIOS Whether to deliver this push to iOS devices.
     */
    @Deprecated
    public void setPushToIOS(boolean pushToIOS) {
        if (query != null) {
            throw new IllegalArgumentException("Cannot set push targets "+
                                               "(i.e. setPushToAndroid "+
                                               "or setPushToIOS) when pushing"+
                                               " to a query");
        }

        this.pushToIOS = pushToIOS;
    }

    /**
     * Sets the query to use to get the LASInstallations to send this push to.
     * You can only use this method when you are sending to LASInstallations.
     * This clears any channels previously set.
     * @param query The LASQuery to use to get the LASInstallations to send
     *              this push to.
     */
    public void setQuery(LASQuery<LASInstallation> query) {
        Validator.assertNotNull(query, "Query", true);
        if (!query.getClassName().equals(LASObject.classNameOf(LASInstallation.class))) {
            throw new RuntimeException("Can only push to a query for Installations.");
        }

        if (channels != null) {
            channels.clear();
        }
        this.query = query;
    }

    public JSONObject toJSONObjectForSending() {
        JSONObject result = new JSONObject();

        if (query != null) {
            JSONObject whereQueryJSON =
                    (JSONObject) JsonConverter.encodeValue(query.getConditions(), NoObjectsEncoder.getInstance());
            try {
                result.put("where", whereQueryJSON);
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("where", e);
            }
        } else if (channels != null) {
            LASQuery<LASInstallation> channelsQuery = LASQuery.getQuery(LASInstallation.class);
            channelsQuery.whereContainedIn("channels", channels);
            JSONObject whereChannelsJSON =
                    (JSONObject) JsonConverter.encodeValue(channelsQuery.getConditions(), NoObjectsEncoder.getInstance());
            try {
                result.put("where", whereChannelsJSON);
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("where", e);
            }
        }
        
        JSONArray dataArray = new JSONArray();
        addDataEntries(dataArray);
        try {
            result.put("data", dataArray);
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("data", e);
        }
        putPushTime(result);
        putExpiration(result);

        return result;
    }

    /**
     * For testing only.
     */
    public JSONObject toJSONObjectForSendingTest() {
        JSONObject result = new JSONObject();

        if (query != null) {
            JSONObject whereQueryJSON =
                    (JSONObject) JsonConverter.encodeValue(query.getConditions(), NoObjectsEncoder.getInstance());
            try {
                result.put("where", whereQueryJSON);
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("where", e);
            }
        }

        JSONArray dataArray = new JSONArray();
        addDataEntries(dataArray);
        try {
            result.put("data", dataArray);
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("data", e);
        }

        putPushTime(result);
        String tz = DeviceInfo.getTimeZone();
        try {
            result.put("pushTz", tz);
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("pushTz", e);
        }
        putExpiration(result);

        return result;
    }

    /**
     * <p>Real push time type
     *      <strong>time, now.</strong>
     * </p>
     *
     * @see #TIME
     * @see #NOW
     */
    public enum PushTimeType {
    	TIME("time"),
    	NOW("now");
    
        private String value;
    
        PushTimeType(String value) {
            this.value = value;
        }
    
        public String getValue() {
            return value;
        }
    }

    /**
     * <p>Expiration time type can be:
     *      <strong>time, never, interval.</strong>
     * </p>
     *
     * @see #TIME
     * @see #NEVER
     * @see #INTERVAL
     */
    public enum ExpirationTimeType {
    	TIME("time"),
    	NEVER("never"),
    	INTERVAL("interval");
    
        private String value;
    
        ExpirationTimeType(String value) {
            this.value = value;
        }
    
        public String getValue() {
            return value;
        }
    }

    /**
     * <p>Expiration time units can be:
     *      <strong>hours, days.</strong>
     * </p>
     *
     * @see #HOURS
     * @see #DAYS
     */
    public enum ExpirationUnits {
    	HOURS("hours"),
    	DAYS("days");
    
        private String value;
    
        ExpirationUnits(String value) {
            this.value = value;
        }
    
        public String getValue() {
            return value;
        }
    }
}
