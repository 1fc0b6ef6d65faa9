/*
 * Finishes GcmRegistrar's handleOldInstallation path once the server copy of the installation
 * arrives. On success it copies the local device token into the fetched copy, enabling GCM push
 * when a token exists, and saves it. Error 101 resets the current installation and saves a fresh
 * one through the registrar, and any other error is ignored.
 */
package unnamed;

import com.teltavo.LASInstallation;
import com.teltavo.LASInstallationManager;
import com.teltavo.LASObject;
import com.teltavo.callback.GetCallback;
import com.teltavo.exception.LASException;

class RegisterCallback extends GetCallback {

    final GcmRegistrar registrar;
    final LASInstallation installation;

    RegisterCallback(GcmRegistrar gcmRegistrar, LASInstallation currentInstallation) {
        registrar = gcmRegistrar;
        installation = currentInstallation;
    }
    @Override
    public void done(LASObject object, LASException e) {
        // The fetched object is cast unchecked, so the get must return an LASInstallation.
        onInstallationFetched((LASInstallation) object, e);
    }
    public void onInstallationFetched(LASInstallation installation, LASException e) {

        if (e == null) {
            if (this.installation.hasDeviceToken()) {
                // copy the local device token to the fetched installation
                installation.setDeviceToken(this.installation.getDeviceToken());
                installation.enableGcmPush();
            }
            // The fetched copy is saved even when no local token exists, so server-side fields are
            // written back unchanged apart from the token.
            LASInstallationManager.saveInBackground(installation);

        } else if (e.getCode() == 101){
            // on error 101, reset and save a fresh installation
            LASInstallation.clearCurrentInstallation();
            registrar.saveNewInstallation(LASInstallation.getCurrentInstallation());
        }
    }
}
