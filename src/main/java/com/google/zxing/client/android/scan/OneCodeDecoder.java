/*
 * Decodes each camera preview frame with the Zbar scanner by handing it to the inherited
 * decodeZbar, unless the decoder has been cancelled.
 */
package com.google.zxing.client.android.scan;

import com.google.zxing.client.android.home.CaptureActivityHandler;
import com.quadevex.zbar.ZbarScanner;

public class OneCodeDecoder extends BaseDecoder {

    public OneCodeDecoder(CaptureActivityHandler mCaptureActivityHandler) {
        this.mCaptureActivityHandler = mCaptureActivityHandler;
        mScanner = new ZbarScanner();
    }

    @Override
    public void run(byte[] data, int width, int height) {
        if (cancel) {
            return;
        }

        decodeZbar(data, width, height);
    }
}
