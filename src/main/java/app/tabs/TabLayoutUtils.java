package app.tabs;

import androidx.appcompat.widget.TooltipCompat;

import com.google.android.material.tabs.TabLayout;

/**
 * Utility for TabLayout customization.
 */
public class TabLayoutUtils {

    /**
     * Remove tooltips from each tab so the label text isn't shown on long-press.
     */
    public static void removeTabTooltips(TabLayout tabs) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            // getTabAt can return null, so such an index is skipped and the rest of the loop still
            // runs.
            if (tab != null) {
                TooltipCompat.setTooltipText(tab.view, null);
            }
        }
    }
}
