/*
 * Central store of app wall gift entries: it loads them from XML cached in shared preferences or
 * fetched from a primary and a fallback server, marks each as installed, clicked and icon-cached,
 * and notifies listeners. loadLoaclData initialises the click and analytics models, starts
 * install-broadcast monitoring and parses the cached XML on a worker thread, which then fetches
 * fresh data if the update interval has passed. Parsing and network work run on worker threads,
 * while mLocalGifts is replaced and listeners are called through the main-thread Handler. A
 * synchronized running flag is checked before a fetch starts and cleared when it ends.
 */
package com.prisario.appwall.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.prisario.appwall.AppWallUrl;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.image.AppWallBitmapLoader;
import com.prisario.appwall.model.switcher.SwitchModel;
import com.prisario.appwall.util.GiftUtils;
import com.prisario.appwall.util.Utils;
import com.prisario.appwall.util.XmlParser;

import java.util.ArrayList;
import java.util.List;

public class DataSource implements BroadcastModel.AppInstallObserver {
    /**
     * Time of the last successful fetch, compared with the update interval in both mLocalDataTask
     * and reloadGiftsIfTimeAllowed.
     */
    public static final String KEY_LAST_TIME = "preference_last_appwall_update";
    public static final String KEY_CLICK_PACKAGES = "preference_clicked_packagenames";
    /**
     * Read and written by MobclickModel as the '&'-joined list of packages already reported to
     * analytics.
     */
    public static final String KEY_INSTALL_PACKAGES = "preference_update_packagenames";
    /**
     * Base URL of the server that supplied the cached XML, so icon paths resolve against that same
     * server.
     */
    private static final String KEY_IMAGE_BASE_URL = "preference_image_base_url";
    private static final String KEY_LAST_XML = "preference_appwall_data";
    private final List<GiftEntity> mLocalGifts = new ArrayList<GiftEntity>();
    private final ClickModel mClickModel;
    private final MobclickModel mMobclickModel;
    private final BroadcastModel mBroadcastModel;
    private final SwitchModel mSwitchModel;
    /**
     * Runs on its own thread from loadLoaclData; when a fetch is due it runs on this same thread,
     * because mNetDataTask.run is called directly.
     */
    private final Runnable mLocalDataTask = new Runnable() {
        @Override
        public void run() {
            String xml = mSharedPreferences.getString(KEY_LAST_XML, null);
            final List<GiftEntity> gifts = loadGiftsFromXml(xml);
            // The list is swapped on the main thread, so readers there never see it half updated.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateQueue(gifts);
                }
            });
            long now = System.currentTimeMillis();
            long last = mSharedPreferences.getLong(KEY_LAST_TIME, 0);
            long diff = now - last;
            // With no stored time, last is 0, so the difference is large and a fetch always
            // happens, unless loadNetData has already started one.
            if (diff > mUpdateInterval && !isNetTaskRunning()) {
                updateNetTaskState(true);
                notifyLoadBegined();
                mNetDataTask.run();
            }
        }
    };
    /**
     * Each exit must clear the running flag and send onLoadFinished, or later fetches would be
     * refused and load listeners left waiting.
     */
    private final Runnable mNetDataTask = new Runnable() {
        @Override
        public void run() {
            if (!Utils.isConnected(mContext)) {
                if (GiftUtils.isLogEnabled) {
                    toast("没有网络!");
                }
                updateNetTaskState(false);
                notifyLoadFinished();
            } else {
                HttpResult result = loadGiftXmlFromNet();
                if (result == null) {
                    if (GiftUtils.isLogEnabled) {
                        toast("请求地址为空!");
                    }
                    updateNetTaskState(false);
                    notifyLoadFinished();
                } else {
                    if (result.xml == null) {
                        if (GiftUtils.isLogEnabled) {
                            toast("网络请求失败!");
                        }
                        updateNetTaskState(false);
                        notifyLoadFinished();
                        return;
                    } else {
                        // The timestamp is saved before comparing, so an unchanged response still
                        // restarts the update interval.
                        mSharedPreferences.edit().putLong(KEY_LAST_TIME, System.currentTimeMillis()).apply();
                        String xml = mSharedPreferences.getString(KEY_LAST_XML, null);
                        // Identical XML skips parsing and leaves the current gifts untouched.
                        if (xml != null && xml.equals(result.xml)) {
                            if (GiftUtils.isLogEnabled) {
                                toast("请求到的数据相同!");
                            }
                            notifyLoadFinished();
                        } else {
                            mSharedPreferences.edit()
                                    .putString(KEY_LAST_XML, result.xml)
                                    .putString(KEY_IMAGE_BASE_URL, result.httpUrl)
                                    .apply();
                            final List<GiftEntity> gifts = loadGiftsFromXml(result.xml);
                            // The list update and the finish notice run in one posted task, so
                            // load listeners already see the new gifts when told loading has
                            // finished.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateQueue(gifts);
                                    notifyLoadFinished();
                                }
                            });
                        }
                        updateNetTaskState(false);
                    }
                }
            }
        }
    };
    private final List<OnDataChangeListener> mOnDataChangeListeners = new ArrayList<OnDataChangeListener>();
    private final List<OnLoadListener> mOnLoadListeners = new ArrayList<OnLoadListener>();
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private Handler mHandler;
    private AppWallUrl mAppWallUrl;
    private long mUpdateInterval;
    private boolean isNetTaskRunning = false;

    public DataSource(Context context) {
        mContext = context;
        // The XML, image base URL, timestamp and both package lists all live in this one
        // preferences file, which is handed to both models.
        mSharedPreferences = context.getSharedPreferences("music_preference", Context.MODE_PRIVATE);
        // Main-looper handler through which worker threads pass results, listener calls and toasts
        // to the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        mAppWallUrl = GiftUtils.parseAppWallUrl(context);

        mClickModel = new ClickModel();
        mMobclickModel = new MobclickModel();
        mBroadcastModel = new BroadcastModel(mContext);

        mSwitchModel = new SwitchModel();
    }

    /**
     * 加载本地数据
     * <p>
     * 初始化click和mobclick模块
     * 启动activity生命周期监听广播
     * 在子线程中执行loadgift解析本地xml文件
     */
    public void loadLoaclData() {
        // Must run before the worker starts, because loadGiftsFromXml asks mClickModel for click
        // state and mMobclickModel to record reported installs.
        mClickModel.init(mSharedPreferences);
        mMobclickModel.init(mSharedPreferences);
        mBroadcastModel.startObserver(this);
        new Thread(mLocalDataTask).start();
    }

    /**
     * 加载网络数据
     * <p>
     * 如果任务已经在运行，不重复执行
     */
    public void loadNetData() {
        if (isNetTaskRunning()) {
            if (GiftUtils.isLogEnabled) {
                toast("任务重复,已被阻止!");
            }
        } else {
            // The flag is set before the thread starts, so a second call right after this one
            // already sees a fetch running.
            updateNetTaskState(true);
            notifyLoadBegined();
            new Thread(mNetDataTask).start();
        }
    }

    public void reloadGiftsIfTimeAllowed(long updateInterval) {
        long now = System.currentTimeMillis();
        long last = mSharedPreferences.getLong(KEY_LAST_TIME, 0);
        long diff = now - last;
        // Fetches when nothing is loaded even if the interval has not passed; loadNetData still
        // refuses to start while a fetch is running.
        if (mLocalGifts.isEmpty() || diff > updateInterval) {
            loadNetData();
        }
    }

    /**
     * Runs on the main thread via mHandler; a null or empty result clears the list, so listeners
     * then see no gifts.
     */
    private void updateQueue(List<GiftEntity> newGifts) {
        if (GiftUtils.isLogEnabled) {
            toast("解析数据" + ((newGifts == null || newGifts.isEmpty()) ? "失败!" : "成功!"));
        }
        mLocalGifts.clear();
        if (newGifts != null) {
            mLocalGifts.addAll(newGifts);
        }
        // 预加载没有图标的图片到缓存
        for (GiftEntity gift : mLocalGifts) {
            // Icons not yet on disk are queued for preloading into the cache.
            if (!gift.isIconLoaded()) {
                AppWallBitmapLoader.preLoadBitmap(gift.getIconPath());
            }
        }
        if (GiftUtils.isLogEnabled) {
            toast("总共:" + mLocalGifts.size() + "个");
        }
        notifyDataChanged();
    }

    public ClickModel getClickModel() {
        return mClickModel;
    }

    public MobclickModel getMobclickModel() {
        return mMobclickModel;
    }

    /**
     * 更新任务的状态
     *
     * @param state
     */
    private synchronized void updateNetTaskState(boolean state) {
        this.isNetTaskRunning = state;
    }

    /**
     * Synchronized together with updateNetTaskState because the flag is written on worker threads
     * and read on the main thread.
     */
    public synchronized boolean isNetTaskRunning() {
        return this.isNetTaskRunning;
    }

    public boolean isEmpty() {
        return mLocalGifts.isEmpty();
    }

    public List<GiftEntity> getLocalGifts() {
        // Returns the live list, not a copy; its contents change whenever updateQueue runs.
        return mLocalGifts;
    }

    /**
     * A filter returns true to drop a gift; the result is a new list in the original order.
     */
    public List<GiftEntity> getFilterGifts(GiftFilter filter) {
        List<GiftEntity> result = new ArrayList<GiftEntity>();
        for (GiftEntity gift : mLocalGifts) {
            if (!filter.isFilted(gift)) {
                result.add(gift);
            }
        }
        return result;
    }

    public void setUpdateInterval(long interval) {
        mUpdateInterval = interval;
    }

    public void notifyDataChanged() {
        // Installed gifts are dropped, so the switch model receives only gifts not yet installed.
        GiftFilter installFilter = new GiftFilter() {
            @Override
            public boolean isFilted(GiftEntity gift) {
                return gift.isHasInstalled();
            }
        };
        mSwitchModel.onDataChanged(getFilterGifts(installFilter));
        for (OnDataChangeListener l : mOnDataChangeListeners) {
            if (l != null) {
                l.onDataChanged();
            }
        }
    }

    /**
     * 告知联网开始了
     * <p>
     * 所有监听联网动作的监听器
     */
    private void notifyLoadBegined() {
        // Posted so load listeners are called on the main thread even when a fetch starts from a
        // worker.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnLoadListener l : mOnLoadListeners) {
                    if (l != null) {
                        l.onLoadBegined();
                    }
                }
            }
        });
    }

    /**
     * 告知网络请求结束
     * <p>
     * 所有监听联网动作的监听器
     */
    private void notifyLoadFinished() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnLoadListener l : mOnLoadListeners) {
                    if (l != null) {
                        l.onLoadFinished();
                    }
                }
            }
        });
    }

    public void addOnDataChangeListener(OnDataChangeListener l) {
        if (!mOnDataChangeListeners.contains(l)) {
            mOnDataChangeListeners.add(l);
        }
    }

    public void removeOnDataChangeListener(OnDataChangeListener l) {
        mOnDataChangeListeners.remove(l);
    }

    public void addOnLoadListener(OnLoadListener l) {
        if (!mOnLoadListeners.contains(l)) {
            mOnLoadListeners.add(l);
        }
    }

    public void removeOnLoadListener(OnLoadListener l) {
        mOnLoadListeners.remove(l);
    }

    /**
     * 加载xml并放到Gift实体类中
     * <p>
     * 解析本地xml文件 并生成gift数据
     *
     * @param xml
     * @return
     */
    private List<GiftEntity> loadGiftsFromXml(String xml) {
        List<GiftEntity> gifts = null;
        // Returns null if the XML is empty or no URL configuration was parsed; updateQueue treats
        // that as an empty list.
        if (!TextUtils.isEmpty(xml) && mAppWallUrl != null) {
            // Falls back to the first base URL when no fetch has stored one yet.
            String imageBaseUrl = mSharedPreferences.getString(KEY_IMAGE_BASE_URL, mAppWallUrl.getFirstBaseUrl());
            gifts = XmlParser.loadFromXml(xml, imageBaseUrl, mAppWallUrl.getMarketAppend());
            int index = 0;
            for (GiftEntity gift : gifts) {
                gift.setHasInstalled(Utils.isPackageInstalled(mContext, gift.getPackageName()));
                gift.setHasClicked(mClickModel.isClicked(gift.getPackageName()));
                gift.setIconLoaded(Utils.exists(GiftUtils.getImagePath(gift.getIconPath())));
                // A gift both clicked and installed is handed to MobclickModel, which reports each
                // package once and ignores repeats.
                if (gift.isHasClicked() && gift.isHasInstalled()) { // 点击过且已安装的应用提交统计
                    mMobclickModel.insertSubmitted(mContext, gift);
                }
                // Indexes follow XML order from 0; FirstShowModel treats index 0 as the lead gift,
                // and analytics report index + 1.
                gift.setIndex(index++);
            }
        }
        return gifts;
    }

    /**
     * 利用Gift工具类网络请求xml文件
     *
     * @return
     */
    private HttpResult loadGiftXmlFromNet() {
        // The returned object is never null; xml stays null when no URL configuration exists, and
        // otherwise holds whatever the last server tried returned.
        HttpResult result = new HttpResult();
        if (mAppWallUrl != null) {
            result.httpUrl = mAppWallUrl.getFirstBaseUrl();
            result.xml = GiftUtils.loadGiftXmlFromNet(mAppWallUrl.getFirstXmlUrl());
            // An empty reply from the primary server triggers one attempt at the secondary, and
            // httpUrl switches with it so the image base matches the XML source.
            if (TextUtils.isEmpty(result.xml)) {
                result.httpUrl = mAppWallUrl.getSecondBaseUrl();
                result.xml = GiftUtils.loadGiftXmlFromNet(mAppWallUrl.getSecondXmlUrl());
            }
        }
        return result;
    }

    private void toast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 获取新的gift数量
     *
     * @return
     */
    public int getNewGiftCount() {
        // With no gifts loaded, reports 0 as the new count.
        int count = 0;
        if (!mLocalGifts.isEmpty()) {
            count = 0;
            for (GiftEntity gift : mLocalGifts) {
                if (GiftUtils.isGiftNew(gift)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns the first match in list order, or null for a null name or no match.
     */
    public GiftEntity findGiftByPackageName(String packageName) {
        GiftEntity result = null;
        if (packageName != null) {
            for (GiftEntity gift : mLocalGifts) {
                if (packageName.equals(gift.getPackageName())) {
                    result = gift;
                    break;
                }
            }
        }
        return result;
    }

    public SwitchModel getSwitchModel() {
        return mSwitchModel;
    }

    @Override
    public void checkInstallState() {
        // Skipped while a fetch is running; gifts parsed by that fetch get their install state
        // computed in loadGiftsFromXml.
        if (!isNetTaskRunning()) {
            boolean refreshNeeded = false;
            for (GiftEntity gift : mLocalGifts) {
                // 发现应用安装与否的状态不一致，修改之，并需要刷新
                if (gift.isHasInstalled() != Utils.isPackageInstalled(mContext, gift.getPackageName())) {
                    // Each mismatched flag is flipped to the current state, and listeners are
                    // notified once after the scan however many gifts changed.
                    gift.setHasInstalled(!gift.isHasInstalled());
                    refreshNeeded = true;
                }
            }
            if (refreshNeeded) {
                notifyDataChanged();
            }
        }
    }

    @Override
    public void appStateChanged(String packageName, boolean installed) {
        // Packages that are not on the wall are ignored.
        GiftEntity gift = findGiftByPackageName(packageName);
        if (gift != null) {
            gift.setHasInstalled(installed);
            notifyDataChanged();
        }
    }

    public interface OnDataChangeListener {
        void onDataChanged();
    }

    public interface OnLoadListener {
        void onLoadBegined();

        void onLoadFinished();
    }

    public interface GiftFilter {
        boolean isFilted(GiftEntity gift);
    }

    /**
     * 网络请求得到的xml及其对应的图片基础地址
     */
    private final class HttpResult {
        String xml;
        String httpUrl;
    }

}
