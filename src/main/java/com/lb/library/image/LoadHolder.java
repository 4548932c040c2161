/*
 * Ties one ImageInfo to an optional ImageView and applies load results to that view on the main
 * thread. A static WORK_QUEUE, guarded by the class lock, tracks pending LoadTasks so that they
 * can be cancelled by predicate. bindTag sets the view's tag to info.toString(), and that tag lets
 * handlerResult drop results for a view that has since been given another request.
 */
package com.lb.library.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.lb.library.CollectionUtil;
import com.lb.library.image.cache.CacheBitmapDrawable;
import com.lb.library.image.displayer.BitmapDisplayer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LoadHolder {

	/**
	 * Every access here happens inside synchronized (LoadHolder.class), because tasks are added
	 * and cancelled from different threads.
	 */
	private static final List<LoadTask> WORK_QUEUE = new LinkedList<LoadTask>();
	/**
	 * Bound to the main looper, so view updates run on the UI thread whichever thread calls
	 * handlerResult.
	 */
	private static final Handler RESULT_HANDLER = new Handler(Looper.getMainLooper());

	private ImageView view;
	private ImageInfo info;

	public LoadHolder(ImageView view, ImageInfo info) {
		this.view = view;
		this.info = info;
	}

	public void handlerOccupy() {
		if (view == null || !info.isOccupyingEnabled) { 
			return;
		}
		int occupyingImageId = info.occupyingImageId;
		// The placeholder falls back to defaultImageId. If both ids are 0, the view is left
		// unchanged.
		if (occupyingImageId == 0) {
			occupyingImageId = info.defaultImageId;
		}
		if (occupyingImageId != 0) {
			view.setImageResource(occupyingImageId);
		}
	}

	public void bindTag() {
		if (view != null) {
			view.setTag(info.toString());
		}
	}

	public void handlerResult(final Bitmap bm) {
		if (view != null) {
			RESULT_HANDLER.post(new Runnable() {
				@Override
				public void run() {
					String infoKey = info.toString();
					// A tag that no longer matches means the view was rebound to another request,
					// so this result is discarded.
					if (!infoKey.equals(view.getTag())) {
						if (BitmapDisplayer.DEBUG) {
							Log.e("LoadHolder", "tupiancuowei-> info: " + info.toString() + " tag: " + view.getTag().toString());
						}
						return;
					}
					// A null bitmap shows defaultImageId when it is set, and otherwise clears the
					// image.
					if (bm == null) {
						if (info.defaultImageId != 0) {
							view.setImageResource(info.defaultImageId);
						} else {
							view.setImageDrawable(null);
						}
					} else {
						CacheBitmapDrawable drawable = new CacheBitmapDrawable(view.getResources(), bm, info);
						view.setImageDrawable(drawable);
					}
					// The callback runs after the drawable has been set, and it also runs when the
					// bitmap is null.
					if (info.onLoadedListener != null) {
						info.onLoadedListener.onLoaded(view, bm);
					}
				}
			});
		}
	}

	public ImageInfo getInfo() {
		return info;
	}

	public static void addTask(LoadTask task) {
		synchronized (LoadHolder.class) {
			WORK_QUEUE.add(task);
		}
	}

	public static void removeTask(LoadTask task) {
		synchronized (LoadHolder.class) {
			WORK_QUEUE.remove(task);
		}
	}

	/**
	 * Matching tasks are cancelled and removed in one pass under the lock, so a cancelled task is
	 * no longer tracked in the queue.
	 */
	public static void cancelTask(CollectionUtil.Judge<LoadTask> options) {
		synchronized (LoadHolder.class) {
			Iterator<LoadTask> iterator = WORK_QUEUE.iterator();
			while (iterator.hasNext()) {
				LoadTask task = iterator.next();
				if (options.canRemove(task)) {
					task.cancel();
					iterator.remove();
				}
			}
		}
	}

}
