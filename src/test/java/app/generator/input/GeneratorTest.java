/*
 * Exercises each generator input screen end to end under Robolectric with native graphics. Helpers
 * open a grid position, type into fields by id, pick radio options with synthetic taps and tap
 * Create, then read the payload from the EncodeActivity intent that starts next. A rejection is
 * checked by no activity starting and by the text of the latest toast. Payloads are also checked
 * by decoding the rendered QR bitmap with ZXing's QRCodeReader or by parsing them with
 * ResultParser. A contacts provider written here and a registered launcher entry feed the contact
 * picker and the app picker.
 */
package app.generator.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.encode.EncodeActivity;
import com.google.zxing.client.android.history.CreateItem;
import com.google.zxing.client.android.history.DBManager;
import com.google.zxing.client.android.share.AppPickerActivity;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.WifiParsedResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.prisario.barcodescan.activity.GeneratorActivity;
import com.prisario.barcodescan.view.HorizontalRadioLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import app.core.NavigationHelper;
import tool.scanner.qrscan.barcodescan.R;

/**
 * The generator as a user drives it: a grid cell opens its input screen, the fields are typed,
 * Create builds the payload, stores it in the created history and opens EncodeActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeneratorTest {

    private Application app;
    private GeneratorActivity activity;
    /**
     * The input fragment currently shown, set by open and read by view, so open must run before
     * any of the field helpers.
     */
    private BaseInputFragment screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test gets a fresh generator, and setup() takes it through create, start and resume.
        activity = Robolectric.buildActivity(GeneratorActivity.class).setup().get();
    }

    private void open(int position) {
        GridView grid = activity.findViewById(R.id.generator_information);
        // Grid positions map to input types as the tests use them: 0 app, 1 contact, 2 Wi-Fi, 3
        // text, 5 website, 6 email, 7 phone, 8 PayPal, 9 Instagram, 10 Facebook, 11 WhatsApp, 12
        // YouTube, 13 Twitter, 14 Spotify, 15 Viber, 16 MECARD, 17 calendar.
        grid.performItemClick(null, position, position);
        // Idling lets the fragment transaction commit before the current fragment is read.
        idle();
        screen = (BaseInputFragment) NavigationHelper.getCurrentFragment(activity);
    }

    private View view(int id) {
        return screen.requireView().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void choose(int option, int count) {
        HorizontalRadioLayout radio = (HorizontalRadioLayout) view(R.id.horizontal_radio_layout);
        // The radio layout is given a 300 by 40 size so that a tap's x coordinate maps to a
        // segment.
        radio.layout(0, 0, 300, 40);
        long now = SystemClock.uptimeMillis();
        // The touch lands in the middle of segment option out of count equal segments, at half the
        // height. For example, option 1 of 3 gives x = 1.5 * 300 / 3 = 150 and y = 20.
        radio.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, (option + 0.5f) * 300 / count, 20, 0));
    }

    /** Taps Create; returns the payload handed to EncodeActivity, or null when none was started. */
    private String create() {
        view(R.id.action_bar_create).performClick();
        // The started intent is taken from the application's queue, and each read removes it, so
        // one tap on Create is read once.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) return null;
        assertEquals(EncodeActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("ENCODE_DATA");
    }

    private void assertRejected(int message) {
        assertNull(create());
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private static void idle() {
        // Runs every main-looper task that is due now, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiCodeIsEncodedStoredAndShownByEncodeActivity() throws Exception {
        open(2);
        // Position 2 is the Wi-Fi screen, which is confirmed by its label.
        assertEquals(app.getString(R.string.main_generator_wifi), ((TextView) view(R.id.type_label)).getText().toString());
        type(R.id.edit_text_1, "Home");
        // With the default security an empty password is refused. Later, security NONE accepts an
        // empty one.
        assertRejected(R.string.wifi_input_empty);
        type(R.id.edit_text_2, "pw1");
        // Option 1 of 3 is WEP, as the payload shows.
        choose(1, 3);
        // Create is tapped directly so that the same intent can later start EncodeActivity.
        view(R.id.action_bar_create).performClick();
        Intent encode = shadowOf(app).getNextStartedActivity();
        assertEquals("WIFI:T:WEP;S:Home;P:pw1;", encode.getStringExtra("ENCODE_DATA"));

        // The created item is stored under the type Wifi and comes back first in the history.
        List<CreateItem> created = DBManager.getInstance().queryCreateHistory("Wifi");
        assertEquals("WIFI:T:WEP;S:Home;P:pw1;", created.get(0).getContent());

        // Building EncodeActivity from the generator's own intent renders the code, which is then
        // decoded from its image view.
        EncodeActivity shown = Robolectric.buildActivity(EncodeActivity.class, encode).setup().get();
        assertEquals("WIFI:T:WEP;S:Home;P:pw1;", decode((ImageView) shown.findViewById(R.id.image_view)));
        assertEquals(app.getString(R.string.main_generator_wifi), ((TextView) shown.findViewById(R.id.type_label)).getText().toString());
        // EncodeActivity's event closes the input screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(NavigationHelper.getCurrentFragment(activity));
    }

    @Test
    public void encodeActivityFromHistoryKeepsTheInputScreenAndEncodesUtf8() throws Exception {
        open(3);
        // The non-ASCII text proves that UTF-8 survives encoding and decoding, and
        // key_from_history marks the screen as opened from history.
        Intent intent = new Intent(app, EncodeActivity.class).putExtra("ENCODE_DATA", "Grüße 你好")
                .putExtra("ENCODE_FORMAT", "QR_CODE").putExtra("ENCODE_SHOW_TITLE", 3).putExtra("key_from_history", true);
        EncodeActivity shown = Robolectric.buildActivity(EncodeActivity.class, intent).setup().get();
        assertEquals("Grüße 你好", decode((ImageView) shown.findViewById(R.id.image_view)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Opened from history, EncodeActivity leaves the input screen open after the same 400 ms.
        assertNotNull(NavigationHelper.getCurrentFragment(activity));

        EncodeActivity failed = Robolectric.buildActivity(EncodeActivity.class, new Intent(app, EncodeActivity.class)
                .putExtra("ENCODE_DATA", "abc").putExtra("ENCODE_FORMAT", "EAN_13")).setup().get();
        // EAN-13 takes only digits, so "abc" cannot be encoded, and the activity finishes at once
        // and shows encode_failed.
        assertTrue(failed.isFinishing());
        assertEquals(app.getString(R.string.encode_failed), ShadowToast.getTextOfLatestToast());
    }

    /** What the result screen's parser reads from a payload. */
    private static ParsedResult parse(String text) {
        return ResultParser.parseResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    private static String decode(ImageView imageView) throws Exception {
        // The image view must hold a BitmapDrawable, because any other drawable fails the cast.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The ARGB pixels are fed to RGBLuminanceSource, binarised by HybridBinarizer and read by
        // QRCodeReader, which throws when it finds no code.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void backClosesTheInputScreenThenTheGenerator() {
        open(0);
        // The action bar's back closes only the input fragment. A second back, from the grid,
        // finishes the activity.
        view(R.id.action_bar_back).performClick();
        idle();
        assertNull(NavigationHelper.getCurrentFragment(activity));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wifiSecurityChoices() {
        open(2);
        type(R.id.edit_text_1, "Home");
        type(R.id.edit_text_2, "pw1");
        // With nothing chosen, option 0 is in effect and gives WPA.
        assertEquals("WIFI:T:WPA;S:Home;P:pw1;", create());
        // Option 2 of 3 is NONE, and with an empty password the P field is left out entirely.
        choose(2, 3);
        type(R.id.edit_text_2, "");
        assertEquals("WIFI:T:NONE;S:Home;", create());
        // The format's separators and quotes in a field are escaped and read back whole.
        choose(0, 3);
        type(R.id.edit_text_1, "My;Net,\"1\"");
        type(R.id.edit_text_2, "a\\b:c");
        String wifi = create();
        // Each ; , " \ and : in a field gets a backslash in front of it, so My;Net becomes
        // My\;Net.
        assertEquals("WIFI:T:WPA;S:My\\;Net\\,\\\"1\\\";P:a\\\\b\\:c;", wifi);
        // The scanner's own parser undoes the escaping, which shows that the payload reads back
        // whole.
        WifiParsedResult read = (WifiParsedResult) parse(wifi);
        assertEquals("My;Net,\"1\"", read.getSsid());
        assertEquals("a\\b:c", read.getPassword());
    }

    @Test
    public void contactCardAndEmailPayloadsAndChecks() {
        open(1);
        type(R.id.edit_text_3, "ann@example.org");
        // An email alone does not pass the enter_content_one check. Once a name is typed, the
        // malformed email becomes the next refusal.
        assertRejected(R.string.enter_content_one);
        type(R.id.edit_text_1, "Ann");
        type(R.id.edit_text_3, "ann@");
        assertRejected(R.string.email_input_error_hint);
        type(R.id.edit_text_2, "555");
        type(R.id.edit_text_3, "");
        // An empty email is accepted and its EMAIL line is left out of the vCard.
        assertEquals("BEGIN:VCARD\nVERSION:3.0\nN:Ann\nTEL:555\nEND:VCARD", create());

        // Position 6 is email, encoded as MATMSG with TO, SUB and BODY.
        open(6);
        assertRejected(R.string.mail_input_empty);
        type(R.id.edit_text_1, "ann@example.org");
        type(R.id.edit_text_2, "Hi");
        type(R.id.content_input, "See you");
        assertEquals("MATMSG:TO:ann@example.org;SUB:Hi;BODY:See you;", create());

        // Position 16 builds a MECARD, and a note without a name is refused.
        open(16);
        type(R.id.content_input, "note");
        assertRejected(R.string.text_input_empty);
        type(R.id.edit_text_1, "Ann");
        // Unlike the vCard, every MECARD field keeps its line even when empty. BDAY holds eight
        // digits without being touched, so the regex does not pin a date.
        assertTrue(create().matches("MECARD:\nN:Ann;\nTEL:;\nEMAIL:;\nADR:;\nBDAY:\\d{8};\nORG:;\nNOTE:note;\n;"));
        type(R.id.edit_text_4, "1 Main St; Flat 2");
        type(R.id.content_input, "Call: 9;30 \\ ask");
        // The address and the note contain ; : and \, which must be escaped for the parser to read
        // them whole.
        AddressBookParsedResult card = (AddressBookParsedResult) parse(create());
        assertEquals("1 Main St; Flat 2", card.getAddresses()[0]);
        assertEquals("Call: 9;30 \\ ask", card.getNote());
    }

    @Test
    public void calendarEventIsTimedOrAllDay() {
        open(17);
        // The calendar screen refuses a missing summary.
        assertRejected(R.string.text_input_empty);
        type(R.id.edit_text_1, "Meet");
        // The newline in the description is dropped, so a, newline, b becomes ab in the payload.
        type(R.id.content_input, "a\nb");
        String timed = create();
        // The start time's minutes match [03]0, that is 00 or 30. Its digits depend on the clock,
        // which is why a regex is used.
        assertTrue(timed, timed.matches("BEGIN:VEVENT\nSUMMARY:Meet\nLOCATION:\nDTSTART:\\d{8}T\\d{2}[03]0\\d{2}\nDTEND:\\d{8}T\\d{6}\nDESCRIPTION:ab\nEND:VEVENT"));
        ((SwitchCompat) view(R.id.all_day)).setChecked(true);
        // An all-day end date is exclusive: the day after the range's last day.
        String lastDay = timed.substring(timed.indexOf("DTEND:") + 6, timed.indexOf("DTEND:") + 14);
        // The date part of the timed event's DTEND is taken as the range's last day, and LocalDate
        // adds one day, rolling over month and year ends.
        String endDate = LocalDate.parse(lastDay, DateTimeFormatter.BASIC_ISO_DATE).plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        // With all day on, both dates carry VALUE=DATE and have no time part.
        assertTrue(create().matches("BEGIN:VEVENT\nSUMMARY:Meet\nLOCATION:\nDTSTART;VALUE=DATE:\\d{8}\nDTEND;VALUE=DATE:" + endDate + "\nDESCRIPTION:ab\nEND:VEVENT"));
    }

    @Test
    public void linkTypesPrefixOnlyTheirIdOptions() {
        open(5);
        // Position 5 is the website screen, which refuses empty input.
        assertRejected(R.string.website_input_empty);
        type(R.id.edit_text_1, "example.org");
        assertEquals("http://example.org", create());
        type(R.id.edit_text_1, "https://example.org");
        assertEquals("https://example.org", create());

        open(12);
        // YouTube option 0 keeps a full URL, while options 1 and 2 build a watch URL or a channel
        // URL from an id.
        type(R.id.text_field_1, "https://youtu.be/x");
        assertEquals("https://youtu.be/x", create());
        choose(1, 3);
        type(R.id.text_field_1, "abc");
        assertEquals("https://www.youtube.com/watch?v=abc", create());
        choose(2, 3);
        assertEquals("https://www.youtube.com/channel/abc", create());

        open(8);
        type(R.id.text_field_1, "ann");
        assertEquals("https://www.paypal.me/ann", create());
        // PayPal option 0 puts paypal.me in front of a name, and option 1 keeps the typed URL.
        choose(1, 2);
        type(R.id.text_field_1, "https://paypal.me/ann");
        assertEquals("https://paypal.me/ann", create());

        open(10);
        type(R.id.text_field_1, "42");
        // Facebook option 0 turns the id into an fb profile URI, and option 1 encodes the text
        // unchanged.
        assertEquals("fb://profile/42", create());
        choose(1, 2);
        assertEquals("42", create());

        open(9);
        type(R.id.text_field_1, "ann");
        // Instagram, and Twitter at position 13, build app URIs with the typed name as username or
        // screen_name.
        assertEquals("instagram://user?username=ann", create());
        open(13);
        type(R.id.text_field_1, "ann");
        assertEquals("twitter://user?screen_name=ann", create());
    }

    @Test
    public void phoneAndTextTypes() {
        open(11);
        // Position 11 is WhatsApp, which refuses an empty number.
        assertRejected(R.string.contact_input_empty);
        type(R.id.text_field_1, "555");
        assertEquals("whatsapp://send?phone=555", create());
        open(15);
        type(R.id.text_field_1, "555");
        assertEquals("viber://add?number=555", create());
        open(7);
        type(R.id.text_field_1, "555");
        assertEquals("TEL:555", create());
        open(14);
        type(R.id.edit_text_2, "abc");
        // Spotify joins its two fields with a semicolon after spotify:search:, so the empty first
        // field leaves nothing before it.
        assertEquals("spotify:search:;abc", create());
        open(3);
        type(R.id.content_input, "hello");
        // Plain text, at position 3, is encoded unchanged.
        assertEquals("hello", create());
    }

    /** Answers the contact picker's queries: one contact with a phone number and an address. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String column = projection[0];
            // Each query returns one row holding only the first projected column. _id gives 7 and
            // display_name gives Ann; otherwise a path containing phones gives a number and any
            // other path gives an email.
            cursor.addRow(new Object[]{column.equals("_id") ? "7" : column.equals("display_name") ? "Ann"
                    : uri.getPath().contains("phones") ? "555 0100" : "ann@example.org"});
            return cursor;
        }

        /**
         * Only query gives real answers; the other operations return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactScreenFillsFromAPickedContact() {
        // Registers the provider under the contacts authority, so the fragment's contact queries
        // reach it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        open(1);
        view(R.id.add).performClick();
        // Without the permission, the rationale dialog comes first and no picker opens.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        view(R.id.add).performClick();
        // Once the permission is granted, the picker intent targets the contacts content URI.
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // The result arrives as if the user picked contact id 7, which the provider answers with
        // Ann, a phone number and an email.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // All three picked values fill the vCard.
        assertEquals("BEGIN:VCARD\nVERSION:3.0\nN:Ann\nTEL:555 0100\nEMAIL:ann@example.org\nEND:VCARD", create());
    }

    @Test
    public void appScreenEncodesThePickedAppsStoreLink() {
        // A launcher entry is registered so that the app picker lists Notes among the device's
        // apps.
        ResolveInfo notes = new ResolveInfo();
        notes.nonLocalizedLabel = "Notes";
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = "org.example.notes";
        notes.activityInfo.name = "org.example.notes.Main";
        notes.activityInfo.applicationInfo = new ApplicationInfo();
        notes.activityInfo.applicationInfo.packageName = "org.example.notes";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), notes);
        open(0);
        // Create is refused before an app has been chosen.
        assertRejected(R.string.app_input_empty);
        view(R.id.add).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        AppPickerActivity picker = Robolectric.buildActivity(AppPickerActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.list_view);
        int position = 0;
        while (!((ResolveInfo) list.getItemAtPosition(position)).activityInfo.packageName.equals("org.example.notes")) position++;
        list.performItemClick(null, position, position);
        // The picker's result intent and code are handed back to the generator as the picker's
        // reply.
        Intent result = shadowOf(picker).getResultIntent();
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), result);
        // The chosen package becomes a Play Store details link.
        assertEquals("https://play.google.com/store/apps/details?id=org.example.notes", create());
    }
}
