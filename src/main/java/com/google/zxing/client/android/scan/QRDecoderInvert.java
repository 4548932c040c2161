/*
 * Runs the parent's QR decoding on an inverted copy of each frame. Only run, which clones the
 * frame, and the modifyData hook differ from QRDecoder.
 */
package com.google.zxing.client.android.scan;

import com.google.zxing.client.android.home.CaptureActivityHandler;

public class QRDecoderInvert extends QRDecoder {

    public QRDecoderInvert(CaptureActivityHandler handler) {
        super(handler);
    }

    /**
     * Inverts a copy of the frame: the other decoders read the same frame at the same time.
     */
    @Override
    public void run(byte[] data, int width, int height) {
        super.run(data.clone(), width, height);
    }

    @Override
    public void modifyData(byte[] data) {
        // Reads each byte pair as one big-endian 5-6-5 value and replaces each field with its
        // maximum minus itself. For example, 0x0000 becomes 0xFFFF and 0xF800 becomes 0x07FF.
        for(int i=0;i<data.length;i=i+2){
            int num = ((data[i] & 0xff) << 8) | (data[i+1] & 0xff) ;
            int red = ((num >> 11) & 0x001f);
            int green = ((num >> 5) & 0x003f);
            int blue = (num & 0x001f);
            red = 31-red;
            green = 63-green;
            blue = 31-blue;
            num = 0x0000;
            num = (num << 5) | red;
            num = (num << 6) | green;
            num = (num << 5) | blue;
            data[i] = (byte) ((num >> 8) & 0x00ff);
            data[i+1] = (byte) (num & 0x00ff);
        }
    }
}
