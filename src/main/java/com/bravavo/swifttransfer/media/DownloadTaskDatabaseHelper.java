/*
 * Creates and versions the SQLite file behind DownloadTaskProvider. The file holds one tasks
 * table, and its columns must stay in step with the provider's projection map and with the names
 * RecentItemLoader reads.
 */
package com.bravavo.swifttransfer.media;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DownloadTaskDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "DownloadTask.db";
	/**
	 * An existing database of a lower version is passed to onUpgrade when it opens, which wipes
	 * the table.
	 */
	private static final int DATABASE_VERSION = 2;
	public static final String TABLE_DOWNLOAD_TASK = "tasks";

	public DownloadTaskDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Date and size are stored as text and isself as an integer, so sorting by date or size
		// compares strings.
		db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD_TASK + "(" + "_id" + " INTEGER PRIMARY KEY,"
				+ "filename" + " VARCHAR(100)," + "path" + " VARCHAR(100),"
				+ "owner" + " VARCHAR(20)," + "date" + " VARCHAR(50)," + "size"
				+ " VARCHAR(50)," + "isself" + " INTEGER," + "uuid" + " VARCHAR(100)" + ");");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading keeps no data: the table is dropped and onCreate runs again on the same
		// connection.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD_TASK);
		onCreate(db);
	}

}
