/*
 * Photo picker, media type 1, shown in the month grid; tapping a photo opens PhotoDetailActivity
 * at that photo.
 */
package com.bravavo.swifttransfer.activity;

import android.content.Intent;

import com.bravavo.swifttransfer.data.AppDataManager;
import com.toprankapps.wififiletransfer.R;

public class PhotoActivity extends MediaGridActivity {

	public PhotoActivity() {
		super((byte) 1, R.string.activity_media_title_photo);
	}

	@Override
	public void onItemClick(int position) {
		// the preview pages through the listed photos
		AppDataManager.getInstance().getMediaItems().clear();
		AppDataManager.getInstance().getMediaItems().addAll(items);
		Intent intent = new Intent(this, PhotoDetailActivity.class);
		// items were just copied in the same order into the shared media list, so this position
		// indexes both lists.
		intent.putExtra("position", position);
		startActivity(intent);
	}
}
