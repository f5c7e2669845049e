/*
 * Carries one installed app's cache figures: visible label, package name, cache size, icon and
 * ApplicationInfo, filled through setters and read through getters. As a Parcel, label, package
 * name, cache size and ApplicationInfo are written and read back in the same order. The icon is
 * not written, so an object rebuilt from a Parcel has a null icon until setIcon is called.
 */
package com.syvitia.android.iggim.clean.bean;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class SystemCache implements Parcelable {

    public String label;//apk visible name
    public String packageName;//apk packageName
    public long cacheSize;
    public Drawable icon;
    public ApplicationInfo appInfo;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCacheSize(long count) {
        this.cacheSize = count;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }
    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(label);
        parcel.writeString(packageName);
        parcel.writeLong(cacheSize);
        // ApplicationInfo is itself Parcelable, so it is nested with the same flags.
        parcel.writeParcelable(appInfo, i);
    }

    public static final Parcelable.Creator<SystemCache> CREATOR = new Parcelable.Creator<SystemCache>() {
        @Override
        public SystemCache createFromParcel(Parcel in) {
            return new SystemCache(in);
        }

        @Override
        public SystemCache[] newArray(int size) {
            return new SystemCache[size];
        }
    };

    public SystemCache(Parcel source) {
        label = source.readString();
        packageName = source.readString();
        cacheSize = source.readLong();
        // The ApplicationInfo class loader is passed so the nested Parcelable can be found when it
        // is read back.
        appInfo = source.readParcelable(ApplicationInfo.class.getClassLoader());
    }

    public SystemCache() {
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }
}
