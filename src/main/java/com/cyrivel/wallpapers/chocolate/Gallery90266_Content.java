/*
 * Shows one full photo. It reads the position from the starting intent, looks up that entry in the
 * photo file array and decodes the matching asset into the photo view. Ads stay off because both
 * ad checks return false.
 */
package com.cyrivel.wallpapers.chocolate;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one photo of the index, the one at the extra index_position.
 */
public class Gallery90266_Content extends AndromoActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before findViewById, since setupLayout sets the content view that holds the
        // photo view.
        initActivity();

        int position = getIntent().getIntExtra("index_position", 0);
        // The position must lie within the array, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        String photoFile = getResources().getStringArray(R.array.Gallery90266_photo_files)[position];
        try (InputStream stream = getAssets().open("Gallery90266/gallery_0/" + photoFile))
        {
            ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(stream));
        } catch (IOException e)
        {
            // If the asset cannot be read, the photo view stays empty and the screen still opens.
            e.printStackTrace();
        }
    }

    @Override
    protected final void setupLayout()
    {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery90266_activity_title);
    }

    @Override
    protected final String getPageTitle()
    {
        return "Photo";
    }

    @Override
    protected final boolean shouldShowAds()
    {
        return false;
    }

    @Override
    protected final boolean shouldShowAd()
    {
        return false;
    }

    @Override
    public final String[] getActivityClassNames()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
