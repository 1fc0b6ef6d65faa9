/*
 * Exposes the SDK version string as an interface constant, copied from LASConfig.sdkVersion when
 * the interface is initialized.
 */
package com.teltavo;

public interface ConfigConstants {

    public static final String versionName = LASConfig.sdkVersion;
}
