/*
 * Reads audio rows from the external MediaStore audio table into MediaItem objects with type byte
 * 0. bindColumns caches each column's index from the cursor so readItem can read fields by index
 * for every row. getSortOrder puts the newest additions first.
 */
package com.bravavo.swifttransfer.media;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.bravavo.swifttransfer.model.MediaItem;

public final class AudioMediaQuery implements MediaQuery {

	/**
	 * Each index is valid only for the cursor last passed to bindColumns.
	 */
	private int idColumn;
	private int dataColumn;
	private int mimeColumn;
	private int titleColumn;
	private int displayNameColumn;
	private int sizeColumn;
	private int dateAddedColumn;
	private int dateModifiedColumn;

	@Override
	public void bindColumns(Cursor cursor) {
		// getColumnIndex returns -1 for a column missing from the cursor; every column read below
		// is in getProjection, so all indices resolve.
		idColumn = cursor.getColumnIndex(BaseColumns._ID);
		dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
		mimeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
		titleColumn = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
		displayNameColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
		sizeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
		dateAddedColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);
		dateModifiedColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
	}

	@Override
	public String[] getProjection() {
		return new String[] { BaseColumns._ID, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DISPLAY_NAME,
				MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE,
				MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED };

	}

	@Override
	public MediaItem readItem(Cursor cursor) {
		int id = cursor.getInt(idColumn);
		String path = cursor.getString(dataColumn);
		String mime = cursor.getString(mimeColumn);
		String title = cursor.getString(titleColumn);
		// Unlike the APK and video queries, the name comes from the provider's display-name
		// column, not from the path.
		String name = cursor.getString(displayNameColumn);

		// The zero starting values are always overwritten by the cursor reads below.
		long size = 0, dataAdd = 0, dateModified = 0;
		size = cursor.getLong(sizeColumn);
		dataAdd = cursor.getLong(dateAddedColumn);
		dateModified = cursor.getLong(dateModifiedColumn);

		// The type byte 0 matches the audio code in MediaQueries.forType.
		return new MediaItem(id, title, name, path, (byte) 0, mime, dataAdd, dateModified, size);
	}

	@Override
	public String getSortOrder() {
		// Newest first means Librarian gives section 0 to the most recent date-added group.
		return MediaStore.MediaColumns.DATE_ADDED + " DESC";
	}

	@Override
	public Uri getContentUri() {
		// Only external-storage audio is covered; internal audio is not queried.
		return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	}

}
