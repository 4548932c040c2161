/*
 * Copies an array into a new list and wraps it read-only. A null element throws
 * NullPointerException before anything is returned.
 */
package app.popup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ListUtils {

    public static List toUnmodifiableList(Object[] objects){
        List list = new ArrayList(objects.length);
        for (Object o : objects) {
            Objects.requireNonNull(o);
            list.add(o);
        }
        return Collections.unmodifiableList(list);
    }

}
