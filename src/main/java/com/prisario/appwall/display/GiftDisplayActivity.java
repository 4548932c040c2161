/*
 * Shows one gift full-screen and reports its lifecycle to an optional AdListener. A listener
 * object cannot travel in an Intent, so start() parks it in a static map under a time-based key
 * and passes only the key. onCreate looks the listener back up through readExtras. The listener
 * gets onAdLoaded(false) when there is no gift, onAdOpened on first creation, and onAdClosed from
 * finish() or onDestroy(), after which its map entry is removed.
 */
package com.prisario.appwall.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.core.AppWallStats;
import com.prisario.appwall.core.page.GiftPage;

import java.util.HashMap;
import java.util.Map;

import agent.AdListener;

public class GiftDisplayActivity extends Activity {

    /**
     * Lives for the whole process, and entries leave it only through clearListener, so a listener
     * stays here until its screen reaches finish or onDestroy.
     */
    private static final Map<String, AdListener> pendingListeners = new HashMap<>();

    private static final String KEY_GIFT = "KEY_GIFT";
    private static final String KEY_LISTENER = "KEY_LISTENER";

    private GiftEntity gift;
    private AdListener listener;
    private String listenerKey;

    /**
     * Leaves the listener null when the intent has no key or the key is no longer in the map; the
     * result depends only on whether a gift was found.
     */
    private boolean readExtras(Intent intent) {
        if (intent != null) {
            gift = intent.getParcelableExtra(KEY_GIFT);
            listenerKey = intent.getStringExtra(KEY_LISTENER);
            if (listenerKey != null) {
                listener = pendingListeners.get(listenerKey);
            }
        }
        return gift != null;
    }

    public static void start(Context context, GiftEntity gift, AdListener listener) {
        Intent intent = new Intent(context, GiftDisplayActivity.class);
        // A null gift never opens the screen; the caller learns of the failure at once through
        // onAdLoaded(false).
        if (gift == null) {
            if (listener != null) {
                listener.onAdLoaded(false);
            }
            return;
        }
        intent.putExtra(KEY_GIFT, gift);
        if (listener != null) {
            String key = String.valueOf(System.currentTimeMillis());
            pendingListeners.put(key, listener);
            intent.putExtra(KEY_LISTENER, key);
        }
        // Starting from a context that is not an Activity, such as an application or service,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void clearListener() {
        if (listenerKey != null) {
            pendingListeners.remove(listenerKey);
        }
        listener = null;
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing after onAdClosed makes the later onDestroy see a null listener, so the close is
        // reported only once.
        if (listener != null) {
            listener.onAdClosed();
            clearListener();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before any content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        if (!readExtras(getIntent())) {
            // On failure the listener gets onAdLoaded(false) and is cleared first, so the finish
            // that follows does not also report onAdClosed.
            if (listener != null) {
                listener.onAdLoaded(false);
                clearListener();
            }
            finish();
            return;
        }
        GiftPage giftPage = GiftPage.create(gift);
        setContentView(giftPage.getLayoutId());
        giftPage.bind(this, gift);
        // A null saved state marks the first creation; a screen recreated after a rotation skips
        // both the open callback and the stats event.
        if (listener != null && savedInstanceState == null) {
            listener.onAdOpened();
        }
        if (savedInstanceState == null) {
            AppWallStats.recordEvent(this, 1, 0);
        }
    }

    /**
     * A configuration change keeps the listener for the recreated screen, which reports the close.
     */
    @Override
    protected void onDestroy() {
        if (listener != null && !isChangingConfigurations()) {
            listener.onAdClosed();
            clearListener();
        }
        super.onDestroy();
    }
}
