/*
 * Tracks a named timed event with its own UUID, start and end times, and builds page-view JSON for
 * it through one PageViewParams instance shared by every TimedEvent. Start and end JSON differ in
 * which UUID they carry and in which of the two event arguments of build receives the event.
 * markTime fills the start time first and the end time on later calls.
 */
package unnamed;

import android.content.Context;

import com.teltavo.utils.LASUtils;

import java.util.Map;

import org.json.JSONObject;

class TimedEvent {
    public static final PageViewParams pageViewParams = new PageViewParams();
    private String uuid;
    private String name;
    private long startTime;
    private long endTime;

    public TimedEvent(String eventName, long startTime) {
        initialize(eventName, startTime);
    }

    /**
     * The end record gets a new UUID and passes the event in the first of build's two event
     * arguments. buildStartJson uses the event's own UUID and the second argument.
     */
    public static JSONObject buildEndJson(Context context, String sessionId, TimedEvent timedEvent, Boolean upgrade, Boolean push) {
        Map<String, Object> parameters = pageViewParams.build(LASUtils.getUUID(), context, timedEvent.getStartTime(), upgrade, push, timedEvent, null, sessionId, AnalyticsSession.channel);
        return new JSONObject(parameters);
    }

    private void initialize(String eventName, long startTime) {
        this.name = eventName;
        this.startTime = startTime;
        // The UUID is fixed at creation, so the start JSON and toJson for one event carry the same
        // id.
        this.uuid = LASUtils.getUUID();
        this.endTime = 0;
    }

    public static JSONObject buildStartJson(Context context, String sessionId, TimedEvent timedEvent, Boolean upgrade, Boolean push) {
        Map<String, Object> parameters = pageViewParams.build(timedEvent.getUuid(), context, timedEvent.getStartTime(), upgrade, push, null, timedEvent, sessionId, AnalyticsSession.channel);
        return new JSONObject(parameters);
    }

    public String getName() {
        return name;
    }

    public void markTime(long time) {
        // A start of 0 counts as unset. For example, an event created with 0, then markTime(100)
        // and markTime(250), gets start 100, end 250 and duration 150; each later call only moves
        // the end.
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

    public JSONObject toJson(Context context, String sessionId, TimedEvent from, Boolean upgrade, Boolean push) {
        // Passes the other event first and this event second, the same argument order that
        // buildStartJson and buildEndJson use.
        Map<String, Object> parameters = pageViewParams.build(getUuid(), context, getStartTime(), upgrade, push, from, this, sessionId, AnalyticsSession.channel);
        return new JSONObject(parameters);
    }

    public long getDuration() {
        long duration = getEndTime() - getStartTime();
        // An end before the start, or no end yet, gives a duration of 0.
        return (duration <= 0) ? 0 : duration;
    }

    public String getUuid() {
        return uuid;
    }
}
