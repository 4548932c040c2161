/*
 * Handles a tap on one row of the search-engine sheet: it saves the chosen engine code, shows it
 * on the settings row and then calls BaseDialog.dismissAll, reading the engine array and row view
 * from the SearchEngineClickListener it holds.
 */
package com.prisario.barcodescan.activity;

import android.view.View;
import android.widget.AdapterView;

import com.google.zxing.client.android.util.PreferencesUtils;

import app.dialog.BaseDialog;

class EngineItemClickListener implements AdapterView.OnItemClickListener {
    final SearchEngineClickListener listener;

    EngineItemClickListener(SearchEngineClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position can index engines directly because the sheet's items list was built from
        // this same array in the same order.
        PreferencesUtils.setEngine(listener.engines[position]);
        listener.preferenceView.setValue(listener.engines[position]);
        BaseDialog.dismissAll();
    }
}
