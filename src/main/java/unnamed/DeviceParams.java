/*
 * Builds the map that describes the device and app: identifiers, download channel, OS and version,
 * device id and model, network, carrier, app version, language, screen resolution and SDK version.
 * The uuid, appId, national, channel, appUserId and appVersion keys match the event map built in
 * AnalyticsParams. The channel check runs before most lookups, and a missing channel throws
 * instead of returning a partial map.
 */
package unnamed;

import android.content.Context;

import com.teltavo.LASConfig;
import com.teltavo.LASInstallation;
import com.teltavo.utils.DeviceInfo;
import com.teltavo.utils.ManifestInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Params for analytics.
 * @hide
 */
public class DeviceParams extends AnalyticsParamsBuilder {

    public Map<String, Object> buildDeviceParams(String token, Context context) {

        Map<String, Object> map = new HashMap<String, Object>();

        map.put("uuid", token);                           //  uuid
        map.put("appId", LASConfig.getApplicationId());            //  appId
        map.put("national", DeviceInfo.getNational());     //  national
        String channel = LASInstallation.getDownloadChannel();

        // Same rule as the event params: without las_channel in the manifest the build throws, so
        // device params and event params fail together.
        if (channel == null) {
            throw new RuntimeException("Please set las_channel in AndroidManifest.xml before using analytics.");
        } else {
            map.put("channel", channel); // channel
        }

        map.put("os", DeviceInfo.getDeviceType());
        map.put("osVersion", DeviceInfo.getOSVersion());

        //string od app user Id
        map.put("appUserId", LASInstallation.getCurrentInstallationId());

        // The network and carrier lookups below also need the context, unlike the static OS,
        // language and model lookups.
        map.put("deviceId", DeviceInfo.getDeviceId(context));
        map.put("deviceModel", DeviceInfo.getDeviceMode());

        map.put("network", DeviceInfo.getNetwork(context));
        map.put("carrier", DeviceInfo.getCarrier(context));

        map.put("appVersion", ManifestInfo.getAppVersion(context));
        map.put("language", DeviceInfo.getLanguage());
        map.put("resolution", DeviceInfo.getResolution(context));

        map.put("sdkVersion", LASConfig.sdkVersion);

        return map;
    }
}
