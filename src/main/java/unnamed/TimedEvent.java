package unnamed;

import android.content.Context;

import com.teltavo.utils.LASUtils;

import java.util.Map;

import org.json.JSONObject;

class TimedEvent {
    public static final MapBuilder mapBuilder = new MapBuilder();
    private String uuid;
    private String name;
    private long startTime;
    private long endTime;

    public TimedEvent(String eventName, long startTime) {
        initialize(eventName, startTime);
    }

    public static JSONObject buildNewJson(Context context, String installId, TimedEvent timedEvent, Boolean appInForeground, Boolean appInstanceExists) {
        Map<String, Object> parameters = mapBuilder.build(LASUtils.getUUID(), context, timedEvent.getStartTime(), appInForeground, appInstanceExists, timedEvent, null, installId, AnalyticsSession.installationId);
        return new JSONObject(parameters);
    }

    private void initialize(String eventName, long startTime) {
        this.name = eventName;
        this.startTime = startTime;
        this.uuid = LASUtils.getUUID();
        this.endTime = 0;
    }

    public static JSONObject buildJson(Context context, String installId, TimedEvent timedEvent, Boolean appInForeground, Boolean appInstanceExists) {
        Map<String, Object> parameters = mapBuilder.build(timedEvent.getUuid(), context, timedEvent.getStartTime(), appInForeground, appInstanceExists, null, timedEvent, installId, AnalyticsSession.installationId);
        return new JSONObject(parameters);
    }

    public String getName() {
        return name;
    }

    public void markTime(long time) {
        if (this.startTime == 0) {
            this.startTime = time;
        } else {
            this.endTime = time;
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public JSONObject toJson(Context context, String installId, TimedEvent trueEvent, Boolean appForeground, Boolean appInstanceExists) {
        Map<String, Object> parameters = mapBuilder.build(getUuid(), context, getStartTime(), appForeground, appInstanceExists, trueEvent, this, installId, AnalyticsSession.installationId);
        return new JSONObject(parameters);
    }

    public long getDuration() {
        long duration = getEndTime() - getStartTime();
        return (duration <= 0) ? 0 : duration;
    }

    public String getUuid() {
        return uuid;
    }
}
