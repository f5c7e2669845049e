/*
 * Describes one media item found on the device: path, name, size, duration, type code, date, MIME
 * type, dimensions, folder and selection flags. Equality and hashing use path alone, so two
 * objects with the same path count as one in sets and maps, whatever their other fields. The
 * object can be copied with clone or passed as a Parcel. The Parcel constructor must read fields
 * in exactly the order writeToParcel writes them.
 */
package com.syvitia.android.iggim.clean.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Media implements Parcelable, Cloneable {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;
    public long mediaId;
    public String path;
    public String thumbnailPath;
    public String displayName;
    public byte[] thumbnail;
    public long duration;
    public long size;
    public int mediaType;
    public long dateTaken;
    public String mimeType;
    public boolean checked;
    public boolean hidden;
    public int checkState = 0;
    public int width;
    public int height;
    public String bucketName;
    public String folderPath;

    /**
     * Sets only path, name, size, duration and type; every other field keeps its Java default.
     */
    public Media(String inPath, String saveName, long inSize, long inDuration, int inType) {
        path = inPath;
        size = inSize;
        duration = inDuration;
        displayName = saveName;
        mediaType = inType;
    }

    public boolean isVideo() {
        return mediaType == TYPE_VIDEO;
    }

    public boolean isImage() {
        return mediaType == TYPE_IMAGE;
    }

    public boolean isDocument() {
        // Codes 4 (document) and 3 (audio) live only in these local variables, beside the class
        // constants TYPE_VIDEO 1 and TYPE_IMAGE 2.
        int TYPE_DOCUMENT = 4;
        return mediaType == TYPE_DOCUMENT;
    }

    public boolean isAudio() {
        int TYPE_AUDIO = 3;
        return mediaType == TYPE_AUDIO;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone already copies every field, so the assignments below repeat it; the copy is
        // shallow and shares the thumbnail byte array with the original.
        Media media = (Media) super.clone();
        media.mediaId = mediaId;
        media.path = path;
        media.thumbnailPath = thumbnailPath;
        media.displayName = displayName;
        media.thumbnail = thumbnail;
        media.duration = duration;
        media.size = size;
        media.mediaType = mediaType;
        media.dateTaken = dateTaken;
        media.mimeType = mimeType;
        media.checked = checked;
        media.hidden = hidden;
        media.checkState = checkState;
        media.width = width;
        media.height = height;
        media.bucketName = bucketName;
        media.folderPath = folderPath;
        return media;
    }

    @Override
    public int hashCode() {
        // 527 is 17 * 31. With a null path the result is just 527.
        int hashCode = 527;

        if (path != null) {
            return hashCode * 31 + path.hashCode();
        }

        return hashCode;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other instanceof Media) {
            Media otherMedia = (Media) other;
            // Two items with null paths are equal, which agrees with hashCode reading only path.
            return path == null ? otherMedia.path == null : path.equals(otherMedia.path);
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format, so adding or moving a field needs the same change
        // in the Parcel constructor.
        dest.writeLong(mediaId);
        dest.writeString(path);
        dest.writeString(thumbnailPath);
        dest.writeString(displayName);
        dest.writeByteArray(thumbnail);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeInt(mediaType);
        dest.writeLong(dateTaken);
        dest.writeString(mimeType);
        // Booleans travel as one byte, 1 or 0, and are turned back by comparing with 0.
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(bucketName);
        dest.writeString(folderPath);
    }

    /**
     * TrashListChildInfo uses this creator to rebuild its media list.
     */
    public static final Creator<Media> CREATOR = new Creator<Media>() {

        @Override
        public Media createFromParcel(Parcel source) {
            return new Media(source);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    public Media(Parcel source) {
        mediaId = source.readLong();
        path = source.readString();
        thumbnailPath = source.readString();
        displayName = source.readString();
        // createByteArray returns null when a null array was written, so thumbnail stays null.
        thumbnail = source.createByteArray();
        duration = source.readLong();
        size = source.readLong();
        mediaType = source.readInt();
        dateTaken = source.readLong();
        mimeType = source.readString();
        checked = 0 != source.readByte();
        hidden = 0 != source.readByte();
        width = source.readInt();
        height = source.readInt();
        bucketName = source.readString();
        folderPath = source.readString();
    }

    public Media() {
    }
}
