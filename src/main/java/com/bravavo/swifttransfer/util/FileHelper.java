/*
 * Static helpers used across the app: screen units, date, size and duration text, random letter
 * strings, MD5 hex digests, file names from download URLs, APK icons, opening a file in another
 * app, writing into a file and copying a URL's body to a stream. The methods share no mutable
 * state apart from the public documentExtensions set. md5 builds its text through toHex, and
 * showMessageDialog goes through CustomDialogBuilder and CustomDialog.
 */
package com.bravavo.swifttransfer.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.bravavo.swifttransfer.view.CustomDialog;
import com.bravavo.swifttransfer.view.CustomDialogBuilder;
import com.toprankapps.wififiletransfer.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FileHelper {

    private static final String[] idProjection = new String[]{MediaStore.MediaColumns._ID};

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // densityDpi over 160 is the number of pixels per dp, and the cast truncates: 10 dp at 480
        // dpi gives 30 px, and 10.5 dp at 240 dpi gives 15.75, so 15 px.
        return (int) (dp * (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    public static String getCurrentDate() {
        String pattern = "yyyy-MM-dd";
        // Uses the device's default locale and time zone, so the text is the local calendar day.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = new Date();
        return format.format(date);
    }

    public static String randomString(int length) {
        String str = "";
        // large and small letter;
        Integer[] middle = new Integer[]{91, 92, 93, 94, 95, 96};
        List<Integer> ignore = Arrays.asList(middle);
        SecureRandom sr = new SecureRandom();
        int intValue = 0;
        for (int i = 0; i < length; i++) {
            while (true) {
                // nextInt(58) gives 0 to 57, so codes run from 65 to 122. The six codes between
                // the two letter ranges are drawn again, which leaves only A to Z and a to z, each
                // equally likely.
                int intVal = sr.nextInt(58);
                intValue = 65 + intVal;
                if (ignore.contains(intValue))
                    continue;
                else
                    break;
            }
            str += (char) intValue;
        }
        return str;
    }

    public static String joinList(List<?> serviceIds) {
        // Joins the items' toString values with commas and no spaces inside parentheses: [3, 7]
        // gives (3,7), and an empty list gives ().
        StringBuilder ids = new StringBuilder("(");
        for (int i = 0, len = serviceIds.size(); i < len; i++) {
            ids.append(serviceIds.get(i));
            if (i < serviceIds.size() - 1) {
                ids.append(",");
            }
        }
        ids.append(")");

        return ids.toString();
    }

    private static String toHex(byte[] bytes) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String str = Integer.toHexString(0xFF & bytes[i]);
            if (str.length() == 1) {
                // Pads one-digit values so that every byte takes two characters: byte 10 gives 0a,
                // and byte -1 masks to 255 and gives ff.
                buffer.append('0');
            }
            buffer.append(str);
        }
        return buffer.toString();
    }

    public static void showMessageDialog(Context context, int messageId) {
        CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(context);
        dialogBuilder.setTitle(R.string.custom_dialog_prompt);
        dialogBuilder.setMessage(context.getString(messageId));
        dialogBuilder.setPositiveButton(R.string.custom_dialog_confirm, null);
        CustomDialog dialog = dialogBuilder.create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Open the file
     */
    public static void openFile(Context context, String openFilePath) {
        if (TextUtils.isEmpty(openFilePath)) {
            return;
        }
        // the file needs an extension to find its mime type
        int idx = openFilePath.lastIndexOf(".");
        if (idx <= 0) {
            return;
        }
        String fileSuffix = openFilePath.substring(idx + 1);
        // Lower-casing maps PDF and pdf to the same type; an unknown suffix gives a null type.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileSuffix.toLowerCase());
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + openFilePath), mimeType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No Applicaion can be found to open this file.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void appendSignature(File mFile, int pos, String account) {
        try {
            RandomAccessFile raf = new RandomAccessFile(mFile, "rw");

            // Each readLine consumes one line, so the write starts at line pos, counting from 0.
            // If the file has fewer lines, readLine stops at the end and the text goes at the end
            // of the file.
            for (int i = 0; i != pos; i++) {
                raf.readLine();
            }
            raf.seek(raf.getFilePointer());
            String line1 = "<p> " + account + "'s " + Build.MODEL + " </p>";
            // write replaces the bytes already at that spot instead of inserting, so it overwrites
            // as many bytes of what followed. getBytes uses the platform charset.
            raf.write((line1).getBytes());
            raf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean downloadToStream(String url, OutputStream outStream) {
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;

        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), 8192);
            out = new BufferedOutputStream(outStream, 8192);
            int b;
            while ((b = in.read()) != -1) {
                // Copies one byte at a time; the 8192-byte buffers on both sides keep each byte
                // from going straight to the network or to outStream.
                out.write(b);
            }
            return true;
        } catch (final IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    // Once out has been created, closing it flushes the remaining buffered bytes
                    // and also closes the caller's outStream, on success and on failure alike.
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            return null;
        }
        String filename = "";
        try {
            // Decoding first lets an encoded path split on its real slashes: a URL ending in
            // /download?path=%2Fsdcard%2Fa.txt decodes to .../download?path=/sdcard/a.txt and
            // gives a.txt.
            String decodeUrl = URLDecoder.decode(url, "UTF-8");
            int index = decodeUrl.lastIndexOf("/");
            filename = decodeUrl.substring(index + 1, decodeUrl.length());
            // Strips the query prefix that remains when the decoded path has no slash, so
            // /download?path=a.txt also gives a.txt.
            if (filename.startsWith("download?path=")) {
                filename = filename.replace("download?path=", "");
            }
            return filename;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return filename;
    }

    public static Drawable getApkIcon(Context context, String apkPath) {

        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);

        Drawable icon = null;
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // loadIcon reads the icon from the archive found through these paths, so they must
            // point at apkPath. If the archive cannot be parsed, info is null and null is
            // returned.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            icon = appInfo.loadIcon(pm);
        }

        return icon;
    }

    public static String formatFileSize(long size) {
        // Integer division: 1536 bytes gives kb 1, so the result is 1.00KB and fractions of a
        // kilobyte never show.
        long kb = size / 1024;
        if (kb < 1) {
            return size + "Byte(s)";
        } else {
            double mb = (double) kb / 1024;
            if (mb < 1) {
                // setScale(2, 4) rounds half up to two places: 5,000,000 bytes gives kb 4882 and
                // mb 4.7675..., shown as 4.77MB.
                return "" + new BigDecimal(Double.toString(kb))
                        .setScale(2, 4).toPlainString() + "KB";
            }

            double gb = (double) mb / 1024;
            if (gb < 1) {
                return "" + new BigDecimal(Double.toString(mb))
                        .setScale(2, 4).toPlainString() + "MB";
            }

            double tb = (double) gb / 1024;
            if (tb < 1) {
                return "" + new BigDecimal(Double.toString(gb))
                        .setScale(2, 4).toPlainString() + "GB";
            }
            return "" + new BigDecimal(tb).setScale(2, 4).toPlainString() + "TB";
        }
    }

    public static String formatYearMonth(long date) {
        // The argument is in seconds since the epoch and is formatted in the default time zone.
        Date d = new Date(date * 1000);
        return new SimpleDateFormat("yyyy-MM").format(d);
    }

    public static String formatDuration(String duration) {
        // The string must hold a whole number of milliseconds within int range; anything else
        // throws NumberFormatException. 125000 gives 2 minutes and 125 - 120 = 5 seconds, so
        // 02:05. One hundred minutes or more print three digits.
        long d = Integer.parseInt(duration);
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(d),
                TimeUnit.MILLISECONDS.toSeconds(d) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(d)));
    }

    public static String md5(String str) {
        String ret = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform charset, so non-ASCII text hashes according to that
            // charset. The result is 32 lowercase hex characters.
            md.update(str.getBytes());
            byte b[] = md.digest();
            ret = toHex(b);
        } catch (NoSuchAlgorithmException e) {
            ret = String.valueOf(str.hashCode());
        }
        return ret;
    }

    /**
     * Each entry is %, the SQL LIKE wildcard, then a dot and an extension. Used as a LIKE pattern
     * it matches any name ending in that extension, such as report.pdf against %.pdf.
     */
    public static HashSet<String> documentExtensions = new HashSet<String>() {{
        add("%.rtf");
        add("%.txt");
        add("%.doc");
        add("%.docx");
        add("%.pdf");
        add("%.odt");
        add("%.odp");
        add("%.ods");
        add("%.wps");
        add("%.pptx");
        add("%.ppt");
        add("%.dotx");
        add("%.dot");
        add("%.pot");
        add("%.xls");
        add("%.xlsx");
        add("%.odf");

    }};

}
