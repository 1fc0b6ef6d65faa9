/*
 * Immutable event wrapping one ILSFTChangeDeviceInfo, set at construction and returned by
 * getContent exactly as stored.
 */
package com.bravavo.swifttransfer.event;

import com.bravavo.swifttransfer.model.ILSFTChangeDeviceInfo;

public class DeviceChangeEvent {

    private final ILSFTChangeDeviceInfo content;

    public DeviceChangeEvent(ILSFTChangeDeviceInfo content) {
        this.content = content;
    }

    public ILSFTChangeDeviceInfo getContent() {
        return content;
    }
}
