/*
 * Shows a full-screen, transparent progress dialog and keeps at most one in a static field.
 * showProgress dismisses any previous dialog before showing a new one. Back presses and outside
 * touches do nothing, so dismissAll must be called to remove it.
 */
package com.prisario.appwall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.WindowManager;

import com.prisario.adv.R;

public class AppWallProgressDialog extends Dialog {
    private static AppWallProgressDialog sAppWallProgressDialog;

    private AppWallProgressDialog(Context context) {
        super(context, R.style.adv_custom_dialog);
        setContentView(R.layout.appwall_dialog_progress);

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        // The dim flag is set, but dimAmount is 0, so nothing behind the dialog is darkened.
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.f;
        this.getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public static void showProgress(Context context) {
        dismissAll();
        sAppWallProgressDialog = new AppWallProgressDialog(context);
        sAppWallProgressDialog.show();
    }

    public static void dismissAll() {
        if (sAppWallProgressDialog != null) {
            try {
                // Any exception from dismiss is printed, and the field is still cleared, so the
                // next showProgress starts fresh.
                sAppWallProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            sAppWallProgressDialog = null;
        }
    }
}
