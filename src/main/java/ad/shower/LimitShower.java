/*
 * Adds frequency capping to DefaultShower: canShow allows an ad only after enough show calls since
 * the last ad open or use. The counter and the first-show flag are static, so every LimitShower in
 * the process shares them. show raises the counter, while onAdOpened and onAdUsed reset it to zero
 * and end the first-show phase.
 */
package ad.shower;

import android.app.Activity;
import android.util.Log;

import com.google.zxing.client.android.util.ToastUtil;
import util.DebugConfig;

import agent.AdAgent;

import config.ConfigManager;
import limit.LimitConfig;
import ads.AdManager;

public class LimitShower extends DefaultShower {
    private static int intervalCount = 0; // 间隔计数
    private static boolean firstShow = true; // 是否首次展示广告
    private final String scene;
    private final String placement;
    /**
     * Threshold used only during the first-show phase for unpaid users; in every other case the
     * threshold comes from LimitConfig via computeMaxCount.
     */
    private int maxCount = 1; // 首次展示前的间隔次数
    private boolean limited;
    private int limit = 20;

    public static boolean debug = false;

    public LimitShower(Activity activity, String placement) {
        super(activity);
        this.limited = true;
        this.placement = placement;
        this.scene = "main";
        this.limit = 20;
    }

    /**
     * 查询最大间隔次数
     */
    private int computeMaxCount() {
        return LimitConfig.queryMaxCount(placement, scene, limit);
    }

    public static int getIntervalCount() {
        return intervalCount;
    }

    public static void resetCounters() {
        intervalCount = 0;
        firstShow = true;
    }

    public static void setIntervalCount(int intervalCount) {
        LimitShower.intervalCount = intervalCount;
    }

    /**
     * 广告被使用时重置计数
     */
    @Override
    public void onAdUsed() {
        super.onAdUsed();
        setIntervalCount(0);
        if (firstShow) {
            firstShow = false;
        }
    }

    /**
     * 是否能展示广告
     */
    @Override
    public boolean canShow() {

        if (DebugConfig.logEnabled) {
            Log.v("LimitShower", "sIntervalCount:" + intervalCount + " max:" + computeMaxCount());
        }

        boolean b = limited && super.canShow();
        // 涉及到广告位开关的控制
        if (b && AdManager.isAdShowing() && !LimitConfig.isPlacementAllowed(placement, AdManager.getBoolDefault(2, true))) {
            b = false;
        }
        // 是否次数超过了
        boolean can = b && ((firstShow && !ConfigManager.getInstance().isPaid()) ? intervalCount >= maxCount : intervalCount >= computeMaxCount());
        return b && can;
    }

    /**
     * 展示广告
     */
    @Override
    public void show(AdAgent ad, boolean countOver) {
        AdManager.resume();

        if (!countOver && !limited) {
            countOver = (firstShow && !ConfigManager.getInstance().isPaid()) ? intervalCount >= 1 : intervalCount >= computeMaxCount();
        }

        if (debug) {
            ToastUtil.showToast(activity, "间隔次数:" + intervalCount + (countOver ? " 应该展示广告" : " 不展示广告"));
        }
        // The counter is raised before delegating, so it counts every show call whether or not an
        // ad was given.
        setIntervalCount(intervalCount + 1);
        super.show(ad, countOver);
    }

    public int getLimit() {
        return limit;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String getPlacement() {
        return placement;
    }

    public String getScene() {
        return scene;
    }

    public boolean isLimited() {
        return limited;
    }

    /**
     * 广告打开时重置计数
     */
    @Override
    public void onAdOpened() {
        super.onAdOpened();
        setIntervalCount(0);
        if (firstShow) {
            firstShow = false;
        }
    }

    public LimitShower setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public LimitShower withCloseCallback(Runnable r) {
        // The cast holds because setCloseCallback returns this.
        return (LimitShower) super.setCloseCallback(r);
    }
}
