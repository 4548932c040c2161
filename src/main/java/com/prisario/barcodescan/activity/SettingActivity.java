/*
 * Builds the settings screen: it sizes the status-bar spacer, wires clicks for back, custom
 * product search, privacy policy, update check and sharing, and binds the language,
 * update-reminder and search-engine rows. onCreate inflates the layout and then runs initView.
 * onConfigurationChanged pushes the new configuration into the resources and runs initView again
 * with an empty Bundle. Update state reaches the screen through a listener on UpdateManager that
 * shows or hides the update icon.
 */
package com.prisario.barcodescan.activity;

import update.UpdateInfo;
import update.UpdateManager;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.zxing.client.android.util.PreferencesUtils;
import com.prisario.barcodescan.activity.base.BaseActivity;
import com.prisario.barcodescan.view.PreferenceItemView;
import com.prisario.privacy.PrivacyPolicyActivity;

import barcode.ui.CustomSearchDialog;
import barcode.ui.SharePopupWindow;

import tool.scanner.qrscan.barcodescan.R;

import language.LanguageManager;
import com.prisario.privacy.PrivacyParamsBuilder;
import app.core.StartupHelper;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Badge next to the update row; initView assigns it before setupPreferenceListeners registers
     * the listener that reads it.
     */
    private AppCompatImageView updateIcon;

    private void setupSearchEngine() {
        final String[] engines = getResources().getStringArray(R.array.engine_codes);
        PreferenceItemView searchEngine = findViewById(R.id.preferences_search_engine);
        // Shows the stored engine on the row before any tap; the row's click listener updates it
        // after a new choice.
        searchEngine.setValue(PreferencesUtils.getEngine());
        searchEngine.setOnClickListener(new SearchEngineClickListener(this, engines, searchEngine));
    }

    private void setupPreferenceListeners() {
        PreferenceItemView language = findViewById(R.id.preferences_language);
        language.setOnPreferenceChangedListener(new PreferenceItemView.OnPreferenceChangedListener() {
            @Override
            public void onPreferenceChanged(PreferenceItemView preference, boolean newValue) {
                // Any change on the language row restarts through LanguageManager, whatever
                // newValue is.
                LanguageManager.restart(SettingActivity.this);
            }
        });

        UpdateManager.getInstance().addListener(this, this::updateUpdateIcon);
    }

    private void updateUpdateIcon(UpdateInfo updateInfo) {
        // GONE rather than INVISIBLE, so the icon takes no layout space when there is no update.
        updateIcon.setVisibility(updateInfo.hasUpdate() ? View.VISIBLE : View.GONE);
    }

    private void initView(final Bundle savedInstanceState) {
        // Null only on a fresh create, so the startup ad is skipped when the activity is restored
        // from saved state and when onConfigurationChanged passes an empty Bundle.
        if (savedInstanceState == null) {
            StartupHelper.showAd(this, null);
        }
        View view = findViewById(R.id.status_bar_space);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Spacer takes the system status bar height, or a taller cutout inset once BaseActivity
        // has recorded one.
        layoutParams.height = getStatusHeight(this);
        view.setLayoutParams(layoutParams);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.preferences_custom_product_search).setOnClickListener(this);
        findViewById(R.id.preferences_privacy_policy).setOnClickListener(this);
        findViewById(R.id.ll_update).setOnClickListener(this);
        updateIcon = findViewById(R.id.iv_update);
        findViewById(R.id.preferences_share).setOnClickListener(this);

        PreferenceItemView autoUpdate = findViewById(R.id.preferences_update_reminder);
        autoUpdate.setOnPreferenceChangedListener(new PreferenceItemView.OnPreferenceChangedListener() {
            @Override
            public void onPreferenceChanged(PreferenceItemView preference, boolean newValue) {
                UpdateManager.getInstance().setReminderEnabled(newValue);
            }
        });

        setupPreferenceListeners();
        setupSearchEngine();
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable row; the view id picks the action, and any other id
        // does nothing.
        int id = v.getId();
        if (id == R.id.actionbar_back) {
            onBackPressed();
        } else if (id == R.id.preferences_custom_product_search) {
            new CustomSearchDialog(this).show();
        } else if (id == R.id.preferences_privacy_policy) {
            // The privacy page gets local file names and URLs for the default and the _cn variant,
            // white title text and a bar color of 0xDE000000, which is black with alpha 0xDE.
            PrivacyPolicyActivity.start(this, new PrivacyParamsBuilder().setPolicyFile("AppPrivacy.html").setPolicyFileCn("AppPrivacy_cn.html").setUrl("https://privacy.example/barcode/AppPrivacy.html").setUrlCn("https://privacy.example/barcode/AppPrivacy_cn.html").setTitle(null).setTitleColor(Color.WHITE).setLeftIcon(null).setBarColor(0xDE000000).setDescription(null));
        } else if (id == R.id.ll_update) {
            UpdateManager.getInstance().checkUpdate(this);
        } else if (id == R.id.preferences_share) {
            // The share popup carries the app's store listing link and is anchored at the bottom
            // of the settings root view.
            final SharePopupWindow sharePopup = new SharePopupWindow(this, "https://play.google.com/store/apps/details?id=tool.scanner.qrscan.barcodescan");
            sharePopup.showAtLocation((View) findViewById(R.id.setting_root), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Resources take the new configuration before initView runs again and re-reads sizes and
        // values.
        getResources().updateConfiguration(newConfig, dm);
        initView(new Bundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
