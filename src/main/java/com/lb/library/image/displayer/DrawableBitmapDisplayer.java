/*
 * Decodes the resource whose integer id is written as the text of info.path, at full size with
 * default options. A non-numeric path throws NumberFormatException, which is caught and leaves
 * null.
 */
package com.lb.library.image.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lb.library.CancelController;
import com.lb.library.image.ImageInfo;

public class DrawableBitmapDisplayer extends BitmapDisplayer {

	@Override
	public Bitmap display(Context context, ImageInfo info,
			CancelController controller) {
		Bitmap bitmap = null;
		if (!controller.isCanceled()) {
			try {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						Integer.parseInt(info.path), null);
			} catch (Exception e) {
				if (DEBUG) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
}
