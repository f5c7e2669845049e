/*
 * Gathers the scanned trash categories plus a pendingSize of memory to free, and acts on them
 * together: totals, the list of all file paths, removal of cleaned paths, and cleanAll. Any
 * category may be null, in which case it is skipped.
 */
package com.syvitia.android.iggim.clean.bean;

import com.syvitia.android.iggim.clean.TrashCleanKeepConfig;
import com.syvitia.android.iggim.clean.utils.CleanUtils;
import com.syvitia.im.core.module.CoreService;

import java.util.ArrayList;
import java.util.List;

public class GlobalTrash{
    public AdTotalTrash adTotal;

    public UninstallResidual uninstallResidual;
    public AppCache appCache;
    public UselessApk uselessApk;

    public DCIMThumbnails dcimThumbnails;

    /**
     * Counted in getTotalSize but has no files behind it. Only cleanAll, or removeCleaned with
     * allCleaned set, resets it.
     */
    public long pendingSize;

    public long getPendingSize() {
        return pendingSize;
    }

    public long getTotalSize() {
        long size = 0;
        size += (adTotal != null ? adTotal.getSize() : 0);
        size += (appCache != null ? appCache.getSize() : 0);
        size += (uninstallResidual != null ? uninstallResidual.getSize(): 0);
        size += (uselessApk != null ? uselessApk.getSize() : 0);
        size += pendingSize;
        size += (dcimThumbnails != null ? dcimThumbnails.getSize() : 0);
        return size;
    }

    /**
     * size without the pending size
     */
    public long getSizeWithoutPending() {
        long size = 0;
        size += (adTotal != null ? adTotal.getSize() : 0);
        size += (appCache != null ? appCache.getSize() : 0);
        size += (uninstallResidual != null ? uninstallResidual.getSize(): 0);
        size += (uselessApk != null ? uselessApk.getSize() : 0);
        size += (dcimThumbnails != null ? dcimThumbnails.getSize() : 0);
        return size;
    }

    /**
     * Paths come in the order ads, uninstall residuals, app cache, useless APKs, then thumbnails,
     * so a file listed in two categories appears twice.
     */
    public ArrayList<String> getAllPaths() {
        ArrayList<String> paths = new ArrayList<>();
        collectPaths(adTotal, paths);
        collectPaths(uninstallResidual, paths);
        collectPaths(appCache, paths);
        collectPaths(uselessApk, paths);
        collectPaths(dcimThumbnails, paths);
        return paths;
    }

    /**
     * Each category removes only the paths it holds. pendingSize has no paths to match, so it is
     * dropped only when allCleaned is true.
     */
    public void removeCleaned(List<String> paths, boolean allCleaned) {
        removeFromTrash(adTotal, paths);
        removeFromTrash(uninstallResidual, paths);
        removeFromTrash(appCache, paths);
        removeFromTrash(uselessApk, paths);
        removeFromTrash(dcimThumbnails, paths);
        if (allCleaned) {
            pendingSize = 0;
        }
    }

    private void removeFromTrash(BaseTrash trash, List<String> paths) {
        if (trash != null) {
            trash.removeByPaths(paths);
        }
    }

    private void collectPaths(BaseTrash trash, List<String> paths) {
        if (trash == null) return;
        List<TrashFile> files = trash.getFiles();
        if (files == null || files.isEmpty()) {
            return;
        }
        for (TrashFile file : files){
            paths.add(file.path);
        }
    }

    /**
     * 清理全部垃圾
     */
    public long cleanAll(TrashCleanKeepConfig config) {
        long totalSize = 0;

        // A positive pendingSize frees memory through CleanUtils, is counted once, and is then
        // zeroed.
        if (pendingSize > 0) {
            totalSize += pendingSize;
            CleanUtils.INSTANCE.cleanMemory(CoreService.getInstance().getContext());
            pendingSize = 0;
        }

        if (adTotal != null) {
            // Each size is read before clear, because AppCache, AdTotalTrash and DCIMThumbnails
            // report 0 once cleared. Each field is then set to null.
            totalSize += adTotal.getSize();
            adTotal.clear();
            adTotal = null;
        }

        if (uninstallResidual != null) {
            totalSize += uninstallResidual.getSize();
            uninstallResidual.clear();
            uninstallResidual = null;
        }

        if (appCache != null) {
            totalSize += appCache.getSize();
            appCache.clear();
            appCache = null;
        }

        // A null config cleans the APKs. When keepAll is set they are kept and left out of
        // the total.
        if (uselessApk != null && (config == null || !config.keepAll)) {
            totalSize += uselessApk.getSize();
            uselessApk.clear();
            uselessApk = null;
        }

        if (dcimThumbnails != null) {
            totalSize += dcimThumbnails.getSize();
            dcimThumbnails.clear();
            dcimThumbnails = null;
        }

        // The return value is the sum of the sizes read before cleaning, not the number of bytes
        // confirmed deleted.
        return totalSize;
    }
}
