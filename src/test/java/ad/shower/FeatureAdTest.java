/*
 * Drives the feature ad under Robolectric. In the first test, a real GeneratorActivity gets gifts
 * on the app wall's loader and close events from the event bus, and the test records which uses
 * start GiftDisplayActivity. The second test checks LimitShower.canShow directly against the paid
 * flag and the shared interval count. The counters, the config and the app wall are shared state
 * that lasts across tests, so each test starts with fresh counters and ends with the paid flag off
 * and no gifts.
 */
package ad.shower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.zxing.client.android.event.MessageEvent;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftDisplayActivity;
import com.prisario.barcodescan.activity.GeneratorActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bus.EventManager;
import config.ConfigManager;
import wall.AppWall;

/**
 * The feature ad: each generator use runs LimitShower's count; with no ad loaded, a use whose count
 * is over shows the gift fallback, and its opening starts the count again.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureAdTest {

    @Before
    public void freshCounters() {
        // LimitShower's counts are static, so without this reset an earlier test's uses would move
        // the point where the fallback appears.
        LimitShower.resetCounters();
    }

    @After
    public void unpaidAndNoGifts() {
        ConfigManager.getInstance().setPaid(false);
        // An empty gift list leaves the next test with no fallback to show.
        AppWall.getInstance().getGiftLoader().onDataChanged(new ArrayList<GiftEntity>());
    }

    @Test
    public void tenUsesShowTheFallbackAfterTheFirstUseThenAfterFiveMore() throws Exception {
        AppWallManager.getInstance().init(RuntimeEnvironment.getApplication(), null);
        GeneratorActivity generator = Robolectric.buildActivity(GeneratorActivity.class).setup().get();
        // the app wall's own loads (no gift address is set) end before its gifts are given here
        for (int i = 0; i < 100 && (!AppWallManager.getInstance().isReady()
                || AppWallManager.getInstance().getDataSource().isNetTaskRunning()); i++) {
            // The wait is capped at 100 rounds of 50 ms, about five seconds, and each round idles
            // the main looper so that results posted by the loads can run.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        AppWall.getInstance().getGiftLoader().onDataChanged(Arrays.asList(gift("com.example.a"), gift("com.example.b")));
        List<Integer> shownAt = new ArrayList<>();
        for (int use = 1; use <= 10; use++) {
            // Use 1 is the generator's own setup, and each later use is a close event from the
            // code screen.
            if (use > 1) {
                // what the code screen posts when it closes
                EventManager.getInstance().post(new MessageEvent(1));
            }
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            // Every started activity is drained here, so a start from one use is never counted
            // under a later use.
            while ((started = shadowOf(generator).getNextStartedActivity()) != null) {
                if (GiftDisplayActivity.class.getName().equals(started.getComponent().getClassName())) {
                    shownAt.add(use);
                    // Creating the gift screen runs its opening, which restarts the count that the
                    // asserts below depend on.
                    Robolectric.buildActivity(GiftDisplayActivity.class, started).setup();
                }
            }
        }
        // Use 2 is the first use over the count, and its opening restarts it. Uses 3 to 7 then
        // make five more, so use 8 shows again.
        assertEquals(Arrays.asList(2, 8), shownAt);
        // Uses 9 and 10 come after the show at use 8, which leaves the interval count at 2.
        assertEquals(2, LimitShower.getIntervalCount());
    }

    @Test
    public void aPaidUserWaitsForTheLimitEvenBeforeTheFirstShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LimitShower shower = new LimitShower(activity, "none").setLimit(5);
        // With a count of 1 and a limit of 5, an unpaid user may be shown the ad. Once paid,
        // canShow stays false until the count reaches the limit.
        LimitShower.setIntervalCount(1);
        assertTrue(shower.canShow());
        ConfigManager.getInstance().setPaid(true);
        assertFalse(shower.canShow());
        LimitShower.setIntervalCount(5);
        assertTrue(shower.canShow());
    }

    private static GiftEntity gift(String packageName) {
        GiftEntity gift = new GiftEntity(packageName, packageName, "", "file:///none/" + packageName,
                "market://details?id=" + packageName, 0, false);
        // The icon is marked as loaded so the gift counts as ready on the loader.
        gift.setIconLoaded(true);
        return gift;
    }
}
