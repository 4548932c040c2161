/*
 * Callback handed a view and its new width and height.
 */
package listener;

import android.view.View;

public interface OnViewSizeChangeListener {

    void onViewSizeChanged(View view, int w, int h);
}
