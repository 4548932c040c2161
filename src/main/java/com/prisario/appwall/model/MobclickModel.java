/*
 * Records which packages have been reported to analytics as installed after a click, and sends
 * click and install events through MobclickAgent. init restores the list from shared preferences
 * in the same '&'-joined format that ClickModel uses. Each new package is saved and reported once.
 */
package com.prisario.appwall.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prisario.appwall.GiftEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据统计使用的友盟数据统计model
 */
public class MobclickModel {
    private final List<String> mSubmittedPackageNames = new ArrayList<String>();
    private SharedPreferences mSharedPreferences;

    public void init(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
        String packageNames = mSharedPreferences.getString(DataSource.KEY_INSTALL_PACKAGES, null);
        parseSubmittedPackageNames(packageNames);
    }

    /**
     * 插入提交的应用包名，并保存
     *
     * @param gift
     */
    public void insertSubmitted(Context context, GiftEntity gift) {
        // A package already in the list is neither saved nor reported again, and since the list is
        // persisted, each install is counted once even across restarts.
        if (!mSubmittedPackageNames.contains(gift.getPackageName())) {
            mSubmittedPackageNames.add(gift.getPackageName());
            saveSubmittedPackageNames();
            submmitInstalledAppAfterClicked(context, gift.getTitle(), gift.getIndex());
        }
    }

    /**
     * 解析Preference中保存的字符串，还原到list中
     *
     * @param packageNames
     */
    private void parseSubmittedPackageNames(String packageNames) {
        mSubmittedPackageNames.clear();
        if (!TextUtils.isEmpty(packageNames)) {
            // Empty pieces are skipped, so a stored "a&&b" restores as [a, b].
            String[] result = packageNames.split("&");
            for (String str : result) {
                if (!TextUtils.isEmpty(str)) {
                    mSubmittedPackageNames.add(str);
                }
            }
        }
    }

    /**
     * 把list中的提交应用的报名保存到Preference中
     */
    private void saveSubmittedPackageNames() {
        String result = null;
        StringBuilder resultBuilder = new StringBuilder();
        if (!mSubmittedPackageNames.isEmpty()) {
            int len = mSubmittedPackageNames.size();
            String packageName;
            for (int which = 0; which < len; which++) {
                packageName = mSubmittedPackageNames.get(which);
                resultBuilder.append(packageName);
                if (which != len - 1) {
                    resultBuilder.append("&");
                }
            }
            result = resultBuilder.toString();
        }
        // An empty list stores null, which removes the key from preferences.
        mSharedPreferences.edit().putString(DataSource.KEY_INSTALL_PACKAGES, result).apply();
    }

    /**
     * 统计点击后安装的应用
     *
     * @param appName
     */
    public void submmitInstalledAppAfterClicked(Context context, String appName, int listNum) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Appinstall", appName);
        // Positions are sent 1-based: a gift at index 0 reports ListArray "1".
        map.put("ListArray", String.valueOf(listNum + 1));
        MobclickAgent.onEvent(context, "which_app_install", map);
    }

    /**
     * Static, so callers need no instance; it sends a general click event, then a second event
     * naming the app and its 1-based position, so position 4 is sent as "5".
     */
    public static void submitClickApp(Context ctx, String appName, int position) {
        MobclickAgent.onEvent(ctx, "ShowGiftWall_Click");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("AppName", appName);
        map.put("ListArray", String.valueOf(position + 1));
        MobclickAgent.onEvent(ctx, "which_app_clicked", map);
    }

}
