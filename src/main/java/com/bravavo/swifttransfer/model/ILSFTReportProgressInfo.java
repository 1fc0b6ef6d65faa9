/*
 * Carries one transfer progress report: an info type, a progress session string and a ProgressInfo
 * payload. The values are stored as given, with no checks, and each has a getter and a setter.
 */
package com.bravavo.swifttransfer.model;

public class ILSFTReportProgressInfo {
    private String ILSFTInfoType;               //信息类型
    private ProgressInfo ILSFTUDPContentKey;//传输 进度 信息
    private String ILSFTProgressSession;      //传输 进度 会话

    /**
     * The order is type, session, content; the session goes into ILSFTProgressSession and the
     * payload into ILSFTUDPContentKey.
     */
    public ILSFTReportProgressInfo(String type, String session, ProgressInfo content) {
        ILSFTInfoType = type;
        ILSFTProgressSession = session;
        ILSFTUDPContentKey = content;
    }

    public String getILSFTInfoType() {
        return ILSFTInfoType;
    }

    public String getILSFTProgressSession() {
        return ILSFTProgressSession;
    }

    public ProgressInfo getILSFTUDPContentKey() {
        return ILSFTUDPContentKey;
    }

    public void setILSFTInfoType(String ILSFTInfoType) {
        this.ILSFTInfoType = ILSFTInfoType;
    }

    public void setILSFTProgressSession(String ILSFTProgressSession) {
        this.ILSFTProgressSession = ILSFTProgressSession;
    }

    public void setILSFTUDPContentKey(ProgressInfo ILSFTUDPContentKey) {
        this.ILSFTUDPContentKey = ILSFTUDPContentKey;
    }

    /**
     * The payload is printed through ProgressInfo.toString, so a null payload shows as "null".
     */
    @Override
    public String toString() {
        return "ILSFTReportProgressInfo{" +
                "ILSFTInfoType='" + ILSFTInfoType + '\'' +
                ", ILSFTProgressSession='" + ILSFTProgressSession + '\'' +
                ", ILSFTUDPContentKey=" + ILSFTUDPContentKey +
                '}';
    }
}
