/*
 * Decodes camera preview frames into QR, Data Matrix, Aztec or PDF417 results with ZXing's
 * MultiFormatReader and posts any hit to the capture handler. run lets subclasses alter the frame
 * through modifyData, then decodeQrCode rotates the frame, crops it to the scan area and tries two
 * binarizers. A success sends a decode_succeeded message with the result and scale factor, then
 * calls onStop. A false return bumps the handler's shared decoder counter. The cancel flag is
 * checked again between stages, so a stopped decoder posts no result.
 */
package com.google.zxing.client.android.scan;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.home.CaptureActivityHandler;
import com.google.zxing.client.android.home.ViewfinderResultPointCallback;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;

import tool.scanner.qrscan.barcodescan.R;

public class QRDecoder extends BaseDecoder {

    public QRDecoder(CaptureActivityHandler mCaptureActivityHandler) {
        this.mCaptureActivityHandler = mCaptureActivityHandler;
        //设置扫码格式，QR_CODE_FORMATS为纯二维码格式
        qrHints = new HashMap<>();
        // A copy of the shared QR_CODE_FORMATS collection, which itself stays QR only.
        Collection<BarcodeFormat> formats = EnumSet.copyOf(DecodeFormatManager.QR_CODE_FORMATS);
        formats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        formats.addAll(DecodeFormatManager.AZTEC_FORMATS);
        formats.addAll(DecodeFormatManager.PDF417_FORMATS);
        qrHints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        //会花费更多时间进行较慢扫码
        qrHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        //设置编码格式
        qrHints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        // Reads the viewfinder through the handler's weak reference, so the activity must still be
        // alive while this decoder is built.
        qrHints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(mCaptureActivityHandler.getWeakReference().get().getViewfinderView()));
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(qrHints);
    }

    /**
     * Wall-clock milliseconds at which the latest run began.
     */
    long start;

    /**
     * Decode the preview frame, recording when decoding started.
     *
     * @param data   The YUV preview frame.
     * @param width  The width of the preview frame.
     * @param height The height of the preview frame.
     */
    @Override
    public void run(byte[] data, int width, int height) {
        if (cancel) {
            return;
        }
        start = System.currentTimeMillis();
        // Hook for subclasses. It works in place on the array that run was given.
        modifyData(data);
        // A true return also covers cancellation and a posted result, so only failed attempts are
        // counted.
        if(decodeQrCode(data, width, height))
            return;
        CaptureActivityHandler.getQRDecoderCount().addAndGet(1);
    }

    public void modifyData(byte[] data) {

    }

    private boolean decodeQrCode(byte[] data, int width, int height){
        try {
            mCaptureActivityHandler.getWeakReference().get().monitorTheLightChange(data);
            // Rotates the first width*height bytes 90 degrees clockwise into a height-wide image.
            // For width 4 and height 3, pixel x=0,y=0 lands at index 0*3+3-0-1=2. Bytes past the
            // luminance plane stay zero.
            byte[] rotatedData = new byte[data.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotatedData[x * height + height - y - 1] = data[x + y * width];
                }
            }
            Rect rect = getPeriodScanView(false, width, height);
            // With no scan area, the frame counts as a failed attempt.
            if (rect == null) return false;
            // Height and width are swapped because the rotated image is height pixels wide.
            PlanarYUVLuminanceSource source = mCaptureActivityHandler.getWeakReference().get().getCameraManager().buildLuminanceSource(rotatedData, height, width, rect);

            // Returning true here keeps a cancelled run out of the failure counter.
            if (cancel) {
                return true;
            }

            Result rawResult = null;
            try {
                // Tries the faster global binarizer first and falls back to the hybrid one when it
                // reads no code.
                try {
                    rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
                } catch (ReaderException e) {
                    rawResult = null;
                }
                if(rawResult == null)
                    rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clears the reader's state for the next frame, whether decoding worked or threw.
                multiFormatReader.reset();
            }

            if (cancel) {
                return true;
            }

            if (rawResult != null) {
                if (cancel) {
                    return true;
                }
                Message message = Message.obtain(mCaptureActivityHandler, R.id.decode_succeeded, rawResult);
                Bundle bundle = new Bundle();
                // Ratio of the thumbnail width to the cropped width, which the receiver uses to
                // scale the result.
                bundle.putFloat(BARCODE_SCALED_FACTOR, (float) source.getThumbnailWidth() / source.getWidth());
                message.setData(bundle);
                message.sendToTarget();
                // Stops this decoder after its single posted result.
                onStop();
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
