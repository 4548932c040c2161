package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import common.AppInitializer;

/** Start-up of the app's context, and starting and ending screens. */
public class AndroidUtil {

    /** The second argument is taken as the app gives it. */
    public static void init(Context context, long time) {
        AppInitializer.getInstance().init(context);
    }

    public static void start(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        // Starting an activity from a non-activity context needs a new task, or the start is
        // refused.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void end(Activity activity) {
        // Skips a null activity or one already finishing, so repeated calls do nothing more.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
