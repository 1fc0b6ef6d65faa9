/*
 * Decides at startup whether to register for GCM push or only to keep the installation record in
 * sync. register requires both the Play Services version meta-data and available Play Services.
 * When both hold, it reuses the stored registration id unless the token is missing, the app
 * version changed or the sender id hash changed, in which case a GcmRegisterTask registers in the
 * background. When either check fails, handleInstallation branches on the installation's transient
 * and new flags to save it, fetch and merge it through RegisterCallback, or save it after a
 * version change. Sender ids come from the "id:"-prefixed manifest meta-data, merged with the ids
 * in LASConfig.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.teltavo.LASConfig;
import com.teltavo.LASInstallation;
import com.teltavo.LASInstallationManager;
import com.teltavo.LASLog;
import com.teltavo.utils.LASUtils;
import com.teltavo.utils.ManifestInfo;
import com.teltavo.utils.Md5;
import com.teltavo.utils.PreferencesUtils;

import java.util.Arrays;
import java.util.Set;

public class GcmRegistrar {

    static final String TAG = GcmRegistrar.class.getName();

    static String DEFAULT_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * These fields are shared with GcmRegisterTask, which reads context and gcm and writes
     * registrationId.
     */
    Context context;
    GoogleCloudMessaging gcm;
    String registrationId;

    GcmRegistrar(Context ctx) {
        context = ctx;
    }

    /**
     * Synchronized on the class, so concurrent calls run one at a time; each call works on its own
     * new registrar.
     */
    public synchronized static void register(Context ctx) {
        GcmRegistrar registrar = new GcmRegistrar(ctx);

        if (!ManifestInfo.hasConfigGmsVersion(ctx)) {
            LASLog.e(
                    TAG,
                    "Should config Google play version first for using gcm.");
            registrar.handleInstallation(ctx);
        } else if (registrar.checkPlayServices(ctx)) {
            registrar.gcm = GoogleCloudMessaging.getInstance(ctx);
            registrar.registrationId = registrar.getStoredRegistrationId(ctx);
            // An empty id is the signal to register again. A non-empty stored id ends the call
            // here, and handleInstallation is not run on this path.
            if (registrar.registrationId.isEmpty()) {
                registrar.registerInBackground();
            }
        } else {
            LASLog.i(TAG, "Play Services are not available.");
            registrar.handleInstallation(ctx);
        }
    }

    /**
     * Installation saving handling
     */
    void saveNewInstallation(LASInstallation installation) {
        LASLog.printer.logDebug(TAG, "the application is new installed");
        LASInstallationManager.saveInBackground(installation);
    }

    /**
     * Only logs unless the version changed, so an unchanged installation is not saved again.
     */
    private static void saveUpdatedInstallation(boolean versionChanged) {
        LASLog.printer.logDebug(TAG, "the application may be updated or reinstalled");
        if (versionChanged) {
            LASInstallationManager.saveInBackground(LASInstallation.getCurrentInstallation());
        }
    }

    /**
     * The meta-data value must start with "id:". The prefix is stripped, and each configured
     * sender id not already in the comma list is appended. For example, "id:111,222" with
     * configured {222,333} gives "111,222,333". List entries are compared exactly, without
     * trimming spaces. Appended ids follow the set's iteration order. The method returns null when
     * there is no meta-data, the value is empty, or the prefix is missing (that case is logged as
     * an error).
     */
    final String getSenderId() {
        Bundle metaData = ManifestInfo.getApplicationMetaData(context);
        String senderId = null;

        if (metaData != null) {
            String name = "com.teltavo.push.gcm_sender_id";
            String stringValue = metaData.getString(name);
            if (LASUtils.isNotNullAndNotEmpty(stringValue)) {

                if (stringValue.startsWith("id:")) {
                    stringValue = stringValue.substring("id:".length());

                    String[] senderIdList = stringValue.split(",");
                    Set<String> senderIdSet = LASConfig.getSenderIds();
                    StringBuilder senderIdBuilder = new StringBuilder();
                    senderIdBuilder.append(stringValue);
                    // append configured sender ids that are not listed yet
                    for (String currentSenderId : senderIdSet) {
                        boolean found = Arrays.asList(senderIdList).contains(currentSenderId);
                        if (!found) {
                            senderIdBuilder.append(",");
                            senderIdBuilder.append(currentSenderId);
                        }
                    }
                    LASLog.printer.logInfo(TAG, "using sender id " +
                            senderIdBuilder.toString());

                    senderId = senderIdBuilder.toString();
                } else {
                    LASLog.e(TAG, "\"Found " + name + "<meta-data>" + " element with value" +
                            " \\\"\"" + stringValue.toString() + "\"\\\", but the" +
                            " value is missing the expected \\\"id:\\\" " +
                            "\" + \"prefix.\")");
                }
            }
        }
        return senderId;
    }

    /**
     * The server copy of the installation is fetched, and RegisterCallback merges the local device
     * token into it before saving.
     */
    private void handleOldInstallation(LASInstallation currentInstallation) {
        LASLog.printer.logDebug(TAG, "the application may be installed before");
        LASInstallationManager.getInstallationInBackground(
                currentInstallation,
                new RegisterCallback(
                        this, currentInstallation));
    }

    /**
     * Tasks
     */

    private void registerInBackground() {
        // Starts the GCM registration off the calling thread; the three nulls fill AsyncTask's
        // Void varargs.
        new GcmRegisterTask(this).execute(null, null, null);
    }

    /**
     * Tester
     */

    private boolean isVersionChanged(Context ctx) {
        // Returns true only for a persisted (non-transient) installation whose manifest version is
        // non-empty and differs from the version recorded on it. For example, manifest "2.0"
        // against recorded "1.9" gives true, and a null recorded version with "2.0" also gives
        // true.
        boolean updated = false;

        LASInstallation installation = LASInstallation.getCurrentInstallation();

        if (!installation.isTransient()) {
            String versionName = ManifestInfo.getAppVersion(ctx);
            String installVersionName = installation.getAppVersion();

            if (!TextUtils.isEmpty(versionName) && !versionName.equals(installVersionName)) {
                updated = true;
            }
        }
        return updated;
    }

    /**
     * Getters
     */

    private String getStoredRegistrationId(Context ctx) {
        // Any returned "" makes register start a new registration; only a token that passes all
        // three checks is reused.
        String registrationId = LASInstallation.getCurrentInstallation().getDeviceToken();
        if (TextUtils.isEmpty(registrationId)) {
            LASLog.printer.logInfo(TAG, "Registration not found.");
            return "";
        }

        String storedAppVersion = PreferencesUtils.getString(
                ctx,
                LASConfig.getPreferencesName(),
                "gcm_appVersion",
                null);
        String currentAppVersion = ManifestInfo.getAppVersion(ctx);
        String gcmSenderId = PreferencesUtils.getString(
                ctx,
                LASConfig.getPreferencesName(),
                "gcm_senderId",
                null);

        // A stored version of null, which is the case before PrefsSaveCallback has ever succeeded,
        // never matches, so the first run after install always re-registers.
        if (!currentAppVersion.equals(storedAppVersion)) {
            LASLog.i(TAG, "App version has changed.");
            return "";
        }

        // Compares the MD5 of the current merged sender id string with the hash PrefsSaveCallback
        // stored, so adding a configured sender id changes the string and forces re-registration.
        if (!Md5.encode(getSenderId()).equals(gcmSenderId)) {
            LASLog.i(TAG, "Sender id has changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Platform support tester
     */

    private boolean checkPlayServices(Context ctx) {
        // Any non-SUCCESS code or thrown exception yields false. Whether the error is
        // user-recoverable only changes the log message; no dialog is shown.
        try {
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
            if (resultCode != ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    LASLog.i(TAG, "Please download Google Play Services APK.");
                } else {
                    LASLog.i(TAG, "This device is not supported.");
                }
                return false;
            }
        } catch (Exception e) {
            LASLog.i(TAG, "This device is not supported.");
            return false;
        }
        return true;
    }

    /**
     * Handle installation for only save
     */
    void handleInstallation(Context ctx) {
        // The four flag combinations map as follows. Transient and not new saves the installation
        // as new. Transient and new fetches the server copy through handleOldInstallation.
        // Persisted and new saves only if the app version changed. Persisted and not new is logged
        // as an error and nothing is saved.
        LASInstallation currentInstallation = LASInstallation.getCurrentInstallation();
        if (currentInstallation.isTransient() &&
                !currentInstallation.isNewInstallation()) {
            saveNewInstallation(currentInstallation);
        } else if (currentInstallation.isTransient()) {
            handleOldInstallation(currentInstallation);
        } else if (currentInstallation.isNewInstallation()) {
            saveUpdatedInstallation(isVersionChanged(ctx));
        } else {
            LASLog.printer.logError(TAG, "unknown error occurs with installation");
        }
    }

}
