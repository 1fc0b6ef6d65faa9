/*
 * Marker event with no fields; its type alone is the signal.
 */
package com.bravavo.swifttransfer.event;

public class AvatarChangedEvent {
}
