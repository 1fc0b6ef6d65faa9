/*
 * Lists files whose path ends in .apk, as media type 4, through a LIKE filter on the _data column.
 */
package com.bravavo.swifttransfer.activity;

import com.toprankapps.wififiletransfer.R;

public class ApkActivity extends MediaListActivity {

	public ApkActivity() {
		super((byte) 4, R.string.activity_media_title_apk);
		selection = "_data LIKE ?";
		selectionArgs = new String[]{"%.apk"};
	}
}
