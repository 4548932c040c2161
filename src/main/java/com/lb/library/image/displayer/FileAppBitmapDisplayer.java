/*
 * Turns an application icon into a bitmap. An absolute path is read as a package archive, and any
 * other path as an installed package name. A BitmapDrawable yields its own bitmap, while other
 * drawables are drawn into a new bitmap. Cancellation, a failed lookup or an exception gives null.
 */
package com.lb.library.image.displayer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lb.library.CancelController;
import com.lb.library.image.ImageInfo;

public class FileAppBitmapDisplayer extends BitmapDisplayer {

	@Override
	public Bitmap display(Context context, ImageInfo imageInfo,
			CancelController controller) {
		Bitmap bitmap = null;
		if (!controller.isCanceled()) {
			PackageManager pm = context.getPackageManager();
			Drawable drawable = null;
			try {
				// A leading slash marks an archive file, and its icon comes from the parsed
				// archive. An unparseable archive leaves drawable null, which returns null.
				if (imageInfo.path.startsWith("/")) {
					PackageInfo packageInfo = pm.getPackageArchiveInfo(
							imageInfo.path, PackageManager.GET_ACTIVITIES);
					if (packageInfo != null) {
						drawable = pm
								.getApplicationIcon(packageInfo.applicationInfo);
					}
				} else {
					drawable = pm.getApplicationIcon(imageInfo.path);
				}
				if(drawable == null){
					return bitmap;
				}
			    if(drawable instanceof BitmapDrawable){
			    	// The drawable's own bitmap is returned without being resized to the requested
			    	// size.
			    	bitmap = ((BitmapDrawable)drawable).getBitmap();
			    }else{
			    	int w = drawable.getIntrinsicWidth();
			    	int h = drawable.getIntrinsicHeight();
			    	// Drawables with no intrinsic size fall back to the requested size. If that is
			    	// also not positive, createBitmap throws and the catch returns null.
			    	if(w <= 0){
			    		w = imageInfo.width;
			    	}
			    	if(h <= 0){
			    		h = imageInfo.height;
			    	}
			    	if(controller.isCanceled()){
			    		return bitmap;
			    	}
			    	bitmap = Bitmap.createBitmap(w, h, imageInfo.config);
			    	drawable.setBounds(0, 0, w, h);
			    	Canvas canvas = new Canvas(bitmap);
			        drawable.draw(canvas);
			        // A cancel that arrives during drawing discards the finished bitmap.
			        if(controller.isCanceled()){
			    		bitmap = null;
			    		return bitmap;
			    	}		    	
			    }
			} catch (Exception e) {
				if(DEBUG){
					e.printStackTrace();
				}
				bitmap = null;
			}
		}
		return bitmap;
	}
}
