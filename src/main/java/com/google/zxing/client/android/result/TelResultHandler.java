/*
 * Shows a phone number as one row, and offers dialing it (button 0), adding it to the contacts
 * (button 1) or sharing it (button 2).
 */
package com.google.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.android.result.entity.ShowContentBean;
import com.google.zxing.client.result.TelParsedResult;

import java.util.ArrayList;
import java.util.List;

import tool.scanner.qrscan.barcodescan.R;

/**
 * A phone number: call it, add it to the contacts, or share it.
 */
public final class TelResultHandler extends ResultHandler {

    private final TelParsedResult tel;

    public TelResultHandler(Activity activity, TelParsedResult result, Result rawResult) {
        super(activity, result, rawResult, R.string.result_tel_title, R.drawable.ic_telephone);
        tel = result;
        // dialPhone opens the dialer with a tel: URI instead of placing the call, so the user
        // still confirms it.
        addButton(R.string.result_btn_dial, R.drawable.ic_telephone, () -> dialPhone(tel.getNumber()));
        // Only the number is passed. addContact puts it in the first phone slot and sends every
        // other field as null.
        addButton(R.string.result_btn_add_contact, R.drawable.ic_contact,
                () -> addContact(null, new String[]{tel.getNumber()}, null, null, null, null, null));
        addShareButton();
    }

    @Override
    public List<ShowContentBean> getShowContent() {
        List<ShowContentBean> rows = new ArrayList<>();
        addRow(rows, R.string.result_key_phone, tel.getNumber());
        return rows.isEmpty() ? super.getShowContent() : rows;
    }
}
