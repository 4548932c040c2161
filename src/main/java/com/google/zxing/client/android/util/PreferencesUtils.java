/*
 * Typed getters and setters over one lazily created PreferenceStore. It holds the custom product
 * search settings, the search engine name and a per-result-type flag that enables custom search.
 * Every accessor goes through getPreferences, so the store is built only on first use. That first
 * use needs AppInitializer to supply a context. The type flags are keyed through
 * getParseResultTypeKey, which both the flag getter and the flag setter call, so reads and writes
 * agree.
 */
package com.google.zxing.client.android.util;

import android.content.Context;

import common.AppInitializer;

import com.google.zxing.client.result.ParsedResultType;

import preference.PreferenceStore;

public class PreferencesUtils {

    public static final String KEY_CUSTOM_PRODUCT_SEARCH = "preferences_custom_product_search";
    public static final String KEY_CUSTOM_SEARCH_NAME = "preferences_custom_search_name";
    public static final String KEY_SEARCH_ENGINE = "preferences_search_engine";

    /**
     * keys to enable parsed result as search data.
     */
    public static final String KEY_CUSTOM_SEARCH_ENABLE_ADDRESSBOOK = "preferences_custom_product_search_addressbook";
    public static final String KEY_CUSTOM_SEARCH_ENABLE_EMAIL_ADDRESS = "preferences_custom_product_search_email_address";
    public static final String KEY_CUSTOM_SEARCH_ENABLE_PRODUCT = "preferences_custom_product_search_product";
    public static final String KEY_CUSTOM_SEARCH_ENABLE_URI = "preferences_custom_product_search_uri";
    public static final String KEY_CUSTOM_SEARCH_ENABLE_TEXT = "preferences_custom_product_search_text";
    public static final String KEY_CUSTOM_SEARCH_ENABLE_GEO = "preferences_custom_product_search_geo";
    public static final String KEY_CUSTOM_SEARCH_ENABLE_TEL = "preferences_custom_product_search_tel";
    public static final String KEY_CUSTOM_SEARCH_ENABLE_SMS = "preferences_custom_product_search_sms";
    public static final String KEY_CUSTOM_SEARCH_ENABLE_CALENDAR = "preferences_custom_product_search_calendar";
    public static final String KEY_CUSTOM_SEARCH_ENABLE_WIFI = "preferences_custom_product_search_wifi";
    public static final String KEY_CUSTOM_SEARCH_ENABLE_ISBN = "preferences_custom_product_search_isbn";

    /**
     * Shared by all static accessors; it is created at most once, inside the lock in
     * getPreferences.
     */
    private static volatile PreferenceStore mPreferences;

    /**
     * Double-checked lazy creation. The field is volatile, so a thread that reads it without
     * synchronization sees the store fully built.
     */
    private static PreferenceStore getPreferences() {
        if (mPreferences == null) {
            synchronized (PreferencesUtils.class) {
                if (mPreferences == null) {
                    // If AppInitializer returns a null context here, getPackageName throws and the
                    // store is not created.
                    Context context = AppInitializer.getInstance().getContext();
                    // The store name is the package name plus "_preferences"; a package a.b gives
                    // a.b_preferences.
                    String fileName = context.getPackageName() + "_preferences";
                    mPreferences = new PreferenceStore(fileName);
                }
            }
        }
        return mPreferences;
    }

    public static String getCustomProductSearch() {
        // Empty string when no custom search has been saved.
        return getPreferences().getString(KEY_CUSTOM_PRODUCT_SEARCH, "");
    }

    public static void setCustomProductSearch(String value) {
        getPreferences().putString(KEY_CUSTOM_PRODUCT_SEARCH, value);
    }

    public static String getCustomSearchName() {
        return getPreferences().getString(KEY_CUSTOM_SEARCH_NAME, "");
    }

    public static void setCustomSearchName(String value) {
        getPreferences().putString(KEY_CUSTOM_SEARCH_NAME, value);
    }

    public static String getEngine() {
        // Falls back to "Google" until setEngine stores another name.
        return getPreferences().getString(KEY_SEARCH_ENGINE, "Google");
    }

    public static void setEngine(String value) {
        getPreferences().putString(KEY_SEARCH_ENGINE, value);
    }

    /**
     * Reads no preference and returns true on every call.
     */
    public static boolean getDisableAutoOrientation() {
        return true;
    }

    /**
     * Custom search stays off for a type until true is stored under its key.
     */
    public static boolean getCustomSearchEnable(ParsedResultType type) {
        String key = getParseResultTypeKey(type);
        return getPreferences().getBoolean(key, false);
    }

    /**
     * Uses the same key mapping as the getter, so setting a type without its own case overwrites
     * the TEXT flag.
     */
    public static void setCustomSearchEnable(ParsedResultType type, boolean value) {
        String key = getParseResultTypeKey(type);
        getPreferences().putBoolean(key, value);
    }

    /**
     * Maps a result type to its enable key. Any type without a case keeps the TEXT key, so such
     * types share the TEXT flag. A null type throws NullPointerException at the switch.
     */
    public static String getParseResultTypeKey(ParsedResultType type) {
        String key = KEY_CUSTOM_SEARCH_ENABLE_TEXT;
        switch (type) {
            case ADDRESSBOOK:
                key = KEY_CUSTOM_SEARCH_ENABLE_ADDRESSBOOK;
                break;
            case EMAIL_ADDRESS:
                key = KEY_CUSTOM_SEARCH_ENABLE_EMAIL_ADDRESS;
                break;
            case PRODUCT:
                key = KEY_CUSTOM_SEARCH_ENABLE_PRODUCT;
                break;
            case URI:
                key = KEY_CUSTOM_SEARCH_ENABLE_URI;
                break;
            case TEXT:
                key = KEY_CUSTOM_SEARCH_ENABLE_TEXT;
                break;
            case GEO:
                key = KEY_CUSTOM_SEARCH_ENABLE_GEO;
                break;
            case TEL:
                key = KEY_CUSTOM_SEARCH_ENABLE_TEL;
                break;
            case SMS:
                key = KEY_CUSTOM_SEARCH_ENABLE_SMS;
                break;
            case CALENDAR:
                key = KEY_CUSTOM_SEARCH_ENABLE_CALENDAR;
                break;
            case WIFI:
                key = KEY_CUSTOM_SEARCH_ENABLE_WIFI;
                break;
            case ISBN:
                key = KEY_CUSTOM_SEARCH_ENABLE_ISBN;
                break;
            default:
                break;
        }
        return key;
    }

}
