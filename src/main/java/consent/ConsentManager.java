package consent;

import android.content.Context;

/**
 * Plain stand-in for the ad consent service (not rebuilt): it keeps the settings it is given and
 * asks no one.
 */
public class ConsentManager {

    private static final ConsentManager INSTANCE = new ConsentManager();

    private Context context;
    private ConsentConfig config;

    public static ConsentManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ConsentConfig config) {
        // Keeps the application context, so the singleton holds no activity; context must not be
        // null.
        this.context = context.getApplicationContext();
        this.config = config;
    }
}
