/*
 * Builds fresh dialog parameters on each call for the common permission dialog look: popup
 * background, cancelable, black title and message, and item selectors.
 */
package com.google.zxing.client.android.util;

import android.content.Context;
import android.graphics.Color;

import app.dialog.PermissionDialogs;

import tool.scanner.qrscan.barcodescan.R;

public class PermissionUtil {
    public static PermissionDialogs.DialogParams getCommenMaterialParams(Context context) {
        PermissionDialogs.DialogParams params = PermissionDialogs.DialogParams.create(context);
        params.background = context.getResources().getDrawable(R.drawable.popup_menu_bg);
        params.cancelable = true;
        params.titleColor = Color.BLACK;
        params.messageColor = Color.BLACK;
        // Both are black with partial alpha, and the positive button is more opaque than the
        // negative one.
        params.positiveColor = 0xDB000000;
        params.negativeColor = 0x8A000000;
        params.itemBackground=context.getResources().getDrawable(R.drawable.selector_item_bg_t_ab);
        params.itemPressedBackground = context.getResources().getDrawable(R.drawable.selector_item_bg_t_ab);
        return params;
    }
}
