/*
 * Groups the fields of one message: an info type, a transfer session, a list of AssetURLInfo
 * entries, and the sender's owner name and UUID. Every field is a plain string or list reference
 * with a getter and a setter, and there is no validation. The Chinese comments give each field's
 * meaning: info type, data content, device owner, device UUID and transfer session.
 */
package com.bravavo.swifttransfer.model;

import java.util.List;

public class ILSFTAssetURLInfo {
    private String ILSFTInfoType;                    //信息类型
    private List<AssetURLInfo> ILSFTUDPContentKey; //数据内容
    private String ILSFTDeviceOwnerKey;    //设备持有人
    private String ILSFTDeviceUUIDKey;        //设备UUID
    private String ILSFTSessionKey;           //传输会话


    /**
     * Arguments come in the order type, session, content, user, uuid, which differs from the field
     * order; user is stored as the owner key. The list is kept by reference, so later changes the
     * caller makes to it show up here.
     */
    public ILSFTAssetURLInfo(String type, String session, List<AssetURLInfo> content, String user, String uuid) {
        this.ILSFTUDPContentKey = content;
        this.ILSFTInfoType = type;
        this.ILSFTSessionKey = session;
        this.ILSFTDeviceOwnerKey = user;
        this.ILSFTDeviceUUIDKey = uuid;
    }

    public String getILSFTDeviceOwnerKey() {
        return ILSFTDeviceOwnerKey;
    }

    public String getILSFTDeviceUUIDKey() {
        return ILSFTDeviceUUIDKey;
    }

    public String getILSFTInfoType() {
        return ILSFTInfoType;
    }

    public String getILSFTSessionKey() {
        return ILSFTSessionKey;
    }

    /**
     * Returns the stored list itself, so changes to it alter this message's content.
     */
    public List<AssetURLInfo> getILSFTUDPContentKey() {
        return ILSFTUDPContentKey;
    }

    public void setILSFTDeviceOwnerKey(String ILSFTDeviceOwnerKey) {
        this.ILSFTDeviceOwnerKey = ILSFTDeviceOwnerKey;
    }

    public void setILSFTDeviceUUIDKey(String ILSFTDeviceUUIDKey) {
        this.ILSFTDeviceUUIDKey = ILSFTDeviceUUIDKey;
    }

    public void setILSFTInfoType(String ILSFTInfoType) {
        this.ILSFTInfoType = ILSFTInfoType;
    }

    public void setILSFTSessionKey(String ILSFTSessionKey) {
        this.ILSFTSessionKey = ILSFTSessionKey;
    }

    public void setILSFTUDPContentKey(List<AssetURLInfo> ILSFTUDPContentKey) {
        this.ILSFTUDPContentKey = ILSFTUDPContentKey;
    }

    /**
     * The content list is printed with its own toString, which prints each AssetURLInfo in its own
     * format.
     */
    @Override
    public String toString() {
        return "ILSFTAssetURLInfo{" +
                "ILSFTInfoType='" + ILSFTInfoType + '\'' +
                ", ILSFTUDPContentKey=" + ILSFTUDPContentKey +
                ", ILSFTDeviceOwnerKey='" + ILSFTDeviceOwnerKey + '\'' +
                ", ILSFTDeviceUUIDKey='" + ILSFTDeviceUUIDKey + '\'' +
                ", ILSFTSessionKey='" + ILSFTSessionKey + '\'' +
                '}';
    }
}
