/*
 * Shows an ad for an Activity and turns the ad's events into activity finishing and caller
 * callbacks. The shower registers itself as the ad's AdListener, so onAdOpened and onAdClosed
 * decide what happens after display, and each forwards to an optional delegate first. When no ad
 * is given it may open a gift recommendation instead; otherwise it acts as if the ad had closed at
 * once.
 */
package ad.shower;

import android.app.Activity;
import android.util.Log;

import util.DebugConfig;

import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftDisplayActivity;

import agent.AdAgent;
import agent.AdListener;
import filter.GiftFilter;
import ads.AdManager;
import wall.AppWall;

public class DefaultShower extends AdShower implements AdListener {

    public Activity activity;

    // 是否在打开广告后关闭Activity
    private boolean finishOnOpen;
    //广告关闭回调
    private Runnable closeCallback;
    //广告打开回调
    private Runnable openCallback;
    // 没有广告时是否展示礼物推荐
    private boolean giftEnabled = true;

    private AdListener delegate;

    public DefaultShower(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canShow() {
        // Allowed only while AdManager.isLoaded() is false and override flag 2 (default true)
        // holds; subclasses build their own checks on this result.
        return !AdManager.isLoaded() && AdManager.getBoolOverride(2, true);
    }

    @Override
    public void show(AdAgent ad, boolean countOver) {
        if (ad != null) {
            // The listener is added before display so that no open or close event raised during
            // display is missed.
            ad.addListener(this);
            ad.display(activity);
        } else {
            // 没有广告, 执行回调
            boolean giftOpened = false;
            // The gift path needs all three: the caller reported the count as over, gifts are
            // enabled on this shower, and the app wall is enabled.
            if (countOver && giftEnabled && RequestBuilder.isAppWallEnabled()) {
                GiftEntity entity = AppWall.getInstance().getGiftLoader().findGift(new GiftFilter(true));
                if (entity != null) {
                    GiftDisplayActivity.start(activity, entity, this);
                    giftOpened = true;
                }
            }
            // With no ad displayed and no gift opened, the close handling runs here directly,
            // finishing the activity first when finishOnOpen is set.
            if (!giftOpened) {
                if (finishOnOpen && activity != null) {
                    activity.finish();
                }
                if (closeCallback != null) {
                    closeCallback.run();
                }
            }
        }

    }

    public boolean isFinishOnOpen() {
        return finishOnOpen;
    }

    public boolean isGiftEnabled() {
        return giftEnabled;
    }

    public DefaultShower setCloseCallback(Runnable r) {
        this.closeCallback = r;
        return this;
    }

    @Override
    public void onAdLoaded(boolean loaded) {
        if (delegate != null) {
            delegate.onAdLoaded(loaded);
        }
        if (DebugConfig.logEnabled) {
            Log.v("DefaultShower", "onAdLoaded:" + loaded);
        }
    }

    @Override
    public void onAdClosed() {
        if (delegate != null) {
            delegate.onAdClosed();
        }
        if (closeCallback != null) {
            closeCallback.run();
        }
        if (DebugConfig.logEnabled) {
            Log.v("DefaultShower", "onAdClosed");
        }
    }

    @Override
    public void onAdUsed() {
        if (delegate != null) {
            delegate.onAdUsed();
        }
        if (DebugConfig.logEnabled) {
            Log.v("DefaultShower", "onAdUsed");
        }
    }

    @Override
    public void onAdOpened() {
        if (delegate != null) {
            delegate.onAdOpened();
        }
        // The delegate hears of the open before the activity is finished and before openCallback
        // runs.
        if (finishOnOpen && activity != null) {
            activity.finish();
        }
        if (openCallback != null) {
            openCallback.run();
        }
        if (DebugConfig.logEnabled) {
            Log.v("DefaultShower", "onAdOpened");
        }
    }
}
