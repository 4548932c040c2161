/*
 * Encodes a WhatsApp send link from one phone-number field; contentInput is public so
 * ViberFragment can reuse the same field with its own prefix.
 */
package app.generator.input;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import util.ActionTracker;
import com.google.zxing.client.android.util.ToastUtil;

import tool.scanner.qrscan.barcodescan.R;

/**
 * 联系人
 */
public class WhatsAppFragment extends BaseInputFragment {

    public static final String TAG = WhatsAppFragment.class.getSimpleName();

    public EditText contentInput;

    @Override
    protected int getIconRes() {
        return R.drawable.ic_whatsapp;
    }

    @Override
    protected int getTitleRes() {
        return R.string.main_generator_whatsapp;
    }

    @Override
    protected void initViews(View rootView) {
        contentInput = rootView.findViewById(R.id.text_field_1);
        // The fragment itself is the text watcher, as in the other input fragments.
        contentInput.addTextChangedListener(this);
        contentInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_whats_app, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_bar_create) {
            // Empty text shows the contact-empty message and nothing is encoded.
            String content = contentInput.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(mActivity, R.string.contact_input_empty);
                return;
            }
            encodeAndSave("whatsapp://send?phone=" + content);
            ActionTracker.track(null, mActivity);
        } else {
            super.onClick(v);
        }
    }
}
