package agent;

import android.app.Activity;

/**
 * A loaded ad that a shower can display. Part of the plain ad stand-in: no ad service fills one,
 * so ads.AdsManager never hands an agent to a shower.
 */
public interface AdAgent {

    /**
     * The listener gets the loaded, opened, used and closed events of this ad.
     */
    void addListener(AdListener listener);

    void removeListener(AdListener listener);

    void display(Activity activity);
}
