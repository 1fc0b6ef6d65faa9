package com.bravavo.swifttransfer.cache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.InputStream;

/** Reads one entry of the avatar cache (a DiskLruCache snapshot). */
public class CacheEntry {

    private final DiskLruCache.Snapshot snapshot;

    CacheEntry(DiskLruCache.Snapshot snapshot) {
        this.snapshot = snapshot;
    }

    public InputStream getInputStream(int index) {
        return snapshot.getInputStream(index);
    }
}
