/*
 * Displays an ad with a three-second timeout, then runs a callback and, if finishOnComplete is
 * set, finishes the Activity. Whichever comes first, the ad's close event or the timeout, runs the
 * callback; an open event only cancels the timeout and finishes. The timeout detaches the
 * listener, so a later close from the same ad does not run the callback a second time.
 */
package ad.shower;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.client.android.util.ToastUtil;
import util.DebugConfig;

import agent.AdAgent;
import agent.AdListener;

import ads.AdManager;

/**
 * 带计时的广告展示
 */
public class TimedShower extends AdShower {

    private Activity activity;
    private AdAgent adController;
    // 是否启用
    private boolean enabled = false;
    /**
     * Set once the finish step has happened, so finishIfNeeded calls finish at most once across
     * the open, close and timeout paths.
     */
    private boolean finished = false;
    // 关闭后是否finish
    private boolean finishOnComplete;
    //广告关闭回调
    private Runnable callback;

    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (adController != null) {
                adController.removeListener(closeListener);
            }
            if (callback != null) {
                callback.run();
            }
            finishIfNeeded();
        }
    };

    private AdListener closeListener = new AdListener() {
        @Override
        public void onAdUsed() {
        }

        @Override
        public void onAdLoaded(boolean loaded) {
        }

        @Override
        public void onAdClosed() {
            handler.removeCallbacks(timeoutTask);
            if (callback != null) {
                callback.run();
            }
            finishIfNeeded();
        }

        @Override
        public void onAdOpened() {
            finishIfNeeded();
            handler.removeCallbacks(timeoutTask);
        }
    };

    public TimedShower(Activity activity) {
        this.activity = activity;
    }

    private void finishIfNeeded() {
        if (!finished && finishOnComplete && activity != null) {
            finished = true;
            // An activity already finishing or destroyed is left alone, but finished is still set.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    @Override
    public boolean canShow() {
        // enabled starts false; an ad is also allowed only while AdManager reports no consent, is
        // not loaded, and flag 2 (default true) holds.
        return enabled
                && !AdManager.isConsentGiven()
                && !AdManager.isLoaded()
                && AdManager.getBoolOverride(2, true);
    }

    /**
     * 展示广告
     */
    @Override
    public void show(AdAgent ad, boolean countOver) {

        if (DebugConfig.logEnabled) {
            ToastUtil.showToast(activity, "L.isDebug=true,日志打印未关闭");
        }
        AdManager.start(activity);
        if (ad != null) {
            adController = ad;
            // AdManager is paused, and the listener is attached before display so that early
            // events are caught.
            AdManager.setPaused(true);
            adController.addListener(closeListener);
            adController.display(activity);
            // 3秒后自动关闭
            handler.postDelayed(timeoutTask, 3000);
        } else {
            // With no ad, the timeout work runs at once, so the callback and the finish still
            // happen.
            timeoutTask.run();
        }

    }

    public boolean isFinishOnComplete() {
        return finishOnComplete;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public TimedShower setFinishOnComplete(boolean finishOnComplete) {
        this.finishOnComplete = finishOnComplete;
        return this;
    }

    public TimedShower setCallback(Runnable r) {
        this.callback = r;
        return this;
    }
}
