/*
 * Turns one text field into the content of a PayPal code. A radio choice between two modes decides
 * whether the typed text gets a fixed URL prefix before it is passed to encodeAndSave. initViews
 * wires the views and registers this fragment as both text watcher and check listener, so
 * onCheckChanged keeps the field hint in step with the chosen mode. The fields are public so
 * subclasses can reuse this layout and flow with their own hints and prefixes.
 */
package app.generator.input;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import util.ActionTracker;
import com.google.zxing.client.android.util.ToastUtil;

import com.google.android.material.textfield.TextInputLayout;
import com.prisario.barcodescan.view.HorizontalRadioLayout;

import tool.scanner.qrscan.barcodescan.R;

/**
 * PayPal Fragment.
 */
public class PayPalFragment extends BaseInputFragment implements HorizontalRadioLayout.OnCheckChangeListener {

    /**
     * Builds a PayPal.me code from a single field: a user name gets the paypal.me prefix, a link
     * is kept as typed.
     * TwitterFragment and YoutubeFragment subclass this to reuse its layout, fields and check
     * listener.
     */
    public static final String TAG = PayPalFragment.class.getSimpleName();

    public HorizontalRadioLayout radioLayout;

    public EditText inputField;

    public TextInputLayout inputLayout;

    /**
     * Positions 0 and 1 match the two items set in initViews; any other position leaves the hint
     * unchanged.
     */
    @Override
    public void onCheckChanged(int pos) {
        switch (pos) {
            case 0:
                inputLayout.setHint(getString(R.string.pay_pal_me_username));
                break;
            case 1:
                inputLayout.setHint(getString(R.string.pay_pal_me_link));
                break;
        }
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_paypal;
    }

    @Override
    protected int getTitleRes() {
        return R.string.main_generator_paypal;
    }

    @Override
    protected void initViews(View rootView) {
        radioLayout = rootView.findViewById(R.id.horizontal_radio_layout);
        inputField = rootView.findViewById(R.id.text_field_1);
        inputField.addTextChangedListener(this);
        inputLayout = rootView.findViewById(R.id.input_layout_1);
        radioLayout.setItemList(new String[]{getString(R.string.me_username),
                getString(R.string.me_link)});
        radioLayout.setOnCheckChangeListener(this);
        // Starts with the user-name hint so the hint matches position 0 before any check change
        // arrives.
        inputLayout.setHint(getString(R.string.pay_pal_me_username));
        inputLayout.setHintTextAppearance(R.style.hintAppearence);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the layout root's own layout params are not resolved
        // against container; the lint annotation silences that warning.
        return inflater.inflate(R.layout.fragment_input_paypal, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_bar_create) {
            String content = inputField.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(mActivity, R.string.text_input_empty);
                return;
            }
            int index = radioLayout.getCheckedIndex();
            if (index == 0) {
                content = "https://www.paypal.me/" + content;
            }
            encodeAndSave(content);
            ActionTracker.track(null, mActivity);
        } else {
            // Any other view falls back to the base fragment's click handling.
            super.onClick(v);
        }
    }
}
