/*
 * Shared static list of views. register skips a view that is already present (compared by equals),
 * and unregister removes it or does nothing if it is absent.
 */
package ads;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图注册中心
 * <p>
 * 无依赖
 */
public class ViewRegistry {
    public static final List<View> views = new ArrayList<>();

    public static void register(View view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public static void unregister(View view) {
        views.remove(view);
    }

}
