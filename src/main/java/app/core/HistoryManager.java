package app.core;

import android.app.Activity;

import util.ListUtil;
import util.DebugConfig;

import com.google.zxing.Result;
import com.google.zxing.client.android.history.DBManager;
import com.google.zxing.client.android.history.HistoryItem;
import com.google.zxing.client.android.result.ResultHandler;

import event.UpdateEvent;

import bus.EventManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Scan history manager — singleton cache of the scan history stored in the database.
 */
public class HistoryManager {

    private static final class InstanceHolder {
        static final HistoryManager instance = new HistoryManager();
    }

    public static HistoryManager getInstance() {
        return InstanceHolder.instance;
    }

    public final List<HistoryItem> history = new ArrayList<>();
    private Comparator<HistoryItem> comparator;

    // ==================== Data Access ====================

    /**
     * Load history from database if the cache is empty.
     */
    public void ensureLoaded() {
        // Only an empty cache triggers a query. If the database is also empty, every later call
        // queries again.
        if (ListUtil.size(history) == 0) {
            List<HistoryItem> items = DBManager.getInstance().queryScanHistory();
            if (ListUtil.size(items) > 0) {
                history.addAll(items);
            }
        }
    }

    public void onDataChanged() {
    }

    // ==================== Mutations ====================

    /**
     * Save a scan result to history. Updates timestamp if existing.
     */
    public void saveResult(Activity activity, final Result result,
                           final ResultHandler resultHandler) {
        // Loading first means the duplicate check below sees database rows, not just this
        // session's scans.
        ensureLoaded();
        boolean exists = false;
        for (HistoryItem item : history) {
            // A duplicate needs the same text and the same day. The same code scanned on a later
            // day gets a new row.
            if (!result.getText().equals(item.getResult().getText())) continue;
            if (!item.isSameDay(result.getTimestamp())) continue;

            exists = true;
            DebugConfig.log("LiHuaLog", "数据 = " + result.getText() + " 存在 只更新时间");
            // Update in-memory: the result timestamp is immutable, so replace the result
            final Result updatedResult = new Result(
                    item.getResult().getText(),
                    item.getResult().getRawBytes(),
                    item.getResult().getNumBits(),
                    item.getResult().getResultPoints(),
                    item.getResult().getBarcodeFormat(),
                    result.getTimestamp()
            );
            item.setResult(updatedResult);
            DBManager.getInstance().updateScanHistoryTimestamp(item);
            // Passes the existing row's id back to the caller, because no new row is inserted.
            resultHandler.setId(item.getId());
            // Only the first match is updated.
            break;
        }
        if (!exists) {
            // The insert is expected to store the new row id on resultHandler. The row is then
            // re-read by that id to fill the cache; a skipped or failed insert finds no row.
            DBManager.getInstance().insertScanHistory(activity, result, resultHandler);
            DBManager.getInstance().trimHistory();
            HistoryItem item = DBManager.getInstance().queryScanHistoryById(resultHandler.getId());
            if (item != null) history.add(item);
        }
        // Both branches change a timestamp or add an item, so the order is rebuilt each time.
        sortByTime();
        // Like the table, the cache keeps the newest MAX_ITEMS scans.
        if (history.size() > DBManager.MAX_ITEMS) history.subList(DBManager.MAX_ITEMS, history.size()).clear();
    }

    /**
     * Remove specific continue-scan items by their result handlers.
     */
    public void removeContinueScanItems(List<ResultHandler> items) {
        ensureLoaded();
        Iterator<HistoryItem> iter = history.iterator();
        // Matched handlers are removed from this copy only, so each handler removes at most one
        // cache entry. The caller's list stays intact for the database delete below.
        List<ResultHandler> copy = new ArrayList<>(items);
        while (iter.hasNext()) {
            HistoryItem historyItem = iter.next();
            Iterator<ResultHandler> iterator = copy.iterator();
            while (iterator.hasNext()) {
                ResultHandler h = iterator.next();
                if (historyItem.getId() == h.getId()) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking history.
                    iter.remove();
                    iterator.remove();
                    break;
                }
            }
        }
        DBManager.getInstance().deleteContinueScanList(items);
    }

    /**
     * Delete a single history item.
     */
    public void deleteItem(HistoryItem historyItem) {
        ensureLoaded();
        history.remove(historyItem);
        DBManager.getInstance().deleteScanHistory(historyItem);
        List<HistoryItem> deleted = new ArrayList<>();
        deleted.add(historyItem);
        // Wrapped in a one-element list, so listeners get the same event shape as deleteItems.
        EventManager.getInstance().post(UpdateEvent.of(deleted));
    }

    /**
     * Delete multiple history items.
     */
    public void deleteItems(List<HistoryItem> items) {
        ensureLoaded();
        history.removeAll(items);
        DBManager.getInstance().deleteScanHistoryList(items);
        EventManager.getInstance().post(UpdateEvent.of(items));
    }

    /**
     * Update details for a specific text.
     */
    public void updateDetails(final String text, final String details) {
        ensureLoaded();
        // Every cached item with this text gets the details, not just the first one.
        for (HistoryItem item : history) {
            if (text.equals(item.getResult().getText())) {
                item.setDetails(details);
            }
        }
        DBManager.getInstance().addHistoryItemDetails(text, details);
    }

    /**
     * Update a single item's favorite tag.
     */
    public void updateFavorite(final HistoryItem item) {
        ensureLoaded();
        for (HistoryItem h : history) {
            if (h.getId() == item.getId()) {
                h.setFavoriteTag(item.getFavoriteTag());
            }
        }
        DBManager.getInstance().updateScanHistoryFavorite(item);
    }

    /**
     * Update a single item's remarks.
     */
    public void updateRemarks(final HistoryItem item) {
        ensureLoaded();
        for (HistoryItem h : history) {
            if (h.getId() == item.getId()) {
                h.setRemarks(item.getRemarks());
            }
        }
        DBManager.getInstance().updateScanHistoryRemarks(item);
    }

    /**
     * Sort history by scan time (newest first).
     */
    public void sortByTime() {
        ensureLoaded();
        if (comparator == null) {
            comparator = new Comparator<HistoryItem>() {
                @Override
                public int compare(HistoryItem o1, HistoryItem o2) {
                    // Negating Long.compare gives descending order. For example, timestamps 200
                    // and 100 sort as 200 first.
                    return -Long.compare(o1.getResult().getTimestamp(),
                            o2.getResult().getTimestamp());
                }
            };
        }
        Collections.sort(history, comparator);
    }

    /**
     * Get history items filtered by favorites.
     */
    public List<HistoryItem> getItems(boolean favoritesOnly) {
        ensureLoaded();
        // The filtered list is a new list. The unfiltered call returns the live cache, so changes
        // to that list change history itself.
        if (favoritesOnly) {
            List<HistoryItem> favorites = new ArrayList<>();
            for (HistoryItem item : history) {
                if (item.isFavorite()) {
                    favorites.add(item);
                }
            }
            return favorites;
        }
        return history;
    }

    /**
     * Find an item by its database ID.
     */
    public HistoryItem findById(long id) {
        ensureLoaded();
        for (HistoryItem item : history) {
            if (item.getId() == id) return item;
        }
        return null;
    }

    /**
     * Find an item by its timestamp.
     */
    public HistoryItem findByTimestamp(long timestamp) {
        ensureLoaded();
        for (HistoryItem item : history) {
            // Returns the first match in the current list order. After sortByTime, that is the
            // newest such item.
            if (item.getResult().getTimestamp() == timestamp) return item;
        }
        return null;
    }
}
