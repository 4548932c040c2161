package update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.zxing.client.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import tool.scanner.qrscan.barcodescan.R;

/**
 * Stand-in for the app-store update service, which is not rebuilt here: every check answers
 * "no update". Only a test's own call to setUpdateInfo makes it report one. Listeners hear the
 * answer of each check and are dropped when their owner is destroyed.
 */
public class UpdateManager {
    public interface OnUpdateInfoListener {
        void onUpdateInfo(UpdateInfo updateInfo);
    }

    private static final UpdateManager INSTANCE = new UpdateManager();

    private final List<OnUpdateInfoListener> listeners = new ArrayList<>();
    /**
     * Starts as "no update", so a listener added before any check hears false.
     */
    private UpdateInfo updateInfo = new UpdateInfo(false);
    private boolean reminderEnabled = true;
    private boolean checked;

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /** Called on every screen's create: the first fresh screen checks once if the reminder is on. */
    public void init(Activity activity, Bundle savedInstanceState) {
        // The stored preference wins; the current field is only the default for when it was never
        // saved.
        reminderEnabled = PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("preferences_update_reminder", reminderEnabled);
        // A non-null saved state means a re-created screen, which never checks; checked limits the
        // check to one per process.
        if (savedInstanceState == null && !checked && reminderEnabled) {
            checked = true;
            notifyListeners();
        }
    }

    /**
     * Only in memory: the next init reads the preference again and can overwrite this.
     */
    public void setReminderEnabled(boolean enabled) {
        reminderEnabled = enabled;
    }

    /** The listener hears the current answer at once and every later one. */
    public void addListener(LifecycleOwner owner, final OnUpdateInfoListener listener) {
        listeners.add(listener);
        // The observer removes the listener on its owner's destroy, so a destroyed screen is not
        // called again.
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    listeners.remove(listener);
                }
            }
        });
        // Called right away, so the listener hears the current answer even before any check.
        listener.onUpdateInfo(updateInfo);
    }

    /** A user's check: the store page opens when there is an update, otherwise a toast says so. */
    public void checkUpdate(Activity activity) {
        // Listeners hear the answer before the store page or the toast appears.
        notifyListeners();
        if (updateInfo.hasUpdate()) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        } else {
            ToastUtil.showToast(activity, R.string.update_latest);
        }
    }

    /** For tests: the answer the stand-in gives from now on. */
    public void setUpdateInfo(UpdateInfo updateInfo) {
        // Replaces the answer for every later check and addListener call.
        this.updateInfo = updateInfo;
        notifyListeners();
    }

    private void notifyListeners() {
        // Iterates a copy, so a listener may add or remove listeners during its callback without a
        // ConcurrentModificationException.
        for (OnUpdateInfoListener listener : new ArrayList<>(listeners)) {
            listener.onUpdateInfo(updateInfo);
        }
    }
}
