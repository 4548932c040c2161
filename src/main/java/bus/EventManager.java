/*
 * Keeps the registered receivers in a singleton list. post() delivers at once on the main thread;
 * from any other thread it queues delivery through MainHandler. Each delivery looks up the
 * receiver's @Subscribe methods by reflection again, walking its class chain.
 */
package bus;

import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import util.MainHandler;

/**
 * The app's event bus. post() hands an event, on the main thread, to every method annotated
 * {@link Subscribe} of each registered object whose one parameter type fits the event.
 */
public class EventManager {
    private static final EventManager INSTANCE = new EventManager();
    /**
     * Copy-on-write, so register or unregister calls made by a subscriber during delivery do not
     * break the loop, which works on a snapshot.
     */
    private final List<Object> receivers = new CopyOnWriteArrayList<>();

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void register(Object receiver) {
        // Duplicates are skipped by equals, so a receiver registered twice still gets each event
        // once per method.
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregister(Object receiver) {
        receivers.remove(receiver);
    }

    public void post(final Object event) {
        // A null event is dropped without any delivery.
        if (event == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Object event) {
        for (Object receiver : receivers) {
            for (Method method : subscribers(receiver.getClass())) {
                // isInstance lets a method taking a supertype receive subtypes too; one taking
                // Object gets every event. The contains check skips a receiver unregistered by an
                // earlier subscriber during this delivery.
                if (method.getParameterTypes()[0].isInstance(event) && receivers.contains(receiver)) {
                    try {
                        method.invoke(receiver, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        // Runtime exceptions from a subscriber are rethrown unwrapped; any other
                        // cause is wrapped in an IllegalStateException, and later subscribers are
                        // not called.
                        if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                        throw new IllegalStateException(cause);
                    }
                }
            }
        }
    }

    private static List<Method> subscribers(Class<?> type) {
        List<Method> methods = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        // Stops before Object, so only app-declared classes are searched.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Skips bridge methods, so a generic override is not taken twice.
                if (!m.isAnnotationPresent(Subscribe.class) || m.getParameterTypes().length != 1 || m.isBridge()) {
                    continue;
                }
                // An overridden method is taken once, from the subclass, since invoke dispatches.
                String key = m.getName() + m.getParameterTypes()[0].getName();
                if (!seen.contains(key)) {
                    seen.add(key);
                    // Allows private subscriber methods to be invoked.
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        return methods;
    }
}
