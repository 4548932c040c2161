package privacy;

import android.app.Activity;

/**
 * Plain stand-in for the ad consent form (the consent service is not rebuilt): there is no form
 * to show, so it answers at once that the consent step is done (result 0).
 */
public class AdPrivacy {

    public static final int RESULT_DONE = 0;

    /**
     * The listener is called before this returns, on the caller's thread; with no listener set,
     * nothing happens.
     */
    public static void request(Activity activity, PrivacyOptions options) {
        if (options.getListener() != null) {
            options.getListener().onResult(RESULT_DONE);
        }
    }
}
