package com.cyrivel.wallpapers.chocolate;

import android.content.Context;

/**
 * The photo index a screen starts at, kept in the app's preferences; 0 until one is kept.
 */
final class StartIndexStore
{
    static int getStartIndex(Context context)
    {
        return context.getSharedPreferences("StartIndexStore", Context.MODE_PRIVATE).getInt("start_index", 0);
    }
}
