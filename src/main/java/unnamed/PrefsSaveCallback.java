package unnamed;

import com.teltavo.LASConfig;
import com.teltavo.callback.SaveCallback;
import com.teltavo.exception.LASException;
import com.teltavo.utils.ManifestInfo;
import com.teltavo.utils.Md5;
import com.teltavo.utils.PreferencesUtils;

class PrefsSaveCallback extends SaveCallback {

    final GcmRegisterTask task;
    final String senderId;

    PrefsSaveCallback(GcmRegisterTask gcmRegisterTask, String senderId) {
        task = gcmRegisterTask;
        this.senderId = senderId;
    }
    /**
     * Stores the app version and the hashed sender id after a successful save.
     *
     * @param e The exception raised by the save, or null if it succeeded.
     */
    @Override
    public void done(LASException e) {
        if (e == null) {

            String appVersion = ManifestInfo.getAppVersion(LASConfig.getApplicationContext());
            PreferencesUtils.putString(LASConfig.getApplicationContext(), LASConfig.getPreferencesName(),
                    "gcm_appVersion", appVersion);
            PreferencesUtils.putString(LASConfig.getApplicationContext(), LASConfig.getPreferencesName(),
                    "gcm_senderId", Md5.encode(senderId));
        }
    }


}
