/*
 * Parcelable app record for the clean module: name, package, paths and several size fields, plus
 * UI flags for selection and expansion. writeToParcel and the Parcel constructor must keep the
 * same field order, because a Parcel is read back strictly in sequence, and booleans travel as
 * single bytes. icon and id are not written, so an unparceled copy has them null.
 */
package com.syvitia.android.iggim.clean.bean;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AppInfo implements Parcelable {

    /**
     * state, type and subType are plain ints set by callers. The five-argument constructor fixes
     * type at 0, and the two-argument constructor takes type and subType directly.
     */
    public int state;
    public String dataDir;
    public String apkPath;
    public boolean system;
    //package
    public String packageName;
    //app
    public String appName;
    /**
     * AppCache.removeByPaths writes this total back through setSize after each removal, and
     * addSize adds to it.
     */
    public long size;
    //data
    public long dataSize;
    //code size
    public long codeSize;
    public long cacheSize;

    public String description;

    public String versionName;
    public Drawable icon;

    public String id;

    /**
     * Stays null until addFilePaths or unparceling fills it. AppCache removes cleaned paths from
     * this list in place.
     */
    public List<String> filePaths;
    public List<SystemCache> systemCaches;

    public int type;
    public int subType;
    public ApplicationInfo applicationInfo;
    public boolean selected;
    public boolean expanded;

    public AppInfo(String appName, Drawable icon, long cacheSize, int state, String dataDir) {
        this.appName = appName;
        this.icon = icon;
        this.cacheSize = cacheSize;
        this.state = state;
        this.dataDir = dataDir;
        this.type = 0;
    }

    public int getState() {
        return state;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getSubType() {
        return subType;
    }

    public String getDataDir() {
        return dataDir;
    }

    public List<SystemCache> getSystemCaches() {
        return systemCaches;
    }

    public int getType() {
        return type;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public String getId() {
        return id;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSystem() {
        return system;
    }

    /**
     * Calls applicationInfo directly, so setApplicationInfo or unparceling has to happen before
     * this.
     */
    public Drawable loadIcon(PackageManager pm) {
        return applicationInfo.loadIcon(pm);
    }

    public void setSystemCaches(List<SystemCache> systemCaches) {
        this.systemCaches = systemCaches;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public long getSize() {
        return size;
    }

    public long getCodeSize() {
        return codeSize;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getApkPath() {
        return apkPath;
    }

    public AppInfo(int type, int subType) {
        this.type = type;
        this.subType = subType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    /**
     * Creates the list on first use and then appends, so repeated calls accumulate paths and keep
     * duplicates.
     */
    public void addFilePaths(List<String> filePaths) {
        if (this.filePaths == null)
            this.filePaths = new ArrayList<>();
        this.filePaths.addAll(filePaths);
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCodeSize(long codeSize) {
        this.codeSize = codeSize;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Adds to size rather than replacing it; for example, 100 followed by addSize(50) gives 150.
     */
    public void addSize(long size) {
        this.size += size;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public AppInfo() {

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is selected, packageName, appName, the four sizes, system, apkPath,
        // versionName, description, filePaths, systemCaches, dataDir, applicationInfo, state,
        // type, subType, expanded. The Parcel constructor reads them back in exactly this order.
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeString(this.packageName);
        dest.writeString(this.appName);
        dest.writeLong(this.size);
        dest.writeLong(this.dataSize);
        dest.writeLong(this.codeSize);
        dest.writeLong(this.cacheSize);
        dest.writeByte((byte) (this.system ? 1 : 0));
        dest.writeString(this.apkPath);
        dest.writeString(this.versionName);
        dest.writeString(this.description);
        // A null list is written as a marker that the matching create method reads back as null.
        dest.writeStringList(this.filePaths);
        dest.writeTypedList(this.systemCaches);
        dest.writeString(this.dataDir);
        // The ApplicationInfo is nested as a Parcelable, so reading it back needs a class loader
        // that can find that class, which the constructor supplies.
        dest.writeParcelable(this.applicationInfo, flags);
        dest.writeInt(this.state);
        dest.writeInt(this.type);
        dest.writeInt(this.subType);
        dest.writeByte((byte) (this.expanded ? 1 : 0));
    }

    public AppInfo(Parcel in) {
        this.selected = in.readByte() != 0;
        this.packageName = in.readString();
        this.appName = in.readString();
        this.size = in.readLong();
        this.dataSize = in.readLong();
        this.codeSize = in.readLong();
        this.cacheSize = in.readLong();
        this.system = in.readByte() != 0;
        this.apkPath = in.readString();
        this.versionName = in.readString();
        this.description = in.readString();
        this.filePaths = in.createStringArrayList();
        // SystemCache.CREATOR rebuilds each element, so SystemCache must be Parcelable too.
        this.systemCaches = in.createTypedArrayList(SystemCache.CREATOR);
        this.dataDir = in.readString();
        this.applicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        this.state = in.readInt();
        this.type = in.readInt();
        this.subType = in.readInt();
        this.expanded = in.readByte() != 0;
    }

    /**
     * Parcel uses this to rebuild AppInfo objects and arrays, for example through readParcelable
     * or createTypedArrayList.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
