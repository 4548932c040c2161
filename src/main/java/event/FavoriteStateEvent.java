package event;

import com.google.zxing.client.android.history.HistoryItem;

/**
 * Posted on the bus when a scan's favourite state changes, so the other screens showing it
 * update.
 */
public final class FavoriteStateEvent {

    private final HistoryItem item;
    private final Object source;

    private FavoriteStateEvent(HistoryItem item, Object source) {
        this.item = item;
        this.source = source;
    }

    /**
     * @param source the screen that already shows the new state, or null when every list showing
     *               the item is to reload
     */
    public static FavoriteStateEvent create(HistoryItem item, Object source) {
        return new FavoriteStateEvent(item, source);
    }

    public boolean shouldReload() {
        // A null source means no screen shows the new state yet, so every list reloads.
        return source == null;
    }

    public boolean isFavorite() {
        // A null item reads as not a favourite.
        return item != null && item.isFavorite();
    }
}
