/*
 * Abstract dialog whose subclasses supply the content view. The constructor applies the params'
 * width, gravity, dim, background and cancel flags to the window. show() registers the dialog in a
 * static map under the params key, and onDismiss removes it again, so only dialogs currently shown
 * stay in the map.
 */
package app.dialog;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the dialogs built in code from params. While shown, a dialog is registered under its
 * params' key, so showing the same params again finds it, and dismissAll closes every one.
 */
public abstract class BaseDialog extends Dialog implements DialogInterface.OnDismissListener {
    /**
     * One entry per key; showing a second dialog built from the same params replaces the first
     * one's entry.
     */
    protected static final Map<String, BaseDialog> instances = new HashMap<>();
    private final String key;

    public static class BaseParams {
        private String key;
        public Drawable background;
        public float dimAmount;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        /** Window gravity; a negative value centres the dialog. */
        public int gravity;
        public int width = WindowManager.LayoutParams.WRAP_CONTENT;
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;
        public boolean allCaps;
        public boolean dismissOnClick;

        /** The same for every call: the context's and the params' identities. */
        public String getKey(Context context) {
            if (key == null) {
                // Cached on the first call, so a later call with another context still returns the
                // first key.
                key = context.toString() + toString();
            }
            return key;
        }
    }

    public BaseDialog(Context context, BaseParams params) {
        super(context);
        key = params.getKey(context);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContentView(context, params));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = params.width;
        // Zero is passed through as it is, so only negative values are turned into CENTER.
        lp.gravity = params.gravity < 0 ? Gravity.CENTER : params.gravity;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = params.dimAmount;
        getWindow().setAttributes(lp);
        // With no background given, the window is transparent and only the content view draws.
        getWindow().setBackgroundDrawable(params.background == null ? new ColorDrawable(Color.TRANSPARENT) : params.background);
        setCancelable(params.cancelable);
        setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        // Registering itself is what removes the map entry; a listener set later would replace it
        // and the entry would stay.
        setOnDismissListener(this);
    }

    protected abstract View createContentView(Context context, BaseParams params);

    @Override
    public void show() {
        instances.put(key, this);
        super.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        instances.remove(key);
    }

    public static void dismissAll() {
        // Iterates over a copy because each dismissal leads to onDismiss removing that dialog's
        // entry from the map.
        for (BaseDialog dialog : new ArrayList<>(instances.values())) {
            dialog.dismiss();
        }
    }
}
