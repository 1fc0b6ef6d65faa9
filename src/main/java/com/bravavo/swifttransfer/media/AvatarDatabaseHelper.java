/*
 * Creates and versions the SQLite file behind AvatarProvider. The file holds one table with an
 * integer primary key, a peer uuid and an avatar column.
 */
package com.bravavo.swifttransfer.media;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class AvatarDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "Avatar.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
	 * is opened.
	 */
	private static final int DATABASE_VERSION = 1;
	public static final String TABLE_AVATAR = "avatars";

	public AvatarDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_AVATAR + "(" + AvatarColumns._ID + " INTEGER PRIMARY KEY," + AvatarColumns._PEER_UUID
				+ " VARCHAR(100)," + AvatarColumns._AVATAR + " VARCHAR(500)" + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and builds it again empty, so every stored avatar is
		// lost on upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_AVATAR);
		onCreate(db);
	}

}
