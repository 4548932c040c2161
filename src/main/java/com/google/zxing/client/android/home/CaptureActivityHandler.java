/*
 * Runs barcode scanning for the capture activity. Each camera preview frame goes to QR, inverted
 * QR and one-dimensional decoders on background executors, and their outcomes come back as
 * messages to handleMessage. A success sets state to SUCCESS, which ends the frame request loop.
 * It also clears pending messages, shuts down the decode threads and passes the result bitmap to
 * the activity. Failures keep state at PREVIEW and flip an overtime flag after each two-second run
 * of failing. resume calls onResume on the same three decoders that stop calls onStop on.
 */
package com.google.zxing.client.android.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.util.Log;
import android.widget.Toast;

import util.DebugConfig;

import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.client.android.scan.BaseDecoder;
import com.google.zxing.client.android.scan.DecodeThreadManager;
import com.google.zxing.client.android.scan.OneCodeDecoder;
import com.google.zxing.client.android.scan.QRDecoder;
import com.google.zxing.client.android.scan.QRDecoderInvert;
import com.lb.library.AndroidUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import tool.scanner.qrscan.barcodescan.R;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class CaptureActivityHandler extends Handler {

    private static final String TAG = CaptureActivityHandler.class.getSimpleName();

    private final CameraManager cameraManager;
    /**
     * Weak reference, so the handler does not keep the activity alive.
     */
    private WeakReference<CaptureActivity> mWeakReference;
    /**
     * The preview callback reads this to decide whether to request another frame. Only SUCCESS
     * ends that loop.
     */
    private State state;

    /**
     * Shared across handler instances and only reset to zero on a successful decode. Once it
     * reaches 50, each frame is also sent to the inverted QR decoder.
     */
    private static final AtomicInteger mQRDecoderCount = new AtomicInteger(); // 记录解码次数

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager) {
        this.mWeakReference = new WeakReference<>(activity);

        state = State.PREVIEW;
        this.cameraManager = cameraManager;

        // The callback must be registered before the first frame is requested in
        // restartPreviewAndDecode.
        cameraManager.setPreviewCallback(mPreviewCallback);
        cameraManager.startPreview();
        restartPreviewAndDecode();

        mQRDecoder = new QRDecoder(this);
        mQRDecoderInvert = new QRDecoderInvert(this);
        mOneCodeDecoder = new OneCodeDecoder(this);
    }

    public static AtomicInteger getQRDecoderCount() {
        return mQRDecoderCount;
    }

    @Override
    public void handleMessage(Message message) {
        if (mWeakReference.get() == null) {
            return;
        }
        switch (message.what) {
            case R.id.restart_preview:
                restartPreviewAndDecode();
                break;
            case R.id.decode_succeeded:
                // The activity may be gone by now, and the steps below dereference it.
                if (mWeakReference.get() == null) {
                    return;
                }
                state = State.SUCCESS;
                // Stopping here clears queued messages and decode work, so late results from other
                // decoders do not reach the activity.
                stop();

                Bitmap barcode = null;
                float scaleFactor = 1.0f;
                Bundle bundle = message.getData();
                if (bundle != null) {
                    byte[] compressedBitmap = bundle.getByteArray(BaseDecoder.BARCODE_BITMAP);
                    DebugConfig.log("CaptureActivityHandler", "decode_succeeded:" + compressedBitmap);
                    if (compressedBitmap != null) {
                        // The bytes are decoded, then copied to a mutable ARGB_8888 bitmap that
                        // can be drawn on.
                        barcode = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null);
                        // Mutable copy:
                        barcode = barcode.copy(Bitmap.Config.ARGB_8888, true);
                    }
                    // Stays 1.0 only when there is no bundle. With a bundle but no stored float,
                    // getFloat returns 0.
                    scaleFactor = bundle.getFloat(BaseDecoder.BARCODE_SCALED_FACTOR);
                }
                mWeakReference.get().handleDecode((Result) message.obj, barcode, scaleFactor, true);

                mStartTime = 0L;
                isOverTime = false;
                // Resetting to zero means the inverted QR decoder runs again only after another 50
                // counted attempts.
                getQRDecoderCount().set(0);
                break;
            case R.id.launch_product_query:
                String url = (String) message.obj;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // VIEW视图通过Uri来寻找
                intent.setData(Uri.parse(url));

                // Finds the default handler for the URL so the stock browser or Chrome can be
                // targeted directly.
                ResolveInfo resolveInfo =
                        mWeakReference.get().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                String browserPackageName = null;
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    browserPackageName = resolveInfo.activityInfo.packageName;
                    Log.d(TAG, "Using browser in package " + browserPackageName);
                }

                // Target the default Android browser / Chrome directly
                if ("com.android.browser".equals(browserPackageName) || "com.android.chrome".equals(browserPackageName)) {
                    intent.setPackage(browserPackageName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Gives the browser this app's package as its application id.
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, browserPackageName);
                }

                try {
                    mWeakReference.get().startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                    Log.w(TAG, "Can't find anything to handle VIEW of URI " + url);
                }
                mStartTime = 0L;
                isOverTime = false;
                break;
            case R.id.return_scan_result:
                mWeakReference.get().setResult(Activity.RESULT_OK, (Intent) message.obj);
                AndroidUtil.end(mWeakReference.get());
                mStartTime = 0L;
                isOverTime = false;
                break;
            case R.id.return_scan_error:
                Toast.makeText(mWeakReference.get(), mWeakReference.get().getString(R.string.fail_to_decode), Toast.LENGTH_SHORT).show();
                mStartTime = 0L;
                isOverTime = false;
                break;
            case R.id.decode_failed:
                // The first failure after a reset starts the timing window.
                if (mStartTime == 0) {
                    mStartTime = System.currentTimeMillis();
                }

                // Example: the first failure at t=1000 sets mStartTime to 1000. A failure at
                // t=3500 gives 2500 > 2000, so isOverTime flips and the window resets. The next
                // failure then starts a new window.
                if (System.currentTimeMillis() - mStartTime > 2000) {
                    isOverTime = !isOverTime;
                    mStartTime = 0;
                }
                state = State.PREVIEW;
                break;
        }
    }

    private BaseDecoder mQRDecoder;
    private BaseDecoder mQRDecoderInvert;
    private BaseDecoder mOneCodeDecoder;

    /**
     * Called once per requested frame. The same data array goes to every submitted decoder. Frames
     * are skipped while the camera resolution is unknown, and then no further frame is requested.
     */
    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Point camPreviewResolution = cameraManager.getConfigManager().getCameraResolution();
            if (camPreviewResolution != null) {
                DecodeThreadManager.get().executeQr(() -> {
                    mQRDecoder.run(data, camPreviewResolution.x, camPreviewResolution.y);
                });

                if (getQRDecoderCount().get() >= 50) {
                    // Inverted QR decoding joins only after the shared count reaches 50.
                    DecodeThreadManager.get().executeQr(() -> {
                        mQRDecoderInvert.run(data, camPreviewResolution.x, camPreviewResolution.y);
                    });
                }

                // One-dimensional decoding uses a separate executor from the QR work.
                DecodeThreadManager.get().executeOther(() -> {
                    mOneCodeDecoder.run(data, camPreviewResolution.x, camPreviewResolution.y);
                });

                // After a success the loop ends here. Decodes for this frame are still submitted
                // above.
                if (state == State.SUCCESS) {
                    return;
                }

                cameraManager.requestPreviewFrame();
            }
        }
    };

    private long mStartTime;
    private boolean isOverTime;

    public boolean isOverTime() {
        return isOverTime;
    }

    /**
     * Sets DONE, stops the camera preview, then runs the same teardown as a success.
     */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        stop();
    }

    private void restartPreviewAndDecode() {
        // Returning to PREVIEW lets the preview callback keep requesting frames.
        state = State.PREVIEW;
        cameraManager.requestPreviewFrame();
        mWeakReference.get().drawViewfinder();
    }

    private void stop() {
        // A null token removes every pending callback and message on this handler.
        removeCallbacksAndMessages(null);
        DecodeThreadManager.get().shutDown();

        mQRDecoder.onStop();
        mQRDecoderInvert.onStop();
        mOneCodeDecoder.onStop();
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public WeakReference<CaptureActivity> getWeakReference() {
        return mWeakReference;
    }

    /**
     * Pairs with stop, which calls onStop on these decoders.
     */
    public void resume() {
        mQRDecoder.onResume();
        mQRDecoderInvert.onResume();
        mOneCodeDecoder.onResume();
    }

}
