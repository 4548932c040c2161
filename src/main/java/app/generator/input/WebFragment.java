package app.generator.input;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.barcode.EmailValidator;
import util.ActionTracker;
import com.google.zxing.client.android.util.ToastUtil;

import com.google.android.material.textfield.TextInputLayout;

import tool.scanner.qrscan.barcodescan.R;

public class WebFragment extends BaseInputFragment {

    public static final String TAG = WebFragment.class.getSimpleName();

    private EditText urlField;
    private Button firstButton;
    private Button endButton;
    private TextInputLayout urlLayout;

    @Override
    protected int getIconRes() {
        return R.drawable.ic_web_theme;
    }

    @Override
    protected int getTitleRes() {
        return R.string.main_generator_web;
    }

    @Override
    protected void initViews(View rootView) {
        urlField = rootView.findViewById(R.id.edit_text_1);
        urlField.addTextChangedListener(this);

        firstButton = rootView.findViewById(R.id.btn_first);
        firstButton.setOnClickListener(this);
        endButton = rootView.findViewById(R.id.btn_end);
        endButton.setOnClickListener(this);

        urlLayout = rootView.findViewById(R.id.edit_text_layout);
        urlLayout.setHint(getResources().getString(R.string.url));
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_web, null);
    }

    public void insertText(String text) {
        int position = urlField.getSelectionStart();
        Editable editable = urlField.getEditableText();
        if (position < 0 || position >= editable.length()) {
            editable.append(text);
        } else {
            editable.insert(position, text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_create:
                String content = urlField.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(mActivity, R.string.website_input_empty);
                    return;
                }
                String link;
                if (!EmailValidator.hasScheme(content)) {
                    link = "http://" + content;
                } else {
                    link = content;
                }
                encodeAndSave(link);
                ActionTracker.track(null, mActivity);
                // Returns so the create click never reaches the parent handler.
                return;
            case R.id.btn_first:
                insertText("www.");
                // The insert buttons break out of the switch, so after inserting they also reach
                // super.onClick, as does any other view id.
                break;
            case  R.id.btn_end:
                insertText(".com");
                break;
        }
        super.onClick(v);
    }
}
