package exit;

import android.app.Activity;

/**
 * Plain stand-in for the cover shown while the exit interstitial is up (the ad service is not
 * rebuilt): no interstitial opens, so there is nothing to cover or hide.
 */
public class ExitAdUtils {

    /**
     * Does nothing, whatever the flag.
     */
    public static void onOpened(Activity activity, boolean interstitialEnabled) {
    }

    public static void hide() {
    }
}
