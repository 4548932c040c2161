/*
 * Decodes a barcode from an image and reports the outcome to a Handler as a message:
 * R.id.decode_succeeded carries the ZXing Result plus a JPEG copy of the bitmap, and
 * R.id.return_scan_error carries nothing. Both entry points share one MultiFormatReader. It gets a
 * UTF-8 character set hint in the constructor and is reset after every decode attempt. Both entry
 * points also write the shared scanBitmap field that bundleImage later compresses. decodeImage
 * downsamples the file itself with BitmapFactory on a new thread, while run loads through Glide on
 * the caller's thread. Because the reader and scanBitmap are shared, one decode should finish
 * before another starts on the same instance.
 */
package com.google.zxing.client.android.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bumptech.glide.Glide;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.concurrent.ExecutionException;

import tool.scanner.qrscan.barcodescan.R;

/**
 * Decodes a barcode from an image file, either on its own thread through decodeImage or as a
 * Runnable that loads the given file path or content URI string through Glide. Results are posted to the handler, never returned.
 */
public class ImageResult implements Runnable {

    /**
     * Bundle key for the JPEG bytes of the decoded bitmap, written by bundleImage.
     */
    public final static String BARCODE_BITMAP = "barcode_bitmap";
    public final static String BARCODE_SCALED_FACTOR = "barcode_scaled_factor";

    /**
     * Last bitmap loaded by either decode path; it is still set after the decode, so bundleImage
     * can compress it when the success message is built.
     */
    private Bitmap scanBitmap;

    /**
     * Reused across decodes: decodeWithState keeps the hints set in the constructor, and each
     * attempt ends with reset in a finally block.
     */
    private MultiFormatReader multiFormatReader = new MultiFormatReader();
    private Activity activity;
    private Handler handler;
    private String mFilePath;
    /**
     * Only stores references and sets the UTF-8 character set hint; nothing is decoded until
     * decodeImage or run is called.
     */
    public ImageResult(Activity activity, Handler handler, String filePath) {

        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); //设置二维码内容的编码
        multiFormatReader.setHints(hints);

        this.handler = handler;
        this.activity = activity;
        this.mFilePath = filePath;

    }
    /**
     * Stores the bitmap as JPEG at quality 50, plus a scale factor of 50 over the width; a
     * 200-pixel-wide bitmap gives 50 / 200 = 0.25.
     */
    private static void bundleImage(Bitmap image, Bundle bundle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 50, out);
        bundle.putByteArray(BARCODE_BITMAP, out.toByteArray());
        bundle.putFloat(BARCODE_SCALED_FACTOR, (float) 50 / image.getWidth());
    }
    /**
     * Starts a new thread on every call and decodes the given path, not the one passed to the
     * constructor. The first decodeFile pass reads only the dimensions, and the second loads
     * pixels at a sample size derived from the height.
     */
    public void decodeImage(final String path) {
        new Thread(new Runnable() {//开启子线程处理相册二维码图片
            @Override
            public void run() {
                Result result = null;
                //解码图片需要options参数
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;//设置为ture,在为输出图片的情况下,仅返回该图的大小
                //获取返回的结果bitmap
                scanBitmap = BitmapFactory.decodeFile(path, options);//此时bitmap为null
                //控制图片压缩比例,保证可用内存能解析出图片
                options.inJustDecodeBounds = false;
                // Sample size is the height divided by 200, truncated. A 1000-pixel-tall image
                // gives 5, while a 150-pixel one gives 0, which is clamped to 1 below, meaning no
                // downsampling.
                float multiple = options.outHeight / 200f;
                int size = (int) multiple;
                if (size <= 0) size = 1;
                options.inSampleSize = size;
                //再次获取带有图片的bitmap
                scanBitmap = BitmapFactory.decodeFile(path, options);
                RGBLuminanceSource source = null;
                if (scanBitmap != null) {
                    // Pixels are copied into a packed ARGB int array of width times height
                    // entries, the form RGBLuminanceSource takes.
                    int[] intArray = new int[scanBitmap.getWidth() * scanBitmap.getHeight()];
                    scanBitmap.getPixels(intArray, 0, scanBitmap.getWidth(), 0, 0, scanBitmap.getWidth(), scanBitmap.getHeight());
                    source = new RGBLuminanceSource(scanBitmap.getWidth(), scanBitmap.getHeight(), intArray);
                }
                if (source != null) {
                    BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                    try {
                        // A ReaderException means no barcode was found; it is swallowed, so result
                        // stays null and the error message is sent.
                        result = multiFormatReader.decodeWithState(binaryBitmap);
                    } catch (ReaderException e) {
                    } finally {
                        multiFormatReader.reset();
                    }
                }
                // Without a handler, the outcome is dropped silently in both branches.
                Handler routerHandler = handler;
                if (result != null) {
                    if (routerHandler == null) {
                        return;
                    }
                    // The Result travels as the message object, and the compressed bitmap travels
                    // in its data bundle.
                    Message message = Message.obtain(ImageResult.this.handler, R.id.decode_succeeded, result);
                    Bundle bundle = new Bundle();
                    bundleImage(scanBitmap, bundle);
                    message.setData(bundle);
                    message.sendToTarget();
                } else {
                    if (routerHandler == null) {
                        return;
                    }
                    Message message = Message.obtain(ImageResult.this.handler, R.id.return_scan_error);
                    message.sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Runs the same decode as decodeImage, but Glide loads the image at 200x200. get() blocks, so
     * this must not run on the main thread.
     */
    @Override
    public void run() {
                try {
                    // Blocks until Glide finishes. It loads the constructor's file path; the path
                    // given to decodeImage plays no part here.
                    scanBitmap = Glide.with(activity)
                            .asBitmap()
                            .load(mFilePath)
                            .submit(200,200).get();
                } catch (ExecutionException | InterruptedException e) {
                    // On a load failure no bitmap is left from an earlier run, so the error is
                    // reported.
                    scanBitmap = null;
                    e.printStackTrace();
                }
                Result result = null;
                RGBLuminanceSource source = null;
                // From here the steps match decodeImage, minus the inSampleSize step, because
                // Glide was already asked for a 200x200 bitmap.
                if (scanBitmap != null) {
                    int[] intArray = new int[scanBitmap.getWidth() * scanBitmap.getHeight()];
                    scanBitmap.getPixels(intArray, 0, scanBitmap.getWidth(), 0, 0, scanBitmap.getWidth(), scanBitmap.getHeight());
                    source = new RGBLuminanceSource(scanBitmap.getWidth(), scanBitmap.getHeight(), intArray);
                }
                if (source != null) {
                    BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                    try {
                        result = multiFormatReader.decodeWithState(binaryBitmap);
                    } catch (ReaderException e) {
                    } finally {
                        multiFormatReader.reset();
                    }
                }
                Handler routerHandler = handler;
                if (result != null) {
                    if (routerHandler == null) {
                        return;
                    }
                    Message message = Message.obtain(ImageResult.this.handler, R.id.decode_succeeded, result);
                    Bundle bundle = new Bundle();
                    bundleImage(scanBitmap, bundle);
                    message.setData(bundle);
                    message.sendToTarget();
                } else {
                    if (routerHandler == null) {
                        return;
                    }
                    Message message = Message.obtain(ImageResult.this.handler, R.id.return_scan_error);
                    message.sendToTarget();
                }
    }
}
