package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Builds the parameters of a page view: the move from one page (url) to the next (referer), with
 * the time spent on the first. A missing first page is the session's start, a missing next page
 * its end.
 */
class PageViewParams extends AnalyticsParamsBuilder {
    static final String START_PAGE = "21a9dc9376034b8a9326aae32dd99e6e";
    static final String END_PAGE = "8cf1f64d97224f6eba3867b57822f528";

    Map<String, Object> build(String uuid, Context context, long startTime, Boolean upgrade, Boolean push,
                              TimedEvent from, TimedEvent to, String sessionId, String channel) {
        long duration = from == null ? 0 : from.getDuration();
        Map<String, Object> params = withDuration(uuid, duration,
                buildBaseParams(context, upgrade, push, startTime, channel));
        params.put("sessionId", sessionId);
        params.put("url", from == null ? START_PAGE : from.getName());
        params.put("referer", to == null ? END_PAGE : to.getName());
        return params;
    }
}
