/*
 * Wraps one string value, held in field u, with a getter and a setter under the ILSFTFileUrlKey
 * name. toString prints the value for logging.
 */
package com.bravavo.swifttransfer.model;

public class AssetURLInfo {
    private String u;

    public AssetURLInfo(String u) {
        this.u = u;
    }

    public String getILSFTFileUrlKey() {
        return u;
    }

    public void setILSFTFileUrlKey(String u) {
        this.u = u;
    }

    @Override
    public String toString() {
        return "AssetURLInfo{" +
                "u='" + u + '\'' +
                '}';
    }
}
