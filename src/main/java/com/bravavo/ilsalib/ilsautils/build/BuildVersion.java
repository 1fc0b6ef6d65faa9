package com.bravavo.ilsalib.ilsautils.build;

public class BuildVersion {

	// the app's version (the manifest's versionName); config_v<version>.xml must match it
	private static final float VERSION = 1.0f;

	public static float getVersion() {
		return VERSION;
	}
}
