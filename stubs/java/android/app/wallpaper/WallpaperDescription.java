// Stand-in for android.app.wallpaper.WallpaperDescription (Android 16): Robolectric 4.18.1's WallpaperManager shadow
// names it, and the SDK 35 framework here lacks it, so WallpaperManager could not load without it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
