package unnamed;

import android.content.Context;

import com.teltavo.LASInstallation;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEvent2 extends AnalyticsParamsBuilder {


    private Map<String, Object> cachedParams;

    Map<String, Object> buildParams(String eventName, Context context, long startTime,
                                    long duration, Boolean logAll,
                                    Boolean forceRequests, String sessionId, String path) {

        if (cachedParams == null) {
            cachedParams = super.buildBaseParams(context, logAll, forceRequests, startTime, path);
        }

        Map<String, Object> params = super.withDuration(eventName, duration, cachedParams);

        params.put("sessionId", sessionId);
        Date createdDate = LASInstallation.getInstallationCreatedDate();
        if (createdDate != null) {
            params.put("userCreateTime", toSeconds(createdDate.getTime()));
        } else {
            params.put("userCreateTime", 0);
        }

        return params;
    }

    public void addCreateTime(JSONObject jsonObject) {
        Date date = LASInstallation.getInstallationCreatedDate();
        if (date != null
                && jsonObject.optLong("userCreateTime") == 0) {
            try {
                jsonObject.put("userCreateTime", toSeconds(date.getTime()));
            } catch (JSONException e) {
            }
        }
    }
}
