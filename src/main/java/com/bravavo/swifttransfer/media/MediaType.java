package com.bravavo.swifttransfer.media;

import android.webkit.MimeTypeMap;

/**
 * The kind of a file, told by its extension: its MIME type's top-level category ("image", "video",
 * "audio"); "application" is kept for APKs, as the app does everywhere, other types are documents.
 */
public class MediaType {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private final String category;

    private MediaType(String category) {
        this.category = category;
    }

    /** Never null: an unknown extension is a document. */
    public static MediaType fromExtension(String extension) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (APK_MIME_TYPE.equals(mimeType)) {
            return new MediaType("application");
        }
        if (mimeType == null || mimeType.startsWith("application/")) {
            return new MediaType("document");
        }
        return new MediaType(mimeType.substring(0, mimeType.indexOf('/')));
    }

    public String getCategory() {
        return category;
    }
}
