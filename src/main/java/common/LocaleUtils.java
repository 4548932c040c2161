package common;

import android.content.Context;
import android.view.View;

/** Facts about the current locale's layout. */
public class LocaleUtils {

    /** True when the context lays text out right to left, as in Arabic or Hebrew. */
    public static boolean isRtl(Context context) {
        // Follows the context's configuration, so a context with a changed locale answers for that
        // locale.
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
