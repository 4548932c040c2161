/*
 * Acts as the process-wide entry point of the app wall. init sets up one lazily made instance: it
 * builds a DataSource and an AppWallSource over it, then starts the local load. After that, the
 * instance forwards listener registration, counts, filtering and reload requests to those two
 * objects. Most methods dereference mDataSource or mSource, so init must run first or they throw
 * NullPointerException; isEnabled reports whether it has. Gift clicks, and the choice between a
 * gift dialog and the game list screen, are also handled here, using the settings held in
 * AppWallParams.
 */
package com.prisario.appwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.prisario.adv.R;
import com.prisario.appwall.core.AppWallSource;
import com.prisario.appwall.game.GameListActivity;
import com.prisario.appwall.model.DataSource;
import com.prisario.appwall.model.FirstShowModel;
import com.prisario.appwall.model.MobclickModel;
import com.prisario.appwall.model.switcher.SwitchModel;
import com.prisario.appwall.util.GiftUtils;

import java.util.List;

public class AppWallManager {
    private Context mContext;
    /**
     * Volatile, so the double-checked lock in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile AppWallManager sInstance;

    private AppWallParams mParams;
    private FirstShowModel mFirstShowModel;
    private DataSource mDataSource;
    private AppWallSource mSource;

    private AppWallManager() {
    }

    /**
     * A null params falls back to defaults. Calling init again builds a new DataSource and
     * AppWallSource, so listeners added earlier stay on the old objects.
     */
    public void init(Context context, AppWallParams params) {
        if (params == null) {
            mParams = new AppWallParams();
        } else {
            mParams = params;
        }
        // Keeps the application context, so the singleton holds no Activity.
        mContext = context.getApplicationContext();

        initInternal();
    }

    /**
     * True once init has run.
     */
    public boolean isEnabled() {
        return mDataSource != null;
    }

    /**
     * True once the local copy of the gift list has been read.
     */
    public boolean isReady() {
        return isEnabled() && mSource.isReady();
    }

    public AppWallSource getSource() {
        return mSource;
    }

    public void addDataChangeListener(AppWallSource.DataChangeListener listener) {
        mSource.addDataChangeListener(listener);
    }

    public void removeDataChangeListener(AppWallSource.DataChangeListener listener) {
        mSource.removeDataChangeListener(listener);
    }

    public void addGiftStateListener(AppWallSource.GiftStateListener listener) {
        mSource.addGiftStateListener(listener);
    }

    public void removeGiftStateListener(AppWallSource.GiftStateListener listener) {
        mSource.removeGiftStateListener(listener);
    }

    public int getNewCount() {
        return mDataSource.getNewGiftCount();
    }

    /**
     * Order matters: the gift is flagged and its package recorded before the store opens.
     * notifyDataChanged comes last so listeners see both changes. A failed store launch only shows
     * a toast, and the click still counts.
     */
    public void doClickOperation(GiftEntity gift) {
        gift.setHasClicked(true);
        MobclickModel.submitClickApp(mContext, gift.getTitle(),
                gift.getIndex());
        mDataSource.getClickModel().insertPackageName(gift.getPackageName());
        String url = gift.getMarketUrl();
        boolean result = GiftUtils.openAppStore(mContext, url);
        if (!result) {
            Toast.makeText(mContext, R.string.gift_open_failed, Toast.LENGTH_SHORT).show();
        }
        mDataSource.notifyDataChanged();
    }

    public List<GiftEntity> getUninstalledList() {
        DataSource.GiftFilter filter = new DataSource.GiftFilter() {
            @Override
            public boolean isFilted(GiftEntity giftEntity) {
                return giftEntity.isHasInstalled();
            }
        };
        return mDataSource.getFilterGifts(filter);
    }

    public void addOnDataChangeListener(DataSource.OnDataChangeListener listener) {
        mDataSource.addOnDataChangeListener(listener);
    }

    public void removeOnDataChangeListener(DataSource.OnDataChangeListener listener) {
        mDataSource.removeOnDataChangeListener(listener);
    }

    public void addOnLoadListener(DataSource.OnLoadListener listener) {
        mDataSource.addOnLoadListener(listener);
    }

    public void removeOnLoadListener(DataSource.OnLoadListener listener) {
        mDataSource.removeOnLoadListener(listener);
    }

    public void reloadGiftsIfTimeAllowed() {
        // Uses the short sub-interval (five minutes by default), not the longer interval that
        // initInternal gives DataSource.
        mDataSource.reloadGiftsIfTimeAllowed(mParams.getSubUpdateInterval());
    }

    public boolean isLoadingFromNet() {
        return mDataSource.isNetTaskRunning();
    }

    public AppWallParams getParams() {
        return mParams;
    }

    public SwitchModel getSwitchModel() {
        return mDataSource.getSwitchModel();
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    public GiftEntity getFirstEntityForShowOnList() {
        // Either method creates FirstShowModel on first use. It keeps the showCount read at that
        // moment, so later changes to params don't reach it.
        if (mFirstShowModel == null) {
            mFirstShowModel = new FirstShowModel(mContext, mParams.getShowCount());
        }
        return mFirstShowModel.getFirstGift(mDataSource.getLocalGifts());
    }

    public void updateFirstEntityForShowOnList() {
        if (mFirstShowModel == null) {
            mFirstShowModel = new FirstShowModel(mContext, mParams.getShowCount());
        }
        mFirstShowModel.incrementFirstGiftShowCount(mDataSource.getLocalGifts());
    }

    public void skipGiftActivity(Context context) {
        boolean popupDialog = false;
        // The dialog opens only when the target is TARGET_DIALOG, local gifts exist and the first
        // one isn't installed. Every other case opens GameListActivity.
        if (mParams.getTarget() == AppWallParams.TARGET_DIALOG
                && !mDataSource.isEmpty()) {
            GiftEntity gift = mDataSource.getLocalGifts().get(0);
            if (!gift.isHasInstalled()) {
                popupDialog = true;
                AppWallDialog.showDialog(context, gift);
            }
        }

        if (!popupDialog) {
            Intent intent = new Intent(context, GameListActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    private void initInternal() {
        GiftUtils.isLogEnabled = mParams.isLogEnabled();
        GiftUtils.initCacheDir(mContext);

        mDataSource = new DataSource(mContext);
        mSource = new AppWallSource(mDataSource);

        mDataSource.setUpdateInterval(mParams.getUpdateInterval());
        mDataSource.loadLoaclData();
    }

    /**
     * The unsynchronized check skips the lock once the instance exists. The second check, inside
     * the lock, stops two threads from each creating one.
     */
    public static AppWallManager getInstance() {
        if (sInstance == null) {
            synchronized (AppWallManager.class) {
                if (sInstance == null) {
                    sInstance = new AppWallManager();
                }
            }
        }
        return sInstance;
    }
}
