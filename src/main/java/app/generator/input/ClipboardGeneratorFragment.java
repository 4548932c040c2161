/*
 * Text-code screen that prefills the inherited content input with clipboard text and encodes
 * whatever the user leaves there. It reuses TextGeneratorFragment's views and its clipboardText,
 * changes the hint, caps the prefill at 800 characters and has its own create handler.
 */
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
        // Same text input as the parent, relabelled and prefilled with the clipboard text, so the
        // paste row stays hidden.
        return R.string.button_share_clipboard;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_clipboard;
    }

    @Override
    protected boolean shouldShowClipboard() {
        return false;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        contentInput.setHint(getString(R.string.share_clipboard_hint));
        // Registers the fragment itself as a watcher, as the other input screens do.
        contentInput.addTextChangedListener(this);

        if (clipboardText != null && clipboardText.length() != 0) {
            // Longer clipboard text is cut to its first 800 characters; for example, 1,000
            // characters leave 800 in the field with the cursor at 800.
            if (clipboardText.length() > 800) {
                contentInput.setText(clipboardText.subSequence(0, 800));
                contentInput.setSelection(800);
            } else {
                contentInput.setText(clipboardText);
                contentInput.setSelection(clipboardText.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_create:
                // The create action encodes the text exactly as it stands after an emptiness
                // check. Every other click goes to the parent.
                String data = contentInput.getText().toString();
                if (TextUtils.isEmpty(data)) {
                    ToastUtil.showToast(mActivity, R.string.text_input_empty);
                    return;
                }
                encodeAndSave(data);
                ActionTracker.track(null, mActivity);
                break;
            default:
                super.onClick(v);
        }
    }
}
