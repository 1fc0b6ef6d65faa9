/*
 * Reads document (other file) rows from MediaFilesColumns.filesUri into MediaItem objects with type byte 3.
 * bindColumns caches column indices for the cursor, and readItem reads each row by those indices.
 * The file name comes from the last segment of the path. Results are ordered newest added first.
 */
package com.bravavo.swifttransfer.media;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.bravavo.swifttransfer.model.MediaItem;

public final class VideoMediaQuery implements MediaQuery {

	private int idColumn;
	private int dataColumn;
	private int mimeColumn;
	private int titleColumn;
	private int sizeColumn;
	private int dateAddedColumn;
	private int dateModifiedColumn;

	@Override
	public void bindColumns(Cursor cursor) {
		// The projection includes DISPLAY_NAME, but no index is bound for it because the name is
		// derived from the path.
		idColumn = cursor.getColumnIndex(BaseColumns._ID);
		dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
		mimeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
		titleColumn = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
		sizeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
		dateAddedColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);
		dateModifiedColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
	}

	@Override
	public String[] getProjection() {
		return new String[] { BaseColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.TITLE,
				MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_ADDED,
				MediaStore.MediaColumns.DATE_MODIFIED };
	}

	@Override
	public MediaItem readItem(Cursor cursor) {
		int id = cursor.getInt(idColumn);
		String path = cursor.getString(dataColumn);
		String mime = cursor.getString(mimeColumn);
		String title = cursor.getString(titleColumn);
		// "/sdcard/Movies/clip.mp4" gives "clip.mp4"; a path with no slash is kept whole because
		// lastIndexOf returns -1.
		String name = path.substring(path.lastIndexOf("/") + 1);
		long size = cursor.getLong(sizeColumn);
		long dataAdd = cursor.getLong(dateAddedColumn);
		long dateModified = cursor.getLong(dateModifiedColumn);
		// Type byte 3 is the documents code (OTHER) in MediaQueries.forType.
		return new MediaItem(id, title, name, path, (byte) 3, mime, dataAdd, dateModified, size);
	}

	@Override
	public String getSortOrder() {
		// Sorting by date added descending lets Librarian number sections from the newest month.
		return MediaStore.MediaColumns.DATE_ADDED + " DESC";
	}

	@Override
	public Uri getContentUri() {
		// The URI comes from MediaFilesColumns rather than a video-specific MediaStore table.
		return MediaFilesColumns.filesUri;
	}
}
