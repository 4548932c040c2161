/*
 * Loads a network image as a Bitmap by first downloading it into a disk cache file named after the
 * MD5 of its URL, then decoding that file. display returns null on cancel and reuses a non-empty
 * cache file; otherwise it downloads the URL with HTTP GET into the cache file and decodes it. A
 * cancelled or failed download deletes the cache file and returns null. displayFromFile decodes
 * twice: bounds first, then pixels.
 */
package com.lb.library.image.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lb.library.CancelController;
import com.lb.library.FileUtil;
import com.lb.library.IOUtil;
import com.lb.library.MD5Util;
import com.lb.library.image.ImageInfo;
import com.lb.library.image.LoadHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 显示网络图片的显示器，需要先把图片下载为本地缓存文件 */
public class NetImageBitmapDisplayer extends BitmapDisplayer {
	private static final String REQUEST_METHOD = "GET";
	/**
	 * Used only as the connect timeout, in milliseconds; no read timeout is set.
	 */
	private static final int TIMEOUT = 5000;

	@Override
	public Bitmap display(Context context, ImageInfo src, CancelController controller) {
		if (controller.isCanceled())
			return null;
		String cacheFolderPath = LoadHelper.getDefaultDiskDir(context);
		// The same URL always maps to the same cache file name.
		String cachePath = cacheFolderPath + MD5Util.getMD5(src.path);
		// 缓存文件
		File cacheFile = new File(cachePath);
		// A zero-length file counts as missing, such as one created below but never filled.
		if (cacheFile.exists() && cacheFile.length() > 0) {
			// 缓存存在，直接读取本地图片文件显示
			return displayFromFile(cachePath, src);
		} else {
			// 缓存不存在或无效，先创建缓存文件
			FileUtil.createFile(cachePath, true);
			InputStream in = null;
			OutputStream out = null;
			try {
				// 发起网络请求，先保存到缓存文件
				URL url = new URL(src.path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod(REQUEST_METHOD);
				conn.setConnectTimeout(TIMEOUT);
				conn.connect();
				in = conn.getInputStream();
				out = new FileOutputStream(cacheFile);
				IOUtil.writeStream(in, out, controller, null);
				// 检查保存是否被取消
				if (controller.isCanceled()) {
					// A canceled download may have written part of the file; drop it so a later
					// load does not take it for a valid cache.
					FileUtil.deleteFile(cacheFile);
					return null;
				}
				// 已保存，直接读取本地图片文件显示
				return displayFromFile(cachePath, src);
			} catch (Exception e) {
				e.printStackTrace();
				// 出现问题，需要删除缓存数据
				FileUtil.deleteFile(cacheFile);
			} finally {
				IOUtil.close(in);
				IOUtil.close(out);
			}
		}
		// Reached only after an exception in the download or decode.
		return null;
	}

	private Bitmap displayFromFile(String path, ImageInfo src) {
		ImageInfo file = src.copy();
		file.scheme = ImageInfo.SCHEME_FILE;
		// Points the copy at the cached local file instead of the URL.
		file.path = path;
		if (file.isExifEnabled) {
			// Adds the EXIF rotation to any rotation already requested.
			file.degrees += FileUtil.getExifOrientation(file.path);
		}
		Bitmap result = null;
		try {
			// 获取参数，得到图片的宽高
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// The first pass reads only width and height, so setOptions can work from the real
			// size.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.path, opt);
			// 设置options
			setOptions(opt, file);
			// 加载，直接返回
			result = BitmapFactory.decodeFile(file.path, opt);
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
