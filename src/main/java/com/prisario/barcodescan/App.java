/*
 * Application entry point that sets up shared services at startup and keeps the chosen language
 * applied across configuration changes.
 */
package com.prisario.barcodescan;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDexApplication;

import common.AppInitializer;
import util.DebugConfig;

import com.lb.library.AndroidUtil;


import app.core.AdManager;

import language.LanguageManager;

public class App extends MultiDexApplication {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The language configuration is applied before the superclass handler runs.
        LanguageManager.applyConfiguration(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugConfig.debug = false;
        AppInitializer.getInstance().init(this);
        AdManager.initSdk(this);
        // The callback reads the preference on each call, so changing preferences_language takes
        // effect without registering a new callback; it defaults to false.
        LanguageManager.setCallback(new LanguageManager.LanguageCallback() {
            @Override
            public boolean isLanguageEnabled() {
                return PreferenceManager.getDefaultSharedPreferences(App.this).getBoolean("preferences_language", false);
            }
        });
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Written on every launch, so any earlier stored value for preferences_orientation is
        // overwritten with true.
        edit.putBoolean("preferences_orientation", true).apply();
        // start is called only after init, the ad SDK and the preference setup above.
        AppInitializer.getInstance().start();
        AndroidUtil.init(this, 1581796446);
    }
}
