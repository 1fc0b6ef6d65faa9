/*
 * Stores string cache entries as files in one directory. Each file is named by its creation time,
 * a separator and a key built from the entry's operation, version and either a sequence number or
 * an MD5 of its condition plus tag. put deletes any file already holding the key, writes a new one
 * and then trims the directory. get finds the file by key suffix, treats it as absent when its
 * encoded creation time is older than the ttl, and otherwise refreshes its modification time
 * before reading it. Every public method except the constructor is synchronized on the instance.
 */
package unnamed;

import android.text.TextUtils;

import com.teltavo.ILASCache;
import com.teltavo.utils.FileHandles;
import com.teltavo.utils.FileHandles.FileHandle;
import com.teltavo.utils.FileUtils;
import com.teltavo.utils.LASUtils.Separator;
import com.teltavo.utils.Md5;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FileCache implements ILASCache {

	private FileHandle handle;
	private final int maxSize;
	private final int maxFiles;
	private final File directory;
	/**
	 * Static and never reset, so sequence numbers keep rising across all instances for the life of
	 * the process.
	 */
	private static int nextId = 0;

	public FileCache(FileHandle cacheDir, int maxSize, int maxEntries) {
		super();
		if (cacheDir == null) {
			throw new NullPointerException("Cache Directory cannot be null.");
		}

		this.directory = cacheDir.getFile();
		this.maxSize = maxSize;
		this.maxFiles = maxEntries;
		this.handle = FileHandles.synchronizedHandle(cacheDir);
		this.handle.mkDirs();
	}

	private synchronized long parseCreateTime(File f) {
		String name = f.getName();
		// The creation time is the text before the first separator, as written by fileFor. A name
		// without the separator makes indexOf return -1, and substring then throws.
		String createTimeStr = name.substring(0, name.indexOf(Separator.WAVE.value()));
		return Long.parseLong(createTimeStr);
	}

	private synchronized File findFile(String key) {
		String suffix = Separator.WAVE.value() + key;
		// Matching by suffix means the unknown creation-time prefix does not matter. If several
		// files end with the key, the first one in the listing is used, and listFiles guarantees
		// no order.
		File[] files = getDirectory().listFiles(new SuffixFilenameFilter(this, suffix));

		if (files != null && files.length != 0) {
			return files[0];
		}
		return null;
	}

	private synchronized File fileFor(String key, ILASCache.Entry entry) {

		// A zero creation time means the entry has none yet. It is stamped with the current time
		// and written back into the entry, so the file name and the entry agree.
		if (entry.mCreateTime == 0) {
			entry.mCreateTime = new Date().getTime();
		}
		String fileName = entry.mCreateTime + Separator.WAVE.value() + key;
		return new File(getDirectory(), fileName);
	}

	// Deletes the least recently modified files until both limits are met.
	private synchronized void trim() {

		File[] files = getDirectory().listFiles();

		int count = files.length, totalSize = 0;

		for (File file : files) {
			totalSize += file.length();
		}

		// Example: with maxFiles 10 and 12 files under the size limit, the sort puts the two
		// oldest first, and the loop deletes them and stops once count reaches 10.
		if ((count > maxFiles) || (totalSize > maxSize)) {
			Arrays.sort(files, new FileAgeComparator(this));

			for (File file : files) {
				count--;
				// The length is read before the delete, because a file that no longer exists
				// reports length zero.
				totalSize -= file.length();
				FileUtils.recursiveDelete(file);

				if ((count <= maxFiles) && (totalSize <= maxSize)) {
					break;
				}
			}
		}
	}

	private synchronized String nextSequence() {
		// The counter is written in hex and left-padded with zeros to eight characters, e.g. 26
		// gives "0000001a"; longer values are left unchanged.
		String sequence = Integer.toHexString(nextId++);

		if (sequence.length() < 8) {
			char[] padded = new char[8 - sequence.length()];
			Arrays.fill(padded, '0');
			sequence = (new String(padded)) + sequence;
		}

		return sequence;
	}

	private String keyFor(Entry entry) {

		String key;
		String condition = entry.mCondition;
		// A null or empty condition takes this branch. Each call draws a new sequence number, so
		// two calls for the same unconditioned entry give different keys.
		if (TextUtils.isEmpty(condition)) {

			// Without a condition the key consists of the operation identifier,
			// its version and a sequence number.
			key = entry.mOp + Separator.WAVE.value() + entry.mVersion + Separator.WAVE.value()
					+ nextSequence();

		} else {

			// With a condition the key consists of the operation identifier,
			// its version and the MD5 hash of the condition and tag.

			if (!TextUtils.isEmpty(entry.mTag)) {
				// The tag joins the hash input only when it is non-empty, so the same condition
				// with different tags maps to different keys.
				condition += entry.mTag;
			}

			key = entry.mOp + Separator.WAVE.value() + entry.mVersion + Separator.WAVE.value()
					+ Md5.encode(condition);
		}

		return key;
	}

	private File getDirectory() {
		return directory;
	}

	public synchronized ILASCache.Entry get(ILASCache.Entry entry, long ttl) {

		String key = keyFor(entry);
		File file = findFile(key);
		if (file == null) {
			entry.mData = null;
			return entry;
		}

		Date now = new Date();
		// A file whose encoded creation time is earlier than now minus ttl counts as expired; e.g.
		// ttl 60000 at time 1000000 rejects files created before 940000. The expired file stays on
		// disk.
		long createTime = now.getTime() - ttl;
		if (parseCreateTime(file) < createTime) {
			entry.mData = null;
			return entry;
		}

		// Move the file to the end of the LRU so we don't collect it when we
		// get too full.
		file.setLastModified(now.getTime());

		FileHandle handle = FileHandles.absolute(file);
		// The whole file is read as a string into mData, and the same entry object that was passed
		// in is returned.
		entry.mData = handle.readString();

		return entry;
	}

	/**
	 * Returns up to maxCount files in listing order. It returns null, not an empty list, when the
	 * directory is empty or cannot be listed.
	 */
	public synchronized List<File> listFiles(int maxCount) {
		File[] files = getDirectory().listFiles();
		List<File> fileList = new ArrayList<File>();
		if (files != null && files.length > 0) {

			int length = files.length;

			if (length < maxCount) {
				maxCount = length;
			}
			fileList.addAll(Arrays.asList(files).subList(0, maxCount));
		} else {
			fileList = null;
		}

		return fileList;
	}

	public synchronized void clear() {
		handle.deleteDirectory();
	}

	public synchronized void remove(ILASCache.Entry entry) {
		String key = keyFor(entry);
		File file = findFile(key);

		if (file != null && file.exists()) {
			file.delete();
		}
	}

	public synchronized void removeFiles(List<File> filesToDelete) {
		FileUtils.deleteFiles(filesToDelete);
	}

	public synchronized File put(ILASCache.Entry entry) {
		String key = keyFor(entry);

		// Any file already holding the key is deleted first, because its creation-time prefix may
		// differ from the new name.
		File file = findFile(key);
		if (file != null && file.exists()) {
			file.delete();
		}

		file = fileFor(key, entry);
		FileHandle handle = FileHandles.absolute(file);
		// A null or empty mData still creates an empty file, so the key can be found later.
		if (!TextUtils.isEmpty(entry.mData)) {
			handle.writeString(entry.mData);
		} else {
			handle.createNewFile();
		}

		// Trimming runs after the write, so the new file counts toward both limits. Its fresh
		// modification time places it near the end of the deletion order.
		trim();
		return file;
	}

}
