/*
 * Represents one entry in a recent-transfers list, holding identity, owner, file details, progress
 * and two UI flags. Values are stored as given; size and date are already strings. Fields the
 * constructor does not take keep their defaults until set.
 */
package com.bravavo.swifttransfer.model;

public class RecentItemEntity {
    private String id;
    /**
     * An int flag rather than a boolean, compared by callers as a number.
     */
    private int isSelf;
    private String owner;
    private String fileName;
    private String size;
    private String date;
    private String path;
    /**
     * Not a constructor argument, so it is null until setUuid is called.
     */
    private String uuid;
    /**
     * Starts at 0 for both constructors.
     */
    private int progress = 0;
    private boolean isSelect;
    private boolean isShowAvatar;

    /**
     * Leaves every field null, 0 or false.
     */
    public RecentItemEntity () {}

    /**
     * Argument order is id, path, isSelf, owner, fileName, size, date; uuid, isSelect and
     * isShowAvatar keep their defaults.
     */
    public RecentItemEntity(String id, String path, int isSelf, String owner, String fileName, String size, String date) {
        this.id = id;
        this.path = path;
        this.isSelf = isSelf;
        this.owner = owner;
        this.fileName = fileName;
        this.size = size;
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public String getFileName() {
        return fileName;
    }

    public String getId() {
        return id;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public String getOwner() {
        return owner;
    }

    public String getPath() {
        return path;
    }

    public int getProgress() {
        return progress;
    }

    public String getSize() {
        return size;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isShowAvatar() {
        return isShowAvatar;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    public void setIsShowAvatar(boolean isShowAvatar) {
        this.isShowAvatar = isShowAvatar;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Prints every field except isShowAvatar.
     */
    @Override
    public String toString() {
        return "RecentItemEntity{" +
                "id='" + id + '\'' +
                ", isSelf=" + isSelf +
                ", owner='" + owner + '\'' +
                ", fileName='" + fileName + '\'' +
                ", size='" + size + '\'' +
                ", date='" + date + '\'' +
                ", path='" + path + '\'' +
                ", uuid='" + uuid + '\'' +
                ", progress=" + progress +
                ", isSelect=" + isSelect +
                '}';
    }
}
