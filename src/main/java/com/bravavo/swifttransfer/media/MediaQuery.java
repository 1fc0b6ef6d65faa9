/*
 * Describes one media source for Librarian: the content URI, projection and sort order to query
 * with. bindColumns must run once on each new cursor before readItem turns its rows into MediaItem
 * objects.
 */
package com.bravavo.swifttransfer.media;

import android.database.Cursor;
import android.net.Uri;

import com.bravavo.swifttransfer.model.MediaItem;

public interface MediaQuery {

	public abstract String getSortOrder();

	public abstract MediaItem readItem(Cursor cursor);

	public abstract String[] getProjection();

	public abstract void bindColumns(Cursor cursor);

	public abstract Uri getContentUri();
	
}
