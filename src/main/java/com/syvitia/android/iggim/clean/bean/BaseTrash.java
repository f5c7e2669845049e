/*
 * Base for trash categories, where subclasses supply the files, the size and path removal. clear
 * deletes each listed file that has a non-empty path from disk, so subclasses call it before
 * dropping their own data.
 */
package com.syvitia.android.iggim.clean.bean;

import android.text.TextUtils;

import com.syvitia.common.IOUtil;
import com.syvitia.im.core.module.clean.bean.BaseModel;

import java.util.List;

public abstract class BaseTrash extends BaseModel{
    public abstract List<TrashFile> getFiles();

    public abstract long getSize();

    public abstract void removeByPaths(List<String> paths);

    public void clear() {
        List<TrashFile> files = getFiles();
        if (files == null || files.isEmpty()) {
            return;
        }
        for (TrashFile f : files) {
            if (TextUtils.isEmpty(f.path)) continue;
            IOUtil.deleteFileByPath(f.path);
        }
    }

}
