/*
 * Loads album artwork for an audio item. info.path is either an album id written as text or an
 * audio file path, which is looked up in MediaStore to find its album id. The artwork is opened
 * from the media provider's album-art URI and decoded in two passes: bounds, then sampled with
 * setOptions. Ids below 1, a cancel between the passes and any exception all yield null, with
 * stack traces under DEBUG.
 */
package com.lb.library.image.displayer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.lb.library.CancelController;
import com.lb.library.DBUtil;
import com.lb.library.image.ImageInfo;

import java.io.IOException;

public class FileMusicBitmapDisplayer extends BitmapDisplayer {

	private static final Uri ARTWORK_URI = Uri
			.parse("content://media/external/audio/albumart");
	private static final String MODE_READ = "r";

	@Override
	public Bitmap display(Context context, ImageInfo info,
			CancelController controller) {
		Bitmap bitmap = null;
		if (!controller.isCanceled()) {

			int albumId;
			try {
				// A numeric path is used directly as the album id, so "12" gives 12, and any other
				// text is treated as a file path.
				albumId = Integer.parseInt(info.path);
			} catch (Exception e) {
				albumId = queryAlbumId(context.getContentResolver(), info.path);
			}
			AssetFileDescriptor fd = null;
			// queryAlbumId returns 0 when no row matches, so unknown files and non-positive ids
			// skip loading.
			if (albumId >= 1) {
				try {
					// The album id becomes the last path segment of the artwork URI.
					Uri uri = ContentUris.withAppendedId(ARTWORK_URI, albumId);
					fd = context.getContentResolver().openAssetFileDescriptor(
							uri, MODE_READ);
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = true;
					BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(),
							null, opt);
					setOptions(opt, info);
					if (controller.isCanceled()) {
						return bitmap;
					}
					return BitmapFactory.decodeFileDescriptor(fd
							.getFileDescriptor(), null, opt);
				} catch (Exception e) {
					if (DEBUG) {
						e.printStackTrace();
					}
				} finally {
					// The descriptor is closed in every case where it was opened, including the
					// early return on cancel.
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
		}
		return bitmap;
	}

	/**
	 * Finds the ALBUM_ID of the audio row whose DATA column equals path exactly, taking the first
	 * match. Returns 0 when the cursor is null or empty, and closes the cursor through DBUtil.
	 */
	private int queryAlbumId(ContentResolver cr, String path) {
		Cursor c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.AudioColumns.ALBUM_ID },
				MediaStore.Audio.AudioColumns.DATA + "=?", new String[] { path }, null);
		int albumId = 0;
		if (c != null) {
			if (c.moveToNext()) {
				// ALBUM_ID is the only projected column, so it sits at index 0.
				final int columnIndex = 0;
				albumId = c.getInt(columnIndex);
			}
			DBUtil.close(c, null);
		}
		return albumId;
	}
}
