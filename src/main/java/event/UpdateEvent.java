package event;

import com.google.zxing.client.android.history.HistoryItem;

import java.util.List;

/**
 * Posted on the bus when scans were deleted from the history.
 */
public final class UpdateEvent {

    /**
     * The deleted scans, held as given.
     */
    private final List<HistoryItem> items;

    private UpdateEvent(List<HistoryItem> items) {
        this.items = items;
    }

    public static UpdateEvent of(List<HistoryItem> items) {
        return new UpdateEvent(items);
    }
}
