/*
 * Builds the parameters of a session event on top of AnalyticsParamsBuilder: it adds the session
 * id and the installation's creation time, and can add that time to an event's JSON afterwards.
 */
package unnamed;

import android.content.Context;

import com.teltavo.LASInstallation;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionAnalytics extends AnalyticsParamsBuilder {


    /**
     * Built on the first buildParams call and reused after that, so the context, upgrade, push,
     * start time and channel of later calls are ignored.
     */
    private Map<String, Object> cachedParams;

    Map<String, Object> buildParams(String uuid, Context context, long startTime,
                                    long duration, Boolean upgrade,
                                    Boolean push, String sessionId, String channel) {

        if (cachedParams == null) {
            cachedParams = super.buildBaseParams(context, upgrade, push, startTime, channel);
        }

        Map<String, Object> params = super.withDuration(uuid, duration, cachedParams);

        params.put("sessionId", sessionId);
        Date createdDate = LASInstallation.getInstallationCreatedDate();
        if (createdDate != null) {
            // The creation time is passed from milliseconds through toSeconds.
            params.put("userCreateTime", toSeconds(createdDate.getTime()));
        } else {
            // 0 marks an installation whose creation date is not known yet; addCreateTime later
            // fills in such events.
            params.put("userCreateTime", 0);
        }

        return params;
    }

    public void addCreateTime(JSONObject jsonObject) {
        Date date = LASInstallation.getInstallationCreatedDate();
        // optLong gives 0 for a missing key, so only a missing or zero userCreateTime is filled,
        // and an existing non-zero time is never overwritten.
        if (date != null
                && jsonObject.optLong("userCreateTime") == 0) {
            try {
                jsonObject.put("userCreateTime", toSeconds(date.getTime()));
            } catch (JSONException e) {
            }
        }
    }
}
