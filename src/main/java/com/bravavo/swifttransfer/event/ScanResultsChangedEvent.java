/*
 * Immutable event holding one list position, set at construction.
 */
package com.bravavo.swifttransfer.event;

public class ScanResultsChangedEvent {

    private final int position;

    public ScanResultsChangedEvent(int position) {
        this.position = position;
    }
}
