/*
 * Input screen that turns an app link into a code. The user types the link or picks an app.
 * initViews registers the fragment itself as the text watcher and as the click handler for the
 * pick button. The pick button starts AppPickerActivity with request code 0, and onActivityResult
 * writes its "pick_put_extra" string back into the field. The create action rejects empty text
 * with a toast; otherwise it passes the text to encodeAndSave and tracks the action.
 */
package app.generator.input;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import util.ActionTracker;
import com.google.zxing.client.android.util.ToastUtil;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.client.android.share.AppPickerActivity;

import tool.scanner.qrscan.barcodescan.R;

public class AppGeneratorFragment extends BaseInputFragment {
    public static final String TAG = AppGeneratorFragment.class.getSimpleName();

    public EditText textField;

    public TextInputLayout inputLayout;

    private LinearLayout pickAppButton;

    @Override
    protected int getIconRes() {
        return R.drawable.ic_app;
    }

    @Override
    protected int getTitleRes() {
        return R.string.main_generator_app;
    }

    @Override
    protected void initViews(View view) {
        textField = view.findViewById(R.id.text_field_1);
        // The fragment itself is the watcher, so BaseInputFragment must implement TextWatcher.
        textField.addTextChangedListener(this);

        pickAppButton = view.findViewById(R.id.add);
        pickAppButton.setOnClickListener(this);

        inputLayout = view.findViewById(R.id.input_layout_1);
        inputLayout.setHint(getString(R.string.app_link));
        inputLayout.setHintTextAppearance(R.style.hintAppearence);

        // Reserve room on the right of the text field for the pick button once its width is known
        pickAppButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textField.setPadding(textField.getPaddingLeft(), textField.getPaddingTop(), pickAppButton.getWidth(), textField.getPaddingBottom());
                // The listener removes itself after the first layout pass, so the padding is set
                // once and later width changes of the button are not followed.
                pickAppButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, which is why the InflateParams warning is suppressed.
        return inflater.inflate(R.layout.fragment_input_app, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 0 matches the picker started in onClick. resultCode is not checked, so
            // any result that carries an intent fills the field.
            case 0:
                if (data != null) {
                    String result = data.getStringExtra("pick_put_extra");
                    textField.setText(result);
                    // Puts the cursor after the inserted link.
                    textField.setSelection(result.length());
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
                Intent pickAppIntent = new Intent(Intent.ACTION_PICK);
                // The explicit class name sends ACTION_PICK to this app's AppPickerActivity
                // instead of letting the system choose a handler.
                pickAppIntent.setClassName(mActivity, AppPickerActivity.class.getName());
                startActivityForResult(pickAppIntent, 0);
                break;
            case R.id.action_bar_create:
                String data = textField.getText().toString();
                if (TextUtils.isEmpty(data)) {
                    ToastUtil.showToast(mActivity, R.string.app_input_empty);
                    return;
                }
                encodeAndSave(data);
                // Tracking runs only after non-empty text has been encoded.
                ActionTracker.track(null, mActivity);
                break;
            default:
                // Any other click, including those on base-class views, goes to the parent.
                super.onClick(v);
        }
    }
}
