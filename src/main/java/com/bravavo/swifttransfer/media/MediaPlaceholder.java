/*
 * Declares an empty class with no fields or methods.
 */
package com.bravavo.swifttransfer.media;

public class MediaPlaceholder {
}
