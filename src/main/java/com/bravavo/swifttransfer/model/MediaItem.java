/*
 * Describes one media file for display and selection, built from a query row by a mapper such as
 * VideoCursorMapper. The constructor stores the raw fields and converts the byte size into a
 * formatted string at once. Duration and section are not constructor arguments and are set
 * afterward. Selection starts cleared and is toggled through setIsSelected.
 */
package com.bravavo.swifttransfer.model;

import com.bravavo.swifttransfer.util.FileHelper;

public class MediaItem {
    private int id;                   //文件 ID
    private String title;             //文件标题
    private String displayName;    //文件名
    private String path;              //文件 URL
    /**
     * VideoCursorMapper passes 2 for video rows.
     */
    private byte fileType;               //文件类型
    /**
     * A formatted string produced by FileHelper.formatFileSize, not a byte count; the numeric size
     * is not kept anywhere.
     */
    private String size;              //文件大小
    /**
     * Null until setDuration is called.
     */
    private String duration;          //时间
    private String mimeType;          //MIME 类型
    /**
     * Defaults to 0 because the constructor never sets it.
     */
    private int section;
    private boolean isSelected;
    private long dateAdded;           //添加的日期
    private long dateModify;          //修改日期

    /**
     * The fileName argument becomes displayName; size is formatted here, so getSize returns text.
     */
    public MediaItem(int id, String title, String fileName,String path, byte fileType, String mimeType, long dateAdded, long dateModify, long fileSize) {
        this.id = id;
        this.title = title;
        this.displayName = fileName;
        this.path = path;
        this.fileType = fileType;
        this.mimeType = mimeType;
        this.dateAdded = dateAdded;
        this.dateModify = dateModify;
        this.size = FileHelper.formatFileSize(fileSize);
        this.isSelected = false;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public long getDateModify() {
        return dateModify;
    }
    
    public String getDisplayName() {
        return displayName;
    }
    
    public String getDuration() {
        return duration;
    }

    public byte getFileType() {
        return fileType;
    }

    public int getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPath() {
        return path;
    }

    public int getSection() {
        return section;
    }

    public String getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDateModify(long dateModify) {
        this.dateModify = dateModify;
    }
    
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFileType(byte fileType) {
        this.fileType = fileType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSection(int section) {
        this.section = section;
    }

    /**
     * Takes a byte count but stores only its formatted form, so getSize never gives back the
     * number passed in.
     */
    public void setSize(long size) {
        this.size =  FileHelper.formatFileSize(size);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints dateAdded under the label "date" and leaves out displayName, duration, fileType and
     * selection.
     */
    @Override
    public String toString() {
        return "FileType{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", path='" + path + '\'' +
                ", date='" + dateAdded + '\'' +
                ", size=" + size +
                '}';
    }
}
