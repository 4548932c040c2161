/*
 * Tests the screen that lists a batch of scans. open() builds a handler for each QR text, saves it
 * to HistoryManager, appends it to the shared scanned list, passes that list to
 * ContinueScanActivity.start, then builds the activity and runs the looper so rows exist. Tests
 * long-press, tap or delete rows and then read the same scanned list, so removals made by the
 * screen show up there. The test object registers with EventManager around the delete to catch the
 * ResultConverter it posts.
 */
package com.prisario.barcodescan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.HistoryManager;
import bus.EventManager;
import bus.Subscribe;
import event.ResultConverter;
import tool.scanner.qrscan.barcodescan.R;

@RunWith(RobolectricTestRunner.class)
public class ContinueScanActivityTest {

    /**
     * Never set up; it only serves as the Context for handlers and history.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).get();
    /**
     * Passed to the activity by start(); the asserts read it after actions on the screen.
     */
    private final List<ResultHandler> scanned = new LinkedList<>();
    private ResultConverter posted;

    /**
     * Receives ResultConverter posts while this object is registered with EventManager.
     */
    @Subscribe
    public void onDeleted(ResultConverter converter) {
        posted = converter;
    }

    private ContinueScanActivity open(String... texts) {
        for (String text : texts) {
            Result result = new Result(text, null, null, BarcodeFormat.QR_CODE);
            ResultHandler handler = ResultHandlerFactory.makeResultHandler(host, result);
            HistoryManager.getInstance().saveResult(host, result, handler);
            scanned.add(handler);
        }
        // The activity is built with no intent, so its rows come from what start() was given.
        ContinueScanActivity.start(host, scanned);
        ContinueScanActivity activity = Robolectric.buildActivity(ContinueScanActivity.class).setup().get();
        // 100 ms of looper time lets the list lay out so row 0 exists as a child view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    @Test
    public void selectedRowsAreDeletedAfterConfirming() {
        ContinueScanActivity activity = open("bulk one", "bulk two", "bulk three");
        ResultHandler first = scanned.get(0);
        // Registered only around the delete, so only the event from that delete is captured.
        EventManager.getInstance().register(this);
        ((RecyclerView) activity.findViewById(R.id.rv_continue_scan)).getChildAt(0).performLongClick();
        // The long-pressed row 0 is selected; the delete icon opens a confirmation dialog and its
        // OK button confirms.
        activity.findViewById(R.id.delete_title_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        EventManager.getInstance().unregister(this);

        assertEquals(Arrays.asList("bulk two", "bulk three"),
                Arrays.asList(scanned.get(0).getRawResult().getText(), scanned.get(1).getRawResult().getText()));
        assertEquals(2, scanned.size());
        // The title counts the rows that remain: 2 of 3.
        assertEquals("2 Barcodes", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The posted event carries exactly the deleted handler.
        assertEquals(Arrays.asList(first), posted.getHandlers());
        // The deleted scan is also gone from history, looked up by its id.
        assertNull(HistoryManager.getInstance().findById(first.getId()));
    }

    @Test
    public void tappingARowOpensItsResult() {
        // The static ScanResultActivity.isInactive flag is set before the tap, and the tap must
        // start ScanResultActivity.
        ScanResultActivity.isInactive = true;
        ContinueScanActivity activity = open("bulk tap");
        ((RecyclerView) activity.findViewById(R.id.rv_continue_scan)).getChildAt(0).performClick();
        assertEquals(ScanResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLongPressedRowStaysChosenAndBackForgetsTheChoice() {
        ContinueScanActivity activity = open("press one", "press two");
        RecyclerView rows = activity.findViewById(R.id.rv_continue_scan);
        // A real long press by touch: DOWN at (5, 5), one second of looper time so the long-press
        // timeout passes, then UP at the same point.
        long down = SystemClock.uptimeMillis();
        rows.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows.getChildAt(0).findViewById(R.id.item_choose).isSelected());

        // Back clears the choice; the delete icon then shows the choose boxes again, visible but
        // not selected.
        activity.findViewById(R.id.action_bar_back).performClick();
        activity.findViewById(R.id.delete_title_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View choose = rows.getChildAt(0).findViewById(R.id.item_choose);
        assertEquals(View.VISIBLE, choose.getVisibility());
        assertFalse(choose.isSelected());
    }

    @Test
    public void aSecondTapOnARowBeingDroppedLeavesTheOthers() {
        // These handlers are never saved to history, so a tap drops the row instead of opening it.
        for (String text : new String[]{"dropped one", "dropped two"}) {
            // never stored in history, so a tap drops the row
            scanned.add(ResultHandlerFactory.makeResultHandler(host, new Result(text, null, null, BarcodeFormat.QR_CODE)));
        }
        // With no texts, open() only starts the screen with the two handlers already in the list.
        ContinueScanActivity activity = open();
        View row = ((RecyclerView) activity.findViewById(R.id.rv_continue_scan)).getChildAt(0);
        // Two taps on the same row before it is gone remove only that row, not the one after it.
        row.performClick();
        row.performClick();
        // One handler is left, and it is the second one.
        assertEquals(1, scanned.size());
        assertEquals("dropped two", scanned.get(0).getRawResult().getText());
    }
}
