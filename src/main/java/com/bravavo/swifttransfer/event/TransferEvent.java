/*
 * Immutable event of a title, message, file-name list and path. RecentFragment reads the title as
 * the sender's name, the message as its uuid and each list element as an AssetURLInfo.
 */
package com.bravavo.swifttransfer.event;

import java.util.List;

public class TransferEvent {

    private final String title;
    private final String message;
    private final List fileNames;
    private final String path;

    public TransferEvent(String title, String message, List fileNames, String path) {
        this.title = title;
        this.message = message;
        this.fileNames = fileNames;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public List getFileNames() {
        return fileNames;
    }

    public String getPath() {
        return path;
    }
}
