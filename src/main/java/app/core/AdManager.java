/*
 * Sets up ads and consent through the shared AdsManager and ConsentManager singletons, and offers
 * static helpers that show each interstitial slot. initSdk initializes consent, gives AdsManager
 * two activity predicates (the scanner screen and BaseActivity subclasses), preloads six ad keys
 * and then calls onInitComplete. requestConsent runs a privacy request whose listener either
 * preloads the same keys or starts AppInitializer. A static flag set by setInterstitialPending is
 * consumed at most once by showPendingAd.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import ads.AdsConfig;
import ads.AdsManager;

import agent.ActivityFilter;

import com.google.zxing.client.android.home.CaptureActivity;
import com.prisario.barcodescan.activity.base.BaseActivity;

import consent.ConsentConfig;
import consent.ConsentManager;

import filter.ActivityPredicate;

import privacy.AdPrivacy;
import privacy.OnPrivacyResultListener;
import privacy.PrivacyOptions;

import ad.shower.ExitShower;
import ad.shower.LimitShower;
import ad.shower.TimedShower;

import common.AppInitializer;
import util.DebugConfig;

/**
 * Ad entry point.
 */
public class AdManager {

    /**
     * Static, so one flag is shared by every activity; showPendingAd clears it before showing.
     */
    private static boolean interstitialPending;

    /**
     * Request user privacy consent and react to its result.
     */
    public static void requestConsent(final Activity activity) {
        // Consent is marked required. The listener acts on only two result codes, and any other
        // code does nothing.
        AdPrivacy.request(activity, new PrivacyOptions()
                .setConsentRequired(true)
                .setListener(new OnPrivacyResultListener() {
                    @Override
                    public void onResult(int result) {
                        if (result == AdPrivacy.RESULT_DONE) {
                            // These are the same six keys, in the same order, as the preload in
                            // initSdk.
                            AdsManager.getInstance().preload(
                                    "ADMOB_INTERSTITIAL_MAIN",
                                    "ADMOB_BANNER",
                                    "ADMOB_INTERSTITIAL_FEATURES",
                                    "ADMOB_INTERSTITIAL_EXIT",
                                    "ADMOB_APP_OPEN",
                                    "ADMOB_NATIVE");

                        } else if (result == 1) {
                            // Reached only for result code 1.
                            AppInitializer.getInstance().start();
                        }
                    }
                }));
    }

    /**
     * Basic init of the ad module.
     */
    public static void initAds(Context context) {
        AdsManager.getInstance().init(context);
    }

    /**
     * Full init — sets up consent, ad filters and preloads the ads.
     */
    public static void initSdk(Context context) {
        // Initialize consent management
        ConsentManager.getInstance().init(context, new ConsentConfig()
                .setTestMode(false));


        // Matches the scanner page (CaptureActivity)
        ActivityPredicate captureFilter = new ActivityPredicate() {
            @Override
            public boolean matches(Activity activity) {
                // Because this is an instanceof check, subclasses of CaptureActivity match as
                // well.
                return activity instanceof CaptureActivity;
            }
        };
        // Matches BaseActivity subclasses
        ActivityFilter baseFilter = new ActivityFilter() {
            @Override
            public boolean matches(Activity activity) {
                // Every BaseActivity subclass matches this check.
                return activity instanceof BaseActivity;
            }
        };
        // Both predicates travel inside the config, so they are in place before initWithConfig
        // runs and before preload is requested.
        AdsConfig adsConfig = new AdsConfig()
                .setCaptureFilter(captureFilter)
                .setBaseFilter(baseFilter);

        // Initialize ad system
        AdsManager.getInstance().initWithConfig(context, adsConfig);

        // Preload all ad resources
        AdsManager.getInstance().preload(
                "ADMOB_INTERSTITIAL_MAIN",
                "ADMOB_BANNER",
                "ADMOB_INTERSTITIAL_FEATURES",
                "ADMOB_INTERSTITIAL_EXIT",
                "ADMOB_APP_OPEN",
                "ADMOB_NATIVE");

        if (DebugConfig.enabled) {
            // Runs only when DebugConfig.enabled is set.
            AdsManager.getInstance().showDebugInfo();
        }

        // Called last, after preload is requested; its body is empty.
        onInitComplete(context);
    }

    /**
     * Empty, and nothing in this class calls it.
     */
    public static void onLaunch(Context context) {
    }

    /**
     * Init completed callback.
     */
    public static void onInitComplete(Context context) {
    }

    public static void setInterstitialPending(boolean pending) {
        // Only records the request; nothing is shown until showPendingAd runs.
        interstitialPending = pending;
    }

    // ==================== Ad Show Methods ====================

    /**
     * Feature interstitial.
     */
    public static void showFeatureAd(Activity activity, Runnable callback) {
        // Uses LimitShower with the argument "none" and a limit of 5, and the callback is attached
        // as the close callback.
        AdsManager.getInstance().show("ADMOB_INTERSTITIAL_FEATURES",
                new LimitShower(activity, "none")
                        .withCloseCallback(callback)
                        .setLimit(5));
    }

    /**
     * Main interstitial.
     */
    public static void showMainAd(Activity activity, Runnable callback) {
        // Uses TimedShower with finishOnComplete set to true and the given callback.
        AdsManager.getInstance().show("ADMOB_INTERSTITIAL_MAIN",
                new TimedShower(activity)
                        .setFinishOnComplete(true)
                        .setCallback(callback));
    }

    /**
     * Exit interstitial.
     */
    public static void showExitAd(Activity activity, Runnable callback) {
        // Uses ExitShower with skipNative set to false and the given callback.
        AdsManager.getInstance().show("ADMOB_INTERSTITIAL_EXIT",
                new ExitShower(activity)
                        .setSkipNative(false)
                        .setCallback(callback));
    }

    /**
     * Show interstitial if pending.
     */
    public static void showPendingAd(Activity activity) {
        if (interstitialPending) {
            // Cleared before showAd, so a second call made during showAd finds the flag false and
            // shows nothing.
            interstitialPending = false;
            // No callback is passed here; null goes in as the second argument.
            AdsManager.getInstance().showAd(activity, null);
        }
    }
}
