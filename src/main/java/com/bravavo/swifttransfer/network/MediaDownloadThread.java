/*
 * Walks a snapshot of the shared items list on its own thread. Each AssetURLInfo URL is streamed
 * into AppPaths.publicSwiftDir under the URL's base name, replacing any file of that name. After a
 * successful download a ProgressBroadcastThread reports "100" to the URL's host. Processed entries
 * are then removed from the shared list.
 */
package com.bravavo.swifttransfer.network;

import android.content.Context;
import android.net.Uri;

import com.bravavo.ilsalib.ilsautils.prefs.PrefsHelper;
import com.bravavo.swifttransfer.model.AssetURLInfo;
import com.bravavo.swifttransfer.model.ILSFTAssetURLInfo;
import com.bravavo.swifttransfer.util.AppPaths;
import com.bravavo.swifttransfer.util.FileHelper;
import com.bravavo.swifttransfer.util.MediaRecords;
import com.bravavo.swifttransfer.util.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives the files a device offered: downloads each URL into the public Swift folder, records it
 * as received from that device and reports each finished file back to the sender.
 */
public class MediaDownloadThread extends Thread {

	private Context context;

	private ILSFTAssetURLInfo offer;

	private List items;

	public MediaDownloadThread(Context context, ILSFTAssetURLInfo offer, List items) {
		this.context = context;
		this.offer = offer;
		this.items = items;
	}

	@Override
	public void run() {
		// Falls back to NetworkUtils.newUuid() when no "uuid" is stored under "Settings".
		String uuid = PrefsHelper.getString(context, "Settings", "uuid", NetworkUtils.newUuid());
		File dir = new File(AppPaths.publicSwiftDir);
		dir.mkdirs();
		List<AssetURLInfo> done = new ArrayList<AssetURLInfo>();
		// Entries added to items during the run are neither downloaded nor removed by this pass;
		// entries of other types are skipped and left in place.
		for (Object item : new ArrayList(items)) {
			if (!(item instanceof AssetURLInfo)) {
				continue;
			}
			String url = ((AssetURLInfo) item).getILSFTFileUrlKey();
			String fileName = new File(FileHelper.getFileNameFromUrl(url)).getName();
			File file = new File(dir, fileName);
			try {
				if (FileHelper.downloadToStream(url, new FileOutputStream(file))) {
					MediaRecords.insertRecord(context, file, 0, offer.getILSFTDeviceOwnerKey(), offer.getILSFTDeviceUUIDKey());
					new ProgressBroadcastThread(context, uuid, fileName, "100", Uri.parse(url).getHost()).start();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Added even when the download failed or threw, so that URL leaves items and this
			// thread does not retry it.
			done.add((AssetURLInfo) item);
		}
		items.removeAll(done);
	}
}
