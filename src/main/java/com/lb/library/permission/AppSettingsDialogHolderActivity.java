/*
 * Shows a pending AppSettingsDialog's prompt. createIntent parks the dialog in a static slot, and
 * onCreate takes it from there and shows it through PermissionDialogs, with this screen as the
 * click listener. A positive click opens the app's system details page for a result. Any other
 * click ends this screen as cancelled. createIntent must run before this screen starts; otherwise
 * onCreate finds no dialog and closes at once.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.PermissionDialogs;

/**
 * Shows the "open settings" prompt of an {@link AppSettingsDialog}. Its positive button opens the
 * app's system settings; whichever way the prompt ends, this screen closes with a result that
 * reaches the host under the dialog's request code.
 */
public class AppSettingsDialogHolderActivity extends AppCompatActivity implements DialogInterface.OnClickListener {
    /**
     * onActivityResult does not check this code, because this screen starts no other activity for
     * a result.
     */
    private static final int SETTINGS_REQUEST = 7534;
    /**
     * Hand-off slot between createIntent and onCreate. A second createIntent call made before the
     * first screen's onCreate replaces the dialog that screen will read.
     */
    private static AppSettingsDialog pending;
    private AppSettingsDialog settingsDialog;

    /**
     * The dialog's own flags go on the intent, so the caller decides how this screen joins the
     * task stack.
     */
    static Intent createIntent(Context context, AppSettingsDialog dialog) {
        pending = dialog;
        return new Intent(context, AppSettingsDialogHolderActivity.class).addFlags(dialog.getFlags());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsDialog = pending;
        if (settingsDialog == null) {
            finish();
            return;
        }
        PermissionDialogs.DialogParams params = settingsDialog.getRequest();
        params.clickListener = this;
        new PermissionDialogs(this, params).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent, SETTINGS_REQUEST);
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code that the settings page returns becomes this screen's result unchanged, and the
        // screen closes.
        setResult(resultCode);
        finish();
    }
}
