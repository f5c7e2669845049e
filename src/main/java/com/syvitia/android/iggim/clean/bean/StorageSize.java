/*
 * Holds a size value with its unit string and a count; UNKNOWN_SIZE (-1) marks an unknown size.
 */
package com.syvitia.android.iggim.clean.bean;

public class StorageSize {

    public double size;

    public String unit;

    public long count;

    public static final double UNKNOWN_SIZE = -1;

    public StorageSize() {}

    public StorageSize(double size, String unit) {
        this.size = size;
        this.unit = unit;
    }
}
