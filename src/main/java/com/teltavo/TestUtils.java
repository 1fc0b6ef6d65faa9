/*
 * Static helpers for integration tests that change the SDK's global state: server URLs, analytics,
 * debug logging, the request test-mode flag, and locally stored installation, user and
 * application-id data. The five private static fields are shared by all these calls.
 * addMasterKeyHeaders adds headers only after an init method has set initialized and
 * enableMasterKey has set masterKeyEnabled, and setMasterKey supplies the values it adds. The
 * server-switching methods write the config URL fields directly, so they affect every later
 * request in the process.
 */
package com.teltavo;

import android.content.Context;
import android.text.TextUtils;

import com.teltavo.callback.GetCallback;
import com.teltavo.callback.SaveCallback;
import com.teltavo.external.social.common.AuthType;
import com.teltavo.utils.FileHandles;
import com.teltavo.utils.PreferencesUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ApiRequest;
import unnamed.FileCache;
import unnamed.AssociationEncoder;

/** Functions for use in integration tests */
public final class TestUtils {
  /**
   * masterKey and sessionToken are only set through setMasterKey and only read by
   * addMasterKeyHeaders.
   */
  private static String masterKey;
  private static String sessionToken;
  private static boolean masterKeyEnabled;
  /**
   * initialize sets this to true, while init(Context, String, String, boolean) sets it to its
   * debug argument.
   */
  private static boolean initialized;
  /**
   * useDummyRequest and disableDummyRequest toggle this flag, and callers read it through
   * isDummyRequest.
   */
  private static boolean dummyRequest;

  /**
   * The format runs once when the class loads, so the value stays the same for the rest of the
   * process: that day's yyyy/MM/dd date with "1" appended.
   */
  public static final String BUILD_VERSION =
      new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(new Date()) + "1";

  private TestUtils() {}

  static void enableSdkFlag() {
    ApiRequest.testMode = true;
  }

  /**
   * The map is changed in place. An empty or null key and an empty or null token are each skipped
   * on their own, so either header can be added without the other.
   */
  public static void addMasterKeyHeaders(Map<String, String> headers) {
    if (initialized && masterKeyEnabled) {
      if (!TextUtils.isEmpty(masterKey)) {
        headers.put("X-LAS-MasterKey", masterKey);
      }
      if (!TextUtils.isEmpty(sessionToken)) {
        headers.put("X-LAS-Session-Token", sessionToken);
      }
    }
  }

  public static boolean isDummyRequest() {
    return dummyRequest;
  }

  public static void clearAllLocalData() {
    clearCurrentInstallationFromMemory();
    LASConfig.clearLocalData();
  }

  public static void clearCurrentInstallationFromMemory() {
    LASInstallation.resetCurrentInstallation();
  }

  public static void clearCurrentPassportFromMemory() {
    LASPassport.clearCache();
  }

  public static void clearCurrentUserFromMemory() {
    LASUser.clearCurrentUser();
  }

  /**
   * Removes the installation from memory, from its file in the files directory and from the
   * installationId preference, so none of the three places can bring the old id back.
   */
  public static void clearInstallationFromDataAndMemory() {
    clearCurrentInstallationFromMemory();

    FileHandles.absolute(LASConfig.getFilesDirectory(), "currentInstallation")
        .delete();

    PreferencesUtils.remove(LASConfig.getApplicationContext(), LASConfig.getPreferencesName(), "installationId");
  }

  public static void clearInstallationFromSDCard() {
    FileHandles.sdcard(LASInstallation.getInstallFileName()).delete();
  }

  public static void clearLocalData() {
    AnalyticsEvent.clearCache();
  }

  public static void debug() {
    LASLog.debugEnabled = true;
  }

  public static void disableAnalytics() {
    LASAnalytics.setAnalyticsEnabled(false);
  }

  public static void disableDummyRequest() {
    dummyRequest = false;
  }

  public static void disableMasterKey() {
    masterKeyEnabled = false;
  }

  public static void dummyInit(Context context) {
    LASConfig.init(context, "1", "1", true);
  }

  public static void enableAnalytics() {
    LASAnalytics.setAnalyticsEnabled(true);
  }

  public static void enableMasterKey() {
    masterKeyEnabled = true;
  }

  public static void findByInstallationId(
      LASInstallation installation,
      GetCallback<LASInstallation> callback) {

    LASInstallationManager.getInstallationInBackground(installation, callback);
  }


  public static String getFileAppId() {
    return FileHandles.absolute(LASConfig.getFilesDirectory(), "applicationId")
        .readString();
  }

  public static String getFileHdnAppId() {
    return LASConfig.getSdCardAppHandle().readString();
  }




  public static File getLASCacheDir(String name) {
    return LASConfig.getCacheDirectory(name).getFile();
  }



  /**
   * Creates the directory when it is missing, without checking the mkdirs result. 1024 * 1024 * 2
   * evaluates to 2,097,152.
   */
  public static FileCache getTestCacheStore(File directory) {
    if (!directory.exists()) {
      directory.mkdirs();
    }
    return new FileCache(FileHandles.absolute(directory), 1024 * 1024 * 2, 5);

  }


  /**
   * Wipes local data first and then writes the current application id to the internal id file and
   * to the SD-card handle. Afterwards getFileAppId and getFileHdnAppId both read that id.
   */
  public static void init() {
    clearAllLocalData();
    LASConfig.getApplicationIdFile().writeString(LASConfig.getApplicationId());
    LASConfig.getSdCardAppHandle().writeString(LASConfig.getApplicationId());
  }


  /**
   * Unlike initialize, this does not call enableSdkFlag, and master-key headers are added only
   * when debug is true. Debug logging is turned on in either case.
   */
  public static void init(Context context, String appKey, String clientKey, boolean debug) {
    LASConfig.initialize(context, appKey, clientKey);
    initialized = debug;
    debug();
  }

  public static void initialize(Context context, String appId, String appKey) {
    LASConfig.init(context, appId, appKey, true);
    enableSdkFlag();
    initialized = true;
    debug();
  }

  public static boolean isInstallationIdMatchesDisk(LASInstallation installation) {
    return installation.isNewInstallation();
  }


  public static void linkUser(
      LASUser user,
      AuthType type,
      JSONObject authData,
      SaveCallback callback) {
    LASUserManager.linkAuthData(user, type, authData, callback);
  }

  public static void logOutPassport() {
    LASPassport.clearCurrent();
  }

  public static void push() {
    LASConfig.getEventuallyJob().postEvent();
  }

  public static void saveUserToDisk(LASUser user) {
    user.saveCurrentUser();
  }

  public static void setMasterKey(String masterKey_, String sessionToken_) {
    masterKey = masterKey_;
    sessionToken = sessionToken_;
  }

  public static void setSDKVersion(String version) {
    LASConfig.sdkVersion = version;
  }

  public static void testContext(Context context) {
    LASConfig.setAppContext(context);
  }

  public static JSONObject toJsonObjectForSaving(LASObject object) {
    return object.encodeFields(AssociationEncoder.getAssociationInstance());
  }

  /**
   * Deletes the children of the files and cache roots and the application-id file, but leaves the
   * SD-card handle that init writes in place.
   */
  public static void uninstall() {
    clearCurrentInstallationFromMemory();
    LASConfig.getFilesDirectory().deleteChildren();
    LASConfig.getCacheDirectoryRoot().deleteChildren();
    LASConfig.getApplicationIdFile().delete();
  }

  public static void useAnalyticsServer(String newAnalyticsServer) {
    LASConfig.analyticsUrl = newAnalyticsServer;
  }

  /**
   * Sets the REST and analytics URLs as a pair so both point to the same backend.
   */
  public static void useCube() {
    useRestServer("https://api.platform.example/2.0");
    useAnalyticsServer("https://api.platform.example/2.0/analytics/at");
  }

  public static void useDevEnv() {
    useRestServer("http://apidev.backend.example/2.0");
    useAnalyticsServer("http://apidev.backend.example/2.0/analytics/at");
  }

  public static void useDummyRequest() {
    dummyRequest = true;
  }

  public static void useHttp() {
    useRestServer(LASConfig.apiServerUrl.replaceFirst("https", "http"));
    useAnalyticsServer(LASConfig.analyticsUrl.replaceFirst("https", "http"));
  }

  public static void useRestServer(String newRestServer) {
    LASConfig.apiServerUrl = newRestServer;
  }

  public static void useTestAnalyticsServer() {
    useAnalyticsServer("http://apiuat.backend.example/2.0/analytics/at");
  }

  public static void useTestRestServer() {
    useRestServer("http://apiuat.backend.example/2.0");
  }
  
}
