/*
 * Shows a geographic point as latitude, longitude, optional altitude and query rows, with a map
 * button (index 0) that opens the point's geo URI and a share button.
 */
package com.google.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.android.result.entity.ShowContentBean;
import com.google.zxing.client.result.GeoParsedResult;

import java.util.ArrayList;
import java.util.List;

import tool.scanner.qrscan.barcodescan.R;

/**
 * A place: show it on a map, or share it.
 */
public final class GeoResultHandler extends ResultHandler {

    private final GeoParsedResult geo;

    public GeoResultHandler(Activity activity, GeoParsedResult result, Result rawResult) {
        super(activity, result, rawResult, R.string.result_geo_title, R.drawable.ic_history_geo_icon);
        geo = result;
        addButton(R.string.result_btn_map, R.drawable.ic_history_geo_icon, () -> openURL(geo.getGeoURI()));
        addShareButton();
    }

    @Override
    public List<ShowContentBean> getShowContent() {
        List<ShowContentBean> rows = new ArrayList<>();
        // String.valueOf of a double is never empty, so these two rows are always added and the
        // list is never empty; that is why there is no base-row fallback.
        addRow(rows, R.string.result_key_latitude, String.valueOf(geo.getLatitude()));
        addRow(rows, R.string.result_key_longitude, String.valueOf(geo.getLongitude()));
        // An altitude of exactly 0 is treated as absent and gets no row.
        if (geo.getAltitude() != 0) {
            addRow(rows, R.string.result_key_altitude, String.valueOf(geo.getAltitude()));
        }
        addRow(rows, R.string.result_key_query, geo.getQuery());
        return rows;
    }
}
