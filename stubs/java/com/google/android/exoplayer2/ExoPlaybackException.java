// Stand-in for ExoPlayer 2.9-2.11 (no registry reached here serves it): no media is decoded here, so every prepare ends in onPlayerError.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    private ExoPlaybackException(Throwable cause) {
        super(cause);
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause);
    }
}
