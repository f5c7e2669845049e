/*
 * Parcelable holder for a game and app channel: game id, game ad position, numeric app id and app
 * key. getEventChannel turns the app id and key into an EventChannel only when both are present.
 * The static variant adds a null check on the channel itself.
 */
package com.syvitia.android.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AdChannel implements Parcelable {

    public String game_id;
    public String game_cp_ad_position;
    public int app_id;
    public String app_key;

    public AdChannel() {
    }

    public EventChannel getEventChannel() {
        // An app_id of 0 or a null app_key yields null. For example, app_id 5 with a null key
        // returns null, and app_id 5 with key "k" returns a new EventChannel.
        if (app_id != 0 && app_key != null)
            return new EventChannel(app_id, app_key);
        return null;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The write order (string, string, int, string) must match the read order in the Parcel
     * constructor exactly, or the fields are read back shifted.
     */
    @Override public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(game_id);
        parcel.writeString(game_cp_ad_position);
        parcel.writeInt(app_id);
        parcel.writeString(app_key);
    }

    public AdChannel(Parcel in) {
        game_id = in.readString();
        game_cp_ad_position = in.readString();
        app_id = in.readInt();
        app_key = in.readString();
    }

    /**
     * Required by Parcelable so Android can rebuild instances from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<AdChannel> CREATOR = new Creator<AdChannel>() {
        @Override public AdChannel createFromParcel(Parcel in) {
            return new AdChannel(in);
        }

        @Override public AdChannel[] newArray(int size) {
            return new AdChannel[size];
        }
    };

    /**
     * Returns null for a null channel instead of throwing.
     */
    public static EventChannel getEventChannel(AdChannel channel) {
        return channel != null ? channel.getEventChannel() : null;
    }
}
