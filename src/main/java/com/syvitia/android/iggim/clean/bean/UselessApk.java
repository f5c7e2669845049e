/*
 * Holds APK entries found as trash, together with a whitelist map, and keeps totalSize as the sum
 * of their sizes. Entries are added one at a time or as a list. removeApkByPath also deletes the
 * file on disk, while removeByPaths only drops entries from the list; both subtract the removed
 * sizes. getFiles converts entries to TrashFile objects so callers can treat APKs like other
 * trash.
 */
package com.syvitia.android.iggim.clean.bean;

import android.text.TextUtils;

import com.syvitia.im.core.dao.model.TrashWhiteListInfo;
import com.syvitia.im.core.module.clean.bean.ApkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UselessApk extends BaseTrash {
    public long totalSize;
    public List<ApkInfo> apkList;
    public Map<String, TrashWhiteListInfo> whiteListMap;// 白名单
    public void addApk(ApkInfo apkInfo) {
        if (apkList == null) {
            apkList = new ArrayList<>();
        }

        apkList.add(apkInfo);
        // The size is added with each entry, so entries of 100 and 50 give 150.
        totalSize += apkInfo.getSize();
    }
    public void setApkList(List<ApkInfo> apkList) {
        this.apkList = apkList;
        this.totalSize = 0;
        if (apkList != null) {
            for (ApkInfo apkInfo : apkList) {
                totalSize += apkInfo.getSize();
            }
        }
    }

    @Override
    public long getSize() {
        return totalSize;
    }

    public List<ApkInfo> getApkList() {
        // Creates the list on first call, so this never returns null, unlike the field.
        if (apkList == null) {
            apkList = new ArrayList<>();
        }
        return apkList;
    }

    public Map<String, TrashWhiteListInfo> getWhiteListMap() {
        return whiteListMap;
    }

    public void removeApkByPath(String path) {
        if (TextUtils.isEmpty(path) || apkList == null) {
            return;
        }

        Iterator<ApkInfo> iterator = apkList.iterator();
        // Every entry with this path is removed, not just the first, and each has its file deleted
        // and its size subtracted.
        while (iterator.hasNext()) {
            ApkInfo apkInfo = iterator.next();
            if (TextUtils.equals(path, apkInfo.getPath())) {
                deleteApkFile(apkInfo);
                iterator.remove();
            }
        }
    }

    @Override
    public void removeByPaths(List<String> pathList) {
        if (apkList == null || apkList.isEmpty() || pathList == null || pathList.isEmpty()) {
            return;
        }

        for (String path: pathList) {
            Iterator<ApkInfo> iterator = apkList.iterator();
            while (iterator.hasNext()) {
                ApkInfo apkInfo = iterator.next();
                // Unlike removeApkByPath, this leaves files on disk.
                if (TextUtils.equals(path, apkInfo.getPath())) {
                    totalSize -= apkInfo.getSize();
                    iterator.remove();
                }
            }
        }
    }

    private void deleteApkFile(ApkInfo apkInfo) {
        totalSize -= apkInfo.getSize();
        File apkFile = new File(apkInfo.getPath());
        apkFile.delete();
    }

    public void setWhiteListMap(Map<String, TrashWhiteListInfo> whiteListMap) {
        this.whiteListMap = whiteListMap;
    }

    @Override
    public List<TrashFile> getFiles() {
        if (apkList != null && !apkList.isEmpty()) {
            // Each TrashFile carries only path and size; title, MIME type and image id stay unset.
            // An empty or null list gives null rather than an empty list.
            List<TrashFile> fileList = new ArrayList<>();
            for (ApkInfo apkInfo: apkList) {
                TrashFile file = new TrashFile();
                file.setPath(apkInfo.getPath());
                file.setSize(apkInfo.getSize());
                fileList.add(file);
            }
            return fileList;
        }
        return null;
    }

    @Override
    public void clear() {
        super.clear();
        // totalSize is reset to 0; whiteListMap is left unchanged.
        totalSize = 0;
        if (apkList != null) {
            apkList.clear();
            apkList = null;
        }
    }
}
