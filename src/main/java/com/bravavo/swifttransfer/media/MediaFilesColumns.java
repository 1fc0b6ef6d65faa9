/*
 * Exposes the MediaStore files URI for the "external" volume. Both constants are computed at class
 * initialization by the same call, so they hold equal values.
 */
package com.bravavo.swifttransfer.media;

import android.net.Uri;
import android.provider.MediaStore;

public final class MediaFilesColumns implements MediaColumnsCompat {

    public static final Uri filesUri = getFilesContentUri();
    
    public static final Uri filesUriAlt = getFilesContentUri();
    
    public static Uri getFilesContentUri() {
        return MediaStore.Files.getContentUri("external");
    }
}
