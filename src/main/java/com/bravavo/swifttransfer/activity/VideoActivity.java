package com.bravavo.swifttransfer.activity;

import com.bravavo.swifttransfer.util.FileHelper;
import com.toprankapps.wififiletransfer.R;

/**
 * Video picker, media type 2, shown in the month grid; tapping an item opens the video file itself
 * through FileHelper.openFile.
 */
public class VideoActivity extends MediaGridActivity {

	public VideoActivity() {
		super((byte) 2, R.string.activity_media_title_video);
	}

	@Override
	public void onItemClick(int position) {
		FileHelper.openFile(this, items.get(position).getPath());
	}
}
