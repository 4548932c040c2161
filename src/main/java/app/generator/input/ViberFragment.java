/*
 * Reuses the WhatsApp fragment's phone-number field and layout, changing only the icon, the title
 * and the URI prefix placed before the number.
 */
package app.generator.input;

import android.text.TextUtils;
import android.view.View;

import util.ActionTracker;
import com.google.zxing.client.android.util.ToastUtil;

import tool.scanner.qrscan.barcodescan.R;

/**
 * 联系人
 */
public class ViberFragment extends WhatsAppFragment {

    public static final String TAG = ViberFragment.class.getSimpleName();

    @Override
    protected int getIconRes() {
        return R.drawable.ic_viber;
    }

    @Override
    protected int getTitleRes() {
        return R.string.main_generator_viber;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.action_bar_create) {
            String content = contentInput.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(mActivity, R.string.contact_input_empty);
                return;
            }
            encodeAndSave("viber://add?number=" + content);
            ActionTracker.track(null, mActivity);
        } else {
            super.onClick(v);
        }
    }
}
