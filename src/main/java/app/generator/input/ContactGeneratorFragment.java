/*
 * Input screen that builds a vCard 3.0 text from a name, a phone number and an email address and
 * encodes it. The user can type the values or pick a contact. The add button checks contact
 * permission through ScanUtils and starts the system contact picker with request code 0, and
 * onActivityResult fills all three fields from ScanUtils.queryContactInfo. A second watcher on the
 * email field switches the input layout's error state on each change. Create needs a non-empty
 * name and an email that EmailValidator accepts, then writes a vCard line for each non-empty
 * field.
 */
package app.generator.input;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.barcode.EmailValidator;
import app.barcode.ScanUtils;

import util.ActionTracker;
import com.google.zxing.client.android.util.ToastUtil;

import com.google.android.material.textfield.TextInputLayout;

import tool.scanner.qrscan.barcodescan.R;

public class ContactGeneratorFragment extends BaseInputFragment {
    public static final String TAG = ContactGeneratorFragment.class.getSimpleName();

    private EditText nameField;

    private EditText phoneField;

    private EditText emailField;

    private LinearLayout addContactButton;

    private TextInputLayout emailLayout;

    @Override
    protected int getIconRes() {
        return R.drawable.ic_contact;
    }

    @Override
    protected int getTitleRes() {
        return R.string.main_generator_contact;
    }

    @Override
    protected void initViews(View view) {
        nameField = view.findViewById(R.id.edit_text_1);
        phoneField = view.findViewById(R.id.edit_text_2);
        emailField = view.findViewById(R.id.edit_text_3);
        nameField.addTextChangedListener(this);
        phoneField.addTextChangedListener(this);
        emailField.addTextChangedListener(this);
        inputs.add(nameField);
        inputs.add(phoneField);
        inputs.add(emailField);

        emailLayout = view.findViewById(R.id.tx_layout);
        addContactButton = view.findViewById(R.id.add);
        addContactButton.setOnClickListener(this);

        // The name field gets right padding equal to the pick button's width so its text does not
        // run under the button. The listener removes itself after the first layout, so this is
        // done once.
        addContactButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                nameField.setPadding(nameField.getPaddingLeft(), nameField.getPaddingTop(), addContactButton.getWidth(), nameField.getPaddingBottom());
                addContactButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, so the error can show while an address is still being
                // typed.
                if (EmailValidator.isValid(s.toString())) {
                    emailLayout.setErrorEnabled(false);
                } else {
                    // The message is set on the EditText itself, while the layout only has its
                    // error mode turned on.
                    emailField.setError(getString(R.string.email_input_error_hint));
                    emailLayout.setErrorEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_contact, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (data != null) {
                    // resultCode is not checked. A result without a contact URI falls through to
                    // the toast below.
                    if (data.getData() != null) {
                        String[] results = ScanUtils.queryContactInfo(mActivity, data.getData());
                        // results is read as name, phone and email at indexes 0 to 2; only a
                        // non-empty name counts as a usable contact.
                        if (!TextUtils.isEmpty(results[0])) {
                            // If the views are not created yet, nothing is filled, but the early
                            // return still skips the toast.
                            if (nameField != null && phoneField != null && emailField != null) {
                                nameField.setText(results[0]);
                                nameField.setSelection(results[0].length());
                                phoneField.setText(results[1]);
                                phoneField.setSelection(results[1].length());
                                emailField.setText(results[2]);
                                emailField.setSelection(results[2].length());
                            }
                            return;
                        }
                    }
                    // Reached when the intent has no URI or the queried name is empty; a null
                    // intent shows nothing at all.
                    ToastUtil.showToast(mActivity, R.string.select_email_is_null_tips);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                // pickContact runs only when requestContactPermission returns true; otherwise
                // nothing is started from this click.
                if (ScanUtils.requestContactPermission(mActivity, 0))
                    pickContact();
                break;
            case R.id.action_bar_create:
                if (nameField == null || phoneField == null || emailField == null)
                    return;
                String name = nameField.getText().toString();
                String phone = phoneField.getText().toString();
                String email = emailField.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(mActivity, R.string.enter_content_one);
                    return;
                }
                // The email is validated even when empty. If EmailValidator accepts an empty
                // string, the EMAIL line is simply left out below.
                if (!EmailValidator.isValid(email)) {
                    ToastUtil.showToast(mActivity, R.string.email_input_error_hint);
                    return;
                }

                String content = "BEGIN:VCARD\nVERSION:3.0";
                // The name check above makes this always true, so the N line is always written.
                if (!name.isEmpty())
                    content += "\nN:" + name;
                if (!phone.isEmpty())
                    content += "\nTEL:" + phone;
                if (!email.isEmpty())
                    content += "\nEMAIL:" + email;
                content += "\nEND:VCARD";

                encodeAndSave(content);
                ActionTracker.track(null, mActivity);
                break;
            default:
                super.onClick(v);
        }
    }

    public void pickContact() {
        // Uses the same request code 0 that onActivityResult handles for the picked contact.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
    }
}
