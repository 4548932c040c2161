/*
 * Exercises the app-wall gift source and its list screen against local files. Each test writes an
 * XML document into the cache directory as a file: URI, stores that address in the
 * "music_preference" shared preferences, and calls init on the AppWallManager singleton again.
 * waitFor then polls while background threads load, after which the test inspects the source's
 * gifts, the two grids, the empty state or the store intent. waitFor is public and static because
 * GiftDisplayTest uses it too.
 */
package com.prisario.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.client.android.home.CaptureActivity;
import com.prisario.adv.R;
import com.prisario.appwall.core.AppWallSource;
import com.prisario.appwall.game.GameListActivity;
import com.prisario.appwall.util.GiftUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The drawer's app-wall row opens the gift list, filled from the XML that the setting points at;
 * a tap on a gift opens its store page. With no setting the list ends in its empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWallListTest {
    /**
     * Three gifts with priorities 1, 2 and 8; the list test expects Notes and Music in the first
     * grid and Chess in the second. Music and Chess have no details attribute.
     */
    static final String THREE_GIFTS = "<gifts>"
            + "<gift package=\"com.example.notes\" title=\"Notes\" details=\"Write\" icon=\"notes.png\" priority=\"1\"/>"
            + "<gift package=\"com.example.music\" title=\"Music\" icon=\"music.png\" priority=\"2\"/>"
            + "<gift package=\"com.example.chess\" title=\"Chess\" icon=\"chess.png\" priority=\"8\"/>"
            + "</gifts>";

    /**
     * The manifest's Application; preferences, the cache directory and the record of activities
     * started from it all go through this object.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void drawerRowOpensTheSettingsGiftsAndATapOpensTheStore() throws Exception {
        startAppWall(write("gifts.xml", THREE_GIFTS));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A count of 3 shows the whole document was parsed.
                return AppWallManager.getInstance().getSource().getGifts().size() == 3;
            }
        });

        // Opening the list through the drawer also checks that the drawer row targets
        // GameListActivity.
        final GameListActivity list = openListFromDrawer();
        final GridView first = list.findViewById(R.id.gift_grid_view_first);
        final GridView second = list.findViewById(R.id.gift_grid_view_second);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The grids fill asynchronously, so the test waits for 2 cells in the first and 1
                // in the second.
                return first.getChildCount() == 2 && second.getChildCount() == 1;
            }
        });
        assertEquals("Notes", title(first.getChildAt(0)));
        assertEquals("Music", title(first.getChildAt(1)));
        assertEquals("Chess", title(second.getChildAt(0)));

        // The second cell of the first grid is Music; its store intent is recorded on the
        // Application's shadow, not the list activity's.
        first.getChildAt(1).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.music", store.getDataString());
        // The tap is also stored in the click model under the gift's package name.
        assertTrue(AppWallManager.getInstance().getDataSource().getClickModel().isClicked("com.example.music"));
    }

    @Test
    public void withoutSettingTheListShowsItsEmptyState() throws Exception {
        // Storing null for a SharedPreferences string removes the key, so the manager starts with
        // no address.
        startAppWall(null);
        // Built directly rather than through the drawer; this test checks only the list's own
        // states.
        final GameListActivity list = Robolectric.buildActivity(GameListActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewById(R.id.gift_empty_view).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, list.findViewById(R.id.gift_loading).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.gift_grid_content).getVisibility());
        // With no gifts loaded, the new count is 0.
        assertEquals(0, AppWallManager.getInstance().getNewCount());
    }

    @Test
    public void theMirrorIsFetchedWhenTheFirstAddressFails() throws Exception {
        // The mirror address is stored under the second key before init, and the first address
        // names a file that is never written.
        app.getSharedPreferences("music_preference", 0).edit()
                .putString(GiftUtils.KEY_XML_URL_SECOND, write("mirror.xml", THREE_GIFTS)).commit();
        startAppWall(new File(app.getCacheDir(), "missing.xml").toURI().toString());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppWallManager.getInstance().getSource().getGifts().size() == 3;
            }
        });
    }

    @Test
    public void aBrokenDocumentGivesNoGifts() throws Exception {
        // The document stops in the middle of the second gift element, so it is not well-formed
        // XML.
        startAppWall(write("broken.xml", "<gifts><gift package=\"com.example.a\" title=\"A\" icon=\"a.png\"/><gift"));
        final boolean[] loaded = {false};
        // Waiting on onRefresh rather than on a gift count, because the expected count of 0 is
        // also the count before loading finishes.
        AppWallManager.getInstance().getSource().addDataChangeListener(new AppWallSource.DataChangeListener() {
            public void onRefresh() {
                loaded[0] = true;
            }

            public void onDataChanged() {
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return loaded[0];
            }
        });
        // The complete first gift before the break is not kept either.
        assertTrue(AppWallManager.getInstance().getSource().getGifts().isEmpty());
    }

    private GameListActivity openListFromDrawer() {
        // The scanner screen is set up with the camera permission granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // drawer_menu_item6 comes from the app's R class, while the grid ids come from the
        // library's R.
        capture.findViewById(tool.scanner.qrscan.barcodescan.R.id.drawer_menu_item6).performClick();
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(GameListActivity.class.getName(), next.getComponent().getClassName());
        // The list is built from the intent the drawer row started, as the system would do.
        return Robolectric.buildActivity(GameListActivity.class, next).setup().get();
    }

    /**
     * Overwrites any earlier file of the same name and returns its file: URI, which the manager
     * then loads as its address.
     */
    private String write(String name, String xml) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(xml.getBytes("UTF-8"));
        }
        return file.toURI().toString();
    }

    /** Points the setting at the address (null: unset) and starts the app wall again. */
    private void startAppWall(String url) {
        // commit() writes synchronously, so the value is stored before init runs on the next line.
        app.getSharedPreferences("music_preference", 0).edit().putString(GiftUtils.KEY_XML_URL, url).commit();
        // init runs again in each test so the manager reads the address just stored.
        AppWallManager.getInstance().init(app, null);
    }

    private static String title(View cell) {
        return ((TextView) cell.findViewById(R.id.gift_item_title)).getText().toString();
    }

    /** Runs the main looper while the app wall's threads work, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 100 rounds, each sleeping 50 ms so background threads can progress, then running
        // 50 ms of main-looper time so their posted results are delivered; that is about 5 seconds
        // of real time.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checking once more after the loop turns a timeout into an assertion failure.
        assertTrue(condition.call());
    }
}
