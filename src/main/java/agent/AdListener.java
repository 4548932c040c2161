package agent;

/**
 * Events of one ad: loaded (or failed), opened, used and closed.
 */
public interface AdListener {

    /**
     * loaded is false when the ad failed to load.
     */
    void onAdLoaded(boolean loaded);

    void onAdClosed();

    void onAdUsed();

    void onAdOpened();
}
