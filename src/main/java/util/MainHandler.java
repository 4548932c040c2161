/*
 * Lazily creates a single Handler bound to the main looper, so work posted to it runs on the UI
 * thread.
 */
package util;

import android.os.Handler;
import android.os.Looper;

/** The one Handler of the main thread. */
public class MainHandler extends Handler {
    private static MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) instance = new MainHandler();
        return instance;
    }
}
