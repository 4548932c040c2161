/*
 * Keeps a package install and remove broadcast receiver registered only while the app has live
 * activities, and forwards each event to one AppInstallObserver. startObserver hooks the
 * Application lifecycle callbacks, and onActivityCreated and onActivityDestroyed move a shared
 * counter. The receiver is registered when that counter rises to 1 and unregistered when it falls
 * to 0. On every registration after the first, the observer is asked to recheck install state,
 * because events sent while unregistered were never received.
 */
package com.prisario.appwall.model;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.prisario.appwall.util.GiftUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class BroadcastModel implements Application.ActivityLifecycleCallbacks {
    private Context mContext;
    /**
     * Activities created minus activities destroyed, counted from the moment startObserver
     * registers the callbacks; the atomic update returns a distinct value to each caller, so only
     * one callback sees each 0-to-1 or 1-to-0 step.
     */
    private AtomicInteger mActivityCount = new AtomicInteger();

    private InstallBroadcastReceiver mReceiver;
    private AppInstallObserver mObserver;

    public BroadcastModel(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 启动相关的监听，当Activity被关闭时，应该说动解除其相应的监听
     *
     * @param observer 详见AppInstallObserver注释
     */
    public void startObserver(AppInstallObserver observer) {
        mObserver = observer;
        // Lifecycle callbacks can only be registered on an Application; if the application context
        // is not one, the counter never moves and no receiver is ever registered.
        if (mContext instanceof Application) {
            Application application = (Application) mContext;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // The receiver object is kept after unregistering, so a non-null receiver here means a
        // re-registration, and the observer must catch up on installs or removals missed in
        // between.
        if (mReceiver == null) {
            mReceiver = new InstallBroadcastReceiver();
        } else {
            mObserver.checkInstallState();
        }
        IntentFilter filter = new IntentFilter();
        // Package broadcasts carry a "package:" data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * 取消广播注册
     */
    private void unregisterReceiver() {
        if (mReceiver != null) {
            // mReceiver is left set afterwards; registerReceiver relies on that to detect a later
            // re-registration.
            mContext.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Activity第一次被创建时，注册广播
        if (1 == mActivityCount.incrementAndGet()) {
            if (GiftUtils.isLogEnabled) {
                Log.e("BroadcastModel", "Appwall 注册广播监听应用安装与卸载");
            }
            registerReceiver();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        /*
         *  当Activity被销毁时，mActivityCount自减并判断为0， 则注销广播
         */
        if (mActivityCount.decrementAndGet() == 0) {
            if (GiftUtils.isLogEnabled) {
                Log.e("BroadcastModel", "Appwall 取消注册广播监听应用安装与卸载");
            }
            unregisterReceiver();
        }
    }

    private final class InstallBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String packageName = intent.getDataString();
                if (packageName != null) {
                    // 数据形如"package:xxx"，只取包名部分
                    packageName = intent.getData().getSchemeSpecificPart();
                    // Only ACTION_PACKAGE_ADDED counts as installed, so a removal reports false.
                    mObserver.appStateChanged(packageName,
                            Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()));
                }
            }
        }
    }

    /**
     * appStateChanged handles one broadcast at a time, while checkInstallState asks for a full
     * recheck after a gap in registration.
     */
    public interface AppInstallObserver {
        /**
         * 应用安装状态动作发生
         *
         * @param packageName
         * @param installed   true代表安装了
         */
        void appStateChanged(String packageName, boolean installed);

        void checkInstallState();
    }

}
