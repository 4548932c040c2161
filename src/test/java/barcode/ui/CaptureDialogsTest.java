/*
 * Robolectric tests for two dialogs on the capture screen: the dialog for typing a code by hand,
 * and the paged tips shown on first start. openScanner builds the activity, feeds it the preview
 * surface and drains the main looper. The tests then click views and advance the shadow main
 * looper. page() finds one tips page among the dialog fragment's children, and stored() finds a
 * saved scan by its text.
 */
package barcode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.history.DBManager;
import com.google.zxing.client.android.history.HistoryItem;
import com.google.zxing.client.android.home.CaptureActivity;
import com.google.zxing.client.android.util.SpUtil;
import com.prisario.barcodescan.activity.ScanResultActivity;

import app.generator.input.TipDialogFragment;
import app.generator.input.TipFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tool.scanner.qrscan.barcodescan.R;

/**
 * The capture screen's dialogs: typing a code by hand, and the tips shown on first start.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureDialogsTest {

    @Before
    public void noResultScreenOpen() {
        // A static field keeps its value from one test to the next, so each test sets it again
        // before it starts.
        ScanResultActivity.isInactive = true;
    }

    /**
     * Shared by both tests: this builds the activity, calls its surface callback with the
     * preview's holder, then idles the main looper so work posted during setup has run before the
     * test touches any view.
     */
    private static CaptureActivity openScanner() {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        activity.surfaceCreated(preview.getHolder());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Searches only the dialog fragment's own child manager, which holds its pages. If no child
     * has the type, it throws an AssertionError that names the class.
     */
    private static <T extends Fragment> T page(OptionDialogFragment tips, Class<T> type) {
        for (Fragment fragment : tips.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Scans the whole stored history for an exact text match and fails the test if there is none.
     */
    private static HistoryItem stored(String text) {
        for (HistoryItem item : DBManager.getInstance().queryScanHistory()) {
            if (text.equals(item.getResult().getText())) return item;
        }
        throw new AssertionError(text + " not stored");
    }

    @Test
    public void aTypedCodeOpensItsResultAndAnEmptyFieldDoesNothing() {
        CaptureActivity activity = openScanner();
        activity.findViewById(R.id.barcode_menu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first click on search comes while the input field is still empty, and the dialog
        // stays open.
        dialog.findViewById(R.id.search).performClick();
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.input)).setText("4006381333931");
        dialog.findViewById(R.id.search).performClick();
        assertFalse(dialog.isShowing());
        // The result screen is checked only after 400 ms of main-looper time has run, so a start
        // posted with a delay up to that length is still seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), started.getComponent().getClassName());
        HistoryItem item = stored("4006381333931");
        assertEquals("4006381333931", item.getResult().getText());
        // The test passes only the 13 digits, so the EAN_13 format shows it was chosen from the
        // typed text.
        assertEquals(BarcodeFormat.EAN_13, item.getResult().getBarcodeFormat());
    }

    @Test
    public void theFirstStartTipsPageForwardAndClose() {
        // The flag is set before the activity is built, so setup already finds it.
        SpUtil.get().setFirstStartApp(true);
        CaptureActivity activity = openScanner();
        OptionDialogFragment tips = null;
        // Keeps the last OptionDialogFragment found among the activity's fragments.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OptionDialogFragment) tips = (OptionDialogFragment) fragment;
        }
        ViewPager2 pager = tips.getDialog().findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());

        page(tips, TipFragment.class).getView().findViewById(R.id.tip_btn).performClick();
        // One second of looper time lets the pager finish moving to the second page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());

        page(tips, TipDialogFragment.class).getView().findViewById(R.id.tip_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once dismissed, the fragment has no dialog and is no longer added.
        assertNull(tips.getDialog());
        assertFalse(tips.isAdded());
    }
}
