/*
 * Lists audio files as media type 0, with no extra selection filter.
 */
package com.bravavo.swifttransfer.activity;

import com.toprankapps.wififiletransfer.R;

public class AudioActivity extends MediaListActivity {

	public AudioActivity() {
		super((byte) 0, R.string.activity_media_title_audio);
	}
}
