package com.syvitia.common;

import java.io.Closeable;

/**
 * Closes any number of streams, skipping nulls and swallowing close failures.
 */
public class CloseUtils {

    public static void closeIO(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            IOUtil.closeQuietly(closeable);
        }
    }
}
