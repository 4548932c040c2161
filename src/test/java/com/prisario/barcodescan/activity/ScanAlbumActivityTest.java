/*
 * Drives the album-scan screen end to end under Robolectric with native graphics. Each test writes
 * a PNG into the app cache and launches ScanAlbumActivity with its path in the "file_path" extra.
 * It then polls until the background decode reports back on the main looper. A picture holding a
 * QR code should hand off to ScanResultActivity and land in the scan history, a blank one should
 * show the failure view, and a very tall one should be fitted small enough that pinching in cannot
 * enlarge it.
 */
package com.prisario.barcodescan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.history.DBManager;
import com.google.zxing.client.android.history.HistoryItem;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prisario.barcodescan.view.ZoomImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import tool.scanner.qrscan.barcodescan.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanAlbumActivityTest {

    /**
     * Builds a 400-pixel-wide white image of the given height and paints each set module of the
     * matrix black at the same coordinates from the top-left, so a null matrix gives a blank
     * image. Callers keep the matrix within the canvas, as the QR test does with 400 by 400, since
     * setPixel outside the bitmap fails.
     */
    private static String png(String name, BitMatrix code, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // The null check sits in the loop condition so a null code skips both loops.
        for (int y = 0; code != null && y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every black module stays pure black when the decoder reads the
            // file back.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the cache-directory path that open() passes as the file_path extra.
        return file.getPath();
    }

    private static ScanAlbumActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanAlbumActivity.class).putExtra("file_path", path);
        // setup() runs create, start and resume, so decoding is already under way when the test
        // starts checking.
        return Robolectric.buildActivity(ScanAlbumActivity.class, intent).setup().get();
    }

    /** Decoding runs on background threads; its answer comes through the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times: each round sleeps 25 ms of real time so the worker thread can
        // progress, then advances the paused main looper by 100 ms so posted results run. That is
        // about 5 seconds of real waiting at worst.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checks again after the loop so a timeout fails the test instead of letting it carry on.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Walks the whole history list and returns the first item whose decoded text matches, failing
     * with the text if none does, so callers always get a non-null item.
     */
    private static HistoryItem stored(String text) {
        for (HistoryItem item : DBManager.getInstance().queryScanHistory()) {
            if (text.equals(item.getResult().getText())) return item;
        }
        throw new AssertionError(text + " not stored");
    }

    @Test
    public void aPictureOfAQrCodeOpensItsResultAndIsStored() throws Exception {
        // The QR is encoded at 400 by 400 so it fills the 400 by 400 canvas exactly.
        String path = png("qr.png", new QRCodeWriter().encode("https://example.com/album", BarcodeFormat.QR_CODE, 400, 400), 400);
        ScanAlbumActivity activity = open(path);
        // The activity finishing is the sign that it has handed the result on.
        await(activity::isFinishing);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), started.getComponent().getClassName());
        HistoryItem item = stored("https://example.com/album");
        assertEquals("https://example.com/album", item.getResult().getText());
        // The stored format must be the one decoded from the picture.
        assertEquals(BarcodeFormat.QR_CODE, item.getResult().getBarcodeFormat());
    }

    @Test
    public void aPictureWithoutACodeSaysSoAndBackLeaves() throws Exception {
        ScanAlbumActivity activity = open(png("blank.png", null, 400));
        View failure = activity.findViewById(R.id.album_fail);
        // A failed decode shows album_fail but neither starts another screen nor finishes; only
        // the back view ends the screen.
        await(() -> failure.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.album_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pinchingALongScreenshotSmallerNeverEnlargesIt() throws Exception {
        // A 400 by 4000 image is ten times taller than wide; the wait requires the fitted scale to
        // fall below 0.25 before the pinch is tried.
        ScanAlbumActivity activity = open(png("long.png", null, 4000));
        ZoomImageView image = activity.findViewById(R.id.album_image);
        await(() -> image.getDrawable() != null && image.getScale() < 0.25f);
        float fitted = image.getScale();
        // An anonymous detector subclass fixes getScaleFactor at 0.5, so onScale sees a halving
        // pinch without any touch events.
        image.onScale(new ScaleGestureDetector(activity, image) {
            @Override
            public float getScaleFactor() {
                return 0.5f;
            }
        });
        // The check allows equality, so clamping at the fitted scale passes.
        assertTrue(image.getScale() <= fitted);
    }
}
