/*
 * Lists entries of the external MediaStore files table as APK MediaItems. bindColumns caches
 * column indices by name, and readItem builds each item with type byte 4 and a fixed package mime
 * type. The file name comes from the path, not from the display-name column.
 */
package com.bravavo.swifttransfer.media;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bravavo.swifttransfer.model.MediaItem;

public final class ApkMediaQuery implements MediaQuery {
	private int idColumn;
	private int titleColumn;
	private int dataColumn;
	private int sizeColumn;
	private int dateAddedColumn;
	private int dateModifiedColumn;

	@Override
	public void bindColumns(Cursor cursor) {
		// Indices come from getColumnIndex, which returns -1 for a column missing from the cursor;
		// _display_name is projected but never bound.
		idColumn = cursor.getColumnIndex("_id");
		titleColumn = cursor.getColumnIndex("title");
		dataColumn = cursor.getColumnIndex("_data");
		sizeColumn = cursor.getColumnIndex("_size");
		dateAddedColumn = cursor.getColumnIndex("date_added");
		dateModifiedColumn = cursor.getColumnIndex("date_modified");
	}

	@Override
	public String[] getProjection() {
		return new String[] { "_id", "title", "_display_name", "_data", "_size", "date_added", "date_modified" };
	}

	@Override
	public MediaItem readItem(Cursor cursor) {
		// The id is read as text and parsed, so a non-numeric value throws NumberFormatException.
		int id = Integer.valueOf(cursor.getString(idColumn));
		String title = cursor.getString(titleColumn);
		String path = cursor.getString(dataColumn);
		// "/sdcard/dl/app.apk" gives "app.apk"; a path without a slash gives lastIndexOf -1, plus
		// 1 is 0, so the whole path is kept.
		String name = path.substring(path.lastIndexOf("/") + 1);
		long size = cursor.getLong(sizeColumn);
		long dataAdd = cursor.getLong(dateAddedColumn);
		long dateModified = cursor.getLong(dateModifiedColumn);
		// every item of this query is reported with the APK mime type
		return new MediaItem(id, title, name, path, (byte) 4, "application/vnd.android.package-archive", dataAdd, dateModified, size);
	}

	@Override
	public String getSortOrder() {
		// An empty order requests no sorting, so row order is whatever the provider returns.
		return "";
	}

	@Override
	public Uri getContentUri() {
		Uri contentUri = MediaStore.Files.getContentUri("external");
		return contentUri;
	}
}
