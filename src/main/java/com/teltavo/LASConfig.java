/*
 * Holds the SDK's global setup: credentials, the application context, a main-thread Handler,
 * storage locations and the analytics tracker. initialize must run first, because the directory
 * helpers throw through ensureInitialized until a context is stored. init stores
 * credentials and context, sets up the request layer and object subclasses, then compares the
 * stored application id with the current one. If the id differs, it wipes local data and records a
 * first boot. Unless analytics is disabled, init then registers push, starts a new tracker and
 * fetches cloud config. Storage uses a private LAS app directory, a LAS cache subfolder and, when
 * an SD card exists, a .LAS folder with a per-package subfolder.
 */
package com.teltavo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.utils.FileHandles;
import com.teltavo.utils.FileHandles.FileHandle;
import com.teltavo.utils.FileUtils;
import com.teltavo.utils.ManifestInfo;
import com.teltavo.utils.PreferencesUtils;
import com.teltavo.utils.Validator;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AnalyticsTracker;
import unnamed.GcmRegistrar;
import unnamed.OpFactory;
import unnamed.RequestManager;

/**
 * The {@code LASConfig} class is used to retrieve some parameters of the SDK
 * and also an important class to initialize the SDK.
 */
public final class LASConfig {
    private LASConfig() {
    }

    /**
     * These values match the priority numbers of android.util.Log. LOG_LEVEL_NONE, the default in
     * logLevel, is above all of them.
     */
    public final static int LOG_LEVEL_VERBOSE = 2;
    public final static int LOG_LEVEL_DEBUG = 3;
    public final static int LOG_LEVEL_INFO = 4;
    public final static int LOG_LEVEL_WARNING = 5;
    public final static int LOG_LEVEL_ERROR = 6;
    public final static int LOG_LEVEL_NONE = Integer.MAX_VALUE;
    /**
     * Bound to the main looper by init; null before then.
     */
    public static Handler mainHandler;
    private static String applicationId;
    private static String clientKey;
    private static Context appContext;
    private static ScheduledExecutorService scheduledExecutor;
    /**
     * Guards the lazy creation of scheduledExecutor.
     */
    private static final Object executorLock = new Object();
    /**
     * init replaces this with a new tracker when analytics is enabled, so a reference taken before
     * init points to the earlier instance.
     */
    public static AnalyticsTracker eventuallyJob = new AnalyticsTracker();

    public static final String EXTRA_PROMOTE = "com.teltavo.extra.promote";

    static String apiServerUrl = "https://api.service.example/2.0";
    static String analyticsUrl = "https://api.service.example/2.0/ana/at";
    public static String sdkVersion = "0.5";

    static long refreshIntervalMillis = 3600 * 1000;
    /**
     * Combined with the package name in getAppStorageName; for example, package com.example.app
     * gives .app_com.example.app.
     */
    private static String appStoragePrefix = ".app_";
    /**
     * Name of the file in the files directory that holds the last application id.
     */
    private static String applicationIdKey = "applicationId";

    private static int logLevel = LOG_LEVEL_NONE;
    /**
     * A synchronized, insertion-ordered set, so adding the same sender id again has no effect.
     */
    private static Set<String> senderIds = Collections.synchronizedSet(new LinkedHashSet<String>());

    static boolean initialized = false;

    /**
     * Gets the directory for storing local data.
     * <p/>
     * FilesDir/LAS/{relativePath}
     *
     * @param relativePath the relative path
     * @return the handle
     */
    static synchronized FileHandle getLocalDirectory(String relativePath) {
        // Unlike getCacheDirectory, this does not call ensureInitialized itself;
        // getFilesDirectory does.
        FileHandle appDirectory = FileHandles.absolute(getFilesDirectory(), relativePath);
        appDirectory.mkDirs();
        return appDirectory;
    }

    /**
     * Gets the storage folder name of the SDK within app,
     * which is formated as .app_{PackageName}. Throws if the
     * {@link android.content.Context} is not initialized.
     *
     * @return the application storage name
     */
    static String getAppStorageName() {
        ensureInitialized();
        return appStoragePrefix + getApplicationContext().getPackageName();
    }

    /**
     * Assigns the application context of the given context.
     *
     * @param context the context
     */
    static void setAppContext(Context context) {
        // Stores the application-wide context rather than the one passed in, so the stored context
        // lives as long as the app.
        appContext = context.getApplicationContext();
    }

    /**
     * Initializes the app id and client key before triggering other methods.
     *
     * @param context   The context of the application
     * @param appId     The application id to access to the server
     * @param clientKey The client key to access to the server
     */
    static void init(Context context, String appId, String clientKey, boolean disableAnalytics) {
        Validator.assertNotNull(context, "Context", false);
        Validator.assertNotNull(appId, "ApplicationId", false);
        Validator.assertNotNull(clientKey, "ClientKey", false);

        applicationId = appId;
        LASConfig.clientKey = clientKey;

        // Context and handler are set before RequestManager.init and the id check, because both
        // need the context for directory access.
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());

        RequestManager.init(appContext);

        LASObject.registerBuiltInSubclasses();
        OpFactory.initialize();

        // Runs after credentials and context are stored because it reads applicationId and the
        // files directory. It may clear local data, which includes the current installation.
        checkApplicationIdChange();

        // checkApplicationIdChange runs before this branch, so its first-boot event is gated by
        // the enabled flag as it stood before this call. The disabled path also skips push
        // registration and the cloud config fetch.
        if (disableAnalytics) {
            LASAnalytics.setAnalyticsEnabled(false);

        } else {
            //initialize GCM registrar
            GcmRegistrar.register(context);

            //start analytics tracker
            eventuallyJob = new AnalyticsTracker();
            // The new tracker gets track() before its first postEvent.
            eventuallyJob.track();
            eventuallyJob.postEvent();

            //retrieve cloud config
            refreshCloudConfig();
        }
    }

    /**
     * Lists the value types the SDK accepts. Byte arrays, Date and the SDK types count; other
     * objects such as a Set do not.
     */
    public static boolean isSupportedType(Object obj) {
        return obj instanceof JSONObject ||
                obj instanceof JSONArray ||
                obj instanceof String ||
                obj instanceof Number ||
                obj instanceof Boolean ||
                obj == JSONObject.NULL ||
                obj instanceof LASObject ||
                obj instanceof LASACL ||
                obj instanceof LASFile ||
                obj instanceof LASGeoPoint ||
                obj instanceof Date ||
                obj instanceof byte[] ||
                obj instanceof List ||
                obj instanceof Map ||
                obj instanceof LASRelation;
    }

    /**
     * Gets the SD card app root directory. By default would be
     * /sdcard/.LAS/.app_{PackageName}/ However, {PackageName} is only avaialble
     * when appContext is initialized first.
     *
     * @return the SD card folder directory
     */
    static FileHandle getSdCardAppHandle() {
        // getSdCardDirectory returns null when there is no SD card, so callers here check
        // FileUtils.isSDCardEnabled first.
        return FileHandles.absolute(getSdCardDirectory(), getAppStorageName());
    }

    /**
     * Gets the directory for storing cache data.
     * <p/>
     * CacheDir/LAS/{relativePath}
     *
     * @param relativePath the relative path
     * @return the handle
     */
    static FileHandle getCacheDirectory(String relativePath) {
        // Creates the folder on demand; for example, getCacheDirectory("x") yields cacheDir/LAS/x.
        ensureInitialized();
        FileHandle appDirectory = FileHandles.absolute(
                getCacheDirectoryRoot(), relativePath);
        appDirectory.mkDirs();
        return appDirectory;
    }


    /**
     * Checks if the app version is changed by comparing the current app
     * version and the installation app version.
     *
     * @param context the context
     * @return true, if app version is changed
     */
    private static boolean isAppVersionChanged(Context context) {
        // Returns false for a transient installation or an empty current version. Otherwise any
        // difference counts as a change, including a missing stored version.
        boolean nowChanged = false;
        LASInstallation installation = LASInstallation.getCurrentInstallation();
        if (!installation.isTransient()) {
            String nowVersion = ManifestInfo.getAppVersion(context);
            String installedVersion = installation.getAppVersion();
            if (!TextUtils.isEmpty(nowVersion) && !nowVersion.equals(installedVersion)) {
                nowChanged = true;
            }
        }
        return nowChanged;
    }

    /**
     * Checks if is JSON container object.
     *
     * @return true, if is JSON container object
     */
    static boolean isJsonContainer(Object obj) {
        // Narrower than isSupportedType: only types with nested content. LASFile, LASObject and
        // Date are not containers here.
        return obj instanceof JSONObject ||
                obj instanceof JSONArray ||
                obj instanceof LASACL ||
                obj instanceof LASGeoPoint ||
                obj instanceof List ||
                obj instanceof Map;

    }

    /**
     * Gets the application id file
     *
     * @return the application id file
     */
    static FileHandle getApplicationIdFile() {
        return FileHandles.absolute(getFilesDirectory(), applicationIdKey);
    }

    /**
     * Clear local data.
     */
    static void clearLocalData() {
        // Removes everything under the files and cache roots, including the stored application id
        // file. It then clears the installation, the SD card app folder when present, and the
        // LASConfig preferences.
        LASConfig.getFilesDirectory().deleteChildren();
        LASConfig.getCacheDirectoryRoot().deleteChildren();
        LASInstallation.clearCurrentInstallation();
        if (FileUtils.isSDCardEnabled()) {
            getSdCardAppHandle().delete();
        }
        PreferencesUtils.clear(appContext, getPreferencesName());
    }

    /**
     * Gets the registered sender ids.
     */
    public static Set<String> getSenderIds() {
        // Returns the live synchronized set, so callers see later additions and can modify it.
        return senderIds;
    }

    /**
     * Gets the application ID.
     *
     * @return the application id
     */
    public static String getApplicationId() {
        return applicationId;
    }

    /**
     * Gets the client key.
     *
     * @return the client key
     */
    public static String getClientKey() {
        return clientKey;
    }

    /**
     * Gets the application context.
     *
     * @return the application context
     */
    public static Context getApplicationContext() {
        return appContext;
    }

    /**
     * Gets the log level.
     *
     * @return the log level
     */
    public static int getLogLevel() {
        return logLevel;
    }

    /**
     * Gets the preferences name of LASConfig.
     *
     * @return the preferences name
     */
    public static String getPreferencesName() {
        return "LASConfig";
    }

    /**
     * Gets the directory at the root of the SD card.
     *
     * @return the sd card directory
     */
    static FileHandle getSdCardDirectory() {
        // Returns null without an SD card; otherwise it creates the .LAS folder and wraps it.
        FileHandle sdCardDir = null;
        if (!FileUtils.isSDCardEnabled()) {
            return sdCardDir;
        }
        String sdCardFolderName = ".LAS";
        sdCardDir = FileHandles.sdcard(sdCardFolderName);
        sdCardDir.mkDirs();

        return FileHandles.synchronizedHandle(sdCardDir);
    }

    /**
     * Initializes the SDK, call in your Application's onCreate method.
     *
     * @param context The context of the application.
     * @param appId   The application id to access to the server.
     * @param clientKey The client key to access to the server.
     */
    public static void initialize(Context context, String appId,
                                  String clientKey) {
        // Always keeps analytics enabled; the disabled path is reachable only through the
        // package-level init.
        init(context, appId, clientKey, false);
    }

    /**
     * Gets the directory at the local data directory.
     *
     * @return the files directory
     */
    synchronized static FileHandle getFilesDirectory() {
        ensureInitialized();
        // Context.getDir creates the private LAS directory if needed, so no mkDirs call is made
        // here.
        FileHandle filesDir = FileHandles.absolute(appContext.getDir("LAS",
                Context.MODE_PRIVATE));
        return FileHandles.synchronizedHandle(filesDir);
    }

    /**
     * Gets the directory at the local cache directory.
     *
     * @return the cache directory root
     */
    synchronized static FileHandle getCacheDirectoryRoot() {
        ensureInitialized();
        FileHandle cacheDir = FileHandles.absolute(new File(
                appContext.getCacheDir(), "LAS"));
        cacheDir.mkDirs();

        return FileHandles.synchronizedHandle(cacheDir);
    }


    /**
     * Ensure context initialized.
     */
    static void ensureInitialized() {
        if (getApplicationContext() == null) {
            throw LASExceptionHandler.contextNotInit();
        }
    }

    /**
     * Lazily creates one single-thread scheduled pool under executorLock; every caller gets the
     * same executor.
     */
    static ScheduledExecutorService getScheduledExecutor() {
        synchronized (executorLock) {
            if (scheduledExecutor == null) {
                scheduledExecutor = Executors.newScheduledThreadPool(1);
            }
            return scheduledExecutor;
        }
    }

    /**
     * Gets the base url.
     */
    public static String getBaseUrl() {
        // Appends a trailing slash so that relative endpoint paths can follow directly.
        return apiServerUrl + "/";
    }

    public static String getAnalyticsUrl() {
        return analyticsUrl;
    }

    /**
     * Gets the eventually job.
     */
    public static AnalyticsTracker getEventuallyJob() {
        return eventuallyJob;
    }

    private static void trackFirstBootEvent() {
        LASAnalytics.trackFirstBoot(LASConfig.appContext);
    }

    /**
     * Decides whether this launch uses a new application id. If the id file exists and differs,
     * local data is wiped and a first boot is recorded. If the id file is missing and the SD card
     * folder holds a different id, or that folder is missing, the same happens. With no id file
     * and no SD card, nothing is wiped or tracked.
     */
    private static void checkApplicationIdChange() {
        FileHandle appIdFile = LASConfig.getApplicationIdFile();
        if (appIdFile.exist()) {
            String cachedId = appIdFile.readString();
            if (!applicationId.equals(cachedId)) {
                clearLocalData();
                trackFirstBootEvent();
            }
        } else if (FileUtils.isSDCardEnabled()) {
            // Look up the SD card folder to check if it's the same app id.
            FileHandle sdCardFolder = LASConfig.getSdCardAppHandle();
            if (sdCardFolder.exist()) {
                String cachedId = sdCardFolder.readString();
                if (!applicationId.equals(cachedId)) {
                    clearLocalData();
                    trackFirstBootEvent();
                }
            } else {
                clearLocalData();
                trackFirstBootEvent();
            }
        }
        // Update current Id
        if (FileUtils.isSDCardEnabled()) {
            // The current id is written after any wipe, because clearLocalData deletes both the id
            // file and the SD card folder. A later launch with the same id then matches.
            LASConfig.getSdCardAppHandle().writeString(applicationId);
        }
        appIdFile.writeString(applicationId);
    }

    /**
     * On a version change, both the saved file and the in-memory cache are dropped before
     * fetching. Until the fetch completes, getCurrentCloudConfig falls back to an empty config.
     */
    private static void refreshCloudConfig() {
        // Refresh config if the app version is upgrade.
        if (isAppVersionChanged(appContext)) {
            // Clear the cached config
            LASCloudConfig.clearCurrentConfigFile();
            LASCloudConfig.clearCurrentConfigCache();
        }

        // Retrieve current cloud config from server
        LASCloudConfigManager.getInBackground();
    }

    /**
     * Controls the log level of the LAS SDK. Set the level to {@code LOG_LEVEL_NONE} to disable the log or {@code LOG_LEVEL_VERBOSE} to debug.
     *
     * @param level The level to control the log in the LAS SDK..
     */
    public static void setLogLevel(int level) {
        // Any int is stored as given; the LOG_LEVEL_* constants are the intended values.
        LASConfig.logLevel = level;
    }

    /**
     * Adds a sender id for push notifications.
     *
     * @param senderId : your Sender Id
     */
    public static void setSenderId(String senderId) {
        senderIds.add(senderId);
    }

}
