/*
 * Declares an empty final class with no fields or methods.
 */
package com.bravavo.swifttransfer.media;

public final class MediaLegacyStub {
}
