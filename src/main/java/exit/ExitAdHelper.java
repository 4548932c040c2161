package exit;

import android.app.Activity;

/**
 * Plain stand-in for the exit ad page (the ad service is not rebuilt): with no ad to show, it
 * asks with the exit dialog and reports the choice to exit when OK is pressed.
 */
public class ExitAdHelper {

    public interface ExitChoiceListener {
        void onChoice(boolean adShown, boolean exit);
    }

    public static void launchExitAd(Activity activity, final ExitChoiceListener listener, boolean nativeEnabled,
                                    boolean skipNative, boolean adEnabled, boolean exitAdEnabled) {
        // Only the listener is used: the flags are ignored and adShown is always false. Cancelling
        // the dialog reports nothing.
        ExitDialog.show(activity, null, nativeEnabled, true, new Runnable() {
            @Override
            public void run() {
                listener.onChoice(false, true);
            }
        });
    }
}
