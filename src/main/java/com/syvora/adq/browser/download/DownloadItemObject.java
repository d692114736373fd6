/*
 * Holds one entry of a download list as plain fields with getters and setters and no checks, so
 * every field starts as null, 0 or false until a caller sets it. Nothing here keeps the fields
 * consistent with each other or with the file on disk.
 */
package com.syvora.adq.browser.download;

/**
 * One file of the download list: its name, path, size text, date, selection and place in the list.
 */
public class DownloadItemObject {

    private String fileName;
    private String filePath;
    /**
     * Size is kept as ready-made text, not a byte count, so it can't be summed or compared as a
     * number.
     */
    private String fileSize;
    private long createDate;
    private boolean checkFlag;
    private int groupPosition;
    private int childPosition;

    public long getCreateDate() {
        return createDate;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public boolean isCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }
}
