/*
 * Opens the privacy policy screen with params handed through a static field, which start sets just
 * before launching it. onCreate styles the top bar, back button, title and optional description
 * from those params, or from default asset names when none were set. It then loads the policy page
 * into the WebView: the app's asset file for the current language when that asset exists,
 * otherwise the URL the params give.
 */
package com.prisario.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import tool.scanner.qrscan.barcodescan.R;

/**
 * Shows the privacy policy page in a WebView under a bar with a back button and a title. The params
 * are handed over in a static field, as the other screens of the app do.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {
    /**
     * Holds the last builder passed to start. It is never cleared, and it is null if the process
     * was restarted before onCreate, in which case defaults are used.
     */
    private static PrivacyParamsBuilder params;

    /**
     * The field must be set before startActivity, since onCreate reads it.
     */
    public static void start(Activity activity, PrivacyParamsBuilder builder) {
        params = builder;
        activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        PrivacyParamsBuilder p = params != null ? params
                : new PrivacyParamsBuilder().setPolicyFile("AppPrivacy.html").setPolicyFileCn("AppPrivacy_cn.html");

        View bar = findViewById(R.id.privacy_bar);
        TextView title = findViewById(R.id.privacy_title);
        TextView back = findViewById(R.id.privacy_back);
        // A colour value of 0 counts as not set, so fully transparent black cannot be chosen for
        // the bar or the title.
        if (p.getBarColor() != 0) {
            bar.setBackgroundColor(p.getBarColor());
        }
        // A null title, icon or description keeps whatever the layout defines.
        if (p.getTitle() != null) {
            title.setText(p.getTitle());
        }
        if (p.getTitleColor() != 0) {
            title.setTextColor(p.getTitleColor());
        }
        if (p.getLeftIcon() != null) {
            back.setCompoundDrawablesRelativeWithIntrinsicBounds(p.getLeftIcon(), null, null, null);
        }
        // Back only closes this screen and returns to the one below it.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (p.getDescription() != null) {
            TextView description = findViewById(R.id.privacy_description);
            description.setText(p.getDescription());
            description.setVisibility(View.VISIBLE);
        }

        WebView webView = findViewById(R.id.privacy_web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // Only the language code is compared, so both zh_CN and zh_TW count as Chinese.
        boolean chinese = Locale.CHINESE.getLanguage().equals(getResources().getConfiguration().locale.getLanguage());
        String file = p.getPolicyFile(chinese);
        webView.loadUrl(hasAsset(file) ? "file:///android_asset/" + file : p.getUrl(chinese));
    }

    /**
     * Tests whether the asset exists by opening it. try-with-resources closes the stream, and a
     * null name counts as missing.
     */
    private boolean hasAsset(String file) {
        if (file == null) {
            return false;
        }
        try (InputStream in = getAssets().open(file)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
