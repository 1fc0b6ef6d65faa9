// Stand-in for HockeyApp's CrashManager, the crash reporter's register call (a crash-report service, not
// rebuilt): sends nothing and records each call in calls, which a test can read.
package net.hockeyapp.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CrashManager {

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void register(Context context, String appIdentifier) {
        calls.add("register " + context.getClass().getName() + " " + appIdentifier);
    }
}
