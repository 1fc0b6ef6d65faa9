// Stand-in for Flurry Analytics' FlurryAgent (an analytics service, not rebuilt): sends nothing and
// records each call in calls, which a test can read.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FlurryAgent {

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void onStartSession(Context context, String apiKey) {
        calls.add("onStartSession " + apiKey);
    }

    public static void onEndSession(Context context) {
        calls.add("onEndSession");
    }

    public static void logEvent(String eventId) {
        calls.add("logEvent " + eventId);
    }
}
