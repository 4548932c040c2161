/*
 * Singleton over a PreferenceStore named barcode_preference. It holds image paths keyed by a long,
 * first-run flags and a history of created codes stored as two parallel JSON arrays.
 */
package com.google.zxing.client.android.util;

import java.util.ArrayList;
import java.util.List;

import preference.PreferenceStore;

import org.json.JSONArray;

public class SpUtil {


    private PreferenceStore mPreferences;


    private SpUtil() {
        mPreferences = new PreferenceStore("barcode_preference");
    }

    private static volatile SpUtil instance;

    /**
     * Double-checked locking on a volatile field, so the store is created once even when the first
     * calls come at the same time.
     */
    public static SpUtil get() {
        if (instance == null) {
            synchronized (SpUtil.class) {
                if (instance == null) {
                    instance = new SpUtil();
                }
            }
        }
        return instance;
    }
    /**
     * The key is the number in decimal, so time 42 reads key "42"; an unknown key returns an empty
     * string.
     */
    public String getImagePath(long time) {
        return mPreferences.getString(String.valueOf(time), "");
    }

    public void saveImagePath(long time, String path) {
        mPreferences.putString(String.valueOf(time), path);
    }

    /**
     * True until setFirstStartApp stores a value.
     */
    public boolean isFirstStartApp() {
        return mPreferences.getBoolean("firstStartApp", true);
    }

    public void setFirstStartApp(boolean isFirstStart) {
        mPreferences.putBoolean("firstStartApp", isFirstStart);
    }


    public boolean isFirstScanProduct() {
        return mPreferences.getBoolean("firstScanProduct", true);
    }

    public void setFirstScanProduct(boolean isFirstScan) {
        mPreferences.putBoolean("firstScanProduct", isFirstScan);
    }

    /**
     * Pairs the type and content arrays by index, up to the length of the type array. Any parse or
     * index error is printed, and the lists built so far are returned, with types at element 0 and
     * contents at element 1.
     */
    public List<String>[] getCreateHistoryList(){
        List<String> typeList = new ArrayList<>();
        List<String> contentList = new ArrayList<>();
        try {
            String typeString = mPreferences.getString("create_code_string_type", "[]");
            JSONArray typeJSONArray = new JSONArray(typeString);
            String contentString = mPreferences.getString("create_code_string_content", "[]");
            JSONArray contentJSONArray = new JSONArray(contentString);
            for (int i = 0; i < typeJSONArray.length(); i++) {
                typeList.add(typeJSONArray.getString(i));
                contentList.add(contentJSONArray.getString(i));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return new List[]{typeList, contentList};
    }
}
