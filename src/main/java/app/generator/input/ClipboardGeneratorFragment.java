package app.generator.input;

import android.text.TextUtils;
import android.view.View;

import util.ActionTracker;
import com.google.zxing.client.android.util.ToastUtil;

import tool.scanner.qrscan.barcodescan.R;

/**
 * 自定义剪贴板数据 二维码生成
 */
public class ClipboardGeneratorFragment extends TextGeneratorFragment {
    public static final String TAG = ClipboardGeneratorFragment.class.getSimpleName();

    @Override
    protected int getTitleRes() {
        // Same text input as the parent, relabelled and allowing several lines for clipboard
        // content.
        return R.string.button_share_clipboard;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_clipboard;
    }

    @Override
    protected boolean isSingleLineInput() {
        return false;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        inputField.setHint(getString(R.string.share_clipboard_hint));
        // The fragment watches edits made to the inherited field.
        inputField.addTextChangedListener(this);

        // Prefilled text is cut to 800 characters, and the cursor moves to the end of what was
        // inserted.
        if (initialText != null && initialText.length() != 0) {
            if (initialText.length() > 800) {
                inputField.setText(initialText.subSequence(0, 800));
                inputField.setSelection(800);
            } else {
                inputField.setText(initialText);
                inputField.setSelection(initialText.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_create:
                // Empty input is rejected with a toast before anything is encoded.
                String data = inputField.getText().toString();
                if (TextUtils.isEmpty(data)) {
                    ToastUtil.showToast(mActivity, R.string.text_input_empty);
                    return;
                }
                encodeAndSave(data);
                ActionTracker.logAction(null, mActivity);
                break;
            default:
                super.onClick(v);
        }
    }
}
