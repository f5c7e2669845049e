package com.android.launcher3;

import java.util.ArrayList;

/**
 * The launchable apps: data holds those the drawer shows, getAllData() every app, hidden ones too.
 */
public class AllAppsList {

    public final ArrayList<AppInfo> data = new ArrayList<>();
    private final ArrayList<AppInfo> mAll = new ArrayList<>();

    public synchronized void set(ArrayList<AppInfo> all, ArrayList<AppInfo> shown) {
        mAll.clear();
        mAll.addAll(all);
        data.clear();
        data.addAll(shown);
    }

    public synchronized ArrayList<AppInfo> getAllData() {
        return new ArrayList<>(mAll);
    }
}
