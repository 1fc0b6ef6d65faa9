/*
 * Holds the shared storage locations and URL templates. A hidden base directory on external
 * storage contains the Swift folder, a separate hidden directory holds the download zip, and the
 * format strings are filled with a host, a port and a file path.
 */
package com.bravavo.swifttransfer.util;

import android.os.Environment;

import java.io.File;

public class AppPaths {

    public static int port = 21111;
    public static final String baseDir = Environment.getExternalStorageDirectory() + File.separator + ".is";
    public static final String swiftDir = baseDir + File.separator + "Swift";
    public static final String publicSwiftDir = Environment.getExternalStorageDirectory() + File.separator + "Swift";
    public static final String zipDir = Environment.getExternalStorageDirectory() + File.separator + ".SwiftZipFile";
    public static final String downloadZipPath = zipDir + File.separator + "SwiftDownload.zip";
    /**
     * The placeholders are host (%s), port (%d) and path (%s), in that order. The avatar template
     * below fixes its own port.
     */
    public static String downloadUrlFormat = "http://%s:%d/download?path=%s";
    public static String avatarUrlFormat = "http://%s:22222/avatar?";
	public static String avatarDir = Environment.getExternalStorageDirectory()+"/.avatar";
    
}
