package common;

import android.content.Context;

/** Holds the application context and starts the app's services once. */
public class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();
    private Context context;
    private boolean started;

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    /** May be called any number of times; the first context given is kept. */
    public void init(Context context) {
        if (this.context == null && context != null) {
            // Keeps the application context when there is one, so an activity given here is not
            // held past its life.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public Context getContext() {
        return context;
    }

    /** Starts the app's services; later calls do nothing. */
    public synchronized void start() {
        // Without a context nothing starts and started stays false, so a call after init can still
        // start.
        if (started || context == null) return;
        started = true;
        com.prisario.appwall.AppWallManager.getInstance().init(context, null);
    }
}
