/*
 * Declares an empty public class with no fields or methods.
 */
package com.bravavo.swifttransfer.media;

public class MediaPlaceholder2 {
    
}
