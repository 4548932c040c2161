package util;

import android.util.Log;

/**
 * The app's debug and logging switches. All are off in a release; messages are written to the
 * Android log only while {@link #debug} is on.
 */
public class DebugConfig {
    public static boolean DEBUG = false;
    /**
     * Only this flag gates the log methods below; DEBUG and the other flags do not.
     */
    public static boolean debug = false;
    public static boolean enabled = false;
    public static boolean logEnabled = false;
    public static boolean exitDebugEnabled = false;

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into "null", since the Android log does not take a
        // null message.
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        if (debug) Log.w(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        if (debug) Log.e("DebugConfig", String.valueOf(msg));
    }

    public static void error(String tag, Throwable e) {
        // The throwable's text is the message, and its stack trace is logged with it.
        if (debug) Log.e(tag, String.valueOf(e), e);
    }

    public static void logError(String tag, Throwable e) {
        error(tag, e);
    }
}
