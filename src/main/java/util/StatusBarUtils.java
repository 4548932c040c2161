package util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Colours and modes of the status and navigation bars. */
public class StatusBarUtils {

    /** Lets the window draw the bars' backgrounds. */
    public static void initWindow(Activity activity) {
        Window window = activity.getWindow();
        // A translucent status bar overrides the colour set with setStatusBarColor, so the flag is
        // cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /** A transparent status bar with the content drawn beneath it. */
    public static void setTransparent(Activity activity) {
        initWindow(activity);
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // ORs into the current flags, so visibility settings already made stay.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Dark or light status bar icons; the last argument is kept for callers and not used. */
    public static void setTextMode(Activity activity, boolean dark, int unused) {
        // The icon flag is applied only from API 23; below that the call does nothing.
        setLightFlag(activity.getWindow(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, dark);
    }

    public static void setNavigationBarStyle(Activity activity, int color, boolean darkIcons) {
        Window window = activity.getWindow();
        window.setNavigationBarColor(color);
        // The light navigation bar flag exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setLightFlag(window, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, darkIcons);
        }
    }

    public static void setStatusBarColor(Window window, int color, boolean darkIcons) {
        // Without this flag the window does not draw the colour set next.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        setLightFlag(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, darkIcons);
    }

    private static void setLightFlag(Window window, int flag, boolean on) {
        // Light bar flags exist from API 23; on older devices the icons stay as they are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = window.getDecorView();
        int vis = decor.getSystemUiVisibility();
        // Sets or clears only this bit and keeps the others.
        decor.setSystemUiVisibility(on ? vis | flag : vis & ~flag);
    }
}
