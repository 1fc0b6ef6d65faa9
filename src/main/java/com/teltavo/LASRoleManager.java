package com.teltavo;

import com.teltavo.callback.FindCallback;
import com.teltavo.callback.GetCallback;
import com.teltavo.callback.SaveCallback;

import java.util.List;

import unnamed.ClientContext;
import unnamed.RoleCommand;
import unnamed.RoleSaveFactory;

/**
 * Runs role commands against the LAS Store.
 */
public final class LASRoleManager {

	/**
	 * Not allowed.
	 */
	private LASRoleManager() {
	}

	private static <T extends LASRole> void saveRole(T role, SaveCallback callback) {
		LASDataManager.saveObjectWithTask(role, callback, new RoleSaveFactory());
	}

	/**
	 * Fetches the given roles from the LAS store in the background.
	 * 
	 * @param objects
	 * @param callback
	 *            callback.
	 */
	public static <T extends LASRole> void fetchAllInBackground(final List<T> objects,
			final FindCallback<T> callback) {
		LASDataManager.fetchAllInBackground(objects, callback);
	}
	
	/**
	 * Fetches the given role from the LAS store in the background.
	 * 
	 * @param role
	 * @param callback
	 *            callback.
	 */
	public static <T extends LASRole> void fetchInBackground(final T role,
			final GetCallback<T> callback) {
		RoleCommand<T> task = new RoleCommand<T>(ClientContext.FETCH, role);
		task.execute(callback);
	}	

	/**
	 * Saves the role to the las store in the background.
	 * 
	 * @param role to save.
	 */
	public static void saveInBackground(LASRole role) {
		saveInBackground(role, null);
	}

	/**
	 * Saves the role to the las store in the background.
	 * 
	 * @param role to save.
	 * @param callback
	 *            callback.
	 */
	public static void saveInBackground(LASRole role, SaveCallback callback) {
		saveRole(role, callback);
	}
}
