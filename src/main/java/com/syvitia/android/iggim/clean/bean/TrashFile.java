/*
 * Describes one file offered for cleaning: path, title, MIME type, size and an image id, with
 * getters and setters. toString prints all five fields.
 */
package com.syvitia.android.iggim.clean.bean;

public class TrashFile {
    public String mimeType;
    public String path;
    public String title;
    public long size;
    public int imageId;

    public TrashFile() {
    }

    /**
     * Leaves mimeType null and size 0 until the setters are called.
     */
    public TrashFile(int inImageId, final String title, final String path) {
        this.imageId = inImageId;
        this.title = title;
        this.path = path;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * UninstallResidual sums this value into its total, and UselessApk sets it when converting APK
     * entries.
     */
    public void setSize(long size) {
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "LOG FILE {" +
                "mimeType='" + mimeType + '\'' +
                ", size='" + size + '\'' +
                ", imageId=" + imageId +
                ", title='" + title + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
