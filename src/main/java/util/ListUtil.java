/*
 * Small helpers that treat a null collection as empty, so size gives 0, isEmpty gives true and
 * every index counts as out of range.
 */
package util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/** Null-safe list helpers. */
public class ListUtil {
    public interface Predicate<T> {
        boolean test(T t);
    }

    public static int size(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    public static boolean isEmpty(Collection<?> list) {
        return size(list) == 0;
    }

    public static boolean isOutOfRange(List<?> list, int index) {
        return index < 0 || index >= size(list);
    }

    /** Removes every element the predicate accepts. */
    public static <T> void remove(List<T> list, Predicate<T> predicate) {
        if (list == null) return;
        for (Iterator<T> it = list.iterator(); it.hasNext(); ) {
            // Removing through the iterator keeps the loop valid; calling list.remove inside a
            // for-each loop would throw ConcurrentModificationException.
            if (predicate.test(it.next())) it.remove();
        }
    }
}
