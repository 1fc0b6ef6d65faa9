/*
 * Serves the download-task table through content URIs. Code 1 covers the tasks collection and code
 * 2 covers one task addressed by a numeric id. Each method picks either the caller's selection or
 * an id clause built from the second path segment. The helper is created in onCreate, and delete,
 * insert and update notify observers of the URI they were given. Queries resolve columns through a
 * fixed map of the eight columns that DownloadTaskDatabaseHelper creates.
 */
package com.bravavo.swifttransfer.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class DownloadTaskProvider extends ContentProvider {
	public static final UriMatcher URI_MATCHER;
	private Context context;
	private DownloadTaskDatabaseHelper dbHelper;

	// maps all database column names
	private static HashMap<String, String> PROJECTION_MAP;

	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		// The authority here is written out directly, so it must match what callers use to build
		// the tasks URIs; otherwise match() returns NO_MATCH and every method throws
		// IllegalArgumentException.
		URI_MATCHER.addURI("com.bravavo.swift.DownloadTaskProvider", "tasks", 1);
		URI_MATCHER.addURI("com.bravavo.swift.DownloadTaskProvider", "tasks/#", 2);

		// Each column name maps to itself; the query builder checks requested columns against this
		// map, so it has to list every column of the tasks table.
		PROJECTION_MAP = new HashMap<String, String>();
		PROJECTION_MAP.put("_id", "_id");
		PROJECTION_MAP.put("filename", "filename");
		PROJECTION_MAP.put("path", "path");
		PROJECTION_MAP.put("isself", "isself");
		PROJECTION_MAP.put("owner", "owner");
		PROJECTION_MAP.put("date", "date");
		PROJECTION_MAP.put("size", "size");
		PROJECTION_MAP.put("uuid", "uuid");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		// tasks/#: delete by id; tasks: delete by selection
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (URI_MATCHER.match(uri)) {
			case 1:
				count = db.delete(DownloadTaskDatabaseHelper.TABLE_DOWNLOAD_TASK, selection, selectionArgs);
				break;

			case 2:
				// For tasks/12 the path segments are [tasks, 12], so the id is "12"; the caller's
				// selection is not used on this path.
				String id = uri.getPathSegments().get(1);
				count = db.delete(DownloadTaskDatabaseHelper.TABLE_DOWNLOAD_TASK, "_id" + "=" + id, null);
				break;

			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);

		}
		// Notification happens even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {

			case 1:
				// The dir prefix marks a collection and the item prefix marks a single task,
				// following the platform MIME convention.
				return "vnd.android.cursor.dir/vnd.ilegend.task";

			case 2:
				return "vnd.android.cursor.item/vnd.ilegend.task";

			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}

	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (URI_MATCHER.match(uri) != 1) {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Rows can only be inserted through the collection URI; a row id of -1 means the insert
		// failed.
		long row_id = db.insert(DownloadTaskDatabaseHelper.TABLE_DOWNLOAD_TASK, null, values);
		Uri uriNew = null;

		if (row_id > 0) {
			// Success
			uriNew = ContentUris.withAppendedId(MediaRecordsContract.contentUri, row_id);
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return uriNew;
	}

	@Override
	public boolean onCreate() {
		context = getContext();
		dbHelper = new DownloadTaskDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		switch (URI_MATCHER.match(uri)) {
			case 1:
				builder.setTables(DownloadTaskDatabaseHelper.TABLE_DOWNLOAD_TASK);
				builder.setProjectionMap(PROJECTION_MAP);
				break;

			case 2:
				builder.setTables(DownloadTaskDatabaseHelper.TABLE_DOWNLOAD_TASK);
				builder.setProjectionMap(PROJECTION_MAP);
				// The id clause is ANDed with any selection the caller supplies.
				builder.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
				break;

			default:
				throw new IllegalArgumentException("Unknow URI: " + uri);
		}

		if (TextUtils.isEmpty(sortOrder)) {
			// The default order is by the date column, newest first. Because date is stored as
			// VARCHAR, the ordering compares text, not numbers.
			sortOrder = "date" + " desc";
		}
		Cursor c = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (URI_MATCHER.match(uri)) {
			case 1:
				count = db.update(DownloadTaskDatabaseHelper.TABLE_DOWNLOAD_TASK, values, selection, selectionArgs);
				break;

			case 2:
				// Only the id from the URI selects the row here; the caller's selection arguments
				// are not consulted.
				count = db.update(DownloadTaskDatabaseHelper.TABLE_DOWNLOAD_TASK, values, "_id" + "="
						+ uri.getPathSegments().get(1), null);
				break;

			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
