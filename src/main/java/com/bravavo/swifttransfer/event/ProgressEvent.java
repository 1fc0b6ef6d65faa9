/*
 * Wraps an ILSFTReportProgressInfo; RecentFragment reads its content key for a file name, device
 * UUID and progress string.
 */
package com.bravavo.swifttransfer.event;

import com.bravavo.swifttransfer.model.ILSFTReportProgressInfo;

public class ProgressEvent {

    private final ILSFTReportProgressInfo progressInfo;

    public ProgressEvent(ILSFTReportProgressInfo progressInfo) {
        this.progressInfo = progressInfo;
    }

    public ILSFTReportProgressInfo getProgressInfo() {
        return progressInfo;
    }
}
