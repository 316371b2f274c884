/*
 * Boots the app under Robolectric the way a launcher would, then renders its window after the app
 * has settled.
 */
package com.cyrivel.wallpapers.chocolate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The start: the host's part and no more. It starts the manifest's MAIN/LAUNCHER activity and
 * writes a screenshot of its window to target/screenshot.png. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void start() throws Exception
    {
        // The provider is registered before any activity is built, so a MediaStore call during
        // start-up reaches it.
        Host.install();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // If the launcher component is not an Activity, asSubclass fails at once with
        // ClassCastException.
        Class<? extends Activity> activityClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        // Settling before drawing gives images loaded in the background time to appear in the
        // screenshot.
        Host.settle();

        View window = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so setup() must already have laid out the
        // decor view.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png"))
        {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }
}
