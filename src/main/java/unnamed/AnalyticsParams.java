/*
 * Builds the flat key/value map sent for one analytics event, drawing on the caller's token, event
 * id, duration, timestamp and attributes plus the SDK config, device info, current user, current
 * installation and the app manifest. Optional entries (user id, duration, install date,
 * attributes) are left out when absent, not stored as null or zero. A missing download channel
 * aborts the whole build with an exception, so no map is ever returned without a channel.
 */
package unnamed;

import android.content.Context;

import com.teltavo.LASConfig;
import com.teltavo.LASInstallation;
import com.teltavo.LASUser;
import com.teltavo.utils.DeviceInfo;
import com.teltavo.utils.ManifestInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Params for analytics.
 * @hide
 */
public class AnalyticsParams extends AnalyticsParamsBuilder {

    /**
     * The duration and timestamp arguments, and the installation creation date, all pass through
     * the inherited toSeconds helper before being stored.
     */
    public Map<String, Object> buildEventParams(
            String token,
            Context context,
            String eventId,
            long duration,
            long timestamp,
            Map<String, String> attributes){

        Map<String, Object> map = new HashMap<String, Object>();

        map.put("uuid", token);                           //  uuid
        map.put("appId", LASConfig.getApplicationId());            //  appId
        map.put("national", DeviceInfo.getNational());     //  national
        map.put("eventId", eventId);                       //  eventId
        map.put("os", DeviceInfo.getDeviceType());

        // may be null
        String userId = LASUser.getCurrentObjectId();

        if (userId != null) {
            map.put("userId", userId);
        }

        // A zero or negative duration omits the "duration" key entirely, rather than sending 0.
        if (duration > 0) {
            map.put("duration", toSeconds(duration));
        }

        //string od app user Id
        map.put("appUserId", LASInstallation.getCurrentInstallationId());

        Date date = LASInstallation.getInstallationCreatedDate();

        if (date != null) {
            map.put("userCreateTime", toSeconds(date.getTime()));
        }

        String channel = LASInstallation.getDownloadChannel();

        // Throwing here discards the entries already put, so a missing las_channel makes every
        // event build fail until the manifest is fixed.
        if (channel == null) {
            throw new RuntimeException("Please set las_channel in AndroidManifest.xml before using analytics.");
        } else {
            map.put("channel", channel); // channel
        }

        map.put("appVersion", ManifestInfo.getAppVersion(context));       // appVersion of app
        map.put("timestamp", toSeconds(timestamp));

        // Null or empty attributes omit "attrs"; otherwise the map is nested as a JSONObject
        // value, so {"k":"v"} ends up as an object rather than a quoted string.
        if (attributes != null && !attributes.isEmpty()) {
            JSONObject attrsJson = new JSONObject(attributes);
            map.put("attrs", attrsJson);
        }

        return map;
    }
}
