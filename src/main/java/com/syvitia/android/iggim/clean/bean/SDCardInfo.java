/*
 * Holds total, available and used byte counts of a storage volume.
 */
package com.syvitia.android.iggim.clean.bean;

public class SDCardInfo  {

    public long totalBytes;

    public long availableBytes;

    public long usedBytes;
}
