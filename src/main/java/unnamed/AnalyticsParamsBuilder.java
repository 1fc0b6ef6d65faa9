/*
 * Builds the parameter maps sent with analytics events. One map holds app, device, user and
 * session fields; a session map adds a uuid and a duration to a copy of it. Times arrive in
 * milliseconds and are stored as whole seconds through toSeconds.
 */
package unnamed;

import android.content.Context;

import com.teltavo.LASConfig;
import com.teltavo.LASInstallation;
import com.teltavo.LASUser;
import com.teltavo.utils.DeviceInfo;
import com.teltavo.utils.ManifestInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

class AnalyticsParamsBuilder {

    long toSeconds(long mills) {
        // Divides by 1000 at scale 0 with rounding mode 2 (ROUND_CEILING), so any fraction rounds
        // up: 1500 ms gives 2, 1000 gives 1, and 1 gives 1.
        return new BigDecimal(mills).divide(new BigDecimal(1000), 2).longValue();
    }

    Map<String, Object> buildBaseParams(Context context, Boolean upgrade, Boolean push,
                                                long sessionStartTime, String channel) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", LASConfig.getApplicationId());
        params.put("national", DeviceInfo.getNational());
        // A null channel is not sent as empty; it stops the build with a RuntimeException that
        // asks for las_channel in the manifest.
        if (channel != null) {
            params.put("channel", channel);
        } else {
            throw new RuntimeException("Please set las_channel in AndroidManifest.xml before using analytics.");
        }
        params.put("os", DeviceInfo.getDeviceType());
        params.put("osVersion", DeviceInfo.getOSVersion());
        params.put("deviceId", DeviceInfo.getDeviceId(context));
        params.put("language", DeviceInfo.getLanguage());
        params.put("network", DeviceInfo.getNetwork(context));
        params.put("carrier", DeviceInfo.getCarrier(context));
        params.put("resolution", DeviceInfo.getResolution(context));
        params.put("deviceModel", DeviceInfo.getDeviceMode());

        params.put("sdkVersion", LASConfig.sdkVersion);
        params.put("appVersion", ManifestInfo.getAppVersion(context));

        String userId = LASUser.getCurrentObjectId();
        // userId is left out of the map entirely when there is no current user id, rather than put
        // as null.
        if (userId != null) {
            params.put("userId", userId);
        }

        // A null flag counts as false through isTrue.
        params.put("upgrade", isTrue(upgrade));
        params.put("push", isTrue(push));
        params.put("startTime", toSeconds(sessionStartTime));
        params.put("appUserId", LASInstallation.getCurrentInstallationId());

        return params;
    }

    Map<String, Object> withDuration(String uuid, long duration, Map<String, Object> base) {
        // Works on a copy, so the caller's base map stays unchanged and can be reused for other
        // durations.
        Map<String, Object> newClone = new HashMap<String, Object>(base);
        newClone.put("uuid", uuid);
        newClone.put("duration", toSeconds(duration));
        return newClone;
    }

    Map<String, Object> buildSessionParams(String uuid, Context context, long sessionStartTime, long duration,
                                                   Boolean upgrade, Boolean push, String channel) {
        Map<String, Object> base = buildBaseParams(context, upgrade, push, sessionStartTime, channel);
        return withDuration(uuid, duration, base);
    }

    boolean isTrue(Boolean value) {
        return value != null && value;
    }
}
