package com.teltavo;

import com.teltavo.callback.GetCallback;
import com.teltavo.callback.SaveCallback;

import unnamed.CommandLabel;
import unnamed.InstallationCommand;

public final class LASInstallationManager {
	private LASInstallationManager() {
	}

	public static void getInstallationInBackground(LASInstallation installation,
                                                   GetCallback<LASInstallation> callback) {
		InstallationCommand<LASInstallation> getInstallationCommand = new InstallationCommand<LASInstallation>(
				CommandLabel.GET_INSTALL, installation);

		getInstallationCommand.execute8(callback);
	}

	public static <T extends LASInstallation> void fetchInBackground(T object,
			GetCallback<T> callback) {
		InstallationCommand<T> command = new InstallationCommand<T>(CommandLabel.FETCH, object);

		command.execute8(callback);
	}

	public static <T extends LASInstallation> void saveInBackground(T object) {
		saveInBackground(object, null);
	}

	public static <T extends LASInstallation> void saveInBackground(T object, SaveCallback callback) {

		InstallationCommand<T> command = new InstallationCommand<T>(CommandLabel.SAVE, object);

		command.execute8(callback);
	}
}
