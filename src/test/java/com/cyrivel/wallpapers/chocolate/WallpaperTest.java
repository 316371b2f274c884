/*
 * Robolectric tests of "set as wallpaper", reached by long-pressing the third grid item. Each test
 * starts a fresh Gallery90266 after registering the MediaStore provider, then drives one branch:
 * export and chooser with the write permission held, the permission request and its result, the
 * rationale dialog, and the two fallbacks when nothing takes the chooser. Request code 2 ties the
 * request to the results the tests deliver by hand.
 */
package com.cyrivel.wallpapers.chocolate;

import static com.cyrivel.wallpapers.chocolate.Gallery90266Test.PHOTO_FOLDER;
import static com.cyrivel.wallpapers.chocolate.Gallery90266Test.assetBytes;
import static com.cyrivel.wallpapers.chocolate.Gallery90266Test.decodedAsset;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
    /**
     * One array is used both to grant the permission and to compare against what the activity
     * requests.
     */
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application context = RuntimeEnvironment.getApplication();
    private final File exportFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Chocolate Wallpapers");
    private String photo;
    private Gallery90266 activity;

    @Before
    public void startApp()
    {
        Host.install();
        // Index 2 matches the position every test long-presses.
        photo = PHOTO_FOLDER + context.getResources().getStringArray(R.array.Gallery90266_photo_files)[2];
        activity = Robolectric.buildActivity(Gallery90266.class).setup().get();
    }

    @Test
    public void setAsWallpaperExportsThePhotoAndOffersItToSetAs() throws Exception
    {
        // Granting first skips the permission request, so the export runs straight away.
        shadowOf(context).grantPermissions(WRITE);
        Host.longPress(activity, 2, R.string.photo_context_menu_wallpaper);

        assertArrayEquals(assetBytes(photo), Files.readAllBytes(new File(exportFolder, "wallpaper.jpg").toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // The "media" authority sends reads to the provider registered in Host.install, which
        // opens the exported file by its recorded path.
        assertEquals("media", setAs.getData().getAuthority());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // The mask checks that both grant flags are set and ignores any other flags on the intent.
        assertEquals(grants, setAs.getFlags() & grants);
        try (InputStream exported = context.getContentResolver().openInputStream(setAs.getData()))
        {
            assertArrayEquals(assetBytes(photo), exported.readAllBytes());
        }

        // A second export, with wallpaper.jpg already present, must write wallpaper1.jpg instead
        // of reusing the name.
        Host.longPress(activity, 2, R.string.photo_context_menu_wallpaper);
        assertArrayEquals(assetBytes(photo), Files.readAllBytes(new File(exportFolder, "wallpaper1.jpg").toPath()));
    }

    @Test
    public void withoutThePermissionItIsRequestedAndOnlyAGrantExports()
    {
        Host.longPress(activity, 2, R.string.photo_context_menu_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request goes out with code 2, and the results below are delivered with that same
        // code.
        assertEquals(2, request.requestCode);
        assertArrayEquals(WRITE, request.requestedPermissions);

        activity.onRequestPermissionsResult(2, WRITE, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(new File(exportFolder, "wallpaper.jpg").exists());

        // The shadow grant comes with the GRANTED result, so a permission check and the callback
        // agree.
        shadowOf(context).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(2, WRITE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(exportFolder, "wallpaper.jpg").exists());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aDueRationaleAsksFirstAndOnlyItsPositiveButtonRequests()
    {
        // With a rationale due, the long-press shows an explanation dialog before any request.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], true);

        Host.longPress(activity, 2, R.string.photo_context_menu_wallpaper);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.file_save_permission_request), ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling runs the negative button's click, no request is recorded at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        Host.longPress(activity, 2, R.string.photo_context_menu_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the positive button, the request appears with the same code 2 as in the direct
        // case.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppForTheChooserTheHelperOpensThePicker()
    {
        shadowOf(context).grantPermissions(WRITE);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, and no app is registered for the chooser.
        shadowOf(context).checkActivities(true);
        ComponentName picker = new ComponentName("android", "WallpaperPicker");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        // The picker's filter needs CATEGORY_DEFAULT, because implicit startActivity intents are
        // matched with that category.
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);

        Host.longPress(activity, 2, R.string.photo_context_menu_wallpaper);

        // The test runs at KitKat or above, where WallpaperHelper.isAvailable holds, so the picker
        // is started.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withNoAppForTheChooserAndNoHelperThePhotoIsSetDirectly() throws Exception
    {
        shadowOf(context).grantPermissions(WRITE);
        shadowOf(context).checkActivities(true);
        int sdk = Build.VERSION.SDK_INT;
        // JELLY_BEAN_MR2 is the level just below KITKAT, so WallpaperHelper.isAvailable is false
        // during the long-press.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR2);
        try
        {
            Host.longPress(activity, 2, R.string.photo_context_menu_wallpaper);
        } finally
        {
            // Restoring in finally keeps a failed long-press from leaving the lowered level in
            // place.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        // The system wallpaper must hold the photo's decoded pixels.
        assertTrue(shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM).sameAs(decodedAsset(photo)));
        // Two changes give one toast: the first broadcast shows the success message and the second
        // must not show another.
        for (int change = 0; change < 2; change++)
        {
            context.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            // The broadcast is delivered on the main looper, so idling runs the receiver before
            // the toasts are counted.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(context.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        }
    }
}
