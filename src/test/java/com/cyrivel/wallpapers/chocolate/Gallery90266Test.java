/*
 * Robolectric tests of the gallery screen, its photo screen and the asset provider. The helpers
 * read assets straight from the AssetManager, so what a screen shows or hands out is compared with
 * the asset itself: raw bytes for sharing, decoded pixels for views. PHOTO_FOLDER and the helpers
 * are package-visible because WallpaperTest imports them statically.
 */
package com.cyrivel.wallpapers.chocolate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class Gallery90266Test
{
    /**
     * Must match the folder the screens open their photos from. Entry names from the string arrays
     * are appended to it.
     */
    static final String PHOTO_FOLDER = "Gallery90266/gallery_0/";

    private final Context context = RuntimeEnvironment.getApplication();

    static byte[] assetBytes(String path) throws IOException
    {
        try (InputStream stream = RuntimeEnvironment.getApplication().getAssets().open(path))
        {
            return stream.readAllBytes();
        }
    }

    static Bitmap shownBitmap(ImageView view)
    {
        // A view with no drawable fails here with NullPointerException, and one with another kind
        // of drawable fails with ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static Bitmap decodedAsset(String path) throws IOException
    {
        byte[] bytes = assetBytes(path);
        // Decoding the same bytes the screen decodes lets Bitmap.sameAs compare pixels rather than
        // objects.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void opensATitledGridOfDecodedThumbnails() throws Exception
    {
        Gallery90266 activity = Robolectric.buildActivity(Gallery90266.class).setup().get();
        // Thumbnails may come from background work that posts to the main thread, and settling
        // gives them time to arrive.
        Host.settle();

        assertEquals(context.getString(R.string.Gallery90266_activity_title), activity.getTitle().toString());
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // the 320 px wide display takes 4 columns of 80 px
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        String[] entries = context.getResources().getStringArray(R.array.Gallery90266_photo_index_files);
        // Every index entry must be laid out as a child at once, so this count also fails if the
        // grid runs past the screen.
        assertEquals(entries.length, recycler.getChildCount());
        for (int i = 0; i < entries.length; i++)
        {
            ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // Each thumbnail must equal the full decoded photo named by its index entry. The entry
            // name serves as the failure message.
            assertTrue(entries[i], shownBitmap(thumbnail).sameAs(decodedAsset(PHOTO_FOLDER + entries[i])));
        }
    }

    @Test
    public void tappingAThumbnailShowsThatPhoto() throws Exception
    {
        Gallery90266 activity = Robolectric.buildActivity(Gallery90266.class).setup().get();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        String[] photos = context.getResources().getStringArray(R.array.Gallery90266_photo_files);

        // Position 1 and the last position cover a middle item and the array's end. The last child
        // must also be on screen.
        for (int position : new int[] {1, photos.length - 1})
        {
            recycler.getChildAt(position).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // tap.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Gallery90266_Content.class.getName(), started.getComponent().getClassName());
            // The default of -1 keeps a missing extra from passing as position 0.
            assertEquals(position, started.getIntExtra("index_position", -1));

            Gallery90266_Content content = Robolectric.buildActivity(Gallery90266_Content.class, started).setup().get();
            ImageView photo = (ImageView) content.findViewById(R.id.photo);
            assertTrue(photos[position], shownBitmap(photo).sameAs(decodedAsset(PHOTO_FOLDER + photos[position])));
        }
    }

    @Test
    public void shareHandsTheReceivingAppThePhotoBytes() throws Exception
    {
        Gallery90266 activity = Robolectric.buildActivity(Gallery90266.class).setup().get();
        Host.longPress(activity, 2, R.string.photo_context_menu_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        String photo = PHOTO_FOLDER + context.getResources().getStringArray(R.array.Gallery90266_photo_files)[2];
        // The stream Uri is opened through the content resolver, so its provider must return the
        // asset's exact bytes, not a re-encoded image.
        try (InputStream shared = context.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)))
        {
            assertArrayEquals(assetBytes(photo), shared.readAllBytes());
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void aMissingAssetIsNotServed() throws Exception
    {
        // FileAssetProvider turns the AssetManager's IOException for this absent asset into the
        // expected FileNotFoundException.
        context.getContentResolver().openInputStream(Uri.parse("content://com.cyrivel.wallpapers.chocolate.provider.FileAssetProvider/" + PHOTO_FOLDER + "missing.jpg"));
    }

    @Test
    public void theActivityClassNamesAreTheDeclaredActivities() throws Exception
    {
        Gallery90266 activity = Robolectric.buildActivity(Gallery90266.class).setup().get();
        HashSet<String> declared = new HashSet<>();
        for (ActivityInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
            declared.add(info.name);

        // The names are compared as sets, so order and repeats do not matter, but every name must
        // match in both directions.
        assertEquals(declared, new HashSet<>(Arrays.asList(activity.getActivityClassNames())));
    }
}
