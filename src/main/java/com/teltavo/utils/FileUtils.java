/*
 * Static helpers that move bytes and text between streams, files and in-memory values, delete file
 * trees, and locate external storage. Every read*, write* and copy* method closes the streams it
 * was handed once it finishes. Close failures are logged through LASLog instead of thrown, so a
 * stream can be passed to only one of these calls. The try* variants wrap the throwing methods,
 * log the exception and return null or nothing instead. Text methods (readString, readCSV,
 * writeString, writeCSV) encode and decode with the platform default charset.
 */
package com.teltavo.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.teltavo.LASLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils {

    /**
     * Log tag used for every LASLog call here: the fully qualified class name.
     */
    private static final String TAG = FileUtils.class.getName();

    /**
     * Copies all of input to output and closes both streams. When both are file streams, the bytes
     * go through FileChannel.transferFrom so the channels move the data directly. Any other pair
     * of streams falls back to the buffered loop in copyTo.
     */
    public static void copyLargeTo(InputStream input, OutputStream output)
            throws IOException {

        // If both the streams are the file streams, use the optimum way
        if (input instanceof FileInputStream
                && output instanceof FileOutputStream) {
            FileInputStream fileInputStream = (FileInputStream) input;
            FileOutputStream fileOutputStream = (FileOutputStream) output;

            FileChannel inputChannel = fileInputStream.getChannel();
            FileChannel outputChannel = fileOutputStream.getChannel();

            // The transfer asks for inputChannel.size() bytes, the whole file length, written into
            // the output channel starting at position 0.
            try {
                outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
            } finally {
                try {
                    outputChannel.close();
                } catch (IOException e) {
                    LASLog.e(TAG, e);
                }

                if (inputChannel != null) {
                    try {
                        inputChannel.close();
                    } catch (IOException e) {
                        LASLog.e(TAG, e);
                    }
                }

                try {
                    output.close();
                } catch (IOException e) {
                    LASLog.e(TAG, e);
                }

                try {
                    input.close();
                } catch (IOException e) {
                    LASLog.e(TAG, e);
                }
            }
        } else {
            copyTo(input, output);
        }
    }

    /**
     * Copies input to output through a fixed-size byte buffer until read reports no more data (-1
     * at end of stream), then closes output and input. A read or write failure is thrown to the
     * caller, but only after both streams are closed.
     */
    public static void copyTo(InputStream input, OutputStream output)
            throws IOException {
        byte data[] = new byte[4098];
        int count;

        try {
            while ((count = input.read(data)) > 0) {
                output.write(data, 0, count);
            }
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    LASLog.e(TAG, e);
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LASLog.e(TAG, e);
                }
            }
        }
    }

    /**
     * Deletes everything inside parent but keeps parent itself; a path that is not an existing
     * directory is left untouched.
     */
    public static void deleteChildren(File parent) {
        if (!parent.isDirectory() || !parent.exists()) {
            return;
        }

        for (File file : parent.listFiles()) {
            recursiveDelete(file);
        }
    }

    /**
     * Returns false both when the file is absent and when File.delete fails, so callers cannot
     * tell the two apart. A directory that still has entries is not removed by File.delete.
     */
    public static boolean deleteFile(File file) {
        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * Deletes each listed file or whole directory tree through recursiveDelete; the outcome of
     * each individual delete is not reported.
     */
    public static void deleteFiles(List<File> files) {
        for (File file : files) {
            recursiveDelete(file);
        }
    }

    public static InputStream getInputStream(File file)
            throws FileNotFoundException {
        return new FileInputStream(file);
    }

    public static OutputStream getOutputStream(File file, boolean append)
            throws FileNotFoundException {
        return new FileOutputStream(file, append);
    }

    /**
     * Returns the external storage root only while its state is MEDIA_MOUNTED; any other state,
     * including a read-only mount, gives null.
     */
    public static File getSDCardDir() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);

        if (sdCardExist) {
            return Environment.getExternalStorageDirectory();
        }

        return null;
    }

    /**
     * True exactly when getSDCardDir finds mounted external storage.
     */
    public static boolean isSDCardEnabled() {
        return getSDCardDir() != null;
    }

    /**
     * Reads the rest of input fully into memory and then closes it; an empty stream yields a
     * zero-length array.
     */
    public static byte[] readBytes(InputStream input) throws IOException {
        byte[] data = new byte[4098];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int count;

        try {
            while ((count = input.read(data)) > 0) {
                baos.write(data, 0, count);
            }
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LASLog.e(TAG, e);
                }
            }
        }

        byte[] bs = baos.toByteArray();

        return bs;
    }

    /**
     * Reads input line by line and splits each non-empty line on delimiter, which String.split
     * treats as a regular expression. The limit -1 keeps trailing empty fields, so "a,b," with
     * delimiter "," gives ["a", "b", ""] rather than ["a", "b"]. Empty lines are skipped, so the
     * list holds one array per non-blank line.
     */
    public static List<String[]> readCSV(InputStream input, String delimiter)
            throws IOException {
        List<String[]> lines = new ArrayList<String[]>();
        InputStreamReader inputStreamReader = new InputStreamReader(input);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader,
                4098);

        try {
            String line;

            while ((line = bufferedReader.readLine()) != null) {
                if (TextUtils.isEmpty(line) || "\n".equals(line)) {
                    continue;
                }

                lines.add(line.split(delimiter, -1));
            }
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                LASLog.e(TAG, e);
            }

            try {
                inputStreamReader.close();
            } catch (IOException e) {
                LASLog.e(TAG, e);
            }

            try {
                bufferedReader.close();
            } catch (IOException e) {
                LASLog.e(TAG, e);
            }
        }

        return lines;
    }

    /**
     * Returns null when the stream holds no characters. Otherwise the whole text must be a single
     * JSON object, or a JSONException is thrown.
     */
    public static JSONObject readJSONObject(InputStream input)
            throws IOException, JSONException {
        String s = readString(input);

        if (TextUtils.isEmpty(s)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(s);

        return jsonObject;
    }

    /**
     * Collects every byte before decoding, so a multi-byte character split across two buffer reads
     * is still decoded correctly.
     */
    public static String readString(InputStream input) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] data = new byte[4098];
        int count;

        try {
            while ((count = input.read(data)) > 0) {
                baos.write(data, 0, count);
            }
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LASLog.e(TAG, e);
                }
            }
        }

        // ByteArrayOutputStream.toString decodes with the platform default charset.
        return baos.toString();
    }

    /**
     * Deletes depth-first: the children of a directory are removed before the directory itself,
     * because File.delete refuses a non-empty directory.
     */
    public static void recursiveDelete(File file) {
        if (file.isDirectory() && file.exists()) {
            for (File f : file.listFiles()) {
                recursiveDelete(f);
            }
        }

        deleteFile(file);
    }

    public static void tryCopyLargeTo(InputStream input, OutputStream output) {
        try {
            copyLargeTo(input, output);
        } catch (IOException e) {
            LASLog.e(TAG, e);
        }
    }

    public static void tryCopyTo(InputStream input, OutputStream output) {
        try {
            copyTo(input, output);
        } catch (IOException e) {
            LASLog.e(TAG, e);
        }
    }

    /**
     * Returns null when reading fails, after logging it; an empty stream still gives a zero-length
     * array, not null.
     */
    public static byte[] tryReadBytes(InputStream input) {
        try {
            byte[] bs = readBytes(input);

            return bs;
        } catch (IOException e) {
            LASLog.e(TAG, e);
        }

        return null;
    }

    /**
     * Returns null on an IOException, whereas an input holding only blank lines gives an empty
     * list.
     */
    public static List<String[]> tryReadCSV(InputStream input, String delimiter) {
        try {
            List<String[]> lines = readCSV(input, delimiter);

            return lines;
        } catch (IOException e) {
            LASLog.e(TAG, e);
        }

        return null;
    }

    /**
     * Catches every Exception, so malformed JSON also gives null. Null is also returned for empty
     * input, so the two cases look the same to the caller.
     */
    public static JSONObject tryReadJSONObject(InputStream input) {
        try {
            JSONObject jsonObject = readJSONObject(input);

            return jsonObject;
        } catch (Exception e) {
            LASLog.e(TAG, e);
        }

        return null;
    }

    public static String tryReadString(InputStream inputStream) {
        try {
            String s = readString(inputStream);

            return s;
        } catch (IOException e) {
            LASLog.e(TAG, e);
        }

        return null;
    }

    public static void tryWriteBytes(OutputStream output, byte[] bytes) {
        try {
            writeBytes(output, bytes);
        } catch (IOException e) {
            LASLog.e(TAG, e);
        }
    }

    public static void tryWriteCSV(OutputStream output, List<String[]> lines,
                                   String delimiter) {
        try {
            writeCSV(output, lines, delimiter);
        } catch (IOException e) {
            LASLog.e(TAG, e);
        }
    }

    /**
     * Only an IOException from writeString is caught and logged here.
     */
    public static void tryWriteJSONObject(OutputStream output,
                                          JSONObject jsonObject) {
        try {
            writeString(output, jsonObject.toString());
        } catch (IOException e) {
            LASLog.e(TAG, e);
        }
    }

    public static void tryWriteString(OutputStream output, String str) {
        try {
            writeString(output, str);
        } catch (IOException e) {
            LASLog.e(TAG, e);
        }
    }

    /**
     * Writes the whole array in one call and closes output whether or not the write succeeded.
     */
    public static void writeBytes(OutputStream output, byte[] bytes)
            throws IOException {
        try {
            output.write(bytes);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    LASLog.e(TAG, e);
                }
            }
        }
    }

    /**
     * Writes each row as its fields joined by delimiter, followed by "\n". Fields are not quoted
     * or escaped, so a field containing the delimiter reads back through readCSV as two fields.
     * Example: rows ["a","b"] and ["c"] with "," produce "a,b\nc\n", and a zero-length row writes
     * only "\n".
     */
    public static void writeCSV(OutputStream output, List<String[]> lines,
                                String delimiter) throws IOException {
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(output);
        BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);

        try {
            for (String[] line : lines) {
                for (int i = 0, l = line.length; i < l; i++) {
                    bufferedWriter.write(line[i]);

                    if (i != (l - 1)) {
                        bufferedWriter.write(delimiter);
                    }
                }

                bufferedWriter.write("\n");
            }
        } finally {
            // Closing the BufferedWriter first flushes its buffered characters through to output;
            // closing output before it would lose unflushed text.
            try {
                bufferedWriter.close();
            } catch (IOException e) {
                LASLog.e(TAG, e);
            }

            try {
                outputStreamWriter.close();
            } catch (IOException e) {
                LASLog.e(TAG, e);
            }

            try {
                output.close();
            } catch (IOException e) {
                LASLog.e(TAG, e);
            }
        }
    }

    public static void writeJSONObject(OutputStream output,
                                       JSONObject jsonObject) throws IOException {
        writeString(output, jsonObject.toString());
    }

    /**
     * Encodes str with the platform default charset and closes output afterwards, even if the
     * write fails.
     */
    public static void writeString(OutputStream output, String str)
            throws IOException {
        try {
            output.write(str.getBytes());
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    LASLog.e(TAG, e);
                }
            }
        }
    }
}
