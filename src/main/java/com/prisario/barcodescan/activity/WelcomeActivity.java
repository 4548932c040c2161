/*
 * Splash screen that needs camera permission before moving on to the scanner. onCreate checks the
 * permission. When it is granted, startCaptureWithDelay preloads, waits 1.5 seconds, runs the
 * startup ad step, then starts CaptureActivity and ends this one. When it is missing, a request
 * goes out with code 12306, and the answer comes back through PermissionHelper callbacks or, after
 * the app-settings dialog, through onActivityResult, where a still-missing permission ends the
 * activity.
 */
package com.prisario.barcodescan.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import util.MainHandler;

import com.google.zxing.client.android.home.CaptureActivity;
import com.google.zxing.client.android.util.PermissionUtil;
import com.prisario.barcodescan.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.permission.AppSettingsDialog;

import app.dialog.PermissionDialogs;

import java.util.List;

import permission.PermissionHelper;
import permission.PermissionRequests;

import app.core.StartupHelper;

import tool.scanner.qrscan.barcodescan.R;

public class WelcomeActivity extends BaseActivity {
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA};

    private static final String TAG = WelcomeActivity.class.getSimpleName();

    private void checkCameraPermission() {
        if (PermissionHelper.hasPermissions(this, PERMISSIONS)) {
            startCaptureWithDelay();
        } else {
            PermissionDialogs.DialogParams commenMaterialParams = PermissionUtil.getCommenMaterialParams(this);
            commenMaterialParams.message = getResources().getString(R.string.permissions_camera_msg);
            // 12306 is shared with the app-settings dialog and onActivityResult, so all three
            // places must use the same value.
            PermissionHelper.requestPermissions(new PermissionRequests.PermissionRequestBuilder(this, 12306, PERMISSIONS).setDialogParams(commenMaterialParams).build());
        }
    }

    private void startCaptureWithDelay() {
        StartupHelper.preload(this);
        // The 1500 ms delay keeps the splash on screen; preload is started first so it has that
        // time to run.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                StartupHelper.showAdThen(WelcomeActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        // Capture starts only when showAdThen runs this callback; the splash is
                        // then ended through AndroidUtil.end.
                        AndroidUtil.start(WelcomeActivity.this, CaptureActivity.class);
                        AndroidUtil.end(WelcomeActivity.this);
                    }
                });
            }
        }, 1500L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return from the app-settings screen opened by onPermissionsDenied; the permission is
        // checked again because the user may or may not have granted it there.
        if (requestCode == 12306) {
            if (PermissionHelper.hasPermissions(this, PERMISSIONS)) {
                startCaptureWithDelay();
            } else {
                // Without camera access the app does not go past the splash.
                AndroidUtil.end(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        checkCameraPermission();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        PermissionDialogs.DialogParams commenMaterialParams = PermissionUtil.getCommenMaterialParams(this);
        commenMaterialParams.message = getResources().getString(R.string.permissions_camera_msg);
        // Offers the app-settings screen, tagged 12306 so its return is handled by
        // onActivityResult.
        new AppSettingsDialog.Builder(this).setRequest(commenMaterialParams).setRequestCode(12306).build().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Checks all of PERMISSIONS again, because the perms list in the callback may cover only
        // some of them.
        if (PermissionHelper.hasPermissions(this, PERMISSIONS)) {
            startCaptureWithDelay();
        } else {
            onPermissionsDenied(requestCode, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This activity is passed as the callbacks target for the granted or denied result.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
