/*
 * Carries an ISubsStatuCallback through a Parcel so a status flag can reach that interface's
 * holder, possibly in another process. writeToParcel writes only the callback's binder. CREATOR's
 * private constructor rebuilds the interface from that binder with Stub.asInterface.
 * subsStatusEvent forwards the flag, skips a null callback and prints a RemoteException instead of
 * throwing.
 */
package com.syvitia.android.iggim.ui.subscription;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public class SubsStatusResponse implements Parcelable,SubsStatusCallback{

    public   ISubsStatuCallback statusCallback;

    public  static final Creator<SubsStatusResponse> CREATOR = new Creator<SubsStatusResponse>() {
        @Override
        public SubsStatusResponse createFromParcel(Parcel source) {
            return  new SubsStatusResponse(source);
        }

        @Override
        public SubsStatusResponse[] newArray(int size) {
            return new SubsStatusResponse[size];
        }
    };

    @Override
    public void subsStatusEvent(int flag) {
        try {
            if(statusCallback!=null){
                statusCallback.subsStatusEvent(flag);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(statusCallback.asBinder());
    }

    public SubsStatusResponse(ISubsStatuCallback callback) {
        this.statusCallback = callback;
    }

    /**
     * Reads the single strong binder that writeToParcel wrote.
     */
    private SubsStatusResponse(Parcel in) {
        statusCallback = ISubsStatuCallback.Stub.asInterface(in.readStrongBinder());
    }
}
