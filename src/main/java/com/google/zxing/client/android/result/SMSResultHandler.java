/*
 * Shows a text message's numbers, subject and body as rows, and offers sending it (button 0) or
 * sharing it (button 1). sendMessage turns the parsed fields into a compose intent.
 */
package com.google.zxing.client.android.result;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.google.zxing.client.android.result.entity.ShowContentBean;
import com.google.zxing.client.result.SMSParsedResult;

import java.util.ArrayList;
import java.util.List;

import tool.scanner.qrscan.barcodescan.R;

/**
 * A text message: write it in a messaging app (as MMS when it has a subject), or share it.
 */
public final class SMSResultHandler extends ResultHandler {

    private final SMSParsedResult sms;

    public SMSResultHandler(Activity activity, SMSParsedResult result, Result rawResult) {
        super(activity, result, rawResult, R.string.result_sms_title, R.drawable.ic_sms);
        sms = result;
        addButton(R.string.result_btn_sms, R.drawable.ic_sms, this::sendMessage);
        addShareButton();
    }

    private void sendMessage() {
        // A non-empty subject switches the scheme to mmsto and adds the subject extra; without one
        // the message goes out as smsto with the body only.
        boolean mms = !TextUtils.isEmpty(sms.getSubject());
        // Several numbers are joined with semicolons, so 123 and 456 give smsto:123;456. With no
        // numbers the URI is just the scheme.
        String numbers = sms.getNumbers() == null ? "" : TextUtils.join(";", sms.getNumbers());
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse((mms ? "mmsto:" : "smsto:") + numbers));
        intent.putExtra("sms_body", sms.getBody());
        if (mms) {
            intent.putExtra("subject", sms.getSubject());
        }
        launchIntent(intent);
    }

    @Override
    public List<ShowContentBean> getShowContent() {
        List<ShowContentBean> rows = new ArrayList<>();
        addRow(rows, R.string.result_key_to, AddressBookResultHandler.join(sms.getNumbers()));
        addRow(rows, R.string.result_key_subject, sms.getSubject());
        addRow(rows, R.string.result_key_message, sms.getBody());
        // When no field is non-empty, the base single text row is shown instead.
        return rows.isEmpty() ? super.getShowContent() : rows;
    }
}
