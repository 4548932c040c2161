/*
 * Builds a settings-style dialog and launches it as AppSettingsDialogHolderActivity, started for
 * result from the host, so the outcome returns to the host under the chosen request code. The
 * Builder takes an Activity, fills any empty title, message and button text from string resources,
 * makes the request non-cancelable and picks request code 16061 when none above zero was set. The
 * built object resolves a Context from its host, which must be an Activity, an AndroidX Fragment
 * or a platform Fragment, and show() builds the intent from this object.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.dialog.PermissionDialogs.DialogParams;

import tool.scanner.qrscan.barcodescan.R;

public class AppSettingsDialog {

  /**
   * Always one of the three types accepted by setHost; any other object makes construction throw.
   */
  private Object host;
  private Context context;
  private final DialogParams request;
  private final int requestCode;
  private final int flags;

  private AppSettingsDialog(Object host, DialogParams request, int requestCode, int flags) {
    setHost(host);
    this.request = request;
    this.requestCode = requestCode;
    this.flags = flags;
  }

  private void setHost(Object host) {
    this.host = host;
    if (host instanceof Activity) {
      context = (Activity) host;
    } else if (host instanceof Fragment) {
      context = ((Fragment) host).getContext();
    } else if (host instanceof android.app.Fragment) {
      context = ((android.app.Fragment) host).getActivity();
    } else {
      throw new IllegalStateException("Unknown object: " + host);
    }
  }

  /**
   * setHost already rejected other types, so one of these branches always runs.
   */
  private void launchForResult(Intent intent) {
    if (host instanceof Activity) {
      ((Activity) host).startActivityForResult(intent, requestCode);
    } else if (host instanceof Fragment) {
      ((Fragment) host).startActivityForResult(intent, requestCode);
    } else if (host instanceof android.app.Fragment) {
      ((android.app.Fragment) host).startActivityForResult(intent, requestCode);
    }
  }

  public DialogParams getRequest() {
    return request;
  }

  /**
   * Either 0 or FLAG_ACTIVITY_NEW_TASK, fixed in build.
   */
  int getFlags() {
    return flags;
  }

  public void show() {
    launchForResult(AppSettingsDialogHolderActivity.createIntent(context, this));
  }

  public static class Builder {

    private DialogParams request;
    private final Object host;
    private final Context context;
    private int requestCode = -1;
    private boolean newTask = false;

    public Builder(Activity activity) {
      this.host = activity;
      this.context = activity;
    }

    public Builder setRequestCode(int requestCode) {
      this.requestCode = requestCode;
      return this;
    }

    public Builder setRequest(DialogParams request) {
      this.request = request;
      return this;
    }

    public AppSettingsDialog build() {
      // Without a request, defaults come from DialogParams.create and the empty fields are filled
      // below.
      if (request == null) {
        request = DialogParams.create(context);
      }

      // setRequest stores the caller's object itself, so these defaults are written into that same
      // instance.
      if (TextUtils.isEmpty(request.title)) {
        request.title = context.getString(R.string.settings_dialog_title);
      }

      if (TextUtils.isEmpty(request.message)) {
        request.message =context.getString(R.string.settings_dialog_message);
      }

      if (TextUtils.isEmpty(request.positiveText)) {
        request.positiveText = context.getString(R.string.settings_dialog_ok);
      }

      if (TextUtils.isEmpty(request.negativeText)) {
        request.negativeText = context.getString(android.R.string.cancel);
      }

      // Overrides whatever the caller set: the request is neither cancelable nor canceled by
      // touching outside.
      request.cancelable = false;
      request.canceledOnTouchOutside = false;


      // Fall back to a default request code when none was set
      int requestCode = this.requestCode <= 0 ? 16061 : this.requestCode;
      // Written back so a later build on this Builder reuses it; -1 or 0 become 16061, while 42
      // stays 42.
      this.requestCode = requestCode;
      int flags = this.newTask ? Intent.FLAG_ACTIVITY_NEW_TASK : 0;
      return new AppSettingsDialog(host, request, requestCode, flags);
    }
  }
}
