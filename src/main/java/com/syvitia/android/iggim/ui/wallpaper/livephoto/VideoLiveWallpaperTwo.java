package com.syvitia.android.iggim.ui.wallpaper.livephoto;

/**
 * The second of the two video wallpaper services that take turns (see WallpaperUtil.getActiveServiceClass).
 */
public class VideoLiveWallpaperTwo extends VideoLiveWallpaper {
}
