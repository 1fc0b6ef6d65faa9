package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/** This class is used for filter the cache file */
class SuffixFilenameFilter implements FilenameFilter {


	final FileCache cache;
	final String suffix;

	SuffixFilenameFilter(final FileCache cache, String suffix) {
		this.cache = cache;
		this.suffix = suffix;
	}

	@Override
	public boolean accept(File f, String fileName) {
		return fileName.endsWith(suffix);
	}
}
