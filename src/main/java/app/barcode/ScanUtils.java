package app.barcode;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

import java.util.Date;

import app.dialog.PermissionDialogs;
import permission.PermissionHelper;
import permission.PermissionRequests;
import tool.scanner.qrscan.barcodescan.R;

/**
 * Helpers of the history lists and the generator screens.
 */
public class ScanUtils {

    // History lists: day labels of the sections and one-line text of created codes.

    /** The label of the day the time falls on; items of one day get the same label. */
    public static String formatDateLabel(Context context, long millis) {
        // This uses the device's medium date format without the time of day, so every item of one
        // day gets the same label.
        return DateFormat.getMediumDateFormat(context).format(new Date(millis));
    }

    /**
     * The readable text of a created code's content: typed text as it is, structured content
     * (contact, Wi-Fi, e-mail, event, link ...) as the fields it holds, on one line if asked.
     */
    public static CharSequence extractContent(String content, String type, boolean singleLine) {
        // Null content gives an empty text, not an exception.
        if (content == null) {
            return "";
        }
        String text = content;
        // Text and Clip items are already plain text. Any other type is parsed as if read from a
        // QR code, so structured content shows as its fields.
        if (!"Text".equals(type) && !"Clip".equals(type)) {
            text = ResultParser.parseResult(new Result(content, null, null, BarcodeFormat.QR_CODE)).getDisplayResult();
        }
        // In one-line form each line break becomes a space, e.g. "Ann\n555" becomes "Ann 555".
        return singleLine ? text.replace('\n', ' ').trim() : text;
    }

    // Generator screens: contacts and input length.

    /** The most characters limitInputLength lets a field hold, as the generator caps its text. */
    private static final int MAX_INPUT_LENGTH = 800;

    /**
     * True when READ_CONTACTS is held. Otherwise asks for it with requestCode, after a rationale
     * dialog, and returns false; the answer reaches the activity's onPermissionsGranted/Denied.
     */
    public static boolean requestContactPermission(Activity activity, int requestCode) {
        if (PermissionHelper.hasPermission(activity, Manifest.permission.READ_CONTACTS)) {
            return true;
        }
        PermissionDialogs.DialogParams params = DialogStyler.styleDialog(activity);
        params.title = activity.getString(R.string.settings_dialog_title);
        params.message = activity.getString(R.string.permissions_contact_msg);
        PermissionHelper.requestPermissions(new PermissionRequests.PermissionRequestBuilder(
                activity, requestCode, Manifest.permission.READ_CONTACTS).setDialogParams(params).build());
        return false;
    }

    /** {name, phone number, e-mail address} of a picked contact, "" for each one it lacks. */
    public static String[] queryContactInfo(Activity activity, Uri contactUri) {
        ContentResolver resolver = activity.getContentResolver();
        // Every slot starts as "", so callers never get null, even when no contact row is found.
        String[] info = {"", "", ""};
        String id = queryFirst(resolver, contactUri, ContactsContract.Contacts._ID, null, null);
        // No id means the pick gave no row, so the name, phone and e-mail stay empty.
        if (id.isEmpty()) {
            return info;
        }
        info[0] = queryFirst(resolver, contactUri, ContactsContract.Contacts.DISPLAY_NAME, null, null);
        // Only the first phone and the first e-mail of the contact are taken, in the provider's
        // default order.
        info[1] = queryFirst(resolver, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id});
        info[2] = queryFirst(resolver, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                ContactsContract.CommonDataKinds.Email.ADDRESS,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id});
        return info;
    }

    /** The number of a picked phone row, or "" when there is none. */
    public static String queryContactValue(Activity activity, Uri phoneUri) {
        return queryFirst(activity.getContentResolver(), phoneUri,
                ContactsContract.CommonDataKinds.Phone.NUMBER, null, null);
    }

    private static String queryFirst(ContentResolver resolver, Uri uri, String column,
                                     String selection, String[] args) {
        // A null uri gives "" and no query is made.
        if (uri == null) {
            return "";
        }
        // try-with-resources closes the cursor on every path. A null cursor is allowed, since
        // close is skipped for null.
        try (Cursor cursor = resolver.query(uri, new String[]{column}, selection, args, null)) {
            // A missing row and a null value both give "".
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        }
        return "";
    }

    /**
     * Any filters the field had are replaced. context is not used.
     */
    public static void limitInputLength(EditText editText, Context context) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT_LENGTH)});
    }
}
