/*
 * Reads and writes one named SharedPreferences file, resolving it from AppInitializer's context on
 * each call.
 */
package preference;

import android.content.Context;
import android.content.SharedPreferences;

import common.AppInitializer;

/**
 * A named SharedPreferences file of the app.
 */
public class PreferenceStore {
    private final String name;

    public PreferenceStore(String name) {
        this.name = name;
    }

    /**
     * AppInitializer.init must have run first; before that getContext returns null and this call
     * throws NullPointerException.
     */
    private SharedPreferences prefs() {
        return AppInitializer.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the new value is visible to reads in this
        // process at once.
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
