/*
 * Builds dialog parameters with dark gray title and message text and a white drawable background.
 * All three buttons get the theme color and the same rectangular click-background resource.
 */
package app.barcode;

import android.app.Activity;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.dialog.PermissionDialogs.DialogParams;
import tool.scanner.qrscan.barcodescan.R;

/**
 * 对话框样式
 */
public class DialogStyler {
    public static DialogParams styleDialog(Activity activity) {
        DialogParams params = DialogParams.create(activity);
        // Opaque ARGB gray, used for both the title and the message.
        params.titleColor = 0xFF333333;
        params.messageColor = 0xFF333333;

        Resources resources = activity.getResources();
        Resources.Theme theme = activity.getTheme();
        params.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_dialog_white, theme);

        // Resolved without the theme, unlike the background drawable above.
        int color = resources.getColor(R.color.theme_color);
        params.positiveColor = color;
        params.negativeColor = color;
        params.neutralColor = color;
        params.positiveButtonBg = ContextCompat.getDrawable(activity, R.drawable.ku_btn_click_bg_rectangle);
        params.negativeButtonBg = ContextCompat.getDrawable(activity, R.drawable.ku_btn_click_bg_rectangle);
        params.neutralButtonBg = ContextCompat.getDrawable(activity, R.drawable.ku_btn_click_bg_rectangle);
        return params;
    }
}
