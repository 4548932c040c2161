/*
 * Reports whether debug logging is on, reading DebugConfig.logEnabled on each call.
 */
package log;

import util.DebugConfig;

public class LogUtils {

    public static boolean isDebug() {
        return DebugConfig.logEnabled;
    }
}
