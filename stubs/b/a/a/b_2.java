// Stand-in for the crash reporter's register call under its shrunk name (a crash-report service, not
// rebuilt): sends nothing and records each call in calls, which a test can read.
package b.a.a;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class b_2 {

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** register(activity, appId) */
    public static void a(Activity activity, String appId) {
        calls.add("register " + activity.getClass().getName() + " " + appId);
    }
}
