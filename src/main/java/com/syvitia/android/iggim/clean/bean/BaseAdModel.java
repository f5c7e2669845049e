/*
 * Ad trash entry that keeps size as a running total beside its file list. addFile adds a file's
 * size, removeByPath subtracts it, and addSize adds bytes without any file.
 */
package com.syvitia.android.iggim.clean.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseAdModel {
    public String title;
    public long size;
    public int type;
    public List<TrashFile> files;

    public BaseAdModel() {
    }

    public String getTitle() {
        return title;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Removes only the first file whose path matches, and a null path matches only a file whose
     * path is null.
     */
    public void removeByPath(String path) {
        if (files == null) return;
        for (Iterator<TrashFile> iterator = files.iterator(); iterator.hasNext(); ) {
            TrashFile file = iterator.next();
            if (TextUtils.equals(path, file.path)) {
                size -= file.size;
                iterator.remove();
                break;
            }
        }
    }

    public void addSize(long size) {
        this.size += size;
    }

    public void addFile(TrashFile trashFile) {
        if (trashFile == null) {
            return;
        }
        if (files == null) {
            files = new ArrayList<>();
        }
        files.add(trashFile);
        size += trashFile.size;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Never returns null: the list is created on the first call, and the live list is returned, so
     * a caller's changes alter this model.
     */
    public List<TrashFile> getFiles() {
        if (files == null) {
            files = new ArrayList<>();
        }
        return files;
    }
}
