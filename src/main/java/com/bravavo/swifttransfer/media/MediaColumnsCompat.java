/*
 * Gives the MediaStore media column name constants a local interface type, adding none.
 */
package com.bravavo.swifttransfer.media;

import android.provider.MediaStore;

public interface MediaColumnsCompat extends MediaStore.MediaColumns{
    
}
