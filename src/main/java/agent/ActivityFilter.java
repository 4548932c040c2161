package agent;

import android.app.Activity;

/**
 * Tells which screens the ads module counts as the app's own screens.
 */
public interface ActivityFilter {

    /**
     * True when the screen counts as one of the app's own screens.
     */
    boolean matches(Activity activity);
}
