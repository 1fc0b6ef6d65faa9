/*
 * Maps rows from the MediaStore video table on external storage into MediaItem objects. A caller
 * takes the URI, projection and sort order from this mapper to run a query. It then calls
 * bindColumns once with the resulting cursor and readItem for each row. The column indexes that
 * bindColumns caches are the only state shared between those calls, so one instance serves one
 * cursor at a time.
 */
package com.bravavo.swifttransfer.media;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bravavo.swifttransfer.model.MediaItem;

public final class VideoCursorMapper implements MediaQuery {
   
    /**
     * Column positions in the current cursor, set by bindColumns and read by readItem; all stay 0
     * until bindColumns has run.
     */
    private int idColumn;
    private int dataColumn;
    private int durationColumn;
    private int mimeTypeColumn;
    private int titleColumn;
    private int displayNameColumn;
    private int sizeColumn;
    private int dateAddedColumn;
    private int dateModifiedColumn;
    
    /**
     * Must run before readItem on the same cursor; getColumnIndex returns -1 for any column the
     * query did not return.
     */
    @Override
    public void bindColumns(Cursor cursor) {
        idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
        dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
        durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
        mimeTypeColumn = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
        titleColumn = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
        displayNameColumn = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
        sizeColumn = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
        dateAddedColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
        dateModifiedColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
    }
    
    @Override
    public String[] getProjection() {
        return new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.ARTIST,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.ALBUM,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.MINI_THUMB_MAGIC,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DATE_MODIFIED
        };
    }

    @Override
    public MediaItem readItem(Cursor cursor) {
        int id = cursor.getInt(idColumn);
        String path = cursor.getString(dataColumn);
        String mineType = cursor.getString(mimeTypeColumn);
        String title = cursor.getString(titleColumn);
        String fileName = cursor.getString(displayNameColumn);
        // Duration is taken as text and passed through unparsed.
        String duration = cursor.getString(durationColumn);
        // MediaItem turns this byte count into a display string, so the number itself is not kept.
        long size = cursor.getLong(sizeColumn);
        long dateAdded = cursor.getLong(dateAddedColumn);
        long dateModified = cursor.getLong(dateModifiedColumn);
        // file type 2 marks a video item
        MediaItem item = new MediaItem(id, title, fileName, path, (byte) 2, 
                        mineType, dateAdded, dateModified, size);
        item.setDuration(duration);
        return item;
    }
    
    /**
     * Rows come back newest first, ordered by the time they were added.
     */
    @Override
    public String getSortOrder() {
        return MediaStore.Video.Media.DATE_ADDED + " DESC";
    }

    @Override
    public Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }
}
