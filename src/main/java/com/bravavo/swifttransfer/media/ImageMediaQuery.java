/*
 * Reads image rows from the external MediaStore images table into MediaItem objects with type byte
 * 1. bindColumns must run on each new cursor first; it caches the index of every column readItem
 * needs, and readItem then copies id, path, mime type, title, display name, size and both dates.
 * Rows come newest added first, which sets the section order Librarian assigns.
 */
package com.bravavo.swifttransfer.media;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.bravavo.swifttransfer.model.MediaItem;

public class ImageMediaQuery implements MediaQuery {

    /**
     * Each index refers to the cursor last passed to bindColumns and goes stale when a new cursor
     * is used.
     */
    private int idColumn;
    private int titleColumn;
    private int dataColumn;
    private int displayNameColumn;
    private int mimeColumn;
    private int sizeColumn;
    private int dateAddedColumn;
    private int dateModifiedColumn;

    @Override
    public void bindColumns(Cursor cursor) {
        // getColumnIndex returns -1 for an absent column, and every column bound here appears in
        // getProjection.
        idColumn = cursor.getColumnIndex(BaseColumns._ID);
        titleColumn = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
        dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        mimeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
        displayNameColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
        sizeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
        dateAddedColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);
        dateModifiedColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
    }

    @Override
    public String[] getProjection() {
        // MINI_THUMB_MAGIC is requested but never bound or read, so it is fetched and not used.
        return new String[] { BaseColumns._ID, MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.Images.Media.MINI_THUMB_MAGIC,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.DATE_MODIFIED };
    }

    @Override
    public MediaItem readItem(Cursor cursor) {
        int id = cursor.getInt(idColumn);
        String path = cursor.getString(dataColumn);
        String mime = cursor.getString(mimeColumn);
        String title = cursor.getString(titleColumn);
        // The name is the provider's display name, so it can differ from the file name at the end
        // of the path.
        String name = cursor.getString(displayNameColumn);
        long size = cursor.getLong(sizeColumn);
        long dataAdd = cursor.getLong(dateAddedColumn);
        long dateModified = cursor.getLong(dateModifiedColumn);
        // Type byte 1 matches the images code in MediaQueries.forType.
        return new MediaItem(id, title, name, path, (byte) 1, mime, dataAdd, dateModified, size);
    }

    @Override
    public String getSortOrder() {
        // Newest first means the latest date-added group gets section 0 in Librarian.
        return MediaStore.MediaColumns.DATE_ADDED + " DESC";
    }

    @Override
    public Uri getContentUri() {
        // Only external-storage images are covered; internal images are not queried.
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }
}
