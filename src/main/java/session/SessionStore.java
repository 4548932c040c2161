package session;

import android.content.Context;
import android.content.SharedPreferences;

import common.AppInitializer;

/**
 * The ad sessions of this install, kept in the app's preferences: whether the first session is
 * still to come, how many sessions there were, and whether a restart is pending.
 */
public class SessionStore {

    private static final String PREFS = "ad_session";

    /**
     * AppInitializer must hold a context before any call; the preferences are fetched on every
     * call.
     */
    private static SharedPreferences prefs() {
        return AppInitializer.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isFirstSession() {
        // Defaults to true, so a fresh install starts in its first session.
        return prefs().getBoolean("first_session", true);
    }

    public static void setFirstSession(boolean first) {
        // apply() writes in the background, but a read right after already sees the new value.
        prefs().edit().putBoolean("first_session", first).apply();
    }

    public static int getSessionCount() {
        return prefs().getInt("session_count", 0);
    }

    public static void setSessionCount(int count) {
        prefs().edit().putInt("session_count", count).apply();
    }

    public static void setRestartPending(boolean pending) {
        prefs().edit().putBoolean("restart_pending", pending).apply();
    }
}
