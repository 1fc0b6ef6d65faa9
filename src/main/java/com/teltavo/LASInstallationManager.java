/*
 * Static entry points that wrap an installation in an InstallationCommand tagged with a
 * ClientContext action (GET_INSTALL, FETCH or SAVE) and run it with the caller's callback. The
 * class cannot be instantiated.
 */
package com.teltavo;

import com.teltavo.callback.GetCallback;
import com.teltavo.callback.SaveCallback;

import unnamed.ClientContext;
import unnamed.InstallationCommand;

public final class LASInstallationManager {
	private LASInstallationManager() {
	}

	public static void getInstallationInBackground(LASInstallation installation,
                                                   GetCallback<LASInstallation> callback) {
		InstallationCommand<LASInstallation> getInstallationCommand = new InstallationCommand<LASInstallation>(
				ClientContext.GET_INSTALL, installation);

		getInstallationCommand.execute(callback);
	}

	public static <T extends LASInstallation> void fetchInBackground(T object,
			GetCallback<T> callback) {
		InstallationCommand<T> command = new InstallationCommand<T>(ClientContext.FETCH, object);

		command.execute(callback);
	}

	public static <T extends LASInstallation> void saveInBackground(T object) {
		// Passes a null callback, so the save runs with no result reported back to the caller.
		saveInBackground(object, null);
	}

	public static <T extends LASInstallation> void saveInBackground(T object, SaveCallback callback) {

		InstallationCommand<T> command = new InstallationCommand<T>(ClientContext.SAVE, object);

		command.execute(callback);
	}
}
