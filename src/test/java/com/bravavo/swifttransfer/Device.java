package com.bravavo.swifttransfer;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part, for the start and the tests: a Wi-Fi network at a loopback address, files
 * in the storage and in a media library (MediaStore's "media" provider, which Robolectric lacks),
 * and the other apps the app hands work to: a gallery, a camera and a mail app.
 */
public final class Device {

    private Device() {
    }

    /** Wi-Fi on and connected at that address, announced as the system does (a sticky broadcast). */
    public static void joinWifi(Context context, String ip) throws IOException {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf(info).setSSID("LoopbackWiFi");
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        context.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
    }

    /** A mail app that answers mailto: links. */
    public static void addMailApp(Context context) throws Exception {
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(mail, filter);
    }

    /**
     * The gallery's and the camera's answer, with the first image of the media library: a pick of
     * images gives the picked file's Uri; a capture writes the image to EXTRA_OUTPUT. Null when no
     * app of the device answers the intent.
     */
    public static Intent answer(Intent request) throws IOException {
        Cursor images = MediaLibrary.get().query("files", new String[] {"_data"}, "media_type = 1", null, null, null, "_id");
        File image = images.moveToFirst() ? new File(images.getString(0)) : null;
        images.close();
        if (image != null && Intent.ACTION_PICK.equals(request.getAction()) && String.valueOf(request.getType()).startsWith("image/")) {
            return new Intent().setData(Uri.fromFile(image));
        }
        if (image != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.copy(image.toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return new Intent().setData(output);
        }
        return null;
    }

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();

    /** Runs the services the app started since the last call, and ends those it stopped, as the system does. */
    public static void runServices(Context context) throws Exception {
        for (Intent intent = shadowOf((Application) context).getNextStartedService(); intent != null;
                intent = shadowOf((Application) context).getNextStartedService()) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                ServiceController<? extends Service> service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            services.get(name).startCommand(0, 1);
        }
        for (Intent intent = shadowOf((Application) context).getNextStoppedService(); intent != null;
                intent = shadowOf((Application) context).getNextStoppedService()) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
    }

    /** Copies the folder's files into the storage and lists them in the media library. */
    public static void addMedia(Context context, File folder) throws IOException {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            File copy = new File(Environment.getExternalStorageDirectory(), files[i].getName());
            Files.copy(files[i].toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            addMedia(copy, files[i].lastModified() / 1000);
        }
    }

    /** Lists a file in the media library, dated at the given time (seconds). */
    public static void addMedia(File file, long date) {
        String name = file.getName();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put("mime_type", mime);
        values.put("_size", file.length());
        values.put("date_added", date);
        values.put("date_modified", date);
        values.put("duration", 0);
        values.put("media_type", mime == null ? 0 : mime.startsWith("image/") ? 1 : mime.startsWith("audio/") ? 2
                : mime.startsWith("video/") ? 3 : 0);
        MediaLibrary.get().insert("files", null, values);
    }

    /**
     * MediaStore's provider: one table of files, of which images, audio and video are the rows of
     * their media_type (video also as the view "video"), and a table of video thumbnails.
     */
    public static class MediaLibrary extends ContentProvider {

        private static SQLiteDatabase db;
        private static Context app;

        /** The library of this test's device, made on first use. */
        static synchronized SQLiteDatabase get() {
            if (app != RuntimeEnvironment.getApplication()) {
                app = RuntimeEnvironment.getApplication();
                Robolectric.setupContentProvider(MediaLibrary.class, "media");
                db = SQLiteDatabase.create(null);
                db.execSQL("CREATE TABLE files(_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                        + " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, duration INTEGER,"
                        + " media_type INTEGER, mini_thumb_magic INTEGER, artist TEXT, album TEXT, resolution TEXT)");
                db.execSQL("CREATE VIEW video AS SELECT * FROM files WHERE media_type = 3");
                db.execSQL("CREATE TABLE videothumbnails(_id INTEGER PRIMARY KEY, _data TEXT, video_id INTEGER, kind INTEGER,"
                        + " width INTEGER, height INTEGER)");
            }
            return db;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String path = uri.getPath();
            if (path.endsWith("/video/thumbnails")) {
                return get().query("videothumbnails", projection, selection, args, null, null, sortOrder);
            }
            String type = path.contains("/images/") ? "1" : path.contains("/audio/") ? "2" : path.contains("/video/") ? "3" : null;
            String where = type == null ? selection : "media_type = " + type + (selection == null ? "" : " AND (" + selection + ")");
            return get().query("files", projection, where, args, null, null, sortOrder == null || sortOrder.isEmpty() ? null : sortOrder);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return get().delete("files", selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
