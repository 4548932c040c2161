/*
 * Entry point for image loading: a lazily created singleton. init must run before any load,
 * because it builds the shared LoadHelper (caches and decoding) and the thread pool; until then
 * mLoadHelper is null. loadImageSync does the whole load on the calling thread. loadImage and
 * preloadImage check only the memory cache on the calling thread and hand misses to a LoadTask on
 * the pool, with LoadHolder applying results to the view and tracking queued tasks for
 * cancellation.
 */
package com.lb.library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lb.library.CollectionUtil;
import com.lb.library.image.displayer.BitmapDisplayer;

import java.util.concurrent.Executor;

public class ImageLoader {

	private static ImageLoader instance;

	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	private ImageLoader() {
	}

	private LoadHelper mLoadHelper;
	private Executor mThreadPool;

	/**
	 * A null configure is replaced by a new ImageConfigure. Calling init again replaces both the
	 * helper and the pool.
	 */
	public void init(Context context, ImageConfigure configure) {
		if (configure == null) {
			configure = new ImageConfigure();
		}
		mLoadHelper = new LoadHelper(context, configure);
		mThreadPool = new ThreadPool(configure.getThreadCount(), configure.getQueueProcessingType());
		BitmapDisplayer.DEBUG = configure.isLogEnabled();
	}

	/**
	 * 加载一张同步图片
	 * 
	 * @param info
	 */
	public Bitmap loadImageSync(ImageInfo info) {
		// Full lookup on the calling thread: memory, then disk, then decoding.
		Bitmap bm = mLoadHelper.loadBitmap(info, null, false);
		// On a miss, a copy switched to the drawable scheme and the image type is tried. Without a
		// custom displayer, that combination selects DrawableBitmapDisplayer in LoadHelper.
		if (bm == null && info.defaultImageId != 0) {
			ImageInfo defaultInfo = info.copy();
			defaultInfo.scheme = ImageInfo.SCHEME_DRAWABLE;
			defaultInfo.type = ImageInfo.TYPE_IMAGE;
			bm = mLoadHelper.loadBitmap(defaultInfo, null, false);
		}
		return bm;
	}

	/**
	 * @param info
	 */
	public void loadImage(ImageView view, ImageInfo info) {
		final Object tag = view.getTag();
		// The view's tag holds the key of its previous request. When that key differs from the new
		// one, queued tasks whose tag equals the old key are cancelled, since
		// LoadHolder.handlerResult would drop their results anyway.
		if (tag != null && !info.toString().equals(tag.toString())) {
			LoadHolder.cancelTask(new CollectionUtil.Judge<LoadTask>() {
				@Override
				public boolean canRemove(LoadTask obj) {
					return obj.getTag().equals(tag.toString());
				}
			});
		}
		LoadHolder holder = new LoadHolder(view, info);
		// The new key is bound before loading, so a result for an earlier request that arrives
		// later fails the tag check and is ignored.
		holder.bindTag();
		Bitmap bm = mLoadHelper.loadBitmap(info, null, true);
		if (bm != null) {
			holder.handlerResult(bm);
		} else {
			// The placeholder is shown first; the background task replaces it when it finishes.
			holder.handlerOccupy();
			new LoadTask(mLoadHelper, holder).execute(mThreadPool);
		}
	}

	/**
	 * 预加載图片
	 */
	public void preloadImage(ImageInfo info) {
		// With a null view, bindTag and handlerOccupy do nothing, so this only starts a background
		// load when the memory cache misses.
		LoadHolder holder = new LoadHolder(null, info);
		holder.bindTag();
		Bitmap bm = mLoadHelper.loadBitmap(info, null, true);
		if (bm == null) {
			holder.handlerOccupy();
			new LoadTask(mLoadHelper, holder).execute(mThreadPool);
		}
	}

	/**
	 * 刪除缓存
	 * @param options
	 * @param recycle
	 * @param removefile
	 */
	public void removeCache(CollectionUtil.Judge<String> options, boolean recycle, boolean removefile) {
		mLoadHelper.getImageCache().removeBitmapFromCache(options, recycle, removefile);
	}

	public void removeTask(CollectionUtil.Judge<LoadTask> options) {
		LoadHolder.cancelTask(options);
	}
}
