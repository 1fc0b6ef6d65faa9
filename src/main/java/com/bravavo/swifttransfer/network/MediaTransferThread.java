/*
 * Prepares selected media for download: copies the items into the app's transfer directory, then
 * zips them to the download path. When the copy and the zip both finish without an IOException and
 * the delete_after_transfer setting is on, the original files are deleted.
 */
package com.bravavo.swifttransfer.network;

import android.content.Context;

import com.bravavo.ilsalib.ilsautils.prefs.PrefsHelper;
import com.bravavo.swifttransfer.model.MediaItem;
import com.bravavo.swifttransfer.util.AppPaths;
import com.bravavo.swifttransfer.util.AssetCopier;
import com.bravavo.swifttransfer.util.MediaZipper;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MediaTransferThread extends Thread {

	private Context context;

	private List<MediaItem> items;

	public MediaTransferThread(Context context, List<MediaItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public void run() {
		try {
			AssetCopier.copyMediaItemsToSwiftDir(items);
			// Creates the zip's parent directories first so that MediaZipper can open its output
			// file.
			new File(AppPaths.downloadZipPath).getParentFile().mkdirs();
			new MediaZipper(items, AppPaths.downloadZipPath).compress();
		} catch (IOException e) {
			e.printStackTrace();
			return; // the originals stay while their copies or the zip are not whole
		}

		// delete all items if set
		boolean deleteAfterTransfer = PrefsHelper.getBoolean(context, "Settings", "delete_after_transfer", false);
		// The setting is read once before the loop, so when it is off the loop does nothing, and
		// each delete result is ignored.
		for (MediaItem item : items) {
			if (deleteAfterTransfer) {
				File file = new File(item.getPath());
				file.delete();
			}
		}
	}

}
