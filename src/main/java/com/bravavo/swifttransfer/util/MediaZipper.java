/*
 * Packs the given media items into one zip file at the output path. Each file is streamed into an
 * entry named by its bare file name, and the archive is finished when the output stream closes.
 */
package com.bravavo.swifttransfer.util;

import com.bravavo.ilsalib.ilsautils.log.Logger;
import com.bravavo.swifttransfer.model.MediaItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MediaZipper {
	
	private List<MediaItem> items;
	private String outputPath;
	
	public MediaZipper(List<MediaItem> items, String outputPath) {
		this.items = items;
		this.outputPath = outputPath;
	}
	
	public void compress() throws IOException {
		final int BUFFER = 2048;
		BufferedInputStream origin = null;
		FileOutputStream dest = new FileOutputStream(outputPath);
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
		try {
			byte data[] = new byte[BUFFER];

			for (MediaItem item : items) {
				Logger.verbose("Compress", "Adding: " + item.getTitle());
				FileInputStream fi = new FileInputStream(item.getPath());
				origin = new BufferedInputStream(fi, BUFFER);

				// Drops the directory, so "/sdcard/DCIM/a.jpg" becomes entry "a.jpg". Two items
				// with the same file name in different folders produce a duplicate entry, which
				// ZipOutputStream rejects with a ZipException.
				ZipEntry entry = new ZipEntry(item.getPath().substring(item.getPath().lastIndexOf("/") + 1));
				// Starting a new entry closes the previous one, so entries need no explicit
				// closeEntry.
				out.putNextEntry(entry);
				int count;

				while ((count = origin.read(data, 0, BUFFER)) != -1) {
					out.write(data, 0, count);
				}
				origin.close();
			}
		} finally {
			// Closes whichever input was open when an exception left the loop. Closing out writes
			// the zip's central directory.
			if (origin != null)
				origin.close();
			out.close();
		}
	}
}
