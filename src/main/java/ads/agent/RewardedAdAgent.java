/*
 * Loads and shows a rewarded full-screen ad through the Google Mobile Ads RewardedAd API and
 * passes its events to the inherited listener. loadAd starts an asynchronous load, and its
 * callback stores the ad in rewardedAd. showAd needs that stored ad and an Activity: it attaches a
 * full-screen callback and then shows the ad. destroyAd detaches the callback and drops the ad.
 * rewardStatus moves to 1 when the ad appears and to 2 when the user earns the reward.
 */
package ads.agent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import ads.AdManager;

import util.DebugConfig;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * 激励广告代理
 */
public class RewardedAdAgent extends FullScreenAdAgent {

    /**
     * Null until a load succeeds, and null again after destroyAd.
     */
    private RewardedAd rewardedAd;
    //激励广告状态 0：未展示  1：展示成功  2：发放奖励
    private int rewardStatus = 0;

    protected RewardedAdAgent(Context context, String adUnitId, String position, int clickCount, int maxImpressions) {
        super(context, adUnitId, position, clickCount, maxImpressions);
    }

    @Override
    public int getAdType() {
        return 5;
    }

    @Override
    protected void loadAd(String adUnitId) {
        // The load is asynchronous, so this method returns before either callback runs and
        // rewardedAd stays null until onAdLoaded fires.
        RewardedAd.load(getContext(), adUnitId, AdManager.buildAdRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(Object o) {
                onRewardedAdLoaded((RewardedAd) o);
            }

            // Carries no @Override; the overridden onAdLoaded(Object) above hands the loaded ad
            // here, which stores it and notifies the listener.
            public void onRewardedAdLoaded(final RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                // The ad is stored on the outer agent before the listener is told, so a listener
                // that calls showAd from onAdLoaded finds it.
                RewardedAdAgent.this.rewardedAd = rewardedAd;
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(final LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // On failure rewardedAd keeps whatever it held before; only the listener learns of
                // the error.
                listener.onAdFailedToLoad(loadAdError);
            }
        });
        if (DebugConfig.debug) {
            Log.v("RewardAdAgent", "loadAdByOrder:" + this.toString());
        }
    }

    @Override
    protected void destroyAd() {
        if (rewardedAd != null) {
            // Detaching the callback keeps later dismiss or show events of the dropped ad from
            // reaching the listener.
            rewardedAd.setFullScreenContentCallback(null);
        }
        rewardedAd = null;
    }

    @Override
    protected boolean showAd(Activity activity) {
        if (DebugConfig.debug) {
            Log.e("RewardAdAgent", "showAd:11111");
        }
        // Returns false with no state change when nothing has loaded or no Activity is given. A
        // true result only means show was requested, not that the ad appeared.
        if (rewardedAd == null || activity == null) {
            return false;
        }
        if (DebugConfig.debug) {
            Log.e("RewardAdAgent", "showAd:2222");
        }
        // The callback is set before show so that the opened, dismissed and failed-to-show events
        // are all caught. Dismissal and show failure both report onAdClosed, so the listener gets
        // the same call for both.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                listener.onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                listener.onAdClosed();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                rewardStatus = 1;
                listener.onAdOpened();
            }
        });
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                if (DebugConfig.debug) {
                    Log.e("RewardAdAgent", "onUserEarnedReward:");
                }
                // The reward is recorded apart from dismissal, so a user who closes the ad before
                // earning it leaves the status at 1.
                rewardStatus = 2;
            }
        });
        return true;
    }
}
