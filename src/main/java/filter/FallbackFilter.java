package filter;

import android.app.Activity;

/**
 * Decides whether the fallback ad may show over the given screen.
 */
public interface FallbackFilter {

    /**
     * False keeps the fallback ad off this screen.
     */
    boolean canShow(Activity activity);
}
