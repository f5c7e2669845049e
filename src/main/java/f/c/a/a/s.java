/*
 * Holds a static no-op setOperatingRate body that takes the Renderer explicitly.
 */
package f.c.a.a;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Renderer;

public final class s {
    public static void $default$setOperatingRate(Renderer renderer, float operatingRate) throws ExoPlaybackException {
    }
}
