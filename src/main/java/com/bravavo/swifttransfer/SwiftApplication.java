/*
 * Sets up process-wide state when the app starts. It publishes itself as a static instance,
 * initialises IlsaManager and Librarian, then configures LASConfig with the app ID and secret from
 * the loaded config. It also keeps the activity last reported as current and lazily opens the
 * avatar disk cache.
 */
package com.bravavo.swifttransfer;

import android.app.Activity;
import android.app.Application;

import com.bravavo.ilsalib.ilsautils.IlsaManager;
import com.bravavo.ilsalib.ilsautils.info.APPInfo;
import com.bravavo.ilsalib.ilsautils.info.ConfigLoader;
import com.bravavo.swifttransfer.cache.AvatarCache;
import com.bravavo.swifttransfer.media.Librarian;
import com.teltavo.LASConfig;

import java.io.File;
import java.io.IOException;

public class SwiftApplication extends Application {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the most the avatar cache may hold on disk.
     */
    private static final long AVATAR_CACHE_SIZE = 10 * 1024 * 1024;

    private static SwiftApplication instance;

    private Activity currentActivity;
    private AvatarCache avatarCache;

    public static SwiftApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup, so getInstance returns this application from here on.
        instance = this;
        IlsaManager.init(this);
        Librarian.init(this);
        APPInfo appInfo = getAppInfo();
        LASConfig.initialize(this, appInfo.getILSAppID(), appInfo.getILSAppSecret());
    }

    public APPInfo getAppInfo() {
        return ConfigLoader.getInstance().getAppInfo();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getTopActivity() {
        return currentActivity;
    }

    /**
     * Synchronized, so concurrent callers share one cache in cacheDir/avatars. If DiskLruCache
     * fails to open, the IOException propagates and avatarCache stays null, so the next call tries
     * again.
     */
    public synchronized AvatarCache getDiskCache() throws IOException {
        if (avatarCache == null) {
            avatarCache = new AvatarCache(new File(getCacheDir(), "avatars"), 1, AVATAR_CACHE_SIZE);
        }
        return avatarCache;
    }
}
