package exit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import tool.scanner.qrscan.barcodescan.R;

/**
 * The exit confirmation: OK runs the finish callback, cancel keeps the app open. The ad service is
 * not rebuilt, so the dialog carries no native ad (nativeKey and nativeEnabled are not used).
 */
public class ExitDialog {

    public static AlertDialog show(Activity activity, String nativeKey, boolean nativeEnabled,
                                   boolean cancelable, final Runnable onFinish) {
        // Cancel, and back or an outside touch when cancelable, just close the dialog; only OK
        // runs onFinish.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_dialog_message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onFinish.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        // Returned so the caller can dismiss it, for example when the screen goes away.
        return dialog;
    }
}
