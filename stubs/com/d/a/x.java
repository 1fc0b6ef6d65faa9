// Stand-in for OkHttp 2's MediaType under its shrunk name; hands on to com.squareup.okhttp.MediaType.
package com.d.a;

import com.squareup.okhttp.MediaType;

public final class x {

    final MediaType mediaType;

    private x(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /** parse(string): null when the string is no media type. */
    public static x a(String string) {
        MediaType parsed = MediaType.parse(string);
        return parsed == null ? null : new x(parsed);
    }
}
