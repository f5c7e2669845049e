package com.syvitia.android.iggim.ui.wallpaper.livephoto;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.syvitia.common.MLog;

/**
 * The video live wallpaper: loops the video that WallpaperUtil saved for this service, without sound,
 * and pauses it while the wallpaper is hidden. Two services take turns (see WallpaperUtil), so that
 * a newly applied video is always a change of wallpaper for the system.
 */
public class VideoLiveWallpaper extends WallpaperService {
    public static final String TAG = "VideoLiveWallpaper";
    public static final int REQUEST_LIVE_WALLPAPER = 2001;
    public static final int REQUEST_CODE_PICK = 2002;

    /** Opens the system's preview of the given wallpaper service, where the user sets it. */
    public static void requestLiveWallpaper(Activity activity, Class<?> service) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, service));
        try {
            activity.startActivityForResult(intent, REQUEST_LIVE_WALLPAPER);
        } catch (Exception e) {
            MLog.logErrorWithTag(TAG, "requestLiveWallpaper: " + e);
            WallpaperUtil.showErrorToast(activity, -1);
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        private MediaPlayer player;
        private boolean prepared;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            String path = WallpaperUtil.getPaperPath(VideoLiveWallpaper.this, VideoLiveWallpaper.this.getClass());
            if (TextUtils.isEmpty(path)) {
                return;
            }
            player = new MediaPlayer();
            prepared = false;
            try {
                player.setSurface(holder.getSurface());
                player.setDataSource(path);
                player.setLooping(true);
                player.setVolume(0f, 0f);
                // Playback starts once prepared, and only while the wallpaper is shown.
                player.setOnPreparedListener(mp -> {
                    prepared = true;
                    if (isVisible()) {
                        mp.start();
                    }
                });
                player.prepareAsync();
            } catch (Exception e) {
                MLog.logErrorWithTag(TAG, "play " + path + ": " + e);
                releasePlayer();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (player == null || !prepared) {
                return;
            }
            try {
                if (visible) {
                    player.start();
                } else if (player.isPlaying()) {
                    player.pause();
                }
            } catch (IllegalStateException e) {
                MLog.logErrorWithTag(TAG, "onVisibilityChanged: " + e);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            releasePlayer();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            releasePlayer();
        }

        private void releasePlayer() {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }
}
