/*
 * Keeps the package names the user has clicked, both in memory and in shared preferences as one
 * '&'-joined string. init must run first: it stores the preferences and rebuilds the list, and
 * each later insert rewrites the whole stored string.
 */
package com.prisario.appwall.model;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.appwall.util.GiftUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责管理记录完成点击的应用
 */
public class ClickModel {
    private final List<String> mClickedPackageNames = new ArrayList<String>();
    private SharedPreferences mSharedPreferences;

    public void init(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
        String packageNames = mSharedPreferences.getString(DataSource.KEY_CLICK_PACKAGES, null);
        if (GiftUtils.isLogEnabled) {
            Log.e("ClickModel", "ClickPackages:" + packageNames);
        }
        parseClickedPackageNames(packageNames);
    }

    /**
     * 插入点击的应用包名，并保存
     *
     * @param packageName
     */
    public void insertPackageName(String packageName) {
        // Duplicates are ignored, so each package appears once and a repeated click writes
        // nothing.
        if (!mClickedPackageNames.contains(packageName)) {
            mClickedPackageNames.add(packageName);
            saveClickedPackageNames();
        }
    }

    /**
     * 解析Preference中保存的字符串，还原到list中
     *
     * @param packageNames
     */
    private void parseClickedPackageNames(String packageNames) {
        mClickedPackageNames.clear();
        if (!TextUtils.isEmpty(packageNames)) {
            // Empty pieces are skipped, so a stored "a&&b" restores as [a, b]; MobclickModel reads
            // its own list in the same format.
            String[] result = packageNames.split("&");
            for (String str : result) {
                if (!TextUtils.isEmpty(str)) {
                    mClickedPackageNames.add(str);
                }
            }
        }
    }

    /**
     * 把list中的点击应用的报名保存到Preference中
     */
    public void saveClickedPackageNames() {
        // For [a, b] this stores "a&b"; an empty list stores null, which SharedPreferences treats
        // as removing the key.
        String result = null;
        StringBuilder resultBuilder = new StringBuilder();
        if (!mClickedPackageNames.isEmpty()) {
            int len = mClickedPackageNames.size();
            String packageName;
            for (int which = 0; which < len; which++) {
                packageName = mClickedPackageNames.get(which);
                resultBuilder.append(packageName);
                if (which != len - 1) {
                    resultBuilder.append("&");
                }
            }
            result = resultBuilder.toString();
        }
        mSharedPreferences.edit().putString(DataSource.KEY_CLICK_PACKAGES, result).apply();
    }

    public boolean isClicked(String packageName) {
        return mClickedPackageNames.contains(packageName);
    }

}
