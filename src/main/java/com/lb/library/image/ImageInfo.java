/*
 * Holds every option of one image request as public fields: source path and scheme, target size,
 * rotation, bitmap config, placeholder and fallback resource ids, an optional displayer and a load
 * callback. toString turns these options into the string key that LoadHelper uses for both caches
 * and that LoadHolder stores as the ImageView tag. copy makes the near-duplicate that ImageLoader
 * uses for its default-image retry.
 */
package com.lb.library.image;

import android.graphics.Bitmap;

import com.lb.library.image.displayer.BitmapDisplayer;

public class ImageInfo {

	/** 未定义的图片大小值 */
	public static final int UNDEFINED_SIZE = -1;

	/** 默认值 */
	public static final int DEFAUT_SIZE = 128;

	/** 本地图片 */
	public static final String SCHEME_FILE = "file";

	/** /assets/图片 */
	public static final String SCHEME_ASSETS = "assets";

	/** R.drawable.xxx */
	public static final String SCHEME_DRAWABLE = "drawable";

	/** 网络图片 */
	public static final String SCHEME_NET = "net";

	/** ContentProvider图片 */
	public static final String SCHEME_CONTENT = "content";

	/** 图片路径 */
	public String path;

	/** 路径的协议 */
	public String scheme = SCHEME_FILE;

	/** 图片显示的宽度Px。默认128 */
	public int width = DEFAUT_SIZE;

	/** 图片显示的高度Px。默认128 */
	public int height = DEFAUT_SIZE;

	/** 默认图片资源ID */
	public int defaultImageId;

	/** 旋转角度 */
	public int degrees;

	/** 图片 */
	public static final int TYPE_IMAGE = 0;
	/** 音乐 */
	public static final int TYPE_MUSIC = 1;
	/**
	 * TYPE_VIDEO and TYPE_APP pair only with SCHEME_FILE in LoadHelper's built-in displayer map.
	 */
	public static final int TYPE_VIDEO = 2;
	public static final int TYPE_APP = 3;
	/** 用于提供对邮件、联系人等考虑的区分(比如相同联系人的缓存问题) */
	public String flag;
	/** 表示是何种图片类型。参见TYPE_*常量 */
	public int type;

	/** 表示存储的图片格式 */
	public Bitmap.Config config = Bitmap.Config.RGB_565;

	/** 图片显示的处理器。如果为null则会根据类型和协议自动选择渲染器。如果有自定义渲染器则显示时会调用自定义渲染器 */
	public BitmapDisplayer displayer;

	/** 来自EXIF的角度 */
	public int exifDegrees;

	/** 是否要使用EXIF信息，默认为true */
	public boolean isExifEnabled = true;

	/** 是否适应源文件，默认为false */
	public boolean isAdjustSource;

	/** 占位图片ID。在请求的图片未加载上进行占用 */
	public int occupyingImageId;

	/** 是否使用占位图片，默认为true。指当图片没有加载进来前是否显示占用图片 */
	public boolean isOccupyingEnabled = true;

	/** 图片载完成后的回调 */
	public OnLoadedListener onLoadedListener;

	/**
	 * The key concatenates flag, width, height, config name, a rotation term, the displayer's
	 * class name and path. In the rotation term the addition is numeric: degrees 90 with
	 * isAdjustSource false contributes "91". exifDegrees is not part of the key.
	 */
	@Override
	public String toString() {
		return (flag == null ? "" : flag) + width + height + config.name()
				+ (degrees + (isAdjustSource ? 0 : 1))
				+ (displayer == null ? "" : displayer.getClass().getSimpleName()) + path;
	}

	/**
	 * flag and onLoadedListener are not copied, so the copy's key has no flag prefix and the copy
	 * carries no callback.
	 */
	public ImageInfo copy() {
		ImageInfo info = new ImageInfo();
		info.path = path;
		info.scheme = scheme;
		info.width = width;
		info.height = height;
		info.defaultImageId = defaultImageId;
		info.degrees = degrees;
		info.type = type;
		info.config = config;
		info.displayer = displayer;
		info.exifDegrees = exifDegrees;
		info.isExifEnabled = isExifEnabled;
		info.isAdjustSource = isAdjustSource;
		info.occupyingImageId = occupyingImageId;
		info.isOccupyingEnabled = isOccupyingEnabled;
		return info;
	}

	/**
	 * For example, degrees 90 with exifDegrees 90 gives 180 while EXIF is enabled, and 90 when it
	 * is disabled.
	 */
	public int getRotateDegrees() {
		return !isExifEnabled ? degrees : degrees + exifDegrees;
	}
}
