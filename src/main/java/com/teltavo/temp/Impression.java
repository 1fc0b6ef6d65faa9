/*
 * Impression record whose setter stores the installation id under "installationId".
 */
package com.teltavo.temp;

import com.teltavo.LASClassName;
import com.teltavo.LASObject;

@LASClassName("impression")
public class Impression extends LASObject {

	public void setInstallationId(String installationId) {
		put("installationId", installationId);
	}
}
