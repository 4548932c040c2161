package filter;

import android.app.Activity;

/**
 * Tells which screen is the scanner (capture) screen.
 */
public interface ActivityPredicate {

    /**
     * True only for the scanner screen.
     */
    boolean matches(Activity activity);
}
