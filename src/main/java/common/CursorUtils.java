package common;

import android.database.Cursor;

/** Cursor helpers. */
public final class CursorUtils {

    /** Closes the cursor if there is one and it is still open. */
    public static void closeQuietly(Cursor cursor) {
        // Null and already closed cursors are skipped, so this may be called in any finally block.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
