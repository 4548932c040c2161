/*
 * Checks and requests the read and write external storage permissions through PermissionHelper,
 * styling the request dialog with PermissionUtil's common parameters.
 */
package com.google.zxing.client.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import app.dialog.PermissionDialogs;

import permission.PermissionHelper;
import permission.PermissionRequests;

public class PermissionsUtils {
    public static final String[] PERMISSIONS_STORAGE = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 检查存储权限
     * */
    public static boolean hasStorage(Context context) {
        // From API 33 (TIRAMISU) on, the check reports granted without asking PermissionHelper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            return true;
        }
        return PermissionHelper.hasPermissions(context, PERMISSIONS_STORAGE);
    }

    public static void requestStorage(Activity activity, int requestCode, int resId) {
        PermissionDialogs.DialogParams dialogParams = PermissionUtil.getCommenMaterialParams(activity);
        // resId is a string resource used as the dialog title; requestCode is handed unchanged to
        // the request builder.
        dialogParams.title = activity.getResources().getString(resId);
        PermissionRequests.PermissionRequestBuilder builder =
                new PermissionRequests.PermissionRequestBuilder(activity, requestCode, PERMISSIONS_STORAGE);
        PermissionHelper.requestPermissions(builder.setDialogParams(dialogParams).build());
    }
}
