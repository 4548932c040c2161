/*
 * Drives the app wall's gift loader and DefaultShower as the fallback used when no ad is loaded.
 * The test waits for AppWallManager to be ready, feeds the loader hand-built gifts, and checks
 * which gift each findGift call returns. It then shows through DefaultShower, rebuilds the gift
 * page from the intent it started, and counts close callbacks as the page opens a store link and
 * finishes.
 */
package com.prisario.appwall.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.prisario.adv.R;
import com.prisario.appwall.AppWallListTest;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.switcher.SwitchModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ad.shower.DefaultShower;
import filter.GiftFilter;
import wall.AppWall;

/**
 * The ads' fallback when no ad is loaded: the gift loader hands out the ready gifts in turn; the
 * gift page shows one, also after a rotation, and opens its store page, and the close callback runs
 * when it closes, or at once when no gift is ready.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftDisplayTest {
    /**
     * The Application through which the store intent from the gift page is recorded.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theAdFallbackShowsTheNextReadyGiftOrClosesAtOnce() throws Exception {
        // The loader is taken from AppWall only after the manager reports ready.
        AppWallManager.getInstance().init(app, null);
        AppWallListTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppWallManager.getInstance().isReady();
            }
        });
        // The installed gift and the gift without a loaded icon stay in the list, yet findGift
        // never returns them; only a and b take turns.
        GiftEntity installed = gift("com.example.installed", "I", true);
        installed.setHasInstalled(true);
        GiftEntity a = gift("com.example.a", "A", true);
        GiftEntity b = gift("com.example.b", "B", true);
        SwitchModel loader = AppWall.getInstance().getGiftLoader();
        loader.onDataChanged(Arrays.asList(installed, gift("com.example.noicon", "N", false), a, b));
        // Successive calls alternate: a, then b, then a again.
        assertSame(a, loader.findGift(new GiftFilter(true)));
        assertSame(b, loader.findGift(new GiftFilter(true)));
        assertSame(a, loader.findGift(new GiftFilter(true)));
        // With only the installed gift left, the loader has nothing ready to show.
        loader.onDataChanged(Arrays.asList(installed));

        final List<String> closed = new ArrayList<String>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultShower shower = new DefaultShower(host).setCloseCallback(new Runnable() {
            public void run() {
                closed.add("closed");
            }
        });
        // With nothing ready, show runs the close callback at once and starts no activity.
        shower.show(null, true);
        assertEquals(1, closed.size());
        assertNull(shadowOf(host).getNextStartedActivity());

        // With b as the only ready gift, the next show starts the gift page.
        loader.onDataChanged(Arrays.asList(b));
        shower.show(null, true);
        Intent shown = shadowOf(host).getNextStartedActivity();
        // recreate() destroys and rebuilds the page as a rotation would; the title must still be B
        // afterwards.
        GiftDisplayActivity page = Robolectric.buildActivity(GiftDisplayActivity.class, shown).setup().recreate().get();
        assertEquals("B", ((TextView) page.findViewById(R.id.gift_page_title)).getText().toString());
        // The close callback has not run again while the page is open.
        assertEquals(1, closed.size());
        page.findViewById(R.id.gift_page_open).performClick();
        assertEquals("market://details?id=com.example.b", shadowOf(app).getNextStartedActivity().getDataString());
        // Opening the store also finishes the page, which runs the close callback a second time.
        assertTrue(page.isFinishing());
        assertEquals(2, closed.size());
    }

    private static GiftEntity gift(String packageName, String title, boolean iconLoaded) {
        GiftEntity gift = new GiftEntity(packageName, title, "", "file:///none/" + title,
                "market://details?id=" + packageName, 0, false);
        gift.setIconLoaded(iconLoaded);
        return gift;
    }
}
