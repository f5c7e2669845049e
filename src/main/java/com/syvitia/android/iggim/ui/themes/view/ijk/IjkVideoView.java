/*
 * Plays one video path on a TextureView through an AndroidMediaPlayer behind the IMediaPlayer
 * interface. setVideoPath builds a new player for every path and prepares it asynchronously. The
 * prepared and targetPlaying flags let start() be called before preparation finishes. The surface
 * and the player can appear in either order, and whichever comes second connects them. Mute and
 * looping are remembered and applied to each new player.
 */
package com.syvitia.android.iggim.ui.themes.view.ijk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.syvitia.common.MLog;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A video view for list items: plays one path on a TextureView; start() before the player is ready
 * starts it once prepared.
 */
public class IjkVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = "IjkVideoView";
    private final TextureView textureView;
    /**
     * Null when no path is set, after stopPlayback, or after a failed open.
     */
    private IMediaPlayer player;
    private Surface surface;
    private String videoPath;
    /**
     * Cleared on every release, so start and pause on a new player wait for that player's own
     * onPrepared.
     */
    private boolean prepared;
    /**
     * This is the caller's wish and outlives player replacement, since releasePlayer does not
     * clear it. A view started before or during a path change therefore plays the new video once
     * it is prepared. Only pause and stopPlayback clear it.
     */
    private boolean targetPlaying;
    private boolean mute;
    private boolean looping;
    private IMediaPlayer.OnPreparedListener onPreparedListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String path) {
        // The old player is released first, so the view holds at most one player.
        releasePlayer();
        videoPath = path;
        // A null or empty path is still stored as the current path, but leaves no player.
        if (path == null || path.isEmpty()) {
            return;
        }
        player = new AndroidMediaPlayer();
        player.setLooping(looping);
        player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        // If the texture is not ready yet, onSurfaceTextureAvailable attaches the surface later.
        if (surface != null) {
            player.setSurface(surface);
        }
        // The order is to mark the player prepared, notify the listener, and then start it only if
        // start() was asked for.
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (targetPlaying) {
                mp.start();
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            MLog.logErrorWithTag(TAG, "open " + path + ": " + e);
            releasePlayer();
        }
    }

    public void start() {
        targetPlaying = true;
        // Before preparation, only the wish is recorded; the prepared listener acts on it.
        if (player != null && prepared) {
            player.start();
        }
    }

    public void pause() {
        targetPlaying = false;
        // Pause is sent only to a prepared player that is actually playing.
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    /** Stops and frees the player; the view then holds no path. */
    public void stopPlayback() {
        releasePlayer();
        videoPath = null;
        targetPlaying = false;
    }

    public void setMute(boolean mute) {
        // Stored so that a player created later by setVideoPath gets the same volume.
        this.mute = mute;
        if (player != null) {
            player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    public void setLooping(boolean looping) {
        // Stored so that a player created later gets the same setting.
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Wraps the texture so that a player made before the view was laid out can render once it
        // is attached.
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        // Returning true lets the TextureView release its SurfaceTexture itself; only the wrapping
        // Surface is released here.
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
