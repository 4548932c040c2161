/*
 * Builds a TEL: code from a phone number that is typed or picked from contacts. It reuses the
 * parent's single-field setup, then swaps the hint and keyboard. The add button checks contact
 * permission and starts the phone picker with request code 0, and onActivityResult copies the
 * chosen number back into the field.
 */
package app.generator.input;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import app.barcode.ScanUtils;
import util.ActionTracker;
import com.google.zxing.client.android.util.ToastUtil;

import tool.scanner.qrscan.barcodescan.R;

/**
 * 电话
 */
public class TelephoneFragment extends AppGeneratorFragment {

    public static final String TAG = TelephoneFragment.class.getSimpleName();
    @Override
    protected int getIconRes() {
        return R.drawable.ic_telephone;
    }

    @Override
    protected int getTitleRes() {
        return R.string.main_generator_telephone;
    }

    @Override
    protected void initViews(View rootView) {
        // The parent creates inputLayout and textField, so it must run before they are touched
        // below.
        super.initViews(rootView);
        inputLayout.setHint(getString(R.string.contents_phone));
        textField.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public void pickContact() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(contactPickerIntent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one pickContact uses; a null result intent leaves the field as it
        // was.
        if (requestCode == 0) {
            if (data != null) {
                Uri contactUri = data.getData();
                String phoneValue = ScanUtils.queryContactValue(mActivity, contactUri);
                textField.setText(phoneValue);
                // Puts the cursor after the inserted number so further typing appends to it.
                textField.setSelection(phoneValue.length());
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.action_bar_create) {
            String content = textField.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(mActivity, R.string.contact_input_empty);
                return;
            }
            // For example "5551234" is encoded as "TEL:5551234".
            encodeAndSave("TEL:" + content);
            ActionTracker.track(null, mActivity);
        } else if (viewId == R.id.add) {
            // The picker opens here only when requestContactPermission returns true.
            if (ScanUtils.requestContactPermission(mActivity, 0)) {
                pickContact();
            }
        } else {
            super.onClick(v);
        }
    }

}
