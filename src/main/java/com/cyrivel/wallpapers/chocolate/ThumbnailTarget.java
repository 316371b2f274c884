package com.cyrivel.wallpapers.chocolate;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Hands a loaded image to its view. The view's tag names the asset it waits for. A view that was
 * rebound to another asset meanwhile keeps its own.
 */
public final class ThumbnailTarget
{
    private final ImageView view;
    private final String path;

    public ThumbnailTarget(ImageView view, String path)
    {
        this.view = view;
        this.path = path;
    }

    public void onImageLoaded(BitmapDrawable image)
    {
        // A null tag never matches, since the tag is compared against the path.
        if (path.equals(view.getTag()))
        {
            view.setImageDrawable(image);
            // Clearing the tag makes a second delivery for this path leave the view alone.
            view.setTag(null);
        }
    }
}
