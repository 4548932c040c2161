package app.barcode;

/**
 * Helpers of the history lists and the generator screens.
 */
public class ScanUtils {

    // History lists: day labels of the sections and one-line text of created codes.

    /** The label of the day the time falls on; items of one day get the same label. */
    public static String formatDateLabel(android.content.Context context, long millis) {
        return android.text.format.DateFormat.getMediumDateFormat(context).format(new java.util.Date(millis));
    }

    /**
     * The readable text of a created code's content: typed text as it is, structured content
     * (contact, Wi-Fi, e-mail, event, link ...) as the fields it holds, on one line if asked.
     */
    public static CharSequence extractContent(String content, String type, boolean singleLine) {
        if (content == null) {
            return "";
        }
        String text = content;
        if (!"Text".equals(type) && !"Clip".equals(type)) {
            text = com.google.zxing.client.result.ResultParser.parseResult(new com.google.zxing.Result(
                    content, null, null, com.google.zxing.BarcodeFormat.QR_CODE)).getDisplayResult();
        }
        return singleLine ? text.replace('\n', ' ').trim() : text;
    }

    // Generator screens: contacts, input length and status bar height.

    /** The most characters limitInputLength lets a field hold, as the generator caps its text. */
    private static final int MAX_INPUT_LENGTH = 800;

    /**
     * True when READ_CONTACTS is held. Otherwise asks for it with requestCode, after a rationale
     * dialog, and returns false; the answer reaches the activity's onPermissionsGranted/Denied.
     */
    public static boolean requestContactPermission(android.app.Activity activity, int requestCode) {
        if (permission.PermissionHelper.hasPermission(activity, android.Manifest.permission.READ_CONTACTS)) {
            return true;
        }
        app.dialog.PermissionDialogs.DialogParams params = DialogStyler.styleDialog(activity);
        params.title = activity.getString(tool.scanner.qrscan.barcodescan.R.string.settings_dialog_title);
        params.message = activity.getString(tool.scanner.qrscan.barcodescan.R.string.permissions_contact_msg);
        permission.PermissionHelper.requestPermissions(new permission.PermissionRequests.PermissionRequestBuilder(
                activity, requestCode, android.Manifest.permission.READ_CONTACTS).setDialogParams(params).build());
        return false;
    }

    /** {name, phone number, e-mail address} of a picked contact, "" for each one it lacks. */
    public static String[] queryContactInfo(android.app.Activity activity, android.net.Uri contactUri) {
        android.content.ContentResolver resolver = activity.getContentResolver();
        String[] info = {"", "", ""};
        String id = queryFirst(resolver, contactUri, android.provider.ContactsContract.Contacts._ID, null, null);
        if (id.isEmpty()) {
            return info;
        }
        info[0] = queryFirst(resolver, contactUri, android.provider.ContactsContract.Contacts.DISPLAY_NAME, null, null);
        info[1] = queryFirst(resolver, android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
                android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id});
        info[2] = queryFirst(resolver, android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                android.provider.ContactsContract.CommonDataKinds.Email.ADDRESS,
                android.provider.ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id});
        return info;
    }

    /** The number of a picked phone row, or "" when there is none. */
    public static String queryContactValue(android.app.Activity activity, android.net.Uri phoneUri) {
        return queryFirst(activity.getContentResolver(), phoneUri,
                android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER, null, null);
    }

    private static String queryFirst(android.content.ContentResolver resolver, android.net.Uri uri, String column,
                                     String selection, String[] args) {
        if (uri == null) {
            return "";
        }
        try (android.database.Cursor cursor = resolver.query(uri, new String[]{column}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        }
        return "";
    }

    public static void limitInputLength(android.widget.EditText editText, android.content.Context context) {
        editText.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(MAX_INPUT_LENGTH)});
    }
}
