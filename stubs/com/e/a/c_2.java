// Stand-in for an analytics agent's lifecycle hooks under its shrunk name (an analytics service, not
// rebuilt): sends nothing and records each call in calls, which a test can read.
package com.e.a;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class c_2 {

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** onPause(activity) */
    public static void a(Activity activity) {
        calls.add("onPause " + activity.getClass().getName());
    }

    /** onResume(activity) */
    public static void b(Activity activity) {
        calls.add("onResume " + activity.getClass().getName());
    }
}
