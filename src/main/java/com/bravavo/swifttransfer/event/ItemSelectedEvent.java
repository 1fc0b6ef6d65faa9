/*
 * Immutable event pairing a list position with that item's selected state; both are fixed at
 * construction.
 */
package com.bravavo.swifttransfer.event;

public class ItemSelectedEvent {

    private final int position;
    private final boolean selected;

    public ItemSelectedEvent(int position, boolean selected) {
        this.position = position;
        this.selected = selected;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }
}
