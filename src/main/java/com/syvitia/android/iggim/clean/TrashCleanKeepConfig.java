package com.syvitia.android.iggim.clean;

/**
 * Passed to GlobalTrash.clean. keepAll starts false unless a caller sets it.
 */
public class TrashCleanKeepConfig {

    public boolean keepAll;

    public TrashCleanKeepConfig() {
        keepAll = false;
    }

}
