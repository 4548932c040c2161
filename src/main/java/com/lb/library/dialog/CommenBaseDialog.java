/*
 * Base for dialogs that build their own content view and keep themselves in a shared static
 * registry keyed by a string tag, so they can be found and dismissed later. The constructor takes
 * the tag from the params, registers the dialog, removes the title bar, asks the subclass for its
 * content, and applies the size, dim, background and cancel settings from the params. Each dialog
 * listens for its own dismissal and then removes its tag from the registry. The static helpers
 * dismiss by params, by tag, by the activity whose string begins the tag, or every registered
 * dialog.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import util.DebugConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class CommenBaseDialog extends Dialog implements DialogInterface.OnDismissListener {

    /**
     * Shared by all subclasses and activities; an entry is added in the constructor and removed in
     * onDismiss, and a later dialog with the same tag overwrites the earlier entry.
     */
    protected final static Map<String, CommenBaseDialog> DIALOG_CACHE = new HashMap<String, CommenBaseDialog>();

    /**
     * Kept so onDismiss can remove the entry without needing the params again.
     */
    private String tag;

    public CommenBaseDialog(Context context, CommenBaseParams params) {
        super(context);
        tag = params.getTag(context);
        DebugConfig.info("CommenBaseDialog", "create:" + tag);
        DIALOG_CACHE.put(params.getTag(context), this);
        // Must come before setContentView, because Android rejects requestFeature once content has
        // been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The subclass hook runs inside this constructor, before the subclass constructor body, so
        // an implementation can rely only on the context and params, not on its own instance
        // fields.
        setContentView(onCreateView(context, params));
        WindowManager.LayoutParams laParams = getWindow().getAttributes();
        laParams.width = params.width;
        laParams.height = params.height;
        laParams.gravity = Gravity.CENTER;
        laParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        laParams.dimAmount = params.dimAmount;
        getWindow().setAttributes(laParams);
        // A null background falls back to transparent, so no default window frame shows around the
        // content.
        getWindow().setBackgroundDrawable(
                params.background == null ? new ColorDrawable(Color.TRANSPARENT) : params.background);
        setCancelable(params.cancelable);
        setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DebugConfig.info("CommenBaseDialog", "onDismiss:" + tag);
        DIALOG_CACHE.remove(tag);
    }

    protected abstract View onCreateView(Context context, CommenBaseParams params);

    public static class CommenBaseParams {
        protected String tag;
        public Drawable background;
        public float dimAmount;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        public int width;
        public int height;
        public int paddingBottom;
        public int paddingLeft;
        public int paddingRight;
        public int paddingTop;

        public String getTag(Context context) {
            // Built on the first call and cached, so every later call returns the same string
            // whatever context is passed. The context's string comes first, which lets
            // dismissDialogInActivity match by prefix.
            if (tag == null) {
                tag = context.toString() + toString();
            }
            return tag;
        }
    }

    /**
     * Uses the params' cached tag: if that tag was first built with another context, it is used as
     * is, not one made for this activity.
     */
    public static void dismissDialogWithParams(Activity activity, CommenBaseParams params) {
        DebugConfig.info("CommenBaseDialog", "dismissDialogWithParams:" + params.getTag(activity));
        String tag = params.getTag(activity);
        dismissDialogWithTag(tag);
    }

    /**
     * Does nothing when no dialog is registered under the tag.
     */
    public static void dismissDialogWithTag(String tag) {
        if (!DIALOG_CACHE.isEmpty()) {
            CommenBaseDialog dialog = DIALOG_CACHE.get(tag);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Dismisses every registered dialog whose tag starts with this activity's string, that is,
     * whose params were first tagged with it.
     */
    public static void dismissDialogInActivity(Activity activity) {
        if (!DIALOG_CACHE.isEmpty()) {
            String startWith = activity.toString();
            for (String tag : DIALOG_CACHE.keySet()) {
                if (tag.startsWith(startWith)) {
                    CommenBaseDialog dialog = DIALOG_CACHE.get(tag);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Dismisses every registered dialog regardless of activity; each one's onDismiss removes its
     * own entry.
     */
    public static void dismissAll() {
        if (!DIALOG_CACHE.isEmpty()) {
            for (String tag : DIALOG_CACHE.keySet()) {
                CommenBaseDialog dialog = DIALOG_CACHE.get(tag);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }
}
