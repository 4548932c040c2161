/*
 * Loads and shows a rewarded interstitial ad through the Google Mobile Ads RewardedInterstitialAd
 * API and passes its events to the inherited listener. loadAd starts an asynchronous load, and its
 * callback keeps the ad in rewardedInterstitialAd. showAd needs that ad and an Activity: it sets a
 * full-screen callback, then shows the ad with a reward listener. destroyAd detaches the callback
 * and clears the field. rewardStatus goes to 1 when the ad is displayed and to 2 when the reward
 * is earned. The agent reports type code 7.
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
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

public class RewardedInterstitialAgent extends FullScreenAdAgent {

    /**
     * Null before a successful load and after destroyAd; showAd refuses to run while it is null.
     */
    private RewardedInterstitialAd rewardedInterstitialAd;
    //激励广告状态 0：未展示  1：展示成功  2：发放奖励
    private int rewardStatus = 0;

    protected RewardedInterstitialAgent(Context context, String adUnitId, String position, int clickCount, int maxImpressions) {
        super(context, adUnitId, position, clickCount, maxImpressions);
    }

    @Override
    public int getAdType() {
        return 7;
    }

    @Override
    protected void loadAd(String adUnitId) {
        // The call returns at once and the result arrives later in one of the callbacks below, so
        // the field is not set when loadAd returns.
        RewardedInterstitialAd.load(getContext(), adUnitId, AdManager.buildAdRequest(), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(Object o) {
                onRewardedInterstitialAdLoaded((RewardedInterstitialAd) o);
            }

            // Not marked @Override; the overridden onAdLoaded(Object) hands the loaded ad here,
            // which stores it and notifies the listener.
            public void onRewardedInterstitialAdLoaded(final RewardedInterstitialAd rewardedInterstitialAd) {
                super.onAdLoaded(rewardedInterstitialAd);
                // The ad is assigned before the listener fires, so showing it from inside
                // onAdLoaded already has an ad to show.
                RewardedInterstitialAgent.this.rewardedInterstitialAd = rewardedInterstitialAd;
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(final LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed load leaves the previously stored ad untouched and only forwards the
                // error.
                listener.onAdFailedToLoad(loadAdError);
            }
        });
        if (DebugConfig.debug) {
            // Logs under the same tag as the rewarded-ad agent, so the two agents' messages share
            // one filter.
            Log.v("RewardAdAgent", "loadAdByOrder:" + this.toString());
        }
    }

    @Override
    protected void destroyAd() {
        if (rewardedInterstitialAd != null) {
            // Clearing the callback first means a dropped ad can no longer call onAdClosed or
            // onAdOpened on the listener.
            rewardedInterstitialAd.setFullScreenContentCallback(null);
        }
        rewardedInterstitialAd = null;
    }

    @Override
    protected boolean showAd(Activity activity) {
        if (DebugConfig.debug) {
            Log.e("RewardAdAgent", "showAd:11111");
        }
        // With no loaded ad or no Activity, it returns false and sets no callback. True only means
        // the show call was made.
        if (rewardedInterstitialAd == null || activity == null) {
            return false;
        }
        if (DebugConfig.debug) {
            Log.e("RewardAdAgent", "showAd:2222");
        }
        // Registered before show so no event is missed. Both dismissal and a failed show end in
        // onAdClosed.
        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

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
                // 1 means the ad reached the screen; it becomes 2 only if the reward listener
                // below fires.
                rewardStatus = 1;
                listener.onAdOpened();
            }
        });
        rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                if (DebugConfig.debug) {
                    Log.e("RewardAdAgent", "onUserEarnedReward:");
                }
                // Set independently of dismissal, so closing the ad early leaves the status at 1.
                rewardStatus = 2;
            }
        });
        return true;
    }
}
