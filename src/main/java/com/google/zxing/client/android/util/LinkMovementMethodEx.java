/*
 * Extends LinkMovementMethod so that a tap on a URLSpan goes first to a LinkClickListener. If the
 * listener is absent or returns false, the span's own onClick runs instead.
 */
package com.google.zxing.client.android.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkMovementMethodEx extends LinkMovementMethod {

    /**
     * May be null, in which case every link click goes straight to the span.
     */
    private LinkClickListener listener;
    public LinkMovementMethodEx(LinkClickListener l) {
        listener = l;
    }

    public void onTakeFocus(TextView widget, Spannable buffer, int dir) {
        super.onTakeFocus(widget, buffer, dir);
    }

    /**
     * Maps the touch point to a character offset by removing padding and adding scroll, so links
     * can still be hit while the text is scrolled.
     */
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                ClickableSpan currentLink = link[0];
                int start = buffer.getSpanStart(currentLink);
                int end = buffer.getSpanEnd(currentLink);
                // The line-end test stops a tap in the blank space after a short line from hitting
                // a link that ends that line.
                if (off >= start && off < end && off < layout.getLineEnd(line)) {
                    if (action == MotionEvent.ACTION_UP) {
                        if (link[0] instanceof URLSpan) {
                            URLSpan url = (URLSpan) link[0];
                            if (listener != null && listener.onLinkClick(url.getURL())) {
                                return true;
                            }
                        }
                        link[0].onClick(widget);
                    } else {
                        // On ACTION_DOWN the link text is selected as press feedback; the click
                        // itself waits for ACTION_UP.
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }
                }
                // Any span at the offset consumes the event, even when the range check fails.
                return true;
            } else {
                // Touching plain text clears any earlier link selection before the base class
                // handles the event.
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    public interface LinkClickListener {
        /**
         * 点击链接事件，返回true表示消费点击处理
         *
         * @param link 点击链接
         */
        boolean onLinkClick(String link);
    }
}
