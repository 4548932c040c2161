/*
 * Callback that receives an ImageView and the bitmap loaded for it.
 */
package com.lb.library.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnLoadedListener {
	void onLoaded(ImageView imageView, final Bitmap loadedBitmap);
}
