package com.cyrivel.wallpapers.chocolate;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * The platform's own wallpaper picker, the fallback when no app takes the "set as" chooser. From
 * KitKat on the picker crops and sets a photo itself, so the helper counts as available there.
 */
final class WallpaperHelper
{
    static boolean isAvailable()
    {
        // KitKat is API 19; any earlier release reports the helper unavailable.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    static boolean prefersChooser()
    {
        // Same test as isAvailable, so the chooser is preferred exactly where the picker exists.
        return isAvailable();
    }

    static void launch(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
