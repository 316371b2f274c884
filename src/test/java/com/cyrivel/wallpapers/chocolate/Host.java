package com.cyrivel.wallpapers.chocolate;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import host.LegacyMediaStoreProvider;

/**
 * The host's part that the start and the tests share.
 */
final class Host
{
    /**
     * Registers the host stand-ins: the MediaStore that takes _data paths replaces Robolectric's.
     */
    static void install()
    {
        // Call this before the activity starts, so later inserts under "media" reach this
        // provider.
        Robolectric.setupContentProvider(LegacyMediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Lets work in the background finish and runs what it posts to the main thread.
     */
    static void settle() throws InterruptedException
    {
        // At most 100 rounds of 20 ms, about 2 s; a slower background task is missed.
        for (int i = 0; i < 100; i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Long-presses the grid item at the position and picks the context menu's item of that title.
     */
    static void longPress(Gallery90266 activity, int position, int itemTitle)
    {
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        recycler.getChildAt(position).performLongClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++)
        {
            // Matched by title text; every item with that title is clicked.
            if (activity.getString(itemTitle).equals(((MenuItem) items.getItemAtPosition(i)).getTitle().toString()))
                items.performItemClick(null, i, i);
        }
        // Runs what the click posted before the caller checks its results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
