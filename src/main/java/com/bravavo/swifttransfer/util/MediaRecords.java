/*
 * Reads and writes rows in the app's transfer-records provider and looks up video thumbnails in
 * the system media store. Inserted rows record file name, absolute path, current date, owner, a
 * sent flag, a formatted size and a uuid, and the returned Uri identifies the new row.
 */
package com.bravavo.swifttransfer.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bravavo.ilsalib.ilsautils.log.Logger;
import com.bravavo.swifttransfer.media.MediaRecordsContract;

import java.io.File;

public class MediaRecords {

    public static Uri insertRecord(Context context, File file, int sent, String owner, String uuid) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("filename", file.getName());
        values.put("path", file.getAbsolutePath());
        values.put("date", FileHelper.getCurrentDate());
        values.put("owner", owner);
        // The sent flag is stored under the "isself" column.
        values.put("isself", sent);
        // Size is stored as a human-readable formatted string, not as a byte count.
        values.put("size", FileHelper.formatFileSize(file.length()));
        values.put("uuid", uuid);
        Uri uri = cr.insert(MediaRecordsContract.contentUri, values);
        Logger.debug("--------Insert data: " + uri.toString());
        return uri;
    }

    public static void deleteRecord(Context context, String id) {
        ContentResolver cr = context.getContentResolver();
        // Matches with LIKE, so a % or _ inside id widens the match beyond a single row.
        String whereClause = "_id LIKE ? ";
        String[] whereArgs = {id};
        int deleted = cr.delete(MediaRecordsContract.contentUri, whereClause, whereArgs);
        Logger.debug("---------Delete data: " + deleted);
    }

    public static String queryThumbnailPath(Context context, String videoPath) {
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA};
        // The subquery finds the video's id from its file path, and the outer query selects
        // thumbnails for that id.
        String selection = MediaStore.Video.Thumbnails.VIDEO_ID
                + " in (select " + MediaStore.Video.Media._ID + " from video"
                + " where " + MediaStore.Video.VideoColumns.DATA + " = ?)";
        Cursor rs = resolver.query(MediaStore.Video.Thumbnails.getContentUri("external"), projection, selection, new String[]{videoPath}, null);
        String path = null;
        if (rs != null && rs.moveToFirst()) {
            // Index 1 is the DATA column from the projection. Only the first matching thumbnail is
            // used, and the method returns null when there is no match.
            path = rs.getString(1);
        }
        if (rs != null) {
            rs.close();
        }
        return path;
    }

}
