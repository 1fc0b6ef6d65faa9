/*
 * Wraps a DiskLruCache with one value per entry. edit and get return null when DiskLruCache gives
 * no editor or snapshot, so callers must check for null.
 */
package com.bravavo.swifttransfer.cache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

/** The peers' avatars, stored on disk under md5(uuid). */
public class AvatarCache {

    private final DiskLruCache cache;

    public AvatarCache(File directory, int appVersion, long maxSize) throws IOException {
        // A value count of 1 means every entry has exactly one stream, at index 0.
        cache = DiskLruCache.open(directory, appVersion, 1, maxSize);
    }

    public CacheEditor edit(String key) throws IOException {
        // DiskLruCache returns null here while another edit of the same key is still open.
        DiskLruCache.Editor editor = cache.edit(key);
        return editor == null ? null : new CacheEditor(editor);
    }

    public CacheEntry get(String key) throws IOException {
        DiskLruCache.Snapshot snapshot = cache.get(key);
        return snapshot == null ? null : new CacheEntry(snapshot);
    }

    public void flush() throws IOException {
        cache.flush();
    }
}
