/*
 * Describes one entry under a group in an expandable trash list: group id, thumbnail bytes, type
 * code, selection flag, path and the Media items it covers. As a Parcelable, its constructor reads
 * fields in the order writeToParcel writes them. Equality and hashing go by path only.
 */
package com.syvitia.android.iggim.clean.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TrashListChildInfo implements Parcelable {
    public long groupId;
    public byte[] thumbnail;
    public int type;
    public boolean selected;
    public String path;
    public List<Media> mediaList;

    public TrashListChildInfo(Parcel source) {
        groupId = source.readLong();
        thumbnail = source.createByteArray();
        type = source.readInt();
        selected = 0 != source.readByte();
        path = source.readString();
        // The media list is rebuilt with Media.CREATOR, so each element follows the layout of
        // Media.writeToParcel.
        mediaList = source.createTypedArrayList(Media.CREATOR);
    }

    public TrashListChildInfo() {
        selected = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(groupId);
        dest.writeByteArray(thumbnail);
        dest.writeInt(type);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(path);
        dest.writeTypedList(mediaList);
    }

    public static final Creator<TrashListChildInfo> CREATOR = new Creator<TrashListChildInfo>() {

        @Override
        public TrashListChildInfo createFromParcel(Parcel source) {
            return new TrashListChildInfo(source);
        }

        @Override
        public TrashListChildInfo[] newArray(int size) {
            return new TrashListChildInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof TrashListChildInfo) {
            TrashListChildInfo trashListChildInfo = (TrashListChildInfo) o;
            return path == null ? trashListChildInfo.path == null : path.equals(trashListChildInfo.path);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, and all null-path entries equal each other, keeping hashCode
        // consistent with equals.
        return path == null ? 0 : path.hashCode();
    }
}
