/*
 * Exposes the avatar table through content URIs. A UriMatcher turns the collection path into code
 * 1 and a single-row path with a numeric id into code 2, and each CRUD method switches on that
 * code. Code 1 acts on the whole table using the caller's selection, and code 2 acts on one row
 * whose id comes from the URI. All database access goes through the helper built in onCreate,
 * which the framework calls before any other method. Writes notify observers of the URI that was
 * passed in, so anything watching it can query again.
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

public class AvatarProvider extends ContentProvider {
	/**
	 * Match codes used by every method: 1 for the avatars collection and 2 for avatars followed by
	 * a number. The # wildcard matches digits only, so a path like avatars/abc gives NO_MATCH and
	 * every method throws.
	 */
	public static final UriMatcher URI_MATCHER;
	private Context context;
	private AvatarDatabaseHelper dbHelper;

	// maps all database column names
	private static HashMap<String, String> PROJECTION_MAP;

	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(AvatarColumns.AUTHORITY, "avatars", 1);
		URI_MATCHER.addURI(AvatarColumns.AUTHORITY, "avatars/#", 2);

		// Each column name maps to itself, and the query builder resolves requested columns
		// through this map, so callers can only ask for these three columns.
		PROJECTION_MAP = new HashMap<String, String>();
		PROJECTION_MAP.put(AvatarColumns._ID, AvatarColumns._ID);
		PROJECTION_MAP.put(AvatarColumns._PEER_UUID, AvatarColumns._PEER_UUID);
		PROJECTION_MAP.put(AvatarColumns._AVATAR, AvatarColumns._AVATAR);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		// avatars/#: delete by id; avatars: delete by selection
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (URI_MATCHER.match(uri)) {
			case 1:
				count = db.delete(AvatarDatabaseHelper.TABLE_AVATAR, selection, selectionArgs);
				break;

			case 2:
				// For avatars/7, getPathSegments() is [avatars, 7], so index 1 yields "7" and only
				// the row with _ID 7 is deleted; the caller's selection and arguments are ignored
				// on this path.
				String id = uri.getPathSegments().get(1);
				count = db.delete(AvatarDatabaseHelper.TABLE_AVATAR, AvatarColumns._ID + "=" + id, null);
				break;

			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);

		}
		// Observers are notified even when count is 0 and nothing was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// The MIME types follow the platform convention: the dir prefix marks a collection and the
		// item prefix marks a single row.
		switch (URI_MATCHER.match(uri)) {

			case 1:
				return "vnd.android.cursor.dir/vnd.ilegend.avatar";

			case 2:
				return "vnd.android.cursor.item/vnd.ilegend.avatar";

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
		// SQLiteDatabase.insert returns -1 on failure, so the check below leaves uriNew null and
		// sends no notification in that case.
		long row_id = db.insert(AvatarDatabaseHelper.TABLE_AVATAR, null, values);
		Uri uriNew = null;

		if (row_id > 0) {
			// Success
			uriNew = ContentUris.withAppendedId(AvatarColumns.CONTENT_URI, row_id);
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return uriNew;
	}

	@Override
	public boolean onCreate() {
		context = getContext();
		// Only constructs the helper; the database file is opened or created on the first
		// getWritableDatabase or getReadableDatabase call.
		dbHelper = new AvatarDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		switch (URI_MATCHER.match(uri)) {
			case 1:
				builder.setTables(AvatarDatabaseHelper.TABLE_AVATAR);
				builder.setProjectionMap(PROJECTION_MAP);
				break;

			case 2:
				builder.setTables(AvatarDatabaseHelper.TABLE_AVATAR);
				builder.setProjectionMap(PROJECTION_MAP);
				// SQLiteQueryBuilder ANDs this id clause with any selection the caller passes, so
				// a single-row query can still be narrowed further.
				builder.appendWhere(AvatarColumns._ID + "=" + uri.getPathSegments().get(1));
				break;

			default:
				throw new IllegalArgumentException("Unknow URI: " + uri);
		}

		// When the caller gives a null or empty order, rows come newest id first.
		if (TextUtils.isEmpty(sortOrder)) {
			sortOrder = AvatarColumns._ID + " desc";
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
				count = db.update(AvatarDatabaseHelper.TABLE_AVATAR, values, selection, selectionArgs);
				break;

			case 2:
				// On the single-row path the caller's selection is ignored and only the id from
				// the URI is used.
				count = db.update(AvatarDatabaseHelper.TABLE_AVATAR, values, AvatarColumns._ID + "="
						+ uri.getPathSegments().get(1), null);
				break;

			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
