package app.core;

import android.app.Activity;

/**
 * Ad steps of the start (splash) and of screens opened fresh.
 */
public class StartupHelper {

    /**
     * This only hands the activity to AdManager.initAds.
     */
    public static void preload(Activity activity) {
        AdManager.initAds(activity);
    }

    /**
     * Shows the start ad, then runs next; with no ad, next runs at once.
     */
    public static void showAdThen(Activity activity, Runnable next) {
        AdManager.showMainAd(activity, next);
    }

    /**
     * The feature screen counterpart of showAdThen. next is passed to AdManager.showFeatureAd.
     */
    public static void showAd(Activity activity, Runnable next) {
        AdManager.showFeatureAd(activity, next);
    }
}
