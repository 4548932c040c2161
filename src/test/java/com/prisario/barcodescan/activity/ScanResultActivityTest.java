/*
 * Exercises ScanResultActivity for several kinds of result. Each test hands a zxing Result to
 * ScanResultActivity.start from a throwaway host activity, builds the result screen, and runs the
 * main looper for 100 ms so posted setup work finishes. Checks cover the type and format labels,
 * copy to clipboard, the action buttons in btn_list, the custom search button, the auto copy and
 * auto open settings, the one-time product hint, the favorite flag in history and the More button
 * for long content. The before hook turns the first-product hint and text custom search off, and
 * the after hook turns the custom search off again because one test enables it.
 */
package com.prisario.barcodescan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.client.android.util.PreferencesUtils;
import com.google.zxing.client.android.util.SpUtil;
import com.google.zxing.client.result.ParsedResultType;
import com.prisario.barcodescan.view.ShowContentRecyclerView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.HistoryManager;
import tool.scanner.qrscan.barcodescan.R;

@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noHintNoCustomSearch() {
        SpUtil.get().setFirstScanProduct(false);
        PreferencesUtils.setCustomSearchEnable(ParsedResultType.TEXT, false);
    }

    @After
    public void resetCustomSearch() {
        PreferencesUtils.setCustomSearchEnable(ParsedResultType.TEXT, false);
    }

    /**
     * The result screen is built without extras of its own; the result it shows comes only from
     * the start call above.
     */
    private ScanResultActivity open(Result result) {
        ScanResultActivity.start(Robolectric.buildActivity(Activity.class).get(), result, false);
        ScanResultActivity activity = Robolectric.buildActivity(ScanResultActivity.class).setup().get();
        // Lets posted work such as the auto actions and dialogs run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private ScanResultActivity open(String text, BarcodeFormat format) {
        // The Result has no raw bytes and no result points; only its text and format matter here.
        return open(new Result(text, null, null, format));
    }

    private String clipboard() {
        // Reads the first item of the primary clip; if nothing was copied the clip is null and
        // this throws.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static View button(Activity activity, int index) {
        // Returns the child at that position in the btn_list RecyclerView, or null when fewer rows
        // are laid out.
        return ((RecyclerView) activity.findViewById(R.id.btn_list)).getChildAt(index);
    }

    @Test
    public void copyPutsTheTextOrTheKeyValueRowsOnTheClipboard() {
        ScanResultActivity text = open("milk tea", BarcodeFormat.QR_CODE);
        assertEquals("Text", ((TextView) text.findViewById(R.id.type_text)).getText().toString());
        assertEquals("QR_CODE", ((TextView) text.findViewById(R.id.type_format)).getText().toString());
        text.findViewById(R.id.btn_copy).performClick();
        assertEquals("milk tea", clipboard());

        // A MECARD string parses as a contact, and copy then writes one "Key: value" line per
        // field, each ending in a newline, with "Doe,Jane" shown as "Jane Doe".
        ScanResultActivity contact = open("MECARD:N:Doe,Jane;TEL:5551234;;", BarcodeFormat.QR_CODE);
        assertEquals("Contact", ((TextView) contact.findViewById(R.id.type_text)).getText().toString());
        contact.findViewById(R.id.btn_copy).performClick();
        assertEquals("Name: Jane Doe\nPhone: 5551234\n", clipboard());
    }

    @Test
    public void theOpenButtonAndTheLinkTextOpenTheUrl() {
        ScanResultActivity activity = open("https://example.com/a", BarcodeFormat.QR_CODE);
        // For a URL the first button is the open action, which fires ACTION_VIEW on the same
        // address.
        button(activity, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/a", intent.getDataString());

        // Tapping the content text itself is a second way to open the link.
        activity.findViewById(R.id.item_show_content_text).performClick();
        assertEquals("https://example.com/a", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void customSearchButtonPutsTheCodeInTheSavedUrl() {
        // Enabling custom search for TEXT with a URL template adds a button at position 2,
        // labelled with the saved name.
        PreferencesUtils.setCustomSearchEnable(ParsedResultType.TEXT, true);
        PreferencesUtils.setCustomProductSearch("https://shop.example/find?q={code}");
        PreferencesUtils.setCustomSearchName("Shop");
        ScanResultActivity activity = open("milk tea", BarcodeFormat.QR_CODE);
        View custom = button(activity, 2);
        assertEquals("Shop", ((TextView) custom.findViewById(R.id.btn_text)).getText().toString());
        custom.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The {code} placeholder is replaced by the URL-encoded text, so "milk tea" becomes
        // milk%20tea, and the full URL travels in the SearchEngine extra of SearchWebViewActivity.
        assertEquals("https://shop.example/find?q=milk%20tea", intent.getStringExtra("SearchEngine"));
    }

    @Test
    public void settingsCopyAndOpenWebLinksOnArrival() {
        // commit() writes synchronously, so both settings are in place before the screen reads
        // them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preferences_copy_to_clipboard", true)
                .putBoolean("preferences_auto_open_web", true).commit();
        ScanResultActivity activity = open("https://example.com/auto", BarcodeFormat.QR_CODE);
        // Both actions happen on arrival, with no tap.
        assertEquals("https://example.com/auto", clipboard());
        assertEquals("https://example.com/auto", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void productShowsItsCountryAndTheHintOnce() {
        // True means the hint has not been shown yet; showing it sets the flag false, so a later
        // product scan skips it.
        SpUtil.get().setFirstScanProduct(true);
        ScanResultActivity activity = open("7731234567892", BarcodeFormat.EAN_13);
        String format = ((TextView) activity.findViewById(R.id.type_format)).getText().toString();
        // The format label must start with a country prefix followed by "Uruguay " and end with
        // the format name.
        assertTrue(format, format.startsWith("\uD83C\uDDFA\uD83C\uDDFE Uruguay ") && format.endsWith("EAN_13"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(SpUtil.get().isFirstScanProduct());
    }

    @Test
    public void favoriteToggleIsStored() {
        Activity host = Robolectric.buildActivity(Activity.class).get();
        Result result = new Result("favorite me", null, null, BarcodeFormat.QR_CODE);
        // Saves the result into history first so the favorite toggle has a record to update, found
        // again later by the Result timestamp.
        HistoryManager.getInstance().saveResult(host, result, ResultHandlerFactory.makeResultHandler(host, result));
        ScanResultActivity activity = open(result);
        View favorite = activity.findViewById(R.id.menu_favorite);
        favorite.performClick();
        assertTrue(favorite.isSelected());
        // A favorite tag of 1 marks the stored row as favorite.
        assertEquals(1, HistoryManager.getInstance().findByTimestamp(result.getTimestamp()).getFavoriteTag());
    }

    @Test
    public void longContentOffersMore() {
        StringBuilder text = new StringBuilder();
        // Forty lines of text are enough to make btn_more visible.
        for (int i = 0; i < 40; i++) text.append("line ").append(i).append('\n');
        ScanResultActivity activity = open(text.toString(), BarcodeFormat.QR_CODE);
        View more = activity.findViewById(R.id.btn_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // Tapping More switches the content list to mode 1 and hides the button, so it cannot be
        // pressed again.
        assertEquals(1, ((ShowContentRecyclerView) activity.findViewById(R.id.show_content_recyclerview)).getMode());
        assertEquals(View.GONE, more.getVisibility());
    }
}
