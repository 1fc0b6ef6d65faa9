/*
 * Process-wide singleton that init creates once and getInstance returns. It reads media rows for a
 * type code from the content resolver through the MediaQuery that MediaQueries.forType picks. Only
 * rows whose file exists on disk are kept, and each kept row gets a section number for its
 * formatted date-added value. The section map and counter are instance fields reset at the start
 * of every query. The delete methods delete files first, then remove provider rows only for the
 * files that were actually deleted.
 */
package com.bravavo.swifttransfer.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.bravavo.swifttransfer.model.MediaItem;
import com.bravavo.swifttransfer.util.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Librarian {

	private static Librarian instance;
	private final Context context;
	/**
	 * Next section number to hand out; it is only meaningful within one queryItems call.
	 */
	private int sectionCount = 0;

	private Map<String, Integer> sectionIndexes;

	private Librarian(Context context) {
		this.context = context;
		sectionIndexes = new HashMap<String, Integer>();
	}

	/**
	 * Throws until init has run at least once.
	 */
	public static Librarian getInstance() {
		if (instance == null) {
			throw new RuntimeException("Librarian not created");
		}
		return instance;
	}

	private List<MediaItem> queryItems(int initPosition, int maxAmount, MediaQuery query) {
		// Passes no selection, so every row under the query's URI is a candidate.
		return queryItems(initPosition, maxAmount, query, null, null);
	}

	private List<MediaItem> queryItems(int initPosition, int maxAmount, MediaQuery query, String selection, String[] selectionArgs) {
		List<MediaItem> items = new ArrayList<MediaItem>();
		Cursor cursor = null;

		// Resetting here makes sections start at 0 and follow order of first appearance in this
		// result.
		sectionIndexes.clear();
		sectionCount = 0;

		try {
			ContentResolver resolver = context.getContentResolver();
			final String sortOrder = query.getSortOrder();
			final String[] projection = query.getProjection();

			cursor = resolver.query(query.getContentUri(), projection, selection, selectionArgs, sortOrder);
			// moveToPosition returns false when initPosition is negative or past the last row, and
			// an empty list is returned.
			if (cursor == null || !cursor.moveToPosition(initPosition))
				return items;
			// Column indices are cached on the shared query object and must be bound to this
			// cursor before any readItem call.
			query.bindColumns(cursor);

			int count = 0;
			// count goes up for every row examined, including rows whose file is missing. With
			// initPosition 20 and maxAmount 10, rows 20 to 29 are read, and fewer than 10 items
			// can come back.
			do {
				final MediaItem item = query.readItem(cursor);
				final File file = new File(item.getPath());

				if (file.exists()) {
					// items are grouped into sections by their formatted date added
					String ym = FileHelper.formatYearMonth(item.getDateAdded());
					// With date added descending and values in order March, March, February, the
					// sections come out 0, 0, 1.
					if (!sectionIndexes.containsKey(ym)) {
						item.setSection(sectionCount);
						sectionIndexes.put(ym, sectionCount);

						sectionCount++;
					} else {
						item.setSection(sectionIndexes.get(ym));
					}

					items.add(item);
				}
				if (!cursor.moveToNext())
					break;
			} while (++count < maxAmount);
		} catch (Exception e) {
			// Any failure ends the scan and returns the items collected so far instead of
			// throwing.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return items;
	}

	/**
	 * Synchronized so concurrent first calls create a single instance; the context from any later
	 * call is ignored.
	 */
	public static synchronized void init(Context context) {
		if (instance != null)
			return;
		instance = new Librarian(context);
	}

	public List<MediaItem> getItems(byte type, int initPosition, int fetchCount) {
		MediaQuery query = MediaQueries.forType(type);

		return queryItems(initPosition, fetchCount, query);
	}

	public List<MediaItem> getItems(byte type, String selection, String[] selectionArgs) {
		MediaQuery query = MediaQueries.forType(type);
		// Integer.MAX_VALUE lets the scan run to the end of the cursor.
		return queryItems(0, Integer.MAX_VALUE, query, selection, selectionArgs);
	}

	public void deleteItems(byte type, Collection<MediaItem> items, Context context) {
		List<Integer> mediaIds = new ArrayList<Integer>(items.size());
		for (final MediaItem item : items) {
			File localFile = new File(item.getPath());

			// Only items whose file was actually deleted have their ids collected, so the provider
			// keeps rows for files that could not be deleted.
			if (localFile.delete()) {
				mediaIds.add(item.getId());
			}
		}

		try {
			context.getContentResolver().delete(MediaQueries.forType(type).getContentUri(),
					"_id IN " + FileHelper.joinList(mediaIds), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeItems(byte type, Collection<MediaItem> items, Context context) {

		List<Integer> mediaIds = new ArrayList<Integer>(items.size());
		for (final MediaItem item : items) {
			File localFile = new File(item.getPath());

			// Same steps as deleteItems: delete the file, then remove the provider rows of the ids
			// that succeeded.
			if (localFile.delete()) {
				mediaIds.add(item.getId());
			}
		}

		try {
			context.getContentResolver().delete(MediaQueries.forType(type).getContentUri(),
					"_id IN " + FileHelper.joinList(mediaIds), null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
