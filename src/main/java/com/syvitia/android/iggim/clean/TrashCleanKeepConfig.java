package com.syvitia.android.iggim.clean;

/**
 * Passed to GlobalTrash.cleanAll. keepAll starts false unless a caller sets it.
 */
public class TrashCleanKeepConfig {

    public boolean keepAll;

    public TrashCleanKeepConfig() {
        keepAll = false;
    }

}
