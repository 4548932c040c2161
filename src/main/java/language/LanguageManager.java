package language;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's language. With the language option on (preferences_language, read through the
 * callback App sets) the screens follow the device's language; with it off they use the app's
 * default language, English. A change restarts the open screens.
 */
public class LanguageManager {

    public interface LanguageCallback {
        boolean isLanguageEnabled();
    }

    private static LanguageCallback callback;
    /**
     * Parallel lists: appliedStates at index i holds the language setting that activities at index
     * i was created under. Add and remove in both at once to keep the indexes matched.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private static final List<Boolean> appliedStates = new ArrayList<>();

    public static void setCallback(LanguageCallback languageCallback) {
        callback = languageCallback;
    }

    private static boolean isEnabled() {
        return callback != null && callback.isLanguageEnabled();
    }

    private static Locale targetLocale() {
        // With the option on, the device locale comes from the system resources, which the app's
        // own locale change leaves untouched.
        return isEnabled() ? Resources.getSystem().getConfiguration().locale : Locale.ENGLISH;
    }

    /** Puts the app's locale into the configuration and the context's resources. */
    public static void applyConfiguration(Context context, Configuration config) {
        Locale locale = targetLocale();
        if (config != null) {
            config.setLocale(locale);
        }
        Resources res = context.getResources();
        // A copy, so the resources change only through updateConfiguration, and only when the
        // locale differs.
        Configuration current = new Configuration(res.getConfiguration());
        if (!locale.equals(current.locale)) {
            current.setLocale(locale);
            res.updateConfiguration(current, res.getDisplayMetrics());
        }
    }

    public static Context wrapContext(Context base) {
        applyConfiguration(base, null);
        return base;
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        applyConfiguration(activity, newConfig);
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        // Records the setting at creation for onResume to compare.
        appliedStates.add(isEnabled());
    }

    public static void onDestroy(Activity activity) {
        int index = activities.indexOf(activity);
        if (index >= 0) {
            activities.remove(index);
            appliedStates.remove(index);
        }
    }

    /** A screen created under the other language setting is restarted. */
    public static void onResume(Activity activity) {
        int index = activities.indexOf(activity);
        // Only a screen created under the other setting restarts, so an ordinary return does
        // nothing.
        if (index >= 0 && appliedStates.get(index) != isEnabled()) {
            appliedStates.set(index, isEnabled());
            activity.recreate();
        }
    }

    /** Restarts the given screen now; the others restart when they come back. */
    public static void restart(Activity activity) {
        // Updates the application resources first, so screens created after this get the new
        // locale.
        applyConfiguration(activity.getApplicationContext(), null);
        int index = activities.indexOf(activity);
        if (index >= 0) {
            // Marked current, so this screen's own onResume does not restart it a second time.
            appliedStates.set(index, isEnabled());
        }
        activity.recreate();
    }
}
