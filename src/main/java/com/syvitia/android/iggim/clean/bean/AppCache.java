/*
 * Holds cache trash grouped by app, with each TmpAppInfo pairing an AppInfo with its trash files
 * and their summed size. getSize adds up those sums, getFiles flattens the lists, and
 * removeByPaths keeps the sizes in step, writing each new total back to the AppInfo. The
 * constructor creates appList and clear sets it to null, so the add methods are meant for use
 * before clear.
 */
package com.syvitia.android.iggim.clean.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppCache extends BaseTrash {
    public List<TmpAppInfo> appList;

    public class TmpAppInfo {
        public AppInfo app;
        public long size;
        public List<TrashFile> files;

        /**
         * Private, so entries are built only by addApp and addAppWithSize.
         */
        private TmpAppInfo() {
        }
    }

    public void addApp(AppInfo app, List<TrashFile> files) {
        if (app == null || files == null || files.isEmpty()) {
            return;
        }
        // The entry's size is the sum of its file sizes; for example, files of 100 and 250 give
        // 350.
        long size = 0;
        for (TrashFile f : files) {
            size += f.size;
        }
        TmpAppInfo tmpAppInfo = new TmpAppInfo();
        tmpAppInfo.app = app;
        tmpAppInfo.size = size;
        tmpAppInfo.files = files;
        appList.add(tmpAppInfo);
    }

    public AppCache() {
        appList = new ArrayList<>();
    }

    @Override
    public List<TrashFile> getFiles() {
        if (appList == null || appList.isEmpty()) {
            return null;
        }
        List<TrashFile> files = new ArrayList<>();
        for (TmpAppInfo app : appList) {
            if(app.files == null) continue;
            files.addAll(app.files);
        }
        return files;
    }

    @Override
    public long getSize() {
        long size = 0;
        if (appList != null) {
            for (TmpAppInfo app : appList) {
                size += app.size;
            }
        }
        return size;
    }

    public List<AppInfo> getApps() {
        if (appList == null || appList.isEmpty()) {
            return new ArrayList<>();
        }
        List<AppInfo> appInfos = new ArrayList<>();
        for (TmpAppInfo tmpAppInfo : appList) {
            appInfos.add(tmpAppInfo.app);
        }
        return appInfos;
    }

    /**
     * Takes the size from the AppInfo and attaches no files, so this entry counts in getSize but
     * adds nothing to getFiles or clear.
     */
    public void addAppWithSize(AppInfo app) {
        TmpAppInfo tmpAppInfo = new TmpAppInfo();
        tmpAppInfo.app = app;
        tmpAppInfo.size = app.getSize();
        appList.add(tmpAppInfo);
    }

    @Override
    public void removeByPaths(List<String> paths) {
        if (appList == null || appList.isEmpty() || paths == null || paths.isEmpty())
            return;
        for (String p : paths) {
            for (TmpAppInfo appInfo : appList) {
                // del file path list
                removeFromList(p, appInfo.app.getFilePaths());
                if (appInfo.files == null) continue;
                for (Iterator<TrashFile> iterator = appInfo.files.iterator(); iterator.hasNext(); ) {
                    TrashFile f = iterator.next();
                    // Only the first match per app is removed. The size drops by that file's size,
                    // for example 350 minus 100 gives 250, which is also set on the AppInfo.
                    if (TextUtils.equals(p, f.path)) {
                        appInfo.size -= f.size;
                        appInfo.app.setSize(appInfo.size);
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    private void removeFromList(String p, List<String> list) {
        if (list == null || list.isEmpty())
            return;
        for (Iterator<String> it = list.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(p, it.next())) {
                it.remove();
                break;
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        if (appList != null) {
            appList.clear();
            appList = null;
        }
    }
}
