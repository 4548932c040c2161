package util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/** Sizes of the display: dp/sp to px, the screen, the status bar, and the screen's orientation. */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 1 dp at density 1.5 is 1.5 px, plus 0.5 is
        // 2 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        // Same rounding as dpToPx, with the user's font scale included.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static float px2sp(Context context, float px) {
        // Not rounded; scaledDensity includes the user's font scale.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getScreenWidth(Context context) {
        // widthPixels follows the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The height of the usable area, or with includeNavigationBar the whole display's. */
    public static int getScreenHeight(Context context, boolean includeNavigationBar) {
        if (!includeNavigationBar) {
            return getScreenHeight(context);
        }
        // getRealMetrics includes system decorations such as the navigation bar, which the
        // resources' metrics leave out.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /** A fraction of the screen width in px, e.g. 0.9f gives 90 %. */
    public static int screenWidthFraction(Context context, float fraction) {
        // The product is truncated, not rounded: 1081 px at 0.5f gives 540.
        return (int) (getScreenWidth(context) * fraction);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension; 24 dp is the fallback
        // then.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dpToPx(context, 24);
    }

    public static boolean isTablet(Context context) {
        // Masks out the size bits; large and xlarge both count as tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    /** Offsets are given in dp on screens denser than mdpi, where px and dp differ. */
    public static boolean usesDpOffset(Context context) {
        // At exactly mdpi, density 1.0, this is false.
        return context.getResources().getDisplayMetrics().density > 1f;
    }

    /** Locks the activity to portrait or landscape, as the preference preferences_orientation says. */
    public static void rotateScreen(Activity activity) {
        // Defaults to portrait when the preference was never saved.
        boolean portrait = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preferences_orientation", true);
        activity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
