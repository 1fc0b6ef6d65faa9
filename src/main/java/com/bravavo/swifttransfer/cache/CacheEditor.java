/*
 * Passes stream, commit and abort calls straight to one DiskLruCache editor. Each edit should end
 * in commit or abort; DiskLruCache refuses another edit of the key until then.
 */
package com.bravavo.swifttransfer.cache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;
import java.io.OutputStream;

/** Writes one entry of the avatar cache (a DiskLruCache editor). */
public class CacheEditor {

    private final DiskLruCache.Editor editor;

    CacheEditor(DiskLruCache.Editor editor) {
        this.editor = editor;
    }

    public OutputStream newOutputStream(int index) throws IOException {
        return editor.newOutputStream(index);
    }

    public void commit() throws IOException {
        editor.commit();
    }

    public void abort() throws IOException {
        editor.abort();
    }
}
