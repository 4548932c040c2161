/*
 * Builds an email QR code from address, subject and body fields. initViews registers all three
 * with the base emptiness check and adds its own watchers: the address is checked on each
 * keystroke, and the body drives a character counter, a clear button and relayouts. On create the
 * address must be filled and valid before the three fields are joined into a MATMSG string for
 * encodeAndSave. The add button opens the contact picker with request code 0, and onActivityResult
 * copies the chosen contact's address into the form.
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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.barcode.EmailValidator;
import app.barcode.ScanUtils;
import util.ActionTracker;
import com.google.zxing.client.android.util.ToastUtil;

import com.google.android.material.textfield.TextInputLayout;

import tool.scanner.qrscan.barcodescan.R;

public class EmailInputFragment extends BaseInputFragment {

	public static final String TAG = EmailInputFragment.class.getSimpleName();

	/**
	 * Body line count taken in beforeTextChanged and compared in afterTextChanged of the same
	 * edit.
	 */
	private int lastLineCount;

	private EditText emailInput;
	private EditText subjectInput;
	private EditText bodyInput;
	private LinearLayout addButton;
	private TextView sizeText;
	private AppCompatImageView clearButton;
	private TextInputLayout inputLayout;

	@Override
	protected int getIconRes() {
		return R.drawable.ic_email;
	}

	@Override
	protected int getTitleRes() {
		return R.string.main_generator_email;
	}

	@Override
	protected void initViews(View rootView) {
		this.emailInput = rootView.findViewById(R.id.edit_text_1);
		this.subjectInput = rootView.findViewById(R.id.edit_text_2);
		this.bodyInput = rootView.findViewById(R.id.content_input);
		this.emailInput.addTextChangedListener(this);
		this.subjectInput.addTextChangedListener(this);
		this.bodyInput.addTextChangedListener(this);
		this.inputs.add(this.emailInput);
		this.inputs.add(this.subjectInput);
		this.inputs.add(this.bodyInput);
		inputLayout = rootView.findViewById(R.id.tx_layout);
		// sizeText and clearButton are assigned further down in initViews, so the body text must
		// not change before those lines run.
		this.bodyInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
				// The body's line count before the change.
				EmailInputFragment.this.lastLineCount = EmailInputFragment.this.bodyInput.getLineCount();
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// Example: body "hello" shows the counter with "5"; an empty body removes the
				// counter (GONE) and makes clear invisible.
				EmailInputFragment.this.sizeText.setVisibility(charSequence.length() == 0 ? View.GONE : View.VISIBLE);
				EmailInputFragment.this.sizeText.setText(String.valueOf(charSequence.length()));
				EmailInputFragment.this.clearButton.setVisibility(charSequence.length() == 0 ? View.INVISIBLE : View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// A changed line count in the body triggers a relayout of the root.
				int lineCount = EmailInputFragment.this.bodyInput.getLineCount();
				if (EmailInputFragment.this.lastLineCount != lineCount) {
					EmailInputFragment.this.rootLayout.requestLayout();
				}

				// This watcher reports empty only when both body and address are blank, whatever
				// the subject holds.
				if (EmailInputFragment.this.inputListener != null) {
					EmailInputFragment.this.inputListener.onInputEmptyChanged(editable.toString().isEmpty() && TextUtils.isEmpty(EmailInputFragment.this.emailInput.getText().toString()));
				}
			}
		});

		this.emailInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on each keystroke, so the error shows and clears while typing; what counts
				// as valid is decided by EmailValidator.
				if (!EmailValidator.isValid(s.toString())) {
					emailInput.setError(getString(R.string.email_input_error_hint));
					inputLayout.setErrorEnabled(true);
				} else {
					inputLayout.setErrorEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		this.bodyInput.setHint(R.string.please_enter_content);
		this.clearButton = rootView.findViewById(R.id.clear);
		this.clearButton.setOnClickListener(this);
		this.sizeText = rootView.findViewById(R.id.size);
		this.addButton = rootView.findViewById(R.id.add);
		this.addButton.setOnClickListener(this);
		// Runs once after the first layout, when the button has a width, then removes itself so
		// later layouts leave the padding alone.
		this.addButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Keep the email text clear of the add button on its right
				EmailInputFragment.this.emailInput.setPadding(
						EmailInputFragment.this.emailInput.getPaddingLeft(),
						EmailInputFragment.this.emailInput.getPaddingTop(),
						EmailInputFragment.this.addButton.getWidth(),
						EmailInputFragment.this.emailInput.getPaddingBottom());
				EmailInputFragment.this.addButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	@SuppressLint("InflateParams")
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the base adds it into its content container.
		return inflater.inflate(R.layout.fragment_input_email, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the contact picker
		if (requestCode != 0) {
			super.onActivityResult(requestCode, resultCode, data);
		} else if (data != null) {
			// A null intent does nothing; a missing URI, or a blank element 2 in the query result,
			// shows the no-email toast instead.
			if (data.getData() != null) {
				String[] contactResult = ScanUtils.queryContactInfo(mActivity, data.getData());
				if (!TextUtils.isEmpty(contactResult[2])) {
					this.emailInput.setText(contactResult[2]);
					this.emailInput.setSelection(contactResult[2].length());
					return;
				}
			}
			ToastUtil.showToast(mActivity, R.string.select_email_is_null_tips);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.action_bar_create:
				String emailInputString = this.emailInput.getText().toString();
				if (TextUtils.isEmpty(emailInputString)) {
					ToastUtil.showToast(mActivity, R.string.mail_input_empty);
					return;
				}
				if (!EmailValidator.isValid(emailInputString)) {
					ToastUtil.showToast(mActivity, R.string.email_input_error_hint);
					return;
				}
				encodeAndSave("MATMSG:TO:" + emailInputString + ";SUB:" + this.subjectInput.getText().toString() + ";BODY:" + this.bodyInput.getText().toString() + ";");
				ActionTracker.track(null, mActivity);
				return;
			case R.id.add:
				// A true result opens the picker at once; otherwise this click does nothing more.
				if (ScanUtils.requestContactPermission(mActivity, 0)) {
					pickContact();
					return;
				}
				return;
			case R.id.clear:
				// Emptying the body also runs its watchers, which hide the counter and the clear
				// button.
				bodyInput.setText("");
				return;
			default:
				super.onClick(view);
				return;
		}
	}

	/**
	 * Request code 0 is the value onActivityResult matches.
	 */
	public void pickContact() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
	}
}
