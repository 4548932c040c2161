/*
 * Tests for live scanning. Synthetic NV21 frames are pushed through the shadow camera's preview
 * callback into CaptureActivity's real decoders. frame() draws a ZXing BitMatrix into the sensor's
 * landscape layout, centred in the viewfinder's scan rect after a quarter turn, and flat() builds
 * a frame of uniform brightness. Decoding runs off the main thread, so await() polls a condition
 * while advancing the main looper, and awaitMisses() polls the handler's shared miss counter. The
 * tests check started screens, history rows, results returned to a caller, bulk-mode counters,
 * low-light timing and focus areas.
 */
package com.google.zxing.client.android.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.history.DBManager;
import com.google.zxing.client.android.history.HistoryItem;
import com.google.zxing.client.android.util.DefaultPreferencesUtils;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prisario.barcodescan.activity.ContinueScanActivity;
import com.prisario.barcodescan.activity.ScanResultActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tool.scanner.qrscan.barcodescan.R;

/**
 * Live scanning: preview frames from the (shadow) camera go through the real decoders.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureScanTest {

    @Before
    public void noResultScreenOpenAndSingleScanMode() {
        // The static field keeps its value between tests, so it is set again before each one.
        ScanResultActivity.isInactive = true;
        // The miss counter is shared and static, so it is reset to 0 before awaitMisses counts
        // from it.
        CaptureActivityHandler.getQRDecoderCount().set(0);
        DefaultPreferencesUtils.putBulkMode(false);
    }

    @Test
    public void aQrCodeFrameOpensTheResultScreenAndIsStoredInHistory() throws Exception {
        CaptureActivity activity = openScanner(new Intent());
        feed(activity, qr("https://example.com/qr-live"));
        Intent started = awaitStarted(activity);
        assertEquals(ScanResultActivity.class.getName(), started.getComponent().getClassName());
        HistoryItem item = history("https://example.com/qr-live");
        assertEquals(BarcodeFormat.QR_CODE, item.getResult().getBarcodeFormat());
    }

    @Test
    public void anEan13FrameIsReadByZbarAndStoredInHistory() throws Exception {
        CaptureActivity activity = openScanner(new Intent());
        feed(activity, ean13("4006381333931"));
        Intent started = awaitStarted(activity);
        assertEquals(ScanResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(BarcodeFormat.EAN_13, history("4006381333931").getResult().getBarcodeFormat());
    }

    @Test
    public void aScanRequestGetsItsResultBackAndBackCancels() throws Exception {
        // A SCAN action makes the activity answer its caller, and the display duration extra is
        // set to 0.
        Intent scan = new Intent("com.google.zxing.client.android.SCAN").putExtra("RESULT_DISPLAY_DURATION_MS", 0L);
        CaptureActivity activity = openScanner(scan);
        feed(activity, qr("reply-to-caller"));
        // The test waits for the activity to finish before it reads the reply.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent reply = shadowOf(activity).getResultIntent();
        assertEquals("reply-to-caller", reply.getStringExtra("SCAN_RESULT"));
        assertEquals("QR_CODE", reply.getStringExtra("SCAN_RESULT_FORMAT"));

        CaptureActivity other = openScanner(scan);
        // A fresh activity opened by the same request, closed with back before any frame arrives.
        other.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertTrue(other.isFinishing());
    }

    @Test
    public void bulkModeCountsEachCodeOnceAndItsRowOpensTheList() throws Exception {
        CaptureActivity activity = openScanner(new Intent());
        activity.findViewById(R.id.main_batch_layout).performClick();
        TextView count = activity.findViewById(R.id.tv_continue_count);
        TextView name = activity.findViewById(R.id.tv_continue_name);
        // The third code repeats the first, so the count stays at 2 while the name shows the
        // latest code.
        String[] codes = {"4006381333931", "5901234123457", "4006381333931"};
        String[] counts = {"1", "2", "2"};
        for (int i = 0; i < codes.length; i++) {
            feed(activity, ean13(codes[i]));
            // These copies are effectively final, so the lambda below can read them.
            String code = codes[i];
            String expected = counts[i];
            await(() -> expected.equals(count.getText().toString()) && code.equals(name.getText().toString()));
            // the scanner goes on after a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("EAN_13", ((TextView) activity.findViewById(R.id.tv_continue_type)).getText().toString());
        // In bulk mode nothing has started another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.ct_continue).performClick();
        assertEquals(ContinueScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterFiftyMissesAnInvertedCodeIsReadWithoutChangingTheSharedFrame() throws Exception {
        CaptureActivity activity = openScanner(new Intent());
        byte[] frame = frame(activity, qr("light-on-dark"));
        for (int i = 0; i < frame.length; i++) {
            // Each byte is inverted as an unsigned value, chroma included: 255 becomes 0, 0
            // becomes 255 and 128 becomes 127. The & 0xff reads (byte) 255, stored as -1, as 255.
            frame[i] = (byte) (255 - (frame[i] & 0xff));
        }
        // The copy is taken before decoding so the last assertion can show the bytes passed in
        // were not altered.
        byte[] copy = frame.clone();
        // The count is set to 50 so the next frame comes after fifty misses.
        CaptureActivityHandler.getQRDecoderCount().set(50);
        feed(activity, frame);
        awaitStarted(activity);
        assertEquals(BarcodeFormat.QR_CODE, history("light-on-dark").getResult().getBarcodeFormat());
        assertArrayEquals(copy, frame);
    }

    @Test
    public void aDataMatrixCodeInTheScanFrameIsRead() throws Exception {
        CaptureActivity activity = openScanner(new Intent());
        byte[] frame = frame(activity, new DataMatrixWriter().encode("Lot A17 exp 2027", BarcodeFormat.DATA_MATRIX, 120, 120));
        // frames alternate between the wide band and the scan frame
        feed(activity, frame);
        // The first frame must count as one miss before the second is fed. The frames go to
        // different regions in turn.
        awaitMisses(1);
        feed(activity, frame);
        awaitStarted(activity);
        assertEquals(BarcodeFormat.DATA_MATRIX, history("Lot A17 exp 2027").getResult().getBarcodeFormat());
    }

    @Test
    public void darkFramesStartTheLowLightWarningAndABrightFrameStopsIt() throws Exception {
        CaptureActivity activity = openScanner(new Intent());
        for (int i = 1; i <= 4; i++) {
            // Zeroed before every frame, so each one is offered to brightness sampling afresh.
            activity.lastRecordTime = 0;
            feed(activity, flat(activity, 10));
            // Each frame is waited on before the next is fed, so all four dark frames are
            // processed.
            awaitMisses(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // while the warning runs, brightness is sampled every 2 s
        assertEquals(2000, activity.waitScanTime);

        activity.lastRecordTime = 0;
        // A luma of 200 gives a bright frame, and afterwards the warning view is fully
        // transparent.
        feed(activity, flat(activity, 200));
        awaitMisses(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(500, activity.waitScanTime);
        assertEquals(0f, activity.findViewById(R.id.warn_view).getAlpha(), 0f);
    }

    @Test
    public void aTapAtTheBottomRightFocusesOnTheTurnedSensorsTopRight() {
        CaptureActivity activity = openScanner(new Intent());
        Camera camera = activity.getCameraManager().getCamera();
        Camera.Parameters params = camera.getParameters();
        // The shadow camera reports one focus area, so a tap can set a focus area.
        shadowOf(params).setMaxNumFocusAreas(1);
        camera.setParameters(params);
        View viewfinder = activity.getViewfinderView();
        // The tap is on the viewfinder's last pixel in each direction.
        activity.onTouch(viewfinder, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, viewfinder.getWidth() - 1, viewfinder.getHeight() - 1, 0));
        // the preview is shown a quarter turned; the area stays within -1000..1000
        assertEquals(new Rect(700, -1000, 1000, -700), camera.getParameters().getFocusAreas().get(0).rect);
    }

    // ---- helpers ----

    private static CaptureActivity openScanner(Intent intent) {
        // surfaceCreated is called by hand with the preview's holder, then the looper is drained,
        // so the camera is set up before any frame is fed.
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        activity.surfaceCreated(preview.getHolder());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void feed(CaptureActivity activity, byte[] frame) {
        // Hands the bytes to the preview callback registered on the shadow camera.
        shadowOf(activity.getCameraManager().getCamera()).invokePreviewCallback(frame);
    }

    private static void feed(CaptureActivity activity, BitMatrix code) {
        feed(activity, frame(activity, code));
    }

    private static BitMatrix qr(String text) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
    }

    private static BitMatrix ean13(String digits) throws Exception {
        return new EAN13Writer().encode(digits, BarcodeFormat.EAN_13, 300, 120);
    }

    /**
     * An NV21 frame as the sensor gives it (landscape) whose quarter turn, as the decoders see
     * it, shows the code in the middle of the scan frame.
     */
    private static byte[] frame(CaptureActivity activity, BitMatrix code) {
        // The frame uses the camera resolution in landscape, while scanRect is in the portrait
        // viewfinder.
        Point resolution = activity.getCameraManager().getConfigManager().getCameraResolution();
        Rect scanRect = activity.getViewfinderView().getShowRect();
        int width = resolution.x;
        int height = resolution.y;
        // NV21 is width * height luma bytes plus half as many interleaved chroma bytes. At 1920 x
        // 1080 that is 2,073,600 + 1,036,800 = 3,110,400 bytes.
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 255);
        // White luma with neutral chroma of 128 gives a blank grey-free background.
        Arrays.fill(data, width * height, data.length, (byte) 128);
        // left and top are portrait coordinates that centre the code in the scan rect. The code
        // must fit within height columns and width rows, or the index below lands outside its
        // pixel.
        int left = scanRect.centerX() - code.getWidth() / 2;
        int top = scanRect.centerY() - code.getHeight() / 2;
        for (int row = 0; row < code.getHeight(); row++) {
            for (int col = 0; col < code.getWidth(); col++) {
                if (code.get(col, row)) {
                    // portrait (x, y) is sensor (y, height - 1 - x)
                    data[(height - 1 - (left + col)) * width + top + row] = 0;
                }
            }
        }
        return data;
    }

    private static byte[] flat(CaptureActivity activity, int luma) {
        Point resolution = activity.getCameraManager().getConfigManager().getCameraResolution();
        byte[] data = new byte[resolution.x * resolution.y * 3 / 2];
        // Luma and chroma are both filled with the same value.
        Arrays.fill(data, (byte) luma);
        return data;
    }

    private static HistoryItem history(String text) {
        List<HistoryItem> items = DBManager.getInstance().queryScanHistory();
        for (HistoryItem item : items) {
            if (text.equals(item.getResult().getText())) {
                return item;
            }
        }
        // The failure message gives how many rows were stored.
        throw new AssertionError(text + " not in history " + items.size());
    }

    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent it returns. The one-slot array keeps that
        // intent from inside the lambda.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits until the QR decoder has missed n frames. */
    private static void awaitMisses(int n) throws InterruptedException {
        // Polls up to 400 times at 25 ms, about 10 s. The exact assert then fails if more misses
        // than n have been counted.
        for (int i = 0; i < 400 && CaptureActivityHandler.getQRDecoderCount().get() < n; i++) {
            Thread.sleep(25);
        }
        assertEquals(n, CaptureActivityHandler.getQRDecoderCount().get());
    }

    /** Decoding runs on its own threads; their results come through the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked once before any wait. Then it is checked up to 200 more times,
        // each after 25 ms of real sleep and 100 ms of main-looper time, so decoder threads and
        // posted results both move forward.
        boolean reached = done.getAsBoolean();
        for (int i = 0; i < 200 && !reached; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            reached = done.getAsBoolean();
        }
        assertTrue(reached);
    }
}
