/*
 * Decodes an image from the content URI in info.path. It opens an asset file descriptor through
 * the ContentResolver and decodes from that descriptor twice: once for bounds, then with
 * setOptions applied. A cancel between the passes returns null, and errors are printed under DEBUG
 * and yield null. The descriptor is closed in finally whenever it was opened.
 */
package com.lb.library.image.displayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lb.library.CancelController;
import com.lb.library.image.ImageInfo;

import java.io.IOException;

public class ContentBitmapDisplayer extends BitmapDisplayer {

	@Override
	public Bitmap display(Context context, ImageInfo info,
			CancelController controller) {	
		Bitmap bitmap = null;
		if (!controller.isCanceled()) {
			AssetFileDescriptor fd = null;
			try {
				fd = context.getContentResolver().openAssetFileDescriptor(
						Uri.parse(info.path), "r");
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(),
						null, opt);
				setOptions(opt, info);
				if (controller.isCanceled()) {
					return bitmap;
				}
				return BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(),
						null, opt);
			} catch (Exception e) {
				if (DEBUG) {
					e.printStackTrace();
				}
			} finally {
				if (fd != null) {
					try {
						fd.close();
					} catch (IOException e) {
						if (DEBUG) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return bitmap;
	}
}
