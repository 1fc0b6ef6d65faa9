/*
 * Stores and reads small text files in a named directory. The directory sits under external
 * storage when it is mounted and under the app's files directory otherwise. All three operations
 * find their target through getFile, which creates the directory on demand and yields null when
 * the base directory is missing or cannot be written. In that case readFile returns null and
 * writeFile and deleteFile do nothing. I/O errors are printed, not thrown, so callers see a null
 * read or an unchanged file instead of an exception.
 */
package com.bravavo.ilsalib.ilsautils.review;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileStorage {

	protected static String readFile(Context context, String dirName, String name) {
		String result = null;
		FileInputStream fis = null;
		InputStreamReader isr = null;
		File file = getFile(context, dirName, name);
		try {
			// A missing file leaves result null, which callers must treat as no stored text.
			if (file != null && file.exists()) {
				fis = new FileInputStream(file);
				isr = new InputStreamReader(fis);
				String temp = "";
				char[] buffer = new char[1024];
				int length;
				// read returns -1 at end of stream, and each read returns up to 1024 chars, which
				// are appended in turn; 2500 chars might arrive as 1024, 1024 and 452.
				while ((length = isr.read(buffer)) > 0) {
					temp = temp + String.copyValueOf(buffer, 0, length);
					buffer = new char[1024];
				}
				result = temp;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (isr != null) {
					isr.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A failure while closing also discards the text already read, so the method
				// returns null.
				result = null;
			}
		}

		return result;
	}

	protected static void writeFile(Context context, String dirName, String name, String text) {
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		File file = getFile(context, dirName, name);
		if (file == null) {
			return;
		}
		try {
			// FileOutputStream truncates an existing file, so each write replaces the previous
			// content entirely.
			fos = new FileOutputStream(file);
			// Writer and reader both use the platform default charset, so text written here reads
			// back unchanged on the same device.
			osw = new OutputStreamWriter(fos);
			osw.write(text);
			osw.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (osw != null) {
					osw.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	protected static void deleteFile(Context context, String dirName, String name) {
		File file = getFile(context, dirName, name);
		if (file != null) {
			file.delete();
		}
	}

	private static File getFile(Context context, String dirName,  String id) {
		if (dirName == null) {
			throw new IllegalStateException("You should call setDIR_NAME(String dIR_NAME) first.");
		}
		final File sdCard = (isExternalStorageMounted()) ? Environment
				.getExternalStorageDirectory() : context.getFilesDir();
				File resultFile = null;
				// The directory is created only when the base directory exists and can be written;
				// if mkdirs fails, the File is still returned and the later open error is printed.
				if (sdCard != null && sdCard.canWrite()) {
					File dir = new File(sdCard, dirName);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					resultFile = new File(dir, id);
				}
				return resultFile;
	}


}
