/*
 * Checks the launch path end to end: the package manager resolves the launcher intent to an
 * activity class named in the manifest, which Robolectric builds with that intent. The test then
 * checks the default level and which views start hidden or shown, and draws the whole window into
 * a PNG.
 */
package com.evlalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.evlalix.oilpainting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does and writes its window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensTheCameraScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(intent);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        // asSubclass below throws ClassCastException if the launcher activity is not a
        // CubismActivity.
        Class<?> activityClass = Class.forName(info.activityInfo.name);
        CubismActivity activity = (CubismActivity) Robolectric
                .buildActivity(activityClass.asSubclass(CubismActivity.class), intent).setup().get();

        assertEquals("    5", ((TextView) activity.findViewById(R.id.lbamt)).getText().toString());
        for (int id : new int[] {R.id.btcubism, R.id.btoilpainting, R.id.btsoftglow,
                R.id.btstainglass, R.id.btfull, R.id.layoutgallery, R.id.layoutsave, R.id.image}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        for (int id : new int[] {R.id.camerapreview, R.id.layoutcamera, R.id.btcamera,
                R.id.btgallery, R.id.btplus, R.id.btminus, R.id.btreset, R.id.btskinhat}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }

        View window = activity.getWindow().getDecorView();
        // setup has laid out the decor view, so its size is the window's.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory, and the target folder must already exist,
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
