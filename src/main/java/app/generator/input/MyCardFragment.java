/*
 * Builds a MECARD contact QR code from name, phone, email, address, organization, birthday and
 * note fields. All six text fields feed the base emptiness check; the email field also gets live
 * validation, and the note gets a character counter and a clear button. The birthday is held in
 * calendar, starts at the current date, and is shown as month-day, while the card stores year,
 * month and day. The add button opens the contact picker with request code 0, and onActivityResult
 * fills name, phone and email from the chosen contact.
 */
package app.generator.input;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.barcode.EmailValidator;
import app.barcode.ScanUtils;
import util.ActionTracker;
import com.google.zxing.client.android.util.ToastUtil;

import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import tool.scanner.qrscan.barcodescan.R;

public class MyCardFragment extends BaseInputFragment {

	public static final String TAG = MyCardFragment.class.getSimpleName();

	private AppCompatImageView clearButton;
	private LinearLayout addButton;
	private TextView sizeText;
	/**
	 * Display format for birthdayText only; the card builds its own yyyyMMdd string.
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * Holds the chosen birthday; if no date is ever picked, today's date goes into BDAY.
	 */
	private Calendar calendar;

	private TextView birthdayText;

	private EditText nameInput;
	private EditText phoneInput;
	private EditText emailInput;
	private EditText addressInput;
	private EditText orgInput;
	private EditText noteInput;
	private TextInputLayout inputLayout;

	@Override
	protected int getIconRes() {
		return R.drawable.ic_my_card;
	}

	@Override
	protected int getTitleRes() {
		return R.string.main_generator_my_card;
	}

	@Override
	protected void initViews(View rootView) {
		this.nameInput = rootView.findViewById(R.id.edit_text_1);
		this.phoneInput = rootView.findViewById(R.id.edit_text_2);
		this.emailInput = rootView.findViewById(R.id.edit_text_3);
		this.addressInput = rootView.findViewById(R.id.edit_text_4);
		this.orgInput = rootView.findViewById(R.id.edit_text_5);
		this.noteInput = rootView.findViewById(R.id.content_input);
		this.nameInput.addTextChangedListener(this);
		this.phoneInput.addTextChangedListener(this);
		this.emailInput.addTextChangedListener(this);
		this.addressInput.addTextChangedListener(this);
		this.orgInput.addTextChangedListener(this);
		this.noteInput.addTextChangedListener(this);
		this.inputs.add(this.nameInput);
		this.inputs.add(this.phoneInput);
		this.inputs.add(this.emailInput);
		this.inputs.add(this.addressInput);
		this.inputs.add(this.orgInput);
		this.inputs.add(this.noteInput);
		inputLayout = rootView.findViewById(R.id.tx_layout);
		this.noteInput.setHint(R.string.please_enter_content);
		this.noteInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// An empty note hides the counter with INVISIBLE, so it keeps its place in the
				// layout.
				MyCardFragment.this.sizeText.setVisibility(charSequence.length() == 0 ? View.INVISIBLE : View.VISIBLE);
				MyCardFragment.this.sizeText.setText(String.valueOf(charSequence.length()));
				MyCardFragment.this.clearButton.setVisibility(charSequence.length() == 0 ? View.INVISIBLE : View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		this.birthdayText = rootView.findViewById(R.id.birthday);
		this.clearButton = rootView.findViewById(R.id.clear);
		this.clearButton.setOnClickListener(this);
		this.sizeText = rootView.findViewById(R.id.size);
		this.addButton = rootView.findViewById(R.id.add);
		this.addButton.setOnClickListener(this);
		// The whole birthday row, not just its text, opens the date picker.
		rootView.findViewById(R.id.birthday_layout).setOnClickListener(this);
		this.dateFormat = new SimpleDateFormat("MM-dd");
		this.calendar = Calendar.getInstance();
		// Example: on March 5 the label reads "03-05".
		this.birthdayText.setText(this.dateFormat.format(this.calendar.getTime()));
		// Runs once after the first layout to pad the name field's right edge by the add button's
		// width, then removes itself.
		this.addButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Keep the name text clear of the add button on its right
				MyCardFragment.this.nameInput.setPadding(MyCardFragment.this.nameInput.getPaddingLeft(),
						MyCardFragment.this.nameInput.getPaddingTop(), MyCardFragment.this.addButton.getWidth(),
						MyCardFragment.this.nameInput.getPaddingBottom());
				MyCardFragment.this.addButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

		emailInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on each keystroke, so EmailValidator's verdict sets or clears the error
				// while typing.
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
	}

	@SuppressLint("InflateParams")
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the base adds it into its content container.
		return inflater.inflate(R.layout.fragment_input_my_card, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the contact picker
		if (requestCode != 0) {
			super.onActivityResult(requestCode, resultCode, data);
		} else if (data != null) {
			// Element 0 of the query result must be non-empty; elements 1 and 2 then fill phone
			// and email, replacing what was typed. Otherwise, or with no URI, the no-email toast
			// shows; a null intent does nothing.
			if (data.getData() != null) {
				String[] contactResult = ScanUtils.queryContactInfo(mActivity, data.getData());
				if (!TextUtils.isEmpty(contactResult[0])) {
					this.nameInput.setText(contactResult[0]);
					this.nameInput.setSelection(contactResult[0].length());
					this.phoneInput.setText(contactResult[1]);
					this.phoneInput.setSelection(contactResult[1].length());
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

				String nameInputString = this.nameInput.getText().toString();
				String phoneInputString = this.phoneInput.getText().toString();
				String emailInputString = this.emailInput.getText().toString();
				String addressInputString = this.addressInput.getText().toString();
				String orgInputString = this.orgInput.getText().toString();
				String noteString = this.noteInput.getText().toString();
				// At least one of name, phone, email, address or organization must be filled; a
				// note alone gets the empty-input toast.
				if (!TextUtils.isEmpty(nameInputString) ||
						!TextUtils.isEmpty(phoneInputString) ||
						!TextUtils.isEmpty(emailInputString) ||
						!TextUtils.isEmpty(addressInputString) ||
						!TextUtils.isEmpty(orgInputString)) {

					// Once any of those fields is filled, this check runs even when the email
					// field itself is blank.
					if (!EmailValidator.isValid(emailInputString)) {
						ToastUtil.showToast(mActivity, R.string.email_input_error_hint);
						return;
					}

					// Example: name "Ann", phone "1", birthday 5 Mar 2000 gives
					// "MECARD:\nN:Ann;\nTEL:1;\nEMAIL:...;\nADR:;\nBDAY:20000305;..." with empty
					// fields kept as empty entries. A backslash, ';' or ':' in a field is escaped
					// with a backslash, so it neither ends the field nor starts another.
					encodeAndSave("MECARD:\nN:" + escape(nameInputString) + ";\n" +
							"TEL:" + escape(phoneInputString) + ";\n" +
							"EMAIL:" + escape(emailInputString) + ";\n" +
							"ADR:" + escape(addressInputString) + ";\n" +
							"BDAY:" + new SimpleDateFormat("yyyyMMdd").format(this.calendar.getTime()) + ";\n" +
							"ORG:" + escape(orgInputString) + ";\n" +
							"NOTE:" + escape(noteString) + ";\n;");
					ActionTracker.track(null, mActivity);
					return;
				}
				ToastUtil.showToast(mActivity, R.string.text_input_empty);
				return;
			case R.id.add:
				// A true result opens the picker at once; otherwise this click does nothing more.
				if (ScanUtils.requestContactPermission(mActivity, 0)) {
					pickContact();
					return;
				}
				return;
			case R.id.birthday_layout:
				// The dialog opens on the stored date, and its zero-based month matches what
				// Calendar.set expects, so the pick is stored without conversion.
				new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int day) {
						// Only year, month and day are set; the time of day stays as calendar held
						// it.
						MyCardFragment.this.calendar.set(year, month, day);
						MyCardFragment.this.birthdayText.setText(MyCardFragment.this.dateFormat.format(MyCardFragment.this.calendar.getTime()));
					}
				}, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH)).show();
				return;
			case R.id.clear:
				// Emptying the note also runs its watcher, which hides the counter and the clear
				// button.
				this.noteInput.setText("");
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

	/**
	 * Each backslash, semicolon or colon gets one backslash in front, because the replacement
	 * writes a literal backslash before the matched group. Example: "a;b:c" becomes "a\;b\:c".
	 */
	private static String escape(String field) {
		return field.replaceAll("([\\\\;:])", "\\\\$1");
	}
}
