/*
 * Builds a message dialog as a vertical LinearLayout of optional parts, each added only when its
 * params field is set: a title with a divider, a message, a caller's custom view, and a row of one
 * or two buttons. All text, colors, sizes and listeners come from a CommenParams, and its
 * getDefault supplies a white, dimmed dialog sized to a fraction of the screen width.
 * showCommenDialog looks up the params' tag in the base registry and shows the cached dialog if
 * one is still registered; otherwise it constructs a new one, which registers itself. A button
 * without a listener just dismisses the dialog.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import util.DisplayUtils;
import common.ThemeColors;

public class CommenDialog extends CommenBaseDialog {

    public CommenDialog(Context context, CommenParams params) {
        super(context, params);
    }

    @Override
    protected View onCreateView(Context context, CommenBaseParams baseParams) {
        // The cast always succeeds, because the only constructor takes a CommenParams.
        final CommenParams params = (CommenParams) baseParams;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Outer padding comes from the base params; each part below applies the content paddings
        // separately.
        root.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);
        // Parts are added in this fixed order, so the title is always on top and the buttons at
        // the bottom; with nothing set, the dialog is just the padded empty layout.
        if (params.title != null) {
            setupTitle(context, params, root);
        }
        if (params.msg != null) {
            setupMsg(context, params, root);
        }
        if (params.customView != null) {
            setupCustomView(context, params, root);
        }
        // One button text is enough to build the row; setupButton then adds whichever of the two
        // buttons are set.
        if (params.positiveButtonString != null || params.negativeButtonString != null) {
            setupButton(context, params, root);
        }
        return root;
    }

    private void setupCustomView(Context context, final CommenParams params, LinearLayout root) {
        LayoutParams lParams;
        // Full width, with the content paddings turned into margins; getDefault leaves
        // contentVerticalPadding at 0, so only the horizontal margins apply unless a caller sets
        // it.
        lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lParams.bottomMargin = params.contentVerticalPadding;
        lParams.topMargin = params.contentVerticalPadding;
        lParams.leftMargin = params.contentHorizontalPadding;
        lParams.rightMargin = params.contentHorizontalPadding;
        // A custom view still held by an earlier dialog of the same params is taken out of it
        // first, since a View with a parent cannot be added again.
        if (params.customView.getParent() instanceof ViewGroup) {
            ((ViewGroup) params.customView.getParent()).removeView(params.customView);
        }
        root.addView(params.customView, lParams);
    }

    private void setupButton(Context context, final CommenParams params, LinearLayout root) {
        LayoutParams lParams;
        TextView textView;
        // This separator is 1 pixel, not 1 dp, so unlike the title divider its thickness does not
        // scale with screen density.
        View dividerView = new View(context);
        dividerView.setBackgroundColor(params.buttonDividerColor);
        lParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        root.addView(dividerView, lParams);
        LinearLayout hLayout = new LinearLayout(context);
        hLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Both buttons share this width-0, weight-1 LayoutParams, so they split the row evenly:
        // with both set, each takes half the row minus the middle divider, and a single button
        // fills the whole row.
        LayoutParams lParams2 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lParams2.weight = 1;
        // The negative button is added first, so it sits on the left and the positive one on the
        // right.
        if (params.negativeButtonString != null) {
            textView = new TextView(context);
            textView.setTextColor(params.negativeButtonTextColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            textView.setText(params.negativeButtonString);
            textView.setSingleLine();
            textView.setBackgroundDrawable(params.negativeButtonBgDrawable);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A supplied listener replaces the default dismiss, so it must dismiss the
                    // dialog itself if the dialog should close; the dialog is passed in as the
                    // DialogInterface.
                    if (params.mNegativeListener != null) {
                        params.mNegativeListener.onClick(CommenDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dismiss();
                    }
                }

            });
            hLayout.addView(textView, lParams2);
            // The vertical divider is added only when both buttons are present.
            if (params.positiveButtonString != null) {
                View vDividerView = new View(context);
                vDividerView.setBackgroundColor(params.buttonDividerColor);
                lParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
                hLayout.addView(vDividerView, lParams);
            }
        }
        if (params.positiveButtonString != null) {
            textView = new TextView(context);
            textView.setTextColor(params.positiveButtonTextColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            textView.setText(params.positiveButtonString);
            textView.setSingleLine();
            textView.setBackgroundDrawable(params.positiveButtonBgDrawable);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same rule as the negative button: a listener replaces the automatic dismiss.
                    if (params.mPositiveListener != null) {
                        params.mPositiveListener.onClick(CommenDialog.this, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dismiss();
                    }
                }

            });
            hLayout.addView(textView, lParams2);
        }
        // The button row has a fixed height of 46 dp, with each button's text centered inside it.
        root.addView(hLayout,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 46)));
    }

    /**
     * The message may wrap across lines, unlike the single-line title and buttons, and uses the
     * content paddings on all four sides.
     */
    private void setupMsg(Context context, CommenParams params, LinearLayout root) {
        TextView msgView = new TextView(context);
        msgView.setTextColor(params.msgTextColor);
        // Text sizes in the params are already in pixels (getDefault converts them from sp), which
        // is why COMPLEX_UNIT_PX is used.
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.msgTextSize);
        msgView.setText(params.msg);
        msgView.setBackgroundColor(params.msgBgColor);
        msgView.setPadding(params.contentHorizontalPadding, params.contentVerticalPadding, params.contentHorizontalPadding,
                params.contentVerticalPadding);
        root.addView(msgView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setupTitle(Context context, final CommenParams params, LinearLayout root) {
        LayoutParams lParams;
        TextView titleView = new TextView(context);
        titleView.setTextColor(params.titleTextColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleTextSize);
        titleView.setText(params.title);
        titleView.setSingleLine();
        titleView.setBackgroundColor(params.titleBgColor);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setPadding(params.contentHorizontalPadding, 0, params.contentHorizontalPadding, 0);
        // The title is a fixed 50 dp high, with its text vertically centered and no vertical
        // padding, and is followed by a 1 dp divider in titleDividerColor.
        lParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 50));
        root.addView(titleView, lParams);
        View dividerView = new View(context);
        dividerView.setBackgroundColor(params.titleDividerColor);
        lParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 1));
        root.addView(dividerView, lParams);
    }
    public static void showCommenDialog(Activity activity, CommenParams params) {
        // For a finishing activity, no dialog is created or shown, so nothing is registered for it
        // either.
        if (activity.isFinishing()) {
            return;
        }
        // A dialog still registered under this tag is shown again exactly as it was built, so
        // params changed after construction do not reach its views. For example, calling this
        // twice with the same params before dismissal shows one dialog, not two.
        CommenBaseDialog dialog = DIALOG_CACHE.get(params.getTag(activity));
        if (dialog == null) {
            dialog = new CommenDialog(activity, params);
        }
        dialog.show();
    }

    public static class CommenParams extends CommenBaseParams {
        public String title;
        public int titleTextColor;
        public int titleBgColor;
        public int titleTextSize;
        public int titleDividerColor;
        public String negativeButtonString;
        public int negativeButtonTextColor;
        public float buttonTextSize;
        public String positiveButtonString;
        public int positiveButtonTextColor;
        public DialogInterface.OnClickListener mNegativeListener;
        public DialogInterface.OnClickListener mPositiveListener;
        public Drawable negativeButtonBgDrawable;
        public Drawable positiveButtonBgDrawable;
        public int buttonDividerColor;
        public String msg;
        public int msgBgColor;
        public int msgTextColor;
        public float msgTextSize;
        public View customView;
        public int contentVerticalPadding;
        public int contentHorizontalPadding;

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = super.hashCode();
            result = prime * result + ((msg == null) ? 0 : msg.hashCode());
            result = prime * result + msgBgColor;
            result = prime * result + msgTextColor;
            result = prime * result + ((negativeButtonString == null) ? 0 : negativeButtonString.hashCode());
            result = prime * result + ((customView == null) ? 0 : customView.hashCode());
            result = prime * result + negativeButtonTextColor;
            result = prime * result + titleDividerColor;
            result = prime * result + buttonDividerColor;
            result = prime * result + ((positiveButtonString == null) ? 0 : positiveButtonString.hashCode());
            result = prime * result + positiveButtonTextColor;
            result = prime * result + ((title == null) ? 0 : title.hashCode());
            result = prime * result + titleBgColor;
            result = prime * result + titleTextColor;
            return result;
        }

        public static CommenParams getDefault(Context context) {
            // Title, message, button strings, custom view and contentVerticalPadding are left
            // unset, so a caller must fill in the parts it wants shown; with none set, the dialog
            // has no content.
            CommenParams params = new CommenParams();
            params.width = DisplayUtils.screenWidthFraction(context, 0.9f);
            // Width follows the screen, while height wraps the content.
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.background = new ColorDrawable(Color.WHITE);
            // Colors here are ARGB ints with alpha in the top byte, so this divider is partly
            // transparent.
            params.buttonDividerColor = 0x60A3A3A3;
            params.cancelable = true;
            // Sizes are converted from sp to pixels now, using this context's display metrics;
            // onCreateView later applies them in px.
            params.titleTextSize = DisplayUtils.spToPx(context, 20);
            params.msgTextSize = DisplayUtils.spToPx(context, 16);
            params.buttonTextSize = DisplayUtils.spToPx(context, 18);
            // Together with cancelable, this lets both the back key and a touch outside the window
            // close the dialog.
            params.canceledOnTouchOutside = true;
            params.contentHorizontalPadding = DisplayUtils.dpToPx(context, 12);
            params.dimAmount = 0.3f;
            params.msgBgColor = Color.WHITE;
            params.msgTextColor = 0xFF3B3B3B;
            // Each button gets its own ripple drawable from ThemeColors, with a transparent base
            // and a faint pressed color.
            params.negativeButtonBgDrawable = ThemeColors.createRipple(
                    Color.TRANSPARENT, 0x1A000000);
            params.negativeButtonTextColor = 0xFF4995F3;
            params.positiveButtonBgDrawable = ThemeColors.createRipple(
                    Color.TRANSPARENT, 0x1A000000);
            params.positiveButtonTextColor = 0xFF4995F3;
            params.titleBgColor = Color.WHITE;
            params.titleDividerColor = 0xFF4995F3;
            params.titleTextColor = 0xFF4995F3;
            return params;
        }

    }

}
