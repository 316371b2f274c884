package android.app.wallpaper;

/**
 * Host stand-in, not part of the app. Robolectric 4.18.1's wallpaper shadow names this Android 16
 * (SDK 36) class, which the SDK 35 runtime lacks, so the first use of WallpaperManager failed with
 * NoClassDefFoundError. This empty class lets the shadow load; nothing here uses it.
 */
public final class WallpaperDescription
{
}
