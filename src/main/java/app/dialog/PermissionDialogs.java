/*
 * Dialog whose view is built in onCreate from DialogParams: a vertical layout with a title, a
 * message, an optional content view and a right-aligned row of buttons ordered neutral, negative,
 * positive. Each button's tag holds its DialogInterface BUTTON_ constant. A click dismisses the
 * dialog, then passes that constant to the params' click listener. The params are read in
 * onCreate, so changes made after the first show are not picked up.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import util.DisplayUtils;

/**
 * A dialog built in code from {@link DialogParams}: title, message or a custom content view, and
 * up to three text buttons, which report to the params' click listener.
 */
public class PermissionDialogs extends AppCompatDialog implements View.OnClickListener {

    /** What a dialog shows and how; create() fills the defaults. */
    public static class DialogParams {
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public String neutralText;
        public int titleColor = Color.BLACK;
        /**
         * Opaque grey in ARGB.
         */
        public int messageColor = 0xFF666666;
        public int positiveColor = Color.BLACK;
        public int negativeColor = Color.BLACK;
        public int neutralColor = Color.BLACK;
        public Drawable background;
        public Drawable positiveButtonBg;
        public Drawable negativeButtonBg;
        public Drawable neutralButtonBg;
        public Drawable itemBackground;
        public Drawable itemPressedBackground;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public View contentView;
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;
        public DialogInterface.OnClickListener clickListener;
        public DialogInterface.OnDismissListener dismissListener;

        public static DialogParams create(Context context) {
            DialogParams params = new DialogParams();
            // 24 dp on the left and right, 20 dp on top, 8 dp at the bottom; params made with new
            // instead of create keep zero padding.
            params.paddingLeft = params.paddingRight = DisplayUtils.dpToPx(context, 24);
            params.paddingTop = DisplayUtils.dpToPx(context, 20);
            params.paddingBottom = DisplayUtils.dpToPx(context, 8);
            return params;
        }
    }

    private final DialogParams params;

    public PermissionDialogs(Context context, DialogParams params) {
        super(context);
        this.params = params;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(params.cancelable);
        // A touch outside cancels only when the dialog is cancelable at all.
        setCanceledOnTouchOutside(params.cancelable && params.canceledOnTouchOutside);
        setOnDismissListener(params.dismissListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);
        // A null or empty title or message adds no view.
        if (!TextUtils.isEmpty(params.title)) {
            root.addView(text(params.title, params.titleColor, 20));
        }
        if (!TextUtils.isEmpty(params.message)) {
            TextView message = text(params.message, params.messageColor, 16);
            // Puts 12 dp above and below the message to separate it from the title and buttons.
            message.setPadding(0, DisplayUtils.dpToPx(context, 12), 0, DisplayUtils.dpToPx(context, 12));
            root.addView(message);
        }
        if (params.contentView != null) {
            // A view can have only one parent, so the content view is detached from any earlier
            // layout, for example a previous dialog, before it is added.
            if (params.contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) params.contentView.getParent()).removeView(params.contentView);
            }
            root.addView(params.contentView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // The adding order sets left-to-right placement, and END gravity pushes the row to the
        // right, so positive ends up rightmost.
        addButton(buttons, params.neutralText, params.neutralColor, params.neutralButtonBg, BUTTON_NEUTRAL);
        addButton(buttons, params.negativeText, params.negativeColor, params.negativeButtonBg, BUTTON_NEGATIVE);
        addButton(buttons, params.positiveText, params.positiveColor, params.positiveButtonBg, BUTTON_POSITIVE);
        // When every button text is empty, no button row is added.
        if (buttons.getChildCount() > 0) {
            root.addView(buttons);
        }
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // With no background given, the window falls back to plain white.
            window.setBackgroundDrawable(params.background != null ? params.background : new ColorDrawable(Color.WHITE));
        }
    }

    private TextView text(String text, int color, int sp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        // The int overload of setTextSize takes scaled pixels, so 20, 16 and 14 are sp sizes.
        view.setTextSize(sp);
        return view;
    }

    private void addButton(LinearLayout parent, String text, int color, Drawable background, int which) {
        // A null or empty label means that button is not shown.
        if (TextUtils.isEmpty(text)) return;
        TextView button = text(text, color, 14);
        int pad = DisplayUtils.dpToPx(getContext(), 12);
        button.setPadding(pad, pad, pad, pad);
        // The constant is boxed into the tag, and onClick unboxes it to tell the listener which
        // button was tapped.
        button.setTag(which);
        if (background != null) {
            // A new drawable from the constant state lets each button keep its own pressed state,
            // instead of sharing one drawable with other views; without a constant state the given
            // object is used.
            button.setBackground(background.getConstantState() != null ? background.getConstantState().newDrawable() : background);
        }
        button.setOnClickListener(this);
        parent.addView(button);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so the dismiss listener fires and the dialog is already
        // closed when the click listener runs.
        dismiss();
        if (params.clickListener != null) {
            params.clickListener.onClick(this, (Integer) v.getTag());
        }
    }
}
