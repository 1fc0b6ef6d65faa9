/*
 * Holds one progress entry: the device UUID, file name and progress value, all kept as strings
 * with no parsing. Each has a getter and a setter.
 */
package com.bravavo.swifttransfer.model;

public class ProgressInfo {

    private String ILSFTFileNameKey;      //文件名
    /**
     * Kept as text, so a caller must parse it before using it as a number.
     */
    private String ILSFTProgressKey;      //传输 进度
    private String ILSFTDeviceUUIDKey;    //设备 UUID


    /**
     * Parameters come as uuid, name, progress, which differs from the field declaration order.
     */
    public ProgressInfo(String uuid, String name, String progress) {
        ILSFTDeviceUUIDKey = uuid;
        ILSFTFileNameKey = name;
        ILSFTProgressKey = progress;
    }

    public String getILSFTDeviceUUIDKey() {
        return ILSFTDeviceUUIDKey;
    }

    public String getILSFTFileNameKey() {
        return ILSFTFileNameKey;
    }

    public String getILSFTProgressKey() {
        return ILSFTProgressKey;
    }

    public void setILSFTDeviceUUIDKey(String ILSFTDeviceUUIDKey) {
        this.ILSFTDeviceUUIDKey = ILSFTDeviceUUIDKey;
    }

    public void setILSFTFileNameKey(String ILSFTFileNameKey) {
        this.ILSFTFileNameKey = ILSFTFileNameKey;
    }

    public void setILSFTProgressKey(String ILSFTProgressKey) {
        this.ILSFTProgressKey = ILSFTProgressKey;
    }

    @Override
    public String toString() {
        return "ProgressInfo{" +
                "ILSFTFileNameKey='" + ILSFTFileNameKey + '\'' +
                ", ILSFTProgressKey='" + ILSFTProgressKey + '\'' +
                ", ILSFTDeviceUUIDKey='" + ILSFTDeviceUUIDKey + '\'' +
                '}';
    }
}
