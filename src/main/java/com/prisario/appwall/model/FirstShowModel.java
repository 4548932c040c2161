/*
 * Decides whether the first gift of a list should be featured and counts how often it has been,
 * keeping per-package counts in their own preferences file. A gift qualifies only at index 0 and
 * when GiftUtils.isGiftNew accepts it, and both methods apply that same test, so counting matches
 * showing.
 */
package com.prisario.appwall.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.GiftUtils;

import java.util.List;

public class FirstShowModel {

    private SharedPreferences mSharedPreferences;
    private int mMaxCount;

    public FirstShowModel(Context context, int maxCount) {
        mSharedPreferences = context.getSharedPreferences("preference_gift_count", Context.MODE_PRIVATE);
        mMaxCount = maxCount;
    }

    /**
     * 获取第一个Gift，如果最新则返回
     * <p>
     * 1. 如果list是空 则返回null
     * 2. list不为空 取较第一个礼物
     * 3. 如果第一礼物的index为零，且他是新的
     * 4. list的标识名(包名+_list)返回从SharedPreferences取出来的Int值
     * 若第二步返回的Int值较小
     * 5. 返回较第一个礼物
     * 6. 否则就返回null
     *
     * @param current
     * @return
     */
    public GiftEntity getFirstGift(List<GiftEntity> current) {
        GiftEntity result = null;
        if (!current.isEmpty()) {
            GiftEntity gift = current.get(0);
            if (gift.getIndex() == 0 && GiftUtils.isGiftNew(gift)) {
                // Example with mMaxCount 3: counts 0, 1 and 2 return the gift; once the count
                // reaches 3, null is returned.
                int show = mSharedPreferences.getInt(gift.getPackageName() + "_list", 0);
                if (show < mMaxCount) {
                    result = gift;
                }
            }
        }
        return result;
    }

    /**
     * 递增第一礼物的显示次数
     *
     * @param current
     */
    public void incrementFirstGiftShowCount(List<GiftEntity> current) {
        if (!current.isEmpty()) {
            GiftEntity gift = current.get(0);
            if (gift.getIndex() == 0 && GiftUtils.isGiftNew(gift)) {
                String KEY = gift.getPackageName() + "_list";
                int show = mSharedPreferences.getInt(KEY, 0);
                // Only this method advances the count; getFirstGift reads it without changing it.
                mSharedPreferences.edit().putInt(KEY, ++show).apply();
            }
        }
    }

}
