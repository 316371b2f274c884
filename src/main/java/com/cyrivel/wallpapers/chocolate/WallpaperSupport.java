package com.cyrivel.wallpapers.chocolate;

/**
 * Whether this build of the app leaves out "set as wallpaper". It offers it.
 */
final class WallpaperSupport
{
    static boolean isDisabled()
    {
        return false;
    }
}
