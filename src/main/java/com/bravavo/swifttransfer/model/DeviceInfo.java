/*
 * Holds a device's owner, IP and UUID strings. Equality and hashing depend on the IP key alone, so
 * the type can be used in sets and as a map key where one IP means one device. The setters let
 * every field change after construction.
 */
package com.bravavo.swifttransfer.model;

public class DeviceInfo {
    private String ILSFTDeviceOwnerKey;   //设备持有人
    private String ILSFTDeviceIPKey;          //设备IP地址
    private String ILSFTDeviceUUIDKey;        //设备UUID

    public DeviceInfo(String ILSFTDeviceOwnerKey, String ILSFTDeviceIPKey, String ILSFTDeviceUUIDKey) {
        this.ILSFTDeviceOwnerKey = ILSFTDeviceOwnerKey;
        this.ILSFTDeviceIPKey = ILSFTDeviceIPKey;
        this.ILSFTDeviceUUIDKey = ILSFTDeviceUUIDKey;
    }

    @Override
    public boolean equals(Object o) {
        // Two devices with the same IP count as equal even when their owner or UUID differ; a null
        // IP key on this object throws NullPointerException here.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceInfo device = (DeviceInfo) o;

        if (!ILSFTDeviceIPKey.equals(device.ILSFTDeviceIPKey)) return false;

        return true;
    }

    public String getILSFTDeviceIPKey() {
        return ILSFTDeviceIPKey;
    }

    public String getILSFTDeviceOwnerKey() {
        return ILSFTDeviceOwnerKey;
    }

    public String getILSFTDeviceUUIDKey() {
        return ILSFTDeviceUUIDKey;
    }

    /**
     * Matches equals by hashing only the IP key, and it also throws on a null IP.
     */
    @Override
    public int hashCode() {
        int result = ILSFTDeviceIPKey.hashCode();
        return result;
    }

    /**
     * Changing the IP changes the hash code, so an instance already stored in a hashed collection
     * can no longer be found there after this call.
     */
    public void setILSFTDeviceIPKey(String ILSFTDeviceIPKey) {
        this.ILSFTDeviceIPKey = ILSFTDeviceIPKey;
    }

    public void setILSFTDeviceOwnerKey(String ILSFTDeviceOwnerKey) {
        this.ILSFTDeviceOwnerKey = ILSFTDeviceOwnerKey;
    }

    public void setILSFTDeviceUUIDKey(String ILSFTDeviceUUIDKey) {
        this.ILSFTDeviceUUIDKey = ILSFTDeviceUUIDKey;
    }

    @Override
    public String toString() {
        return "Device{" +
                "ILSFTDeviceOwnerKey='" + ILSFTDeviceOwnerKey + '\'' +
                ", ILSFTDeviceIPKey='" + ILSFTDeviceIPKey + '\'' +
                ", ILSFTDeviceUUIDKey='" + ILSFTDeviceUUIDKey + '\'' +
                '}';
    }
}
