/*
 * Decodes single camera preview frames with either the ZBar scanner or ZXing's MultiFormatReader,
 * and on success posts a decode_succeeded message with the Result and a scale factor to the
 * capture handler. Both paths turn the luminance plane by 90 degrees when the auto-orientation
 * preference is disabled, then limit decoding to a rectangle from getPeriodScanView, which
 * alternates per call between a fixed band and the viewfinder's rectangle. A shared cancel flag,
 * set by onStop after a success and cleared by onResume, keeps later frames from posting a second
 * result.
 */
package com.google.zxing.client.android.scan;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import util.DebugConfig;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.home.CaptureActivityHandler;
import com.google.zxing.client.android.util.PreferencesUtils;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.quadevex.zbar.Symbol;
import com.quadevex.zbar.ZbarImage;
import com.quadevex.zbar.ZbarScanner;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import tool.scanner.qrscan.barcodescan.R;

public class BaseDecoder {
    public static final String BARCODE_BITMAP = "barcode_bitmap";
    public static final String BARCODE_SCALED_FACTOR = "barcode_scaled_factor";

    protected CaptureActivityHandler mCaptureActivityHandler;
    protected Map<DecodeHintType, Object> qrHints;
    protected MultiFormatReader multiFormatReader;
    protected ZbarScanner mScanner;
    /**
     * Checked before scanning and before posting, so once one frame succeeds the others in flight
     * return null.
     */
    protected boolean cancel = false;

    /**
     * Returns the decoded text or null; the success message is posted inside zBarProcessData, so
     * callers need not send one.
     */
    protected String decodeZbar(final byte[] data, int width, int height) {
        // A collected activity ends the decode before any work is done.
        if (mCaptureActivityHandler.getWeakReference().get() == null) {
            return null;
        }
        byte[] rotatedData = data;

        boolean disableAutoOrientation = PreferencesUtils.getDisableAutoOrientation();
        if (disableAutoOrientation) {
            // rotate the frame by 90 degrees and swap its dimensions
            rotatedData = new byte[data.length];
            // Fills only the first width*height bytes, the luminance plane: pixel (x, y) moves to
            // row x, column height-1-y. With width 4 and height 3, pixel (1, 0) lands at 1*3+3-0-1
            // = 5, row 1 column 2 of the 3-wide result.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++)
                    rotatedData[x * height + height - y - 1] = data[x + y * width];
            }
            int tmp = width;
            width = height;
            height = tmp;
        }

        // Y800 is ZBar's 8-bit greyscale format, so the luminance bytes at the start of the frame
        // are read as they are.
        ZbarImage barcode = new ZbarImage(width, height, "Y800");

        Rect rect = getPeriodScanView(disableAutoOrientation, width, height);
        if (rect == null) return null;
        // Crops only when the rectangle fits inside the frame; otherwise ZBar scans the whole
        // image instead of a clamped area.
        if (rect.left + rect.width() <= width && rect.top + rect.height() <= height) {
            barcode.setCrop(rect.left, rect.top, rect.width(), rect.height());
        }

        barcode.setData(rotatedData);

        // Another frame may have succeeded while this one was prepared, so the scan is skipped
        // once cancel is set.
        if (cancel) {
            return null;
        }
        return zBarProcessData(barcode);
    }

    /**
     * Returns the first symbol with a nonzero type, non-empty UTF-8 text and a format known to
     * getBarCodeFormat; later symbols are ignored. Any exception is logged and gives null.
     */
    private String zBarProcessData(ZbarImage barcode) {
        int result = mScanner.scanImage(barcode);
        if (result != 0) {
            try {
                for (Symbol sym : mScanner.getResults()) {
                    if (sym.getType() != 0) {
                        String barCode = new String(sym.getDataBytes(), StandardCharsets.UTF_8);
                        if (!TextUtils.isEmpty(barCode)) {
                            BarcodeFormat barCodeFormat = getBarCodeFormat(sym);
                            if (barCodeFormat == null) continue;
                            // Sets cancel before posting so frames still being decoded cannot post
                            // a second result.
                            onStop();

                            // ZBar supplies no result points or thumbnail here, so the point array
                            // is empty and the scale factor is fixed at 1.
                            Result rawResult = new Result(barCode, sym.getDataBytes(), new ResultPoint[]{}, barCodeFormat);

                            Message message = Message.obtain(mCaptureActivityHandler, R.id.decode_succeeded, rawResult);
                            Bundle bundle = new Bundle();
                            bundle.putFloat(BARCODE_SCALED_FACTOR, 1f);
                            message.setData(bundle);
                            message.sendToTarget();
                            return barCode;
                        }
                    }
                }
            } catch (Exception ex) {
                DebugConfig.error(ex.toString());
            }
        }
        return null;
    }

    /**
     * Translates ZBar's numeric symbol type into ZXing's BarcodeFormat; an unlisted type returns
     * null and zBarProcessData then skips that symbol.
     */
    public BarcodeFormat getBarCodeFormat(Symbol sym) {
        switch (sym.getType()) {
            case 8:
                return BarcodeFormat.EAN_8;
            case 9:
                return BarcodeFormat.UPC_E;
            case 12:
                return BarcodeFormat.UPC_A;
            case 13:
                return BarcodeFormat.EAN_13;
            case 38:
                return BarcodeFormat.CODABAR;
            case 39:
                return BarcodeFormat.CODE_39;
            case 57:
                return BarcodeFormat.PDF_417;
            case 64:
                return BarcodeFormat.QR_CODE;
            case 93:
                return BarcodeFormat.CODE_93;
            case 128:
                return BarcodeFormat.CODE_128;
            default:
                return null;
        }
    }

    /**
     * Returns the Result or null and, like the ZBar path, posts the success message itself; the
     * light monitor always receives the unturned frame.
     */
    protected Result decodeZxing(final byte[] data, final int width, final int height) {
        PlanarYUVLuminanceSource source = null;
        byte[] rotatedData = data;

        try {
            // If the weak reference has been cleared this throws, and the catch below returns
            // null.
            mCaptureActivityHandler.getWeakReference().get().monitorTheLightChange(data);
            int frameWidth, frameHeight;
            boolean disableAutoOrientation = PreferencesUtils.getDisableAutoOrientation();
            if (disableAutoOrientation) {
                // rotate the frame by 90 degrees and swap its dimensions
                rotatedData = new byte[data.length];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++)
                        rotatedData[x * height + height - y - 1] = data[x + y * width];
                }
                frameWidth = height;
                frameHeight = width;
            } else {
                frameWidth = width;
                frameHeight = height;
            }
            // Without a camera manager, source is left null when the decode below runs.
            if (mCaptureActivityHandler.getWeakReference().get().getCameraManager() != null) {

                Rect rect = getPeriodScanView(disableAutoOrientation, frameWidth, frameHeight);
                if (rect == null) return null;
                // Clamps the crop to the frame: with frameHeight 1080 and a rect from top 192 with
                // height 1536, bottom becomes 1080 and the crop height 888.
                int right = Math.min(frameWidth, rect.left + rect.width());

                int bottom = Math.min(frameHeight, rect.top + rect.height());

                source =
                        new PlanarYUVLuminanceSource(rotatedData, frameWidth, frameHeight, rect.left, rect.top,
                                right - rect.left,
                                bottom - rect.top, false
                        );

            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Result rawResult = null;
        try {
            try {
                //默认先用这个方式识别
                rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
                if (rawResult == null) {
                    //再用这个方式识别
                    rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                    if (rawResult != null) {
                        DebugConfig.debug("decode", "GlobalHistogramBinarizer 没识别到，HybridBinarizer 能识别到");
                    }
                }
            } catch (ReaderException re) {
                re.printStackTrace();
            } finally {
                // Resets the reader after every attempt, found or not, so the next frame starts
                // from a clean state.
                multiFormatReader.reset();
            }
            // A frame that finished after another one succeeded returns null without posting.
            if (cancel) return null;
            if (rawResult != null) {
                if (mCaptureActivityHandler != null) {
                    Message message = Message.obtain(mCaptureActivityHandler, R.id.decode_succeeded, rawResult);
                    Bundle bundle = new Bundle();
                    // Thumbnail width over crop width, e.g. 540 / 1080 = 0.5 since the library's
                    // thumbnail halves each side; the float cast avoids integer division giving 0.
                    bundle.putFloat(BARCODE_SCALED_FACTOR, (float) source.getThumbnailWidth() / source.getWidth());
                    message.setData(bundle);
                    message.sendToTarget();
                }
                this.onStop();
            }
            return rawResult;
        } catch (Exception e) {
            e.printStackTrace();
            return rawResult;
        }
    }


    /**
     * Counts calls to getPeriodScanView; its parity picks the rectangle, and wrapping from 1000 to
     * 0 keeps the alternation (998 even, 999 odd, then 0 even).
     */
    private int periodCount;

    /**
     * Returns null without a viewfinder. On even counts it overwrites the Rect from getShowRect
     * with a band whose right edge is tmpHeight and whose top and bottom are 10% and 90% of
     * tmpWidth; for an unturned 1920x1080 frame that is left 0, right 1080, top 192, bottom 1728.
     * On odd counts the Rect is returned as getShowRect gives it.
     */
    protected Rect getPeriodScanView(boolean disableAutoOrientation, int width, int height) {
        if (mCaptureActivityHandler.getWeakReference().get().getViewfinderView() == null) {
            return null;
        }
        Rect rect = mCaptureActivityHandler.getWeakReference().get().getViewfinderView().getShowRect();

        // every other frame, reset the scan area to the full width and the middle 80% of the height
        if (periodCount % 2 == 0) {
            // turned frames arrive with width and height already swapped
            int tmpWidth = disableAutoOrientation ? height : width;
            int tmpHeight = disableAutoOrientation ? width : height;
            rect.left = 0;
            rect.right = tmpHeight;
            rect.top = (int) (tmpWidth * 0.1f);
            rect.bottom = (int) (tmpWidth * 0.9f);
        }
        periodCount++;
        if (periodCount > 999) {
            periodCount = 0;
        }
        return rect;
    }

    /**
     * Re-arms decoding; after a success no frame can post a result until this is called.
     */
    public void onResume() {
        cancel = false;
    }

    public void onStop() {
        cancel = true;
    }

    /**
     * Empty body here, so calling it on this class decodes nothing.
     */
    public void run(byte[] data, int width, int height) {

    }
}
