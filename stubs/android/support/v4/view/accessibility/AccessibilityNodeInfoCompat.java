// Stand-in for the Android support library's AccessibilityNodeInfoCompat, built on
// android.view.accessibility.AccessibilityNodeInfo.
package android.support.v4.view.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityNodeInfoCompat {

    public final AccessibilityNodeInfo info;

    public AccessibilityNodeInfoCompat(AccessibilityNodeInfo info) {
        this.info = info;
    }

    /** setClassName */
    public void b(CharSequence className) {
        info.setClassName(className);
    }

    /** setScrollable */
    public void i(boolean scrollable) {
        info.setScrollable(scrollable);
    }

    /** addAction */
    public void a(int action) {
        info.addAction(action);
    }
}
