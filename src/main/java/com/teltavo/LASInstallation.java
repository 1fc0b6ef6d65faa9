/*
 * Keeps one process-wide installation record, a LASObject stored as "_Installation", and refreshes
 * its device, app, time-zone, download-channel and installation-id fields from the running device
 * on init, on encode and after estimated data is rebuilt. getCurrentInstallation builds the shared
 * instance on first use. It loads the "currentInstallation" snapshot from the files directory if
 * that holds data, and otherwise creates a new object and refreshes it from the device. The
 * installation id comes from shared preferences, then from an install file on external storage,
 * then from a new UUID, and is written back to both stores. After each server save of the shared
 * instance, the object is written to that snapshot and, when external storage is enabled, to a
 * per-package copy on the SD card that getInstallationCreatedDate reads back.
 */
package com.teltavo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.teltavo.utils.DeviceInfo;
import com.teltavo.utils.FileHandles;
import com.teltavo.utils.FileUtils;
import com.teltavo.utils.LASUtils;
import com.teltavo.utils.ManifestInfo;
import com.teltavo.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

import unnamed.CollectionValue;
import unnamed.ListValue;
import unnamed.RemoveOp;
import unnamed.ObjectEncoder;

@LASClassName("_Installation")
public class LASInstallation extends LASObject {
    private static final String logTag = LASInstallation.class.getName();

    private static final String keyInstallationID = "installationId";
    private static final String keyDeviceType = "deviceType";
    private static final String keyChannels = "channels";
    private static final String keyTimeZone = "timeZone";
    private static final String keyDeviceToken = "deviceToken";
    private static final String keyAppIdentifier = "appIdentifier";
    private static final String keyAppName = "appName";
    private static final String keyAppVersion = "appVersion";
    private static final String keyDeviceModel = "deviceModel";
    private static final String keyDeviceName = "deviceName";
    private static final String keyOSVersion = "osVersion";
    private static final String keyDeviceID = "deviceId";
    private static final String keyLocale = "locale";
    private static final String keyLanguage = "language";
    private static final String kyeSDKVersion = "sdkVersion";
    private static final String kyeCarrierName = "carrierName";
    private static final String keyDownloadChannel = "downloadChannel";

    /**
     * getProtectedKeys returns this list, and isProtectedKey treats any key in it, or any key the
     * base class protects, as protected.
     */
    private static final List<String> installationFields = new ArrayList<String>(Arrays.asList(keyDeviceType,
            keyInstallationID,
            keyChannels,
            keyTimeZone,
            keyDeviceToken,
            keyAppIdentifier,
            keyAppName,
            keyAppVersion,
            keyDeviceModel,
            keyDeviceName,
            keyOSVersion,
            keyDeviceID,
            keyLocale,
            keyLanguage,
            kyeSDKVersion,
            kyeCarrierName,
            keyDownloadChannel));

    /**
     * Cached by getPromoteInfoFile on first use while external storage is enabled, then reused.
     */
    private static FileHandles.FileHandle promoteInfoFile;

    /**
     * Shared instance returned by getCurrentInstallation, which sets it under the class lock;
     * resetCurrentInstallation clears it so the next lookup reloads from the snapshot or builds a
     * new one.
     */
    private static LASInstallation currentInstallation;

    @Override
    boolean shouldSetDefaultACL() {
        return false;
    }

    /**
     * Set true by loadInstallationId when an existing id is found in preferences or the install
     * file, and by saveCurrentInstallation. Reset to false only when the object has no
     * installation id yet.
     */
    private boolean isNewInstallation;

    @Override
    List<String> getProtectedKeys() {
        return installationFields;
    }

    /*
     * first load the installation id, then update the changed info
     */
    private void refreshInstallation() {
        loadInstallationId();
        // Each update step below puts a value only when it differs from the stored one, so
        // repeated refreshes add no pending changes when nothing on the device changed.
        updateTimeZone();
        updateAppInfo();
        updateDeviceInfo();
        updateDownloadChannel();
    }

    private void updateDeviceInfo() {
        // deviceType is written once and never overwritten by later refreshes.
        if (!has(keyDeviceType)) {
            performPut(keyDeviceType, "android");
        }
        // Model, device id, OS version, name, language, locale and carrier are compared with the
        // stored strings and replaced only on difference.
        String deviceMode = DeviceInfo.getDeviceMode();
        if (!deviceMode.equals(getString(keyDeviceModel))) {
            performPut(keyDeviceModel, deviceMode);
        }
        String deviceID = DeviceInfo.getDeviceId(LASConfig.getApplicationContext());
        if (!deviceID.equals(getString(keyDeviceID))) {
            performPut(keyDeviceID, deviceID);
        }

        String osVersion = DeviceInfo.getOSVersion();
        if (!osVersion.equals(getString(keyOSVersion))) {
            performPut(keyOSVersion, osVersion);
        }
        String deviceName = DeviceInfo.getDeviceName();
        if (!deviceName.equals(getString(keyDeviceName))) {
            performPut(keyDeviceName, deviceName);
        }
        String language = DeviceInfo.getLanguage();
        if (!language.equals(getString(keyLanguage))) {
            performPut(keyLanguage, language);
        }
        String locale = DeviceInfo.getNational();
        if (!locale.equals(getString(keyLocale))) {
            performPut(keyLocale, locale);
        }
        String carrier = DeviceInfo.getCarrier(LASConfig.getApplicationContext());
        if (!carrier.equals(getString(kyeCarrierName))) {
            performPut(kyeCarrierName, carrier);
        }
    }

    private void updateDownloadChannel() {
        // The download channel is set at most once; once present, later refreshes skip this whole
        // step.
        if (!has(keyDownloadChannel)) {
            if (FileUtils.isSDCardEnabled() && getPromoteInfoFile() != null) {
                List<String[]> promoteInfoCSV = getPromoteInfoFile().readCSV(",");
                if (promoteInfoCSV != null && !promoteInfoCSV.isEmpty()) {
                    boolean found = false;
                    for (int index = 0, count = promoteInfoCSV.size(); index < count; index++) {
                        String[] record = promoteInfoCSV.get(index);
                        // Only records with 5 or 6 columns are read, and column 4 is matched
                        // against this app's package name. For example, a 5-column row ending in
                        // this package sets the channel to "promote", while a 4-column row is
                        // skipped.
                        if (record.length == 6 || record.length == 5) {
                            String date = record[3];
                            if (this.isCurrentPackage(record[4])) {
                                found = true;
                                performPut(keyDownloadChannel, "promote");
                                // The matched row is consumed: it is removed and the file is
                                // rewritten without it. The break is needed because removal shifts
                                // the list that the loop is indexing.
                                promoteInfoCSV.remove(index);
                                getPromoteInfoFile().writeCSV(promoteInfoCSV, ",");
                                break;
                            }
                        }
                    }
                    // With no matching row, the manifest channel is used only if non-empty, so the
                    // field may stay unset and the file is scanned again on the next refresh.
                    if (!found) {
                        if (!TextUtils.isEmpty(ManifestInfo.getChannel(LASConfig.getApplicationContext())))
                            performPut(keyDownloadChannel, ManifestInfo.getChannel(LASConfig.getApplicationContext()));
                    }
                } else {
                    // An empty or unreadable promote file falls back to the manifest channel
                    // without the empty check used above.
                    performPut(keyDownloadChannel, ManifestInfo.getChannel(LASConfig.getApplicationContext()));
                }
            } else {
                performPut(keyDownloadChannel, ManifestInfo.getChannel(LASConfig.getApplicationContext()));
            }
        }
    }

    /**
     * App identifier, label and version are each put only when non-empty and changed. If the
     * package lookup throws NameNotFoundException, all three are skipped, but the SDK version
     * below is still updated.
     */
    private void updateAppInfo() {
        PackageManager packageManager = LASConfig.getApplicationContext().getPackageManager();
        String packageName = LASConfig.getApplicationContext().getPackageName();
        try {
            String versionName = ManifestInfo.getAppVersion(LASConfig.getApplicationContext());
            String applicationName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA)).toString();
            if (!TextUtils.isEmpty(packageName) && !packageName.equals(getString(keyAppIdentifier))) {
                performPut(keyAppIdentifier, packageName);
            }
            if (!TextUtils.isEmpty(applicationName) && !applicationName.equals(getString(keyAppName))) {
                performPut(keyAppName, applicationName);
            }
            if (!TextUtils.isEmpty(versionName) && !versionName.equals(getString(keyAppVersion))) {
                performPut(keyAppVersion, versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LASLog.e(logTag, "cannot load PackageInfo");
        }
        String sdkVersion = LASConfig.sdkVersion;
        if (!isSdkVersionCurrent()) {
            performPut(kyeSDKVersion, sdkVersion);
        }
    }

    private void updateTimeZone() {
        String timeZone = TimeZone.getDefault().getID();
        // Only IDs with a '/' after the first character, or exactly "GMT", are stored:
        // "Asia/Shanghai" is accepted, while "GMT+08:00" or "UTC" leave the stored value as it is.
        if ((timeZone.indexOf('/') > 0 || timeZone.equals("GMT")) && !timeZone.equals(getStoredTimeZone())) {
            performPut(keyTimeZone, timeZone);
        }
    }

    /**
     * Returns null when the field is missing or not a String, so updateTimeZone then treats any
     * accepted zone as a change.
     */
    private String getStoredTimeZone() {
        String localTimeZone = null;
        if (has(keyTimeZone)) {
            Object timeZone = get(keyTimeZone);
            localTimeZone = timeZone instanceof String ? (String) timeZone : null;
        }
        return localTimeZone;
    }

    private String getStoredInstallationId() {
        String installationId = null;
        if (has(keyInstallationID)) {
            Object objectId = get(keyInstallationID);

            installationId = objectId instanceof String ? (String) objectId : null;
        }
        return installationId;
    }

    /**
     * Only the shared instance is persisted, under the same class lock the static accessors use.
     * The files-directory name matches the one getCurrentInstallation reads back.
     */
    private void saveCurrentInstallation() {
        synchronized (LASInstallation.class) {
            if (this == getCurrentInstallation()) {
                isNewInstallation = true;
                JSONObject currentInstallationJSON = super.saveToFile("currentInstallation");
                if (FileUtils.isSDCardEnabled())
                    getCurrentInstallationFile().writeJSONObject(currentInstallationJSON);
            }
        }
    }

    /**
     * ensureInitialized runs first because the name is built from the application context's
     * package name.
     */
    static String getInstallFileName() {
        LASConfig.ensureInitialized();
        return ".install_" + LASConfig.getApplicationContext().getPackageName();
    }

    private void putCollection(String key, Collection<?> values) {
        performPut(key, new CollectionValue(values));
    }

    /*
     * promote info file on external storage, read as comma separated records
     */
    public static FileHandles.FileHandle getPromoteInfoFile() {
        // Returns null whenever external storage is disabled, even if a handle was cached earlier.
        FileHandles.FileHandle localFileHandle = null;

        if (FileUtils.isSDCardEnabled() && promoteInfoFile != null) {
            localFileHandle = promoteInfoFile;
        } else if (FileUtils.isSDCardEnabled()) {
            FileHandles.FileHandle handle = FileHandles.absolute(LASConfig.getSdCardDirectory(), ".promoteInfos");
            handle.setBase64Type(0);
            promoteInfoFile = FileHandles.synchronizedHandle(handle);
            localFileHandle = promoteInfoFile;
        }
        return localFileHandle;
    }

    private void putSingleton(String key, Object value) {
        performPut(key, new ListValue(Collections.singletonList(value)));
    }

    public static synchronized String getCurrentInstallationId() {
        return getCurrentInstallation().getInstallationId();
    }

    /**
     * If the object has not received createdAt in this process, the SD snapshot's createdAt is
     * used, but only when the snapshot's installationId equals the current one. Otherwise
     * createdAt is copied into a new Date. The result is null when external storage is off and
     * nothing has been saved yet.
     */
    public static synchronized Date getInstallationCreatedDate() {
        LASInstallation current = getCurrentInstallation();
        Date result = null;
        if (current != null && current.getCreatedAt() == null && FileUtils.isSDCardEnabled()) {
            JSONObject object = getCurrentInstallationFile().readJSONObject();
            if (object != null) {
                String installationId = object.optString(keyInstallationID);
                if (current.getInstallationId().equals(installationId)) {
                    result = LASUtils.stringToDate(object.optString("createdAt"));
                }
            }
        } else if (current != null && current.getCreatedAt() != null) {
            result = new Date(current.getCreatedAt().getTime());
        }
        return result;
    }

    public static synchronized String getDownloadChannel() {
        LASInstallation current = getCurrentInstallation();
        // Falls back to the manifest channel when the field has not been set.
        return current.has(keyDownloadChannel) ? current.getString(keyDownloadChannel) : ManifestInfo.getChannel(LASConfig.getApplicationContext());
    }

    /**
     * Deletes the SD install file, the preferences id and the files-directory snapshot. The cached
     * in-memory instance and the SD currentInstallation copy are left as they are.
     */
    public static synchronized void clearCurrentInstallation() {
        if (FileUtils.isSDCardEnabled())
            getInstallFile().delete();
        PreferencesUtils.remove(LASConfig.getApplicationContext(), LASConfig.getPreferencesName(), keyInstallationID);
        FileHandles.absolute(LASConfig.getFilesDirectory(), "currentInstallation").delete();
    }

    static synchronized FileHandles.FileHandle getInstallFile() {
        return FileHandles.absolute(LASConfig.getSdCardDirectory(), getInstallFileName());
    }

    public static LASInstallation getCurrentInstallation() {
        return getCurrentInstallation(LASInstallation.class);
    }

    /**
     * Lookup order: the cached instance, then a non-empty snapshot in the files directory, then a
     * newly created object.
     */
    public static synchronized <T extends LASInstallation> T getCurrentInstallation(Class<T> installationClass) {
        LASConfig.ensureInitialized();
        T localInstallation = null;
        if (currentInstallation != null) {
            // Casting a cached instance of a different subclass throws ClassCastException.
            localInstallation = installationClass.cast(currentInstallation);
        } else {
            FileHandles.FileHandle handle = FileHandles.absolute(LASConfig.getFilesDirectory(), "currentInstallation");
            if (handle.exist()) {
                JSONObject currentJSONObject = handle.readJSONObject();
                // A missing, unreadable or empty snapshot falls through to creating a fresh
                // object.
                if (currentJSONObject != null && currentJSONObject.length() > 0) {
                    LASInstallation loadedInstallation = create(installationClass);
                    loadedInstallation.mergeFromServer(currentJSONObject);
                    // A loaded instance reloads its id from preferences and the install file so it
                    // matches the persisted id; only a freshly created one gets the full refresh
                    // below.
                    loadedInstallation.loadInstallationId();
                    currentInstallation = loadedInstallation;
                }
            }

            if (null == currentInstallation) {
                if (installationClass != null) {
                    currentInstallation = create(installationClass);
                } else {
                    currentInstallation = create(LASInstallation.class);
                }

                currentInstallation.refreshInstallation();
            }
            assert (installationClass != null);
            localInstallation = installationClass.cast(currentInstallation);
        }

        return localInstallation;
    }

    public static LASQuery<LASInstallation> getQuery() {
        // The cast is unchecked; LASQuery.getQuery is given the class object typed as
        // Class<LASInstallation>.
        return LASQuery.getQuery((Class<LASInstallation>) LASInstallation.class);
    }

    static synchronized FileHandles.FileHandle getCurrentInstallationFile() {
        // The snapshot name includes the package name, so each app on shared storage reads only
        // its own copy.
        FileHandles.FileHandle handle = FileHandles.absolute(LASConfig.getSdCardDirectory(), getCurrentInstallationFileName());
        handle.setBase64Type(0);
        return handle;
    }

    static void resetCurrentInstallation() {
        currentInstallation = null;
    }

    private boolean isCurrentPackage(String packageName) {
        return LASConfig.getApplicationContext().getPackageName().equals(packageName);
    }

    private static String getCurrentInstallationFileName() {
        return ".currentInstallation_" + LASConfig.getApplicationContext().getPackageName();
    }

    /**
     * The id comes from preferences, then the SD install file, then a new UUID. For example, with
     * preferences empty and the file holding X, X is used, isNewInstallation becomes true and X is
     * copied back to preferences. Both stores are rewritten on every call, even when the id is
     * unchanged.
     */
    private void loadInstallationId() {
        LASConfig.ensureInitialized();
        Context context = LASConfig.getApplicationContext();
        String installationId;
        if (TextUtils.isEmpty(getInstallationId())) {
            isNewInstallation = false;
        }

        installationId = PreferencesUtils.getString(context, LASConfig.getPreferencesName(), keyInstallationID, null);

        if (TextUtils.isEmpty(installationId) && FileUtils.isSDCardEnabled()) {
            FileHandles.FileHandle installInfoFile = getInstallFile();
            if (installInfoFile.exist()) {
                installationId = installInfoFile.readString();
            }
        }

        if (TextUtils.isEmpty(installationId)) {
            installationId = LASUtils.getUUID();
        } else {
            isNewInstallation = true;
        }

        // Putting the id only when it differs keeps an unchanged id from becoming a pending
        // change.
        if (!installationId.equals(getStoredInstallationId())) {
            performPut(keyInstallationID, installationId);
        }

        if (FileUtils.isSDCardEnabled())
            getInstallFile().writeString(installationId);

        PreferencesUtils.putString(context, LASConfig.getPreferencesName(), keyInstallationID, installationId);
    }

    /**
     * Runs before a save checks for changes, so a changed app version or device field is sent.
     */
    @Override
    public void onInit() {
        refreshInstallation();
    }

    @Override
    public JSONObject encodeFields(ObjectEncoder objectEncoder) {
        refreshInstallation();
        // Unless isTransient() is true, the pending installationId operation is dropped after the
        // refresh and before the base class encodes the fields.
        if (!isTransient()) {
            clearPendingOperation(keyInstallationID);
        }
        return super.encodeFields(objectEncoder);
    }

    void setPushType(String value) {
        // Null or empty push types are ignored, leaving any earlier value in place.
        if (!TextUtils.isEmpty(value))
            performPut("pushType", value);
    }

    @Override
    public void afterSave(JSONObject serverData) {
        // The base class handles the server data first, then the shared instance is written to its
        // snapshot files.
        super.afterSave(serverData);
        saveCurrentInstallation();
    }


    public void setDeviceToken(String deviceToken) {
        // Null or empty tokens are ignored, so a stored token is never cleared this way.
        if (!TextUtils.isEmpty(deviceToken))
            performPut(keyDeviceToken, deviceToken);
    }

    /**
     * All three channel methods put onto "channels"; they differ only in the value type passed:
     * ListValue for add, CollectionValue for set, RemoveOp for remove, each with a one-element
     * list.
     */
    void addChannel(String channel) {
        putSingleton(keyChannels, channel);
    }

    void setChannel(String channel) {
        putCollection(keyChannels, Collections.singletonList(channel));
    }

    void removeChannel(String channel) {
        performPut(keyChannels, new RemoveOp(Collections.singletonList(channel)));
    }

    @Override
    boolean isProtectedKey(String key) {
        return getProtectedKeys().contains(key) || super.isProtectedKey(key);
    }

    public String getInstallationId() {
        return getString(keyInstallationID);
    }

    public boolean isNewInstallation() {
        return isNewInstallation;
    }

    public boolean hasDeviceToken() {
        return has(keyDeviceToken);
    }

    public void enableGcmPush() {
        setPushType("gcm");
    }

    public String getDeviceToken() {
        return getString(keyDeviceToken);
    }

    @Override
    void validateSave() {
        super.validateSave();
    }

    @Override
    void rebuildEstimatedData() {
        super.rebuildEstimatedData();
        // The refresh runs after the rebuild so current device and app values are applied on top
        // of the rebuilt data.
        refreshInstallation();
    }

    boolean isSdkVersionCurrent() {
        // A missing field counts as outdated, so the first refresh always writes the SDK version.
        if (!has(kyeSDKVersion)) {
            return false;
        }
        String sdkVersion = LASConfig.sdkVersion;
        return sdkVersion.equals(getString(kyeSDKVersion));
    }

    public String getAppVersion() {
        return getString(keyAppVersion);
    }

}
