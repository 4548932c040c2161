/*
 * Decodes an image file from a filesystem path using bounds-first sampling via setOptions, and
 * skips the full decode if canceled in between. When EXIF is enabled, it first writes the file's
 * orientation into info.exifDegrees, which modifies the passed info.
 */
package com.lb.library.image.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lb.library.CancelController;
import com.lb.library.FileUtil;
import com.lb.library.image.ImageInfo;

public class FileImageBitmapDisplayer extends BitmapDisplayer {

	private static final String JPEG_1 = ".jpg";
	private static final String JPEG_2 = ".jpeg";

	@Override
	public Bitmap display(Context context, ImageInfo info,
			CancelController controller) {
		Bitmap bitmap = null;
		if (!controller.isCanceled()) {
			if (info.isExifEnabled) {
				info.exifDegrees = FileUtil.getExifOrientation(info.path);
			}
			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(info.path, opt);
				setOptions(opt, info);
				if (!controller.isCanceled()) {
					bitmap = BitmapFactory.decodeFile(info.path, opt);
				}
			} catch (Exception e) {
				if (DEBUG) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * The suffix check is case-sensitive, so a name ending in .JPG does not match.
	 */
	public boolean isJpeg(String path) {
		return path.endsWith(JPEG_1) || path.endsWith(JPEG_2);
	}
}
