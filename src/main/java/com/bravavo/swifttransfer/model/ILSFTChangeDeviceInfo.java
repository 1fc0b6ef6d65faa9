/*
 * Carries one step of a device-information exchange: an info type, a DeviceInfo payload and a step
 * label, all free-form strings except the payload. Nothing is checked, and any field may be null.
 */
package com.bravavo.swifttransfer.model;

public class ILSFTChangeDeviceInfo {

    private String ILSFTInfoType;                    //信息类型
    private DeviceInfo ILSFTUDPContentKey; //数据内容
    private String ILSFTMessageStep;          //交换信息 的步骤

    /**
     * The DeviceInfo is stored by reference, so edits made to it later through its setters are
     * visible through this message.
     */
    public ILSFTChangeDeviceInfo(String type, DeviceInfo content, String step) {
        this.ILSFTInfoType = type;
        this.ILSFTUDPContentKey = content;
        this.ILSFTMessageStep = step;
    }

    public String getILSFTInfoType() {
        return ILSFTInfoType;
    }

    public String getILSFTMessageStep() {
        return ILSFTMessageStep;
    }

    public DeviceInfo getILSFTUDPContentKey() {
        return ILSFTUDPContentKey;
    }

    public void setILSFTInfoType(String ILSFTInfoType) {
        this.ILSFTInfoType = ILSFTInfoType;
    }

    public void setILSFTMessageStep(String ILSFTMessageStep) {
        this.ILSFTMessageStep = ILSFTMessageStep;
    }

    public void setILSFTUDPContentKey(DeviceInfo ILSFTUDPContentKey) {
        this.ILSFTUDPContentKey = ILSFTUDPContentKey;
    }

    /**
     * Nests the payload's own toString, which begins with "Device{" and not the class name.
     */
    @Override
    public String toString() {
        return "ILSFTChangeDeviceInfo{" +
                "ILSFTInfoType='" + ILSFTInfoType + '\'' +
                ", ILSFTUDPContentKey=" + ILSFTUDPContentKey +
                ", ILSFTMessageStep='" + ILSFTMessageStep + '\'' +
                '}';
    }
}
