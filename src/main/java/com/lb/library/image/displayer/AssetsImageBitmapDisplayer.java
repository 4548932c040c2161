/*
 * Decodes an image from the app's assets in two passes: bounds only, then with the sample size and
 * options from setOptions. Cancellation is checked before and between the passes and returns null.
 * Any exception is printed under DEBUG and yields null, and the stream is closed in finally.
 */
package com.lb.library.image.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lb.library.CancelController;
import com.lb.library.IOUtil;
import com.lb.library.image.ImageInfo;

import java.io.InputStream;

public class AssetsImageBitmapDisplayer extends BitmapDisplayer {

	@Override
	public Bitmap display(Context context, ImageInfo info,
			CancelController controller) {
		Bitmap bitmap = null;
		if (!controller.isCanceled()) {
			InputStream in = null;
			try {
				in = context.getAssets().open(info.path);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(in, null, opt);
				setOptions(opt, info);
				if (controller.isCanceled()) {
					return bitmap;
				}
				// Rewinds the stream that the bounds pass consumed, so the second decode starts at
				// the beginning. The rewind is skipped when the stream has no mark support.
				if(in.markSupported()){
					in.reset();
				}
				return  BitmapFactory.decodeStream(in, null, opt);
			} catch (Exception e) {
				if (DEBUG) {
					e.printStackTrace();
				}
			} finally {
				IOUtil.close(in);
			}
		}
		return bitmap;
	}
}
