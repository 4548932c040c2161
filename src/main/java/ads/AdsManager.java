package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

import ad.shower.AdShower;
import util.DebugConfig;

/**
 * Plain stand-in for the ad engine: the ad service is not rebuilt, so no ad is ever loaded. Each
 * show hands the shower no agent, and the shower's own no-ad branch runs its callbacks.
 */
public class AdsManager {

    private static final String TAG = "AdsManager";
    private static final AdsManager INSTANCE = new AdsManager();

    private Context context;
    private AdsConfig config;
    private final Set<String> preloaded = new LinkedHashSet<>();

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            // Only the application context is kept, so the singleton never holds an activity. A
            // null context leaves the earlier one in place.
            this.context = context.getApplicationContext();
        }
    }

    public void initWithConfig(Context context, AdsConfig config) {
        init(context);
        this.config = config;
    }

    /**
     * Records the keys asked for; nothing is loaded.
     */
    public void preload(String... keys) {
        // The set is ordered, so a repeated key is kept once, at its first position.
        for (String key : keys) {
            preloaded.add(key);
        }
    }

    public void showDebugInfo() {
        Log.i(TAG, "ad stand-in, no ads load; context=" + context + " config=" + config
                + " preloaded=" + preloaded);
    }

    /**
     * Asks the shower as the engine does; with no ad the shower gets a null agent.
     */
    public void show(String key, AdShower shower) {
        // canShow is still asked first, so the shower's own count check runs as it would with an
        // ad. Its answer goes on with the null agent.
        boolean countOver = shower.canShow();
        DebugConfig.log(TAG, "show " + key + " countOver=" + countOver + ": no ad");
        shower.show(null, countOver);
    }

    /**
     * Shows the pending interstitial; there is none, so only the callback runs.
     */
    public void showAd(Activity activity, Runnable callback) {
        // A null callback is allowed. The activity is not used.
        if (callback != null) {
            callback.run();
        }
    }
}
