/*
 * Joins a network read from a Wi-Fi code, or shares it, and lists its name, security and password
 * as rows. Joining depends on the Android version: from Android 11 it hands a network suggestion
 * to the system's add-networks screen; before that it writes a WifiConfiguration through
 * WifiManager and reports the outcome in a toast.
 */
package com.google.zxing.client.android.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.google.zxing.client.android.result.entity.ShowContentBean;
import com.google.zxing.client.android.util.ToastUtil;
import com.google.zxing.client.result.WifiParsedResult;

import java.util.ArrayList;
import java.util.List;

import tool.scanner.qrscan.barcodescan.R;

/**
 * A Wi-Fi network: join it, or share it.
 */
public final class WifiResultHandler extends ResultHandler {

    private final WifiParsedResult wifi;

    public WifiResultHandler(Activity activity, WifiParsedResult result, Result rawResult) {
        super(activity, result, rawResult, R.string.result_wifi_title, R.drawable.ic_wifi_blue);
        wifi = result;
        addButton(R.string.result_btn_wifi, R.drawable.ic_wifi, this::connect);
        addShareButton();
    }

    /**
     * From Android 11 the system asks the user to save the network; before, the app adds and
     * enables it itself. A WPA3 (SAE) network takes its password as a WPA3 passphrase.
     */
    private void connect() {
        String password = wifi.getPassword();
        // A password counts only when it is non-empty and the encryption is not "nopass" in any
        // letter case; otherwise the network is set up as open.
        boolean secured = !TextUtils.isEmpty(password) && !"nopass".equalsIgnoreCase(wifi.getNetworkEncryption());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WifiNetworkSuggestion.Builder builder = new WifiNetworkSuggestion.Builder()
                    .setSsid(wifi.getSsid()).setIsHiddenSsid(wifi.isHidden());
            // SAE gets a WPA3 passphrase. Any other secured type, WEP included, is given as a WPA2
            // passphrase on this path.
            if (secured && "SAE".equalsIgnoreCase(wifi.getNetworkEncryption())) {
                builder.setWpa3Passphrase(password);
            } else if (secured) {
                builder.setWpa2Passphrase(password);
            }
            ArrayList<WifiNetworkSuggestion> suggestions = new ArrayList<>();
            suggestions.add(builder.build());
            // The system screen asks the user before saving the network. If no app handles the
            // intent, launchIntent shows a toast.
            Intent intent = new Intent(Settings.ACTION_WIFI_ADD_NETWORKS);
            intent.putParcelableArrayListExtra(Settings.EXTRA_WIFI_NETWORK_LIST, suggestions);
            launchIntent(intent);
            // Returning here keeps the older configuration path below from running on newer
            // systems.
            return;
        }
        WifiConfiguration config = new WifiConfiguration();
        // The SSID and the keys are wrapped in double quotes because WifiConfiguration reads a
        // quoted value as text, not hex; MyNet becomes "MyNet".
        config.SSID = '"' + wifi.getSsid() + '"';
        config.hiddenSSID = wifi.isHidden();
        // WEP stores the key in slot 0, sends with that slot, and allows shared-key authentication
        // with no WPA key management.
        if (secured && "WEP".equalsIgnoreCase(wifi.getNetworkEncryption())) {
            config.wepKeys[0] = '"' + password + '"';
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (secured) {
            config.preSharedKey = '"' + password + '"';
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        WifiManager manager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int networkId = manager.addNetwork(config);
        // addNetwork returns -1 on failure, and then enableNetwork is skipped. Passing true also
        // asks the system to connect to the new network.
        boolean joined = networkId != -1 && manager.enableNetwork(networkId, true);
        ToastUtil.showToast(getActivity(), joined ? R.string.result_wifi_joining : R.string.result_wifi_failed);
    }

    @Override
    public List<ShowContentBean> getShowContent() {
        List<ShowContentBean> rows = new ArrayList<>();
        addRow(rows, R.string.result_key_ssid, wifi.getSsid());
        addRow(rows, R.string.result_key_security, wifi.getNetworkEncryption());
        addRow(rows, R.string.result_key_password, wifi.getPassword());
        return rows.isEmpty() ? super.getShowContent() : rows;
    }
}
