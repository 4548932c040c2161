/*
 * Loads gift images through two cache levels: soft-referenced bitmaps in memory keyed by URL, and
 * files on disk at GiftUtils.getImagePath(url), downloading over HTTP when neither has the image.
 * A view-bound load tags the view with its URL, shows a default icon, and applies the result only
 * if the tag still matches, so a reused view never shows another URL's image. Downloads write to a
 * per-thread temp file and then rename it, so the final path only ever holds a complete file.
 * GiftShowTask only makes sure the large picture is on disk and reports the outcome through
 * setLoaded.
 */
package com.prisario.appwall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 图片加载工具类
 */
public class AppWallImageLoader {
	
	private static final int TIMEOUT = 10000; // 超时时间
	/**
	 * Loads with no view use the preload pool and view-bound loads use the view pool. Background
	 * prefetch therefore does not queue ahead of images the user is waiting for. Both queues are
	 * unbounded.
	 */
	private static Executor mPreloadExecutor = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
	private static Executor mViewExecutor = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
	/**
	 * Soft references let the VM reclaim bitmaps under memory pressure. A cleared entry simply
	 * triggers a reload. The map is synchronized because the load tasks put from pool threads.
	 */
	private static Map<String, SoftReference<Bitmap>> mCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	
	/**
	 * 加载图片
	 * @param imageview 图片控件
	 * @param imageUrl 图片地址
	 */
	public static void load(ImageView imageview, String imageUrl){
		// The tag is set before the cache lookup, so an earlier pending task for this view fails
		// its tag check in onPostExecute.
		if (imageview != null)
			imageview.setTag(imageUrl);
		SoftReference<Bitmap> cache = mCache.get(imageUrl);
		if (cache != null) {
			Bitmap bm = cache.get();
			// A cleared reference or a bitmap recycled by clearCache counts as a miss and triggers
			// a reload.
			if (bm != null && !bm.isRecycled()) { 
				if (imageview != null)
					imageview.setImageBitmap(bm);
				return;
			}
		}
		// A null view means a preload, so the task goes to the preload pool.
		new LoadTask(imageview, imageUrl).executeOnExecutor(imageview == null ? mPreloadExecutor : mViewExecutor);
	}
	
	public static void load(GiftShowEntity entity){
		// Skips the memory cache; the task only checks and fills the disk copy.
		new GiftShowTask(entity).executeOnExecutor(mPreloadExecutor);
	}
	
	/**
	 * 释放缓存的图片
	 */
	public static void clearCache(){
		// Iterating a synchronizedMap's key set needs a lock on the map itself, and put calls from
		// pool threads wait until it is released.
		synchronized (mCache) {
			if(!mCache.isEmpty()){
				Iterator<String> it = mCache.keySet().iterator();
				SoftReference<Bitmap> cache;
				while(it.hasNext()){
					cache = mCache.get(it.next());
					if(cache != null){
						Bitmap bm = cache.get();
						if(bm != null)
							bm.recycle();
					}
				}
				mCache.clear();
			}
		}
	}
	
	/**
	 * 从网络加载图片
	 * @param imageUrl 照片网络路径
	 * @return 是否从网络加载成功
	 */
	public static boolean loadBitmapFromNet(String imageUrl){
        String filePath = GiftUtils.getImagePath(imageUrl);
        File file = new File(filePath);
        File tempFile = new File(filePath + "." + Thread.currentThread().getId() + ".temp"); // 每个线程各用一个临时文件
        // An existing final file returns true without any network access.
        if (!file.exists()) {
	        InputStream is = null;
	        OutputStream os = null;
	        try {
	            HttpClient httpclient = new DefaultHttpClient();
	            // Applies TIMEOUT to connecting.
	            httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
	            HttpGet httpget = new HttpGet(imageUrl);
	            HttpResponse response = httpclient.execute(httpget);
	            // Any status other than 200 returns false and creates no file.
	            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	                HttpEntity entity = response.getEntity();
	                is = entity.getContent();
	                // 创建文件
	                synchronized (AppWallImageLoader.class) {
	                	if (!tempFile.getParentFile().exists()){
	                		tempFile.getParentFile().mkdirs();
	                	}
	                	if(tempFile.exists())
	                		tempFile.delete();
		                boolean createResult = tempFile.createNewFile();
		                if(!createResult) // 创建失败就中断
		                	return false;
	                }
	                os = new FileOutputStream(tempFile);
	                byte[] buffer = new byte[1024];
	                int len = 0;
	                while ((len = is.read(buffer)) != -1) {
	                    os.write(buffer, 0, len);
	                }
	                os.flush();
	                synchronized (AppWallImageLoader.class) {
	                	// 下载完成后改名，防止没下完就不能用了
	                	boolean success = tempFile.renameTo(file);
	                	// If the rename fails, the temp file is removed and false is returned.
	                	if (!success) {
	                		tempFile.delete();
	                		return false;
	                	}
					}
	                return true;
	            }else{
		            return false;
	            }
	        } catch (Exception e){
	            e.printStackTrace();
	            if(tempFile.exists())
	        		tempFile.delete();
	        	return false;
	        } finally{
	        	GiftUtils.closeStream(is);
	        	GiftUtils.closeStream(os);
	        }
        }
        return true;
	}
	
	/**
	 * 加载图片任务
	 */
	static class LoadTask extends AsyncTask<Void, Void, Bitmap>{

		private ImageView imageview;
		private String imageUrl;
		
		public LoadTask(ImageView imageview, String imageUrl) {
			this.imageview = imageview;
			this.imageUrl = imageUrl;
		}
		
		@Override
		protected void onPreExecute() {
			if (imageview != null)
				imageview.setImageResource(R.drawable.gift_default_icon); // 设置默认图片
		}
		
		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap;
			String filePath = GiftUtils.getImagePath(imageUrl);
			File file = new File(filePath);
			// Disk comes first; a file that decodes is put into the memory cache and returned
			// without network access.
			if(file.exists()){
				// 本地存在，从本地加载
				bitmap = BitmapFactory.decodeFile(filePath);
				if(bitmap != null){
					// 加载成功
					mCache.put(imageUrl, new SoftReference<Bitmap>(bitmap)); // 放入缓存
					return bitmap;
				}
			}
        	// 本地不存在，从网络加载
			if (loadBitmapFromNet(imageUrl) && file.exists()){
				bitmap = BitmapFactory.decodeFile(filePath);
				if (bitmap != null) {
					mCache.put(imageUrl, new SoftReference<Bitmap>(bitmap)); // 放入缓存
					return bitmap;
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null && imageview != null) {
				// Compares against the view's current tag, so a result for a URL the view no
				// longer shows is dropped.
				if (imageUrl != null && imageUrl.equals(imageview.getTag())) {
					// 设置成功
					imageview.setImageBitmap(result);
				}
			}
		}
	}
	
	static class GiftShowTask extends AsyncTask<Integer, Void, Boolean> {
		private GiftShowEntity entity;
		
		public GiftShowTask(GiftShowEntity entity) {
			this.entity = entity;
		}
		
		@Override
		protected Boolean doInBackground(Integer... params) {
			String filePath = GiftUtils.getImagePath(entity.getEntity().getPicturePath());
			File file = new File(filePath);
			// Short-circuits, so the download runs only when the picture file is missing.
			return file.exists() || loadBitmapFromNet(entity.getEntity().getPicturePath());
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the main thread and records whether the picture is available on disk.
			entity.setLoaded(result);
		}
	}
}
