package agent;

import android.app.Activity;

/**
 * Decides whether an ad may show over the given screen.
 */
public interface ShowFilter {

    /**
     * False keeps the ad from showing over that activity.
     */
    boolean canShow(Activity activity);
}
