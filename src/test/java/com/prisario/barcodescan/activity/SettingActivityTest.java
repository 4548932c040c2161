/*
 * Drives SettingActivity and the screens it leads to: preference toggle rows, the drag behaviour
 * of its scroll view, the AlertSheet lists used for choices, the search engine and custom search
 * choices as seen later on a ScanResultActivity, sharing the store link, the privacy page, the
 * language toggle and the update mark. The @After hook sets update info back to none, the engine
 * back to Google and every custom search type off, because several tests change that shared state.
 * Helpers find views by type and text in a view tree, tap AlertSheet rows and press result buttons
 * by their label.
 */
package com.prisario.barcodescan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ijoysoftlib.view.KevinScrollView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.util.PreferencesUtils;
import com.google.zxing.client.android.util.SpUtil;
import com.google.zxing.client.result.ParsedResultType;
import com.prisario.barcodescan.view.PreferenceItemView;
import com.prisario.privacy.PrivacyPolicyActivity;

import update.UpdateInfo;
import update.UpdateManager;
import app.dialog.AlertSheet;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tool.scanner.qrscan.barcodescan.R;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own fully set-up
     * SettingActivity.
     */
    private final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

    @After
    public void noUpdateAndDefaultSearches() {
        UpdateManager.getInstance().setUpdateInfo(new UpdateInfo(false));
        PreferencesUtils.setEngine("Google");
        for (ParsedResultType type : ParsedResultType.values()) PreferencesUtils.setCustomSearchEnable(type, false);
    }

    /**
     * Depth-first search that checks the root before its children, in order, and returns the first
     * view of the given type whose text equals text; a null text matches on type alone. The text
     * check casts to TextView, so a text filter only suits TextView types. Returns null when
     * nothing matches.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row of an AlertSheet list that shows the text. */
    private static void tapSheetRow(Dialog sheet, String text) {
        // Uses the first ListView found in the sheet and matches rows with equals on the adapter
        // items, so the items must be the shown strings. The click goes through performItemClick
        // with a freshly built row view and position and id both i; no match throws with the text.
        ListView list = find(sheet.getWindow().getDecorView(), ListView.class, null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(text);
    }

    private static Activity openResult(String text, BarcodeFormat format) {
        // Turns the product hint off so no dialog gets in the way, then idles the looper until no
        // posted task is left.
        SpUtil.get().setFirstScanProduct(false);
        ScanResultActivity.start(Robolectric.buildActivity(Activity.class).get(), new Result(text, null, null, format), false);
        Activity result = Robolectric.buildActivity(ScanResultActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static Intent press(Activity result, String button) {
        // Finds the label inside btn_list, then climbs the parents to the row that is a direct
        // child of the RecyclerView, so the click lands on the whole row; returns the started
        // intent, or null.
        View view = find(result.findViewById(R.id.btn_list), TextView.class, button);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        view.performClick();
        return shadowOf(result).getNextStartedActivity();
    }

    @Test
    public void aToggleRowStoresItsFlippedValue() {
        // Finds the title by its string and climbs to the enclosing PreferenceItemView, the row
        // that takes the click.
        View row = find(activity.getWindow().getDecorView(), TextView.class, activity.getString(R.string.preferences_copy_to_clipboard_title));
        while (!(row instanceof PreferenceItemView)) row = (View) row.getParent();
        row.performClick();
        // Reading with default false means a missing key cannot pass, just as the default true
        // below does for the second click.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preferences_copy_to_clipboard", false));
        assertTrue(row.isSelected());
        row.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preferences_copy_to_clipboard", true));
    }

    @Test
    public void draggingDownFromTheBottomScrollsWithoutPullingTheContent() {
        KevinScrollView scroll = find(activity.getWindow().getDecorView(), KevinScrollView.class, null);
        // Measuring at 1080 by 200 and laying out gives the scroll view a real viewport, so
        // scrolling has room to move.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 1080, 200);
        // Scrolls by the content height to put the view at its bottom before the drag.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // A down at y 100 then a move to y 150 is a 50-pixel downward drag; the child's top
        // staying at 0 shows the drag scrolled rather than shifting the content.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 150, 0));
        assertEquals(0, scroll.getChildAt(0).getTop());
    }

    @Test
    public void aSheetWithNoRowsStillOpens() {
        // An empty row list is the edge case; the sheet must still show and then dismiss.
        AlertSheet.DialogParams params = AlertSheet.DialogParams.create(activity, new ArrayList<String>());
        params.title = activity.getString(R.string.preferences_search_engine);
        AlertSheet.showDialog(activity, params);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.dismiss();
        // Idling runs any posted dismiss work, so an error there surfaces in this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theChosenEngineIsStoredShownAndUsedByTheWebSearch() {
        // The engine row opens an AlertSheet; choosing Bing stores it, shows it in the row's value
        // text and closes the sheet.
        activity.findViewById(R.id.preferences_search_engine).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        tapSheetRow(sheet, "Bing");
        assertEquals("Bing", PreferencesUtils.getEngine());
        assertEquals("Bing", ((TextView) activity.findViewById(R.id.preferences_search_engine).findViewById(R.id.value)).getText().toString());
        assertFalse(sheet.isShowing());

        // The result's web search button then sends Bing's prefix as SearchEngine and the
        // URL-encoded text as SearchValue, a space becoming %20.
        Intent search = press(openResult("green tea", BarcodeFormat.QR_CODE), activity.getString(R.string.result_btn_web_search));
        assertEquals("https://www.bing.com/search?q=", search.getStringExtra("SearchEngine"));
        assertEquals("green%20tea", search.getStringExtra("SearchValue"));
    }

    @Test
    public void aCustomSearchAddedToProductsShowsOnAProductResult() {
        // The custom search dialog takes a name and a URL template; btn_add_to opens a sheet of
        // result types, the sheet's OK confirms the checked types and btn_ok saves. Only the
        // product type is checked here, so TEXT stays off.
        activity.findViewById(R.id.preferences_custom_product_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.custom_search_name)).setText("Shop");
        ((EditText) dialog.findViewById(R.id.custom_search_et)).setText("https://shop.example/?q={code}");
        dialog.findViewById(R.id.btn_add_to).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        tapSheetRow(sheet, activity.getString(R.string.result_product_title));
        find(sheet.getWindow().getDecorView(), TextView.class, "OK").performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(PreferencesUtils.getCustomSearchEnable(ParsedResultType.PRODUCT));
        assertFalse(PreferencesUtils.getCustomSearchEnable(ParsedResultType.TEXT));

        // On an EAN-13 product result the Shop button fills {code} with the 13 digits.
        Intent search = press(openResult("5901234123457", BarcodeFormat.EAN_13), "Shop");
        assertEquals("https://shop.example/?q=5901234123457", search.getStringExtra("SearchEngine"));
    }

    @Test
    public void theAllRowChecksEveryTypeAndUncheckingOneClearsIt() {
        activity.findViewById(R.id.preferences_custom_product_search).performClick();
        // The type sheet opens even with nothing typed in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_to).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Tapping the first title row checks every type; tapping the text row then unchecks text
        // alone, so after OK WIFI is on and TEXT is off.
        tapSheetRow(sheet, activity.getResources().getStringArray(R.array.scan_result_title)[0]);
        tapSheetRow(sheet, activity.getString(R.string.result_text_title));
        find(sheet.getWindow().getDecorView(), TextView.class, "OK").performClick();
        assertTrue(PreferencesUtils.getCustomSearchEnable(ParsedResultType.WIFI));
        assertFalse(PreferencesUtils.getCustomSearchEnable(ParsedResultType.TEXT));
    }

    @Test
    public void shareSendsTheStoreLinkToTheTappedApp() throws Exception {
        // Registers an outside activity that accepts ACTION_SEND for text/plain, so the share
        // popup has one target at grid position 0.
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Share");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(chat, filter);

        activity.findViewById(R.id.preferences_share).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(R.id.sharePopupWindow_gridView);
        // A width above zero means an explicit pixel size, since the wrap and match constants are
        // negative.
        assertTrue(grid.getLayoutParams().width > 0);
        grid.performItemClick(null, 0, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The send intent goes straight to the tapped component, carrying the store page for the
        // app's package.
        assertEquals(chat, sent.getComponent());
        assertEquals("https://play.google.com/store/apps/details?id=tool.scanner.qrscan.barcodescan",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void thePrivacyPolicyPageLoadsFromTheAssets() {
        activity.findViewById(R.id.preferences_privacy_policy).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The privacy screen is built from the very intent the settings screen started, so any
        // extras it set arrive.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        WebView web = policy.findViewById(R.id.privacy_web_view);
        // The page is read from the app assets through a file URL.
        assertEquals("file:///android_asset/AppPrivacy.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.privacy_policy), ((TextView) policy.findViewById(R.id.privacy_title)).getText().toString());
    }

    @Test
    public void theLanguageToggleRestartsTheScreen() {
        activity.findViewById(R.id.preferences_language).performClick();
        // The toggle saves true under preferences_language; after the looper runs, the screen must
        // be finishing or already destroyed.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preferences_language", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing() || activity.isDestroyed());
    }

    @Test
    public void theUpdateMarkShowsOnlyWhenTheStoreOffersAnUpdate() {
        // With no update, tapping the update row leaves the mark hidden and shows the
        // update_latest toast.
        View mark = activity.findViewById(R.id.iv_update);
        activity.findViewById(R.id.ll_update).performClick();
        assertEquals(View.GONE, mark.getVisibility());
        assertEquals(activity.getString(R.string.update_latest), ShadowToast.getTextOfLatestToast());

        // Setting update info to true shows the mark without rebuilding the screen, and the same
        // row then starts an ACTION_VIEW.
        UpdateManager.getInstance().setUpdateInfo(new UpdateInfo(true));
        assertEquals(View.VISIBLE, mark.getVisibility());
        activity.findViewById(R.id.ll_update).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
