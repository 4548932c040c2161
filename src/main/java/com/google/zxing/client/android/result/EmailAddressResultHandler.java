/*
 * Shows an e-mail's recipients, subject and body as rows, and offers composing it in a mail app
 * (button 0) or sharing it (button 1).
 */
package com.google.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.android.result.entity.ShowContentBean;
import com.google.zxing.client.result.EmailAddressParsedResult;

import java.util.ArrayList;
import java.util.List;

import tool.scanner.qrscan.barcodescan.R;

/**
 * An e-mail: write it in a mail app, or share it.
 */
public final class EmailAddressResultHandler extends ResultHandler {

    private final EmailAddressParsedResult email;

    public EmailAddressResultHandler(Activity activity, EmailAddressParsedResult result, Result rawResult) {
        super(activity, result, rawResult, R.string.result_email_address_title, R.drawable.ic_email);
        email = result;
        // The lambda reads the fields only when pressed. sendEmail builds a mailto address from
        // the To list and also passes To, CC, BCC, subject and body as extras.
        addButton(R.string.result_btn_email, R.drawable.ic_email, () -> sendEmail(email.getTos(), email.getCCs(),
                email.getBCCs(), email.getSubject(), email.getBody()));
        addShareButton();
    }

    @Override
    public List<ShowContentBean> getShowContent() {
        List<ShowContentBean> rows = new ArrayList<>();
        addRow(rows, R.string.result_key_to, AddressBookResultHandler.join(email.getTos()));
        addRow(rows, R.string.result_key_cc, AddressBookResultHandler.join(email.getCCs()));
        addRow(rows, R.string.result_key_subject, email.getSubject());
        addRow(rows, R.string.result_key_message, email.getBody());
        // BCC gets no row. When no field is non-empty, the base text row is shown instead.
        return rows.isEmpty() ? super.getShowContent() : rows;
    }
}
