package bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventManagerTest {

    static class Receiver {
        final List<Object> got = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        @Subscribe
        public void onNumber(Number n) {
            got.add(n);
            threads.add(Thread.currentThread());
        }

        public void onString(String s) {
            got.add(s);
        }
    }

    @Test
    public void deliversByTypeOnlyToRegisteredReceiversOnTheMainThread() throws Exception {
        Receiver registered = new Receiver();
        Receiver unregistered = new Receiver();
        EventManager bus = EventManager.getInstance();
        bus.register(registered);
        bus.register(unregistered);
        bus.unregister(unregistered);

        bus.post(7);
        bus.post("not annotated");
        Thread worker = new Thread(() -> bus.post(2.5d));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        bus.unregister(registered);
        bus.post(9);

        assertEquals(2, registered.got.size());
        assertEquals(7, registered.got.get(0));
        assertEquals(2.5d, registered.got.get(1));
        assertTrue(registered.threads.get(1) == Looper.getMainLooper().getThread());
        assertTrue(unregistered.got.isEmpty());
    }
}
