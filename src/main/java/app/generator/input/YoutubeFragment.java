/*
 * Reuses the PayPal fragment's layout and mode switch for YouTube with three modes: full URL,
 * video id and channel id. Each mode sets its own hint and keyboard variation, and on create the
 * two id modes get a YouTube URL prefix before encodeAndSave.
 */
package app.generator.input;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import util.ActionTracker;
import com.google.zxing.client.android.util.ToastUtil;

import tool.scanner.qrscan.barcodescan.R;

public class YoutubeFragment extends PayPalFragment {

    public static final String TAG = YoutubeFragment.class.getSimpleName();

    /**
     * Positions 0 to 2 match the three items set in initViews; each changes both the hint and the
     * input type.
     */
    @Override
    public void onCheckChanged(int pos) {
        switch (pos) {
            case 0:
                inputLayout.setHint(getString(R.string.url));
                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                break;
            case 1:
                inputLayout.setHint(getString(R.string.video_id));
                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case 2:
                inputLayout.setHint(getString(R.string.channel_id));
                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
        }
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_youtube;
    }

    @Override
    protected int getTitleRes() {
        return R.string.main_generator_youtube;
    }

    @Override
    protected void initViews(View rootView) {
        // Parent setup runs first; its two-item list and hint are then replaced with three items,
        // the URL hint and a URI keyboard to match position 0.
        super.initViews(rootView);
        radioLayout.setItemList(new String[] {getString(R.string.url), getString(R.string.video_id), getString(R.string.channel_id) });
        inputLayout.setHint(getString(R.string.url));
        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        openWebText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.open_web) {
            openUrl("https://www.youtube.com/");
        } else if (viewId == R.id.action_bar_create) {
            String content = inputField.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(mActivity, R.string.text_input_empty);
                return;
            }
            switch (radioLayout.getCheckedIndex()) {
                case 1:
                    content = "https://www.youtube.com/watch?v=" + content;
                    break;
                case 2:
                    content = "https://www.youtube.com/channel/" + content;
                    break;
            }
            encodeAndSave(content);
            ActionTracker.track(null, mActivity);
        } else {
            super.onClick(v);
        }
    }
}
