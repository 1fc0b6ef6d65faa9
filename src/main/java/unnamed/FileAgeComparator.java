/*
 * Orders files oldest-modified first and breaks ties by file name, so sorting gives a repeatable
 * total order. The raw compare casts both arguments to File, so any other argument type throws
 * ClassCastException.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

class FileAgeComparator implements Comparator {

	final FileCache cache;

	FileAgeComparator(FileCache cache) {
		this.cache = cache;
	}

	public int compareByTime(File file1, File file2) {

		long time1 = file1.lastModified();
		long time2 = file2.lastModified();
		int compare = Long.compare(time1, time2);
		// Files with the same lastModified value fall back to name order, e.g. "a" before "b".
		if (compare == 0) {
			String name1 = file1.getName();
			String name2 = file2.getName();
			return name1.compareTo(name2);
		}
		return compare;
	}

	@Override
	public int compare(Object first, Object second) {
		File file1 = (File) first;
		File file2 = (File) second;
		return compareByTime(file1, file2);
	}

}
