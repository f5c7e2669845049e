/*
 * Keeps one process-wide launcher state holding the application context, the grid settings and the
 * model. getInstance creates it lazily and returns the same instance until called with a context
 * whose application context differs, while getInstanceNoCreate only reads the shared field. The
 * constructor builds the grid settings before the model.
 */
package com.android.launcher3;

import android.content.Context;

/**
 * The launcher's process-wide state: the model and the grid settings.
 */
public class LauncherAppState {

    private static LauncherAppState INSTANCE;

    private final Context mContext;
    private final LauncherModel mModel;
    private final InvariantDeviceProfile mInvariantDeviceProfile;

    public static synchronized LauncherAppState getInstance(Context context) {
        // Compares by reference, so a different application context replaces the whole state with
        // a new model and grid settings.
        if (INSTANCE == null || INSTANCE.mContext != context.getApplicationContext()) {
            INSTANCE = new LauncherAppState(context.getApplicationContext());
        }
        return INSTANCE;
    }

    /**
     * Returns null if getInstance has never run, and is not synchronized.
     */
    public static LauncherAppState getInstanceNoCreate() {
        return INSTANCE;
    }

    private LauncherAppState(Context context) {
        mContext = context;
        mInvariantDeviceProfile = new InvariantDeviceProfile(context);
        // The grid settings field is already set when the model receives this instance.
        mModel = new LauncherModel(this);
    }

    public Context getContext() {
        return mContext;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public InvariantDeviceProfile getInvariantDeviceProfile() {
        return mInvariantDeviceProfile;
    }

    /** Reads the grid settings again and reloads the model, e.g. after the layout settings changed. */
    public void reset() {
        // The grid settings are read again before the model reloads.
        mInvariantDeviceProfile.reload();
        mModel.forceReload();
    }
}
