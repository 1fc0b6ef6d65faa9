/*
 * Immutable event pairing MediaItems with the DeviceInfo they were offered to. RecentFragment
 * records each item as sent, under that device's owner and UUID keys.
 */
package com.bravavo.swifttransfer.event;

import com.bravavo.swifttransfer.model.DeviceInfo;
import com.bravavo.swifttransfer.model.MediaItem;

import java.util.List;

public class MediaListEvent {

    private final List<MediaItem> mediaItems;
    private final DeviceInfo deviceInfo;

    public MediaListEvent(List<MediaItem> mediaItems, DeviceInfo deviceInfo) {
        this.mediaItems = mediaItems;
        this.deviceInfo = deviceInfo;
    }

    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
