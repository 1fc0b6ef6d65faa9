/*
 * Install record whose setter stores the installation id under "installationId".
 */
package com.teltavo.temp;

import com.teltavo.LASClassName;
import com.teltavo.LASObject;

@LASClassName("install")
public class Install extends LASObject {

	public void setInstallationId(String installationId) {
		put("installationId", installationId);
	}
}
