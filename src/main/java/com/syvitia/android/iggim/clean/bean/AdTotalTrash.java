/*
 * Groups ad trash models into one BaseTrash. Files and size are gathered from each BaseAdModel in
 * adList, and path removal is passed on to every model. clear deletes the files from disk before
 * dropping the list.
 */
package com.syvitia.android.iggim.clean.bean;

import java.util.ArrayList;
import java.util.List;

public class AdTotalTrash extends BaseTrash {

    public List<BaseAdModel> adList;

    public void addAd(BaseAdModel ad) {
        if (ad == null) return;
        if (adList == null)
            adList = new ArrayList<>();
        adList.add(ad);
    }

    @Override
    public List<TrashFile> getFiles() {
        // Returns null rather than an empty list when there are no ads; otherwise it returns a new
        // list that flattens each ad's files.
        if (adList == null || adList.isEmpty()) {
            return null;
        }
        List<TrashFile> files = new ArrayList<>();
        for (BaseAdModel adModel : adList) {
            List<TrashFile> list = adModel.getFiles();
            if (list != null) {
                files.addAll(list);
            }
        }

        return files;
    }

    @Override
    public long getSize() {
        long size = 0;
        if (adList != null) {
            for (BaseAdModel ad : adList) {
                size += ad.getSize();
            }
        }
        return size;
    }

    public List<BaseAdModel> getAds() {
        return adList;
    }

    @Override
    public void removeByPaths(List<String> paths) {
        // For each path, every ad removes its first matching file and lowers its own size.
        // Exceptions are printed and swallowed.
        if (adList == null || adList.isEmpty() || paths == null || paths.isEmpty()) {
            return;
        }
        try {
            for (String p : paths) {
                for (BaseAdModel adModel : adList) {
                    adModel.removeByPath(p);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clear() {
        // super.clear reads getFiles, so it has to run while adList still holds the ads.
        super.clear();
        if (adList != null) {
            adList.clear();
            adList = null;
        }
    }
}
