// Stand-in for the Android support library's AccessibilityRecordCompat, built on
// android.view.accessibility.AccessibilityRecord.
package android.support.v4.view.accessibility;

import android.view.accessibility.AccessibilityRecord;

public class AccessibilityRecordCompat {

    private final AccessibilityRecord record;

    /** Wraps the given record, e.g. an AccessibilityEvent, which is one. */
    public AccessibilityRecordCompat(AccessibilityRecord record) {
        this.record = record;
    }

    /** setScrollable */
    public void a(boolean scrollable) {
        record.setScrollable(scrollable);
    }

    /** setItemCount */
    public void a(int itemCount) {
        record.setItemCount(itemCount);
    }

    /** setFromIndex */
    public void b(int fromIndex) {
        record.setFromIndex(fromIndex);
    }

    /** setToIndex */
    public void c(int toIndex) {
        record.setToIndex(toIndex);
    }
}
