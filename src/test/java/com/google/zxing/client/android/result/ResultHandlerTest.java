/*
 * Checks how raw scanned text becomes a result handler under Robolectric. Each case wraps a string
 * in a zxing Result and lets ResultHandlerFactory pick a handler bound to a freshly created
 * ContinueScanActivity. It then compares the handler's parsed type, title resource, button
 * resources and display rows, or presses a button and reads the Intent the activity's shadow
 * recorded. The saved search engine is shared preference state, so it is set back after every
 * test. Small helpers flatten handler output into strings and int arrays so that each table row is
 * checked with a few asserts.
 */
package com.google.zxing.client.android.result;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiNetworkSuggestion;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.result.entity.ShowContentBean;
import com.google.zxing.client.android.result.entity.ShowContentMapBean;
import com.google.zxing.client.android.result.entity.ShowContentTextBean;
import com.google.zxing.client.android.util.PreferencesUtils;
import com.google.zxing.client.result.ParsedResultType;
import com.prisario.barcodescan.activity.ContinueScanActivity;
import com.prisario.barcodescan.activity.SearchWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tool.scanner.qrscan.barcodescan.R;

@RunWith(RobolectricTestRunner.class)
public class ResultHandlerTest {

    /**
     * Host for every handler, rebuilt before each test, so intents started in one test never sit
     * in the next test's started-activity queue.
     */
    private Activity activity;

    @Before
    public void hostScreen() {
        // Only onCreate runs (no start or resume), which is enough to give handlers a Context and
        // a shadow that records started activities.
        activity = Robolectric.buildActivity(ContinueScanActivity.class).create().get();
    }

    @After
    public void defaultEngine() {
        // The web-search test switches the saved engine to Bing; restoring "Google" after every
        // test keeps later tests from starting with that choice.
        PreferencesUtils.setEngine("Google");
    }

    private ResultHandler handler(String text, BarcodeFormat format) {
        // The Result carries no raw bytes or result points; the format still matters, since the
        // two 13-digit EAN_13 cases in the table parse as PRODUCT and as ISBN.
        return ResultHandlerFactory.makeResultHandler(activity, new Result(text, null, null, format));
    }

    /**
     * Flattens display rows in order: a map entry becomes "key=value" and a text entry its text,
     * so the WIFI case yields "Network=Home"; any other bean type fails the cast.
     */
    private static List<String> rows(ResultHandler handler) {
        List<String> rows = new ArrayList<>();
        for (ShowContentBean bean : handler.getShowContent()) {
            rows.add(bean instanceof ShowContentMapBean ? ((ShowContentMapBean) bean).getKey() + "=" + ((ShowContentMapBean) bean).getValue()
                    : ((ShowContentTextBean) bean).getText());
        }
        return rows;
    }

    private static int[] buttons(ResultHandler handler) {
        // Reads button resources by index 0 to getButtonCount()-1, so the array order is the same
        // order that handleButtonPress(i) uses.
        int[] texts = new int[handler.getButtonCount()];
        for (int i = 0; i < texts.length; i++) texts[i] = handler.getButtonText(i);
        return texts;
    }

    @Test
    public void eachTypeGetsItsTitleRowsAndButtons() {
        // Columns: raw text, format, expected type, title resource, button resources in order, and
        // the expected start of the rows list's toString. The calendar prefix stops after
        // "Start=", leaving the start value unchecked.
        Object[][] cases = {
                {"https://example.com/a", BarcodeFormat.QR_CODE, ParsedResultType.URI, R.string.result_uri_title,
                        new int[]{R.string.result_btn_open, R.string.result_btn_share}, "[https://example.com/a]"},
                {"milk tea", BarcodeFormat.QR_CODE, ParsedResultType.TEXT, R.string.result_text_title,
                        new int[]{R.string.result_btn_web_search, R.string.result_btn_share}, "[milk tea]"},
                {"4006381333931", BarcodeFormat.EAN_13, ParsedResultType.PRODUCT, R.string.result_product_title,
                        new int[]{R.string.result_btn_share, R.string.result_btn_product_search}, "[4006381333931]"},
                {"9780306406157", BarcodeFormat.EAN_13, ParsedResultType.ISBN, R.string.result_isbn_title,
                        new int[]{R.string.result_btn_share, R.string.result_btn_book_search, R.string.result_btn_product_search}, "[9780306406157]"},
                {"WIFI:S:Home;T:WPA;P:secret;;", BarcodeFormat.QR_CODE, ParsedResultType.WIFI, R.string.result_wifi_title,
                        new int[]{R.string.result_btn_wifi, R.string.result_btn_share}, "[Network=Home, Security=WPA, Password=secret]"},
                {"MECARD:N:Doe,Jane;TEL:5551234;EMAIL:jane@example.com;;", BarcodeFormat.QR_CODE, ParsedResultType.ADDRESSBOOK,
                        R.string.result_address_book_title, new int[]{R.string.result_btn_add_contact, R.string.result_btn_dial,
                        R.string.result_btn_email, R.string.result_btn_share}, "[Name=Jane Doe, Phone=5551234, E-mail=jane@example.com]"},
                {"MATMSG:TO:bob@example.com;SUB:Hi;BODY:See you;;", BarcodeFormat.QR_CODE, ParsedResultType.EMAIL_ADDRESS,
                        R.string.result_email_address_title, new int[]{R.string.result_btn_email, R.string.result_btn_share},
                        "[To=bob@example.com, Subject=Hi, Message=See you]"},
                {"tel:5551234", BarcodeFormat.QR_CODE, ParsedResultType.TEL, R.string.result_tel_title,
                        new int[]{R.string.result_btn_dial, R.string.result_btn_add_contact, R.string.result_btn_share}, "[Phone=5551234]"},
                {"smsto:5551234:hello", BarcodeFormat.QR_CODE, ParsedResultType.SMS, R.string.result_sms_title,
                        new int[]{R.string.result_btn_sms, R.string.result_btn_share}, "[To=5551234, Message=hello]"},
                {"geo:48.5,2.25", BarcodeFormat.QR_CODE, ParsedResultType.GEO, R.string.result_geo_title,
                        new int[]{R.string.result_btn_map, R.string.result_btn_share}, "[Latitude=48.5, Longitude=2.25]"},
                {"BEGIN:VEVENT\nSUMMARY:Meet\nDTSTART:20240101\nEND:VEVENT", BarcodeFormat.QR_CODE, ParsedResultType.CALENDAR,
                        R.string.result_calendar_title, new int[]{R.string.result_btn_calendar, R.string.result_btn_share}, "[Event=Meet, Start="},
        };
        for (Object[] c : cases) {
            ResultHandler handler = handler((String) c[0], (BarcodeFormat) c[1]);
            // The raw text is the assert message, so a failure names its case.
            assertEquals(c[0].toString(), c[2], handler.getType());
            assertEquals(c[0].toString(), c[3], handler.getDisplayTitle());
            assertArrayEquals(c[0].toString(), (int[]) c[4], buttons(handler));
            // Every prefix except the calendar one ends in "]" and so must match the whole list;
            // only the calendar case is a true prefix match.
            assertTrue(rows(handler).toString(), rows(handler).toString().startsWith(c[5].toString()));
        }
    }

    @Test
    public void webSearchTakesTheUrlOfTheSavedEngineCode() {
        // With Bing saved, the search screen gets the engine's URL prefix in "SearchEngine" and
        // the URL-encoded query in "SearchValue".
        PreferencesUtils.setEngine("Bing");
        // Button 0 of a TEXT result is web search, per the first table.
        handler("milk & tea", BarcodeFormat.QR_CODE).handleButtonPress(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.bing.com/search?q=", intent.getStringExtra("SearchEngine"));
        // Encoding turns the space into %20 (not "+") and the ampersand into %26: "milk & tea"
        // gives "milk%20%26%20tea".
        assertEquals("milk%20%26%20tea", intent.getStringExtra("SearchValue"));

        // Button 1 of an ISBN result is book search, per the first table; the query is the number
        // after an "ISBN " prefix, encoded as "ISBN%20".
        handler("9780306406157", BarcodeFormat.EAN_13).handleButtonPress(1);
        assertEquals("ISBN%209780306406157", shadowOf(activity).getNextStartedActivity().getStringExtra("SearchValue"));
    }

    @Test
    public void firstButtonsStartTheirApps() {
        // Columns: raw text, expected action, and expected data URI, or null where the URI is not
        // checked. The SMS URI drops the message ("smsto:5551234:hello" gives "smsto:5551234") and
        // the mms scheme becomes "mmsto:".
        Object[][] cases = {
                {"tel:5551234", Intent.ACTION_DIAL, "tel:5551234"},
                {"smsto:5551234:hello", Intent.ACTION_SENDTO, "smsto:5551234"},
                {"mms:5551234?subject=Sub&body=Body", Intent.ACTION_SENDTO, "mmsto:5551234"},
                {"MATMSG:TO:bob@example.com;SUB:Hi;;", Intent.ACTION_SENDTO, "mailto:bob@example.com"},
                {"geo:48.5,2.25", Intent.ACTION_VIEW, "geo:48.5,2.25"},
                {"BEGIN:VEVENT\nSUMMARY:Meet\nDTSTART:20240101T100000Z\nEND:VEVENT", Intent.ACTION_INSERT, null},
                {"MECARD:N:Doe,Jane;TEL:5551234;;", Intent.ACTION_INSERT, null},
                {"WIFI:S:Home;T:WPA;P:secret;;", Settings.ACTION_WIFI_ADD_NETWORKS, null},
        };
        for (Object[] c : cases) {
            // Button 0 is each type's main action, matching the first entry of the button lists in
            // the first table.
            handler((String) c[0], BarcodeFormat.QR_CODE).handleButtonPress(0);
            // getNextStartedActivity takes the oldest recorded intent off the queue, so each
            // iteration reads the intent from its own press.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(c[0].toString(), c[1], intent.getAction());
            // Rows with null data skip the URI check and rely on the extras checked below.
            if (c[2] != null) assertEquals(c[2], intent.getDataString());
            if (c[0].toString().startsWith("MECARD")) {
                assertEquals("Jane Doe", intent.getStringExtra(ContactsContract.Intents.Insert.NAME));
                assertEquals("5551234", intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));
            } else if (c[0].toString().startsWith("WIFI")) {
                // The WIFI case hands Settings a list of network suggestions; entry 0 must carry
                // the parsed SSID and passphrase.
                ArrayList<WifiNetworkSuggestion> list = intent.getParcelableArrayListExtra(Settings.EXTRA_WIFI_NETWORK_LIST);
                assertEquals("Home", list.get(0).getSsid());
                assertEquals("secret", list.get(0).getPassphrase());
            } else if (c[0].toString().startsWith("mms")) {
                // The mms subject comes from the "subject" query parameter and travels as an
                // extra, not in the data URI.
                assertEquals("Sub", intent.getStringExtra("subject"));
            }
        }
    }
}
