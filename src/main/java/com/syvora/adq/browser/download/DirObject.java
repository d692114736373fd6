/*
 * Holds a directory's display name and absolute path as a plain mutable value. The one-argument
 * constructor leaves the path null until setAbsolutePath is called.
 */
package com.syvora.adq.browser.download;

public class DirObject {

    private String dirName;
    private String absolutePath;

    @Override
    public String toString()
    {
        // Both fields are printed inside single quotes, so an unset path appears as 'null'.
        return "DirObject{" +
                "dirName='" + this.dirName + '\'' +
                ", absolutePath='" + this.absolutePath + '\'' +
                '}';
    }

    public DirObject(String dirName) {
        this.dirName = dirName;
    }

    public DirObject(String dirName, String absolutePath) {
        this.dirName = dirName;
        this.absolutePath = absolutePath;

    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public String getDirName() {
        return dirName;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

}
