/*
 * Encodes free text typed into one field, with a character counter, a clear button and a one-tap
 * paste from the clipboard. The clipboard text is read once in initViews. A text watcher then
 * updates the counter, the clear button and the clipboard row on each edit, requests a new layout
 * when the line count changes, and tells inputListener whether the field is empty. The create
 * button passes the text unchanged to encodeAndSave.
 */
package app.generator.input;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import util.ActionTracker;
import com.google.zxing.client.android.util.ToastUtil;

import com.google.zxing.client.android.clipboard.ClipboardInterface;

import tool.scanner.qrscan.barcodescan.R;

public class TextGeneratorFragment extends BaseInputFragment {

    public static final String TAG = TextGeneratorFragment.class.getSimpleName();

    public EditText contentInput;

    private AppCompatImageView clearButton;
    private TextView sizeView;

    /**
     * Read only in initViews, so it holds the clipboard text from the moment the views were set
     * up.
     */
    public CharSequence clipboardText;
    private View clipboardLayout;
    /**
     * Line count captured before each edit so afterTextChanged can tell whether the field gained
     * or lost a line.
     */
    private int lastLineCount;

    @Override
    protected int getIconRes() {
        return R.drawable.ic_text;
    }

    @Override
    protected int getTitleRes() {
        return R.string.main_generator_text;
    }

    @Override
    protected void initViews(View rootView) {
        clipboardText = ClipboardInterface.getText(mActivity);
        contentInput = rootView.findViewById(R.id.content_input);
        contentInput.setHint(getString(R.string.share_text_hint));
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastLineCount = contentInput.getLineCount();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the character count and hides at zero, while the clear button
                // goes INVISIBLE rather than GONE, so its space is kept.
                sizeView.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                sizeView.setText(String.valueOf(s.length()));
                clearButton.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
                updateClipboardVisibility();
            }

            @Override
            public void afterTextChanged(Editable s) {
                int lineCount = contentInput.getLineCount();
                if (lastLineCount != lineCount) {
                    // Only a change in line count triggers a relayout of the root, not every
                    // keystroke.
                    rootLayout.requestLayout();
                }
                if (inputListener != null) {
                    inputListener.onInputEmptyChanged(s.toString().isEmpty());
                }
            }
        });
        clearButton = rootView.findViewById(R.id.clear);
        clearButton.setOnClickListener(this);
        sizeView = rootView.findViewById(R.id.size);

        clipboardLayout = rootView.findViewById(R.id.clipboard_layout);
        clipboardLayout.setOnClickListener(this);
        // Must run after both contentInput and clipboardLayout are found, since it reads both.
        updateClipboardVisibility();
        TextView clipboardView = rootView.findViewById(R.id.clipboard);
        clipboardView.setText(clipboardText);
    }

    private void updateClipboardVisibility() {
        // The row shows only when the subclass hook allows it, the clipboard held text and the
        // field is still empty; typing anything hides it, and clearing the field shows it again.
        clipboardLayout.setVisibility(shouldShowClipboard() && clipboardText.length() != 0 && contentInput.getText().length() == 0 ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_text, null);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.action_bar_create) {
            String content = contentInput.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(mActivity, R.string.text_input_empty);
                return;
            }
            encodeAndSave(content);
            ActionTracker.track(null, mActivity);
        } else if (viewId == R.id.clear) {
            contentInput.setText("");
        } else if (viewId == R.id.clipboard_layout) {
            // Pasted text is capped at 800 characters: a 1000-character clipboard fills the field
            // with its first 800 and sets the cursor at 800, while shorter text is pasted whole
            // with the cursor at its end.
            if (clipboardText.length() > 800) {
                contentInput.setText(clipboardText.subSequence(0, 800));
                contentInput.setSelection(800);
            } else {
                contentInput.setText(clipboardText);
                contentInput.setSelection(clipboardText.length());
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Hook for subclasses to hide the clipboard row; here it always allows it.
     */
    protected boolean shouldShowClipboard() {
        return true;
    }

}
