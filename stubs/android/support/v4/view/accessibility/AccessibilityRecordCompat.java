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

    public void setScrollable(boolean scrollable) {
        record.setScrollable(scrollable);
    }

    public void setItemCount(int itemCount) {
        record.setItemCount(itemCount);
    }

    public void setFromIndex(int fromIndex) {
        record.setFromIndex(fromIndex);
    }

    public void setToIndex(int toIndex) {
        record.setToIndex(toIndex);
    }
}
