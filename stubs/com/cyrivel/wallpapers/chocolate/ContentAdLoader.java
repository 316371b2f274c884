package com.cyrivel.wallpapers.chocolate;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the content-ad service, which is not part of this app and is not rebuilt here: it
 * shows no ad and leaves the ad slot empty.
 */
public final class ContentAdLoader
{
    public static void load(Activity activity, LinearLayout adLayout)
    {
    }
}
