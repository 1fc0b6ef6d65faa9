// Stand-in for the Android support library's AccessibilityNodeInfoCompat, built on
// android.view.accessibility.AccessibilityNodeInfo.
package android.support.v4.view.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityNodeInfoCompat {

    /**
     * The wrapped node is a public field here, whereas the support class keeps it private behind a
     * method.
     */
    public final AccessibilityNodeInfo info;

    public AccessibilityNodeInfoCompat(AccessibilityNodeInfo info) {
        this.info = info;
    }

    public void setClassName(CharSequence className) {
        info.setClassName(className);
    }

    public void setScrollable(boolean scrollable) {
        info.setScrollable(scrollable);
    }

    public void addAction(int action) {
        info.addAction(action);
    }
}
