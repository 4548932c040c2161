/*
 * Robolectric tests for scan and create history as it moves through DBManager, HistoryManager and
 * the history and favourite screens. Before each test the singletons are pointed at the current
 * application and the cached list is emptied. After each test the event bus receivers are cleared.
 * scan() saves a QR_CODE result with a chosen timestamp, and settle() lets background loads and
 * their main-thread follow-ups finish. list(), rows() and row() lay out a screen's RecyclerView at
 * a fixed size and read its child views. The tests act through clicks, popup menus and alert
 * dialogs, then check both the database and what the list shows.
 */
package com.google.zxing.client.android.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.prisario.barcodescan.activity.ScanResultActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.barcode.ScanUtils;
import app.core.HistoryManager;
import bus.EventManager;
import common.AppInitializer;
import event.FavoriteStateEvent;
import threading.BackgroundTasks;
import tool.scanner.qrscan.barcodescan.R;

/**
 * Scan and create history: storing, the day-grouped lists, favourites, filter, rename and delete,
 * through the screens as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * A plain host activity whose intent has no SAVE_HISTORY extra; most saves in these tests go
     * through it.
     */
    private Activity scanner;

    @Before
    public void freshStore() throws Exception {
        // The singletons outlive a test; point them at this test's application and database.
        setStatic(AppInitializer.class, AppInitializer.getInstance(), "context", RuntimeEnvironment.getApplication());
        setStatic(DBManager.class, null, "instance", null);
        // The in-memory cache is emptied so counts from getItems reflect only this test's saves.
        HistoryManager.getInstance().history.clear();
        scanner = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void leaveTheBus() throws Exception {
        // The screens a test opens stay registered on the app-wide bus; later tests' events must
        // not reload them in the background.
        Field receivers = EventManager.class.getDeclaredField("receivers");
        // setAccessible lets reflection reach the field whatever its access modifier.
        receivers.setAccessible(true);
        ((List<?>) receivers.get(EventManager.getInstance())).clear();
    }

    @Test
    public void aScanIsStoredOnceADayAndReadBack() {
        // Two scans of the same text one minute apart on the same day end up as a single row.
        long noon = today(12);
        ResultHandler first = scan(scanner, "hello", noon);
        ResultHandler again = scan(scanner, "hello", noon + 60000);

        List<HistoryItem> rows = DBManager.getInstance().queryScanHistory();
        assertEquals(1, rows.size());
        HistoryItem row = rows.get(0);
        assertEquals(first.getId(), row.getId());
        // Both handlers carry the id of that one row.
        assertEquals(row.getId(), again.getId());
        assertEquals("hello", row.getResult().getText());
        assertEquals(BarcodeFormat.QR_CODE, row.getResult().getBarcodeFormat());
        // The stored timestamp is the later scan's time, noon + 60000.
        assertEquals(noon + 60000, row.getResult().getTimestamp());
        assertEquals(0, row.getFavoriteTag());

        // A scan the caller asks not to keep leaves the store and the cache as they were.
        Activity noSave = Robolectric.buildActivity(Activity.class,
                new Intent().putExtra("SAVE_HISTORY", false)).setup().get();
        // This host's intent carries SAVE_HISTORY set to false.
        scan(noSave, "secret", noon);
        assertEquals(1, DBManager.getInstance().queryScanHistory().size());
        assertEquals(1, HistoryManager.getInstance().getItems(false).size());
    }

    @Test
    public void theScanListGroupsByDayNewestFirst() throws Exception {
        ActivityHistory screen = Robolectric.buildActivity(ActivityHistory.class).setup().get();
        settle();
        RecyclerView list = list(screen, FragmentScanHistory.class);
        View empty = ((View) list.getParent()).findViewById(R.id.create_layout);
        // Before anything is scanned, the empty-list hint is visible.
        assertEquals(View.VISIBLE, empty.getVisibility());

        scan(scanner, "older today", today(9));
        scan(scanner, "newest", today(10));
        // 2 * 24 * 3600 * 1000 = 172,800,000 ms, so this is noon two days ago. The L suffix keeps
        // the subtraction in long arithmetic.
        long twoDaysAgo = today(12) - 2 * 24 * 3600 * 1000L;
        scan(scanner, "old", twoDaysAgo);
        // reset() is called after the scans so the screen loads them again.
        screen.reset();
        settle();

        // Expected order: a header for today, then the 10:00 scan before the 9:00 scan, then a
        // header for two days ago and its one row.
        assertEquals(Arrays.asList("# " + ScanUtils.formatDateLabel(screen, today(10)), "newest", "older today",
                "# " + ScanUtils.formatDateLabel(screen, twoDaysAgo), "old"), rows(list));
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aListWhoseViewIsRebuiltStillReloadsOnAFavouriteChange() throws Exception {
        ActivityHistory screen = Robolectric.buildActivity(ActivityHistory.class).setup().get();
        settle();
        FragmentManager manager = screen.getSupportFragmentManager();
        Fragment scans = null;
        for (Fragment f : manager.getFragments()) if (f instanceof FragmentScanHistory) scans = f;
        // Detached and attached again, the fragment gets a new view but no new onCreate.
        manager.beginTransaction().detach(scans).commitNow();
        manager.beginTransaction().attach(scans).commitNow();
        settle();
        scan(scanner, "later", today(10));
        // A FavoriteStateEvent built with null arguments is enough to make the list reload.
        EventManager.getInstance().post(FavoriteStateEvent.create(null, null));
        settle();
        // The reload hides the empty-list hint of the new view.
        assertEquals(View.GONE, scans.getView().findViewById(R.id.create_layout).getVisibility());
    }

    @Test
    public void aFavouredScanShowsInFavouritesUntilUnfavoured() throws Exception {
        // Saved before the screen opens, so the first load already includes this scan.
        long id = scan(scanner, "keep me", today(11)).getId();
        ActivityHistory screen = Robolectric.buildActivity(ActivityHistory.class).setup().get();
        settle();
        // Row 0 is the day header, so the scan itself is row 1.
        row(list(screen, FragmentScanHistory.class), 1).findViewById(R.id.item_favorite).performClick();
        settle();
        assertEquals(1, DBManager.getInstance().queryScanHistoryById(id).getFavoriteTag());

        ActivityFavoriteHistory favourites = Robolectric.buildActivity(ActivityFavoriteHistory.class).setup().get();
        settle();
        RecyclerView list = list(favourites, FragmentScanFavoriteHistory.class);
        // The favourites list shows no day header: the single entry is the scan's title.
        assertEquals(Arrays.asList("keep me"), rows(list));

        menu(row(list, 0), R.id.item_meun_unfavorite);
        settle();
        assertEquals(0, DBManager.getInstance().queryScanHistoryById(id).getFavoriteTag());
        // rows() returns an empty list when the RecyclerView is hidden or has no children.
        assertEquals(new ArrayList<String>(), rows(list));
    }

    @Test
    public void aFavouriteSetOnTheResultScreenReachesTheOpenList() throws Exception {
        scan(scanner, "from the result screen", today(10));
        ScanResultActivity.isInactive = true;
        ActivityHistory screen = Robolectric.buildActivity(ActivityHistory.class).setup().get();
        settle();
        RecyclerView list = list(screen, FragmentScanHistory.class);
        // Clicking the row starts the result screen. Its intent is taken from the history screen's
        // started activities and used to build that screen.
        row(list, 1).performClick();
        Robolectric.buildActivity(ScanResultActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get()
                .findViewById(R.id.menu_favorite).performClick();
        settle();
        // The favourite was set on the result screen, and after settle() the row in the still-open
        // list shows it as selected.
        assertTrue(row(list, 1).findViewById(R.id.item_favorite).isSelected());
    }

    @Test
    public void aRecreatedScreenEditsTheListItShows() throws Exception {
        scan(scanner, "keep me", today(10));
        ActivityController<ActivityHistory> history = Robolectric.buildActivity(ActivityHistory.class).setup();
        settle();
        // recreate() builds a new activity instance. Edit mode must then reach the list that the
        // new instance shows.
        history.recreate();
        settle();
        history.get().findViewById(R.id.delete_title_image).performClick();
        View row = row(list(history.get(), FragmentScanHistory.class), 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_selector).getVisibility());

        HistoryItem item = DBManager.getInstance().queryScanHistory().get(0);
        // The favourite is marked through HistoryManager directly, so the favourites screen has a
        // row to show.
        item.setFavoriteTag(1);
        HistoryManager.getInstance().updateFavorite(item);
        ActivityController<ActivityFavoriteHistory> favourites = Robolectric.buildActivity(ActivityFavoriteHistory.class).setup();
        settle();
        favourites.recreate();
        settle();
        favourites.get().findViewById(R.id.delete_title_image).performClick();
        // Row 0 here because the favourites list has no day header.
        row = row(list(favourites.get(), FragmentScanFavoriteHistory.class), 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_selector).getVisibility());
    }

    @Test
    public void filterRenameAndDeleteChangeTheListAndTheDatabase() throws Exception {
        scan(scanner, "plain words", today(9));
        scan(scanner, "https://example.com", today(10));
        ActivityHistory screen = Robolectric.buildActivity(ActivityHistory.class).setup().get();
        settle();
        RecyclerView list = list(screen, FragmentScanHistory.class);

        // The popup lists the types newest first: the link, then the text.
        screen.findViewById(R.id.filter_title_image).performClick();
        // The type popup is the latest popup window the application has shown.
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        // Position 0 is the newest type, the link.
        types.performItemClick(null, 0, 0);
        settle();
        String header = "# " + ScanUtils.formatDateLabel(screen, today(10));
        assertEquals(Arrays.asList(header, "https://example.com"), rows(list));

        menu(row(list, 1), R.id.item_meun_remarks);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("My site");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // get(0) is the link, scanned at 10:00, so queryScanHistory puts newer rows first.
        assertEquals("My site", DBManager.getInstance().queryScanHistory().get(0).getRemarks());
        // After a rename, the row's type line shows the remark.
        assertEquals("My site", ((TextView) row(list, 1).findViewById(R.id.create_type)).getText().toString());

        menu(row(list, 1), R.id.item_meun_clear);
        confirm();
        settle();
        List<HistoryItem> left = DBManager.getInstance().queryScanHistory();
        assertEquals(1, left.size());
        assertEquals("plain words", left.get(0).getResult().getText());
        // The remaining text row is not shown, so the link filter still applies after the delete.
        assertEquals(new ArrayList<String>(), rows(list));
    }

    @Test
    public void createdCodesAreListedFavouredAndDeleted() throws Exception {
        // The created code is inserted straight into the database, before the screen opens.
        DBManager.getInstance().insertCreateHistory(CreateItem.obtain(0, "Wifi", "WIFI:T:WPA;S:Home;P:pw1;;",
                today(8), "", 0));
        ActivityHistory screen = Robolectric.buildActivity(ActivityHistory.class).setup().get();
        settle();
        ((TabLayout) screen.findViewById(R.id.history_tab_layout)).getTabAt(1).select();
        settle();
        RecyclerView list = list(screen, FragmentCreateHistory.class);
        // The expected title comes from the same extractContent call the app can use; the test
        // only pins down that it contains the network name.
        String shown = ScanUtils.extractContent("WIFI:T:WPA;S:Home;P:pw1;;", "Wifi", true).toString();
        assertTrue(shown.contains("Home"));
        assertEquals(Arrays.asList("# " + ScanUtils.formatDateLabel(screen, today(8)), shown), rows(list));

        row(list, 1).findViewById(R.id.item_favorite).performClick();
        // The favourite click writes to the database at once, with no settle() needed.
        assertEquals(1, DBManager.getInstance().queryCreateHistoryByFavorite("All").size());

        ActivityFavoriteHistory favourites = Robolectric.buildActivity(ActivityFavoriteHistory.class).setup().get();
        settle();
        ((TabLayout) favourites.findViewById(R.id.history_tab_layout)).getTabAt(1).select();
        settle();
        RecyclerView favList = list(favourites, FragmentCreateFavoriteHistory.class);
        assertEquals(Arrays.asList(shown), rows(favList));

        // Select it in edit mode, then delete the selection after the confirm dialog.
        row(favList, 0).performLongClick();
        favourites.findViewById(R.id.delete_title_image).performClick();
        confirm();
        settle();
        assertEquals(0, DBManager.getInstance().queryCreateHistory("All").size());
        assertEquals(new ArrayList<String>(), rows(favList));
    }

    @Test
    public void createdCodesKeptInPreferencesMoveIntoTheNewDatabase() {
        // The legacy preferences hold two parallel JSON arrays, types and contents, matched by
        // index.
        RuntimeEnvironment.getApplication().getSharedPreferences("barcode_preference", 0).edit()
                .putString("create_code_string_type", "[\"Text:1000\",\"Web\",\"Text:\"]")
                .putString("create_code_string_content", "[\"hi\",\"https://a.b\",\"no time\"]").commit();
        // The first query after the preferences are written returns the moved rows. "Text:1000"
        // becomes type Text with time 1000.
        List<CreateItem> rows = DBManager.getInstance().queryCreateHistory("All");
        assertEquals(2, rows.size());
        assertEquals("Text", rows.get(0).getType());
        assertEquals("hi", rows.get(0).getContent());
        assertEquals(1000, rows.get(0).getDateTime());
        assertEquals("https://a.b", rows.get(1).getContent());
        // the entry without a time is skipped, and the new tables take scans
        scan(scanner, "after", today(12));
        // Exactly one scan row shows that the moved entries went only to create history.
        assertEquals(1, DBManager.getInstance().queryScanHistory().size());
    }

    @Test
    public void aNewScanKeepsOnlyTheNewestScans() {
        // The table is filled through DBHelper directly, bypassing DBManager, with timestamps 0 to
        // MAX_ITEMS - 1. So "old0" is the oldest row.
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // One transaction keeps the bulk insert to a single commit.
        db.beginTransaction();
        for (int i = 0; i < DBManager.MAX_ITEMS; i++) {
            db.execSQL("INSERT INTO history (text, format, timestamp) VALUES (?, 'QR_CODE', ?)", new Object[]{"old" + i, i});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

        // This makes MAX_ITEMS + 1 scans in all. After saving, both the table and the cache hold
        // MAX_ITEMS.
        scan(scanner, "newest", today(12));
        List<HistoryItem> rows = DBManager.getInstance().queryScanHistory();
        List<HistoryItem> cached = HistoryManager.getInstance().getItems(false);
        assertEquals(DBManager.MAX_ITEMS, rows.size());
        assertEquals(DBManager.MAX_ITEMS, cached.size());
        assertEquals("newest", cached.get(0).getResult().getText());
        // The cache is ordered newest first: "newest", then down to "old1". "old0", the oldest, is
        // the one dropped.
        assertEquals("old1", cached.get(DBManager.MAX_ITEMS - 1).getResult().getText());
        assertFalse(rows.stream().anyMatch(row -> "old0".equals(row.getResult().getText())));
    }

    private static ResultHandler scan(Activity host, String text, long time) {
        // The result has no raw bytes and no points, and its timestamp is the given time, so tests
        // decide which day a scan falls on.
        Result result = new Result(text, null, null, BarcodeFormat.QR_CODE, time);
        // The returned handler's getId matches the stored row's id, as the first test checks.
        ResultHandler handler = ResultHandlerFactory.makeResultHandler(host, result);
        HistoryManager.getInstance().saveResult(host, result, handler);
        return handler;
    }

    private static long today(int hour) {
        // Only the hour and minute are set. The date is today, and seconds and milliseconds come
        // from the current clock.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    /** Waits for the background loads and runs what they hand to the main thread. */
    private static void settle() throws Exception {
        // Each round queues a countdown on the background executor, waits up to 5 s for it, then
        // runs whatever was posted to the main looper. Three rounds cover a main-thread step that
        // queues another background load.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            BackgroundTasks.getInstance().execute(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the type that is attached, or fails with its class
            // name.
            if (type.isInstance(f)) return f.getView().findViewById(R.id.create_recyclerview);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The list's rows as shown: "# label" for a day header, else the row's title. */
    private static List<String> rows(RecyclerView list) {
        // RecyclerView binds its rows only once measured and laid out. A fixed 1080 x 1920 px size
        // makes that happen before the children are read.
        layout(list);
        List<String> rows = new ArrayList<>();
        if (list.getVisibility() != View.VISIBLE) return rows;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Day headers are recognised by their own view id, head_title; every other row reports
            // its create_title text.
            rows.add(row.getId() == R.id.head_title ? "# " + ((TextView) row).getText()
                    : ((TextView) row.findViewById(R.id.create_title)).getText().toString());
        }
        return rows;
    }

    /**
     * The index counts child views, headers included, and only rows that fit in the 1920 px height
     * exist.
     */
    private static View row(RecyclerView list, int index) {
        layout(list);
        return list.getChildAt(index);
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Opens the row's menu and picks the entry. */
    private static void menu(View row, int entry) {
        // The row's menu opens as a popup window, and the entry is clicked inside the latest one
        // the application has shown.
        row.findViewById(R.id.item_meun).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(entry).performClick();
    }

    private static void confirm() {
        // The confirm dialog uses its own OK button in a custom view, not a standard dialog
        // button.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.dialog_button_ok).performClick();
    }

    /**
     * target is null for a static field, or else the object whose field is written.
     */
    private static void setStatic(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
