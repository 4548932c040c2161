/*
 * Holds the app wall settings that AppWallManager reads: refresh intervals in milliseconds, the
 * target that picks dialog or list, a log flag and a show count. Each setter returns this so calls
 * can be chained.
 */
package com.prisario.appwall;

public class AppWallParams {
    public static final int TARGET_NONE = 0;
    public static final int TARGET_DIALOG = 1;

    private boolean autoSkip = false;
    /**
     * Computed in int as 259,200,000 ms. A product like this must stay under 2,147,483,647 (about
     * 24.8 days), or it overflows before being widened to long.
     */
    private long updateInterval = 1000 * 60 * 60 * 24 * 3;// 3 days
    /**
     * Defaults to 0, which is TARGET_NONE.
     */
    private int target;
    private boolean isLogEnabled;
    /**
     * 300,000 ms, passed on by reloadGiftsIfTimeAllowed.
     */
    private long subUpdateInterval = 1000 * 60 * 5;
    private int showCount = 6;

    public boolean isAutoSkip() {
        return autoSkip;
    }

    public AppWallParams setAutoSkip(boolean autoSkip) {
        this.autoSkip = autoSkip;
        return this;
    }

    public long getUpdateInterval() {
        return updateInterval;
    }

    public AppWallParams setUpdateInterval(long updateInterval) {
        this.updateInterval = updateInterval;
        return this;
    }

    public int getTarget() {
        return target;
    }

    public AppWallParams setTarget(int target) {
        this.target = target;
        return this;
    }

    public boolean isLogEnabled() {
        return isLogEnabled;
    }

    public AppWallParams setLogEnabled(boolean isLogEnabled) {
        this.isLogEnabled = isLogEnabled;
        return this;
    }

    public long getSubUpdateInterval() {
        return subUpdateInterval;
    }

    public AppWallParams setSubUpdateInterval(long subUpdateInterval) {
        this.subUpdateInterval = subUpdateInterval;
        return this;
    }

    public int getShowCount() {
        return showCount;
    }

    public AppWallParams setShowCount(int showCount) {
        this.showCount = showCount;
        return this;
    }
}
