/*
 * Starts the given intent from the given activity, adding nothing to it.
 */
package com.cyrivel.wallpapers.chocolate;

import android.app.Activity;
import android.content.Intent;

final class ActivityLauncher
{
    static void start(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
    }
}
