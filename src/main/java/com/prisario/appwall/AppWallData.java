/*
 * Holds one shared gift list and a list of clicked package names, restores both from preferences
 * in init, refreshes the list from the network on a background thread, and picks which gift to
 * show next. init must run before other calls, because context and params are set only there and
 * most methods dereference them. A fetch runs in AppWallXmlGetter, and its result is posted to the
 * main looper. There notifyEnded replaces the list, preloads images, recomputes clicked, installed
 * and show-count state, and tells listeners. It also sends a package-scoped "popularize.newnum"
 * broadcast with the unclicked count. getNextShowGift treats element 0 of the list as a substitute
 * slot and interleaves it at a fixed interval ahead of the others.
 */
package com.prisario.appwall;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 广告墙数据管理类
 */
public class AppWallData {

	/**
	 * Eagerly created singleton, so every caller shares the same lists, params and pending gift.
	 */
	private final static AppWallData instance = new AppWallData();
	/** 礼物数据 */
	private final List<GiftEntity> mData = new ArrayList<GiftEntity>();
	/** 点击过的包名记录 */
	private final List<String> mClickedPackageNames = new ArrayList<String>();
	/** 数据变化监听器 */
	private final List<AppWallDataListener> mListeners = new ArrayList<AppWallDataListener>();
	/** 广告墙参数 */
	private AppWallParams mParams;
	/** 广告墙地址 */
	private AppWallUrl mAppWallUrl;
	/** 上下文 */
	private Context context;
	/** 接收应用广播 */
	private AppBroadcastReceiver mReceiver;
	/** 正在更新数据 */
	private boolean isRunning;
	/** 下一个显示的礼物 */
	private GiftShowEntity mNextShowGift;

	public static final AppWallData getInstance() {
		return instance;
	}

	/**
	 * 初始化
	 * @param context 上下文
	 * @param params 广告墙参数
	 */
	public void init(Context context, AppWallParams params) {
		// The null check makes init take effect once; later calls, even with other params, change
		// nothing, and null params fall back to defaults.
		if (this.context == null) {
			this.mParams = params != null ? params : new AppWallParams();
			this.context = context;
			// Sets the static image cache folder used by the image helpers to a "gift" subfolder
			// of the app's external cache directory.
			GiftUtils.IMAGE_CACHE_DIR = context.getExternalCacheDir().getAbsolutePath() + "/gift/";
			this.mAppWallUrl = GiftUtils.parseAppWallUrl(context); // 获取广告墙地址
			AppWallPreferences.getInstance().init(context);
			// 从偏好中获取配置信息
			String cacheXml = AppWallPreferences.getInstance().getAppWallDataPreferenceValue(); // 获取数据偏好
			// Cached XML is parsed first so the wall has data offline, before any network refresh.
			this.mData.clear();
			this.mData.addAll(GiftUtils.parseGiftXml(mAppWallUrl, cacheXml)); // 解析数据至内存
			String cachePackageStr = AppWallPreferences.getInstance().getClickedPackageNamesPreferenceValue(); // 获取点击过的包名记录偏好
			this.mClickedPackageNames.addAll(GiftUtils.parseClickedPackageNames(cachePackageStr)); // 解析数据至内存
			// Either just recomputes flags on the cached data or starts a network fetch, depending
			// on staleness and emptiness.
			checkData();
		}
	}

	/**
	 * 注册广播接收器
	 */
	public boolean registReceiver() {
		boolean isSuccess = false;
		// Registers only once; a second call returns false without registering again.
		if (mReceiver == null) {
			mReceiver = new AppBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			// The "package" data scheme is needed for the package added and removed broadcasts to
			// match this filter.
			intentFilter.addDataScheme("package");
			intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			context.registerReceiver(mReceiver, intentFilter);
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 解注册广播接收器
	 */
	public void unregistReceiver() {
		// The field is cleared after unregistering, so a repeated call does nothing.
		if (mReceiver != null) {
			context.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * 获得第一个自动跳轉的礼物
	 */
	public GiftEntity getFirstAutoSkipGift() {
		GiftEntity result = null;
		// Returns the first entry in list order that is neither clicked nor installed, and only
		// when auto-skip is on; otherwise null.
		if (!mData.isEmpty() && mParams.isAutoSkip()) {
			for (int i = 0; i < mData.size(); i++) {
				GiftEntity entity = mData.get(i);
				if (!entity.isHasClicked() && !entity.isHasInstalled()) {
					result = entity;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 获取目标类型
	 * @return 类型
	 */
	public int getTarget() {
		return mParams.getTarget();
	}

	/**
	 * 获取下一个需要显示的礼物
	 * @return 礼物实体
	 */
	public GiftShowEntity getNextShowGift() {
		GiftShowEntity result = null;
		// When the network-required parameter is set and no active network is available, no gift
		// is offered.
		if (!mParams.isNetEnabled() || isNetworkConnected(context)) {
			if (!mData.isEmpty()) {
				// If every gift is installed, the result stays null.
				boolean allCompleted = true;
				for (GiftEntity entity : mData) {
					if (!entity.isHasInstalled())
						allCompleted = false;
				}
				if (allCompleted) {
					// 全部完成
					result = null;
				} else {
					// A gift chosen earlier but not yet opened is offered again, with its loaded
					// flag reset.
					if (mNextShowGift != null && !mNextShowGift.isHasOpened()) {
						mNextShowGift.resetLoaded();
						result = mNextShowGift;
					} else {
						// 检查有没有处于替代位的礼物需要优先显示
						if (mParams.getFirstIntervalCount() > 0 && !mData.get(0).isHasInstalled()) {
							int count = 0;
							for (GiftEntity tempEntity : mData) {
								if (!tempEntity.isHasInstalled())
									count += tempEntity.getShowCount();
							}
							if ((count + 1) % (mParams.getFirstIntervalCount() + 1) == 0) {
								// 替代位礼物优先显示
								mNextShowGift = new GiftShowEntity(mData.get(0));
								result = mNextShowGift;
							}
						}
						if (result == null) {
							// 将数据按点击未点击排序
							List<GiftEntity> temp = new ArrayList<GiftEntity>(mData.subList(1, mData.size())); // 不要第一个替代位礼物
							Collections.sort(temp, new Comparator<GiftEntity>() {
								@Override
								public int compare(GiftEntity lhs, GiftEntity rhs) {
									return lhs.isHasClicked() && !rhs.isHasClicked() ? 1 : (!lhs.isHasClicked() && rhs.isHasClicked() ? -1 : 0);
								}
							});
							// Slot 0 goes back in front, so in the normal rotation it is also the
							// first candidate.
							temp.add(0, mData.get(0)); // 排序完后再把替代位礼物塞回去
							// 正常按顺序显示
							for (GiftEntity entity : temp) {
								// Picks the first uninstalled gift still below the maximum show
								// count.
								if (!entity.isHasInstalled() && entity.getShowCount() < mParams.getMaxCount()) {
									// 显示次数未达到设置
									mNextShowGift = new GiftShowEntity(entity);
									result = mNextShowGift;
									break;
								}
							}
							// Every uninstalled gift is at the cap, so counts are reset in memory
							// and in preferences. The next loop then always finds a gift, because
							// temp holds every entry and not all are installed.
							if (result == null) {
								// 重置所有列别轮询次数 从头开始轮询
								for (GiftEntity entity : mData)
									entity.setShowCount(0);
								AppWallPreferences.getInstance().clearGiftShowCountValue(); // 清空所有显示次数配置
								// 取第一个未安装的礼物
								for (GiftEntity entity : temp) {
									if (!entity.isHasInstalled()) {
										mNextShowGift = new GiftShowEntity(entity);
										result = mNextShowGift;
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * 设置一个礼物的显示次数
	 * @param entity 礼物
	 */
	public void setGiftShowCount(GiftEntity entity, int count) {
		// Persisted by package name, so checkClickedData can restore the count after a reload.
		entity.setShowCount(count);
		AppWallPreferences.getInstance().setGiftShowCountValue(entity.getPackageName(), count); // 保存
	}

	/**
	 * 重置礼物
	 */
	public void resetNextShowGift() {
		// Makes the next getNextShowGift choose afresh instead of reusing the pending gift.
		mNextShowGift = null;
	}

	/**
	 * 检查数据
	 */
	public void checkData() {
		if (!isRunning) {
			// Stale means the time since the last successful update exceeds the update interval;
			// empty data also forces a fetch; nothing happens while a fetch is running.
			boolean isAvaliable = System.currentTimeMillis() - AppWallPreferences.getInstance().getLastUpdatePreferenceValue() > mParams.getUpdateInterval();
			if (!mData.isEmpty() && !isAvaliable) {
				// 无需更新
				checkClickedData();
			} else {
				// 需要更新
				loadDataFromNet();
			}
		}
	}

	/**
	 * 从网络加载数据
	 */
	public void loadDataFromNet() {
		// Listeners and the broadcast are notified before the worker thread starts.
		notifyStarted();
		new AppWallXmlGetter().start();
	}

	/**
	 * 按参数设置从网络加载数据
	 */
	public void loadDataFromNetAuto() {
		// Fetches only when the download-by-click parameter is set.
		if (mParams.isDownloadByClick()) {
			loadDataFromNet();
		}
	}

	/**
	 * 通知加载结束
	 * @param xml 获取的配置信息
	 */
	public void notifyEnded(String xml) {
		// A null xml means the fetch failed; existing data is kept, but listeners and the
		// broadcast still fire so the UI can leave its loading state.
		if (xml != null) {
			// 成功获取数据
			mData.clear();
			mData.addAll(GiftUtils.parseGiftXml(mAppWallUrl, xml));
			// 加载新图标
			for (GiftEntity entity : mData)
				AppWallImageLoader.load(null, entity.getIconPath());
			// 加载新大图
			for (GiftEntity entity : mData)
				AppWallImageLoader.load(new GiftShowEntity(entity));
			// 检查安装和点击情况
			checkClickedData();
			// Saved after parsing; the next init parses this XML as its starting data.
			AppWallPreferences.getInstance().setAppWallDataPreferenceValue(xml); // 保存数据偏好
		}
		for (AppWallDataListener l : mListeners) {
			if (l != null)
				l.onLoadEnded();
		}
		// 发送广播
		Intent intent = new Intent("popularize.newnum");
		intent.setPackage(context.getPackageName());
		intent.putExtra("newnum", String.valueOf(getUnclickedCount()));
		context.sendBroadcast(intent);
	}

	/**
	 * 获取未点击数量
	 * @return 未点击数量
	 */
	public int getUnclickedCount() {
		// Counts gifts neither clicked nor installed, the same test getFirstAutoSkipGift uses.
		if (mData.isEmpty())
			return 0;
		int count = 0;
		for (GiftEntity entity : mData) {
			if (!entity.isHasClicked() && !entity.isHasInstalled())
				count++;
		}
		return count;
	}

	/**
	 * 检查点击和安装情况（本地数据）
	 */
	private void checkClickedData() {
		// 检查是否已安装和点击过
		PackageManager manager = context.getPackageManager();
		// Re-derives each entity's clicked flag from the in-memory list, its installed flag from
		// PackageManager, and its show count from preferences, then notifies listeners.
		for (GiftEntity entity : mData) {
			// 检查是否点击过
			entity.setHasClicked(mClickedPackageNames.contains(entity.getPackageName()));
			// 检查是否已安装
			entity.setHasInstalled(GiftUtils.hasInstalled(manager, entity.getPackageName()));
			// 加载轮询加载次数
			int count = AppWallPreferences.getInstance().getGiftShowCountValue(entity.getPackageName());
			entity.setShowCount(count);
		}
		notifyClicked();
	}

	/**
	 * 添加包名到点击过的列表
	 * @param packageName 包名
	 */
	public void addClickedPackageName(String packageName) {
		// Always sets the count to the maximum, even for a repeat click, so the gift fails the
		// below-maximum check in the normal rotation.
		AppWallPreferences.getInstance().setGiftShowCountValue(packageName, mParams.getMaxCount()); // 点击时就显示最大次数，免得再显示
		// Duplicate package names are not stored again; on a new name the whole list is
		// re-serialized and saved.
		if (!mClickedPackageNames.contains(packageName)) {
			// 点击的包名至内存
			mClickedPackageNames.add(packageName);
			// 保存到偏好中
			String cachePackageStr = GiftUtils.createClickedPackageNamesString(mClickedPackageNames); // 生成偏好中需要的格式
			AppWallPreferences.getInstance().setClickedPackageNamesPreferenceValue(cachePackageStr); // 保存点击列表偏好
			checkClickedData();
		}
	}

	/**
	 * 获取所有未安装的礼物数据
	 * @return 数据列表
	 */
	public List<GiftEntity> getUninstalledData() {
		List<GiftEntity> result = new ArrayList<GiftEntity>();
		for (GiftEntity entity : mData) {
			if (!entity.isHasInstalled())
				result.add(entity);
		}
		return result;
	}

	/**
	 * 获取正在下载更新的状态
	 * @return 更新状态
	 */
	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * 是否有数据
	 * @return 有无数据
	 */
	public boolean hasData() {
		return !mData.isEmpty();
	}

	/**
	 * 从网络获取广告墙xml任务
	 */
	public class AppWallXmlGetter extends Thread {

		/**
		 * Posts to the main looper so changes to the shared lists and the notifyEnded callback run
		 * on the main thread.
		 */
		private Handler handler = new Handler(Looper.getMainLooper());

		@Override
		public void run() {
			// checkData skips starting another fetch while this flag is true.
			isRunning = true;
			// 从网络加载数据
			final String xml = GiftUtils.loadGiftXmlFromNet(mAppWallUrl);
			if (xml != null) {
				// 成功获取数据
				String cacheXml = AppWallPreferences.getInstance().getAppWallDataPreferenceValue();
				// Changed XML counts as a new campaign. Cached images, click records and the
				// pending gift are all dropped; the in-memory ones on the main thread, which reads
				// them.
				if (!xml.equals(cacheXml)) {
					// 数据与本地不同，清除本地所有缓存
					GiftUtils.clearCache(); // 清空本地缓存图片
					AppWallPreferences.getInstance().setClickedPackageNamesPreferenceValue(null); // 清空偏好中点击过的包名记录
					handler.post(new Runnable() {
						@Override
						public void run() {
							mClickedPackageNames.clear(); // 清除内存中点击过的包名记录
							resetNextShowGift(); // 重置下一个要显示的礼物
						}
					});
				}
				// 记录更新时间
				AppWallPreferences.getInstance().setLastUpdatePreferenceValue(System.currentTimeMillis());
			}
			// Handler messages run in posting order, so any clearing runnable posted above runs
			// before notifyEnded parses and flags the new data.
			handler.post(new Runnable() {
				@Override
				public void run() {
					notifyEnded(xml);
				}
			});
			isRunning = false;
		}
	}

	//------------------------------------ 通知 ----------------------------------------
	/**
	 * 广告墙数据改变侦听器
	 */
	public interface AppWallDataListener {
		/** 通知加载开始 */
		void onLoadStarted();

		/** 通知加载结束 */
		void onLoadEnded();

		/** 通知点击更新结束 */
		void onClickEnded();
	}

	/** 通知加载开始 */
	public void notifyStarted() {
		for (AppWallDataListener l : mListeners) {
			if (l != null)
				l.onLoadStarted();
		}
		// 发送广播
		Intent intent = new Intent("popularize.newnum");
		intent.setPackage(context.getPackageName());
		intent.putExtra("newnum", String.valueOf(getUnclickedCount()));
		context.sendBroadcast(intent);
	}

	/** 通知点击更新结束 */
	public void notifyClicked() {
		for (AppWallDataListener l : mListeners) {
			if (l != null)
				l.onClickEnded();
		}
		// 发送广播
		Intent intent = new Intent("popularize.newnum");
		intent.setPackage(context.getPackageName());
		intent.putExtra("newnum", String.valueOf(getUnclickedCount()));
		context.sendBroadcast(intent);
	}

	/**
	 * 添加广告墙数据改变侦听器
	 * @param l 侦听器
	 */
	public void addAppWallDataListener(AppWallDataListener l) {
		if (!mListeners.contains(l))
			mListeners.add(l);
	}

	/**
	 * 删除广告墙数据改变侦听器
	 * @param l 侦听器
	 */
	public void removeAppWallDataListener(AppWallDataListener l) {
		mListeners.remove(l);
	}

	/**
	 * 判断网络
	 * @param context 上下文
	 * @return 判断结果
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {

				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
