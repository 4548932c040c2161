/*
 * Keeps the app's ad state in static fields: on/off flags, an interval, counters for impressions,
 * requests, shown ads and active ads, and key-indexed maps merged in from elsewhere. start begins
 * a session. pause and resume bracket a trip to the background: pause zeroes the counters and
 * marks a reload pending, and resume counts a new session only when that mark is set.
 * scheduleReset posts a one-shot runnable on the main handler that clears the restart flag in
 * SessionStore, and cancelReset withdraws it. The listener getters lazily install defaults whose
 * canShow returns false, so callers never receive null.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import agent.ShowFilter;
import ad.shower.LimitShower;
import filter.FallbackFilter;
import common.AppInitializer;
import util.DebugConfig;
import util.Hashing;
import util.MainHandler;
import com.google.zxing.client.android.util.ToastUtil;
import session.SessionStore;

import com.google.android.gms.ads.AdRequest;

/**
 * 广告管理
 */
public class AdManager {
    private static boolean enabled;
    private static boolean showInterstitials = true;
    private static long intervalMs = 30000L;
    private static ShowFilter listener;
    private static boolean forceNonPersonalized;
    private static boolean refreshEnabled = true;
    private static boolean paused;
    private static boolean adShowing;
    private static int activeCount;
    private static int impressions;
    private static int requestCount;
    private static int adCount;
    /**
     * Filled by putBoolOverrides. reset leaves this map, boolDefaults and intOverrides untouched,
     * so their values last across sessions.
     */
    private static final SparseBooleanArray boolOverrides = new SparseBooleanArray(5);
    private static final SparseBooleanArray boolDefaults = new SparseBooleanArray(5);
    private static final SparseIntArray intOverrides = new SparseIntArray(5);
    /**
     * Per-type counters bumped by incrementIntCount. Unlike the three maps above, reset clears
     * this one.
     */
    private static final SparseIntArray intCounts = new SparseIntArray(5);
    private static FallbackFilter fallbackListener;
    private static boolean loaded;
    // 是否返回重启
    private static boolean pendingReload;
    private static boolean consentGiven;
    // 是否测试设备
    private static boolean testDevice;
    private static boolean type6Allowed;
    private static boolean scheduled;
    /**
     * Runs once for each scheduleReset. Clearing scheduled here lets the next scheduleReset post
     * again.
     */
    private static Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            scheduled = false;
            SessionStore.setRestartPending(false);
        }
    };

    /**
     * Delay passed to postDelayed in scheduleReset, 4000 ms by default.
     */
    private static long startDelayMs = 4000L;

    public static void incrementActive() {
        activeCount++;
    }

    public static void incrementRequests() {
        requestCount++;
    }

    /**
     * Unpauses, zeroes the per-session counters, clears intCounts and turns refresh back on.
     * enabled, intervalMs, the listeners and the override maps are kept.
     */
    private static void reset() {
        setPaused(false);
        impressions = 0;
        requestCount = 0;
        adCount = 0;
        intCounts.clear();
        refreshEnabled = true;
        activeCount = 0;
    }

    public static void start(Context context) {
        reset();
        // Cleared so that a resume after a plain start does not count a second session; only pause
        // sets it.
        pendingReload = false;
        // On the first session adShowing starts true and the first-session flag is consumed, so
        // every later session starts with adShowing false.
        if (SessionStore.isFirstSession()) {
            SessionStore.setFirstSession(false);
            setAdShowing(true);
        } else {
            setAdShowing(false);
        }
        LimitShower.resetCounters();
        // Each start adds one session; for example, a stored count of 3 becomes 4.
        SessionStore.setSessionCount(SessionStore.getSessionCount() + 1);
    }

    public static void pause() {
        reset();
        pendingReload = true;
    }

    /**
     * The scheduled flag keeps at most one reset pending. A second call before the runnable runs
     * posts nothing, so the delay counts from the first call.
     */
    public static void scheduleReset() {
        if (!scheduled) {
            scheduled = true;
            MainHandler.getInstance().postDelayed(resetRunnable, startDelayMs);
        }
    }

    // ==================== Setters ====================
    public static void setEnabled(boolean v) {
        enabled = v;
    }

    public static void setShowInterstitials(boolean v) {
        showInterstitials = v;
    }

    public static void setListener(ShowFilter v) {
        listener = v;
    }

    public static void setForceNonPersonalized(boolean v) {
        forceNonPersonalized = v;
    }

    public static void setIntervalMs(long v) {
        intervalMs = v;
    }

    public static void setRefreshEnabled(boolean v) {
        refreshEnabled = v;
    }

    /**
     * Merges into the existing map: keys in src overwrite earlier values, other keys keep theirs,
     * and an empty src changes nothing. The two methods below merge the same way.
     */
    public static void putBoolOverrides(SparseBooleanArray src) {
        for (int i = 0; i < src.size(); i++) boolOverrides.put(src.keyAt(i), src.valueAt(i));
    }

    public static void putBoolDefaults(SparseBooleanArray src) {
        for (int i = 0; i < src.size(); i++) boolDefaults.put(src.keyAt(i), src.valueAt(i));
    }

    public static void putIntOverrides(SparseIntArray src) {
        for (int i = 0; i < src.size(); i++) intOverrides.put(src.keyAt(i), src.valueAt(i));
    }

    public static void setPaused(boolean v) {
        paused = v;
    }

    public static void setAdShowing(boolean v) {
        adShowing = v;
    }

    public static void setType6Allowed(boolean v) {
        type6Allowed = v;
    }

    public static void setFallbackListener(FallbackFilter v) {
        fallbackListener = v;
    }

    public static void setTestDevice(boolean v) {
        testDevice = v;
    }

    public static void addAdCount(int n) {
        adCount += n;
    }

    /**
     * Removes the runnable only when scheduleReset has posted one; otherwise does nothing.
     */
    public static void cancelReset() {
        if (scheduled) {
            scheduled = false;
            MainHandler.getInstance().removeCallbacks(resetRunnable);
        }
    }

    public static void resume() {
        // Repeats the session-start steps of start only after pause, and clears the mark so a
        // second resume does not count again. It skips reset because pause already ran it.
        if (pendingReload) {
            pendingReload = false;
            if (SessionStore.isFirstSession()) {
                SessionStore.setFirstSession(false);
                setAdShowing(true);
            } else {
                setAdShowing(false);
            }
            LimitShower.resetCounters();
            SessionStore.setSessionCount(SessionStore.getSessionCount() + 1);
        }
    }

    // ==================== Getters ====================
    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isForceNonPersonalized() {
        return forceNonPersonalized;
    }

    public static boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static boolean isAdShowing() {
        return adShowing;
    }

    /**
     * Tested as greater than zero, so a count pushed below zero by extra decrementActive calls
     * also reads as inactive.
     */
    public static boolean isActive() {
        return activeCount > 0;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static boolean isConsentGiven() {
        return consentGiven;
    }

    public static boolean isTestDevice() {
        return testDevice;
    }

    public static void incrementImpressions() {
        impressions++;
    }

    public static void decrementActive() {
        activeCount--;
    }

    public static AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Shows a toast when debug config or the test-device flag is on. The request itself is
        // built with no options set on the builder.
        if (DebugConfig.enabled || testDevice) {
            ToastUtil.showToast(AppInitializer.getInstance().getContext(), "请求携带测试设备号");
        }
        return builder.build();
    }

    /**
     * Hashes the Android ID and upper-cases the result. A null ID, or any exception (logged under
     * a tag), yields an empty string.
     */
    public static String getDeviceId(Context context) {
        try {
            String androidId =
                    Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                return Hashing.hash(androidId).toUpperCase();
            }
        } catch (Exception e) {
            DebugConfig.error("RequestBuilder", e);
        }
        return "";
    }

    public static ShowFilter getListener() {
        // A null listener is replaced by one whose canShow is always false, so nothing shows until
        // setListener supplies a real one. Setting null later makes the next call install a fresh
        // default.
        if (listener == null) {
            listener = new ShowFilter() {
                @Override
                public boolean canShow(Activity activity) {
                    return false;
                }
            };
        }
        return listener;
    }

    public static long getIntervalMs() {
        return intervalMs;
    }

    public static boolean getBoolOverride(int key, boolean def) {
        // 类型 6 需单独允许
        if (key == 6) {
            if (!type6Allowed) return false;
        }
        return boolOverrides.get(key, def);
    }

    public static boolean getBoolDefault(int key, boolean def) {
        return boolDefaults.get(key, def);
    }

    public static int getIntOverride(int key, int def) {
        return intOverrides.get(key, def);
    }

    public static int getIntCount(int key, int def) {
        return intCounts.get(key, def);
    }

    public static int getAdCount() {
        return adCount;
    }

    public static FallbackFilter getFallbackListener() {
        if (fallbackListener == null) {
            fallbackListener = new FallbackFilter() {
                @Override
                public boolean canShow(Activity act) {
                    return false;
                }
            };
        }
        return fallbackListener;
    }

    public static void incrementIntCount(int type) {
        // A type never counted reads 0 and becomes 1. reset clears these counts.
        intCounts.put(type, intCounts.get(type, 0) + 1);
    }
}
