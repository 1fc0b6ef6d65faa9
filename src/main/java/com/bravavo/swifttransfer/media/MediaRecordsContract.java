/*
 * Holds one content URI constant, parsed once at class load, alongside the _ID and _COUNT names
 * inherited from BaseColumns.
 */
package com.bravavo.swifttransfer.media;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URI of the download task provider.
 */
public final class MediaRecordsContract implements BaseColumns{

    public static final Uri contentUri = Uri.parse("content://com.bravavo.swift.DownloadTaskProvider/tasks");
}
