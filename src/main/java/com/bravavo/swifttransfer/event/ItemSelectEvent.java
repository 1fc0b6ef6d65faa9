/*
 * Mutable selection event filled through setters: a list position, that item's selected state and
 * an all-selected flag. RecentFragment reads only the all-selected flag and then recomputes its
 * delete button from its own list.
 */
package com.bravavo.swifttransfer.event;

public class ItemSelectEvent {

    private int position;
    private boolean selected;
    private boolean allSelected;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }
}
