/*
 * Reads every download-task row from MediaRecordsContract.contentUri, newest id first, and turns
 * each into a RecentItemEntity with progress set to 100. It also marks the rows where the peer
 * uuid changes from the row before, so the list shows an avatar only at the start of each run from
 * one peer. The static lastUuid and lastDate carry the previous row's values during one pass and
 * are reset when the pass ends. Because they are static, every caller shares them.
 */
package com.bravavo.swifttransfer.media;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.bravavo.swifttransfer.model.RecentItemEntity;

import java.util.ArrayList;
import java.util.List;

public class RecentItemLoader {
    /**
     * Set whenever an avatar row is chosen, and never read in the shown code.
     */
    private static String lastDate = "";
    private static String lastUuid = "";

    public static List<RecentItemEntity> loadRecentItems(Context context) {
        String path;
        String date;
        String owner;
        String sizeStr;
        int isSelf;
        String uuid;
        // A null context returns null rather than an empty list, after clearing the shared state.
        if (context == null) {
            lastUuid = "";
            lastDate = lastUuid;
            return null;
        }
        CursorLoader loader = new CursorLoader(context, MediaRecordsContract.contentUri, null, null, null, "_id" + " desc");
        // loadInBackground runs the query directly and blocks the calling thread until the cursor
        // is ready.
        Cursor urlCursor = loader.loadInBackground();
        List<RecentItemEntity> itemsList = null;
        if (urlCursor != null) {
            itemsList = new ArrayList<RecentItemEntity>();
            while (urlCursor.moveToNext()) {
                String id = urlCursor.getString(urlCursor.getColumnIndexOrThrow("_id"));
                String filename = urlCursor.getString(urlCursor.getColumnIndexOrThrow("filename"));
                path = urlCursor.getString(urlCursor.getColumnIndexOrThrow("path"));
                date = urlCursor.getString(urlCursor.getColumnIndexOrThrow("date"));
                owner = urlCursor.getString(urlCursor.getColumnIndexOrThrow("owner"));
                sizeStr = urlCursor.getString(urlCursor.getColumnIndexOrThrow("size"));
                isSelf = urlCursor.getInt(urlCursor.getColumnIndexOrThrow("isself"));
                uuid = urlCursor.getString(urlCursor.getColumnIndexOrThrow("uuid"));
                // The constructor takes its arguments in the order id, path, isSelf, owner,
                // filename, size, date, which differs from the order the columns are read.
                RecentItemEntity item = new RecentItemEntity(id, path, isSelf, owner, filename, sizeStr, date);
                item.setProgress(100);
                item.setUuid(uuid);
                // show the avatar only on the first item of each run of the same peer
                if (!uuid.equals(lastUuid)) {
                    item.setIsShowAvatar(true);
                    lastDate = date;
                    lastUuid = uuid;
                }
                itemsList.add(item);
            }
            urlCursor.close();
        }
        // Clearing here means one call's last uuid never decides the first row of the next call.
        lastUuid = "";
        lastDate = lastUuid;
        return itemsList;
    }
}
