/*
 * The constructor builds the buttons from the parsed contact. Add contact and share are always
 * added, while dial and e-mail appear only when the first phone or e-mail is non-null.
 * getShowContent turns each field into labelled rows and falls back to the base content when none
 * are produced.
 */
package com.google.zxing.client.android.result;

import android.app.Activity;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.google.zxing.client.android.result.entity.ShowContentBean;
import com.google.zxing.client.result.AddressBookParsedResult;

import java.util.ArrayList;
import java.util.List;

import tool.scanner.qrscan.barcodescan.R;

/**
 * A contact card: add it to the contacts, call or write to its first phone and e-mail, or share it.
 */
public final class AddressBookResultHandler extends ResultHandler {

    /**
     * Kept as AddressBookParsedResult so the button lambdas and getShowContent can read the
     * contact's fields.
     */
    private final AddressBookParsedResult contact;

    public AddressBookResultHandler(Activity activity, AddressBookParsedResult result, Result rawResult) {
        super(activity, result, rawResult, R.string.result_address_book_title, R.drawable.ic_contact);
        contact = result;
        // The lambda reads the contact only when pressed. It passes only the first name and first
        // address, but all phone numbers and e-mails.
        addButton(R.string.result_btn_add_contact, R.drawable.ic_contact, () -> addContact(first(contact.getNames()),
                contact.getPhoneNumbers(), contact.getEmails(), contact.getOrg(), contact.getTitle(),
                first(contact.getAddresses()), contact.getNote()));
        // Read once and captured, so the dial button always calls this number.
        final String phone = first(contact.getPhoneNumbers());
        if (phone != null) {
            addButton(R.string.result_btn_dial, R.drawable.ic_telephone, () -> dialPhone(phone));
        }
        if (first(contact.getEmails()) != null) {
            // The whole e-mail array goes out as recipients, even though the button depends only
            // on the first address.
            addButton(R.string.result_btn_email, R.drawable.ic_email,
                    () -> sendEmail(contact.getEmails(), null, null, null, null));
        }
        // Share is added after the optional buttons, so it comes last.
        addShareButton();
    }

    @Override
    public List<ShowContentBean> getShowContent() {
        List<ShowContentBean> rows = new ArrayList<>();
        addRows(rows, R.string.result_key_name, contact.getNames());
        addRow(rows, R.string.result_key_org, contact.getOrg());
        addRow(rows, R.string.result_key_job_title, contact.getTitle());
        addRows(rows, R.string.result_key_phone, contact.getPhoneNumbers());
        addRows(rows, R.string.result_key_email, contact.getEmails());
        addRows(rows, R.string.result_key_address, contact.getAddresses());
        addRows(rows, R.string.result_key_url, contact.getURLs());
        addRow(rows, R.string.result_key_birthday, contact.getBirthday());
        addRow(rows, R.string.result_key_note, contact.getNote());
        // If no row was added, the base class's content is shown instead.
        return rows.isEmpty() ? super.getShowContent() : rows;
    }

    static String join(String[] values) {
        // Null stays null; an array of a and b becomes a, b.
        return values == null ? null : TextUtils.join(", ", values);
    }
}
