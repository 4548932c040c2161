/*
 * Reuses the PayPal fragment's layout and mode switch for Twitter. initViews replaces the two
 * radio items and the hint, and onClick swaps in a Twitter prefix and an open-web shortcut.
 */
package app.generator.input;

import android.text.TextUtils;
import android.view.View;

import util.ActionTracker;
import com.google.zxing.client.android.util.ToastUtil;

import tool.scanner.qrscan.barcodescan.R;

public class TwitterFragment extends PayPalFragment {

    public static final String TAG = TwitterFragment.class.getSimpleName();

    @Override
    public void onCheckChanged(int pos) {
        switch (pos) {
            case 0:
                inputLayout.setHint(getString(R.string.username));
                break;
            case 1:
                inputLayout.setHint(getString(R.string.url));
                break;
        }
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_twitter;
    }

    @Override
    protected int getTitleRes() {
        return R.string.main_generator_twitter;
    }

    @Override
    protected void initViews(View rootView) {
        // Runs the parent setup first, then overwrites the radio items and hint it set.
        super.initViews(rootView);
        radioLayout.setItemList(new String[] {getString(R.string.username), getString(R.string.url) });
        inputLayout.setHint(getString(R.string.username));
        openWebText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.open_web) {
            openUrl("https://twitter.com/");
        } else if (viewId == R.id.action_bar_create) {
            String content = inputField.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(mActivity, R.string.text_input_empty);
                return;
            }
            if (radioLayout.getCheckedIndex() == 0) {
                content = "twitter://user?screen_name=" + content;
            }
            encodeAndSave(content);
            ActionTracker.track(null, mActivity);
        } else {
            super.onClick(v);
        }
    }
}
