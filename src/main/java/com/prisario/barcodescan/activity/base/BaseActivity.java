/*
 * Base activity that the app's screens extend: it wraps the context through LanguageManager, sets
 * a transparent status bar and a white navigation bar, and on create registers with the event bus
 * and the language and update managers. On destroy it unregisters from the bus and the language
 * manager. It keeps a process-wide status-bar height: -1 means not yet checked, -2 means checked
 * with no taller cutout, and a positive value is a cutout inset used instead of the system height.
 * setActionBarHeight sizes a spacer from that value and, the first time on Android P or later,
 * measures the cutout after a delay and resizes.
 */
package com.prisario.barcodescan.activity.base;

import update.UpdateManager;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import common.AppInitializer;
import util.DisplayUtils;
import util.MainHandler;
import util.StatusBarUtils;

import bus.EventManager;

import language.LanguageManager;

import java.util.List;

import permission.PermissionHelper;

public class BaseActivity extends AppCompatActivity implements PermissionHelper.PermissionCallbacks {
    /**
     * Static, so one cutout check serves every activity in the process.
     */
    public static int mStatusBarHeight = -1;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static int getStatusHeight(Context context) {
        // Any value <= 0 (-1 unchecked, -2 no taller cutout) falls back to the system status bar
        // height from DisplayUtils.
        return mStatusBarHeight <= 0 ? DisplayUtils.getStatusBarHeight(context) : mStatusBarHeight;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity's base context is the one LanguageManager returns, so its resources come
        // from the wrapped context.
        super.attachBaseContext(LanguageManager.wrapContext(newBase));
    }

    /**
     * Subclasses override these two to choose light or dark bar text; both default to dark text.
     */
    public boolean isBlackNavigationBarText() {
        return true;
    }

    public boolean isBlackStatusBarText() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageManager.onConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // App-wide setup runs before the bus registration and bar styling below.
        AppInitializer.getInstance().init(getApplication());
        EventManager.getInstance().register(this);
        StatusBarUtils.initWindow(this);
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setTextMode(this, isBlackStatusBarText(), 0);
        StatusBarUtils.setNavigationBarStyle(this, Color.WHITE, isBlackNavigationBarText());
        LanguageManager.onCreate(this, savedInstanceState);
        UpdateManager.getInstance().init(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().unregister(this);
        LanguageManager.onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        LanguageManager.onResume(this);
    }

    public void setActionBarHeight() {
        setActionBarHeight(findViewById(android.R.id.content));
    }

    public void setActionBarHeight(View root) {
        // Looked up by name, so a layout without this id gets 0 here and is skipped.
        int resId = getResources().getIdentifier("action_bar_margin_top", "id", getPackageName());
        if (resId > 0) {
            View view = root.findViewById(resId);
            if (view != null) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // A view not yet attached may have no layout params; a match-parent width with
                // zero height is created so that the height can be set.
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                }
                layoutParams.height = getStatusHeight(this);
                view.setLayoutParams(layoutParams);
            }
        }
        // Once per process: detect a display cutout taller than the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && mStatusBarHeight == -1) {
            // The 500 ms delay gives the root view time to attach; if insets or the cutout are
            // still null, nothing is recorded and mStatusBarHeight stays -1, so a later call
            // checks again.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WindowInsets rootWindowInsets = root.getRootWindowInsets();
                    if (rootWindowInsets != null) {
                        DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                        if (displayCutout != null) {
                            // The 3 dp margin ignores a cutout only slightly taller than the
                            // status bar; with a 72 px bar and a 9 px offset at 3x density the
                            // threshold is 81 px, so a 90 px inset is used and an 80 px inset
                            // records -2.
                            int offset = DisplayUtils.dpToPx(BaseActivity.this, 3);
                            int safeInsetTop = displayCutout.getSafeInsetTop();
                            if (safeInsetTop > DisplayUtils.getStatusBarHeight(BaseActivity.this) + offset) {
                                mStatusBarHeight = safeInsetTop;
                                // Runs again with the new height; mStatusBarHeight is no longer
                                // -1, so no further check is scheduled.
                                setActionBarHeight(root);
                            } else {
                                mStatusBarHeight = -2;
                            }
                        }
                    }
                }
            }, 500L);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }
}
