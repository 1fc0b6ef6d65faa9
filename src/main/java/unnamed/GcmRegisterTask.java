/*
 * Registers the device with GCM on a background thread, using the state held by the GcmRegistrar
 * it was built with. It creates the GCM client if the registrar has none and registers with the
 * merged sender id string. It then stores the registration id on both the registrar and the
 * current installation, turns on GCM push, and saves the installation in the background. A
 * PrefsSaveCallback records the app version and sender id hash once that save succeeds. The result
 * message is logged on the UI thread after the task finishes.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.teltavo.LASInstallation;
import com.teltavo.LASInstallationManager;
import com.teltavo.LASLog;

class GcmRegisterTask extends AsyncTask<Void, Void, String> {

    final GcmRegistrar registrar;

    GcmRegisterTask(GcmRegistrar gcmRegistrar) {
        registrar = gcmRegistrar;
    }

    protected String registerGcm(Void[] params) {
        String msg;
        try {
            // GcmRegistrar.register creates gcm before starting this task, but the check keeps the
            // task usable on a registrar whose gcm is still null.
            if (registrar.gcm == null) {
                registrar.gcm = GoogleCloudMessaging.getInstance(registrar.context);
            }
            String senderId = registrar.getSenderId();
            // getSenderId can return null when the manifest entry is missing or lacks the "id:"
            // prefix; anything the register call throws lands in the catch block below.
            registrar.registrationId = registrar.gcm.register(senderId);
            msg = "Device registered, using sender id " + senderId;

            LASInstallation installation = LASInstallation.getCurrentInstallation();
            installation.setDeviceToken(registrar.registrationId);
            installation.enableGcmPush();

            //this is async operation, could be not able to save yet
            LASInstallationManager.saveInBackground(
                    installation,
                    new PrefsSaveCallback(this, senderId)
            );
        } catch (Exception ex) {
            // On any failure the installation is still saved, but without PrefsSaveCallback, so
            // the stored app version and sender hash are not refreshed.
            msg = "Error :" + ex.getMessage();
            LASInstallationManager.saveInBackground(LASInstallation.getCurrentInstallation());
        }
        return msg;
    }
    protected void onRegistered(String msg) {
        LASLog.i(GcmRegistrar.TAG, "gcm register msg: " + msg);
    }
    @Override
    protected String doInBackground(Void[] params) {
        return registerGcm(params);
    }
    @Override
    protected void onPostExecute(String s) {
        onRegistered(s);
    }
}
