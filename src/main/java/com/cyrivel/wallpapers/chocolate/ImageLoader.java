package com.cyrivel.wallpapers.chocolate;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset images off the main thread and keeps them, one loader per app. The cache is
 * only touched on the main thread.
 */
public final class ImageLoader
{
    private static ImageLoader instance;

    private final Context context;
    private final Map<String, BitmapDrawable> cache = new HashMap<>();
    /**
     * A single thread decodes requests one after another, in order.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context)
    {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context)
    {
        if (instance == null)
            instance = new ImageLoader(context.getApplicationContext());
        return instance;
    }

    /**
     * This returns the cached image of the asset at once. Otherwise it returns null, decodes the
     * asset in the background and hands the image to the target on the main thread.
     */
    public BitmapDrawable load(final String path, final ThumbnailTarget target)
    {
        BitmapDrawable cachedImage = cache.get(path);
        if (cachedImage != null)
            return cachedImage;

        // A path asked for again before its decode ends is decoded again; the later image replaces
        // the earlier one in the cache.
        decoder.execute(() ->
        {
            try (InputStream stream = context.getAssets().open(path))
            {
                BitmapDrawable image = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(stream));
                // The cache and the target are used only on the main thread, so the HashMap needs
                // no lock.
                mainHandler.post(() ->
                {
                    cache.put(path, image);
                    target.onImageLoaded(image);
                });
            } catch (IOException e)
            {
                // The target then never hears back, and the next load of this path tries again.
                e.printStackTrace();
            }
        });
        return null;
    }
}
