package com.syvitia.libs.contentprovider;

import android.net.Uri;

/**
 * Schema to represent our  event data.
 */

public class IggEventDataContract {

    /**
     * The "Content authority" is a name for the entire content provider, similar to the
     * relationship between a domain name and its website. It is set from the app's package
     * name when the provider is created.
     */
    public static String authority = "";

    /**
     * Base of all URI's which apps will use to contact the content provider.
     */
    public static Uri baseUri = Uri.parse("content://" + authority);

    /**
     * PATH_DATA_COUNT is a compile-time constant, so using it above its declaration is fine. Both
     * URIs are replaced when the provider's onCreate runs.
     */
    public static Uri dataCountUri = baseUri.buildUpon().appendPath(IggEventDataContract.PATH_DATA_COUNT).build();

    public static Uri datasUri = baseUri.buildUpon().appendPath(IggEventDataContract.PATH_DATAS).build();


    public static final String PATH_DATAS = "datas";

    public static final String PATH_DATA_COUNT = "dataCnt";

    public static final String PARAM_DATA_LIMIT = "dataLimit";
    /**
     * Const values for events table in database
     */
    public static class Entry {
        public static final String TABLE_NAME = "events";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_VERSION = "version";
        public static final String COLUMN_EVENT = "event";
        public static final String COLUMN_COUNT = "count(*)";
    }

    public static Uri buildLimitedDatasUri(int count) {
        return baseUri.buildUpon().appendPath(IggEventDataContract.PATH_DATAS)
                .appendQueryParameter(IggEventDataContract.PARAM_DATA_LIMIT,
                        String.valueOf(count)).build();
    }
}
