/*
 * Creates each of the library's four dialog kinds from its params object and drives it through its
 * views. Buttons are found by their label text and clicked, list dialogs are shown with no items,
 * and one custom view per kind goes through two show and dismiss rounds. Clicks land in a shared
 * list so that their order and button codes can be compared in one assert.
 */
package com.lb.library.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The library's dialogs built in code: their buttons, an empty list and a custom view shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class CommenDialogsTest {

    /**
     * setup() takes the activity to resumed so that dialogs can be built and shown on it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Collects the "which" argument of every negative callback, in click order.
     */
    private final ArrayList<Integer> clicks = new ArrayList<>();
    private final DialogInterface.OnClickListener listener = (dialog, which) -> clicks.add(which);

    /**
     * findViewsWithText matches views whose text contains the label, ignoring case; the first
     * match is clicked, and no match throws IndexOutOfBoundsException.
     */
    private static void click(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void eachNegativeButtonReportsNegative() {
        CommenDialog.CommenParams plain = CommenDialog.CommenParams.getDefault(activity);
        CommenListDialog.CommenListParams list = CommenListDialog.CommenListParams.getDefault(activity, Collections.singletonList("a"));
        CommenMaterialDialog.CommenMaterialParams material = CommenMaterialDialog.CommenMaterialParams.getDefault(activity);
        CommenMaterialListDialog.CommenMaterialListParams materialList =
                CommenMaterialListDialog.CommenMaterialListParams.getDefault(activity, Collections.singletonList("a"));
        // Chained assignment gives all four params the same label, so one lookup string finds the
        // button in each dialog.
        plain.negativeButtonString = list.negativeButtonString = material.negativeButtonString = materialList.negativeButtonString = "No";
        plain.mNegativeListener = list.mNegativeListener = material.mNegativeListener = materialList.mNegativeListener = listener;
        click(new CommenDialog(activity, plain), "No");
        click(new CommenListDialog(activity, list), "No");
        click(new CommenMaterialDialog(activity, material), "No");
        click(new CommenMaterialListDialog(activity, materialList), "No");
        // Expects four BUTTON_NEGATIVE codes, one per dialog, in the order the dialogs were
        // clicked.
        assertEquals(Collections.nCopies(4, DialogInterface.BUTTON_NEGATIVE), clicks);
    }

    @Test
    public void anEmptyListStillBuildsItsDialog() {
        // Passes as long as show() with an empty item list throws nothing.
        new CommenListDialog(activity, CommenListDialog.CommenListParams.getDefault(activity, new ArrayList<>())).show();
        new CommenMaterialListDialog(activity,
                CommenMaterialListDialog.CommenMaterialListParams.getDefault(activity, new ArrayList<>())).show();
    }

    @Test
    public void aCustomViewShowsAgainAfterItsDialogClosed() {
        CommenDialog.CommenParams plain = CommenDialog.CommenParams.getDefault(activity);
        CommenMaterialDialog.CommenMaterialParams material = CommenMaterialDialog.CommenMaterialParams.getDefault(activity);
        // The same view objects are reused in both rounds below.
        plain.customView = new TextView(activity);
        material.customView = new TextView(activity);
        // Android refuses to add a view that still has a parent, so the second round passes only
        // if the view can join a new dialog after the first one closed.
        for (int i = 0; i < 2; i++) {
            CommenDialog.showCommenDialog(activity, plain);
            // The view's root equals the latest dialog's decor view only when the view sits inside
            // that dialog's window.
            assertSame(plain.customView.getRootView(), ShadowDialog.getLatestDialog().getWindow().getDecorView());
            CommenBaseDialog.dismissDialogWithParams(activity, plain);
            // Runs the main looper so that queued dismiss work finishes before the next dialog is
            // shown.
            shadowOf(Looper.getMainLooper()).idle();
            CommenMaterialDialog.showCommenDialog(activity, material);
            assertSame(material.customView.getRootView(), ShadowDialog.getLatestDialog().getWindow().getDecorView());
            CommenBaseDialog.dismissDialogWithParams(activity, material);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
