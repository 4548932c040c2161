/*
 * Opens a bottom sheet listing the search-engine codes when the settings row is tapped, styled
 * with the theme color and a rounded background, with the stored engine pre-selected. The click
 * builds the dialog parameters, finds the index of the stored engine and passes itself to an
 * EngineItemClickListener. That listener later writes the chosen code back through the same array
 * and row view.
 */
package com.prisario.barcodescan.activity;

import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.google.zxing.client.android.util.PreferencesUtils;
import com.prisario.barcodescan.view.PreferenceItemView;

import app.dialog.AlertSheet;

import java.util.Arrays;

import tool.scanner.qrscan.barcodescan.R;

class SearchEngineClickListener implements View.OnClickListener {
    final SettingActivity activity;
    /**
     * Engine codes from resources; the sheet's items and the row listener's position lookup both
     * depend on this order.
     */
    final String[] engines;
    final PreferenceItemView preferenceView;

    SearchEngineClickListener(SettingActivity activity, String[] engines, PreferenceItemView preferenceView) {
        this.activity = activity;
        this.engines = engines;
        this.preferenceView = preferenceView;
    }

    @Override
    public void onClick(View v) {
        AlertSheet.DialogParams params = AlertSheet.DialogParams.create(activity, null);
        params.iconResource = R.drawable.history_meun_selector;
        params.accentColor = activity.getResources().getColor(R.color.theme_color);
        params.items = Arrays.asList(engines);
        params.title = activity.getResources().getString(R.string.preferences_search_engine);
        params.negativeText = activity.getResources().getString(R.string.button_cancel);
        params.negativeTextColor = activity.getResources().getColor(R.color.theme_color);
        params.background = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.fang_write_bg_8, activity.getTheme());

        String engine = PreferencesUtils.getEngine();
        // Linear search for the stored engine; if it is not in the array, index stays 0 and the
        // first entry shows as selected.
        int index = 0;
        for (int i = 0; i < engines.length; i++) {
            if (engine.equals(engines[i])) {
                index = i;
                break;
            }
        }
        params.selectedIndex = index;
        params.itemClickListener = new EngineItemClickListener(this);
        AlertSheet.showDialog(activity, params);
    }
}
