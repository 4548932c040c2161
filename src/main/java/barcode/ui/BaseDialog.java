/*
 * Shared base for dialogs built on PermissionDialogs: the constructor styles a parameter object,
 * registers itself as click and dismiss listener, lets the subclass fill it in initViews, then
 * creates the dialog from it. show displays the dialog and sizes its window to the current
 * orientation.
 */
package barcode.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.barcode.DialogStyler;
import app.dialog.PermissionDialogs;

import util.DisplayUtils;

public abstract class BaseDialog implements View.OnClickListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    protected final PermissionDialogs.DialogParams builder;
    protected final PermissionDialogs dialog;
    protected final Activity activity;
    private DialogInterface.OnDismissListener dismissListener;

    public void dismissDialog() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public BaseDialog(Activity context) {
        this.activity = context;
        builder = DialogStyler.styleDialog(this.activity);
        builder.clickListener = this;
        builder.dismissListener = this;
        // initViews must run before the PermissionDialogs is built, since the dialog is created
        // from builder; subclass field initializers have not run yet at this point.
        initViews();
        this.dialog = new PermissionDialogs(context, builder);
    }

    public abstract void initViews();

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Needs builder.contentView to have been set by initViews; margins are zeroed only when its
     * layout params are LinearLayout params.
     */
    protected void adjustLayoutMargins() {
        ViewGroup.LayoutParams params = builder.contentView.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) params;
            lParams.leftMargin = 0;
            lParams.rightMargin = 0;
            lParams.bottomMargin = 0;
            builder.contentView.setLayoutParams(lParams);
        }
    }

    public void updateWidth(Configuration config) {
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // Landscape uses a fixed 360dp converted to pixels; every other orientation takes a
            // 0.90 fraction of the screen width via DisplayUtils.
            layoutParams.width = config.orientation == Configuration.ORIENTATION_LANDSCAPE ? DisplayUtils.dpToPx(activity, 360f) : DisplayUtils.screenWidthFraction(activity, 0.90f);
            dialogWindow.setAttributes(layoutParams);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void show() {
        dialog.show();
        // Width is reapplied on every show, so a dialog shown again after rotation picks up the
        // new orientation.
        updateWidth(activity.getResources().getConfiguration());
    }
}
