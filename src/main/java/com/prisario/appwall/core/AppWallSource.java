package com.prisario.appwall.core;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift list as the screens see it: the data source's gifts, a refresh from the network, and
 * the listeners told when the data changed, a load ended or the list was found empty.
 */
public class AppWallSource implements DataSource.OnDataChangeListener, DataSource.OnLoadListener {
    private final DataSource mDataSource;
    private final List<DataChangeListener> mDataChangeListeners = new ArrayList<DataChangeListener>();
    private final List<GiftStateListener> mGiftStateListeners = new ArrayList<GiftStateListener>();
    private boolean mReady;

    public AppWallSource(DataSource dataSource) {
        mDataSource = dataSource;
        // Registers itself with the data source once, here.
        dataSource.addOnDataChangeListener(this);
        dataSource.addOnLoadListener(this);
    }

    public List<GiftEntity> getGifts() {
        return mDataSource.getLocalGifts();
    }

    /**
     * True once the local copy has been read.
     */
    public boolean isReady() {
        return mReady;
    }

    /**
     * A screen found no gifts: it is told to wait, and a network load runs unless one already does.
     */
    public void setEmpty(boolean empty) {
        // Iterates over a copy so a listener may add or remove listeners while being told.
        for (GiftStateListener l : new ArrayList<GiftStateListener>(mGiftStateListeners)) {
            l.onListEmptyChanged();
        }
        // Listeners are told even when empty is false; only the network load depends on it.
        if (empty && !mDataSource.isNetTaskRunning()) {
            mDataSource.loadNetData();
        }
    }

    public void refresh() {
        // The manager decides whether enough time has passed, so a call may load nothing.
        AppWallManager.getInstance().reloadGiftsIfTimeAllowed();
    }

    @Override
    public void onDataChanged() {
        // Any data change marks the source ready.
        mReady = true;
        for (DataChangeListener l : new ArrayList<DataChangeListener>(mDataChangeListeners)) {
            l.onDataChanged();
        }
    }

    @Override
    public void onLoadBegined() {
    }

    @Override
    public void onLoadFinished() {
        // A finished load only asks screens to refresh; new data arrives through onDataChanged.
        for (DataChangeListener l : new ArrayList<DataChangeListener>(mDataChangeListeners)) {
            l.onRefresh();
        }
    }

    public void addDataChangeListener(DataChangeListener l) {
        // Duplicates are ignored, so each listener is called once per event.
        if (!mDataChangeListeners.contains(l)) {
            mDataChangeListeners.add(l);
        }
    }

    public void removeDataChangeListener(DataChangeListener l) {
        mDataChangeListeners.remove(l);
    }

    public void addGiftStateListener(GiftStateListener l) {
        if (!mGiftStateListeners.contains(l)) {
            mGiftStateListeners.add(l);
        }
    }

    public void removeGiftStateListener(GiftStateListener l) {
        mGiftStateListeners.remove(l);
    }

    public interface GiftStateListener {
        void onListEmptyChanged();
    }

    public interface DataChangeListener {
        void onRefresh();

        void onDataChanged();
    }
}
