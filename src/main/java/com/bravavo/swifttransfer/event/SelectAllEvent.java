/*
 * Immutable event carrying a single all-selected flag, fixed at construction.
 */
package com.bravavo.swifttransfer.event;

public class SelectAllEvent {

    private final boolean allSelected;

    public SelectAllEvent(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public boolean isAllSelected() {
        return allSelected;
    }
}
