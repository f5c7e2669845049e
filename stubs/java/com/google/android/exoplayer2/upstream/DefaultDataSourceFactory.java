// Stand-in for ExoPlayer 2.9-2.11 (no registry reached here serves it): no media is decoded here, so every prepare ends in onPlayerError.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
