/*
 * Base for source-specific decoders: each subclass implements display, and several of them call
 * setOptions after a bounds-only decode so that computeSampleSize shrinks large images toward the
 * requested width and height. The static helpers fit a decoded bitmap to the target size, rotate
 * it by the info's rotation, or do both. Each helper draws into a new bitmap and recycles the
 * source. DEBUG turns on stack traces and size logging for every subclass.
 */
package com.lb.library.image.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.lb.library.CancelController;
import com.lb.library.image.ImageInfo;

public abstract class BitmapDisplayer {

	/**
	 * Shared by all displayers: when true, caught exceptions print stack traces and the scaling
	 * helpers log result sizes.
	 */
	public static boolean DEBUG = true;

	public abstract Bitmap display(Context context, ImageInfo info,
			CancelController controller);

	/**
	 * If the initial size is &le; 8, the rate is rounded up to a power of 2,
	 * else to a multiple of 8.
	 */
	public int computeSampleSize(BitmapFactory.Options options, ImageInfo info) {
		int initialSize;
		// Without both target dimensions, no downsampling is done.
		if (info.width != ImageInfo.UNDEFINED_SIZE && info.height != ImageInfo.UNDEFINED_SIZE) {
			// For a quarter-turn rotation, the target width and height are swapped because the
			// image is rotated after decoding.
			if (info.getRotateDegrees() % 180 == 0) {
				initialSize = computeInitialSampleSize(options, info.width,
						info.height);
			} else {
				initialSize = computeInitialSampleSize(options, info.height,
						info.width);
			}
		} else {
			return 1;
		}

		int roundedSize;
		// Example: an initial size of 3 doubles 1, 2, 4 and gives 4, while 11 gives (11 + 7) / 8 *
		// 8 = 16.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * Larger of the pixel-count ratio and the smaller side ratio between the
	 * decoded bounds and the target size.
	 */
	public int computeInitialSampleSize(BitmapFactory.Options options, int targetW,
			int targetH) {
		double w = options.outWidth;
		double h = options.outHeight;
		int maxNumOfPixels = targetW * targetH;
		int minSideLength = Math.min(targetH, targetW);
		// Example: bounds of 4000x3000 and a target of 400x300 give a lowerBound of
		// ceil(sqrt(100)) = 10 and an upperBound of min(13, 10) = 10, so 10, which
		// computeSampleSize then rounds to 16.
		int lowerBound = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (int) Math.min(Math.floor(w / minSideLength),
				Math.floor(h / minSideLength));

		return Math.max(lowerBound, upperBound);
	}

	/**
	 * Must follow a bounds-only decode so that outWidth and outHeight are filled. It switches
	 * bounds mode off so the same options drive the real decode.
	 */
	protected void setOptions(BitmapFactory.Options opt, ImageInfo info) {
		opt.inSampleSize = computeSampleSize(opt, info);
		opt.inJustDecodeBounds = false;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inDither = false;
		opt.inPreferredConfig = info.config;
		opt.inMutable = false;
	}

	/**
	 * Adjust the picture to size of ImageView
	 */
	public static Bitmap scaleAndRotateBitmap(Bitmap source,
			ImageInfo info) {
		if (source == null) {
			return source;
		}
		if (info.width <= 0 || info.height <= 0) {
			return source;
		}
		Bitmap bitmap = source;
		// When the source size is kept, the bitmap is only rotated and not fitted to the target
		// size.
		if (info.isAdjustSource) {
			bitmap = rotateBitmap(source, info);
		} else {
			float sourceW = source.getWidth();
			float sourceH = source.getHeight();
			if (sourceW <= 0 || sourceH <= 0) {
				return source;
			}
			Matrix m = new Matrix();
			int degrees = info.getRotateDegrees();
			int h;
			int w;
			if (info.isAdjustSource) {
				if (degrees % 180 != 0) {
					h = (int) sourceW;
					w = (int) sourceH;
				} else {
					h = (int) sourceH;
					w = (int) sourceW;
				}
			} else {
				h = info.height;
				w = info.width;
			}
			// Rotates about the centre, then replaces that rotation's translation with a fixed
			// offset that puts the result at the origin. For 90 degrees the net shift is (source
			// height, 0), so a point (x, y) maps to (H - y, x).
			m.setRotate(degrees, source.getWidth() / 2, source.getHeight() / 2);
			float[] v = new float[9];
			m.getValues(v);
			if (degrees == 90) {
				m.postTranslate(source.getHeight() - v[Matrix.MTRANS_X],
						-v[Matrix.MTRANS_Y]);
			} else if (degrees == 270) {
				m.postTranslate(-v[Matrix.MTRANS_X], source.getWidth()
						- v[Matrix.MTRANS_Y]);
			} else if (degrees == 180) {
				m.postTranslate(source.getWidth() - v[Matrix.MTRANS_X],
						source.getHeight() - v[Matrix.MTRANS_Y]);
			}
			bitmap = Bitmap.createBitmap(w, h, info.config);
			float dx = 0;
			float dy = 0;
			float scale = 0;
			// After a quarter turn the drawn image has its sides swapped, so the fit uses them
			// swapped.
			if (degrees == 90 || degrees == 270) {
				float tempSourceW = sourceW;
				sourceW = sourceH;
				sourceH = tempSourceW;
			}
			// Fills the target and centres it, cropping the overflow. Example: a 200x100 source
			// into 100x100 gives scale 1 and dx = (100 - 200) * 0.5 = -50, trimming 50 pixels from
			// each side.
			if (h * sourceW > w * sourceH) {
				scale = (float) h / sourceH;
				dx = (w - sourceW * scale) * 0.5f;
			} else {
				scale = (float) w / sourceW;
				dy = (h - sourceH * scale) * 0.5f;
			}
			m.postScale(scale, scale);
			m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
			Canvas c = new Canvas(bitmap);
			c.drawBitmap(source, m, new Paint(Paint.ANTI_ALIAS_FLAG));
			// The source is recycled once drawn, so callers must not use it afterwards.
			if (source != bitmap) {
				source.recycle();
			}
			if (DEBUG) {
				Log.i("scaleAndRotateBitmap", "resultW:" + bitmap.getWidth()
						+ "resultH:" + bitmap.getHeight());
			}
		}
		return bitmap;
	}
	
	/**
	 * Adjust the picture to size of ImageView
	 */
	public static final Bitmap scaleBitmap(Bitmap source, ImageInfo info) {
		if (source == null) {
			return source;
		}
		if (info.width <= 0 || info.height <= 0) {
			return source;
		}
		// Keeping the source size means no scaling.
		if (info.isAdjustSource) {
			return source;
		}
		float sourceW = source.getWidth();
		float sourceH = source.getHeight();
		if (sourceW <= 0 || sourceH <= 0) {
			return source;
		}
		Matrix m = new Matrix();
		Bitmap bitmap;
		int h;
		int w;
		if (info.isAdjustSource) {
			int degrees = info.getRotateDegrees();
			if (degrees % 180 != 0) {
				h = (int) sourceW;
				w = (int) sourceH;
			} else {
				h = (int) sourceH;
				w = (int) sourceW;
			}

		} else {
			h = info.height;
			w = info.width;
		}
		bitmap = Bitmap.createBitmap(w, h, info.config);
		float dx = 0;
		float dy = 0;
		float scale = 0;
		// Same fill-and-centre rule as scaleAndRotateBitmap, without rotation.
		if (h * sourceW > w * sourceH) {
			scale = (float) h / sourceH;
			dx = (w - sourceW * scale) * 0.5f;
		} else {
			scale = (float) w / sourceW;
			dy = (h - sourceH * scale) * 0.5f;
		}
		m.postScale(scale, scale);
		m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
		Canvas c = new Canvas(bitmap);
		c.drawBitmap(source, m, new Paint(Paint.ANTI_ALIAS_FLAG));
		if (source != bitmap) {
			source.recycle();
		}
		if (DEBUG) {
			Log.i("scaleAndRotateBitmap", "resultW:" + bitmap.getWidth()
					+ "resultH:" + bitmap.getHeight());
		}
		return bitmap;
	}

	/**
	 * adjust picture to normal
	 */
	public static final Bitmap rotateBitmap(Bitmap source, ImageInfo info) {
		int degrees = info.getRotateDegrees();
		// Reduces the angle modulo 360, so 450 behaves like 90 and any multiple of 360 returns the
		// source untouched.
		degrees = degrees % 360;
		if (source == null || degrees == 0) {
			return source;
		}
		Bitmap bitmap;
		int h;
		int w;
		// A quarter turn swaps the output's width and height.
		if (degrees % 180 != 0) {
			h = source.getWidth();
			w = source.getHeight();
		} else {
			h = source.getHeight();
			w = source.getWidth();
		}
		bitmap = Bitmap.createBitmap(w, h, info.config);
		Canvas c = new Canvas(bitmap);
		Matrix m = new Matrix();

		// Same centre rotation plus origin offset as in scaleAndRotateBitmap.
		m.setRotate(degrees, source.getWidth() / 2, source.getHeight() / 2);
		float[] v = new float[9];
		m.getValues(v);
		if (degrees == 90) {
			m.postTranslate(source.getHeight() - v[Matrix.MTRANS_X],
					-v[Matrix.MTRANS_Y]);
		} else if (degrees == 270) {
			m.postTranslate(-v[Matrix.MTRANS_X], source.getWidth()
					- v[Matrix.MTRANS_Y]);
		} else if (degrees == 180) {
			m.postTranslate(source.getWidth() - v[Matrix.MTRANS_X],
					source.getHeight() - v[Matrix.MTRANS_Y]);
		}
		c.drawBitmap(source, m, new Paint(Paint.ANTI_ALIAS_FLAG));
		if (bitmap != source) {
			source.recycle();
		}
		return bitmap;
	}
}
