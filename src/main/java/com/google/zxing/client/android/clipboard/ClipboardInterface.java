/*
 * Static helpers around the system ClipboardManager: getText falls back to an empty string when
 * there is no service, no clip or no item, and setText does nothing when the service or the text
 * is missing.
 */
package com.google.zxing.client.android.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Reads and writes plain text on the system clipboard.
 */
public final class ClipboardInterface {

    /**
     * Never instantiated; only the static methods are used.
     */
    private ClipboardInterface() {
    }

    /**
     * The clipboard's first text item, or "" when it holds none.
     */
    public static CharSequence getText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText also turns URI and intent items into text, so a clip that is not plain text
        // still yields a string.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text;
    }

    public static void setText(CharSequence text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && text != null) {
            // The clip gets a null label; only the text is stored.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
