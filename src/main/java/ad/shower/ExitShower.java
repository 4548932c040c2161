/*
 * Decides what happens when the user leaves an Activity: a full exit-ad flow, a plain exit dialog,
 * or a direct display of the given ad. show picks the path from its flags, network state and
 * AdManager and LimitConfig checks. The exit is completed through the shared finishRunnable, which
 * runs the caller's callback and pauses AdManager. When an ad is displayed, that step waits until
 * delayMillis after the ad closes and is posted on the main thread.
 */
package ad.shower;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.zxing.client.android.util.ToastUtil;
import util.DebugConfig;
import util.NetworkUtils;

import com.prisario.adv.request.RequestBuilder;

import agent.AdAgent;
import agent.AdListener;

import exit.ExitAdHelper;
import exit.ExitAdUtils;
import exit.ExitDialog;

import limit.LimitConfig;
import log.LogUtils;

import ads.AdManager;

public class ExitShower extends AdShower {

    private Activity activity;
    /**
     * Milliseconds between the ad closing and the finish step; when zero or less,
     * ExitAdUtils.onOpened is also skipped on open.
     */
    private int delayMillis = 2000; // 广告关闭后结束的延迟
    private boolean nativeEnabled = false;
    private boolean skipNative = false;
    private boolean exitAdEnabled = false; // 是否展示退出插页广告
    private boolean exitDialogEnabled = true;
    private boolean showDialog = true; // 没广告是否需要展示弹窗
    private boolean interstitialEnabled = true;
    private boolean adEnabled = true;
    private Runnable callback;

    /**
     * Bound to the main looper, so the delayed finish runs on the UI thread whichever thread the
     * close event arrives on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ExitShower(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canShow() {
        // exitAdEnabled starts false, so unless it is changed this returns false whatever
        // AdManager reports.
        return exitAdEnabled
                && !AdManager.isLoaded()
                && AdManager.getBoolOverride(2, true);
    }

    /**
     * 展示广告
     */
    @Override
    public void show(AdAgent ad, boolean countOver) {
        final String nativeAdUnitId;
        // Prefers the exit-specific native unit when at least one id is configured for it,
        // otherwise falls back to the general native unit; the choice feeds both the debug message
        // and ExitDialog.
        if (RequestBuilder.getAdIdCount("ADMOB_NATIVE_EXIT") > 0) {
            nativeAdUnitId = "ADMOB_NATIVE_EXIT";
        } else {
            nativeAdUnitId = "ADMOB_NATIVE";
        }

        if (DebugConfig.exitDebugEnabled && !exitAdEnabled) {
            String message = !showDialog ?
                    "当前未使用退出插页广告并且不显示退出弹窗!" :
                    (!AdManager.getBoolOverride(4, true))
                            ? "当前未使用退出插页广告并且原生广告也被禁用!"
                            : 0 == RequestBuilder.getAdIdCount(nativeAdUnitId)
                            ? "当前未使用退出插页广告并且没有原生广告id!"
                            : "当前未使用退出插页广告";

            ToastUtil.showToast(activity, message);
        }

        // Once AdManager.isLoaded() is true, no ad or dialog is shown and the exit finishes
        // immediately.
        if (AdManager.isLoaded()) {
            finishRunnable.run();
            return;
        }

        final boolean isConnected = NetworkUtils.isConnected(activity); // 网络

        if (LogUtils.isDebug()) {
            Log.i("ExitShower", "con1:" + exitDialogEnabled + " con2:" + AdManager.isRefreshEnabled()
                    + " con3:" + LimitConfig.isExitAllowed() + " con4:" + isConnected);
        }

        // All four conditions are needed for the exit-ad flow. If any fails, a dialog appears only
        // when there is no ad, showDialog is set and the device is online; every other case
        // displays the ad or, with no ad, finishes at once. Example: offline with an ad goes to
        // showNativeThenExit.
        if (exitDialogEnabled && AdManager.isRefreshEnabled() && LimitConfig.isExitAllowed() && isConnected) {
            // 展示退出广告
            ExitAdHelper.ExitChoiceListener listener = (adShown, exit) -> handleExitChoice(ad, adShown, exit);
            ExitAdHelper.launchExitAd(activity, listener, nativeEnabled, skipNative, adEnabled, exitAdEnabled);
        } else if (ad == null && showDialog && isConnected) {
            ExitDialog.show(activity, nativeAdUnitId, nativeEnabled, true, finishRunnable);
        } else {
            showNativeThenExit(ad);
        }
    }

    private void handleExitChoice(AdAgent ad, boolean adShown, boolean exit) {
        // adShown is not consulted; only a choice to exit continues, by displaying the ad passed
        // to show, or finishing if there is none.
        if (exit) {
            showNativeThenExit(ad);
        }
    }

    private void showNativeThenExit(AdAgent ad) {
        if (ad != null) {
            ad.addListener(new AdListener() {
                @Override
                public void onAdLoaded(boolean loaded) {

                }

                @Override
                public void onAdUsed() {

                }

                @Override
                public void onAdOpened() {
                    if (delayMillis > 0) {
                        ExitAdUtils.onOpened(activity, interstitialEnabled);
                    }
                }

                @Override
                public void onAdClosed() {
                    // 广告关闭后, 设置延时跳转
                    handler.postDelayed(() -> finishExit(), delayMillis);
                }

                private void finishExit() {
                    ExitAdUtils.hide();
                    finishRunnable.run();
                }
            });
            ad.display(activity);
        } else {
            finishRunnable.run();
        }
    }

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // The caller's callback runs before AdManager.pause is called.
            if (callback != null) {
                callback.run();
            }

            AdManager.pause();
        }
    };

    public int getDelayMillis() {
        return delayMillis;
    }

    public boolean isNativeEnabled() {
        return nativeEnabled;
    }

    public boolean isSkipNative() {
        return skipNative;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public boolean isExitAdEnabled() {
        return exitAdEnabled;
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public boolean isExitDialogEnabled() {
        return exitDialogEnabled;
    }

    public boolean isInterstitialEnabled() {
        return interstitialEnabled;
    }

    public ExitShower setSkipNative(boolean skipNative) {
        this.skipNative = skipNative;
        return this;
    }

    public ExitShower setCallback(Runnable r) {
        this.callback = r;
        return this;
    }
}
