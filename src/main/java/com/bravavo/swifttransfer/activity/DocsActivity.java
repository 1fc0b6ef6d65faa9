/*
 * Lists documents as media type 3, matching the _data column against each pattern in
 * FileHelper.documentExtensions.
 */
package com.bravavo.swifttransfer.activity;

import android.text.TextUtils;

import com.bravavo.swifttransfer.util.FileHelper;
import com.toprankapps.wififiletransfer.R;

import java.util.Collections;

public class DocsActivity extends MediaListActivity {

	public DocsActivity() {
		super((byte) 3, R.string.activity_media_title_docs);
		// files whose path ends in one of the document extensions
		selectionArgs = FileHelper.documentExtensions.toArray(new String[0]);
		// Joins one "_data LIKE ?" per argument with OR. With three patterns the selection is
		// "_data LIKE ? OR _data LIKE ? OR _data LIKE ?", one placeholder for each entry of
		// selectionArgs.
		selection = TextUtils.join(" OR ", Collections.nCopies(selectionArgs.length, "_data LIKE ?"));
	}
}
