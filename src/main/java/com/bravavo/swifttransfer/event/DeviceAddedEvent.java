/*
 * Marker event with no data; RecentFragment refreshes its lists when one arrives.
 */
package com.bravavo.swifttransfer.event;

public class DeviceAddedEvent {
}
