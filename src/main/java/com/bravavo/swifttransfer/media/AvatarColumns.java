/*
 * Holds the authority, content URI and column names of the avatar table. AvatarProvider uses them
 * to match URIs and build new row URIs, and AvatarDatabaseHelper uses them in its CREATE TABLE
 * statement. The _ID column comes from BaseColumns.
 */
package com.bravavo.swifttransfer.media;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AvatarColumns implements BaseColumns {
	public static final String AUTHORITY = "com.bravavo.swift.AvatarProvider";

	/**
	 * The content:// style URL for this table
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/avatars");

	/**
	 * Avatar of a peer
	 * <P>
	 * Type: VARCHAR(500)
	 * </P>
	 */
	public static final String _AVATAR = "avatar";

	/**
	 * Peer uuid of avatar
	 * <P>
	 * Type: VARCHAR(100)
	 * </P>
	 */
	public static final String _PEER_UUID = "uuid";
}
