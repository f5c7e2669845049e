/*
 * Collects the files left behind for one trash category and keeps totalSize equal to the sum of
 * their sizes as the list is set, trimmed or cleared.
 */
package com.syvitia.android.iggim.clean.bean;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public class UninstallResidual extends BaseTrash {
    public long totalSize;
    public List<TrashFile> fileList;
    public void setFileList(List<TrashFile> fileList) {
        this.fileList = fileList;
        // Recomputes the total from scratch, and a null list gives 0; for sizes 10, 20 and 30 the
        // total becomes 60.
        this.totalSize = 0;
        if (fileList != null) {
            for (TrashFile file : fileList) {
                this.totalSize += file.getSize();
            }
        }
    }

    @Override
    public List<TrashFile> getFiles() {
        return fileList;
    }

    @Override
    public long getSize() {
        return this.totalSize;
    }

    @Override
    public void clear() {
        // Drops the list reference after emptying it. totalSize is reset to 0 here.
        super.clear();
        totalSize = 0;
        if (fileList != null) {
            fileList.clear();
            fileList = null;
        }
    }

    @Override
    public void removeByPaths(List<String> pathList) {
        if (fileList == null || fileList.isEmpty() || pathList == null || pathList.isEmpty()) {
            return;
        }

        // Because of the break, each path removes at most its first matching file and subtracts
        // that file's size; with the list above, removing the path of the 20 file leaves 40.
        for (String path : pathList) {
            Iterator<TrashFile> iterator = fileList.iterator();
            while (iterator.hasNext()) {
                TrashFile file = iterator.next();
                if (TextUtils.equals(path, file.getPath())) {
                    totalSize -= file.getSize();
                    iterator.remove();
                    break;
                }
            }
        }
    }

}
