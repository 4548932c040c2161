package com.google.zxing.client.android.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import common.AppInitializer;

public class DefaultPreferencesUtils {

    public final static SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppInitializer.getInstance().getContext());

    /**
     * 当前的扫码状态
     * @return true 连扫状态;false 点扫状态;
     */
    public static boolean getBulkMode() {
        return mSharedPreferences.getBoolean("preferences_bulk_mode", false);
    }

    /**
     * 更新当前的扫码状态
     * @param checked true 连扫状态;false 点扫状态;
     */
    public static void putBulkMode(boolean checked) {
        mSharedPreferences.edit().putBoolean("preferences_bulk_mode", checked).apply();
    }

    /**
     * 当前是否反色扫码
     * @return true 是;false 否;
     */
    public static boolean getInvertScan() {
        // Fixed at false; no preference is read for invert scanning.
        return false;
    }

    /**
     * 是否保存重复扫码历史
     * @return true 是;false 否;
     */
    public static boolean getRememberDuplicates() {
        // Fixed at false regardless of any stored setting.
        return false;
    }
}
