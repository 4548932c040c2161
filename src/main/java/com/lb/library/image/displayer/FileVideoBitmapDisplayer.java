/*
 * Builds a video thumbnail for the file path in info.path with ThumbnailUtils at MINI_KIND size,
 * ignoring the requested width and height. A cancel before starting, a failure or an unreadable
 * file gives null, and exceptions are printed under DEBUG.
 */
package com.lb.library.image.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.lb.library.CancelController;
import com.lb.library.image.ImageInfo;

public class FileVideoBitmapDisplayer extends BitmapDisplayer {

	@Override
	public Bitmap display(Context context, ImageInfo info,
			CancelController controller) {
		Bitmap bitmap = null;
		if (!controller.isCanceled()) {
			try {
				bitmap = ThumbnailUtils.createVideoThumbnail(info.path,
						MediaStore.Images.Thumbnails.MINI_KIND);
			} catch (Exception e) {
				if(DEBUG){
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
}
