package com.syvitia.im.core.module.clean.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a junk group: an app's cache, an APK, an ad folder... with its files (paths), its
 * icon as PNG bytes and, for app caches, its details.
 */
public class TrashChild extends BaseTrashModel {
    public String path;
    public String filePath;
    public List<String> paths;
    public String packageName;
    public String appName;
    public String description;
    public String summary;
    public String groupKey;
    public int count;
    public byte[] iconBytes;
    public ApkInfo apkInfo;
    public List<TrasjChildDetails> details;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    /** The child's files: its paths, or its one path. */
    public List<String> getPathList() {
        List<String> list = new ArrayList<>();
        if (paths != null) {
            list.addAll(paths);
        } else if (path != null) {
            list.add(path);
        }
        return list;
    }

    public int getFileCount() {
        return getPathList().size();
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getChildType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIcon(byte[] iconBytes) {
        this.iconBytes = iconBytes;
    }

    public byte[] getIcon() {
        return iconBytes;
    }

    public ApkInfo getApkInfo() {
        return apkInfo;
    }

    public void setApkInfo(ApkInfo apkInfo) {
        this.apkInfo = apkInfo;
    }

    public List<TrasjChildDetails> getDetails() {
        return details;
    }

    public void setDetails(List<TrasjChildDetails> details) {
        this.details = details;
    }
}
