/*
 * Records a start and end time in milliseconds and turns them into a session analytics JSON object
 * through SessionAnalytics.buildParams. Each toJson call builds the object with a new UUID and the
 * shared AnalyticsSession channel.
 */
package unnamed;

import android.content.Context;

import com.teltavo.utils.LASUtils;

import java.util.Map;

import org.json.JSONObject;

class TimeSpan {
    private long startTime;
    private long endTime;

    public JSONObject toJson(SessionAnalytics sessionAnalytics, Context context, Boolean upgrade, Boolean push, String sessionId) {
        // The duration passed here is already clamped by getDuration.
        Map<String, Object> parameters = sessionAnalytics.buildParams(LASUtils.getUUID(), context, getStartTime(), getDuration(), upgrade, push, sessionId, AnalyticsSession.channel);
        return new JSONObject(parameters);
    }

    /**
     * reset zeroes both times, so getDuration returns 0 until the span is set again.
     */
    public void reset() {
        this.startTime = 0;
        this.endTime = 0;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDuration() {
        // An unset or earlier end gives 0, not a negative value. For example, start 5000 with end
        // 0 gives 0, and start 5000 with end 8000 gives 3000.
        long duration = getEndTime() - getStartTime();
        return (duration <= 0) ? 0 : duration;
    }
}
