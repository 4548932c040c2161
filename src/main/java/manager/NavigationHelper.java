package manager;

import android.app.Activity;

import app.core.AdManager;

import com.prisario.appwall.AppWallManager;

/**
 * Flow steps of the scanner screen and where their ads and the app wall come in.
 */
public class NavigationHelper {

    /**
     * Back on the scanner screen: the exit ad (or dialog) decides when exit runs.
     */
    public static void onExit(Activity activity, Runnable exit) {
        AdManager.showExitAd(activity, exit);
    }

    public static void onFirstCreate(Activity activity) {
        AdManager.onLaunch(activity);
    }

    /**
     * Shows the interstitial marked pending when a child screen was opened.
     */
    public static void onMainResume(Activity activity) {
        AdManager.showPendingAd(activity);
    }

    public static void onBackToScanner(Activity activity, Runnable back) {
        // Runs back at once, with no ad in between.
        back.run();
    }

    public static void onAppWallClick(Activity activity) {
        AppWallManager.getInstance().skipGiftActivity(activity);
    }

    public static void onStartChildActivity(boolean started) {
        // True marks an interstitial as pending; onMainResume shows it when the scanner screen
        // comes back.
        AdManager.setInterstitialPending(started);
    }
}
