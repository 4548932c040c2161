/*
 * Builds a WIFI: network code from an SSID, a security type and a password. initViews wires the
 * SSID and password fields into the shared inputs list, fills the three-item security radio and
 * sets up a toggle that switches the password between masked and plain text. On create, the fields
 * are validated against the chosen type, special characters are escaped, and the WIFI: string is
 * passed to encodeAndSave.
 */
package app.generator.input;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;

import util.ActionTracker;
import com.google.zxing.client.android.util.ToastUtil;

import com.prisario.barcodescan.view.HorizontalRadioLayout;

import tool.scanner.qrscan.barcodescan.R;

/**
 * WIFI
 */
public class WifiFragment extends BaseInputFragment {

    public static final String TAG = WifiFragment.class.getSimpleName();

    private EditText ssidField;
    private HorizontalRadioLayout radioLayout;
    private EditText passwordField;
    private AppCompatImageView passwordToggle;

    @Override
    protected int getIconRes() {
        return R.drawable.ic_wifi_blue;
    }

    @Override
    protected int getTitleRes() {
        return R.string.main_generator_wifi;
    }

    @Override
    protected void initViews(View rootView) {
        ssidField = rootView.findViewById(R.id.edit_text_1);
        ssidField.addTextChangedListener(this);
        inputs.add(ssidField);

        radioLayout = rootView.findViewById(R.id.horizontal_radio_layout);
        // Index order matters: 0, 1 and 2 map to WPA, WEP and NONE in onClick, and index 2 also
        // lets the password be empty.
        radioLayout.setItemList(new String[]{"WPA/WPA2", "WEP", "NONE"});

        passwordField = rootView.findViewById(R.id.edit_text_2);
        passwordField.addTextChangedListener(this);
        inputs.add(passwordField);

        passwordToggle = rootView.findViewById(R.id.psw_icon);
        passwordToggle.setOnClickListener(this);
        // The password starts out shown in plain text.
        setPasswordVisible(true);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_wifi, null);
    }

    /**
     * The toggle's selected state is the only record of whether the password is shown, and onClick
     * inverts it from there.
     */
    public void setPasswordVisible(boolean visible) {
        int inputType = InputType.TYPE_CLASS_TEXT | (visible ?
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setInputType(inputType);
        // Changing the input type can move the cursor, so it is placed back at the end of the
        // text.
        passwordField.setSelection(passwordField.getText().length());
        // The visible state uses the theme color, the hidden state a fixed ARGB color.
        passwordToggle.setColorFilter(visible ? mActivity.getResources().getColor(R.color.theme_color) : 0xFF9B9B9B, PorterDuff.Mode.SRC_IN);
        passwordToggle.setSelected(visible);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.action_bar_create) {
            ActionTracker.track(null, mActivity);
            String ssid = ssidField.getText().toString();
            String psw = passwordField.getText().toString();
            if (ssid.isEmpty()) {
                ToastUtil.showToast(mActivity, R.string.wifi_input_empty);
                return;
            } else if (psw.isEmpty() && radioLayout.getCheckedIndex() != 2) {
                ToastUtil.showToast(mActivity, R.string.wifi_input_empty);
                return;
            }
            String type;
            switch (radioLayout.getCheckedIndex()) {
                case 0:
                    type = "WPA";
                    break;
                case 1:
                    type = "WEP";
                    break;
                case 2:
                    type = "NONE";
                    break;
                default:
                    // An index outside 0 to 2 yields an empty type string.
                    type = "";
                    break;
            }
            // Backslash, ';', ',', ':' and '"' in a field are escaped with a backslash, as the
            // WIFI: format asks.
            ssid = ssid.replaceAll("([\\\\;,:\"])", "\\\\$1");
            psw = psw.replaceAll("([\\\\;,:\"])", "\\\\$1");
            // For NONE the P: field is left out: SSID "Home" with WPA and password "a;b" gives
            // "WIFI:T:WPA;S:Home;P:a\;b;", while SSID "Home" with NONE gives
            // "WIFI:T:NONE;S:Home;".
            encodeAndSave(radioLayout.getCheckedIndex() == 2 ? "WIFI:T:" + type + ";S:" + ssid + ";" :
                    "WIFI:T:" + type + ";S:" + ssid + ";P:" + psw + ";");
        } else if (viewId == R.id.psw_icon) {
            setPasswordVisible(!passwordToggle.isSelected());
        } else {
            super.onClick(v);
        }
    }

}
