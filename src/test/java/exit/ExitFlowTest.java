/*
 * Both tests build a fresh CaptureActivity and call onBackPressed directly. The online test
 * cancels the dialog and confirms the scanner survives, then presses back again and taps the
 * positive button of the new dialog. The offline test shows no dialog appeared by comparing the
 * latest dialog before and after back. Looper idles let click handlers and any posted finish run
 * before each check.
 */
package exit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.zxing.client.android.home.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Back on the scanner runs the exit ad step; with no ad, an online device asks with the exit
 * dialog, whose OK ends the scanner, and an offline one ends it at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitFlowTest {

    @Test
    public void onlineBackAsksAndOnlyOkEndsTheScanner() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        capture.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(capture.isFinishing());
        // The negative button only closes the dialog, so a second back opens a fresh one.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(capture.isFinishing());

        capture.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(capture.isFinishing());
    }

    @Test
    public void offlineBackEndsTheScannerWithoutAsking() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device read as offline before the scanner is built.
        shadowOf(cm).setActiveNetworkInfo(null);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        capture.onBackPressed();
        // The latest dialog is the same object as before back, so back opened none.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(capture.isFinishing());
    }
}
