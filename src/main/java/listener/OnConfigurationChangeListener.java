/*
 * Callback handed the new Configuration after it changes.
 */
package listener;

import android.content.res.Configuration;

public interface OnConfigurationChangeListener {

    void onConfigurationChanged(Configuration newConfig);
}
