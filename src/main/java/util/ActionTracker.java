package util;

import android.app.Activity;

/**
 * Stand-in for the analytics service that counted generator actions: it records nothing, so the
 * screens that report an action run without that service.
 */
public class ActionTracker {

    /**
     * Ignores both arguments; null is accepted for either.
     */
    public static void track(String event, Activity activity) {
    }
}
