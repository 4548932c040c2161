/*
 * Callback told a view and whether it is now attached.
 */
package listener;

import android.view.View;

public interface OnAttachChangeListener {

    void onAttachChanged(View view, boolean attached);
}
