package f.c.a.a;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 *
 * 接口的默认实现的一种思路
 */
public final class r {
    public static void $default$onIsPlayingChanged(Player.EventListener _this, boolean isPlaying) {

    }

    public static void $default$onTimelineChanged(
            Player.EventListener _this, Timeline timeline, @Player.TimelineChangeReason int reason) {
        // Forward to the overload with a manifest, taken from the only window if there is exactly one.
        Object manifest = null;
        if (timeline.getWindowCount() == 1) {
            @SuppressWarnings("deprecation")
            Timeline.Window window = timeline.getWindow(/* windowIndex= */ 0, new Timeline.Window());
            manifest = window.manifest;
        }
        _this.onTimelineChanged(timeline, manifest, reason);
    }

    @Deprecated
    public static void $default$onTimelineChanged(
            Player.EventListener _this,
            Timeline timeline,
            Object manifest,
            @Player.TimelineChangeReason int reason) {
        // Do nothing.
    }

    public static void $default$onTracksChanged(
            Player.EventListener _this,
            TrackGroupArray trackGroups,
            TrackSelectionArray trackSelections) {
        // Do nothing.
    }

    public  static void $default$onLoadingChanged(Player.EventListener _this, boolean isLoading) {
        // Do nothing.
    }

    public static void $default$onRepeatModeChanged(
            Player.EventListener _this, @Player.RepeatMode int repeatMode) {
        // Do nothing.
    }


    public static void $default$onShuffleModeEnabledChanged(
            Player.EventListener _this, boolean shuffleModeEnabled) {
        // Do nothing.
    }


    public static void $default$onPositionDiscontinuity(
            Player.EventListener _this, @Player.DiscontinuityReason int reason) {
        // Do nothing.
    }


    public static void $default$onPlaybackParametersChanged(
            Player.EventListener _this, PlaybackParameters playbackParameters) {
        // Do nothing.
    }

    public static void $default$onSeekProcessed(Player.EventListener _this) {
        // Do nothing.
    }

    public static void $default$onPlayerStateChanged(
            Player.EventListener _this, boolean playWhenReady, int playbackState) {
        // Do nothing.
    }
    public static void $default$onPlaybackSuppressionReasonChanged(
            Player.EventListener _this, @Player.PlaybackSuppressionReason int playbackSuppressionReason) {
        // Do nothing.
    }

    public static void $default$onPlayerError(Player.EventListener _this, ExoPlaybackException error) {
        // Do nothing.
    }
}
