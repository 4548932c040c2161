package event;

import com.google.zxing.client.android.result.ResultHandler;

import java.util.List;

/**
 * Posted when results of a continuous scan were deleted, so the scanner drops them from its list.
 */
public class ResultConverter {

    private final List<ResultHandler> handlers;

    public ResultConverter(List<ResultHandler> handlers) {
        // The list is held as given, so the poster should not change it after posting.
        this.handlers = handlers;
    }

    public List<ResultHandler> getHandlers() {
        return handlers;
    }
}
