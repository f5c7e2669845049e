/*
 * Trash category holding at most one thumbnail file, whose size is that file's size or 0 when
 * there is none.
 */
package com.syvitia.android.iggim.clean.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DCIMThumbnails extends BaseTrash {

    public TrashFile trashFile;

    public void setTrashFile(TrashFile trashFile) {
        this.trashFile = trashFile;
    }

    @Override
    public List<TrashFile> getFiles() {
        if (trashFile == null)
            return null;
        // Builds a new one-element list on each call, so changes to it do not affect trashFile.
        List<TrashFile> trashFiles = new ArrayList<>();
        trashFiles.add(trashFile);
        return trashFiles;
    }

    @Override
    public long getSize() {
        return trashFile != null ? trashFile.size : 0;
    }

    public TrashFile getTrashFile() {
        return trashFile;
    }

    @Override
    public void removeByPaths(List<String> paths) {
        if (trashFile == null || paths == null || paths.isEmpty())
            return;
        // Any path equal to the file's path drops the file, after which getSize returns 0.
        for (String p : paths) {
            if (TextUtils.equals(p, trashFile.path)) {
                trashFile = null;
                break;
            }
        }
    }

    @Override
    public void clear() {
        // Files are deleted before trashFile is cleared, because super.clear reads getFiles.
        super.clear();
        trashFile = null;
    }
}
