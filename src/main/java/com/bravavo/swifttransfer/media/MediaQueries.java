/*
 * Maps the byte type codes 0 to 4 to one shared MediaQuery instance each. Since each instance
 * caches column indices in its fields, the same object is rebound for every cursor it reads.
 */
package com.bravavo.swifttransfer.media;

public final class MediaQueries {
	public static final MediaQuery AUDIO = new AudioMediaQuery();
	public static final MediaQuery IMAGES = new ImageMediaQuery();
	public static final MediaQuery OTHER = new VideoMediaQuery();
	public static final MediaQuery VIDEO = new VideoCursorMapper();
	public static final MediaQuery APK = new ApkMediaQuery();

	public static MediaQuery forType(byte type) {
		MediaQuery q = null;
		
		// Code 0 is audio, 1 images, 2 video, 3 OTHER (documents) and 4 APK; any other code returns null.
		switch (type) {
			case 4:
				q = APK;
				break;
			case 0:
				q = MediaQueries.AUDIO;
				break;
			case 3:
				q = OTHER;
				break;
			case 1:
				q = IMAGES;
				break;
			case 2:
				q = VIDEO;
				break;
			default:
				break;
		}
		
		return q;
	}
}
