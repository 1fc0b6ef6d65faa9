/*
 * Copies, deletes and stages files on the device. Bundled assets are copied recursively into a
 * destination tree, and selected media files are copied into the Swift directory after the old one
 * is removed. The static delete helpers empty a directory depth-first before removing the
 * directory itself.
 */
package com.bravavo.swifttransfer.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.bravavo.swifttransfer.model.MediaItem;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class AssetCopier {

    private Context context;

    public AssetCopier(Context context) {
        this.context = context;
    }

    /**
     * Joins two path pieces with exactly one separator added when neither side has one, so "a" and
     * "b" give "a/b", and "a/" and "b" stay "a/b".
     */
    private static String joinPath(String prefix, String suffix) {
        boolean prefixIsLeft = false;
        int prefLength = prefix.length();

        if (prefLength > 0) {
            prefixIsLeft = (prefix.charAt(prefLength-1) == File.separatorChar);
        }

        boolean suffixIsRight = suffix.length() > 0 && suffix.charAt(0) == File.separatorChar;
        if (prefixIsLeft || suffixIsRight) {
            return prefix + suffix;
        }

        return prefix + File.separatorChar + suffix;
    }

    /**
     * Takes ownership of both streams: the finally block closes the input and then the output even
     * when a read or write fails.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int count;
        try {
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Removes any existing Swift directory first, so afterwards it holds only this list's files. A
     * null list just leaves the directory cleared.
     */
    public static void copyMediaItemsToSwiftDir(List<MediaItem> list) throws IOException {
        File swiftDir = new File(AppPaths.swiftDir);
        if (swiftDir.exists() && swiftDir.isDirectory()) {
            deleteDirectory(AppPaths.swiftDir);
        }

        if (null != list) {
            for (MediaItem item : list) {
                FileUtils.copyFileToDirectory(new File(item.getPath()), swiftDir);
            }
        }
    }

    /**
     * Returns false when the path is missing or not a directory. It returns true only if at least
     * one subdirectory was removed, so a directory holding only plain files still gives false.
     */
    public static boolean deleteContents(String path) {
        File dir = new File(path);
        boolean result = false;
        if (!dir.exists() || !dir.isDirectory())
            return false;
        String[] file = dir.list();
        for (int i = 0;i < file.length;i++) {
            File temp = null;
            // Avoids a doubled separator when the caller's path already ends with one.
            if (path.endsWith(File.separator))
                temp = new File(path + file[i]);
            else
                temp = new File(path + File.separator + file[i]);

            if (temp.isFile())
                temp.delete();

            if (temp.isDirectory()) {
                // The subdirectory is emptied first because File.delete cannot remove a non-empty
                // directory.
                deleteContents(path + "/" + file[i]);
                deleteDirectory(path + "/" + file[i]);
                result = true;
            }
        }
        return result;
    }

    /**
     * Contents are deleted before the directory itself. Any exception is printed, never thrown, so
     * callers cannot tell whether removal succeeded.
     */
    public static void deleteDirectory(String dir) {
        try {
            deleteContents(dir);
            String filePath = dir.toString();
            File myFilePath = new File(filePath);
            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void copyAssets(String assetPath, String dstPath, boolean keepExisting) throws IOException {
        AssetManager assetManager = context.getAssets();

        // An empty listing means a file, or an empty asset folder, and is copied as a file.
        // Otherwise each entry is recursed into, with the same name under dstPath.
        String[] assets = assetManager.list(assetPath);
        if (assets.length == 0) {
            // It's a file! Copy the contents
            File dstFile = new File(dstPath);
            // With keepExisting set, a destination file that is already there is left untouched.
            if (keepExisting && dstFile.exists()) {
                return;
            }

            // Parent directories are created first so that createNewFile and the output stream can
            // open the path.
            dstFile.getParentFile().mkdirs();
            dstFile.createNewFile();

            copyStream(assetManager.open(assetPath), new FileOutputStream(dstFile));
        } else {
            // It's a directory, recurse!
            for (String entry : assets) {
                copyAssets(joinPath(assetPath, entry), joinPath(dstPath, entry), keepExisting);
            }
        }
    }

}
