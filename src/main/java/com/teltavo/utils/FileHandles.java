/*
 * Builds FileHandle objects that pair a java.io.File with a Location, which decides how a path is
 * resolved and which operations are allowed. SDCARD, FILES and CACHE paths are resolved against
 * the SD card directory or the application's files or cache directory. ABSOLUTE paths are used as
 * given, and ASSETS paths are opened through the AssetManager and refused for writing or deleting.
 * FileHandle passes reads and writes to FileUtils, optionally Base64-encoding or decoding content,
 * and logs IOExceptions through LASLog, returning null or false instead of throwing.
 * ConcurrentFileHandle wraps a handle and guards most operations with a read/write lock.
 */
package com.teltavo.utils;

import android.content.Context;
import android.util.Base64;

import com.teltavo.LASConfig;
import com.teltavo.LASLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

/**
 * this class just use to handle file operations
 */
public final class FileHandles {
    /**
     * Tag passed to LASLog.e for every logged IOException or parse failure in the nested handles.
     */
    final static String CLASS_NAME = FileHandles.class.getName();
    private FileHandles() {
    }

    /**
     * @param parent parent file handle
     * @param path   the path based on parent
     */
    public static FileHandle absolute(FileHandle parent, String path) {
        // The child path is resolved against the parent's File, and the result is always ABSOLUTE
        // whatever the parent's location was; e.g. a FILES parent at <filesDir>/data with path
        // "a.txt" gives an ABSOLUTE handle on <filesDir>/data/a.txt.
        return new FileHandle(new File(parent.getFile(), path), Location.ABSOLUTE);
    }

    /**
     * @param file the file
     */
    public static FileHandle absolute(File file) {
        return new FileHandle(file, Location.ABSOLUTE);
    }

    /**
     * The path is relative to the assets root; such handles can only be read, since delete and
     * getOutputStream throw for ASSETS.
     */
    public static FileHandle assets(String path) {
        return new FileHandle(path, Location.ASSETS);
    }

    public static FileHandle cache(String path) {
        return new FileHandle(path, Location.CACHE);
    }

    public static FileHandle files(String path) {
        return new FileHandle(path, Location.FILES);
    }

    public static FileHandle sdcard(String path) {
        return new FileHandle(path, Location.SDCARD);
    }

    /**
     * A handle that is already a ConcurrentFileHandle is returned unchanged, so wrapping twice
     * does not stack a second lock around the first.
     */
    public static FileHandle synchronizedHandle(FileHandle handle) {
        return !(handle instanceof ConcurrentFileHandle) ? new ConcurrentFileHandle(handle) : handle;
    }

    public enum Location {
        /**
         * only for getting inputStream from assets folder
         */
        ASSETS,
        SDCARD,
        FILES,
        ABSOLUTE,
        CACHE
    }

    public static class FileHandle {
        /**
         * Captured once at class initialization, so LASConfig must already hold the application
         * context before any FileHandle is first used; FILES, CACHE and ASSETS handles dereference
         * it.
         */
        private static final Context context = LASConfig.getApplicationContext();
        File file;
        private Location location;
        /**
         * -1 means content is stored as is; any other value is the flags argument handed to
         * android.util.Base64 on every read and write.
         */
        private int base64Type = -1;

        /**
         * Used only by ConcurrentFileHandle, which fills file and location itself from the handle
         * it wraps.
         */
        FileHandle() {
        }

        FileHandle(File file, Location location) {
            this.file = file;
            this.location = location;
            resetBase64Type();
        }

        /**
         * Resolves the path by location, e.g. cache("img/x.png") becomes new File(getCacheDir(),
         * "img/x.png"); ASSETS and ABSOLUTE both fall to the last branch and keep the raw path.
         * SDCARD throws RuntimeException when FileUtils finds no card directory.
         */
        FileHandle(String path, Location location) {
            this.location = location;
            resetBase64Type();
            if (location == Location.SDCARD) {
                File dir = FileUtils.getSDCardDir();
                if (dir == null) {
                    throw new RuntimeException("cannot found any sd card for using");
                }
                file = new File(dir, path);
            } else if (location == Location.FILES) {
                file = new File(context.getFilesDir(), path);
            } else if (location == Location.CACHE) {
                file = new File(context.getCacheDir(), path);
            } else {
                file = new File(path);
            }
        }


        /**
         * Returns false at once when this handle is not an existing directory; otherwise creates
         * the target directory and copies each child under the same name, recursing into
         * subdirectories. Results are ANDed, so the walk continues past a failed child but the
         * overall result becomes false. A child file whose name already exists under the target
         * makes copyTo throw RuntimeException.
         */
        public boolean copyDirectoryTo(FileHandle target) {
            if (!isDirectory() || notExist()) {
                return false;
            }
            target.mkDirs();
            boolean result = true;
            FileHandle[] fhs = listHandles();
            for (FileHandle fh : fhs) {
                FileHandle _target = absolute(target, fh.file.getName());
                if (fh.isDirectory()) {
                    result &= fh.copyDirectoryTo(_target);
                } else {
                    result &= fh.copyTo(_target);
                }
            }
            return result;
        }

        /**
         * Throws if the target already exists; returns true once FileUtils.copyLargeTo finishes,
         * or false after logging an IOException from opening or copying the streams.
         */
        public boolean copyLargeTo(FileHandle target) {
            if (target.exist()) {
                throw new RuntimeException("file already exist");
            }
            try {
                FileUtils.copyLargeTo(getInputStream(), target.getOutputStream());
                return true;
            } catch (IOException e) {
                LASLog.e(CLASS_NAME, e);
            }
            return false;
        }

        public boolean copyTo(FileHandle target) {
            if (target.exist()) {
                throw new RuntimeException("file already exist");
            }
            try {
                FileUtils.copyTo(getInputStream(), target.getOutputStream());
                return true;
            } catch (IOException e) {
                LASLog.e(CLASS_NAME, e);
            }
            return false;
        }

        /**
         * Returns false both when the file already exists and when creation throws an IOException,
         * which is logged.
         */
        public boolean createNewFile() {
            try {
                return file.createNewFile();
            } catch (IOException e) {
                LASLog.e(CLASS_NAME, e);
            }
            return false;
        }

        /**
         * Every writable location deletes through FileUtils.deleteFile; ASSETS throws instead of
         * returning false.
         */
        public boolean delete() {
            boolean result = false;
            switch (location) {
                case SDCARD:
                case FILES:
                case ABSOLUTE:
                case CACHE:
                    result = FileUtils.deleteFile(file);
                    break;
                case ASSETS:
                    throw new RuntimeException("no permission for deleting");
            }
            return result;
        }

        public void deleteChildren() {
            FileUtils.deleteChildren(file);
        }

        public void deleteDirectory() {
            FileUtils.recursiveDelete(file);
        }

        /**
         * ASSETS handles always report true because File.exists cannot see packaged assets, so
         * reads on a missing asset only fail when opening, and that IOException is logged and null
         * returned.
         */
        public boolean exist() {
            return location == Location.ASSETS || file.exists();
        }

        public File getFile() {
            return file;
        }

        public InputStream getInputStream() throws IOException {
            InputStream input = null;
            switch (location) {
                case SDCARD:
                case FILES:
                case ABSOLUTE:
                case CACHE:
                    input = new FileInputStream(file);
                    break;
                case ASSETS:
                    // The canonical path normalizes the path, then the first "/" is removed
                    // because AssetManager takes paths relative to the assets root, e.g.
                    // "/fonts/a.ttf" becomes "fonts/a.ttf".
                    input = context.getAssets().open(file.getCanonicalPath().replaceFirst("/", ""));
                    break;
            }
            return input;
        }

        /**
         * Defaults to overwrite mode rather than append.
         */
        public OutputStream getOutputStream() throws FileNotFoundException {
            return getOutputStream(false);
        }

        /**
         * Writable locations get their stream from FileUtils.getOutputStream; ASSETS throws
         * RuntimeException rather than returning null.
         */
        public OutputStream getOutputStream(boolean append) throws FileNotFoundException {
            OutputStream output = null;
            switch (location) {
                case SDCARD:
                case FILES:
                case ABSOLUTE:
                case CACHE:
                    output = FileUtils.getOutputStream(file, append);
                    break;
                case ASSETS:
                    throw new RuntimeException("no permission for writing");
            }
            return output;
        }

        public boolean isDirectory() {
            return file.isDirectory();
        }

        public boolean isFile() {
            return file.isFile();
        }

        public File[] listFiles() {
            return file.listFiles();
        }

        /**
         * Wraps each child File as an ABSOLUTE handle; returns null, not an empty array, when
         * File.listFiles returns null because the path is not a directory or could not be read.
         */
        public FileHandle[] listHandles() {
            File[] files = listFiles();
            if (files != null) {
                int size = files.length;
                FileHandle[] result = new FileHandle[size];
                for (int i = 0; i < size; i++) {
                    result[i] = absolute(files[i]);
                }
                return result;
            }
            return null;
        }

        /**
         * Returns false when the path already exists, even as a directory, so false does not by
         * itself mean creation failed; copyDirectoryTo ignores this result.
         */
        public boolean mkDirs() {
            return notExist() && file.mkdirs();
        }

        /**
         * Refuses an existing target. After a fully successful copy the source tree is deleted and
         * this handle is pointed at the target's File, keeping its own location; if any part of
         * the copy fails the source is left in place and false is returned.
         */
        public boolean moveDirectoryTo(FileHandle target) {
            if (target.exist()) {
                return false;
            }
            boolean result = copyDirectoryTo(target);
            if (result) {
                deleteDirectory();
                file = target.file;
            }
            return result;
        }

        /**
         * Same sequence as moveDirectoryTo for a single file: copy, delete the source, then point
         * this handle at the target's File.
         */
        public boolean moveTo(FileHandle target) {
            if (target.exist()) {
                return false;
            }
            boolean result = copyTo(target);
            if (result) {
                delete();
                file = target.file;
            }
            return result;
        }

        public boolean notExist() {
            return !exist();
        }

        /**
         * When a Base64 type is set, the whole file is read first and then decoded with those
         * flags; returns null when the file is missing or the read fails.
         */
        public byte[] readBytes() {
            byte[] result = null;
            if (!notExist()) {
                try {
                    result = base64Type == -1 ? FileUtils.readBytes(getInputStream()) : Base64.decode(FileUtils.readBytes(getInputStream()), base64Type);
                } catch (IOException e) {
                    LASLog.e(CLASS_NAME, e);
                }
            }
            return result;
        }

        /**
         * CSV parsing is done by FileUtils with the given separator; no Base64 decoding happens on
         * this path.
         */
        public List<String[]> readCSV(String splitSymbol) {
            List<String[]> result = null;
            if (!notExist()) {
                try {
                    result = FileUtils.readCSV(getInputStream(), splitSymbol);
                } catch (IOException e) {
                    LASLog.e(CLASS_NAME, e);
                }
            }
            return result;
        }

        /**
         * With Base64 set, the text is decoded through readString before parsing. Exception is
         * caught so that a JSONException from malformed content is logged and null returned, just
         * like an I/O failure.
         */
        public JSONObject readJSONObject() {
            JSONObject result = null;
            if (!notExist()) {
                try {
                    if (base64Type == -1) {
                        result = FileUtils.readJSONObject(getInputStream());
                    } else {
                        result = new JSONObject(readString());
                    }
                } catch (Exception e) {
                    LASLog.e(CLASS_NAME, e);
                }
            }
            return result;
        }

        public String readString() {
            String result = null;
            if (!notExist()) {
                try {
                    if (base64Type == -1) {
                        result = FileUtils.readString(getInputStream());
                    } else {
                        // The decoded bytes are turned into a String with the platform default
                        // charset.
                        result = new String(Base64.decode(FileUtils.readString(getInputStream()), base64Type));
                    }
                } catch (IOException e) {
                    LASLog.e(CLASS_NAME, e);
                }
            }
            return result;
        }

        /**
         * Bytes come from readBytes, so Base64 decoding still applies; the charset's display name
         * is then used as the encoding name for the String constructor.
         */
        public String readString(Charset charset) {
            String result = null;
            if (!notExist()) {
                byte[] bytes = readBytes();
                try {
                    result = new String(bytes, charset.displayName());
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }
            return result;
        }

        /**
         * Uses File.renameTo; only when it succeeds is this handle pointed at the target's File,
         * and its location is kept.
         */
        public boolean renameTo(FileHandle target) {
            boolean result = file.renameTo(target.getFile());
            if (result) {
                file = target.file;
            }
            return result;
        }

        /**
         * Returns to plain mode, where reads and writes pass content through unchanged.
         */
        public void resetBase64Type() {
            base64Type = -1;
        }

        /**
         * The flags must be valid android.util.Base64 flags; they apply to every later read and
         * write on this handle.
         */
        public void setBase64Type(int base64Type) {
            this.base64Type = base64Type;
        }

        public void writeBytes(byte[] bytes) {
            writeBytes(bytes, false);
        }

        /**
         * With Base64 set, the whole array is encoded before writing; in append mode each call
         * appends its own separately encoded block.
         */
        public void writeBytes(byte[] bytes, boolean append) {
            try {
                if (base64Type == -1) {
                    FileUtils.writeBytes(getOutputStream(append), bytes);
                } else {
                    byte[] b = Base64.encode(bytes, base64Type);
                    FileUtils.writeBytes(getOutputStream(append), b);
                }
            } catch (IOException e) {
                LASLog.e(CLASS_NAME, e);
            }
        }

        public void writeCSV(List<String[]> cellList, String splitSymbol) {
            writeCSV(cellList, splitSymbol, false);
        }

        /**
         * CSV rows are written unencoded whatever the Base64 type is.
         */
        public void writeCSV(List<String[]> cellList, String splitSymbol, boolean append) {
            try {
                FileUtils.writeCSV(getOutputStream(append), cellList, splitSymbol);
            } catch (IOException e) {
                LASLog.e(CLASS_NAME, e);
            }
        }

        /**
         * Wraps the single row in a one-element list so that it goes through the same writer as a
         * multi-row write.
         */
        public void writeCSV(String[] singleLine, String splitSymbol, boolean append) {
            List<String[]> singleLine_ = new ArrayList<>();
            singleLine_.add(singleLine);
            writeCSV(singleLine_, splitSymbol, append);
        }

        public void writeJSONObject(JSONObject jsonObject) {
            writeJSONObject(jsonObject, false);
        }

        public void writeJSONObject(JSONObject jsonObject, boolean append) {
            try {
                if (base64Type == -1) {
                    FileUtils.writeJSONObject(getOutputStream(append), jsonObject);
                } else {
                    // The JSON text is turned into bytes with the platform default charset before
                    // it is encoded.
                    FileUtils.writeString(getOutputStream(append), Base64.encodeToString(jsonObject.toString().getBytes(), base64Type));
                }
            } catch (IOException e) {
                LASLog.e(CLASS_NAME, e);
            }
        }

        public void writeString(String content) {
            writeString(content, false);
        }

        public void writeString(String content, boolean append) {
            try {
                if (base64Type == -1) {
                    FileUtils.writeString(getOutputStream(append), content);
                } else {
                    // Encodes the string's default-charset bytes; readString reverses this by
                    // decoding and building a String with the same default charset.
                    FileUtils.writeString(getOutputStream(append), Base64.encodeToString(content.getBytes(), base64Type));
                }
            } catch (IOException e) {
                LASLog.e(CLASS_NAME, e);
            }
        }
    }

    /**
     * Wraps a FileHandle and forwards each overridden call under a ReentrantReadWriteLock: reads
     * take the read lock, while writes, deletes, moves and renames take the write lock. Calls that
     * involve two handles require the target to be wrapped too, lock this handle before the
     * target, and release in reverse order. Methods that are not overridden, such as exist,
     * isDirectory and getInputStream, run without locking on the fields copied in the constructor.
     */
    public static class ConcurrentFileHandle extends FileHandle {
        private FileHandle delegate;
        /**
         * Each wrapper creates its own lock, so two wrappers around the same handle or the same
         * path do not exclude each other.
         */
        private ReentrantReadWriteLock lock;

        /**
         * file and location are copied so that the inherited, non-overridden methods act on the
         * same path as the delegate.
         */
        ConcurrentFileHandle(FileHandle _delegate) {
            delegate = _delegate;
            lock = new ReentrantReadWriteLock();
            file = _delegate.getFile();
            super.location = _delegate.location;
        }

        @Override
        public boolean copyDirectoryTo(FileHandle target) {
            // The target's own lock is needed, so a plain handle is rejected before any lock is
            // taken.
            if (!(target instanceof ConcurrentFileHandle)) {
                throw new IllegalArgumentException("the target handle must be synchronized");
            }
            ConcurrentFileHandle tFH = (ConcurrentFileHandle) target;
            // The source only needs shared access while it is read, but the target is being
            // written and gets exclusive access.
            lock.readLock().lock();
            tFH.lock.writeLock().lock();
            try {
                return delegate.copyDirectoryTo(tFH);
            } finally {
                tFH.lock.writeLock().unlock();
                lock.readLock().unlock();
            }
        }

        @Override
        public boolean copyLargeTo(FileHandle target) {
            // Same locking as copyDirectoryTo: read lock on the source, write lock on the target.
            if (!(target instanceof ConcurrentFileHandle)) {
                throw new IllegalArgumentException("the target handle must be synchronized");
            }
            ConcurrentFileHandle tFH = (ConcurrentFileHandle) target;
            lock.readLock().lock();
            tFH.lock.writeLock().lock();
            try {
                return delegate.copyLargeTo(tFH);
            } finally {
                tFH.lock.writeLock().unlock();
                lock.readLock().unlock();
            }
        }

        @Override
        public boolean copyTo(FileHandle target) {
            // Same locking as copyDirectoryTo, for a single file.
            if (!(target instanceof ConcurrentFileHandle)) {
                throw new IllegalArgumentException("the target handle must be synchronized");
            }
            ConcurrentFileHandle tFH = (ConcurrentFileHandle) target;
            lock.readLock().lock();
            tFH.lock.writeLock().lock();
            try {
                return delegate.copyTo(tFH);
            } finally {
                tFH.lock.writeLock().unlock();
                lock.readLock().unlock();
            }
        }

        @Override
        public boolean delete() {
            // Exclusive access so that no read or write on this wrapper overlaps the deletion.
            lock.writeLock().lock();
            try {
                return delegate.delete();
            } finally {
                lock.writeLock().unlock();
            }
        }

        @Override
        public void deleteChildren() {
            lock.writeLock().lock();
            try {
                delegate.deleteChildren();
            } finally {
                lock.writeLock().unlock();
            }
        }

        @Override
        public void deleteDirectory() {
            lock.writeLock().lock();
            try {
                delegate.deleteDirectory();
            } finally {
                lock.writeLock().unlock();
            }
        }

        @Override
        public File[] listFiles() {
            lock.readLock().lock();
            try {
                return delegate.listFiles();
            } finally {
                lock.readLock().unlock();
            }
        }

        @Override
        public FileHandle[] listHandles() {
            lock.readLock().lock();
            try {
                return delegate.listHandles();
            } finally {
                lock.readLock().unlock();
            }
        }

        @Override
        public boolean moveDirectoryTo(FileHandle target) {
            if (!(target instanceof ConcurrentFileHandle)) {
                throw new IllegalArgumentException("the target handle must be synchronized");
            }
            ConcurrentFileHandle tFH = (ConcurrentFileHandle) target;
            // The source gets the write lock here, not the read lock, because a move deletes it
            // after copying.
            lock.writeLock().lock();
            tFH.lock.writeLock().lock();
            try {
                return delegate.moveDirectoryTo(tFH);
            } finally {
                tFH.lock.writeLock().unlock();
                lock.writeLock().unlock();
            }
        }

        @Override
        public boolean moveTo(FileHandle target) {
            if (!(target instanceof ConcurrentFileHandle)) {
                throw new IllegalArgumentException("the target handle must be synchronized");
            }
            ConcurrentFileHandle tFH = (ConcurrentFileHandle) target;
            // Both sides are locked exclusively, since the source file is deleted once the copy
            // succeeds.
            lock.writeLock().lock();
            tFH.lock.writeLock().lock();
            try {
                return delegate.moveTo(tFH);
            } finally {
                tFH.lock.writeLock().unlock();
                lock.writeLock().unlock();
            }
        }

        @Override
        public byte[] readBytes() {
            lock.readLock().lock();
            try {
                return delegate.readBytes();
            } finally {
                lock.readLock().unlock();
            }
        }

        @Override
        public List<String[]> readCSV(String splitSymbol) {
            lock.readLock().lock();
            try {
                return delegate.readCSV(splitSymbol);
            } finally {
                lock.readLock().unlock();
            }
        }

        @Override
        public JSONObject readJSONObject() {
            lock.readLock().lock();
            try {
                return delegate.readJSONObject();
            } finally {
                lock.readLock().unlock();
            }
        }

        @Override
        public String readString() {
            lock.readLock().lock();
            try {
                return delegate.readString();
            } finally {
                lock.readLock().unlock();
            }
        }

        @Override
        public String readString(Charset charset) {
            lock.readLock().lock();
            try {
                return delegate.readString(charset);
            } finally {
                lock.readLock().unlock();
            }
        }

        @Override
        public boolean renameTo(FileHandle target) {
            if (!(target instanceof ConcurrentFileHandle)) {
                throw new IllegalArgumentException("the target handle must be synchronized");
            }
            ConcurrentFileHandle tFH = (ConcurrentFileHandle) target;
            // Both handles are locked exclusively because the rename changes what each path refers
            // to.
            lock.writeLock().lock();
            tFH.lock.writeLock().lock();
            try {
                return delegate.renameTo(tFH);
            } finally {
                tFH.lock.writeLock().unlock();
                lock.writeLock().unlock();
            }
        }

        @Override
        public void resetBase64Type() {
            delegate.resetBase64Type();
        }

        @Override
        public void setBase64Type(int base64Type) {
            delegate.setBase64Type(base64Type);
        }

        @Override
        public void writeBytes(byte[] bytes) {
            lock.writeLock().lock();
            try {
                delegate.writeBytes(bytes);
            } finally {
                lock.writeLock().unlock();
            }
        }

        @Override
        public void writeBytes(byte[] bytes, boolean append) {
            lock.writeLock().lock();
            try {
                delegate.writeBytes(bytes, append);
            } finally {
                lock.writeLock().unlock();
            }
        }

        @Override
        public void writeCSV(List<String[]> cellList, String splitSymbol) {
            lock.writeLock().lock();
            try {
                delegate.writeCSV(cellList, splitSymbol);
            } finally {
                lock.writeLock().unlock();
            }
        }

        @Override
        public void writeCSV(List<String[]> cellList, String splitSymbol, boolean append) {
            lock.writeLock().lock();
            try {
                delegate.writeCSV(cellList, splitSymbol, append);
            } finally {
                lock.writeLock().unlock();
            }
        }

        @Override
        public void writeJSONObject(JSONObject jsonObject) {
            lock.writeLock().lock();
            try {
                delegate.writeJSONObject(jsonObject);
            } finally {
                lock.writeLock().unlock();
            }
        }

        @Override
        public void writeJSONObject(JSONObject jsonObject, boolean append) {
            lock.writeLock().lock();
            try {
                delegate.writeJSONObject(jsonObject, append);
            } finally {
                lock.writeLock().unlock();
            }
        }

        @Override
        public void writeString(String content) {
            lock.writeLock().lock();
            try {
                delegate.writeString(content);
            } finally {
                lock.writeLock().unlock();
            }
        }

        @Override
        public void writeString(String content, boolean append) {
            lock.writeLock().lock();
            try {
                delegate.writeString(content, append);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }


}
