package com.google.zxing.client.android.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import tool.scanner.qrscan.barcodescan.R;

/**
 * Small screen helpers: text sharing and the navigation bar height.
 */
public class Utils {

    /**
     * Offers the text to the apps that take plain text.
     */
    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser asks the user to pick the target app each time, titled with the share
        // button's label.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.result_btn_share)));
    }

    /**
     * The system's navigation bar height in pixels, or 0 when the system defines none.
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, hence the fallback.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
