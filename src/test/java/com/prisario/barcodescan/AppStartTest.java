/*
 * Follows one launch path in a single test: the Application must be the manifest's App, the
 * launcher intent is resolved through the package manager, and its activity class is loaded by
 * name. The welcome screen runs for two seconds of looper time and must then start CaptureActivity
 * and finish itself. NATIVE graphics mode makes drawing produce real pixels, so the saved PNG
 * files show the rendered screens.
 */
package com.prisario.barcodescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.zxing.client.android.home.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher does — the manifest's Application, then its MAIN/LAUNCHER activity
 * with the camera permission granted, the main looper run — and saves a PNG of each screen it
 * reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherStartReachesTheScanner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the Application class named in the manifest, so this checks that the
        // manifest names App.
        assertTrue(app instanceof App);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is looked up by name from the manifest rather than written into the
        // test.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();
        save(welcome, "1-welcome");
        // Two seconds of simulated main-looper time let the welcome screen's delayed work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
        // The welcome screen must finish itself after starting the scanner.
        assertTrue(welcome.isFinishing());
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, next).setup().get();
        // Runs work posted during setup so the capture screen is drawn after it.
        shadowOf(Looper.getMainLooper()).idle();
        save(capture, "2-capture");
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, which a decor view that was never laid
        // out can have, so each size is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the test's working directory; mkdirs does nothing if the
        // directory exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
